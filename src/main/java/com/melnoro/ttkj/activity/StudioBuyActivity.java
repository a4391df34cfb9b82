/*
 * Order page for a live course or a class package, which shows the price, seat counts and purchase
 * state, hosts catalog, introduction and handout tabs, and creates an order. The intent supplies
 * nodeId, liveType and an optional package; their presence selects package mode. initData builds
 * the three fragments and disables the order button. onResult, through the ViewCallback interface,
 * receives the LiveMenuResponse, stores it in liveMenu and fills the header. Pressing the button
 * then either posts order/add and opens pay-way selection, or sends the user to login with request
 * code 200, whose result reloads the catalog.
 */
package com.melnoro.ttkj.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.callback.RefreshListener;
import com.melnoro.ttkj.callback.ViewCallback;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.fragment.ClassCatalogFragment;
import com.melnoro.ttkj.fragment.CourseIntroduceFragment;
import com.melnoro.ttkj.fragment.HandoutFragment;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.LiveMenuResponse;
import com.melnoro.ttkj.network.response.PackageDetailsReaponse;
import com.melnoro.ttkj.network.response.PayOrderResponse;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.ShareDialog;
import com.melnoro.ttkj.widget.ViewPagerWithTabView;
import com.melnoro.ttkj.widget.tabs.TabItems;
import com.melnoro.ttkj.widget.tabs.TabPagerAdapter;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能描述:直播的订单页面
 */
public class StudioBuyActivity extends BaseActivity implements ViewCallback, RefreshListener, ViewPagerWithTabView.OnPageSelectedListener {

    @ViewInject(R.id.studio_order_content_viewpage)
    private ViewPagerWithTabView viewPager;
    @ViewInject(R.id.studio_order_price)
    private TextView priceText;
    @ViewInject(R.id.now_price)
    private TextView nowPriceText;
    @ViewInject(R.id.studio_order_status_left)
    private TextView leftStatusText;
    @ViewInject(R.id.studio_order_status_limit)
    private TextView limitStatusText;
    @ViewInject(R.id.studio_order_time)
    private TextView timeText;
    @ViewInject(R.id.studio_order_title)
    private TextView titleText;
    @ViewInject(R.id.studio_order_order)
    private Button orderButton;
    @ViewInject(R.id.fragment_studio_order_icon)
    private ImageView iconImage;
    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView;
    /**
     * This uses the same view id as orderButton, so both fields refer to one Button, and enabling
     * or disabling either one acts on both.
     */
    @ViewInject(R.id.studio_order_order)
    private Button confirmButton;
    TabPagerAdapter pagerAdapter;
    private ShareDialog shareDialog;
    private ClassCatalogFragment catalogFragment;
    private CourseIntroduceFragment descFragment;
    private HandoutFragment handoutFragment;
    private String nodeId;
    private int liveType;
    /**
     * This field is null until onResult delivers data, and share, order creation and pricing all
     * read it.
     */
    private LiveMenuResponse liveMenu;
    /**
     * A non-null value puts the page in package mode, where package price and paid state replace
     * the live menu's.
     */
    private PackageDetailsReaponse packageInfo;

    @Event({R.id.button_back, R.id.button_share, R.id.studio_order_order})
    private void click(View view) {

        switch (view.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.button_share:
                // liveMenu is set only after onResult, so outside package mode sharing does
                // nothing until then.
                if (packageInfo == null && liveMenu == null) {
                    break;
                }
                shareDialog = new ShareDialog(this);
                if (packageInfo == null) {
                    shareDialog.setImageUrl(liveMenu.image);
                } else {
                    shareDialog.setImageUrl(packageInfo.image);
                }
                shareDialog.show();
                break;
            case R.id.studio_order_order:
                // A logged-out user goes to login for a result with request code 200, which
                // onActivityResult checks before reloading the catalog.
                if (AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
                    loadingDialog.show();
                    createOrder();
                } else {
                    AppGlobals.JUMPER.gotoLogin(-1, false).startActivityForResult(this, 200);
                }


                break;
        }
    }


    @Override
    protected int getLayoutId() {
        // The status bar is styled here because this hook runs before the layout is inflated.
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_studio_order;
    }


    @Override
    protected void initTitleBar2() {
        hideTitleBar();
        // The extras are read during title bar setup so that nodeId and packageInfo are set before
        // initData passes them to the catalog fragment.
        readIntentExtras();
    }

