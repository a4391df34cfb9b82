/*
 * A numbered tile for one video download that shows its state and starts the download on tap. The
 * model's state picks the icon, the background and a downloading flag. A tap while not downloading
 * gets the download service binder and asks for confirmation when NetworkChecker disallows
 * downloading. It then checks storage before queuing the item, saving its chapter record and
 * switching the tile to the started state.
 */
package com.melnoro.ttkj.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.download.Chapter;
import com.melnoro.ttkj.download.ChapterDbManager;
import com.melnoro.ttkj.download.DownloadService;
import com.melnoro.ttkj.download.DownloadServiceConnector;
import com.melnoro.ttkj.download.DownloadState;
import com.melnoro.ttkj.download.NetworkChecker;
import com.melnoro.ttkj.modle.VideoDownloadModel;
import com.melnoro.ttkj.utils.DialogUtils;
import com.melnoro.ttkj.utils.StorageUtils;
import com.qian.re.android_base.ToastUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DownloadItemTextView extends RelativeLayout implements View.OnClickListener {
    @ViewInject(R.id.name)
    private TextView nameView;

    @ViewInject(R.id.statu)
    private ImageView statusIcon;

    @ViewInject(R.id.rootLayout)
    private View rootLayout;

    private Context context;

    private VideoDownloadModel videoModel;

    int position;

    /**
     * Set by setDownloadStatu and read by onClick to block a second start.
     */
    boolean downloading = false;

    private Chapter downloadInfo;

    DownloadService.DownloadBinder downloadCallback;

    public DownloadItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DownloadItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * The only constructor that takes a model; position is zero-based and sets the number shown.
     */
    public DownloadItemTextView(Context context, VideoDownloadModel model, int position) {
        super(context);
        this.videoModel = model;
        this.context = context;
        this.position = position;
        initView();
    }


    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.download_text_item, this);
        x.view().inject(this);
        // Shows position plus one, so position 0 reads 1; views inflated from XML have no model
        // and stop after this.
        nameView.setText(String.valueOf(position+1));
        if (videoModel == null) {
            return;
        }
        downloadInfo = videoModel.model;
        // setOnClickListener makes the view clickable, so it must come before setDownloadStatu,
        // whose state-2 case turns clicking back off.
        this.setOnClickListener(this);
        setDownloadStatu(videoModel.info.getState());
        downloadCallback = DownloadServiceConnector.getInstance().getBinder();
    }

    /**
     * 设置下载状态
     */
    public void setDownloadStatu(DownloadState state) {
        // Values 0, 1, 3 and 4 set the downloading flag, 2 disables clicks without touching the
        // flag, and any other value clears the flag and hides the icon.
        switch (state.getValue()) {
            case 0:
            case 1:
            case 3:
            case 4:
                downloading = true;
                statusIcon.setImageResource(R.mipmap.text_downloading);
                statusIcon.setVisibility(VISIBLE);
                rootLayout.setBackgroundResource(R.drawable.download_text_downloading_bg);
                break;
            case 2:
                statusIcon.setImageResource(R.mipmap.downloaded);
                statusIcon.setVisibility(VISIBLE);
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.color_text_dddddd));
                this.setClickable(false);
                break;
            default:
                downloading = false;
                statusIcon.setVisibility(GONE);
                rootLayout.setBackgroundResource(R.drawable.download_text_downloading_bg);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (!downloading) {
            // The binder may not have been ready at construction, so it is fetched again here; if
            // it is still null the tap does nothing.
            if (downloadCallback == null) {
                downloadCallback = DownloadServiceConnector.getInstance().getBinder();
            }
            if (downloadCallback != null) {
                if (!NetworkChecker.isDownloadAllowed(context)) {
                    DialogUtils.showNetworkConfirmDialog(context, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onButtonClick(Dialog dialog, ConfirmDialog.DialogButton button) {
                            // Only the right button starts the download; the dialog closes on any
                            // button.
                            if (button == ConfirmDialog.DialogButton.RIGHT) {
                                startDownload();
                            }
                            dialog.dismiss();
                        }
                    });

                } else {
                    startDownload();
                }
            }

        } else {
            ToastUtil.showMessage("该视频已经开始下载");
        }
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // The item is queued only with external storage mounted and enough space; either failure
        // shows a toast and queues nothing.
        if (!StorageUtils.isExternalStorageMounted()) {
            ToastUtil.showMessage("SD卡未装载");
        } else if (!StorageUtils.hasEnoughSpace()) {
            ToastUtil.showMessage("存储空间不足，请清理存储");
        } else {
            downloadCallback.addDownload(videoModel.info);
            ChapterDbManager.getInstance().saveIfNew(downloadInfo);//调用添加下载记录的接口
            setDownloadStatu(DownloadState.STARTED);
        }
    }
}
