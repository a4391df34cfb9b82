/*
 * Shows the live-course screen: four course cards are built into a container, and a network
 * request's outcome is turned into messages for messageHandler, which switches the MultiStateView
 * between content and error and closes the pull-to-refresh. A pull starts requestData together
 * with a background timeout thread. The thread and the handler share timeoutThread: clearing it
 * when a result arrives both ends the thread's loop and makes any late timeout message be ignored.
 * Without a connection, the first load shows the error state and a pull simply closes after 500
 * ms. initCourseCards must run before any result arrives, because a success focuses the
 * container's first child.
 */
package com.melnoro.ttkj.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.utils.ViewUtils;
import com.melnoro.ttkj.widget.CourseCardView;
import com.melnoro.ttkj.widget.CustomScrollView;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.pullrefresh.PullToRefreshBase;
import com.melnoro.ttkj.widget.recycleviewrefresh.pullrefresh.PullToRefreshScrollView;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 直播课
 */

public class LivingBroadCastActivity extends BaseActivity {

    @ViewInject(R.id.mPullRefreshSrollView)
    PullToRefreshScrollView refreshScrollView;
    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;
    @ViewInject(R.id.mLin_card_shell)
    private LinearLayout cardContainer;
    private CourseCardView todayCard,previewCard,replayCard,liveCard;
    private boolean isRefreshing = false;
    private boolean isContentLoaded = false;
    /**
     * Number of 500 ms sleeps the timeout thread takes before it reports a timeout.
     */
    private final int maxWaitTicks = 30;
    /**
     * Identity of the one timeout thread allowed to report. It is volatile because the handler
     * nulls or replaces it on the main thread while the polling thread reads it in its loop.
     */
    private volatile Thread timeoutThread;

    @Override
    protected int getLayoutId() {
        // Sets the status bar style as a side effect of supplying the layout.
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_living_broadcast;
    }

    @Override
    protected void initTitleBar2() {
        setTitle("直播课");
        setLeftImageVisible(true);
    }

    /**
     * Each check of this takes the no-cache path: the first load always requests, every failure
     * shows the error view, and the cache branches in requestData do nothing.
     */
    private boolean hasCachedContent() {
        return false;
    }

