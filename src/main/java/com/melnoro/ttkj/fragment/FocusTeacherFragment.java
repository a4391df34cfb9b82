/*
 * Shows the teachers the student follows in a four-column grid, fetched from the student/lstta
 * endpoint ten rows at a time. initView builds the pull-to-refresh list and makes the first
 * request. A pull, the retry button or a FlagHolder event restarts at offset 0 through loadData,
 * while scrolling to the end continues from offset. requestData's callbacks clear the shared
 * refreshing and loadingMore flags, update the adapter and post a code to handler, which switches
 * the MultiStateView between content, error and empty. The fragment stays registered on EventBus
 * from initView until onDestroy.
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
import com.melnoro.ttkj.adapter.FocusTeacherAdapter;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.event.FlagHolder;
import com.melnoro.ttkj.modle.FoucsModel;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.FoucsResponse;
import com.melnoro.ttkj.utils.LoadType;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnItemClickListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnLoadMoreListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnRefreshListener;
import com.melnoro.ttkj.widget.AutoMeasureGridLayoutManager;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我关注的老师
 */
@ContentView(R.layout.fragment_my_focus_teacher)
public class FocusTeacherFragment extends BaseFragment {

    private FocusTeacherAdapter adapter;
    private RecyclerView recyclerView;
    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView;
    @ViewInject(R.id.custom_recycleview_layout)
    private RecycleViewCommonRefresh refreshLayout;
    private RecycleViewRefreshHelper refreshHelper;
    /**
     * Holds only the page from the most recent request: requestData clears it before each call and
     * fills it on success. The adapter is built with it, and onLoadMore reads its size to tell
     * whether the last page was full.
     */
    List<FoucsModel> dataList = Lists.newArrayList();
    /**
     * Number of rows already fetched, sent as the start parameter. A first load resets it to 0,
     * and each successful page adds its own size.
     */
    private int offset = 0;
    private int page = 0;
    private int selectedPosition = -1;
    /**
     * True until updateLoadState has handled the first page after a reset; only while it is true
     * may a short page switch load-more off.
     */
    private boolean firstLoad = true;
    /**
     * Set while a pull-to-refresh is running so onLoadMore does not start a second request; every
     * request outcome clears it.
     */
    private boolean refreshing = false;
    /**
     * A fresh list handed to the adapter for a first page, so the adapter is not given dataList,
     * which the next request clears.
     */
    private ArrayList<FoucsModel> teacherList;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {
        // initView runs for every new view, so registration is guarded to avoid registering this
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        stateView = (MultiStateView) getView().findViewById(R.id.multiStateView);
        refreshLayout = (RecycleViewCommonRefresh) getView().findViewById(R.id.custom_recycleview_layout);

        refreshHelper = new RecycleViewRefreshHelper(refreshLayout, new LinearLayoutManager(getActivity()), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is refused while a load-more is in flight: the flag is dropped again
                // and the spinner stopped, so a refresh and a load-more do not run together and
                // both move offset.
                refreshing = true;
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
                // A last page shorter than ten rows means there is nothing more, so load-more is
                // switched off instead of requesting. Example: a first page of 7 rows leaves
                // dataList at 7, and the next scroll disables the footer.
                if (dataList.size() < 10) {
                    refreshHelper.setLoadMoreEnabled(false);
                    adapter.setHasMoreData(false);
                    refreshHelper.loadingMore = false;
                } else {
                    // While a refresh is running, the load-more is dropped and its flag cleared,
                    // so only the refresh resets offset.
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
        adapter = new FocusTeacherAdapter(dataList, getActivity());
        refreshHelper.setAdapter(adapter);
        adapter.setShowLoadMore(false);
        recyclerView.setAdapter(adapter);
        // The refresh helper was set up with a linear layout manager; this replaces it with a
        // four-column grid.
        recyclerView.setLayoutManager(new AutoMeasureGridLayoutManager(getActivity(), 4));
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // Position indexes the adapter's current rows, which are all loaded pages in
                // order, and that row's teacherId opens the detail page.
                selectedPosition = position;
                ArrayList<FoucsModel> teacherList = (ArrayList<FoucsModel>) adapter.getItems();
                AppGlobals.JUMPER.gotoTeachersOrInstitutionsDesc(teacherList.get(position).teacherId)
                        .startActivity(getActivity());
            }
        });
        loadData(LoadType.LOADFIRST);
    }

    private void loadData(LoadType loadType) {
        // With no connection, all in-progress flags are cleared and the spinner stopped before the
        // error code is posted, so a later pull or scroll can start again.
        if (!AppContext.getInstance().getNetworkManager().isConnected(getActivity())) {
            refreshing = false;
            refreshHelper.loadingMore = false;
            refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            handler.sendEmptyMessage(1);
        } else {
            refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            if (loadType == LoadType.LOADFIRST) {
                // A first load restarts paging at row 0 and re-arms firstLoad, so updateLoadState
                // judges this page as the first.
                offset = 0;
                if (!firstLoad) {
                    firstLoad = true;
                }
                requestData();
            } else if (loadType == LoadType.LOADMORE) {
                requestData();
            }
        }
    }

    private void requestData() {
        // Emptying dataList first means that, on success, it holds only the new page, whose size
        // then advances offset and drives the more-data checks.
        dataList.clear();
        BaseNetParams params = new BaseNetParams("student/lstta");
        params.addBodyParameter("start", String.valueOf(offset));
        // The page size of 10 matches the size checks in onLoadMore and updateLoadState.
        params.addBodyParameter("len", String.valueOf(10));
        x.http().post(params, new NetCommonCallBack<FoucsResponse>() {
            @Override
            public void onSuccess(FoucsResponse result) {
                refreshHelper.loadingMore = false;
                refreshing = false;
                // A status of "0" marks success; a null body or any other status shows the error
                // state with its retry button.
                if (result != null && result.status.equals("0")) {
                    // An empty page at offset 0 means the list is empty and shows the empty view;
                    // an empty later page only ends paging.
                    if (result.lstta.size() == 0) {
                        if (offset == 0) {
                            handler.sendEmptyMessage(8);
                        } else {
                            refreshHelper.setLoadMoreEnabled(false);
                            adapter.setHasMoreData(false);
                        }
                    } else {
                        dataList.addAll(result.lstta);
                        // The first page replaces the adapter's rows, while later pages are
                        // appended after the rows already shown.
                        if (offset == 0) {
                            teacherList = new ArrayList<>();
                            teacherList.addAll(dataList);
                            adapter.setItems(teacherList);
                        } else {
                            adapter.appendItems(dataList);
                        }
                        // Example: pages of 10 and then 4 rows move offset from 0 to 10 and then
                        // to 14, the next start value.
                        offset = offset + dataList.size();
                        updateLoadState(dataList);
                        if (adapter.getItems().size() < 1) {
                            handler.sendEmptyMessage(8);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                refreshHelper.loadingMore = false;
                refreshing = false;
                // A failure on a later page leaves the loaded rows on screen; only a failure with
                // nothing loaded yet, at offset 0, shows the error state.
                if (offset == 0) {
                    handler.sendEmptyMessage(1);
                }

                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onFinished() {
                // Clears the flags and stops the spinner again, so the list is unlocked whichever
                // way the request ended.
                refreshHelper.loadingMore = false;
                refreshing = false;
                super.onFinished();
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
     * Decides after a successful page whether load-more stays on. Only the first page after a
     * reset can switch it off here; any later page switches it on, leaving a short later page to
     * onLoadMore's size check. Example: pages of 10 then 4 rows keep load-more on, and the next
     * scroll sees 4 < 10 and disables it.
     */
    private void updateLoadState(List<FoucsModel> dataList) {
        if (firstLoad && dataList.size() < 10) {
            firstLoad = false;
            refreshHelper.setLoadMoreEnabled(false);
            adapter.setHasMoreData(false);

        } else {
            if (firstLoad) {
                firstLoad = false;
            }
            refreshHelper.setLoadMoreEnabled(true);
            adapter.setHasMoreData(true);
        }
    }

    /**
     * Maps message codes to view states: 0 shows content, 1, 3, 4 and 5 show the error view with a
     * retry button, and 8 shows the empty view; other codes are ignored.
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
                    // The retry button shows the loading state and restarts from the first page;
                    // its listener is set again each time the error view is shown.
                    uploadingBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadData(LoadType.LOADFIRST);
                        }
                    });
                    break;
                case 8:
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    break;
            }
        }
    };

    /**
     * EventBus delivers each FlagHolder event here on the main thread, and each one reloads the
     * list from the first page behind the loading state.
     */
    public void onEventMainThread(FlagHolder flagHolder) {
        stateView.setViewState(MultiStateView.ViewState.LOADING);
        loadData(LoadType.LOADFIRST);
    }
}
