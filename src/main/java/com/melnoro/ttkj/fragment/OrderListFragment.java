/*
 * Runs the same paged list setup as the main item list, using LiveBroadcastAdapter over
 * MainItemModel rows, but tapping a row opens the studio order screen. Pull-to-refresh is off, so
 * loads come from the error view's retry text or from load-more. loadData shows the error state
 * when there is no network. Otherwise it sets pageIndex to 1 for a first load or raises it by one
 * for more.
 */
package com.melnoro.ttkj.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.common.collect.Lists;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.LiveBroadcastAdapter;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.modle.MainItemModel;
import com.melnoro.ttkj.utils.LoadType;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnItemClickListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnLoadMoreListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnRefreshListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.question_list_layout)
public class OrderListFragment extends BaseFragment {


    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView;

    @ViewInject(R.id.custom_recycleview_layout)
    private RecycleViewCommonRefresh refreshView;


    private RecyclerView recyclerView;

    private RecycleViewRefreshHelper refreshHelper;

    private LiveBroadcastAdapter orderAdapter;

    /**
     * pageIndex starts at 0 and becomes 1 on the first load, so pages count from 1. The page size
     * is 20.
     */
    private int pageIndex = 0;
    private int pageSize = 20;


    /**
     * This list is passed to orderAdapter as its data.
     */
    List<MainItemModel> items = Lists.newArrayList();


    private void initViews() {

        // Looks up views by the same ids as the injected fields and assigns them again from the
        // root view.
        stateView = (MultiStateView) getView().findViewById(R.id.multiStateView);

        // The error view's text works as a retry: loading state, then the first page.
        stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stateView.setViewState(MultiStateView.ViewState.LOADING);
                        loadData(LoadType.LOADFIRST);
                    }
                });


        refreshView = (RecycleViewCommonRefresh) getView().findViewById(R.id.custom_recycleview_layout);
        // A refresh reloads the first page. A load-more shows the footer and asks for the next
        // page, ignoring the helper's page argument.
        refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(getActivity()), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(LoadType.LOADFIRST);

            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                orderAdapter.setShowLoadMore(true);
                loadData(LoadType.LOADMORE);
            }
        });
        refreshHelper.init();
        // Pull-to-refresh is switched off after init().
        refreshHelper.getRefreshView().setPullToRefreshEnabled(false);

        recyclerView = refreshHelper.getRecyclerView();


        orderAdapter = new LiveBroadcastAdapter(items, getActivity());
        refreshHelper.setAdapter(orderAdapter);
        // Starts out marked as having more data. The adapter is set on the helper and on the
        // RecyclerView.
        orderAdapter.setHasMoreData(true);
        recyclerView.setAdapter(orderAdapter);
        orderAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // Any row opens the order screen regardless of the clicked item.
                AppGlobals.JUMPER.gotoStudioOrder().startActivity(getActivity());

            }
        });


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }


    private void loadData(LoadType loadType) {

        boolean networkConnected = AppContext.getInstance().getNetworkManager().isConnected(getActivity());

        if (!networkConnected) {
            // Without a network, the error view with its retry text is shown.
            stateView.setViewState(MultiStateView.ViewState.ERROR);
        } else {
            // For example, LOADFIRST gives 1 and each LOADMORE after it adds one, so 2 then 3.
            // Other load types change nothing.
            if (loadType == LoadType.LOADFIRST) {
                pageIndex = 1;
            } else if (loadType == LoadType.LOADMORE) {
                pageIndex++;
            }

        }

    }


}
