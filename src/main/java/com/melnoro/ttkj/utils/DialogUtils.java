package com.melnoro.ttkj.utils;

import android.app.Dialog;
import android.content.Context;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.widget.ConfirmDialog;

/**
 * Ready-made two-button confirm dialogs. Each one is shown at once and reports the pressed button
 * (LEFT or RIGHT) to the listener.
 */
public class DialogUtils {

    /**
     * Playback switched to a mobile network: LEFT keeps watching, RIGHT leaves. The dialog closes
     * itself before the listener runs.
     */
    public static void showConfirmDialog(Context context, final ConfirmDialog.ConfirmDialogListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(context, 2);
        dialog.setTitleText(context.getString(R.string.dialog_title_tip));
        dialog.setContentText(context.getString(R.string.phone_net_notice));
        dialog.setLeftText(context.getString(R.string.dialog_continue_watch));
        dialog.setRightText(context.getString(R.string.dialog_exit_play));
        dialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onButtonClick(Dialog d, ConfirmDialog.DialogButton which) {
                d.dismiss();
                listener.onButtonClick(d, which);
            }
        });
        dialog.show();
    }

    /**
     * Title and message given by the caller; LEFT cancels, RIGHT confirms.
     */
    public static void showConfirmDialog(Context context, String title, String message, ConfirmDialog.ConfirmDialogListener listener) {
        showDialog(context, title, message, 2, context.getString(R.string.dialog_cancel),
                context.getString(R.string.dialog_confirm), "", listener);
    }

    /**
     * Asks before deleting the checked files; RIGHT deletes.
     */
    public static void showDeleteConfirmDialog(Context context, ConfirmDialog.ConfirmDialogListener listener) {
        showDialog(context, context.getString(R.string.dialog_title_tip), context.getString(R.string.dialog_delete_selected),
                2, context.getString(R.string.dialog_cancel), context.getString(R.string.dialog_confirm), "", listener);
    }

    /**
     * Asks before downloading on a non-Wi-Fi network; RIGHT goes on with the download.
     */
    public static void showNetworkConfirmDialog(Context context, ConfirmDialog.ConfirmDialogListener listener) {
        showDialog(context, context.getString(R.string.dialog_title_tip), context.getString(R.string.dialog_download_mobile_net),
                2, context.getString(R.string.dialog_cancel), context.getString(R.string.dialog_confirm), "", listener);
    }

    /**
     * ConfirmDialog has two buttons at most, so thirdText is not shown.
     */
    public static void showDialog(Context context, String title, String message, int buttonCount, String leftText,
                                  String rightText, String thirdText, ConfirmDialog.ConfirmDialogListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(context, buttonCount);
        dialog.setTitleText(title);
        dialog.setContentText(message);
        dialog.setLeftText(leftText);
        dialog.setRightText(rightText);
        dialog.setOnButtonClickListener(listener);
        dialog.show();
    }
}
