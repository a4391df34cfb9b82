/*
 * Lists the user's favorites in pages of 10 from "favorite/lstft", with pull-to-refresh and
 * load-more. initData wires the refresh helper and adapter and starts the first load. loadData
 * resets offset on a first load and calls fetchFavorites, whose callback merges combo, course and
 * unit entries into allItems, replaces or appends the adapter data, advances offset and updates
 * load-more. Screen states go through the handler's message codes. The loadingMore flag and
 * refreshHelper.loadingMore keep a refresh and a load-more from running together. A BoolHolder
 * event reloads from the start.
 */
package com.melnoro.ttkj.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.FavoriteAdapter;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.event.BoolHolder;
import com.melnoro.ttkj.event.StringBox;
import com.melnoro.ttkj.modle.FavoriteModel;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.FavoriteListResponse;
import com.melnoro.ttkj.utils.LoadType;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnItemClickListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnLoadMoreListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnRefreshListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyCollectionActivity extends BaseActivity {
    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;
    @ViewInject(R.id.custom_recycleview_layout)
    RecycleViewCommonRefresh refreshView;
    FavoriteAdapter favoriteAdapter;
    private RecycleViewRefreshHelper refreshHelper;
    private RecyclerView recyclerView;
    /**
     * First-page snapshot given to the adapter through setItems, so the adapter is not handed
     * allItems, which each fetch clears.
     */
    private ArrayList<FavoriteModel> cachedItems;
    /**
     * Holds only the latest page. fetchFavorites clears it and appendFavorites refills it; it is
     * also the list passed to FavoriteAdapter's constructor.
     */
    private ArrayList<FavoriteModel> allItems = new ArrayList<>();
    /**
     * "start" value for the next request: 0 for a first load, then advanced by each page's size.
     */
    private int offset = 0;
    private int lastCount = 0;
    private int clickedPosition = -1;
    private boolean hasMore = true;
    /**
     * Set while a pull-to-refresh runs; load-more backs off while it is true.
     */
    private boolean loadingMore = false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initTitleBar2() {
        StatusBarUtil.setStatusBar(this);
        setTitle(getString(R.string.mine_collection));
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(this),
                new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The refresh claims the flag first. If the helper is already loading
                        // more, the refresh is dropped and its spinner closed.
                        loadingMore = true;
                        if(!refreshHelper.loadingMore){
                            loadData(LoadType.LOADFIRST);
                        }else {
                            loadingMore = false;
                            refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                        }
                    }
                },
                new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(int currentPage) {
                        // allItems holds only the last page, so fewer than 10 means that page was
                        // the last one. For example, 7 favorites disables load-more without
                        // another request.
                        lastCount = allItems.size();
                        if(lastCount < 10){
                            refreshHelper.setLoadMoreEnabled(false);
                            favoriteAdapter.setShowLoadMore(false);
                            refreshHelper.loadingMore = false;
                        }else if(!loadingMore){
                            loadData(LoadType.LOADMORE);
                        }else{
                            refreshHelper.loadingMore = false;
                        }
                    }
                });
        refreshHelper.init();
        refreshHelper.getRefreshView().setPullToRefreshEnabled(true);

        recyclerView = refreshHelper.getRecyclerView();
        // Nested scrolling is turned off for this RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);
        favoriteAdapter = new FavoriteAdapter(allItems, context);
        favoriteAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View clickItem, Object entity, int position) {
                clickedPosition = position;
                ArrayList<FavoriteModel> list = (ArrayList<FavoriteModel>) favoriteAdapter.getItems();
                // nodetype 3 opens video play with "0", and 9 opens the album page; other types do
                // nothing. Integer.valueOf throws NumberFormatException on a non-numeric nodetype.
                if (Integer.valueOf(list.get(position).nodetype) == 3){
                    AppGlobals.JUMPER.gotoVDVideoPlay(list.get(position).nodeid , list.get(position).image,"0") //跳转视频播放
                            .startActivity(MyCollectionActivity.this);
                }else if (Integer.valueOf(list.get(position).nodetype) == 9){
                    AppGlobals.JUMPER.gotoClassPackage(list.get(position).nodeid , list.get(position).image) //跳专辑详情
                                    .startActivity(MyCollectionActivity.this);
                }
            }
        });
        recyclerView.setAdapter(favoriteAdapter);
        refreshHelper.setAdapter(favoriteAdapter);
        // LOADING is shown before the first request; the handler later switches it.
        stateView.setViewState(MultiStateView.ViewState.LOADING);
        loadData(LoadType.LOADFIRST);
    }

    // 0: 加载成功, 1/3/4/5: 加载失败, 8: 无数据
    Handler handler = new Handler() {
        // Runs on the looper of the thread that built the activity. Each error code re-attaches a
        // retry that shows LOADING and reloads from offset 0.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 3:
                case 4:
                case 5:
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadData(LoadType.LOADFIRST);
                        }
                    });
                    break;
                case 0:
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 8:
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    break;
            }
        }
    };

    /**
     * 从后台获取数据
     *
     * @param loadType 加载方式
     * @see LoadType
     */
    private void loadData(LoadType loadType) {
        if (!AppContext.getInstance().getNetworkManager().isConnected(MyCollectionActivity.this)) {
                // When offline, the refresh flag is cleared and the spinner stopped before code 1
                // shows the error view.
                loadingMore = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                handler.sendEmptyMessage(1);
        }else {
            refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            switch (loadType) {
                case LOADFIRST:
                    // A first load restarts at offset 0, so the response replaces the adapter
                    // content.
                    offset = 0;
                    if(!hasMore){
                        hasMore = true;
                    }
                    break;
                case LOADMORE:
                    break;
            }
            fetchFavorites();
        }

    }

    private void fetchFavorites() {
        // Emptied so allItems holds only the page being fetched.
        allItems.clear();
        BaseNetParams params = new BaseNetParams("favorite/lstft");
        params.addBodyParameter("start", String.valueOf(offset));
        // Page size 10, the same threshold used by onLoadMore and updateLoadMoreState.
        params.addBodyParameter("len", String.valueOf(10));
        x.http().post(params, new NetCommonCallBack<FavoriteListResponse>() {
            // Counters start at 0, so a missing category counts as empty.
            private int comboCount;
            private int unitCount;
            private int courseCount;

            @Override
            public void onSuccess(FavoriteListResponse response) {
                // Both loading flags are cleared as soon as a response arrives.
                refreshHelper.loadingMore = false;
                loadingMore = false;
                if (response.checkSuccess()) {
                    if (response != null) {
                        if (response.favorite.course != null) {
                            courseCount = response.favorite.course.size();
                        }

                        if (response.favorite.unit != null) {
                            unitCount = response.favorite.unit.size();
                        }

                        if (response.favorite.combo != null) {
                            comboCount = response.favorite.combo.size();
                        }
                    }

                    // All three categories empty: on the first page the screen shows EMPTY (code
                    // 8); on a later page load-more stops and shown items stay.
                    if (comboCount == 0 &&
                            unitCount == 0 &&
                            courseCount == 0) {
                        if (offset == 0) {
                            handler.sendEmptyMessage(8);
                        }else{
                            favoriteAdapter.setShowLoadMore(false);
                            refreshHelper.setLoadMoreEnabled(false);
                        }
                    } else {
                        //刷新
                        appendFavorites(response);
                        // The first page replaces the adapter content with a copy; later pages are
                        // appended.
                        if (offset == 0) {
                            cachedItems = new ArrayList<>();
                            cachedItems.addAll(allItems);
                            favoriteAdapter.setItems(cachedItems);
                        } else {
                            favoriteAdapter.appendItems(allItems);
                        }
                        // Example: a first page of 10 gives offset 10, so the next request sends
                        // start=10; a following page of 4 gives 14.
                        offset = offset + allItems.size();

                        updateLoadMoreState(allItems);

                        // Code 8 shows EMPTY and code 0 shows CONTENT, based on everything the
                        // adapter holds.
                        if (favoriteAdapter.getItems().size() < 1) {
                            handler.sendEmptyMessage(8);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                } else {
                    // checkSuccess false is shown as a load error (code 1).
                    handler.sendEmptyMessage(1);
                }
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                refreshHelper.loadingMore = false;
                loadingMore = false;
                // A failure on the first page shows the error view with retry. A failure on a
                // later page only stops load-more and keeps the loaded items.
                if (offset == 0) {
                    handler.sendEmptyMessage(1);
                }else{
                    favoriteAdapter.setShowLoadMore(false);
                    refreshHelper.setLoadMoreEnabled(false);
                }
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onFinished() {
                // Clears the flags whatever the outcome, so no ending of the request can leave
                // refreshHelper.loadingMore set.
                refreshHelper.loadingMore = false;
                loadingMore = false;
                super.onFinished();
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation also clears both flags and closes the spinner, so a later refresh
                // or load-more is not blocked.
                super.onCancelled(cex);
                refreshHelper.loadingMore = false;
                loadingMore = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }
        });
    }

    private void updateLoadMoreState(ArrayList<FavoriteModel> data) {
        //判断当前加载的数据是否少于请求的数据，如果少于则认为是最后一页，不显示loadmore
        if ( data.size() < 10 ) {
            hasMore = false;
            refreshHelper.setLoadMoreEnabled(false);
            favoriteAdapter.setShowLoadMore(false);
            favoriteAdapter.setHasMoreData(false);
        } else {
            if(hasMore ){
                hasMore = false;
            }
            refreshHelper.setLoadMoreEnabled(true);
            favoriteAdapter.setShowLoadMore(true);
            favoriteAdapter.setHasMoreData(true);
        }
    }

    /**
     * Adds combos, then courses, then units, so within each page combos come first.
     */
    public void appendFavorites(FavoriteListResponse favoriteListResponse) {
        if (favoriteListResponse.favorite.combo != null) {
            allItems.addAll(favoriteListResponse.favorite.combo);
        }
        if (favoriteListResponse.favorite.course != null) {
            allItems.addAll(favoriteListResponse.favorite.course);
        }
        if (favoriteListResponse.favorite.unit != null) {
            allItems.addAll(favoriteListResponse.favorite.unit);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before posting StringBox(null), so this activity does not receive events
        // after it is gone.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new StringBox(null));
        super.onDestroy();
    }
    /**
     * EventBus delivers each BoolHolder post here on the main thread, and the list reloads from
     * offset 0.
     */
    public void onEventMainThread(BoolHolder event) {
        loadData(LoadType.LOADFIRST);
    }
}