    /**
     * hasCachedContent() always returns false, so a timeout always ends in the error state. Each
     * call starts a new polling thread with its own count; only the newest one can post a timeout.
     * 30 ticks of 500 ms is about 15 s before message 4 is posted.
     */
    private void startTimeoutCounter() {
        timeoutThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int ticks = 0;
                // The loop stops early once the handler nulls timeoutThread or a newer pull
                // replaces it; the thread then exits without posting anything.
                while (ticks < maxWaitTicks && timeoutThread == Thread.currentThread()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupt does not end the wait; the tick is still counted.
                        e.printStackTrace();
                    }
                    ticks++;
                }
                // Ownership is checked again because the thread may have been cleared or replaced
                // during the last sleep.
                if (ticks == maxWaitTicks && timeoutThread == Thread.currentThread()) {
                    // The thread itself is the payload, so the handler can tell a current timeout
                    // from a stale one.
                    messageHandler.obtainMessage(4, Thread.currentThread()).sendToTarget();
                }
            }
        });
        timeoutThread.start();
    }

    @Override
    protected void initData() {
        //设置CardView样本
        initCourseCards();
        //首次进入加载数据
        if (!hasCachedContent()) {
            // Runs even with no network; requestData then does nothing, and the check below shows
            // the error.
            requestData();
        }
        //无网络状态之间提示
        if (!AppContext.getInstance().getNetworkManager().isConnected(context)) {
            ViewUtils.showToastRes(context, R.string.no_net);
            // Message 1 drops any timeout, shows the error view and closes the refresh header.
            messageHandler.sendEmptyMessage(1);

        }
        // 设置下拉刷新的listener
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnPullRefreshListener<CustomScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
                //判断网络状态，调用请求数据接口
                if (!AppContext.getInstance().getNetworkManager()
                        .isConnected(LivingBroadCastActivity.this.context)) {
                    //没有网络状态关闭下拉刷新
                    final Timer timer = new Timer();
                    // No request is made here; after 500 ms, message 3 only closes the refresh
                    // header. The post goes through messageHandler because the TimerTask runs on
                    // the Timer's own thread. The timer is cancelled so that thread ends.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // 发一个空的message
                            messageHandler.sendEmptyMessage(3);
                            timer.cancel();
                        }
                    }, 500);
                } else {
                    //修改刷新状态
                    isRefreshing = true;
                    //开始倒计时
                    startTimeoutCounter();
                    // Started after the timeout counter, so even a fast answer finds the new
                    // thread in timeoutThread and clears it.
                    requestData();
                }
            }
        });
    }

    /**
     * Created with the activity on the main thread, so every case runs there. The codes are: 0
     * request succeeded, 1 request failed or no network, 3 close the refresh header only, 4
     * timeout from the polling thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    // Nulling timeoutThread stops a running timeout thread and makes case 4 drop
                    // any timeout already queued.
                    timeoutThread = null;
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    refreshScrollView.onRefreshComplete();
                    // Focuses child 0, which is todayCard because of the add order in
                    // initCourseCards; the container must already hold the cards.
                    if (!isContentLoaded && cardContainer != null) {
                        cardContainer.getChildAt(0).setFocusable(true);
                        cardContainer.getChildAt(0).setFocusableInTouchMode(true);
                        cardContainer.getChildAt(0).requestFocus();
                    }
                    break;
                case 1:
                    timeoutThread = null;
                    if (!hasCachedContent()) {
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                    refreshScrollView.onRefreshComplete();
                    break;
                case 3:
                    refreshScrollView.onRefreshComplete();
                    break;
                case 4:
                    // A timeout from a thread that has since been cleared or replaced is ignored.
                    // For example, if pull A's thread posts just as pull B starts a new thread,
                    // obj is A but timeoutThread is B, so nothing changes.
                    if (message.obj != timeoutThread) {
                        break;
                    }
                    refreshScrollView.onRefreshComplete();
                    if (!hasCachedContent()) {
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void requestData() {
        if (AppContext.getInstance().getNetworkManager().isConnected(context)) {
            // Only success or failure matters here; the response body is never read. The
            // cancelable handle is kept in pendingRequest.
            RequestParams params = new RequestParams("https://www.baidu.com");
            pendingRequest = x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String responseEntity) {
                    messageHandler.sendEmptyMessage(0);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    if (hasCachedContent()) {
                    }
                    // Every failure, including a server error, ends in the error view through
                    // message 1.
                    messageHandler.sendEmptyMessage(1);

                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            if (hasCachedContent()) {

            }

        }
    }
    /**
     * 初始化各个CardView并添加到容器中
     */
    public void initCourseCards() {
        todayCard = new CourseCardView(this);
        previewCard = new CourseCardView(this);
        replayCard = new CourseCardView(this);
        liveCard = new CourseCardView(this);

        todayCard.setCourseTitle("今日直播");
        previewCard.setCourseTitle("直播预告");
        replayCard.setCourseTitle("直播回顾");
        liveCard.setCourseTitle("正在直播");

        //首先设置列数
        todayCard.setGradViewColumns(1);
        previewCard.setGradViewColumns(1);
        replayCard.setGradViewColumns(1);
        liveCard.setGradViewColumns(1);

        //设置更多是否显示
        todayCard.setMoreTitleShow(false);
        previewCard.setMoreTitleShow(true);
        // The preview and replay "more" links open the same screen.
        previewCard.setIMoreClick(new CourseCardView.MoreClickListener() {
            @Override
            public void onMoreClick(View view) {
                AppGlobals.JUMPER.gotoMorePlayBackandTrailer().startActivity(LivingBroadCastActivity.this);
            }
        });
        replayCard.setMoreTitleShow(true);
        replayCard.setIMoreClick(new CourseCardView.MoreClickListener() {
            @Override
            public void onMoreClick(View view) {
                AppGlobals.JUMPER.gotoMorePlayBackandTrailer().startActivity(LivingBroadCastActivity.this);
            }
        });
        replayCard.setSpandView(false);
        liveCard.setMoreTitleShow(false);

        // The add order sets the display order and makes todayCard child 0, the child that handler
        // case 0 focuses.
        cardContainer.addView(todayCard);
        cardContainer.addView(liveCard);
        cardContainer.addView(previewCard);
        cardContainer.addView(replayCard);

    };

    //卡片中的条目回调
    private CourseCardView.ItemClickListener cardClickListener = new CourseCardView.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int FLAG) {
            //根据点击的Item来跳转
            switch (FLAG){
                case 1:
                    AppGlobals.JUMPER.gotoStudioOrder().startActivity(LivingBroadCastActivity.this);
                    break;
                case 4:
                    AppGlobals.JUMPER.gotoStudioPlayBack().startActivity(LivingBroadCastActivity.this);
                    break;
                default:
                    break;
            }
        }
    };
}
