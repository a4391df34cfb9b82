/*
 * Lists the user's learning history in pages of 10 and lets the user delete all of it. initData
 * wires the error-page retry, the refresh helper with its pull and load-more listeners, and the
 * item-click routing, then calls loadData. loadData checks connectivity, resets the offset for a
 * first load and calls requestRecords, which posts "history/lstsh" with start and len. The reply's
 * unit, combo and live lists are merged into recordList, which then replaces or extends the
 * adapter's items and advances pageOffset. Two busy flags, loadingMore here and
 * refreshHelper.loadingMore, keep a pull refresh and a load-more from running together, and every
 * request callback clears both.
 */
package com.melnoro.ttkj.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.LearnRecordAdapter;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.event.IntegerHolder;
import com.melnoro.ttkj.event.StringBox;
import com.melnoro.ttkj.modle.LearnRecordModel;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.BaseResponse;
import com.melnoro.ttkj.network.response.LearnRecordResponse;
import com.melnoro.ttkj.utils.LoadType;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.utils.ViewUtils;
import com.melnoro.ttkj.widget.ConfirmDialog;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnItemClickListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnLoadMoreListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnRefreshListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.qian.re.android_base.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LearnRecordActivity extends BaseActivity {

    @ViewInject(R.id.multiStateView)
    MultiStateView multiStateView;

    @ViewInject(R.id.custom_recycleview_layout)
    RecycleViewCommonRefresh refreshView;

    private RecycleViewRefreshHelper refreshHelper;
    private RecyclerView recyclerView;
    private LearnRecordAdapter adapter;
    private ConfirmDialog confirmDialog;

    /**
     * Holds only the rows of the latest page: requestRecords clears it before each request, and
     * appendRecords refills it from the reply.
     */
    private ArrayList<LearnRecordModel> recordList = new ArrayList<>();
    /**
     * A copy of the first page that is handed to the adapter, so the adapter's list is not
     * recordList, which is cleared on every request.
     */
    private ArrayList<LearnRecordModel> snapshotList;

    /**
     * Start index sent to the server. It is reset to 0 by a first load and advanced by the number
     * of rows each page returns, e.g. 0, then 10 after a full first page, then 20.
     */
    private int pageOffset = 0;
    private boolean hasMoreData = true; //如果小于一页的数量，表示已经没有更多历史课程了

    /**
     * True while a pull refresh is pending. onLoadMore declines to fetch while it is set, and each
     * request callback resets it.
     */
    private boolean loadingMore = false;

    //7：空页；256：内容；257、259、260：错误页；258：加载中
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 comes from a reply whose status check fails and is shown like the other
            // error codes.
            switch (msg.what) {
                case 1:
                case 257:
                case 259:
                case 260:
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    break;
                case 258:
                    multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    break;
                case 256:
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 7:

                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    ((TextView) multiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_message)).setText("学无止境,上点心学习吧");

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {

        //沉浸式状态栏
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_learn_record;
    }

    @Override
    protected void initTitleBar2() {
        setTitle("学习记录");
        setLeftImageVisible(true);
        // The delete text is created here but stays hidden until a request returns records.
        showRightText("删除");
        setRightTextVisible(false);
        setLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new StringBox(null));
    }

    @Override
    protected void onTitleBarClick(View v) {
        // Deletion is offered only when the adapter holds rows; otherwise a toast says it can't be
        // done.
        if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
            // The dialog is built on the first tap and reused afterwards, so its listener is
            // attached only once.
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(LearnRecordActivity.this, 2);
                confirmDialog.setLeftText("取消");
                confirmDialog.setRightText("确定");
                confirmDialog.setContentText("确认删除学习记录吗?");
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, ConfirmDialog.DialogButton which) {
                        switch (which) {
                            case LEFT:
                                confirmDialog.dismiss();
                                break;
                            case RIGHT:
                                // The delete request starts before the dialog closes. The list is
                                // cleared later, and only if the server reports success.
                                onDeleteConfirmed();
                                confirmDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
            confirmDialog.show();
        } else {
            ToastUtil.showMessage(getResources().getString(R.string.can_not_delete_notice));
        }
    }


    private void onDeleteConfirmed() {
        deleteRecords();
    }

    @Override
    protected void initData() {

        // The retry listener is attached once, here. Tapping it sends 258 for the loading page and
        // reloads from offset 0.
        multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(258);
                loadData(LoadType.LOADFIRST);
            }
        });

        refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(this),
                new OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // Marks a refresh as running first, so an onLoadMore arriving meanwhile
                        // backs off. If the helper is already loading more, the refresh is dropped
                        // and its spinner stopped.
                        loadingMore = true;

                        if (!refreshHelper.loadingMore) {
                            loadData(LoadType.LOADFIRST);
                        } else {
                            loadingMore = false;
                            refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                        }
                    }
                }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int offset) {
                // recordList still holds the last page, so fewer than 10 rows there means paging
                // ends: load-more is turned off without a request.
                if (recordList.size() < 10) {
                    refreshHelper.setLoadMoreEnabled(false);
                    adapter.setHasMoreData(false);
                    refreshHelper.loadingMore = false;
                } else {
                    // While a refresh holds loadingMore, this load-more attempt is abandoned by
                    // clearing the helper's busy flag.
                    if (!loadingMore){
                        loadData(LoadType.LOADMORE);
                    }else {
                        refreshHelper.loadingMore = false;
                    }
                }
            }
        });
        refreshHelper.init();
        refreshHelper.getRefreshView().setPullToRefreshEnabled(true);
        recyclerView = refreshHelper.getRecyclerView();
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new LearnRecordAdapter(recordList, context);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int position) {

                // nodetype is parsed as a number. Type 3 opens video playback and type 9 opens a
                // class package, both by nodeid and image; other types do nothing on tap.
                switch (Integer.parseInt(((LearnRecordModel) o).nodetype)) {
                    case 3:
                        //点播
                        AppGlobals.JUMPER.gotoVDVideoPlay(((LearnRecordModel) o).nodeid, ((LearnRecordModel) o).image, "0").startActivity(context);
                        break;
                    case 9:
                        //班级
                        AppGlobals.JUMPER.gotoClassPackage(((LearnRecordModel) o).nodeid, ((LearnRecordModel) o).image).startActivity(context);
                        break;
                    default:
                        break;
                }
            }
        });
        refreshHelper.setAdapter(adapter);
        recyclerView.setAdapter(adapter);

        loadData(LoadType.LOADFIRST);
    }


    private void loadData(LoadType type) {
        // Offline, both busy flags and the refresh spinner are reset before the error page shows,
        // so a later pull or scroll can try again.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            loadingMore = false;
            refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            handler.sendEmptyMessage(257);
        } else {
            // A first load restarts at offset 0 and restores hasMoreData, because updateLoadState
            // only switches load-more off while hasMoreData is true. LOADMORE keeps the current
            // offset.
            if (type == LoadType.LOADFIRST) {
                pageOffset = 0;
                if (!hasMoreData) {
                    hasMoreData = true;
                }
            } else if (type == LoadType.LOADMORE) {
            }
            requestRecords();
        }
    }

    private void requestRecords() {
        // Cleared before each request, so once the reply arrives recordList holds only that page.
        recordList.clear();
        BaseNetParams params = new BaseNetParams("history/lstsh");
        params.addBodyParameter("start", String.valueOf(pageOffset));
        // The page size is fixed at 10, matching the thresholds in onLoadMore and updateLoadState.
        params.addBodyParameter("len", String.valueOf(10));
        x.http().post(params, new NetCommonCallBack<LearnRecordResponse>() {
            @Override
            public void onSuccess(LearnRecordResponse response) {
                refreshHelper.loadingMore = false;
                loadingMore = false;

                if (response.checkSuccess()) {
                    // A page counts as empty only when all three lists are empty. At offset 0 that
                    // means no history at all and the empty page shows; at a later offset it only
                    // ends paging.
                    if (response.type.unit.size() == 0 && response.type.combo.size() == 0 && response.type.live.size() == 0) {
                        if (pageOffset == 0)//0数据
                        {
                            handler.sendEmptyMessage(7);
                        } else { //不是0 并且 没有数据了，那就禁用加载更多啊。
                            setRightTextVisible(true);
                            refreshHelper.setLoadMoreEnabled(false);
                            adapter.setHasMoreData(false);
                        }
                    } else {
                        setRightTextVisible(true);
                        appendRecords(response);
                        //存储快照
                        if (pageOffset == 0) {
                            snapshotList = new ArrayList<>();
                            snapshotList.addAll(recordList);
                            adapter.setItems(snapshotList);
                        } else
                            adapter.appendItems(recordList);
                        pageOffset = pageOffset + recordList.size();
                        updateLoadState(recordList);
                        //如果适配器的数量小于最小值，则显示空界面。
                        if (adapter.getItems().size() < 1) {
                            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        } else {
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }

                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                refreshHelper.loadingMore = false;
                loadingMore = false;
                // Only a failed first page shows the error page; a failed load-more leaves the
                // rows already shown.
                if (pageOffset == 0)
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after the outcome callback, so the flags and spinner are
                // reset here whatever the result.
                refreshHelper.loadingMore = false;
                loadingMore = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                super.onFinished();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                super.onCancelled(cex);
                refreshHelper.loadingMore = false;
                loadingMore = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }
        });
    }


    /**
     * 更新状态
     *
     * @param lists
     */
    private void updateLoadState(List lists) {
        // With hasMoreData set, a page of fewer than 10 rows, e.g. 7, clears hasMoreData and turns
        // off load-more and its footer. A full page of 10 keeps them on.
        if (hasMoreData) {
            if (lists.size() < 10) {//小于1页，表示没有更多历史课程
                hasMoreData = false;
                refreshHelper.setLoadMoreEnabled(false);
                adapter.setHasMoreData(false);

                adapter.setShowLoadMore(false);           //取消加载更多提示显示
            } else {
                refreshHelper.setLoadMoreEnabled(true);
                adapter.setHasMoreData(true);
                adapter.setShowLoadMore(true);
            }
        } else {
            refreshHelper.setLoadMoreEnabled(true);
            adapter.setHasMoreData(true);
            adapter.setShowLoadMore(true);
        }
    }


    /**
     * Merges the reply's unit, combo and live lists into recordList in that order, skipping any
     * list that is null.
     */
    public void appendRecords(LearnRecordResponse response) {
        if (response.type.unit != null) {
            recordList.addAll(response.type.unit);
        }
        if (response.type.combo != null) {
            recordList.addAll(response.type.combo);
        }
        if (response.type.live != null) {
            recordList.addAll(response.type.live);
        }
    }

    //开始删除学习记录

    public void deleteRecords() {
        //有Token才请求删除
        if (!StringUtils.isEmptyOrNull(AppContext.getInstance().getAccountManager().getAccount().getToken())) {
            // No record ids are sent, and a successful reply clears every row in the adapter.
            BaseNetParams params = new BaseNetParams("history/delsh");

            x.http().post(params, new NetCommonCallBack<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    if (response.checkSuccess()) {
                        // Rows are cleared only if some remain. Then the empty page shows, the
                        // delete text hides, and an IntegerHolder(2) is posted on the default
                        // EventBus.
                        if (adapter != null && adapter.getItems().size() > 0) {
                            //清空适配器数据
                            adapter.clear();
                            //提示空界面
                            handler.sendEmptyMessage(7);
                            setRightTextVisible(false);
                            EventBus.getDefault().post(new IntegerHolder(2));
                        }
                    } else {
                        ToastUtil.showMessage(getResources().getString(R.string.delete_learn_record_fail));
                    }
                }
            });
        } else {
            // Without a token, no request is made and a login-status toast shows instead.
            ViewUtils.showToast(this, getResources().getString(R.string.login_status_error));
        }
    }
}