    private void readIntentExtras() {

        if (getIntent().getExtras() != null) {
            nodeId = getIntent().getExtras().getString("message_data");
            liveType = getIntent().getExtras().getInt("live_type");
            // The package is absent unless the caller put one in, so it stays null for plain live
            // courses.
            packageInfo = (PackageDetailsReaponse) getIntent().getExtras().getSerializable("class_package_info");
        }
    }

    @Override
    protected void initData() {
        // The button stays disabled until showLiveMenu runs, so createOrder only runs after
        // liveMenu has been set.
        confirmButton.setEnabled(false);
        viewPager.setiOnPageSelectedListener(this);

        Bundle bundle = new Bundle();
        bundle.putString("nodeId", nodeId);
        // Only the catalog fragment receives arguments; the introduction and handout fragments get
        // their data through bindCourseInfo or their error methods.
        bundle.putSerializable("class_package_info", packageInfo);
        L.e("nodeId:%s", nodeId);
        catalogFragment = new ClassCatalogFragment();
        catalogFragment.setArguments(bundle);
        descFragment = new CourseIntroduceFragment();
        handoutFragment = new HandoutFragment();

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                TabItems.builder(this).add(getString(R.string.course_catalog), catalogFragment)
                        .add(getString(R.string.course_desc), descFragment)
                        .add(getString(R.string.studio_handout), handoutFragment).build());

