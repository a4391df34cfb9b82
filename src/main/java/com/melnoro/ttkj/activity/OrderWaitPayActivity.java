/*
 * Lists the user's unpaid orders, fetched from order/lstOrder, in a refreshable RecyclerView
 * inside a multi-state view that has loading, content, empty and error states. initData wires the
 * adapter, the checkbox listeners and the pay click, then loadData starts the first fetch. A title
 * bar click toggles an edit panel; there the rows become checkable, and the checked orders can be
 * cancelled through order/cancel after a confirm dialog. The select-all checkbox and the row
 * checks update each other through ignoreCheckChange. A pay click records selectedPosition and
 * opens the pay-way screen, and a later onRefresh call removes that order locally.
 */
package com.melnoro.ttkj.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.OrderWaitPayAdapter;
import com.melnoro.ttkj.callback.RefreshListener;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.modle.OrderModel;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.OrderListResponse;
import com.melnoro.ttkj.network.response.PayOrderResponse;
import com.melnoro.ttkj.utils.DialogUtils;
import com.melnoro.ttkj.utils.LoadType;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.widget.ConfirmDialog;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnLoadMoreListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnRefreshListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 待支付订单页面
 */

public class OrderWaitPayActivity extends BaseActivity implements RefreshListener {
    /**
     * The error view's text doubles as a retry button, which is set up in initData.
     */
    @ViewInject(R.id.multiStateView)
    MultiStateView multiStateView;

    //RecyclerView
    @ViewInject(R.id.custom_recycleview_layout)
    RecycleViewCommonRefresh recycleViewRefresh;
    /**
     * Built in initData; its refresh listener resets its loadingMore flag before refetching.
     */
    private RecycleViewRefreshHelper refreshHelper;
    private RecyclerView recyclerView;
    /**
     * Created in initData with orderList; deletion, checking and onRefresh all read and change
     * rows through its getItems().
     */
    private OrderWaitPayAdapter orderAdapter;
    /**
     * Filled by loadOrders; buildPayOrder takes rows from it by position, and onTitleBarClick
     * checks it to decide whether there is anything to edit.
     */
    private ArrayList<OrderModel> orderList = new ArrayList<>();

    //编辑界面
    @ViewInject(R.id.order_edit_layout)
    LinearLayout orderEditLayout;
    @ViewInject(R.id.edit_select_all_checkbox)
    CheckBox selectAllCheckBox;
    /**
     * Set by updateSelectAllState just before it unchecks the select-all box, so the resulting
     * selectAll(false) keeps the remaining row checks; it is cleared again when select-all is
     * checked. Example: with three checked rows, unchecking one sets the flag and unchecks
     * select-all, and the other two rows stay checked.
     */
    private boolean ignoreCheckChange = false;
    /**
     * Stays -1 until a pay button is tapped. onRefresh removes the order at this index and sets it
     * back to -1.
     */
    private int selectedPosition = -1;

    /**
     * Tapping the select-all row flips the checkbox, whose listener then runs selectAll. The
     * delete button opens the confirm dialog only when at least one row is checked; otherwise
     * hasCheckedOrders(true) shows a toast.
     */
    @Event({R.id.edit_select_all_checkBox_ll, R.id.edit_delete_btn})
    private void Click(View v) {
        switch (v.getId()) {
            case R.id.edit_select_all_checkBox_ll:
                if (selectAllCheckBox.isChecked()) {
                    selectAllCheckBox.setChecked(false);
                } else {
                    selectAllCheckBox.setChecked(true);
                }
                break;
            case R.id.edit_delete_btn:
                if (hasCheckedOrders(true)) {
                    showDeleteDialog();
                }
                break;
        }
    }

