/*
 * Lets the user change their avatar: a gallery pick (request 100) or a camera shot (request 101)
 * yields a local file path in onActivityResult. That method shows a loading dialog and uploads the
 * file as multipart. A non-null upload reply is treated as the image URL and posted with the
 * account token to users/setlogo, and a "0" status then shows the local picture in the circular
 * head image. Every failure branch along this chain dismisses the dialog and shows the same
 * failure toast, and leaving via back posts a StringBox carrying null on EventBus.
 */
package com.melnoro.ttkj.activity;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountApplication;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.event.StringBox;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.utils.FileUtil;
import com.melnoro.ttkj.utils.LoadingDialog;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.utils.StringUtils;
import com.qian.re.android_base.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HeadSettingActivity extends BaseActivity implements View.OnClickListener{

    private String imageFileName;

    /**
     * Kept between takePhoto and onActivityResult, because the camera writes to this file and
     * returns no path of its own; null when the file could not be created.
     */
    private File cameraFile;

    @ViewInject(R.id.head_image)
    private ImageView headImage;

    @ViewInject(R.id.from_gallary)
    private RelativeLayout fromGallery;

    @ViewInject(R.id.from_camera)
    private RelativeLayout fromCamera;

    private ImageOptions imageOptions;

    /**
     * Replaced by each picked path before upload; showHeadImage displays this local file rather
     * than the returned URL.
     */
    private String currentImagePath = "/mnt/sdcard/DCIM/Screenshots/Screenshot_2016-05-24-11-25-36.png";

    private LoadingDialog uploadDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.head_setting_layout;
    }

    @Override
    protected void initTitleBar2() {
        StatusBarUtil.setStatusBar(this);
        setTitle("设置头像");
        setLeftImageVisible(true);
        // Built here, so it exists before any upload finishes; it crops to center, rounds with a
        // 5dp radius and draws circular, falling back to the default head while loading or on
        // failure.
        imageOptions = new ImageOptions.Builder().setRadius(DensityUtil.dip2px(5)).setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.default_head)//加载中默认显示图片
                .setFailureDrawableId(R.mipmap.default_head)//加载失败后默认显示图片
                .setCircular(true).build();
    }

    @Override
    protected void onTitleBarClick(View view) {
        switch (view.getId()){
            case R.id.left_image:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The title-bar back also goes through here, so both paths post the StringBox after the
        // default back handling.
        super.onBackPressed();
        EventBus.getDefault().post(new StringBox(null));
    }

    @Override
    protected void initData() {
        uploadDialog = new LoadingDialog(this);
        fromGallery.setOnClickListener(this);
        fromCamera.setOnClickListener(this);
    }
    private void uploadImage(String url) {
        RequestParams params = new RequestParams("http://www.service.example/upload1");
        params.setMultipart(true);
        File file = new File(url);
        // The size header comes from File.length(), which is 0 for a missing file; the file part
        // itself is only added when the file exists.
        params.setHeader("name", file.getName());
        params.setHeader("size", file.length() + "");
        if (file.exists()) {
            params.addBodyParameter("file", file);
        }
        pendingRequest = x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // A null reply counts as failure; any other string is passed on as the uploaded
                // image's URL without checking.
                if (result == null) {
                    uploadDialog.dismiss();
                    ToastUtil.showMessage("头像更新失败");
                } else {
                    updateHeadLogo(result);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                uploadDialog.dismiss();
                ToastUtil.showMessage("头像更新失败");
            }
        });
    }

    private void updateHeadLogo(final String url) {
        BaseNetParams params = new BaseNetParams("users/setlogo");
        params.addBodyParameter("token", AppContext.getInstance().getAccountManager().getAccount().getToken());
        params.addBodyParameter("logourl", url);
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // optString yields an empty string when status is missing, so only an
                        // explicit "0" counts as success.
                        if (json.optString("status").equals("0")) {
                            showHeadImage(url);
                        } else {
                            uploadDialog.dismiss();
                            ToastUtil.showMessage("头像更新失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        uploadDialog.dismiss();
                        ToastUtil.showMessage("头像更新失败");
                    }
                } else {
                    uploadDialog.dismiss();
                    ToastUtil.showMessage("头像更新失败");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                uploadDialog.dismiss();
                ToastUtil.showMessage("头像更新失败");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.from_gallary:
                pickFromGallery();
                break;
            case R.id.from_camera:
                takePhoto();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            String pickedPath = null;
            // Gallery result: content URIs are resolved through the MediaStore DATA column, and if
            // no cursor comes back, a file URI's path is used directly. An empty cursor or any
            // other scheme leaves pickedPath null, so nothing is uploaded.
            if (requestCode == 100 && resultCode == RESULT_OK) {
                Uri selectedImage = data != null ? data.getData() : null;
                if (selectedImage != null) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                pickedPath = cursor.getString(columnIndex);
                            }
                        } finally {
                            // Closed in finally so the cursor is released even if reading the
                            // column throws.
                            cursor.close();
                        }
                    } else if ("file".equals(selectedImage.getScheme())) {
                        pickedPath = selectedImage.getPath();
                    }
                }
            } else if (requestCode == 101 && resultCode == RESULT_OK) {
                // The camera result carries no path, so the file prepared in takePhoto is used,
                // and scanFile makes the new photo visible to the media store.
                if (cameraFile != null && cameraFile.exists()) {
                    pickedPath = cameraFile.getAbsolutePath();
                    MediaScannerConnection.scanFile(AccountApplication.getInstance(), new
                            String[]{cameraFile.getAbsolutePath()}, null, null);
                }
            }
            // Only a resolved path starts the dialog and upload; a RESULT_OK with no usable path
            // is silently dropped.
            if (pickedPath != null) {
                currentImagePath = pickedPath;
                uploadDialog.show();
                uploadImage(currentImagePath);
            }
        }
    }
    /*
     * 图库选择图片
     * */
    private void pickFromGallery() {
        // Adds crop extras asking for a 43:43, that is square, aspect ratio.
        Intent mIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 设置裁剪
        mIntent.putExtra("crop", true);
        // 裁剪宽高比
        mIntent.putExtra("aspectX", 43);
        mIntent.putExtra("aspectY", 43);
        startActivityForResult(mIntent, 100);
    }
    /*
     * 相机取图
     * */
    private void takePhoto() {
        // Named from the current time in milliseconds, so each shot gets a new file.
        imageFileName = System.currentTimeMillis() + ".jpg";
        try {
            cameraFile = FileUtil.createFile(Environment.getExternalStorageDirectory() + "/DCIM" + "/Camera", imageFileName);
        } catch (IOException e) {
            e.printStackTrace();
            cameraFile = null;
        }
        // Both an IOException and a null return from createFile end here with a toast and no
        // camera launch.
        if (cameraFile == null) {
            ToastUtil.showMessage("无法创建图片文件");
            return;
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to cameraFile instead of returning it
        // in the result intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(cameraIntent, 101);
    }


    private void showHeadImage(String url) {
        if (!StringUtils.isEmptyOrNull(url)) {
            // The returned URL is only checked for being non-empty; the picture bound is the local
            // file at currentImagePath.
            x.image().bind(headImage, currentImagePath, imageOptions);
            ToastUtil.showMessage("头像更新成功");
        } else {
            ToastUtil.showMessage("头像更新失败");
        }
        // Dismissed in both branches, ending the dialog shown in onActivityResult.
        uploadDialog.dismiss();
    }
}
