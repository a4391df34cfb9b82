/*
 * Shows a course package's detail page: a collapsible header with price, icon and buy, share and
 * collect actions sits above three tabbed fragments for catalog, description and comments.
 * initData builds the fragments from the goods id in the intent and wires the sticky-header
 * listeners. The action buttons stay disabled until onResult receives a PackageDetailsReaponse,
 * fills the header and posts it through EventBus. Load outcomes go through messageHandler, whose
 * what codes switch the MultiStateView between content and an error view whose retry calls the
 * catalog fragment's execute. Buying and collecting each need a logged-in account and send an
 * xUtils POST, restoring the buttons in every callback.
 */
package com.melnoro.ttkj.activity;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.callback.ListCallback;
import com.melnoro.ttkj.callback.LoadCallback;
import com.melnoro.ttkj.callback.RefreshListener;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.event.BoolHolder;
import com.melnoro.ttkj.event.PackageDetailsHolder;
import com.melnoro.ttkj.fragment.ClassDescriptionFragment;
import com.melnoro.ttkj.fragment.ClassPackageCatalogFragment;
import com.melnoro.ttkj.fragment.CommentFragment2;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.AddCollectionResponse;
import com.melnoro.ttkj.network.response.PackageDetailsReaponse;
import com.melnoro.ttkj.network.response.PayOrderResponse;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.utils.EventTracker;
import com.melnoro.ttkj.utils.LoadType;
import com.melnoro.ttkj.utils.LoadingDialog;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.utils.ViewUtils;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.ShareDialog;
import com.melnoro.ttkj.widget.StickyNavLayout;
import com.melnoro.ttkj.widget.tabs.TabItems;
import com.melnoro.ttkj.widget.tabs.TabPagerAdapter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Serves as the page's RefreshListener and ListCallback; of the list callbacks only onResult,
 * onLoadFailed and onNoNetwork act, and onListResult ignores its input.
 */
public class ClassPackageActivity extends BaseAppCompatActivity implements RefreshListener, ListCallback {
    @ViewInject(R.id.snl_class_package_activity)
    private StickyNavLayout stickyNavLayout;
    @ViewInject(R.id.rl_root_title)
    private View rootTitle;
    @ViewInject(R.id.view_title_error)
    private View errorTitle;
    @ViewInject(R.id.order_now)
    private TextView orderNowButton;
    @ViewInject(R.id.toolbar_order_now)
    private TextView toolbarOrderNowButton;
    @ViewInject(R.id.table_limit)
    private TextView tableLimit;
    @ViewInject(R.id.titleprice)
    private TextView titlePrice;
    @ViewInject(R.id.old_price)
    private TextView oldPrice;
    @ViewInject(R.id.tv_now_price_title)
    private TextView nowPriceTitle;

    /**
     * Header height and window Y, captured once on the first scroll or fling and used as the
     * baseline for the collapse ratio.
     */
    private int topViewHeight;
    private int startScrollY;
    private ClassPackageCatalogFragment catalogFragment;
    private ClassDescriptionFragment descriptionFragment;
    private CommentFragment2 commentFragment;
    /**
     * Loader that the error view's retry runs; initData sets it to the catalog fragment.
     */
    private LoadCallback pageLoader;
    private LoadingDialog orderDialog;
    /**
     * Null until onResult; the share, order and order-creation code reads image, licence and
     * description from it.
     */
    private PackageDetailsReaponse packageDetails;
    TabPagerAdapter pagerAdapter;
    @ViewInject(R.id.toolbar_title)
    TextView toolbarTitle;
    @ViewInject(R.id.studio_order_title)
    TextView studioOrderTitle;
    @ViewInject(R.id.price)
    TextView price;
    /**
     * Both price and bottomPrice bind R.id.price, so they refer to the same TextView.
     */
    @ViewInject(R.id.price)
    TextView bottomPrice;
    @ViewInject(R.id.studio_order_status_limit)
    TextView studioOrderStatusLimit;
    @ViewInject(R.id.studio_order_status_left)
    TextView studioOrderStatusLeft;
    @ViewInject(R.id.toolbar_order_layout)
    RelativeLayout toolbarOrderLayout;
    public String packageTitle;
    private String goodsId;
    /**
     * collected holds the current collect state, set by onResult and by successful add or remove
     * requests, and chooses which request a collect click sends; favorited is only set from the
     * loaded details.
     */
    private boolean collected;
    private boolean favorited;
    @ViewInject(R.id.multiStateView)
    private MultiStateView multiStateView;
    @ViewInject(R.id.fragment_studio_order_icon)
    private ImageView studioOrderIcon;
    @ViewInject(R.id.toolbar_collect)
    private ImageView collectButton;
    @ViewInject(R.id.toolbar_share)
    private ImageView shareButton;
    /**
     * collectButton and toolbarCollectButton bind the same id, so both name one ImageView.
     */
    @ViewInject(R.id.toolbar_collect)
    private ImageView toolbarCollectButton;
    @ViewInject(R.id.id_stickynavlayout_indicator)
    private SmartTabLayout tabLayout;
    @ViewInject(R.id.id_stickynavlayout_viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.id_stickynavlayout_topview)
    private LinearLayout topView;
    /**
     * True until the first scroll or fling callback captures the header baseline.
     */
    private boolean firstScroll = true;
    /**
     * True until the first onResult; onRefresh and onResume reload only after that.
     */
    private boolean needsLoad = true;