    private void showDeleteDialog() {
        //提示弹框确认
        DialogUtils.showConfirmDialog(this, "提示", "确定要删除选中的而条目?", new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onButtonClick(Dialog dialog, ConfirmDialog.DialogButton dialogButton) {
                // LEFT only closes the dialog; any other button sends the cancel request and then
                // closes it.
                if (dialogButton == ConfirmDialog.DialogButton.LEFT) {
                    dialog.dismiss();
                } else {
                    deleteOrders();
                    dialog.dismiss();
                }
            }
        });
    }
    private void deleteOrders() {
        List<OrderModel> models = orderAdapter.getItems();
        // Joins the ids of the checked rows with commas and no leading comma: checked ids 12 and
        // 15 give "12,15". The delete button reaches this only after hasCheckedOrders(true) has
        // found a checked row.
        String orderIds = "";
        for (int i = 0; i < orderAdapter.getItems().size(); i++) {
            if (models.get(i).isChecked) {
                orderIds = (orderIds.equals("") ? models.get(i).orderId : orderIds + "," + models.get(i).orderId);
            }
        }

        BaseNetParams params = new BaseNetParams("order/cancel");
        params.addBodyParameter("orderId", orderIds);
        L.e("OrderWaitPayActivity orderId = %s", orderIds);

        pendingRequest = x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                // On success the checked rows are removed locally instead of being reloaded,
                // through the iterator, so removing during the walk is allowed.
                Iterator<OrderModel> it = orderAdapter.getItems().iterator();
                while (it.hasNext()) {
                    if (it.next().isChecked) {
                        it.remove();
                    }
                }
                orderAdapter.notifyDataSetChanged();
                // When the last order is gone, the page leaves edit mode, resets the label, shows
                // the empty view through handler message 7 and hides the title-bar text.
                if (orderAdapter.getItems() == null || orderAdapter.getItems().size() == 0) {
                    showRightText("编辑");
                    orderEditLayout.setVisibility(View.GONE);
                    handler.sendEmptyMessage(7);
                    setRightTextVisible(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The rows stay as they were; a toast reports the failure before the base callback
                // handles the error.
                ToastUtil.showMessage("删除订单失败");
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Styles the status bar as a side step of returning the layout id.
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_order;
    }

    @Override
    protected void onDestroy() {
        // Drops posted redraws and queued state messages so that none reach the views after the
        // activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 初始化标准标题栏
     */
    @Override
    protected void initTitleBar2() {
        // The right-hand text starts as 编辑 but hidden; loadOrders makes it visible only when it
        // gets at least one order.
        setLeftImageVisible(true);
        setTitle("待支付");
        showRightText("编辑");
        setRightTextVisible(false);
        setLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onTitleBarClick(View v) {
        // With no orders there is nothing to edit, so a toast is shown and any open edit panel is
        // closed, leaving the label as it is.
        if (orderList == null || orderList.size() == 0) {
            ToastUtil.showMessage("当前没有数据");
            if (orderEditLayout.getVisibility() == View.VISIBLE)
                orderEditLayout.setVisibility(View.GONE);
            return;
        }

        // Each call flips edit mode: the panel's visibility, the label (编辑 or 完成) and whether rows
        // are checkable switch together.
        if (orderEditLayout.getVisibility() == View.VISIBLE) {
            orderEditLayout.setVisibility(View.GONE);
            showRightText("编辑");
            if (orderAdapter != null) {
                orderAdapter.setCheckable(false);
            }
        } else {
            orderEditLayout.setVisibility(View.VISIBLE);
            showRightText("完成");
            if (orderAdapter != null) {
                orderAdapter.setCheckable(true);
            }
        }

        // The redraw is posted to the activity's handler, so it runs after the current click has
        // been handled; it needs orderAdapter, which initData creates.
        handler.post(new Runnable() {
            @Override
            public void run() {
                orderAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        // Retry from the error view calls loadOrders directly, so it skips the connectivity check
        // in loadData.
        multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                loadOrders();
            }
        });

        // Refresh empties the rows and fetches the first page again. Load more hides the footer
        // and calls loadData with LOADMORE, which loadData does not act on.
        refreshHelper = new RecycleViewRefreshHelper(recycleViewRefresh, new LinearLayoutManager(this), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshHelper.loadingMore = false;
                orderAdapter.getItems().clear();
                loadData(LoadType.LOADFIRST);
            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int pageIndex) {
                orderAdapter.setShowLoadMore(false);
                loadData(LoadType.LOADMORE);
            }
        });

        refreshHelper.init();
        // Pull-to-refresh is turned off, so the user cannot start this onRefresh by pulling.
        refreshHelper.getRefreshView().setPullToRefreshEnabled(false);
        recyclerView = refreshHelper.getRecyclerView();
        recyclerView.setNestedScrollingEnabled(false);

        orderAdapter = new OrderWaitPayAdapter(orderList, context);
        orderAdapter.setOnCheckChangeListener(new OrderWaitPayAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean checked, int position) {
                // The checked state is kept in the model, so it survives rebinding, and the
                // select-all box is recomputed after every row change.
                orderAdapter.getItems().get(position).isChecked = checked;
                updateSelectAllState();
            }
        });
        // Fires for user taps and for the setChecked calls in Click and updateSelectAllState
        // alike; the listener sees only the new state.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                selectAll(b);
            }
        });
        orderAdapter.setOnPayClickListener(new OrderWaitPayAdapter.OnPayClickListener() {
            @Override
            public void onPayClick(int position) {
                selectedPosition = position;
                // The position is remembered so onRefresh can drop this order once it has been
                // paid.
                AppGlobals.JUMPER.gotoSelectPayWay(buildPayOrder(position), "wait").startActivity(OrderWaitPayActivity.this);
            }
        });
        recyclerView.setAdapter(orderAdapter);
        refreshHelper.setAdapter(orderAdapter);
        orderAdapter.setShowLoadMore(false);

        loadData(LoadType.LOADFIRST);   //加载数据

    }

    /**
     * Copies the order at position in orderList into the PayOrderResponse that the pay screen
     * takes. goodsType, licence, orderId and price must be whole-number text, because
     * Integer.parseInt throws NumberFormatException on values such as "19.9" or "". A position
     * outside orderList throws IndexOutOfBoundsException.
     */
    private PayOrderResponse buildPayOrder(int position) {
        OrderModel model = orderList.get(position);

        PayOrderResponse.GoodsinfoBean goodInfo = new PayOrderResponse.GoodsinfoBean();
        PayOrderResponse order = new PayOrderResponse();

        goodInfo.setGoodsType(Integer.parseInt(model.goodsType));
        goodInfo.setGoodsId(model.goodsId);
        goodInfo.setLicence(Integer.parseInt(model.licence));
        goodInfo.setOrderId(Integer.parseInt(model.orderId));
        goodInfo.setPrice(Integer.parseInt(model.price));
        goodInfo.setSubject(model.subject);
        order.setImage(model.image);
        order.setGoodsinfo(goodInfo);

        return order;
    }

    /**
     * When every row is checked, select-all is checked and its listener re-marks all rows, which
     * changes nothing. Otherwise the flag is raised before unchecking, so the listener keeps the
     * other rows' state. If the box was already unchecked, setChecked fires no listener and the
     * flag stays raised.
     */
    private void updateSelectAllState() {
        if (hasCheckedOrders(false)) {
            selectAllCheckBox.setChecked(true);
        } else {
            ignoreCheckChange = true;
            selectAllCheckBox.setChecked(false);
        }
    }

    /**
     * Checking select-all marks every row and clears the flag. Unchecking clears every row only
     * when the user did it, not when updateSelectAllState did. The redraw is posted in both cases.
     */
    private void selectAll(boolean selected) {
        if (selected) {
            Iterator<OrderModel> it = orderAdapter.getItems().iterator();
            while (it.hasNext()) {
                it.next().isChecked = selected;
            }
            ignoreCheckChange = false;
        } else {
            if (!ignoreCheckChange) {
                Iterator<OrderModel> it = orderAdapter.getItems().iterator();
                while (it.hasNext()) {
                    it.next().isChecked = selected;
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                orderAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * warning picks between two tests. When true, it returns whether any row is checked and shows
     * a toast when none is. When false, it returns whether all rows are checked, so an empty list
     * gives true. Example: for rows (checked, unchecked) the result is true with warning and false
     * without.
     */
    private boolean hasCheckedOrders(boolean warning) {
        if (warning) {
            Iterator<OrderModel> it = orderAdapter.getItems().iterator();
            while (it.hasNext()) {
                if (it.next().isChecked) {
                    return true;
                }
            }
            ToastUtil.showMessage("请选中要删除的条目");
            return false;
        } else {
            Iterator<OrderModel> it = orderAdapter.getItems().iterator();
            while (it.hasNext()) {
                if (!it.next().isChecked) {
                    return false;
                }
            }
            return true;
        }
    }


    //Load Information
    private void loadOrders() {
        // Cleared before the request so that the reply replaces the list rather than adding to it.
        orderList.clear();
        BaseNetParams params = new BaseNetParams("order/lstOrder");
        params.addBodyParameter("state", "0");

        pendingRequest = x.http().post(params, new NetCommonCallBack<OrderListResponse>() {
            @Override
            public void onSuccess(OrderListResponse orderListResponse) {
                orderList.addAll(orderListResponse.lstClass);

                // Zero orders show the empty view with its message; otherwise the content view
                // appears and the 编辑 text becomes visible.
                orderAdapter.setItems(orderList);
                if (orderAdapter.getItems().size() < 1) {
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    ((TextView) multiStateView.getView(MultiStateView.ViewState.EMPTY)
                            .findViewById(R.id.empty_message)).setText("您还没有相关订单");
                } else {
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    setRightTextVisible(true);
                }
                // Both outcomes end the refresh indicator.
                recycleViewRefresh.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                recycleViewRefresh.getmPullToRefreshRecyclerView().onRefreshComplete();
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void loadData(LoadType loadTpy) {
        // When offline, the error view is shown and no request goes out; the retry text on that
        // view is the way to try again.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            return;
        }

        // Only LOADFIRST sends a request; for LOADMORE this method does nothing after the
        // connectivity check.
        if (loadTpy == LoadType.LOADFIRST) {
            orderAdapter.getItems().clear();
            loadOrders();
        }
    }

    /**
     * Created while the activity is constructed, so it uses that thread's looper. Message 7 shows
     * the empty view with its text, 256 the content view and 260 the error view. sendEmptyMessage
     * is called only in deleteOrders, with 7.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                /**多状态界面消息回调*/
                case 7: {
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    ((TextView) multiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_message)).setText("您还没有相关订单");
                }
                break;

                case 256: {
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }
                break;

                case 260: {
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
                break;
            }
        }
    };

    /**
     * Drops the order of the pay click this follows, then sets selectedPosition back to -1, so a
     * later payment made elsewhere removes nothing.
     */
    @Override
    public void onRefresh() {
        if (selectedPosition < 0) {
            return;
        }
        // Removes by index, so the row order must still be what it was at the pay click.
        orderAdapter.getItems().remove(selectedPosition);
        selectedPosition = -1;
        orderAdapter.notifyDataSetChanged();
        // Shows the empty view when the paid order was the last one.
        if (orderAdapter.getItems().size() < 1) {
            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }

    }
}
