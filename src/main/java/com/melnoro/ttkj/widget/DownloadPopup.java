/*
 * A full-screen popup listing downloadable chapters. The constructor inflates the layout, has
 * xUtils inject the annotated views and click handler, and adds one title-plus-table section per
 * DownloadBundle. It then wraps everything in a focusable, outside-touchable PopupWindow. The
 * close button dismisses the popup, and the download-list text opens the main tab screen with tab
 * 2 and an empty Bundle.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.BaseActivity;
import com.melnoro.ttkj.download.DownloadBundle;
import com.melnoro.ttkj.utils.ViewUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DownloadPopup {
    public View rootView;
    private Context context;
    public PopupWindow popupWindow;
    public ArrayList<DownloadBundle> chapters = new ArrayList<>();
    @ViewInject(R.id.content)
    private LinearLayout contentLayout;
    @ViewInject(R.id.close)
    private ImageView closeButton;

    public DownloadPopup(Context context, ArrayList<DownloadBundle> chapters) {
        this.context = context;
        this.chapters = chapters;
        rootView = LayoutInflater.from(context).inflate(R.layout.download_pop_layout, null);
        // Injection must run before buildChapters and expandTouchArea, which use contentLayout and
        // closeButton; without it those fields are null.
        x.view().inject(this, rootView);
        buildChapters();
        // Widens the close button's touch target by 20 on each side through ViewUtils.
        ViewUtils.expandTouchArea(closeButton, 20, 20, 20, 20);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background together with setOutsideTouchable(true) lets taps outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.pop_animation);
    }

    /**
     * xUtils binds this private method by reflection as the click handler for both ids, so no
     * listener is set by hand.
     */
    @Event({R.id.download_list_text, R.id.close})
    private void Click(View view) {
        switch (view.getId()) {
            case R.id.download_list_text:
                BaseActivity.JUMPER.gotoMainTab(2, new Bundle()).startActivity(context);
                break;
            case R.id.close:
                popupWindow.dismiss();
                break;
        }
    }

    private void buildChapters() {
        // The list is read once, at construction; views for bundles added later are not created.
        for (DownloadBundle bundle : chapters) {
            View chapterView = LayoutInflater.from(context).inflate(R.layout.download_chapter_layout, null);
            ((TextView) chapterView.findViewById(R.id.title)).setText(bundle.getInfo().title);
            ((DownloadTableLayout) chapterView.findViewById(R.id.table_layout)).setDataList(bundle.getModels());
            contentLayout.addView(chapterView);
        }
    }

    public void showAt(View parent) {
        popupWindow.showAsDropDown(parent);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
