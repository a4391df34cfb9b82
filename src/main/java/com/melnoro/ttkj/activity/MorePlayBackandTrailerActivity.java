/*
 * Shows live courses in a list under a horizontal strip of category titles, and fills both from
 * one POST to "live/class". initData wires the views and adapters and starts the first load.
 * loadData and fetchClassTitles check connectivity, buildClassParams picks classType, and
 * sendRequest adds selectedNodeId as "t1" and posts. handleResponse rebuilds the title strip,
 * fills the list, or re-requests with the first real title when the home listing is empty.
 * selectedNodeId is shared state: title taps set it, every request sends it, and item clicks read
 * it to choose a destination.
 */
package com.melnoro.ttkj.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.google.common.collect.Lists;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.LiveBroadcastAdapter;
import com.melnoro.ttkj.adapter.QuestionTypeAdapter2;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.config.StoragePaths;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.modle.AllClassTitleModel;
import com.melnoro.ttkj.modle.MainItemModel;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.MoreLiveResponse;
import com.melnoro.ttkj.utils.LoadType;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.widget.HorizontalListView;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnItemClickListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnLoadMoreListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnRefreshListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 全部直播课程页面
 */

public class MorePlayBackandTrailerActivity extends BaseActivity {
    /**
     * Outer state view for the whole page: ERROR when offline, EMPTY when a response has no
     * titles, CONTENT once titles arrive.
     */
    @ViewInject(R.id.multiStateView)
    MultiStateView loadingStateView;
    /**
     * Inner state view over the course list only; its ERROR view's text retries the first load.
     */
    @ViewInject(R.id.inner_multiStateView)
    MultiStateView innerStateView;
    @ViewInject(R.id.custom_recycleview_layout)
    RecycleViewCommonRefresh refreshLayout;
    @ViewInject(R.id.type_hlist)
    private HorizontalListView typeListView;
    private QuestionTypeAdapter2 classTitleAdapter;
    private LiveBroadcastAdapter liveAdapter;
    private RecycleViewRefreshHelper refreshHelper;
    private RecyclerView recyclerView;
    /**
     * Handle of the latest live/class request, kept so a newer request or onDestroy can cancel it.
     */
    private Callback.Cancelable liveListRequest;
    /**
     * "今日直播" title with node id "0". It is created when the home node returns items, and is put
     * back at the head of each later title list.
     */
    private AllClassTitleModel todayTitleModel;
    /**
     * Backing list handed to liveAdapter's constructor in initData.
     */
    List<MainItemModel> items = Lists.newArrayList();
    /**
     * Node id of the selected title; "0" is the home listing. It is sent as "t1" and decides how
     * item clicks navigate.
     */
    private String selectedNodeId = "0";

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, this logs the class name and applies the status bar style.
        L.e("TAG :%s",getClass().getSimpleName());
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_more_living;
    }

    @Override
    protected void initTitleBar2() {
        setLeftImageVisible(true);
        setTitle("直播课");
    }

    @Override
    protected void initData(){
        // Retry: show LOADING on the inner view and repeat the first load for the current
        // selectedNodeId.
        innerStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                innerStateView.setViewState(MultiStateView.ViewState.LOADING);
                loadData(LoadType.LOADFIRST);
            }
        });

        // Pull-to-refresh reloads from the start. Load-more marks the adapter as having more data
        // and then loads.
        refreshHelper = new RecycleViewRefreshHelper(refreshLayout, new LinearLayoutManager(this),
                new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadData(LoadType.LOADFIRST);
                    }
                },
                new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(int currentPage) {
                        liveAdapter.setHasMoreData(true);
                        loadData(LoadType.LOADMORE);
                    }
                });
        refreshHelper.init();
        // With pull-to-refresh off, reloads come only from load-more, title taps and the error
        // retry.
        refreshHelper.getRefreshView().setPullToRefreshEnabled(false);

        recyclerView = refreshHelper.getRecyclerView();
        liveAdapter = new LiveBroadcastAdapter(items , this);
        recyclerView.setAdapter(liveAdapter);
        refreshHelper.setAdapter(liveAdapter);
        liveAdapter.setShowLoadMore(true);

        liveAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object entity, int position) {
                // Items without an entity or a nodeid are logged and ignored, since every
                // destination below needs an id.
                if(entity == null || StringUtils.isEmptyOrNull(((MainItemModel)entity).nodeid)){
                    L.e("Live_error","live class node id is NULL");
                    return;
                }
                // Inside a category the live status decides: 1 (live) opens the room by roomid, or
                // the buy page with nodeid and 1 when roomid is empty; 2 (playback) opens video
                // play with nodeid, image and 2; any other status opens the buy page.
                if(!"0".equals(selectedNodeId)){ //专辑内跳转
                    switch (((MainItemModel)entity).liveStatus){
                        case 1: //直播状态 进入课堂
                            if(StringUtils.isEmptyOrNull(((MainItemModel)entity).roomid)){
                                AppGlobals.JUMPER.gotoStudioBuy(((MainItemModel)entity).nodeid , 1)
                                        .startActivity(MorePlayBackandTrailerActivity.this);
                            }else{
                                AppGlobals.JUMPER.gotoStudio(((MainItemModel)entity).roomid)
                                        .startActivity(MorePlayBackandTrailerActivity.this);
                            }
                            break;
                        case 2: //回放状态 跳点播播放页
                            AppGlobals.JUMPER.gotoVideoPlay(((MainItemModel)entity).nodeid , ((MainItemModel)entity).image,2)
                                    .startActivity(MorePlayBackandTrailerActivity.this);

                            //跳转播放页
                            break;
                        default:
                            // The buy page opens unless limit and stucount are both present and
                            // equal, which means the course is full. For example, limit "50" with
                            // stucount "50" shows the toast, while "50" with "49" opens the page.
                            if(StringUtils.isEmptyOrNull(((MainItemModel)entity).limit)|| StringUtils.isEmptyOrNull(((MainItemModel)entity).stucount)|| !((MainItemModel)entity).limit.equals(((MainItemModel)entity).stucount)){
                                AppGlobals.JUMPER.gotoStudioBuy(((MainItemModel)entity).nodeid)
                                        .startActivity(MorePlayBackandTrailerActivity.this);
                            }else{
                                ToastUtil.showMessage("课程人数已达上限.不可进入!");
                            }
                            //跳转 购买页(详情)
                            break;
                    }
                }else { //主页跳转
                    // On the home listing, a paid item that is live opens the studio by its own
                    // nodeid. Every other case opens the buy page of the parent album (parentid).
                    if( ((MainItemModel)entity).ispaid){ //购买
                        switch (((MainItemModel)entity).liveStatus){
                            case 1: //直播 进入客堂
                                AppGlobals.JUMPER.gotoStudio(((MainItemModel)entity).nodeid)
                                        .startActivity(MorePlayBackandTrailerActivity.this);
                                break;
                            case 2: //回放 跳专辑页面
                                AppGlobals.JUMPER.gotoStudioBuy(((MainItemModel)entity).parentid)
                                    .startActivity(MorePlayBackandTrailerActivity.this);
                                break;
                            default: //直播前 跳专辑页面
                                AppGlobals.JUMPER.gotoStudioBuy(((MainItemModel)entity).parentid)
                                        .startActivity(MorePlayBackandTrailerActivity.this);
                                break;
                        }
                    }else { //未购买
                        AppGlobals.JUMPER.gotoStudioBuy(((MainItemModel)entity).parentid)
                                .startActivity(MorePlayBackandTrailerActivity.this);
                    }
                }
            }
        });

        classTitleAdapter = new QuestionTypeAdapter2();
        typeListView.setAdapter(classTitleAdapter);
        // A title tap highlights the tapped view, shows LOADING, marks the index in the adapter,
        // and takes that title's nodeid as selectedNodeId before reloading.
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setBackgroundColor(getResources().getColor(R.color.color_catalog_eaeced));
                innerStateView.setViewState(MultiStateView.ViewState.LOADING);
                classTitleAdapter.setSelectedIndex(position);
                classTitleAdapter.notifyDataSetChanged();
                selectedNodeId = classTitleAdapter.getItem(position).nodeid;
                loadData(LoadType.LOADFIRST);
            }
        });

        // First load runs with selectedNodeId "0", so it fetches the home listing.
        loadData(LoadType.LOADFIRST);
    }

    /**
     * 从后台获取数据
     */
    private void loadData(LoadType loadType) {
        // When offline, only the outer state view switches to ERROR.
        if (!AppContext.getInstance().getNetworkManager().isConnected(MorePlayBackandTrailerActivity.this)) {
            loadingStateView.setViewState(MultiStateView.ViewState.ERROR);
        }else {
            switch (loadType) {
                case LOADFIRST:
                case LOADMORE:
                    break;
            }
            fetchClassTitles();
        }
    }

    private void fetchClassTitles(){
        if (AppContext.getInstance().getNetworkManager().isConnected(context)) {
            BaseNetParams params = buildClassParams();
            sendRequest(params);
        } else {
            loadingStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    private void sendRequest(BaseNetParams params) {
        // Cancelling the earlier request keeps an older response for another title from reaching
        // handleResponse after a newer tap.
        if (liveListRequest != null) {
            liveListRequest.cancel();
        }
        // t1 is read at send time, so it reflects the most recent title tap or fallback switch.
        params.addBodyParameter("t1" , selectedNodeId);
        liveListRequest = x.http().post(params, new NetCommonCallBack<MoreLiveResponse>() {
            @Override
            public void onSuccess(MoreLiveResponse response) {
                L.e("Result :%s",response);
                handleResponse(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failure shows the inner ERROR view, whose text retries.
                innerStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending request so its callback does not update views of a destroyed
        // activity.
        if (liveListRequest != null) {
            liveListRequest.cancel();
        }
        super.onDestroy();
    }

    /**
     *  @desc 处理请求到的数据
     */

    private void handleResponse(MoreLiveResponse response) {
        // The home node with items gets a fresh "今日直播" title at index 0. For other nodes, the
        // saved title is reinserted so the strip keeps it.
        if(response!= null && response.datas != null && response.datas.size() != 0 && "0".equals(selectedNodeId)){ //主页json 且datas不为空 添加今日直播
            todayTitleModel = new AllClassTitleModel();
            todayTitleModel.nodeid= "0";
            todayTitleModel.title = "今日直播";
            response.folder1s.add(0 , todayTitleModel);
        } else if (todayTitleModel != null && response != null && response.folder1s != null) { //已创建过今日直播标题 继续保留
            response.folder1s.add(0 , todayTitleModel);
        }

        // When titles exist, the strip is replaced and set back to the first position, and the
        // page shows CONTENT.
        if (response != null && response.folder1s != null && response.folder1s.size() != 0) {
            classTitleAdapter.clear();
            classTitleAdapter.addAll(response.folder1s);
            typeListView.setVisibility(View.VISIBLE);
            typeListView.setSelection(0);
            loadingStateView.setViewState(MultiStateView.ViewState.CONTENT);
            // Trace: node "12" with empty datas passes here and ends EMPTY below. Node "0" with
            // empty datas, or any node with null datas, goes to the fallback branch.
            if (response.datas != null && (response.datas.size() != 0 ||  !"0".equals(selectedNodeId) )) {  //仅仅添加视频数据
                response.setPLayStatus();
                if(response.datas != null && (response.datas.size() != 0 ||  "0".equals(selectedNodeId))){
                    // The list is cleared before appending, so each response replaces the shown
                    // courses.
                    liveAdapter.clear();
                    liveAdapter.setKeyword(response.systemTime);
                    liveAdapter.appendItems(response.datas);
                    innerStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }else {
                    innerStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            } else {  //无视频数据 加载标题二级页面数据
                // The home listing had no live items, so the first title after "今日直播" is requested
                // instead and selectedNodeId is switched to it.
                int first = response.folder1s.get(0) == todayTitleModel ? 1 : 0;
                // Example: folder1s [今日直播, A, B] gives first = 1, so A is requested. If only the
                // today title is present, first equals the size and the list shows EMPTY instead.
                if (first < response.folder1s.size()) {
                    selectedNodeId = response.folder1s.get(first).nodeid;
                    // The new node id is sent on this request, and the saved today title is
                    // reinserted when its response arrives.
                    fetchClassTitles();
                } else {
                    innerStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }
        } else {  //无标题数据
            // No titles at all: the outer view shows EMPTY.
            loadingStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    /**
     * @desc 组装直播课请求参数
     */
    private BaseNetParams buildClassParams() {
        BaseNetParams params = new BaseNetParams("live/class");
        // selectedLevel 0 sends "cy", 1 sends "zj", and any other value sends "cj".
        switch (StoragePaths.selectedLevel) {
            case 0:
                params.addBodyParameter("classType", "cy");
                break;
            case 1:
                params.addBodyParameter("classType", "zj");
                break;
            default:
                params.addBodyParameter("classType", "cj");
        }
        return params;
    }

}
