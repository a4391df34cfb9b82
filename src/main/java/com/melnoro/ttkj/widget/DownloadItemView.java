/*
 * Shows one download task as a row: it inflates the row layout, injects its child views through
 * xUtils and fills in the title, progress, size text, cover image, state icon and speed text from
 * the current DownloadItem. The service binder is held in downloadController. It is read from
 * DownloadServiceConnector at init and on each attach, kept current through onConnected and
 * onDisconnected, and the row stops listening on detach. A tap on the state icon pauses, resumes
 * or restarts the task according to its state code, and a restart first checks network and
 * storage. New data arrives through refreshItem or updateInfo, and both redraw the row.
 */
package com.melnoro.ttkj.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.download.DownloadItem;
import com.melnoro.ttkj.download.DownloadManager2;
import com.melnoro.ttkj.download.DownloadServiceConnector;
import com.melnoro.ttkj.download.NetworkChecker;
import com.melnoro.ttkj.download.DownloadService;
import com.melnoro.ttkj.download.ServiceBindListener;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.utils.DialogUtils;
import com.melnoro.ttkj.utils.StorageUtils;
import com.melnoro.ttkj.utils.ViewUtils;
import com.qian.re.android_base.ToastUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Row view for one DownloadItem. It tracks the service binder through ServiceBindListener and
 * redraws when a new item arrives through refreshItem.
 */
public class DownloadItemView extends LinearLayout implements ServiceBindListener, ModelHolder<DownloadItem> {

    @ViewInject(R.id.img)
    public ImageView coverImage;

    @ViewInject(R.id.title)
    public TextView titleView;
    @ViewInject(R.id.speed)
    public TextView speedView;

    @ViewInject(R.id.total)
    public TextView totalView;

    @ViewInject(R.id.statu)
    public ImageView statusView;

    @ViewInject(R.id.progress)
    public ProgressBar progressBar;

    public Context context;
    /**
     * Read both by refreshViews and, at tap time, by the state icon handler, so a tap acts on the
     * item last passed to updateInfo or setInfo.
     */
    public DownloadItem downloadInfo;

    /**
     * Null while no service is bound; the state icon handler ignores taps while it is null.
     */
    DownloadService.DownloadBinder downloadController;

    /**
     * Casts without checking, so data of any other type throws ClassCastException.
     */
    @Override
    public void refreshItem(Object data) {
        updateInfo((DownloadItem) data);
    }


    public DownloadItemView(Context context, DownloadItem downloadInfo) {
        super(context);
        this.context = context;
        this.downloadInfo = downloadInfo;
        initView();
    }

