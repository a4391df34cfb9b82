/*
 * Shows a two-level folder browser above an item list. One of three endpoints, chosen by
 * StoragePaths.selectedLevel, returns the first- and second-level folders and up to 10 items for a
 * folder pair (t1, t2). Folder taps, the host activity's category id (read in initViews and again
 * on every resume) and an IntBox event each set firstNodeId and secondNodeId and call loadData,
 * which checks the network and then sends requestClassList. Answers fill maps keyed by the two ids
 * joined as one string, so a pair seen before is shown from memory. A per-pair loaded flag stops a
 * second request while one is out, and only an answer whose ids match the current selection
 * reaches the list.
 */
package com.melnoro.ttkj.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.AllClassAdapter;
import com.melnoro.ttkj.adapter.AllClassTitleAdapter;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.config.StoragePaths;
import com.melnoro.ttkj.event.IntBox;
import com.melnoro.ttkj.modle.AllClassDatasModel;
import com.melnoro.ttkj.modle.AllClassTitleModel;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.AllClassResponse;
import com.melnoro.ttkj.utils.LoadType;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.widget.HorizontalListView;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.MutiLineLayout;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnItemClickListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnLoadMoreListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnRefreshListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 全部分类
 */

@ContentView(R.layout.allclass_list_layout)
public class AllClassFragment extends BaseFragment {

    /**
     * Outer state view for the whole page; loadData shows its offline error only while isMainStage
     * is still true, that is, during a load started from inside initViews.
     */
    @ViewInject(R.id.multiStateView)
    private MultiStateView mainStateView;
    /**
     * Takes the offline error for every load started after initData has finished.
     */
    @ViewInject(R.id.multiStateView1)
    private MultiStateView firstStateView;
    /**
     * Wraps the item list: LOADING while a folder's items are fetched, then EMPTY or CONTENT once
     * they arrive or come from the cache.
     */
    @ViewInject(R.id.multiStateView2)
    private MultiStateView dataStateView;
    /**
     * Injected, then looked up again by the same id in initViews before the refresh helper is
     * built on it.
     */
    @ViewInject(R.id.custom_recycleview_layout)
    private RecycleViewCommonRefresh refreshLayout;
    private AllClassAdapter dataAdapter;// 数据列表适配器
    /**
     * Taken from refreshHelper after init, not injected.
     */
    private RecyclerView recyclerView;

    @ViewInject(R.id.type_hlist)
    private HorizontalListView folderList;// 一级列表
    private AllClassTitleAdapter folderAdapter; // 一级文件夹适配器

    @ViewInject(R.id.type_grid)
    private MutiLineLayout subTypeLayout;// 分类适配列表

    private RecycleViewRefreshHelper refreshHelper;

    /**
     * Read from the host activity in initViews and in onResume; a non-null value is applied as the
     * selected first-level folder.
     */
    private String categoryId;
    private boolean subTypeClicked = false;
    private int pageOffset = 0;
    private int pageSize = 20;
    private boolean firstLoad = true;
    private boolean visibleToUser = false;
    private boolean viewCreated = false;
    /**
     * True until initData has run initViews; picks which state view shows the offline error.
     */
    private boolean isMainStage = true;
    private boolean pending = false;
    /**
     * Sent as the request's "start"; 0 marks a first page, which drops the pair's cached items
     * before new ones are added.
     */
    private int loadStart = 0;

    /**
     * "0" means no first-level folder is chosen yet; onResponseLoaded then adopts the t1 the
     * server answered with.
     */
    private String firstNodeId = "0";
    /**
     * Same rule as firstNodeId, for the second level and the answered t2.
     */
    private String secondNodeId = "0";
    /**
     * Folders from the latest answer, kept for renderResponse.
     */
    ArrayList<AllClassTitleModel> firstLevelFolders;

