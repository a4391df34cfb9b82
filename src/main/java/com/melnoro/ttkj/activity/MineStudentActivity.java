/*
 * Shows the signed-in teacher's students in a pull-to-refresh list, fetched ten at a time from
 * "teacher/lst" with the account token. initData builds the list and its listeners, then
 * loadStudents checks the network and requestStudents posts one page. parseStudents turns the JSON
 * array into items, fills or extends the adapter and posts a code to messageHandler, which
 * switches the MultiStateView between content, error and empty. startIndex, students and two busy
 * flags (this class's loadingMore and refreshHelper.loadingMore) are shared by the callbacks, and
 * every request callback clears both flags so the next refresh or load-more can start.
 */
package com.melnoro.ttkj.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.MineStudentAdapter2;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.TeacherStudentsResponse;
import com.melnoro.ttkj.utils.LoadType;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnItemClickListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnLoadMoreListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnRefreshListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的学生
 */

public class MineStudentActivity extends BaseActivity {
    @ViewInject(R.id.tv_activity_teacher_students_count)
    private TextView studentCountText;

    /**
     * Shows the total from the adapter's items rather than from students, which requestStudents
     * clears and refills with only the latest page; it is called only from message 0, after a
     * successful load.
     */
    private void updateStudentCount() {
        if (students != null) {
            studentCountText.setText("一共" + studentAdapter.getItems().size() + "位学生");
        }
    }

    @ViewInject(R.id.activity_mine_students_refresh)
    private RecycleViewCommonRefresh refreshView;
    private RecycleViewRefreshHelper refreshHelper;
    /**
     * A separate list handed to the adapter on a first-page load, so clearing students at the next
     * request does not empty the list given to setItems.
     */
    private ArrayList<TeacherStudentsResponse> savedStudents; // 首次加载的学生列表
    /**
     * Offset sent as "start": reset to 0 on a first load and advanced by the number of parsed
     * items, e.g. 0, then 10, then 14 after pages of 10 and 4.
     */
    private int startIndex; // 请求的起始位置
    /**
     * Size of students when a load-more fires, used to tell whether the last page was full.
     */
    private int currentCount; // 当前页学生个数
    /**
     * Holds only the page being requested or just parsed; it is cleared at the start of each
     * request.
     */
    private ArrayList<TeacherStudentsResponse> students = new ArrayList<>();
    /**
     * Set by onRefresh and checked by onLoadMore so a load-more is not started while a refresh is
     * running.
     */
    private boolean loadingMore = false;
    /**
     * Cleared by updateLoadState when a page returns fewer than 10 items, and set back to true on
     * each first-page load.
     */
    private boolean hasMore = true; // 是否有更多数据，默认是有的

    @ViewInject(R.id.multiStateView)
    MultiStateView multiStateView;


    @Override
    protected int getLayoutId() {
        // Status bar styling is applied here, before the layout id is returned.
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_mine_student;
    }

    @Override
    protected void initTitleBar2() {
        setTitle("我的学生");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        initRecyclerView();
        // refreshHelper and studentAdapter must exist before the first load, because parseStudents
        // and the request callbacks use them.
        loadStudents(LoadType.LOADFIRST);
    }

    /**
     * Offline, no request is made: the error view is shown through message 5 and the spinner
     * stopped, so its retry button is the way back. A first load resets the offset and hasMore so
     * paging starts over; a load-more keeps startIndex where the last page left it.
     */
    private void loadStudents(final LoadType loadType) {
        boolean isConnected = AppContext.getInstance().getNetworkManager().isConnected(MineStudentActivity.this);
        if (!isConnected) {
            loadingMore = false;
            messageHandler.sendEmptyMessage(5);
            refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
        } else {
            if (loadType == LoadType.LOADFIRST) {
                startIndex = 0;
                if (!hasMore) {
                    hasMore = true; // 重新设置为有更多数据
                }
            }
            requestStudents();
        }
    }

