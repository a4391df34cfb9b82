/*
 * Shows a teacher's income list plus week, balance and total figures, all from one request.
 * initData builds the list through setupRecycler and then calls loadData, which checks
 * connectivity, clears the held rows and posts to "teacher/income" with the account token. The
 * response callback fills the adapter and sends a numeric code to handler, which maps that code to
 * a MultiStateView page. The error page's retry reloads through loadData, and the empty page's
 * button opens the reward screen. Paging and pull-to-refresh are switched off, so the list is
 * filled once per load.
 */
package com.melnoro.ttkj.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.IncomeAdapter;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.TeacherIncomeResponse;
import com.melnoro.ttkj.utils.LoadType;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnLoadMoreListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnRefreshListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IncomeActivity extends BaseActivity {


    @ViewInject(R.id.multiStateView)
    MultiStateView multiStateView;

    @ViewInject(R.id.activity_income_refersh)
    private RecycleViewCommonRefresh refreshLayout;     //下拉刷新布局
    private RecycleViewRefreshHelper refreshHelper;
    private ArrayList<TeacherIncomeResponse.LstIncomeBean> incomeList = new ArrayList<>();      //收益数据集合
    private IncomeAdapter adapter;      //列表适配器
    private RecyclerView recyclerView;  //真实列表

    @ViewInject(R.id.tv_activity_income_totle)
    private TextView totalText;         //总收益

    @ViewInject(R.id.tv_activity_income_balance)
    private TextView balanceText;       //总余额

    @ViewInject(R.id.tv_activity_income_week)
    private TextView weekText;          //本周收益




    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activiyt_income;
    }

    @Override
    protected void initTitleBar2() {
        setTitle("我的收益");
        setLeftImageVisible(true);
        setLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onTitleBarClick(View v) {

    }

    @Override
    protected void initData() {
        setupRecycler();
        loadData(LoadType.LOADFIRST);
    }


    /**
     * Both callbacks only switch features off: a refresh disables load-more, and a load-more hides
     * the footer. Neither starts a request, and with pull-to-refresh disabled below and
     * setHasMoreData(false) on the adapter, the list only changes through loadData.
     */
    private void setupRecycler() {
        refreshHelper = new RecycleViewRefreshHelper(refreshLayout, new LinearLayoutManager(this),
                new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshHelper.setLoadMoreEnabled(false);
                    }
                }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int offSet) {
                adapter.setShowLoadMore(false);
            }
        });
        refreshHelper.init();
        /*
         * 禁用下拉刷新
         */
        refreshHelper.getRefreshView().setPullToRefreshEnabled(false);
        recyclerView = refreshHelper.getRecyclerView();

        refreshHelper.getRefreshView().setScrollingWhileRefreshingEnabled(false);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new IncomeAdapter(incomeList, this);
        refreshHelper.setAdapter(adapter);       //将适配器交给刷新控件
        // The same adapter instance goes to the helper and to the RecyclerView, so both work on
        // one set of items.
        recyclerView.setAdapter(adapter);
        adapter.setHasMoreData(false);           //禁止自动加载更多

    }

    /**
     * Each call clears the current rows and refetches the whole list. Offline, message 5 shows the
     * error page and the rows stay as they are.
     */
    private void loadData(LoadType type) {
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            handler.sendEmptyMessage(5);
        } else {
            // Both the backing list and the adapter's items are cleared, so appendItems in the
            // callback starts from empty instead of adding a second copy.
            if (incomeList != null)
                incomeList.clear();
            if (adapter != null)
                adapter.getItems().clear();
            requestIncome();
        }
    }

    private void requestIncome() {
        // The reply to this request carries both the item list and the summary figures.
        BaseNetParams params = new BaseNetParams("teacher/income");
        params.addBodyParameter("token", AppContext
                .getInstance().getAccountManager().getAccount().getToken());

        x.http().post(params, new NetCommonCallBack<TeacherIncomeResponse>() {
            @Override
            public void onSuccess(TeacherIncomeResponse response) {
                // A status of "0" counts as success. A null response or any other status sends
                // message 1 and leaves the summary untouched.
                if (response != null
                        && response.getStatus().equals("0")) {
                    if (response.getLstIncome().size() > 0) {
                        adapter.appendItems(response.getLstIncome());
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(8);
                    }
                    // Runs whether the list was empty or not, so the figures are filled in even
                    // while the empty page is shown.
                    updateSummary(response);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A request failure shows the same error page as a bad status, after the base
                // callback has handled the error.
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * 更新顶部统计信息
     *
     * @param response
     */
    private void updateSummary(TeacherIncomeResponse response) {
        // Appending "" turns the numbers into strings for setText. balanceText and totalText are
        // both set from getTotal().
        weekText.setText(response.getWeek() + "");
        balanceText.setText(response.getTotal() + "");
        totalText.setText(response.getTotal() + "");
    }


    //0：显示内容；1、3、4、5：显示错误页；8：显示空页
    Handler handler = new Handler() {
        @Override
        public void     handleMessage(Message msg) {
            // The no-argument Handler binds to the looper of the thread that creates the activity,
            // the main thread, so these view changes run there whichever thread sent the message.
            switch (msg.what) {
                case 0:
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    // The retry listener is set again each time an error arrives. Tapping it shows
                    // the loading page and reloads from scratch through loadData.
                    multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadData(LoadType.LOADFIRST);
                        }
                    });
                    break;
                case 8:
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    // The empty page's button leads to the reward screen instead of reloading.
                    multiStateView.getView(MultiStateView.ViewState.EMPTY)
                            .findViewById(R.id.view_reward).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppGlobals.JUMPER.gotoReward().startActivity(IncomeActivity.this);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

}
