/*
 * Shares a fixed title, text, link and image through ShareSDK to QQ, WeChat, WeChat Moments and
 * Sina Weibo from a full-width panel at the bottom of the screen. initView builds the inner panel
 * dialog and gives each platform button its own click listener. Each listener builds its own
 * ShareParams from the share fields, attaches the common shareListener, starts the share and
 * cancels the panel at once. The result of the share arrives later as a toast. setImageUrl changes
 * the image only for shares started after it is called.
 */
package com.melnoro.ttkj.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melnoro.ttkj.R;
import com.qian.re.android_base.ToastUtil;

import java.util.HashMap;

/**
 * This Dialog is never shown itself. The visible panel is the inner shareDialog, which
 * show() opens.
 */
public class ShareDialog extends Dialog {
    /**
     * Default share content; of these four fields, only shareImageUrl can be changed from outside,
     * through setImageUrl.
     */
    private String shareTitle = "知行学堂邀您一起学";
    private String shareText = "我正在使用知行学堂app客户端学习会计，邀请您加入一起学习!";
    private String shareUrl = "http://app.studyapp.example/m/fenxiang.jpg";
    private String shareImageUrl = "http://pic29.nipic.com/20130508/9252150_163600489317_2.jpg";
    private Context context;
    private Dialog shareDialog;

    String qqPackage = "com.tencent.mobileqq";

    public ShareDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void initView() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.view_share_pop, null);
        shareDialog = new Dialog(context, R.style.ShareDialogStyle);
        // The title feature is requested before the content view is set, as Window requires.
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Dialog.setCanceledOnTouchOutside(true), called at the end of initView, also makes the
        // dialog cancelable again.
        shareDialog.setCancelable(false);
        shareDialog.getWindow().setContentView(popupView);
        WindowManager.LayoutParams p = shareDialog.getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT width with LEFT | BOTTOM gravity pins the panel across the bottom edge of
        // the screen.
        p.gravity = Gravity.LEFT | Gravity.BOTTOM;
        shareDialog.getWindow().setAttributes(p);

        LinearLayout share_QQ = (LinearLayout) popupView.findViewById(R.id.share_QQ);
        LinearLayout share_wechat = (LinearLayout) popupView.findViewById(R.id.share_wechat);
        LinearLayout share_sina = (LinearLayout) popupView.findViewById(R.id.share_sina);
        TextView cancle = (TextView) popupView.findViewById(R.id.cancle);

        LinearLayout shareFriendCircle = (LinearLayout) popupView.findViewById(R.id.share_friend_cicle);

        share_QQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ gets both a title link (setTitleUrl) and a content link, while the two WeChat
                // buttons set only setUrl.
                Platform.ShareParams params = new Platform.ShareParams();
                params.setShareType(4);
                params.setTitle(shareTitle);
                params.setText(shareText);
                params.setTitleUrl(shareUrl);
                params.setUrl(shareUrl);
                params.setImageUrl(shareImageUrl);
                final Platform platform = ShareSDK.getPlatform(QQ.NAME);
                platform.setPlatformActionListener(shareListener);
                platform.share(params);
                // The panel closes as soon as share() is called; shareListener reports the outcome
                // later.
                shareDialog.cancel();
            }
        });
        share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform.ShareParams params = new Platform.ShareParams();
                params.setShareType(4);
                params.setTitle(shareTitle);
                params.setText(shareText);
                params.setUrl(shareUrl);
                params.setImageUrl(shareImageUrl);
                final Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                platform.setPlatformActionListener(shareListener);
                platform.share(params);
                shareDialog.cancel();

            }
        });
        share_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Weibo share puts the link inside the text and sets no share type or image.
                Platform.ShareParams params = new Platform.ShareParams();
                params.setTitle(shareTitle);
                params.setText(shareText + shareUrl);
                final Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                platform.setPlatformActionListener(shareListener);
                platform.share(params);
                params.setUrl(shareUrl);
                shareDialog.cancel();
            }
        });
        shareFriendCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform.ShareParams params = new Platform.ShareParams();
                params.setShareType(4);
                params.setTitle(shareTitle);
                params.setText(shareText);
                params.setUrl(shareUrl);
                params.setImageUrl(shareImageUrl);
                Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
                platform.setPlatformActionListener(shareListener);
                platform.share(params);
                shareDialog.cancel();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.cancel();
            }
        });
        shareDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * One listener serves all four buttons, so its toasts do not name the platform.
     */
    private PlatformActionListener shareListener = new PlatformActionListener() {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtil.showMessage("分享成功");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

            // Only the exception's simple class name is compared, so a class with that name from
            // any package counts as a missing client. Every other error shows the generic failure
            // toast.
            if ("WechatClientNotExistException".equals(throwable.getClass().getSimpleName())) { // 微信客户端未安装
                ToastUtil.showMessage("微信客户端未安装");
            } else {
                ToastUtil.showMessage("分享失败");
            }
            throwable.printStackTrace();
            Log.d("shareerror %s", throwable.toString());
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtil.showMessage("取消分享");
        }
    };

    /**
     * Each click reads this field when it builds its params, so the change applies only to later
     * shares; the Weibo share does not read it.
     */
    public void setImageUrl(String imageUrl) {
        this.shareImageUrl = imageUrl;
    }

    /**
     * Only the inner panel is shown and super.show() is not called, so isShowing() on this object
     * reports false while the panel is open.
     */
    @Override
    public void show() {
        shareDialog.show();
    }

}