        viewPager.setFragmentPagerAdapter(pagerAdapter);
        // The three fragments are kept as fields and called directly from onResult, onLoadFailed
        // and onNoNetwork. A limit of 3 keeps every tab's page alive while the user swipes.
        viewPager.getViewPager().setOffscreenPageLimit(3);
        viewPager.highlightTab(0);
        viewPager.setTitleSize(14);
    }

    private void showLiveMenu(LiveMenuResponse liveMenu) {
        this.liveMenu = liveMenu;
        confirmButton.setEnabled(true);
        titleText.setText(liveMenu.title);
        // In package mode, purchase state and price come from packageInfo; otherwise they come
        // from the live menu and liveType.
        if (packageInfo == null) {
            updateOrderButton(liveMenu);
            showPriceByType(liveMenu);
        } else {
            updatePurchaseButton();
            showPackagePrice();
        }

        timeText.setText("开课时间:" + liveMenu.starttime + "--" + liveMenu.endtime);
        ImageOptions options = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.teacher_null)
                .setFailureDrawableId(R.drawable.teacher_null)
                .setRadius(8)
                .build();

        x.image().bind(iconImage, liveMenu.image, options);
    }

    private void showPackagePrice() {
        // The text from the first space to the end is highlighted in the accent colour at size 14.
        String priceString = String.format(getString(R.string.live_price), packageInfo.price);
        priceText.setText(AppInfoUtil.highlightText(priceString, priceString.indexOf(" "), priceString.length(), getResources().getColor(R.color.color_f04d39), 14, false));
        nowPriceText.setVisibility(View.GONE);
    }

    private void updatePurchaseButton() {

        if (packageInfo.ispaid) {
            orderButton.setText("已购买");
            orderButton.setBackgroundResource(R.drawable.button_full);
            orderButton.setEnabled(false);
        } else {
            orderButton.setEnabled(true);
            orderButton.setBackgroundResource(R.drawable.button_play_order);
            orderButton.setText("立即购买");
        }
    }

    private void showPriceByType(LiveMenuResponse liveMenu) {

        // liveType 0 shows a struck-through old price, the price and two seat lines. liveType 1
        // shows the price and only the remaining seats. Any other value leaves the price views
        // untouched.
        if (liveType == 0) {
            if (!StringUtils.isEmptyOrNull(liveMenu.oldprice)) {
                String priceString = String.format(getString(R.string.live_broadcaset_price), liveMenu.oldprice);
                nowPriceText.setText(AppInfoUtil.highlightText(priceString, priceString.indexOf(" "),
                        priceString.length(), getResources().getColor(R.color.color_f04d39), 18, false));
                nowPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                nowPriceText.setVisibility(View.GONE);
            }

            if (StringUtils.isEmptyOrNull(liveMenu.price)) {
                // An empty price is written back into liveMenu as "0", so the page shows a zero
                // price instead of an empty format argument.
                liveMenu.price = "0";
            }

            String vodPriceString = String.format(getString(R.string.order_price), liveMenu.price);
            priceText.setText(AppInfoUtil.highlightText(vodPriceString, vodPriceString.indexOf(" "), vodPriceString.length(), getResources().getColor(R.color.color_f04d39), 14, false));
            leftStatusText.setVisibility(View.VISIBLE);//剩余和限定
            // limit and stucount must be numeric strings, because Integer.parseInt throws
            // otherwise. For example, limit "50" and stucount "12" show 剩余席位:38.
            leftStatusText.setText("剩余席位:" + (Integer.parseInt(liveMenu.limit) - Integer.parseInt(liveMenu.stucount)));
            limitStatusText.setText("限定席位:" + liveMenu.limit);
        } else if (liveType == 1) {

            if (StringUtils.isEmptyOrNull(liveMenu.price)) {
                liveMenu.price = "0";
            }

            String priceString = String.format(getString(R.string.live_broadcaset_price), liveMenu.price);
            priceText.setText(AppInfoUtil.highlightText(priceString, priceString.indexOf(" "), priceString.length(), getResources().getColor(R.color.color_f04d39), 14, false));
            leftStatusText.setVisibility(View.GONE);
            // For liveType 1 the limit view carries the remaining-seat count, since the left
            // status view is hidden.
            limitStatusText.setText("剩余席位:" + (Integer.parseInt(liveMenu.limit) - Integer.parseInt(liveMenu.stucount)));
        }

    }

    private void updateOrderButton(LiveMenuResponse liveMenu) {
        // A paid course disables the button, with text chosen by liveType. An unpaid one
        // re-enables it but keeps its current background.
        if (liveMenu.ispaid) {
            if (liveType == 1) {
                orderButton.setText("已购买");
            } else if (liveType == 0) {
                orderButton.setText("已预订");
            }
            orderButton.setBackgroundResource(R.drawable.button_full);
            orderButton.setEnabled(false);
        } else {
            orderButton.setEnabled(true);
            if (liveType == 1) {
                orderButton.setText("立即购买");
            } else if (liveType == 0) {
                orderButton.setText("预订");
            }
        }
    }


    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onResult(Object o) {
        // The argument is cast to LiveMenuResponse, so any other type passed here throws
        // ClassCastException.
        L.e("onSuccess", o.toString());
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        showLiveMenu((LiveMenuResponse) o);
        descFragment.bindCourseInfo(o);
    }

    @Override
    public void onLoadFailed() {
        stateView.setViewState(MultiStateView.ViewState.ERROR);
        handoutFragment.showError();
        descFragment.showFailure();
    }

    @Override
    public void onNoNetwork() {
        stateView.setViewState(MultiStateView.ViewState.ERROR);
        handoutFragment.showErrorState();
        descFragment.showError();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
                L.e("startLoginBackLoad:%s", "isReload");
                // The catalog reloads only when the user actually logged in; cancelling login
                // leaves the page as it is.
                catalogFragment.reload();
            }
        }
    }

    private void createOrder() {
        // The loading dialog was shown by the click handler, so each early exit here must dismiss
        // it too.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            ToastUtil.showMessage(getResources().getString(R.string.no_net));
            loadingDialog.dismiss();
            return;
        }

        BaseNetParams params = new BaseNetParams("order/add");
        params.addBodyParameter("token", AccountAppProxy.getInstance().obtainAccountManager().getAccount().getToken());
        if (packageInfo == null) {
            // The goods id comes from the live menu's node, or, in package mode, from the
            // package's live parent id.
            params.addBodyParameter("goodsId", liveMenu.nodeid);
        } else {
            params.addBodyParameter("goodsId", packageInfo.live.parentid);
        }
        params.addBodyParameter("licence", "0");

        x.http().post(params, new NetCommonCallBack<PayOrderResponse>() {
            @Override
            public void onSuccess(PayOrderResponse response) {
                // A missing response, goods info or goods id counts as a data error and does not
                // open the payment screen.
                if (response == null || response.getGoodsinfo() == null || response.getGoodsinfo().getGoodsId() == null) {
                    ToastUtil.showMessage(getResources().getString(R.string.text_data_error));
                } else {
                    AppGlobals.JUMPER.gotoSelectPayWay(response, liveMenu.description).startActivity(context);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.dismiss();
                ToastUtil.showMessage(getResources().getString(R.string.create_order_fail));
            }
        });
    }

    @Override
    public void onRefresh() {
        // In package mode a refresh closes the page; otherwise it only reloads the catalog
        // fragment.
        if (packageInfo != null) {
            finish();
            return;
        }

        catalogFragment.reload();
    }
}
