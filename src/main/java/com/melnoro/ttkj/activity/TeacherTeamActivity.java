/*
 * Shows the teacher team screen: it fetches the team for the currently selected level and renders
 * up to three card sections, each added only when its list is non-empty. Network callbacks and
 * timers post message codes to the handler, which renders, switches between loading, content and
 * error, and ends the pull refresh on the main thread. initData shows loading, then starts the
 * first request or shows the error view when offline, and sets up pull-to-refresh and the error
 * view's retry.
 */
package com.melnoro.ttkj.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.TeacherPackageAdapter;
import com.melnoro.ttkj.adapter.TeacherTeamAdapter;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.config.StoragePaths;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.TeacherTeamResponse;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.utils.ViewUtils;
import com.melnoro.ttkj.widget.CourseCardView;
import com.melnoro.ttkj.widget.CustomScrollView;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.pullrefresh.PullToRefreshBase;
import com.melnoro.ttkj.widget.recycleviewrefresh.pullrefresh.PullToRefreshScrollView;
import com.qian.re.android_base.log.L;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 名师团队
 */

public class TeacherTeamActivity extends BaseActivity {
    @ViewInject(R.id.multiStateView)
    MultiStateView multiStateView;
    @ViewInject(R.id.mPullRefreshSrollView)
    PullToRefreshScrollView refreshLayout;
    /**
     * Set by the request callback before message 256 is sent; renderTeam reads it, so it must be
     * assigned before that message is handled.
     */
    public TeacherTeamResponse teamResponse;
    private CourseCardView jpCardView;
    private CourseCardView dsCardView;
    private CourseCardView mxCardView;
    private TeacherTeamAdapter jpAdapter;
    private TeacherTeamAdapter dsAdapter;
    private TeacherPackageAdapter mxAdapter;
    @ViewInject(R.id.mLin_teacher)
    private LinearLayout teacherContainer;
    /**
     * Codes: 256 renders and shows content, 257 shows the error view, 258 shows loading, 259 and
     * 260 only end the pull refresh.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 256:
                    renderTeam();
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    refreshLayout.onRefreshComplete();
                    break;
                case 257:
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    refreshLayout.onRefreshComplete();
                    break;
                case 258:
                    multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    break;
                case 259:
                    refreshLayout.onRefreshComplete();
                    break;
                case 260:
                    refreshLayout.onRefreshComplete();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // Status bar styling is applied while the base class asks for the layout id.
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_teacher_team;
    }

    @Override
    protected void initTitleBar2() {
        setTitle("名师团队");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        // Loading is shown through the handler before the connectivity check, so it runs after
        // initData returns.
        handler.sendEmptyMessage(258);
        if (AppContext.getInstance().getNetworkManager().isConnected(context)) {
            requestTeamData();
        } else {
            ViewUtils.showToastRes(context, R.string.no_net);
            handler.sendEmptyMessage(257);
        }
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnPullRefreshListener<CustomScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
                // 网络异常
                if (!AppContext.getInstance().getNetworkManager().isConnected(context)) {
                    // When offline, a one-shot timer ends the refresh animation after 500 ms
                    // through the handler and then cancels itself; the request below is still
                    // sent.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(259);
                            timer.cancel();
                        }
                    }, 500);
                }
                requestTeamData();
            }
        });
        // Online, a retry shows loading and requests again; offline, the error view comes back
        // after 500 ms, so the loading view flashes briefly.
        multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                if (AppContext.getInstance().getNetworkManager().isConnected(context)) {
                    handler.sendEmptyMessage(258);
                    requestTeamData();
                } else {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(257);
                        }
                    }, 500);

                }
            }
        });
    }

    private void renderTeam() {
        // Removing old sections first makes a refresh rebuild the list rather than add duplicate
        // cards.
        teacherContainer.removeAllViews();

        // JPJS, DSTD and MXGW must be non-null; an empty list just omits its section.
        if (teamResponse.JPJS.size() > 0) {
            jpCardView = new CourseCardView(this);
            jpAdapter = new TeacherTeamAdapter(teamResponse.JPJS, this, null);
            jpCardView.setCourseListAdapter(jpAdapter);
            jpCardView.setGradViewColumns(2);
            jpCardView.setCourseTitle("金牌讲师");
            jpCardView.setMoreTitleShow(false);
            teacherContainer.addView(jpCardView);
        }
        if (teamResponse.DSTD.size() > 0) {
            dsCardView = new CourseCardView(this);
            // Only tutor-team cards get a click handler; position indexes DSTD and its referid
            // opens the detail screen.
            dsAdapter = new TeacherTeamAdapter(teamResponse.DSTD, this, new CourseCardView.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position, int pageNum) {
                    AppGlobals.JUMPER.gotoTeachersOrInstitutionsDesc(teamResponse.DSTD.get(position).referid)
                            .startActivity(TeacherTeamActivity.this);
                }
            });
            dsCardView.setCourseListAdapter(dsAdapter);
            dsCardView.setGradViewColumns(2);
            dsCardView.setCourseTitle("导师团队");
            dsCardView.setMoreTitleShow(false);
            teacherContainer.addView(dsCardView);
        }

        if (teamResponse.MXGW.size() > 0) {
            mxCardView = new CourseCardView(this);
            mxAdapter = new TeacherPackageAdapter(teamResponse.MXGW, this, null);
            mxCardView.setCourseListAdapter(mxAdapter);
            // Advisor cards use four columns, the other two sections use two.
            mxCardView.setGradViewColumns(4);
            mxCardView.setMoreTitleShow(false);
            mxCardView.setCourseTitle("明星顾问");
            teacherContainer.addView(mxCardView);
        }
        // Sets content and ends the refresh here as well, so the result is the same as handler
        // code 256.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        refreshLayout.onRefreshComplete();
    }

    private void requestTeamData() {
        BaseNetParams netParams = new BaseNetParams("home/star");
        // The class type is chosen from selectedLevel: 0 sends "cy", 1 sends "zj", any other
        // value, negative included, sends "cj".
        if (StoragePaths.selectedLevel == 0) {
            netParams.addBodyParameter("classType", "cy");
        } else if (StoragePaths.selectedLevel == 1) {
            netParams.addBodyParameter("classType", "zj");
        } else {
            netParams.addBodyParameter("classType", "cj");
        }
        L.e("teamnetParams = %s", netParams.toString());
        // Success stores the parsed response and posts 256; an error posts 257, so all view
        // changes happen in the handler.
        x.http().post(netParams, new NetCommonCallBack<TeacherTeamResponse>() {
            @Override
            public void onSuccess(TeacherTeamResponse response) {
                teamResponse = response;
                handler.sendEmptyMessage(256);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                handler.sendEmptyMessage(257);
            }
        });
    }
}
