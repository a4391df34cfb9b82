/*
 * Wraps each subclass's content layout with a shared title bar. Either setContentView overload
 * builds a fresh TitleBar, which inflates the bar and finds its left image, title and right text.
 * The bar view is then inserted as the first child of the content layout, which must be a
 * LinearLayout, before the layout goes to the framework. Clicks on the three bar views are routed
 * to the subclass's onTitleBarClick, and the setter methods restyle or retarget those views
 * afterwards. titleBar is only created inside setContentView, so every setter and hideTitleBar
 * must be called after it.
 */
package com.melnoro.ttkj.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.utils.ViewUtils;

import org.xutils.common.util.DensityUtil;

public abstract class TitleBarActivity extends FragmentActivity {

    /**
     * Root of the inflated bar, assigned by the TitleBar constructor, so it always refers to the
     * most recently built bar.
     */
    private View titleBarView;
    /**
     * The caller's layout root, kept as a LinearLayout so the bar can be added as its first child.
     */
    public LinearLayout contentLayout;
    TitleBar titleBar;

    /**
     * Holds the views of one inflated bar; as an inner class it writes the outer titleBarView
     * field directly.
     */
    class TitleBar {

        FrameLayout rootLayout;
        TextView rightText;
        TextView titleText;
        ImageView leftImage;
        private View.OnClickListener clickListener;

        public TitleBar() {
            titleBarView = getLayoutInflater().inflate(R.layout.titlebar, null);
            rootLayout = (FrameLayout) titleBarView.findViewById(R.id.titleRoot);
    /*标题栏高度固定为45dp*/
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(45));
            rootLayout.setLayoutParams(layoutParams);
            leftImage = (ImageView) titleBarView.findViewById(R.id.left_image);
            titleText = (TextView) titleBarView.findViewById(R.id.middle_title);
            rightText = (TextView) titleBarView.findViewById(R.id.right_text);

        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            // Reads the outer titleBar field rather than this; that works because initTitleBar
            // assigns titleBar before calling this method.
            titleBar.leftImage.setOnClickListener(this.clickListener);
            titleBar.rightText.setOnClickListener(this.clickListener);
            titleBar.titleText.setOnClickListener(this.clickListener);
        }

        public void hide() {
            // GONE rather than INVISIBLE, so the bar gives up its space in the layout.
            titleBarView.setVisibility(View.GONE);
        }
    }




    @Override
    public void setContentView(int layoutResID) {
        // A new bar is built on every call, replacing the previous titleBar and titleBarView.
        initTitleBar();
        // A zero or negative id skips inflation, leaving the bar built but unattached and no
        // content view set.
        if (layoutResID > 0) {
            View contentView = getLayoutInflater().inflate(layoutResID, null);
            // The cast throws ClassCastException if the layout's root is not a LinearLayout.
            contentLayout = (LinearLayout) contentView;
            contentLayout.addView(titleBarView, 0);
            super.setContentView(contentLayout);
        }

    }

    @Override
    public void setContentView(View contentView) {
        initTitleBar();
        // Same LinearLayout requirement as the resource-id overload, here for a view passed in
        // directly.
        contentLayout = (LinearLayout) contentView;
        contentLayout.addView(titleBarView, 0);
        super.setContentView(contentLayout);
    }

    public View getTitleBarView() {
        return titleBarView;
    }

    private void initTitleBar() {
        titleBar = new TitleBar();
        titleBar.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBarClick(v);
            }
        });
    }


    /**
     * Receives clicks from the left image, title and right text; implementations tell them apart
     * by view id.
     */
    protected abstract void onTitleBarClick(View v);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }



    @Override
    public void onBackPressed() {
        // Replaces the default back handling; closing is left to ViewUtils.finishWithSlideAnim.
        ViewUtils.finishWithSlideAnim(this);
    }

    public void setLeftImageVisible(boolean visible) {
        if (visible) {
            titleBar.leftImage.setVisibility(View.VISIBLE);
        } else {
            titleBar.leftImage.setVisibility(View.GONE);
        }
    }

    public void setLeftImageResource(int resourceId) {
        titleBar.leftImage.setImageResource(resourceId);
    }

    public void setLeftImageBackground(int resourceName) {
        titleBar.leftImage.setBackgroundResource(resourceName);
    }


    public void hideTitleBar() {
        titleBar.hide();
    }


    public void showRightText(String text) {
        // A null text leaves visibility and text unchanged, but click routing to onTitleBarClick
        // is still reattached below.
        if (text != null) {
            titleBar.rightText.setVisibility(View.VISIBLE);
            titleBar.rightText.setText(text);
        }
        titleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBarClick(v);
            }
        });
    }

    public void setRightText(String text, boolean visibilty) {
        if (text != null) {
            // false gives INVISIBLE, which keeps the view's space, unlike setRightTextVisible,
            // which uses GONE.
            titleBar.rightText.setVisibility(visibilty? View.VISIBLE:View.INVISIBLE);
            titleBar.rightText.setText(text);
        }
        titleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBarClick(v);
            }
        });
    }

    public void setRightTextVisible(boolean visible) {
        titleBar.rightText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        if (titleBar.titleText != null) {
            titleBar.titleText.setVisibility(View.VISIBLE);
            titleBar.titleText.setText(title);
        }
    }

    public void setTitleTextColor(int colorid) {
        // colorid is a color resource id resolved through Resources, not a raw ARGB value;
        // setTitleBarBackgroundColor works the same way.
        titleBar.titleText.setTextColor(getResources().getColor(colorid));
    }

    public void setTitleDrawable(int id) {
        Drawable nav_up = getResources().getDrawable(id);
        // setCompoundDrawables draws with the bounds it is given, so they are set explicitly here
        // to a square with the dp20 dimension as its side, placed to the right of the title.
        nav_up.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp20), (int) getResources().getDimension(R.dimen.dp20));
        titleBar.titleText.setCompoundDrawables(null, null, nav_up, null);
        titleBar.titleText.setCompoundDrawablePadding(DensityUtil.dip2px(6));
    }

    public void setTitleClickListener(View.OnClickListener clickListener) {
        // Replaces the listener installed by initTitleBar, so onTitleBarClick no longer fires for
        // the title.
        titleBar.titleText.setOnClickListener(clickListener);
    }

    public void setLeftImageClickListener(View.OnClickListener clickListener) {
        // Replaces the listener installed by initTitleBar, so onTitleBarClick no longer fires for
        // the left image.
        titleBar.leftImage.setOnClickListener(clickListener);
    }
    public void setTitleBarBackgroundColor(int color) {
        titleBar.rootLayout.setBackgroundColor(getResources().getColor(color));
    }

}