    private ImageOptions imageOptions;

    /**
     * Login state last seen by checkEnableCreatePayOrder or onResume; onResume reloads when the
     * account state differs from it.
     */
    private boolean loggedIn;

    /**
     * Switches share, collect and both buy buttons together; initData turns them off and onResult
     * turns them on once packageDetails exists, since their handlers read it.
     */
    private void setActionButtonsEnabled(boolean enabled) {
        shareButton.setEnabled(enabled);
        toolbarCollectButton.setEnabled(enabled);
        orderNowButton.setEnabled(enabled);
        toolbarOrderNowButton.setEnabled(enabled);
    }

    /**
     * Click handler that xUtils binds to the listed ids; the collect branch swaps the icon before
     * the request, and the request callbacks put it back on failure.
     */
    @Event(value = {R.id.toolbar_left_image, R.id.toolbar_collect, R.id.toolbar_share, R.id.order_now,
            R.id.toolbar_order_now})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_image://返回
                onBackPressed();
                break;
            case R.id.order_now://立即购买
            case R.id.toolbar_order_now:
                // Null means there is no extra view to lock; only the two buy buttons become
                // unclickable.
                checkEnableCreatePayOrder(null);
                break;
            case R.id.toolbar_share://分享
                ShareDialog shareDialog = new ShareDialog(this);
                shareDialog.setImageUrl(packageDetails.image);
                shareDialog.show();
                break;
            case R.id.toolbar_collect://收藏

