/*
 * Shows the teachers the student has subscribed to, requested from student/subscibe with the
 * account token, ten per page. Paging works as in FocusTeacherFragment: initView sets up
 * pull-to-refresh and load-more, loadData resets offset for a first load, and requestData updates
 * the adapter and posts a state code to handler. Each response's beans are kept in subscribeBeans
 * for taps, and fillDataList converts them into the display models in dataList. The fragment does
 * not register on EventBus; it only posts a StringBox carrying null when destroyed.
 */
package com.melnoro.ttkj.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.common.collect.Lists;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.SubscribeTeacherAdapter;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.event.StringBox;
import com.melnoro.ttkj.modle.SubscribeTeacherModel;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.SubscibeResponse;
import com.melnoro.ttkj.utils.LoadType;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnItemClickListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnLoadMoreListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnRefreshListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_my_subscribeteacher)
public class SubscribeTeacherFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SubscribeTeacherAdapter adapter;
    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView;
    @ViewInject(R.id.custom_recycleview_layout)
    private RecycleViewCommonRefresh refreshLayout;
    private RecycleViewRefreshHelper refreshHelper;
    /**
     * Rows fetched so far, sent as start; 0 means the next response is treated as a first page.
     */
    private int offset;
    private boolean firstLoad = true;
    private boolean refreshing = false;
    // 与网络得到的老师 ID 对应
    private List<SubscibeResponse.SubscibeBean> subscribeBeans;
    /**
     * Display models for the latest page only: requestData clears it and fillDataList refills it,
     * and its size drives offset and the load-more checks.
     */
    List<SubscribeTeacherModel> dataList = Lists.newArrayList();
    /**
     * A new list given to the adapter for a first page, so the adapter is not handed dataList,
     * which the next request clears.
     */
    private ArrayList<SubscribeTeacherModel> cachedList;

    public SubscribeTeacherFragment() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts a StringBox holding null to EventBus subscribers when the fragment is destroyed.
        EventBus.getDefault().post(new StringBox(null));
    }

    private void initView() {
        stateView = (MultiStateView) getView().findViewById(R.id.multiStateView);
        refreshLayout = (RecycleViewCommonRefresh) getView().findViewById(R.id.custom_recycleview_layout);
        refreshHelper = new RecycleViewRefreshHelper(refreshLayout, new LinearLayoutManager(getActivity()), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                // A refresh is declined while a load-more is running; the flag is reset and the
                // spinner stopped so the two do not overlap.
                if (!refreshHelper.loadingMore) {
                    loadData(LoadType.LOADFIRST);
                } else {
                    refreshing = false;
                    refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
                }

            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int lastPosition) {
                // A last page under ten rows ends paging instead of sending another request.
                if (dataList.size() < 10) {
                    refreshHelper.setLoadMoreEnabled(false);
                    adapter.setHasMoreData(false);
                    refreshHelper.loadingMore = false;
                } else {
                    // A load-more that arrives during a refresh is dropped and its flag cleared,
                    // leaving offset to the refresh.
                    if (!refreshing) {
                        loadData(LoadType.LOADMORE);
                    } else {
                        refreshHelper.loadingMore = false;
                    }
                }
            }
        });

        refreshHelper.init();
        refreshHelper.getRefreshView().setPullToRefreshEnabled(true);
        recyclerView = refreshHelper.getRecyclerView();
        adapter = new SubscribeTeacherAdapter(dataList, getActivity());

        refreshHelper.setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // Position indexes subscribeBeans, which holds every loaded bean in row order.
                // Example: after pages of 10 and 3, tapping position 12 opens the teacher of the
                // 13th bean.
                AppGlobals.JUMPER.gotoTeachersOrInstitutionsDesc(subscribeBeans.get(position).getUserid()).
                        startActivity(getActivity());
            }
        });
        loadData(LoadType.LOADFIRST);
    }

    private void loadData(LoadType loadType) {
        if (!AppContext.getInstance().getNetworkManager().isConnected(getActivity())) {
            refreshing = false;
            refreshHelper.loadingMore = false;
            refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            handler.sendEmptyMessage(1);
        } else {
            if (loadType == LoadType.LOADFIRST) {
                // A first load restarts at row 0 and re-arms firstLoad so updateLoadState treats
                // this page as the first.
                offset = 0;
                if (!firstLoad) {
                    firstLoad = true;
                }
            }
            requestData(loadType);
        }
    }

    private void requestData(final LoadType loadType) {
        // dataList is emptied before each request so it ends up holding only the new page.
        dataList.clear();
        BaseNetParams params = new BaseNetParams("student/subscibe");
        // The request carries the current account's token along with the start and length of the
        // page.
        String token = AccountAppProxy.getInstance().obtainAccountManager().getCustomerAccount().getToken();
        params.addBodyParameter("start", String.valueOf(offset));
        params.addBodyParameter("len", String.valueOf(10));
        params.addBodyParameter("token", token);
        x.http().post(params, new NetCommonCallBack<SubscibeResponse>() {
            @Override
            public void onSuccess(SubscibeResponse subscibeResponse) {
                refreshHelper.loadingMore = false;
                refreshing = false;
                // Any non-null body counts as success here; a null body shows the error state.
                if (subscibeResponse != null) {
                    // An empty first page shows the empty view through code 7; an empty later page
                    // only switches load-more off.
                    if (subscibeResponse.getSubscibe().size() == 0) {
                        if (offset == 0) {
                            handler.sendEmptyMessage(7);
                        } else {
                            refreshHelper.setLoadMoreEnabled(false);
                            adapter.setHasMoreData(false);
                        }
                    } else {
                        // Beans are stored before conversion so subscribeBeans stays aligned with
                        // the rows about to be added: the first page replaces it and later pages
                        // extend it.
                        if (offset == 0) {
                            subscribeBeans = new ArrayList<SubscibeResponse.SubscibeBean>(subscibeResponse.getSubscibe());
                        } else {
                            subscribeBeans.addAll(subscibeResponse.getSubscibe());
                        }
                        fillDataList(subscibeResponse);
                        if (offset == 0) {
                            cachedList = new ArrayList<SubscribeTeacherModel>();
                            cachedList.addAll(dataList);
                            adapter.setItems(cachedList);
                        } else {
                            adapter.appendItems(dataList);
                        }
                        // Example: pages of 10 and then 3 rows move offset from 0 to 10 and then
                        // to 13.
                        offset = offset + dataList.size();
                        updateLoadState(dataList);
                        if (adapter.getItems().size() > 0) {
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(7);
                        }
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any failed page, first or later, switches the view to the error state, after the
                // flags and spinner are reset.
                super.onError(ex, isOnCallback);
                refreshHelper.loadingMore = false;
                refreshing = false;
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFinished() {
                // Resets the flags and stops the spinner again, so the list is unlocked whichever
                // way the request ended.
                super.onFinished();
                refreshHelper.loadingMore = false;
                refreshing = false;
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                super.onCancelled(cex);
                refreshHelper.loadingMore = false;
                refreshing = false;
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }
        });
    }

    /**
     * Maps codes to view states: 0 shows content, 1, 3, 4 and 5 show the error view with a retry
     * button, and 7 shows the empty view; other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    View reloadView = stateView.getView(MultiStateView.ViewState.ERROR);
                    View uploadingBtn = reloadView.findViewById(R.id.textView);
                    // The retry button shows the loading state and reloads from the first page;
                    // the listener is set again each time the error view appears.
                    uploadingBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadData(LoadType.LOADFIRST);
                        }
                    });
                    break;
                case 7:
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    break;
            }
        }
    };

    /**
     * After a successful page, only the first page after a reset can turn load-more off, which
     * also hides the footer; any later page turns both on, leaving a short later page to
     * onLoadMore's size check.
     */
    private void updateLoadState(List dataList) {
        if (firstLoad && dataList.size() < 10) {
            firstLoad = false;
            refreshHelper.setLoadMoreEnabled(false);
            adapter.setHasMoreData(false);
            adapter.setShowLoadMore(false);
        } else {
            if (firstLoad) {
                firstLoad = false;
            }
            refreshHelper.setLoadMoreEnabled(true);
            adapter.setHasMoreData(true);
            adapter.setShowLoadMore(true);
        }
    }

    /**
     * Appends one model per bean in response order. The level becomes the description and the
     * licence gets a 天 suffix, so a licence of 30 shows as 30天.
     */
    public void fillDataList(SubscibeResponse response) {
        for (int i = 0; i < response.getSubscibe().size(); i++) {
            SubscribeTeacherModel model = new SubscribeTeacherModel();
            model.teacherAvattarUrl = response.getSubscibe().get(i).getPhotoUrl();
            model.teacherDesc = response.getSubscibe().get(i).getLevel();
            model.teacherName = response.getSubscibe().get(i).getName();
            model.timeStr = response.getSubscibe().get(i).getLicence() + "天";
            dataList.add(model);
        }
    }
}