    /**
     * Items of the latest answer: replaced by the response list on each success and cleared before
     * each first-page load.
     */
    List<AllClassDatasModel> classDatas = Lists.newArrayList();
    /**
     * Second-level folders of the latest answer.
     */
    public ArrayList<AllClassTitleModel> secondLevelFolders;
    /**
     * Per pair, true when the last answer held exactly 10 items, the count the request asks for.
     */
    private Map<String, Boolean> pendingFlags = new HashMap<String, Boolean>();
    /**
     * Per pair, true while a request for it is out; cleared on answer, on error and when offline.
     * Keys join the two ids, e.g. "5" and "12" give "512".
     */
    private Map<String, Boolean> loadedFlags = new HashMap<String, Boolean>();
    /**
     * Second-level folders per first-level id, stored only from the first answer for that id.
     */
    private Map<String, List<AllClassTitleModel>> subTitlesByNodeId = new HashMap<String, List<AllClassTitleModel>>();
    /**
     * Items gathered per pair: a missing key means never fetched, an empty list means fetched with
     * no items.
     */
    private Map<String, List<AllClassDatasModel>> datasByKey = new HashMap<String, List<AllClassDatasModel>>();
    private boolean needRefresh = true;

    /**
     * The base class injects the views here, so super must run before initData touches any
     * injected field.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets setUserVisibleHint call onResume only once the views exist.
        viewCreated = true;
        // registered once for the fragment's life; a recreated view finds it registered
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData();
    }

    /**
     * Unregisters from EventBus; the base class then cancels any request still out.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The host activity must implement CategoryIdProvider, or the cast throws ClassCastException.
     */
    private void initViews() {
        CategoryIdProvider provider = (CategoryIdProvider) getActivity();
        categoryId = provider.getCategoryId();


        // Each of the three error views retries the same way: a first-page load with the outer
        // view set to LOADING.
        mainStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainStateView.setViewState(MultiStateView.ViewState.LOADING);
                        loadData(LoadType.LOADFIRST);
                    }
                });
        firstStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainStateView.setViewState(MultiStateView.ViewState.LOADING);
                        loadData(LoadType.LOADFIRST);
                    }
                });
        dataStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainStateView.setViewState(MultiStateView.ViewState.LOADING);
                        loadData(LoadType.LOADFIRST);
                    }
                });

        refreshLayout = (RecycleViewCommonRefresh) getView().findViewById(R.id.custom_recycleview_layout);
        // Pull-to-refresh is switched off below, so items arrive only through folder taps,
        // category ids and level events.
        refreshHelper = new RecycleViewRefreshHelper(refreshLayout, new LinearLayoutManager(getActivity()),
                new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadData(LoadType.LOADFIRST);
                    }
                }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int offsite) {
            }
        });
        refreshHelper.init();
        refreshHelper.getRefreshView().setPullToRefreshEnabled(false);
        recyclerView = refreshHelper.getRecyclerView();

        dataAdapter = new AllClassAdapter(classDatas, getActivity());

        refreshHelper.setAdapter(dataAdapter);
        // The load-more footer stays hidden, since each pair's items arrive in one answer.
        dataAdapter.setLoadState(false, false);
        dataAdapter.setShowLoadMore(false);
        recyclerView.setAdapter(dataAdapter);
        // A tap indexes the adapter's items by the tapped position and opens the player with that
        // row's nodeid and image.
        dataAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                ArrayList<AllClassDatasModel> mDatas = (ArrayList<AllClassDatasModel>) dataAdapter.getItems();

                AppGlobals.JUMPER.gotoVDVideoPlay(mDatas.get(position).nodeid,
                        mDatas.get(position).image, "0").startActivity(getActivity());
            }
        });
        folderAdapter = new AllClassTitleAdapter();
        folderList.setAdapter(folderAdapter);
        // A folder tap clears the list and selects the folder's first cached sub-folder. It then
        // either fetches the pair or fills the list from datasByKey without a request.
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dataAdapter.clear();
                classDatas.clear();
                subTypeClicked = false;
                view.setBackgroundColor(getResources().getColor(R.color.color_f9f9f9));
                dataStateView.setViewState(MultiStateView.ViewState.LOADING);
                folderAdapter.setSelectedIndex(position);
                folderAdapter.notifyDataSetChanged();
                firstNodeId = folderAdapter.getItem(position).nodeid;
                // getNodeIdAt gives null when the folder has no cached sub-folders or an empty
                // list, and TextUtils.isEmpty treats null as empty, so the id falls back to "0";
                // with cached sub-folders ["31", "32"] it is "31".
                secondNodeId = TextUtils.isEmpty(getNodeIdAt(firstNodeId, 0)) ? "0" : getNodeIdAt(firstNodeId, 0);
                // Sub-folder taps stay off until renderResponse turns them on again.
                subTypeLayout.setSubViewClickEnable(false);
                // With no cached sub-folders, the pair is fetched unless a request for it is
                // already out.
                if (subTitlesByNodeId.get(firstNodeId) == null || subTitlesByNodeId.get(firstNodeId).isEmpty()) {
                    if (!isLoaded(firstNodeId, secondNodeId)) {
                        // Marked before sending, so repeated taps during the request send nothing
                        // more.
                        setLoaded(firstNodeId, secondNodeId, true);
                        loadData(LoadType.LOADFIRST);
                    }
                } else {
                    // A non-null list means the pair was fetched before, so it is shown from
                    // memory.
                    if (getDatas(firstNodeId, secondNodeId) != null) {
                        showSubTypes(subTitlesByNodeId.get(firstNodeId));
                        // Index 0 matches the first sub-folder chosen for secondNodeId above.
                        subTypeLayout.setSelection(0);
                        dataAdapter.appendItems(getDatas(firstNodeId, secondNodeId));
                        dataStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        needRefresh = true;
                        resetRefreshState();
                    } else if (!isLoaded(firstNodeId, secondNodeId)) {
                        setLoaded(firstNodeId, secondNodeId, true);
                        loadData(LoadType.LOADFIRST);
                    }
                }
            }
        });
        loadStart = 0;
        // With no category id, the server's default pair is loaded here with "0"/"0"; otherwise
        // onResume's applyCategoryId starts the load.
        if (StringUtils.isEmptyOrNull(categoryId)) {
            loadData(LoadType.LOADFIRST);
        }
    }

    /**
     * Rebuilds the sub-folder row with one TextView per entry, whose tap shows that pair from
     * cache or fetches it. It ends by setting all three state views to CONTENT.
     */
    private void showSubTypes(final List<AllClassTitleModel> fsecondDatas) {
        subTypeLayout.removeAllViews();
        subTypeLayout.clearItems();
        for (int i = 0; i < fsecondDatas.size(); i++) {
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 10dp by 5dp padding, turned into pixels for the screen.
            textView.setPadding(DensityUtil.dip2px(10), DensityUtil.dip2px(5),
                    DensityUtil.dip2px(10), DensityUtil.dip2px(5));
            textView.setTextColor(getResources().getColor(R.color.color_text_999999));
            textView.setTextSize(14);
            textView.setText(fsecondDatas.get(i).title);
            final int position = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subTypeClicked = true;
                    subTypeLayout.setSelection(v);
                    dataAdapter.clear();
                    // Set before the lookup, so an answer for this pair matches in
                    // onResponseLoaded.
                    secondNodeId = fsecondDatas.get(position).nodeid;

                    dataStateView.setViewState(MultiStateView.ViewState.LOADING);
                    classDatas.clear();
                    // null means never fetched, so a request goes out; an empty list means fetched
                    // with nothing to show.
                    List<AllClassDatasModel> datas = getDatas(firstNodeId, secondNodeId);
                    if (datas != null) {
                        if (datas.isEmpty()) {
                            dataStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        } else {
                            dataAdapter.appendItems(datas);
                            dataStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            needRefresh = true;
                            resetRefreshState();
                        }
                    } else if (!isLoaded(firstNodeId, secondNodeId)) {
                        setLoaded(firstNodeId, secondNodeId, true);
                        loadData(LoadType.LOADFIRST);
                    }
                }
            });
            subTypeLayout.addItem(textView);

        }
        // Rows are laid out once, after every item has been added.
        subTypeLayout.layoutRows();
        mainStateView.setViewState(MultiStateView.ViewState.CONTENT);
        firstStateView.setViewState(MultiStateView.ViewState.CONTENT);
        dataStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    /**
     * Each pair's items come in one answer, so load-more is turned off after every fill.
     */
    private void resetRefreshState() {
        refreshHelper.setLoadMoreEnabled(false);
        dataAdapter.setShowLoadMore(false);
        dataAdapter.setHasMoreData(false);
    }

    /**
     * The views must exist before the state is set; later offline errors then go to
     * firstStateView.
     */
    private void initData() {
        initViews();
        mainStateView.setViewState(MultiStateView.ViewState.LOADING);
        isMainStage = false;
    }


    /**
     * The hint can arrive before the view exists; the viewCreated check keeps onResume, which
     * clears dataAdapter, from running before initViews has built it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint() && viewCreated) {
            visibleToUser = true;
            onResume();
        } else {
            visibleToUser = false;
        }
    }


    /**
     * Offline, the pair's in-flight flag is cleared and an error shown; online, a first-page load
     * clears classDatas, then the start offset is worked out and the request sent.
     */
    private void loadData(LoadType loadType) {
        boolean isConnected = AppContext.getInstance().getNetworkManager().isConnected(getActivity());
        if (!isConnected) {
            // nothing is in flight, so the folder pair may be asked for again
            setLoaded(firstNodeId, secondNodeId, false);
            if (isMainStage) {
                mainStateView.setViewState(MultiStateView.ViewState.ERROR);
            } else {
                firstStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        } else {
            if (loadType == LoadType.LOADFIRST) {
                if (dataAdapter != null) {
                    dataAdapter.setLoadState(false, false);
                }
                if (!classDatas.isEmpty()) {
                    classDatas.clear();
                }
                if (!needRefresh) {
                    needRefresh = true;
                }
            } else if (loadType == LoadType.LOADMORE) {
            }
            // Must run before requestClassList, which sends loadStart.
            updatePageStart();
            requestClassList();
        }
    }


    /**
     * The offset is the shown row count only when the outer view is CONTENT and rows exist; folder
     * taps and applyCategoryId clear the adapter first, so they always send 0. With 10 rows shown
     * and CONTENT, start is 10.
     */
    private void updatePageStart() {
        if (dataAdapter.getDataCount() == 0 || mainStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            loadStart = 0;
        } else {
            loadStart = dataAdapter.getDataCount();
        }
    }

    /**
     * Reads the category id again on each resume, so the host can change it between visits.
     */
    @Override
    public void onResume() {
        super.onResume();
        CategoryIdProvider provider = (CategoryIdProvider) getActivity();
        categoryId = provider.getCategoryId();
        applyCategoryId();
    }

    /**
     * A non-null id becomes the first-level folder, its first cached sub-folder or "0" the second,
     * and the pair is reloaded from the start.
     */
    private void applyCategoryId() {
        if (categoryId != null) {
            firstNodeId = categoryId;
            secondNodeId = TextUtils.isEmpty(getNodeIdAt(firstNodeId, 0)) ? "0" : getNodeIdAt(firstNodeId, 0);
            // the list shown belongs to the folder before, as on a folder tap
            dataAdapter.clear();
            loadData(LoadType.LOADFIRST);
        }
    }

    /**
     * The endpoint follows StoragePaths.selectedLevel: 0, 1, or any other value. The ids sent are
     * kept so that onError clears the flag for this pair even if the selection has moved on.
     */
    public void requestClassList() {
        BaseNetParams baseNetParams;
        if (StoragePaths.selectedLevel == 0) {
            baseNetParams = new BaseNetParams("unit/cy/allclass");
        } else if (StoragePaths.selectedLevel == 1) {
            baseNetParams = new BaseNetParams("unit/zj/allclass");
        } else {
            baseNetParams = new BaseNetParams("unit/cj/allclass");
        }
        baseNetParams.addBodyParameter("t1", firstNodeId);
        baseNetParams.addBodyParameter("t2", secondNodeId);
        baseNetParams.addBodyParameter("start", String.valueOf(loadStart));// 开始
        baseNetParams.addBodyParameter("len", "10");  // 条数
        final String requestedFirstNodeId = firstNodeId, requestedSecondNodeId = secondNodeId;
        // Fixed at send time, since loadStart can change before the answer comes.
        final boolean firstPage = loadStart == 0;
        // cancelled at destroy, so no answer reaches a detached fragment
        cancelable = x.http().post(baseNetParams, new NetCommonCallBack<AllClassResponse>() {

            @Override
            public void onSuccess(AllClassResponse result) {
                // Marks the helper's load as finished, on success as on error.
                refreshHelper.loadingMore = false;
                classDatas = result.datas;
                firstLevelFolders = result.folder1s;
                secondLevelFolders = result.folder2s;
                // Keyed by the ids the server answered with, which may differ from a "0"/"0"
                // request.
                setLoaded(result.t1, result.t2, false);
                setPendingFlag(result.t1, result.t2, result.datas.size() == 10);
                // The first answer for a folder fixes its sub-folder list; later answers leave it
                // as it is.
                if (!subTitlesByNodeId.containsKey(result.t1)) {
                    putSubTitles(result.t1, secondLevelFolders);
                }
                // a first page replaces what the folder pair had cached
                if (firstPage) {
                    datasByKey.remove(result.t1 + result.t2);
                }
                // the folders are drawn only for the folder still selected
                if (firstNodeId.equals("0") || firstNodeId.equals(result.t1)) {
                    renderResponse();
                }
                // Runs for every answer, so items for a pair no longer selected are still cached.
                onResponseLoaded(result.t1, result.t2);
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            // Clears the flag for the pair as sent, then lets the shared callback handle the
            // error.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                refreshHelper.loadingMore = false;
                setLoaded(requestedFirstNodeId, requestedSecondNodeId, false);
                super.onError(ex, isOnCallback);
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }
        });

    }

    private void setPendingFlag(String nodeId1, String nodeId2, boolean pendingFlag) {
        pendingFlags.put(nodeId1 + nodeId2, pendingFlag);
    }

    /**
     * A pair never marked counts as not in flight.
     */
    private boolean isLoaded(String nodeId1, String nodeId2) {
        if (loadedFlags.containsKey(nodeId1 + nodeId2)) {
            return loadedFlags.get(nodeId1 + nodeId2);
        }
        return false;
    }

    private void setLoaded(String nodeId1, String nodeId2, boolean loadedFlag) {
        loadedFlags.put(nodeId1 + nodeId2, loadedFlag);
    }

    private void putSubTitles(String nodeId, ArrayList<AllClassTitleModel> subTitles) {
        subTitlesByNodeId.put(nodeId, subTitles);
    }

    /**
     * Example: with cached sub-folders ["31", "32"], position 0 gives "31" and position 2 gives
     * null.
     */
    private String getNodeIdAt(String firstNodeId, int position) {
        if (!subTitlesByNodeId.containsKey(firstNodeId)) {
            return null;
        }
        // a first-level folder may have no second-level folders
        if (subTitlesByNodeId.get(firstNodeId).size() <= position) {
            return null;
        }
        return subTitlesByNodeId.get(firstNodeId).get(position).nodeid;
    }

    /**
     * Builds a new list of old then new items, so 10 cached plus 10 answered store 20; classDatas
     * itself is not stored.
     */
    private void appendDatas(String nodeId1, String nodeId2, List<AllClassDatasModel> datas) {
        List<AllClassDatasModel> cached = Lists.newArrayList();
        List<AllClassDatasModel> old = getDatas(nodeId1, nodeId2);
        if (old != null) {
            cached.addAll(old);
        }
        cached.addAll(datas);
        this.datasByKey.put(nodeId1 + nodeId2, cached);
    }

    /**
     * null only for a pair never stored; a stored null comes back as an empty list.
     */
    private List<AllClassDatasModel> getDatas(String nodeId1, String nodeId2) {
        if (!this.datasByKey.containsKey(nodeId1 + nodeId2)) {
            return null;
        }
        return this.datasByKey.get(nodeId1 + nodeId2) == null ? Lists.<AllClassDatasModel>newArrayList()
                : this.datasByKey.get(nodeId1 + nodeId2);
    }

    /**
     * The outer view goes EMPTY only when items and both folder levels are all empty. Otherwise
     * each folder row is shown or hidden by its own contents, and the current ids are highlighted;
     * in each loop the last match wins.
     */
    private void renderResponse() {
        subTypeLayout.setSubViewClickEnable(true);
        if (classDatas.isEmpty() && firstLevelFolders.isEmpty() && secondLevelFolders.isEmpty()) {
            mainStateView.setViewState(MultiStateView.ViewState.EMPTY);
        } else {
            if (!firstLevelFolders.isEmpty()) {
                folderList.setVisibility(View.VISIBLE);
                folderAdapter.setItems(firstLevelFolders);
            } else {
                folderList.setVisibility(View.GONE);
            }
            if (!secondLevelFolders.isEmpty()) {
                showSubTypes(secondLevelFolders);
                subTypeLayout.setVisibility(View.VISIBLE);
            } else {
                subTypeLayout.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmptyOrNull(firstNodeId)) {
                for (int i = 0; i < firstLevelFolders.size(); i++) {
                    if (firstNodeId.equals(firstLevelFolders.get(i).nodeid)) {
                        folderAdapter.setSelectedIndex(i);
                    }
                }
            }
            if (!StringUtils.isEmptyOrNull(secondNodeId)) {
                // At this point secondNodeId may still be "0", since onResponseLoaded adopts the
                // answered t2 only after rendering.
                if (secondNodeId.equals("0")) {
                    subTypeLayout.setSelection(0);
                } else {
                    for (int i = 0; i < secondLevelFolders.size(); i++) {
                        if (secondNodeId.equals(secondLevelFolders.get(i).nodeid)) {
                            subTypeLayout.setSelection(i);
                        }
                    }
                }
            }
            mainStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    /**
     * Example: a "0"/"0" request answered with t1 "7", t2 "12" selects 7/12 and shows the items;
     * if another folder was tapped meanwhile, the ids differ and the items are only cached.
     */
    private void onResponseLoaded(String nodeId1, String nodeId2) {
        appendDatas(nodeId1, nodeId2, classDatas);
        if (firstNodeId.equals("0")) {
            firstNodeId = nodeId1;
        }
        if (secondNodeId.equals("0")) {
            secondNodeId = nodeId2;
        }
        if (firstNodeId.equals(nodeId1) && secondNodeId.equals(nodeId2)) {
            if (classDatas != null && classDatas.size() != 0) {
                dataAdapter.appendItems(classDatas);
                resetRefreshState();
                dataStateView.setViewState(MultiStateView.ViewState.CONTENT);
            } else {
                // An empty answer shows EMPTY only when nothing is listed; otherwise just the
                // load-more footer is turned off.
                if (dataAdapter.getItems().size() == 0) {
                    dataStateView.setViewState(MultiStateView.ViewState.EMPTY);
                } else {
                    refreshHelper.setLoadMoreEnabled(false);
                    dataAdapter.setShowLoadMore(false);
                }
            }
        }
    }


    /**
     * EventBus delivers this on the main thread by method name. Any IntBox clears every cache and
     * reloads from the server's default folders.
     */
    public void onEventMainThread(IntBox eventBus) {
        clearAllCaches();
        // the old level's folder ids mean nothing on the new level's list
        firstNodeId = "0";
        secondNodeId = "0";
        mainStateView.setViewState(MultiStateView.ViewState.LOADING);
        loadData(LoadType.LOADFIRST);
    }

    private void clearAllCaches() {
        this.pendingFlags.clear();
        this.loadedFlags.clear();
        this.subTitlesByNodeId.clear();
        this.datasByKey.clear();
        classDatas.clear();
        this.dataAdapter.clear();
    }

    /**
     * Implemented by the host activity. initViews loads on its own only when
     * StringUtils.isEmptyOrNull accepts the id, while onResume applies any non-null id.
     */
    public interface CategoryIdProvider {
        String getCategoryId();
    }
}
