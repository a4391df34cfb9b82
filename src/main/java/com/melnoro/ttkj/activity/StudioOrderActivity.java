/*
 * Static order page for a live course, showing a fixed price struck through, a fixed image and
 * three tabs whose fragments the adapter creates from their classes. It issues no network request:
 * connectivity alone decides between the content and error views. That check runs once at startup
 * through updateLoadState and again each time the error view's text is tapped. The share button
 * opens a ShareDialog with no image set.
 */
package com.melnoro.ttkj.activity;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.fragment.ClassCatalogFragment;
import com.melnoro.ttkj.fragment.CourseIntroduceFragment;
import com.melnoro.ttkj.fragment.HandoutFragment;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.utils.LoadType;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.ShareDialog;
import com.melnoro.ttkj.widget.ViewPagerWithTabView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能描述:直播的订单页面
 */
public class StudioOrderActivity extends BaseActivity implements ViewPagerWithTabView.OnPageSelectedListener {

    @ViewInject(R.id.studio_order_content_viewpage)
    private ViewPagerWithTabView viewPager;
    @ViewInject(R.id.studio_order_price)
    private TextView priceText;
    @ViewInject(R.id.fragment_studio_order_icon)
    private ImageView iconImage;
    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView;
    FragmentPagerItemAdapter pagerAdapter;
    private ShareDialog shareDialog;

    @Event({R.id.button_menu, R.id.button_back, R.id.button_share})
    private void click(View view) {

        switch (view.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.button_share:
                // A new dialog is created on each tap and given no image URL, unlike the buy page.
                shareDialog = new ShareDialog(this);
                shareDialog.show();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_studio_order;
    }


    @Override
    protected void initTitleBar2() {
        hideTitleBar();
    }

    /**
     * Tapping the error view's text switches it to LOADING, then rechecks connectivity and shows the
     * content or the error view. Nothing else on this page issues a request.
     */
    @Override
    protected void initData() {
        stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.setViewState(MultiStateView.ViewState.LOADING);
                if (AppContext.getInstance().getNetworkManager().isConnected(StudioOrderActivity.this)) {
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                } else {
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            }
        });
        viewPager.setiOnPageSelectedListener(this);
        // The adapter creates the fragments from their classes, so no arguments reach
        // ClassCatalogFragment and the activity holds no reference to any tab.
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),
                FragmentPagerItems.with(this).add(getString(R.string.course_catalog), ClassCatalogFragment.class)
                        .add(getString(R.string.course_desc), CourseIntroduceFragment.class)
                        .add(getString(R.string.studio_handout), HandoutFragment.class).create());

        viewPager.setFragmentPagerAdapter(pagerAdapter);
        viewPager.highlightTab(0);
        viewPager.setTitleSize(14);
        String priceString = String.format(getString(R.string.order_price), 469);
        // The highlight runs from the first ￥ sign to the end of the formatted price.
        priceText.setText(AppInfoUtil.highlightText(priceString, priceString.indexOf("￥"), priceString.length(), getResources().getColor(R.color.color_f04d39), 13, false));
        // Setting the flags replaces the Paint's existing flags with the strike-through flag
        // alone.
        priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ImageOptions options = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.teacher_null)
                .setFailureDrawableId(R.drawable.teacher_null)
                .setRadius(8)
                .build();
        x.image().bind(iconImage, "http://bbsdown10.cnmo.com/attachments/201308/06/091441rn5ww131m0gj55r0.jpg", options);
        updateLoadState(LoadType.LOADFIRST);
    }

    @Override
    public void onPageSelected(int position) {
    }

    private void updateLoadState(LoadType loadType) {
        // The view switches to ERROR only when offline; when online it keeps whatever state it
        // had.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }
}