    /**
     * Posts one page of 10 starting at startIndex; the body is parsed as a JSON array string, and
     * a null body or a request error shows the error view through message 1.
     */
    private void requestStudents() {
        // Cleared so students holds only this request's page; onLoadMore relies on that size.
        students.clear();
        String url = "teacher/lst";
        BaseNetParams params = new BaseNetParams(url);
        params.addBodyParameter("token", AppContext.getInstance().getAccountManager().getAccount().getToken());
        params.addBodyParameter("start", String.valueOf(startIndex));
        params.addBodyParameter("len", String.valueOf(10));
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // 停止加载
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                // Both busy flags are cleared before parsing so a new refresh or load-more can be
                // accepted.
                refreshHelper.loadingMore = false;
                loadingMore = false;
                if (result == null) {
                    messageHandler.sendEmptyMessage(1);
                } else {
                    parseStudents(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                refreshHelper.loadingMore = false;
                loadingMore = false;
                messageHandler.sendEmptyMessage(1);
            }

            // onFinished and onCancelled repeat the cleanup so the spinner and flags are reset
            // however the request ends.
            @Override
            public void onFinished() {
                super.onFinished();
                // 停止加载
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                refreshHelper.loadingMore = false;
                loadingMore = false;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                // 停止加载
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                refreshHelper.loadingMore = false;
                loadingMore = false;
            }
        });
    }

    /**
     * Builds one item per array element from "iamge" and "name"; optString gives an empty string
     * for a missing key. Malformed JSON leads to the empty view, not the error view.
     */
    private void parseStudents(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            // An empty array on the first page means no students at all; on a later page it only
            // marks the end, so the shown items stay and paging is turned off.
            if (jsonArray.length() == 0) {
                if (startIndex == 0) {
                    messageHandler.sendEmptyMessage(8);
                } else {
                    refreshHelper.setLoadMoreEnabled(false);
                    studentAdapter.setHasMoreData(false);
                }
            } else {
                // 获取到的数据
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    TeacherStudentsResponse response = new TeacherStudentsResponse();
                    response.setIamge(json.optString("iamge"));
                    response.setName(json.optString("name"));
                    students.add(response);
                }

                // A first page replaces the adapter's items; later pages are appended to them.
                if (startIndex == 0) {
                    savedStudents = new ArrayList<>();
                    savedStudents.addAll(students);
                    studentAdapter.setItems(savedStudents);
                } else {
                    studentAdapter.appendItems(students);
                }

                // Advances by what arrived, not by 10: start 10 plus 4 items gives 14.
                startIndex += students.size();

                // 更新加载状态
                updateLoadState(students);

                // Decided from the adapter's total rather than from this page alone.
                if (studentAdapter.getItems().size() < 1) {
                    messageHandler.sendEmptyMessage(8);
                } else {
                    messageHandler.sendEmptyMessage(0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            messageHandler.sendEmptyMessage(8);
        }
    }

    /**
     * 更新加载状态
     */
    private void updateLoadState(ArrayList<TeacherStudentsResponse> students) {
        // A page shorter than 10 means no more data: 4 items turns paging off and hides the
        // load-more footer. This branch is taken only while hasMore is still true; otherwise, and
        // for a full page of 10, load-more is enabled and shown.
        if (hasMore && students.size() < 10) { // 没有更多数据了，把更多设置为false
            hasMore = false;
            refreshHelper.setLoadMoreEnabled(false);
            studentAdapter.setHasMoreData(false);
            studentAdapter.setShowLoadMore(false);
        } else { // 含有更多数据
            // 打开加载更多
            refreshHelper.setLoadMoreEnabled(true);
            studentAdapter.setHasMoreData(true);
            studentAdapter.setShowLoadMore(true);
        }
    }

    private RecyclerView recyclerView;
    private MineStudentAdapter2 studentAdapter;

    /**
     * Maps message codes to the UI: 0 shows content and the count, 1, 3, 4 and 5 show the error
     * view, 8 shows the empty view with the no_student text.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 加载成功
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    updateStudentCount(); // 更新学生个数
                    break;
                case 1:
                case 3:
                case 4:
                case 5: // 无网
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    View errorView = multiStateView.getView(MultiStateView.ViewState.ERROR);
                    View retryButton = errorView.findViewById(R.id.textView);
                    // Retry goes back to the loading state and reloads from offset 0; the listener
                    // is set anew on each error, replacing the previous one.
                    retryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 重试一次
                            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadStudents(LoadType.LOADFIRST);
                        }
                    });
                    break;
                case 8:// 没有学生
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    TextView noTextMessge = (TextView) multiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_message);
                    noTextMessge.setText(getResources().getString(R.string.no_student));
                    break;
            }
        }
    };

    // 初始化RecyclerView
    private void initRecyclerView() {
        // The helper wires the pull-down and load-more callbacks into refreshView; init() must run
        // before getRecyclerView is used below.
        refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(this), new OnRefreshListener() {
            @Override
            public void onRefresh() { // 下拉刷新
                // Marks a refresh as running, then reloads only if the helper is not mid
                // load-more; otherwise the pull is dropped and the spinner stopped.
                loadingMore = true;
                if (!refreshHelper.loadingMore) {
                    loadStudents(LoadType.LOADFIRST);
                } else {
                    loadingMore = false;
                    refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                }
            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int loadedPageIndex) {// 上拉加载更多
                // students holds only the last page, so fewer than 10 means it was the final one:
                // a last page of 7 turns load-more off without a request.
                currentCount = students.size();
                if (currentCount < 10) {// 当前返回的学生个数小于分页的个数 没有更多数据
                    refreshHelper.setLoadMoreEnabled(false);
                    studentAdapter.setHasMoreData(false);
                    refreshHelper.loadingMore = false;
                } else {
                    // A running refresh blocks the load-more, and the helper's flag is reset so it
                    // can ask again later.
                    if (!loadingMore) {
                        loadStudents(LoadType.LOADMORE);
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
        // The adapter starts from students, which is empty here; the first successful page
        // replaces its items through setItems.
        studentAdapter = new MineStudentAdapter2(students, context);
        studentAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // A tap only records its position; nothing else happens.
                selectedPosition = position;
            }
        });
        recyclerView.setAdapter(studentAdapter);
        refreshHelper.setAdapter(studentAdapter);
    }

    /**
     * -1 means no row has been tapped yet.
     */
    private int selectedPosition = -1;

}
