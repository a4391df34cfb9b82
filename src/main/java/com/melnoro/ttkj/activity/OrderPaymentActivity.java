/*
 * Lists the user's paid orders. requestOrders posts state 1 to order/lstOrder, fills orderList
 * from the response and hands it to the OrderAdapter, while the multi-state view shows loading,
 * error, empty or content. The error view's retry and the refresh listener both lead back to
 * requestOrders, and tapping an order opens a screen chosen by its goodsType. Each request clears
 * orderList first, so a response replaces the list rather than adding to it, and both callbacks
 * end the refresh indicator.
 */
package com.melnoro.ttkj.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.OrderAdapter;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.modle.OrderModel;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.OrderListResponse;
import com.melnoro.ttkj.utils.LoadType;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnItemClickListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnLoadMoreListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnRefreshListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderPaymentActivity extends BaseActivity {
    @ViewInject(R.id.multiStateView)
    MultiStateView multiStateView;
    @ViewInject(R.id.custom_recycleview_layout)
    @SuppressWarnings("rawtypes")
    RecycleViewCommonRefresh refreshLayout;
    private RecyclerView recyclerView;
    @SuppressWarnings("rawtypes")
    private RecycleViewRefreshHelper refreshHelper;
    private OrderAdapter adapter;
    /**
     * Shared by the request callback and the adapter, which receives this same list through
     * setItems.
     */
    private ArrayList<OrderModel> orderList = new ArrayList<OrderModel>();

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBar(OrderPaymentActivity.this);
        return R.layout.activity_order;
    }

    @Override
    protected void initTitleBar2() {
        setTitle("已支付");
        setLeftImageVisible(true);
        setLeftImageClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OrderPaymentActivity.this.finish();
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        multiStateView.getView(MultiStateView.ViewState.ERROR)
                .findViewById(R.id.textView)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry switches to the loading state before sending the same request
                        // again.
                        multiStateView
                                .setViewState(MultiStateView.ViewState.LOADING);
                        requestOrders();
                    }
                });
        refreshHelper = new RecycleViewRefreshHelper(refreshLayout,
                new LinearLayoutManager(this), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is turned off before a refresh reloads the first page.
                refreshHelper.setLoadMoreEnabled(false);
                loadData(LoadType.LOADFIRST);
            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // A load-more marks the adapter as having more data and then goes through
                // loadData.
                adapter.setHasMoreData(true);
                loadData(LoadType.LOADMORE);
            }
        });
        refreshHelper.init();
        refreshHelper.getRefreshView().setPullToRefreshEnabled(false);
        recyclerView = refreshHelper.getRecyclerView();
        recyclerView.setNestedScrollingEnabled(false);
        // The request is asynchronous; its callback uses adapter, which is assigned just below in
        // this same call.
        requestOrders();

        adapter = new OrderAdapter(orderList, context);
        recyclerView.setAdapter(adapter);
        refreshHelper.setAdapter(adapter);
        adapter.setShowLoadMore(false);
        adapter.setItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, Object data, int position) {
                gotoGoodsDetail(data);
            }
        });
    }

    private void gotoGoodsDetail(Object obj) {
        // A string switch throws NullPointerException if goodsType is null; values other than 1 to
        // 4 open nothing.
        switch (((OrderModel)obj).goodsType) {
            case "1":
                // Types 1 and 2 pass the goods id together with its image, while types 3 and 4
                // pass only the id.
                JUMPER.gotoClassPackage(((OrderModel) obj).goodsId,
                        ((OrderModel) obj).image).startActivity(this);
                break;
            case "2":
                JUMPER.gotoVDVideoPlay(((OrderModel) obj).goodsId,
                        ((OrderModel) obj).image).startActivity(this);
                break;
            case "3":
                JUMPER.gotoStudioBuy(((OrderModel) obj).goodsId).startActivity(this);
                break;
            case "4":
                JUMPER.gotoTeachersOrInstitutionsDesc(((OrderModel) obj).goodsId)
                        .startActivity(this);
                break;
        }
    }

    private void requestOrders() {
        // Clearing first means a retry or refresh starts from an empty list.
        orderList.clear();

        BaseNetParams params = new BaseNetParams("order/lstOrder");
        params.addBodyParameter("state", "1");
        pendingRequest = x.http().post(params,
                new NetCommonCallBack<OrderListResponse>() {
                    @Override
                    public void onSuccess(OrderListResponse response) {
                        // The response list is appended to the emptied orderList, which is then
                        // handed to the adapter.
                        orderList.addAll(response.lstClass);
                        adapter.setItems(orderList);
                        // Fewer than one item means an empty reply, so the EMPTY view is shown
                        // with its order-specific message.
                        if (adapter.getItems().size() < 1) {
                            multiStateView
                                    .setViewState(MultiStateView.ViewState.EMPTY);
                            ((TextView) multiStateView
                                    .getView(MultiStateView.ViewState.EMPTY)
                                    .findViewById(R.id.empty_message))
                                    .setText("您还没有相关订单");
                        } else {
                            multiStateView
                                    .setViewState(MultiStateView.ViewState.CONTENT);
                        }

                        // Ends the refresh indicator on success; onError does the same, so a
                        // refresh ends on either outcome.
                        refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e, boolean isOnCallback) {
                        multiStateView
                                .setViewState(MultiStateView.ViewState.ERROR);
                        refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
                        // The base callback's error handling runs after the error view has been
                        // set.
                        super.onError(e, isOnCallback);
                    }
                });
    }

    /**
     * Without a network the error view is shown; with one, only LOADFIRST acts, emptying the
     * adapter's items and calling requestOrders.
     */
    private void loadData(LoadType loadType) {
        boolean isNetworkConnected = AppContext.getInstance().getNetworkManager()
                .isConnected(OrderPaymentActivity.this);
        if (!isNetworkConnected) {
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        } else {
            if (loadType == LoadType.LOADFIRST) {
                adapter.getItems().clear();
                requestOrders();
            }
        }
    }

    /**
     * Created as the activity is constructed, so it handles messages on that thread's looper.
     * Message what 7 sets the empty-view text without changing the state, 256 shows the content
     * and 260 shows the error view; other values are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7:
                    TextView emptyView = (TextView) multiStateView
                            .getView(MultiStateView.ViewState.EMPTY).findViewById(
                                    R.id.empty_message);
                    emptyView.setText("您还没有相关订单");
                    break;
                case 256:
                    multiStateView
                            .setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 260:
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    break;
            }
        }
    };

}