                // A logged-out user is sent to login and no collect request is made.
                if (AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
                    if (collected) {
                        collectButton.setImageResource(R.drawable.btn_collect);
                        removeCollection();
                    } else {
                        collectButton.setImageResource(R.mipmap.delete_collection);
                        addCollection();
                    }
                } else {
                    AppGlobals.JUMPER.gotoLogin(-1, false).startActivity(this);
                }
                break;
        }
    }

    /**
     * Records the click, then either opens login or shows the dialog and locks both buy buttons
     * (and the given view, if any) before createOrder; loggedIn keeps the status for onResume's
     * comparison.
     */
    public void checkEnableCreatePayOrder(View view) {
        EventTracker.trackEvent(this, "Order_Now", "pass");
        if (!AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
            loggedIn = false;
            AppGlobals.JUMPER.gotoLogin(-1, false).startActivity(this);
        } else {
            loggedIn = true;
            orderDialog.show();
            if (view != null)
                view.setClickable(false);
            orderNowButton.setClickable(false);
            toolbarOrderNowButton.setClickable(false);
            createOrder(view);
        }
    }

    private void createOrder(View orderNowRootView) {
        // Without a connection nothing is sent, and everything checkEnableCreatePayOrder locked is
        // released here.
        if(!AppContext.getInstance().getNetworkManager().isConnected(this)){
            ToastUtil.showMessage(getResources().getString(R.string.no_net));
            orderDialog.dismiss();

            orderNowButton.setClickable(true);
            toolbarOrderNowButton.setClickable(true);
            if (orderNowRootView != null)
                orderNowRootView.setClickable(true);
        }else {
            // POSTs order/add with the account token, the goods id and the licence from the loaded
            // details.
            BaseNetParams params = new BaseNetParams("order/add");
            params.addBodyParameter("token", AccountAppProxy.getInstance().obtainAccountManager().getAccount().getToken());
            params.addBodyParameter("goodsId", goodsId);
            params.addBodyParameter("licence", packageDetails.licence);
            x.http().post(params, new NetCommonCallBack<PayOrderResponse>() {
                @Override
                public void onSuccess(PayOrderResponse response) {
                    // An order is usable only when its goods info carries a goods id; anything
                    // less counts as a data error and the pay-way screen is not opened.
                    if (null == response||null==response.getGoodsinfo()||null==response.getGoodsinfo().getGoodsId()) {
                        ToastUtil.showMessage(getResources().getString(R.string.text_data_error));
                    }else {
                        // Hands the whole order and the package description to the pay-way
                        // selection screen.
                        AppGlobals.JUMPER.gotoSelectPayWay(response,packageDetails.description).startActivity(context);
                    }

                    // Dialog and clickability are restored after either outcome, so the buy
                    // buttons do not stay locked.
                    orderDialog.dismiss();

                    orderNowButton.setClickable(true);
                    toolbarOrderNowButton.setClickable(true);
                    if (orderNowRootView != null)
                        orderNowRootView.setClickable(true);
                }

                @Override
                public void onError(Throwable error, boolean b) {
                    super.onError(error, b);
                    orderDialog.dismiss();

                    orderNowButton.setClickable(true);
                    toolbarOrderNowButton.setClickable(true);
                    if (orderNowRootView != null)
                        orderNowRootView.setClickable(true);

                    ToastUtil.showMessage(getResources().getString(R.string.create_order_fail));
                }
            });
        }

    }

    @Override
    protected int getLayoutId() {
        // Runs when the layout id is requested; creating the order dialog here makes it exist
        // before any buy click shows it.
        StatusBarUtil.setStatusBar(this);
        orderDialog = new LoadingDialog(this);
        return R.layout.activity_calss_package;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initData() {
        // Buttons stay off until onResult supplies packageDetails.
        setActionButtonsEnabled(false);
        // Icon options: a 70dp square, cropped, corner radius 10, cached in memory, with a
        // fallback drawable when loading fails.
        imageOptions = new ImageOptions.Builder().setCrop(true).setRadius(10).
                setSize(DensityUtil.dip2px(70), DensityUtil.dip2px(70)).
                setFailureDrawableId(R.drawable.teacher_null).setUseMemCache(true).build();
        orderNowButton.setText("立即购买");
        toolbarOrderNowButton.setText("立即购买");
        tableLimit.setText("");
        // The message_data extra is the goods id: it becomes targetId for collect requests,
        // goodsId for orders, and the targetId argument of the catalog and comment fragments.
        goodsId = getIntent().getStringExtra("message_data");
        Bundle bundle = new Bundle();
        bundle.putString("targetId", getIntent().getStringExtra("message_data"));
        catalogFragment = ClassPackageCatalogFragment.newInstance(bundle);
        descriptionFragment = ClassDescriptionFragment.newInstance(null);

        commentFragment = CommentFragment2.newInstance(bundle);
        // Retry from the error view reloads through the catalog fragment.
        pageLoader = catalogFragment;
        pagerAdapter = new TabPagerAdapter(
                getSupportFragmentManager(),
                TabItems.builder(this)
                        .add(getString(R.string.package_catalog), catalogFragment)
                        .add(getString(R.string.package_desc), descriptionFragment)
                        .add(getString(R.string.package_comment), commentFragment)
                        .build());

        // A limit of 3 with three pages keeps every tab's fragment alive while switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        // Only page selection acts, recolouring the tabs.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Toggles between an expanded header (floating buy, share and collect buttons, transparent
        // title bar) and a collapsed one (toolbar buy layout shown, opaque title) according to how
        // far the header has moved.
        stickyNavLayout.setOnTopViewScrollingListener(new StickyNavLayout.OnTopViewScrollingListener() {
            @Override
            public void onTopViewScrolling() {
                L.e("onScroll:%s", "onTopViewScrolling");
                // The baseline is measured on first use, after the header has been laid out; later
                // callbacks compare against this first position.
                if (firstScroll) {
                    topViewHeight = getTopViewHeight();
                    startScrollY = getTopViewScreenY();
                    firstScroll = false;
                }
                int currentLocation = getTopViewScreenY();
                L.e("TopViewScrollLocation:%s", "startLocation:" + startScrollY + "====currentLocation:" + currentLocation + "===sub:" + (startScrollY - currentLocation) + "===topheight" + topViewHeight);
                // Fraction of the header height scrolled away; e.g. start 300, now 150, height 200
                // gives 150/200 = 0.75, so the collapsed state applies, while 0.25 restores the
                // expanded one.
                float factor = (float) (Math.abs(startScrollY - currentLocation) * 1.0 / topViewHeight);
                if (factor >= 0.5) {
                    ViewUtils.setViewsVisible(false, orderNowButton, shareButton, toolbarCollectButton);
                    toolbarOrderLayout.setVisibility(View.VISIBLE);
                    rootTitle.setAlpha(1);
                } else if (factor < 0.5) {
                    ViewUtils.setViewsVisible(true, orderNowButton, shareButton, toolbarCollectButton);
                    toolbarOrderLayout.setVisibility(View.GONE);
                    rootTitle.setAlpha(0);
                } else {
                    ViewUtils.setViewsVisible(true, orderNowButton, shareButton, toolbarCollectButton);
                    toolbarOrderLayout.setVisibility(View.GONE);
                    rootTitle.setAlpha(factor);
                }
            }

            @Override
            public void onFling(float dis, boolean isUp) {
                L.e("onScroll:%s", "onFling");
                if (firstScroll) {
                    topViewHeight = getTopViewHeight();
                    startScrollY = getTopViewScreenY();
                    firstScroll = false;
                }

                // An upward fling of at least half the header height collapses, a downward fling
                // shorter than half expands, and any other fling leaves the state as it is.
                if (isUp && (dis >= topViewHeight * 0.5)) {
                    ViewUtils.setViewsVisible(false, orderNowButton, shareButton, toolbarCollectButton);
                    toolbarOrderLayout.setVisibility(View.VISIBLE);
                    rootTitle.setAlpha(1);
                } else if (!isUp && (dis < topViewHeight * 0.5)) {
                    ViewUtils.setViewsVisible(true, orderNowButton, toolbarCollectButton, shareButton);
                    toolbarOrderLayout.setVisibility(View.GONE);
                    rootTitle.setAlpha(0);
                }

            }
        });
        // Tabs are attached before styling because selectTab and setTabTextSize walk the tab views
        // that setViewPager creates.
        tabLayout.setViewPager(viewPager);
        selectTab(0);
        setTabTextSize(14);
    }

    /**
     * Returns the header's Y in the window; it shrinks as the header scrolls up, so its difference
     * from startScrollY is the distance scrolled.
     */
    private int getTopViewScreenY() {
        int[] location = new int[2];
        topView.getLocationInWindow(location);
        return location[1];
    }

    private int getTopViewHeight() {
        return topView.getHeight();
    }

    /**
     * Disables the collect button while the request runs and keeps its handle in pendingRequest;
     * success sets collected and broadcasts a BoolHolder with true, while the fail status or an
     * error restores the uncollected icon.
     */
    public void addCollection() {
        collectButton.setEnabled(false);
        BaseNetParams params = new BaseNetParams("favorite/addft");
        params.addBodyParameter("targetId", goodsId);
        pendingRequest = x.http().post(params, new NetCommonCallBack<AddCollectionResponse>() {
            @Override
            public void onSuccess(AddCollectionResponse response) {
                collectButton.setEnabled(true);
                if (response.checkSuccess()) {
                    ToastUtil.showMessage("收藏成功");
                    collected = true;
                    EventBus.getDefault().post(new BoolHolder(collected));
                } else if (response.status == AddCollectionResponse.ADD_COLLECTION_FAIL) {
                    collectButton.setImageResource(R.drawable.btn_collect);
                    ToastUtil.showMessage("收藏失败");
                }
            }
            @Override
            public void onError(Throwable error, boolean b) {
                collectButton.setEnabled(true);
                collectButton.setImageResource(R.drawable.btn_collect);
                ToastUtil.showMessage("收藏失败");
                super.onError(error, b);
            }
        });
    }

    /**
     * 取消收藏
     */
    public void removeCollection() {
        // Any status other than REMOVE_COLLECTION_SUCCESS counts as failure: the collected icon
        // returns and collected stays true.
        collectButton.setEnabled(false);
        BaseNetParams params = new BaseNetParams("favorite/delft");
        params.addBodyParameter("targetId", goodsId);
        pendingRequest = x.http().post(params, new NetCommonCallBack<AddCollectionResponse>() {
            @Override
            public void onSuccess(AddCollectionResponse response) {
                collectButton.setEnabled(true);
                if (response.status == AddCollectionResponse.REMOVE_COLLECTION_SUCCESS) {
                    collected = false;
                    EventBus.getDefault().post(new BoolHolder(collected));
                    ToastUtil.showMessage("取消收藏成功");
                } else {
                    collectButton.setImageResource(R.mipmap.delete_collection);
                    ToastUtil.showMessage("取消收藏失败");
                }
            }

            @Override
            public void onError(Throwable error, boolean b) {
                collectButton.setEnabled(true);
                collectButton.setImageResource(R.mipmap.delete_collection);
                ToastUtil.showMessage("取消收藏失败");
                super.onError(error, b);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onListResult(List list, boolean firstPage) {

    }

    @Override
    public void onResult(Object result) {
        // Marks the first load done, which allows refresh and login-change reloads.
        needsLoad = false;
        packageDetails = (PackageDetailsReaponse) result;
        // Comments count as purchased when ispaid is true or the price parses to exactly 0; e.g. a
        // price of "0" unlocks them for a free package.
        commentFragment.setPurchased(Boolean.valueOf(packageDetails.ispaid) || Integer.valueOf(packageDetails.price) == 0);
        L.e("mPackageCommentFragment ispaid=%s", packageDetails.ispaid);
        if (packageDetails != null) {
            setActionButtonsEnabled(true);
            // The server favorite flag seeds both collect fields and the icon; the
            // delete_collection icon means collected.
            if (packageDetails.isfavorite) {
                collected = true;
                favorited = true;
                collectButton.setImageResource(R.mipmap.delete_collection);
            } else {
                collected = false;
                favorited = false;
                collectButton.setImageResource(R.drawable.btn_collect);
            }
            // The class count is formatted into the teacher_or_institution_classtime string.
            String classTime = String.format(getResources().getString(R.string.teacher_or_institution_classtime), packageDetails.classcount);
            studioOrderStatusLimit.setText(classTime);
            // The validity line shows the licence as a number of days; with no licence the line is
            // hidden.
            if (!StringUtils.isEmptyOrNull(packageDetails.licence)) {
                studioOrderStatusLeft.setText("有效期" + packageDetails.licence + "天");
            } else {
                studioOrderStatusLeft.setVisibility(View.GONE);
            }
            packageTitle = packageDetails.title;
            // Already paid: both buy buttons are disabled, relabelled as bought and greyed;
            // otherwise they are enabled with the buy label.
            if (packageDetails.ispaid) {
                ViewUtils.setViewsEnabled(false, orderNowButton, toolbarOrderNowButton);
                orderNowButton.setText("已购买");
                toolbarOrderNowButton.setText("已购买");
                toolbarOrderNowButton.setTextColor(getResources().getColor(R.color.color_text_999999));
                orderNowButton.setTextColor(getResources().getColor(R.color.color_text_999999));
                toolbarOrderNowButton.setBackgroundResource(R.drawable.button_play_ordered);
                orderNowButton.setBackgroundResource(R.drawable.button_play_ordered);
            } else {
                ViewUtils.setViewsEnabled(true, orderNowButton, toolbarOrderNowButton);
                orderNowButton.setText("立即购买");
                toolbarOrderNowButton.setText("立即购买");
            }
            titlePrice.setText(packageDetails.price);
            toolbarTitle.setText(packageTitle);
            studioOrderTitle.setText(packageDetails.title);
            price.setText(packageDetails.price);
            x.image().bind(studioOrderIcon, packageDetails.image, imageOptions);
            bottomPrice.setText(packageDetails.price);

            // The details go out as a PackageDetailsHolder event on EventBus 500 ms later, through
            // the xUtils task scheduler.
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new PackageDetailsHolder(packageDetails));
                }
            }, 500);

            // The old price is hidden when empty or "0" after trimming, e.g. " 0 ", and the label
            // then reads as a plain price instead of the current price.
            if (StringUtils.isEmptyOrNull(packageDetails.oldprice) || "0".equals(packageDetails.oldprice.trim())) {
                oldPrice.setVisibility(View.GONE);
                nowPriceTitle.setText("价格: ");
            } else {
                oldPrice.setVisibility(View.VISIBLE);
                nowPriceTitle.setText("现价: ");
                String oldPStr = String.format(getString(R.string.old_price), packageDetails.oldprice);
                // Highlights the formatted old_price text from its first space to its end in
                // colour f04d39 at size 18, then strikes it through.
                oldPrice.setText(AppInfoUtil.highlightText(oldPStr, oldPStr.indexOf(" "), oldPStr.length(), getResources().getColor(R.color.color_f04d39), 18, false));
                oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // what 0 makes messageHandler show the content.
            messageHandler.sendEmptyMessage(0);
        } else {
            messageHandler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onLoadFailed() {
        // Codes 1 and 5 both lead to the error view with retry.
        messageHandler.sendEmptyMessage(1);
    }

    @Override
    public void onNoNetwork() {
        messageHandler.sendEmptyMessage(5);
    }


    /**
     * Maps what codes to view states: 0 shows content and hides the error title bar; 1, 3, 4 and 5
     * show the error view and attach a listener to its textView that shows loading and retries;
     * other codes do nothing. The listener is set again on each error message.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    errorTitle.setVisibility(View.GONE);
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 1:
                case 4:
                case 3:
                case 5:
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                            retryLoad();
                        }
                    });
                    break;
                default:
                    break;
            }


        }
    };

    /**
     * Calls execute on the catalog fragment; does nothing before initData has set pageLoader.
     */
    private void retryLoad() {
        if (pageLoader != null) {
            pageLoader.execute();
        }
    }

    /**
     * 选中页面后改变tab颜色
     */
    public void updateTabColors(int position) {
        // Expects the tab strip as the layout's first child and every tab as a TextView; all tabs
        // get colour 333333, then the selected one gets fb7e23.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.setTextColor(getResources().getColor(R.color.color_text_333333));
            if (i == position) {
                tab.setTextColor(getResources().getColor(R.color.color_fb7e23));
            }
        }
    }

    /**
     * TextView.setTextSize(float) takes sp, so 14 means 14sp.
     */
    public void setTabTextSize(float size) {
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.setTextSize(size);
        }
    }

    /**
     * Clears fake bold and resets the typeface on every tab but colours only the given one; the
     * other tabs keep their current colour.
     */
    public void selectTab(int position) {
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.getPaint().setFakeBoldText(false);
            tab.setTypeface(Typeface.DEFAULT);
            if (i == position) {
                tab.setTextColor(getResources().getColor(R.color.color_fb7e23));
            }
        }
    }

    public ClassPackageCatalogFragment getCatalogFragment() {
        return catalogFragment;

    }

    @Override
    public void onRefresh() {
        // Before the first result a refresh is ignored; after it, the title bar and loading view
        // are shown and the catalog reloads with LOADFIRST.
        if (!needsLoad) {
            errorTitle.setVisibility(View.VISIBLE);
            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
            catalogFragment.loadData(LoadType.LOADFIRST);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Compares against the state last seen; e.g. a user sent to login by the buy button comes
        // back with loggedIn false but an active account, so the details reload, provided the
        // first load has finished.
        if (loggedIn != AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
            loggedIn = AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin();
            if (!needsLoad) {
                errorTitle.setVisibility(View.VISIBLE);
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                catalogFragment.loadData(LoadType.LOADFIRST);
            }
        }
    }
}
