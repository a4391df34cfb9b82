/*
 * Shows a list of questions in a RecyclerView wrapped by the refresh helper; each tap opens the
 * answer screen no matter which row was chosen. onViewCreated empties the list, fills it with
 * pageSize placeholder entries named "sample", and then wires the views and adapter. Load-more
 * turns on the adapter's footer and calls loadData. loadData sends no request: it only shows the
 * error view when offline or moves the page counter. Pull-to-refresh is turned off, though a
 * refresh listener that reloads the first page is still registered.
 */
package com.melnoro.ttkj.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.common.collect.Lists;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.QuestionListAdapter;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.modle.QuestionData;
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
public class QuestionListFragment extends BaseFragment {
    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView;
    @ViewInject(R.id.custom_recycleview_layout)
    private RecycleViewCommonRefresh refreshView;
    private RecyclerView recyclerView;
    private RecycleViewRefreshHelper refreshHelper;
    private QuestionListAdapter adapter;
    /**
     * 0 until the first load, set to 1 by LOADFIRST and raised by 1 for each LOADMORE while
     * online.
     */
    private int page = 0;
    /**
     * The number of placeholder entries fillSampleData adds, so the list starts with 20 rows.
     */
    private int pageSize = 20;
    List<QuestionData> questions = Lists.newArrayList();

    /**
     * 页面初始化
     */
    private void initViews() {
        // The error view's button switches to the loading view and starts a first load, which only
        // resets page to 1.
        stateView = (MultiStateView) getView().findViewById(R.id.multiStateView);
        stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.setViewState(MultiStateView.ViewState.LOADING);
                loadData(LoadType.LOADFIRST);
            }
        });
        refreshView = (RecycleViewCommonRefresh) getView().findViewById(R.id.custom_recycleview_layout);
        refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(getActivity()), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                    loadData(LoadType.LOADFIRST);
            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int lastItemPosition) {
                adapter.setShowLoadMore(true);
                loadData(LoadType.LOADMORE);
            }
        });
        refreshHelper.init();
        // Pull-to-refresh stays off even though the listener above is registered.
        refreshHelper.getRefreshView().setPullToRefreshEnabled(false);
        recyclerView = refreshHelper.getRecyclerView();
        adapter = new QuestionListAdapter(questions, getActivity());
        refreshHelper.setAdapter(adapter);
        // The adapter starts out reporting that more data exists, so load-more is offered from the
        // first screen.
        adapter.setHasMoreData(true);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {
                AppGlobals.JUMPER.gotoAnswer().startActivity(getActivity());

            }
        });

    }

    private void fillSampleData() {
        for (int i = 0; i < pageSize; i++) {
            QuestionData q = new QuestionData();
            q.name = "sample";
            questions.add(q);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing before filling keeps the list at pageSize rows when the view is created again,
        // instead of adding another 20.
        questions.clear();
        fillSampleData();
        initViews();
    }

    /**
     * When offline the page counter is left as it was; otherwise only the counter changes, e.g.
     * two load-mores after a first load leave page at 3.
     */
    private void loadData(LoadType loadType) {
        if (!AppContext.getInstance().getNetworkManager().isConnected(getActivity())) {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
        } else if (loadType == LoadType.LOADFIRST) {
            page = 1;
        } else if (loadType == LoadType.LOADMORE) {
            page += 1;
        }
    }







}
