/*
 * Shows one teacher's courses for a course type chosen from a horizontal strip, in a
 * pull-to-refresh list that pages ten items at a time. initData reads the type list, optional
 * package data and teacher id from the launching intent, wires the list, the type strip and item
 * clicks, then starts the first load. loadData checks connectivity and resets paging for a first
 * load, then requestClassList posts the request. Its callback replaces or appends items, advances
 * pageStart and calls updateLoadState. The state view is switched by message codes posted to the
 * handler, and the two loadingMore flags keep a pull refresh and a load-more from running
 * together.
 */
package com.melnoro.ttkj.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.QuestionTypeAdapter;
import com.melnoro.ttkj.adapter.TeacherCourseAdapter;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.callback.RefreshListener;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.modle.ClassTypeModel;
import com.melnoro.ttkj.modle.TeacherClassListModel;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.PackageDetailsReaponse;
import com.melnoro.ttkj.network.response.TeacherClassListResponse;
import com.melnoro.ttkj.utils.EventTracker;
import com.melnoro.ttkj.utils.LoadType;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.widget.HorizontalListView;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnItemClickListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnLoadMoreListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnRefreshListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 教师更多课程
 */

public class TeacherMoreClassActivity extends BaseActivity implements RefreshListener {
    @ViewInject(R.id.multiStateView)
    MultiStateView multiStateView;
    QuestionTypeAdapter typeAdapter;
    TeacherCourseAdapter classAdapter;
    @ViewInject(R.id.custom_recycleview_layout)
    RecycleViewCommonRefresh refreshView;
    private RecycleViewRefreshHelper refreshHelper;
    private RecyclerView recyclerView;
    @ViewInject(R.id.type_hlist)
    HorizontalListView typeListView;
    /**
     * Holds the first page handed to the adapter; later pages go in through
     * classAdapter.appendItems, so the adapter's items, not this list, are the full shown list.
     */
    private ArrayList<TeacherClassListModel> allClassList;
    /**
     * When present, this is forwarded to the video player and makes onRefresh close the screen
     * instead of reloading.
     */
    private PackageDetailsReaponse packageData;
    /**
     * 分页开始条数
     */
    private int pageStart = 0;
    /**
     * 当前课程list大小
     */
    private int listSize = 0;
    /**
     * 选中的课程位置
     */
    private int selectedIndex = -1;
    /**
     * 是否为首页加载
     */
    private boolean hasMore = true;
    /**
     * 是否正在刷新
     */
    private boolean loadingMore = false;
    /**
     * Holds only the most recent page from the server, not everything shown; onLoadMore judges
     * whether more pages exist from its size.
     */
    private ArrayList<TeacherClassListModel> classList = new ArrayList<>();
    private ArrayList<ClassTypeModel> classTypes = new ArrayList<>();
    /**
     * Index into classTypes; the request callback compares against it to drop responses for a type
     * no longer selected.
     */
    private int selectedTypeIndex = 0;
    /**
     * Message codes: 0 shows content, 1, 3, 4 and 5 show the error view with a retry, 8 shows the
     * empty view; any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    // The retry listener is set again each time the error view is shown; a tap
                    // restarts from the first page in the loading state.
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
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_more_class;
    }

    @Override
    protected void initTitleBar2() {
        setTitle("他的课程");
        setLeftImageVisible(true);
        StatusBarUtil.setStatusBar(this);
    }

    @Override
    protected void initData() {
        // 课程分类
        classTypes = (ArrayList<ClassTypeModel>) getIntent().getSerializableExtra("class_type");
        packageData = (PackageDetailsReaponse) getIntent().getSerializableExtra("class_package_data");
        // classTypes must be non-null and non-empty here, since get(0) is read before anything
        // else.
        L.e("CLASS_TYPE = %s", classTypes.get(0).teachtypeId + "   " + classTypes.get(0).teachtype);
        // Finds the type whose id equals the class_type_index extra, compared as integers so "03"
        // matches "3"; both must parse as integers. If none matches, selectedTypeIndex stays 0.
        for (int i = 0; i < classTypes.size(); i++) {
            if (Integer.valueOf(classTypes.get(i).teachtypeId).equals(
                    Integer.valueOf(getIntent().getStringExtra("class_type_index")))) {
                selectedTypeIndex = i;
                break;
            }
        }
        L.e("CLASS_TYPE = %s", classTypes.get(selectedTypeIndex).teachtypeId
                + "   " + classTypes.get(selectedTypeIndex).teachtype);
        refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(this), new OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Set before the check so that onLoadMore skips its request while this refresh is
                // in flight.
                loadingMore = true;
                // If the helper is already loading more, the pull is ended at once without a
                // request.
                if (!refreshHelper.loadingMore) {
                    loadData(LoadType.LOADFIRST);
                } else {
                    loadingMore = false;
                    refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                }
            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // With a last page of, say, 7 items (under 10), paging is switched off and nothing
                // is sent; with 10 the next page loads unless a refresh holds loadingMore.
                listSize = classList.size();
                if (listSize < 10) {
                    refreshHelper.setLoadMoreEnabled(false);
                    classAdapter.setHasMoreData(false);
                    refreshHelper.loadingMore = false;
                } else {
                    if (!loadingMore) {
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
        recyclerView.setNestedScrollingEnabled(false);
        // The teacher name shown by the adapter comes from the first type entry.
        classAdapter = new TeacherCourseAdapter(classList, classTypes.get(0).teachername, context);
        typeAdapter = new QuestionTypeAdapter(classTypes, context, selectedTypeIndex);
        // Switching type resets the offset and hasMore, then requests directly, without the
        // connectivity check that loadData does.
        typeAdapter.setOnTypeSelectedListener(new QuestionTypeAdapter.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(int i) {
                typeAdapter.setSelectedIndex(i);
                selectedTypeIndex = i;
                typeAdapter.notifyDataSetChanged();
                pageStart = 0;
                if (!hasMore)
                    hasMore = true;
                requestClassList(selectedTypeIndex);
            }
        });
        classAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object itemData, int position) {
                // position indexes the adapter's items, which span every page loaded so far.
                selectedIndex = position;
                ArrayList<TeacherClassListModel> dataList =
                        (ArrayList<TeacherClassListModel>) classAdapter.getItems();
                // The package data is passed to the player only when the screen was opened with
                // it.
                if (packageData != null) {
                    AppGlobals.JUMPER.gotoVDVideoPlay(dataList.get(position).nodeid,
                            dataList.get(position).image, "0", 1,
                            getIntent().getStringExtra("teacher_id"), packageData)
                            .startActivity(TeacherMoreClassActivity.this);
                } else {
                    AppGlobals.JUMPER.gotoVDVideoPlay(dataList.get(position).nodeid,
                            dataList.get(position).image, "0", 1,
                            getIntent().getStringExtra("teacher_id"))
                            .startActivity(TeacherMoreClassActivity.this);
                }
                EventTracker.trackEvent(TeacherMoreClassActivity.this, "B_video_click", "pass");
            }
        });
        recyclerView.setAdapter(classAdapter);
        refreshHelper.setAdapter(classAdapter);
        typeListView.setAdapter(typeAdapter);
        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        loadData(LoadType.LOADFIRST);
    }

    /**
     * When offline, no request is sent: the error view is shown and any pull refresh is ended.
     */
    private void loadData(LoadType loadType) {
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            loadingMore = false;
            handler.sendEmptyMessage(1);
            refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
        } else {
            if (loadType == LoadType.LOADFIRST) {
                pageStart = 0;
                if (!hasMore)
                    hasMore = true;
            }
            requestClassList(selectedTypeIndex);
        }

    }

    /**
     * 请求课程数据
     */
    private void requestClassList(int typeIndex) {
        // The request asks for 10 items starting at pageStart for this teacher and the type at
        // typeIndex.
        classList.clear();
        BaseNetParams netParams = new BaseNetParams("introduce/lstUnit");
        netParams.addBodyParameter("teacherId", getIntent().getStringExtra("teacher_id"));
        netParams.addBodyParameter("teachType", classTypes.get(typeIndex).teachtypeId);
        netParams.addBodyParameter("start", pageStart + "");
        netParams.addBodyParameter("len", String.valueOf(10));
        // Captured so the callback can tell whether the type changed while the request was in
        // flight.
        final int requestTypeIndex = typeIndex;
        pendingRequest = x.http().post(netParams, new NetCommonCallBack<TeacherClassListResponse>() {
            @Override
            public void onSuccess(TeacherClassListResponse response) {
                // For example, switching from type 0 to type 2 before type 0 answers makes that
                // answer be ignored here; onFinished still resets the loading flags.
                if (requestTypeIndex != selectedTypeIndex) {
                    return;
                }
                refreshHelper.loadingMore = false;
                loadingMore = false;
                L.e("response_test:%s", response.toString());
                if (response.checkSuccess()) {
                    // An empty result on the first page shows the empty view; on a later page it
                    // only ends paging.
                    if (response.lstclass == null || response.lstclass.size() < 1) {
                        if (pageStart == 0) {
                            L.e("show_empty:%s", "true");
                            //当前没有课程
                            handler.sendEmptyMessage(8);
                        } else {
                            classAdapter.setHasMoreData(false);
                            refreshHelper.setLoadMoreEnabled(false);
                        }
                    } else {
                        classList = response.lstclass;

                        // A first page gives the adapter a fresh list; later pages are appended to
                        // what is shown.
                        if (pageStart == 0) {
                            allClassList = new ArrayList<>();
                            allClassList.addAll(classList);
                            classAdapter.setItems(allClassList);
                        } else {
                            classAdapter.appendItems(classList);
                        }
                        // The offset grows by the count received: after pages of 10 and 10 the
                        // next request starts at 20.
                        pageStart = pageStart + classList.size();
                        updateLoadState(classList);
                        if (classAdapter.getItems().size() < 1) {
                            handler.sendEmptyMessage(8);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                } else {
                    // 请求失败
                    handler.sendEmptyMessage(1);
                }
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                refreshHelper.loadingMore = false;
                loadingMore = false;
                // A failed first page shows the error view; a failed later page keeps the items
                // shown and stops paging.
                if (pageStart == 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    classAdapter.setHasMoreData(false);
                    refreshHelper.setLoadMoreEnabled(false);
                }
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the flags and the refresh indicator are
                // reset even when a stale response returned early.
                refreshHelper.loadingMore = false;
                loadingMore = false;
                super.onFinished();
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                refreshHelper.loadingMore = false;
                loadingMore = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }
        });
    }


    /**
     * The short-page check runs only while hasMore is true, which a first-page load or type switch
     * sets. A short page clears hasMore and ends paging; a full page keeps it set.
     */
    private void updateLoadState(ArrayList<TeacherClassListModel> classLists) {
        // When hasMore is already false, every page, short ones included, takes the else branch
        // and turns load-more back on.
        if (hasMore && classLists.size() < 10) {
            hasMore = false;
            refreshHelper.setLoadMoreEnabled(false);
            classAdapter.setHasMoreData(false);
            classAdapter.setShowLoadMore(false);
        } else {
            refreshHelper.setLoadMoreEnabled(true);
            classAdapter.setHasMoreData(true);
            classAdapter.setShowLoadMore(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * With package data the screen closes; otherwise the list reloads from the first page.
     */
    @Override
    public void onRefresh() {
        if (packageData != null) {
            finish();
        } else {
            loadData(LoadType.LOADFIRST);
        }
    }
}