    public DownloadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Only swaps the item; nothing is redrawn until refreshViews runs through updateInfo.
     */
    public void setInfo(DownloadItem downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public DownloadItem getInfo() {
        return downloadInfo;
    }

    /**
     * Each refreshViews call sets its own listener on the icon, so a listener given here lasts
     * only until the next refresh.
     */
    public void setOnStatuClickListener(OnClickListener listener) {
        statusView.setOnClickListener(listener);
    }

    public DownloadItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Inflation must come before injection so the ids resolve, and injection must come before
     * refreshViews, which writes to the injected views. The binder may still be null here;
     * registering as a listener lets onConnected fill it in later.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.downloadding_item, this);
        x.view().inject(this);
        refreshViews();
        if (downloadController == null) {
            downloadController = DownloadServiceConnector.getInstance().getBinder();
        }
        DownloadServiceConnector.getInstance().addListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // a row shown again listens again, with the binder of now
        downloadController = DownloadServiceConnector.getInstance().getBinder();
        DownloadServiceConnector.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // a row no longer shown lets the connector drop it
        DownloadServiceConnector.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    private void refreshViews() {
        titleView.setText(downloadInfo.getLabel());
        progressBar.setProgress(downloadInfo.getProgress());
        // 点播课程隐藏下载信息
        if (downloadInfo.isVod()) {
            totalView.setVisibility(INVISIBLE);
            speedView.setVisibility(INVISIBLE);
        } else {
            totalView.setVisibility(VISIBLE);
            speedView.setVisibility(VISIBLE);
        }

        // If the current size formats as "1.2 MB" and the full size as "5.0 MB", the text is "1.2
        // MB/5.0 MB" and the highlight runs from index 7, just past the slash, to the end, so only
        // the full size gets the color.
        String fullText = AppInfoUtil.formatFileSize(x.app(), downloadInfo.getFileLength());
        String targetText = AppInfoUtil.formatFileSize(x.app(), downloadInfo.getCurrent());
        String sourceText = targetText + "/" + fullText;
        SpannableString sizeText = AppInfoUtil.highlightText(sourceText, 1 + targetText.length(), sourceText.length(), context.getResources().getColor(R.color.color_fb7e23), -1, false);
        totalView.setText(sizeText);
        x.image().bind(coverImage, downloadInfo.getImage());
        // 状态码：1下载中 2已完成 3已暂停 4错误，其余为等待
        switch (downloadInfo.getState().getValue()) {
            case 1:
                statusView.setImageResource(R.drawable.back_downloading);
                speedView.setText(AppInfoUtil.formatFileSize(x.app(), downloadInfo.getSpeed()) + "/S");
                break;
            case 2:
                statusView.setImageResource(R.mipmap.done);
                speedView.setText("已完成");
                break;
            case 3:
                statusView.setImageResource(R.drawable.back_pause);
                speedView.setText("已暂停");
                break;
            case 4:
                statusView.setImageResource(R.drawable.back_error);
                speedView.setText("错误");
                break;
            default:
                statusView.setImageResource(R.drawable.back_wait);
                speedView.setText("等待下载");
                break;
        }
        // Widens the icon's tap area by 40 on each side.
        ViewUtils.expandTouchArea(statusView, 40, 40, 40, 40);
        // A new listener replaces the earlier one on every refresh.
        statusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadController == null) {
                    return;
                }
                // 用户可以手动暂停下载
                DownloadManager2.getInstance().setAutoDownload(false);
                // Auto download is already off at this point, even when a branch below only shows
                // a toast and starts nothing.
                switch (downloadInfo.getState().getValue()) {
                    case 1://停止下载
                        downloadController.stopDownload(downloadInfo, false);
                        break;
                    case 3://开始下载
                        downloadController.addDownload(downloadInfo);
                        break;
                    // The error state shares the default path, so both failed and waiting tasks
                    // are started afresh.
                    case 4:
                    default://其余状态都将重新下载任务
                        if (NetworkChecker.isDownloadAllowed(context)) {//允许下载
                            // Each failed check shows a toast and breaks out of the switch,
                            // leaving the task untouched.
                            if (!StorageUtils.isExternalStorageMounted()) {
                                ToastUtil.showMessage("SD卡未装载");
                                break;
                            }
                            if (!StorageUtils.hasEnoughSpace()) {
                                ToastUtil.showMessage("存储空间不足，请清理存储");
                                break;
                            }
                            // The task the manager reports as current is stopped first, and then
                            // this item is started.
                            downloadController.stopDownload(DownloadManager2.getInstance().getCurrentTask(), true);
                            downloadController.startDownload(downloadInfo);

                        } else {
                            // Only the RIGHT button goes on to download, after the same storage
                            // checks. Every path dismisses the dialog once, either before an early
                            // return or at the end.
                            DialogUtils.showNetworkConfirmDialog(context, new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onButtonClick(final Dialog dialog, ConfirmDialog.DialogButton which) {
                                    if (which == ConfirmDialog.DialogButton.RIGHT) {//确定继续下载
                                        if (!StorageUtils.isExternalStorageMounted()) {
                                            ToastUtil.showMessage("SD卡未装载");
                                            dialog.dismiss();
                                            return;
                                        }
                                        if (!StorageUtils.hasEnoughSpace()) {
                                            ToastUtil.showMessage("存储空间不足，请清理存储");
                                            dialog.dismiss();
                                            return;
                                        }
                                        downloadController.stopDownload(DownloadManager2.getInstance().getCurrentTask(), true);
                                        downloadController.startDownload(downloadInfo);
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    /**
     * Replaces the item and redraws it; refreshItem routes here.
     */
    public void updateInfo(DownloadItem downloadInfo) {
        this.downloadInfo = downloadInfo;
        refreshViews();
    }

    @Override
    public void onConnected(DownloadService.DownloadBinder binder) {
        this.downloadController = binder;
    }

    /**
     * Clearing the binder makes later taps on the state icon do nothing until onConnected runs
     * again.
     */
    @Override
    public void onDisconnected() {
        this.downloadController = null;
    }

}
