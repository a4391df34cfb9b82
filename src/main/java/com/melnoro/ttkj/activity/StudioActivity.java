/*
 * Plays a live class. A node id read from the intent extra "message_data" is posted to
 * "live/rmsg", and the room that comes back is joined with a Player bound to a video pane and a
 * document pane. In portrait one pane fills a 208dp top slot and the other floats at 185x104dp;
 * the flip buttons swap them, and rotation stretches whichever pane is large. Player callbacks,
 * EventBus events and foreground/background broadcasts drive a PlayNoticeView overlay, while
 * uiHandler turns message codes 0, 1 and 4 into content or error states of the MultiStateView.
 * liveRoom, player and the static isVideoSmall flag are shared across these paths.
 */
package com.melnoro.ttkj.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.common.ServiceType;
import com.gensee.demo.VideoViewScreenOrientions;
import com.gensee.demo.chat.PublicChatManager;
import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.app.AppForeOrBackReceiver;
import com.melnoro.ttkj.error.ApiErrorCode;
import com.melnoro.ttkj.error.RoomErrorCode;
import com.melnoro.ttkj.event.IntHolder;
import com.melnoro.ttkj.event.IntegerHolder;
import com.melnoro.ttkj.event.PackageDetailsHolder;
import com.melnoro.ttkj.fragment.ChatFragment;
import com.melnoro.ttkj.fragment.CourseIntroduceFragment;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.BaseResponse;
import com.melnoro.ttkj.network.response.LiveRoomResponse;
import com.melnoro.ttkj.utils.DialogUtils;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.utils.ViewUtils;
import com.melnoro.ttkj.widget.ConfirmDialog;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.PlayNoticeView;
import com.melnoro.ttkj.widget.ViewPagerWithTabView;
import com.melnoro.ttkj.widget.tabs.TabItems;
import com.melnoro.ttkj.widget.tabs.TabPagerAdapter;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Player callbacks that touch views post their work through runOnUiThread. The other callbacks
 * either do nothing or only log or release the wake lock.
 */
public class StudioActivity extends BaseActivity implements OnPlayListener, ViewPagerWithTabView.OnPageSelectedListener {

    @ViewInject(R.id.activity_live_broad_ViewPagerWithTabView)
    private ViewPagerWithTabView tabViewPager;
    private TabPagerAdapter pagerAdapter;
    private ChatFragment chatFragment;
    private CourseIntroduceFragment teacherFragment;

    @ViewInject(R.id.video_view_Ll)
    RelativeLayout videoViewLayout;
    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;
    @ViewInject(R.id.flip_screen_small_img)
    ImageView flipScreenSmallImg;
    @ViewInject(R.id.gs_videoview)
    GSVideoView videoView;
    @ViewInject(R.id.gs_doc_viewgx)
    GSDocViewGx docView;
    @ViewInject(R.id.video_top_title)
    TextView videoTopTitle;
    @ViewInject(R.id.live_broad_title_layout)
    RelativeLayout liveBroadTitleLayout;

    @ViewInject(R.id.video_title)
    TextView videoTitleView;
    @ViewInject(R.id.video_title_layout)
    LinearLayout videoTitleLayout;
    @ViewInject(R.id.switch_screen)
    ImageView switchScreenImg;
    @ViewInject(R.id.live_broad_fragment_layout)
    LinearLayout liveBroadFragmentLayout;

    @ViewInject(R.id.gs_doc_view_layout)
    RelativeLayout docViewLayout;
    @ViewInject(R.id.doc_flip_screen_img)
    ImageView docFlipScreenImg;
    @ViewInject(R.id.close_doc_view)
    ImageView closeDocViewImg;
    @ViewInject(R.id.live_back_image)
    ImageView liveBackImg;
    @ViewInject(R.id.doc_splash_img)
    ImageView docSplashImg;
    @ViewInject(R.id.play_notice_view)
    PlayNoticeView playNoticeView;
    @ViewInject(R.id.title_flip_screen_small_img)
    ImageView titleFlipScreenSmallImg;

    private View videoContainerView;
    /**
     * Static, but reset to true in initData so each instance starts with the video in the large
     * slot. While true, videoViewLayout holds the full-width top slot and docViewLayout the small
     * floating one. While false, the two are swapped.
     */
    private static Boolean isVideoSmall = true;

    /**
     * Node id of the room to load. It stays empty when the intent has no extras, and initData then
     * shows the error state instead of loading.
     */
    private String messageData = "";
    private Player player;
    private LiveRoomResponse liveRoom;
    /**
     * Passed unchanged into every InitParam that buildInitParam builds.
     */
    private ServiceType serviceType = ServiceType.ST_TRAINING;
    /**
     * Created once and reused. onResume registers it again and attaches a new listener each time,
     * and onDestroy unregisters it.
     */
    private AppForeOrBackReceiver foregroundReceiver;

    /**
     * Rebinds the three back/close buttons to match the pane roles after a swap. The parameter
     * hides the static field but receives its current value. With the video pane large, the doc
     * pane's close button hides the doc pane, and the video pane's back button and the notice
     * view's back button exit. With the doc pane large, the doc pane's button exits and the two
     * video-side buttons hide the video pane.
     */
    private void applyLayoutMode(Boolean isVideoSmall) {
        updateControlIcons(isVideoSmall);
        if (isVideoSmall) {
            closeDocViewImg.setImageResource(R.mipmap.doc_view_close);
            closeDocViewImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDocView();
                }
            });
            liveBackImg.setImageResource(R.drawable.back_bg);
            liveBackImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitStudio();
                }
            });
            playNoticeView.getmBackImg().setImageResource(R.drawable.back_bg);
            playNoticeView.getmBackImg().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitStudio();
                }
            });
        } else {
            closeDocViewImg.setImageResource(R.drawable.back_bg);
            closeDocViewImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitStudio();
                }
            });
            liveBackImg.setImageResource(R.mipmap.doc_view_close);
            liveBackImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideVideoView();
                }
            });
            playNoticeView.getmBackImg().setImageResource(R.mipmap.doc_view_close);
            playNoticeView.getmBackImg().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideVideoView();
                }
            });
        }
    }

    /**
     * Only the visibility changes. The flip button in onClick shows the pane again when both panes
     * are no longer visible.
     */
    private void hideVideoView() {
        videoViewLayout.setVisibility(View.GONE);
    }

    /**
     * player is created in initData, so after initData this check always passes.
     */
    private void hideDocView() {
        if (null != player) {
            docViewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The buttons on the large pane get the true (30dp) variant and those on the floating pane get
     * the false (21dp) variant.
     */
    private void updateControlIcons(boolean isVideoSmall) {
        if (isVideoSmall) {
            setButtonSize(closeDocViewImg, false);
            setButtonSize(liveBackImg, true);
            setButtonSize(playNoticeView.getmBackImg(), true);
        } else {
            setButtonSize(closeDocViewImg, true);
            setButtonSize(liveBackImg, false);
            setButtonSize(playNoticeView.getmBackImg(), false);
        }
    }

    /**
     * The cast requires every view passed here to sit directly in a RelativeLayout; any other
     * parent makes it throw ClassCastException. true gives a 30x30dp box with a 10dp left margin,
     * a 9dp top margin and 5dp padding on all sides. false gives 21x21dp with no margins and 5dp
     * padding only on the left and top.
     */
    private void setButtonSize(View view, boolean isSmallSize) {
        RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (isSmallSize) {
            viewParams.width = DensityUtil.dip2px(30);
            viewParams.height = DensityUtil.dip2px(30);
            viewParams.setMargins(DensityUtil.dip2px(10), DensityUtil.dip2px(9), 0, 0);
            view.setPadding(DensityUtil.dip2px(5), DensityUtil.dip2px(5), DensityUtil.dip2px(5), DensityUtil.dip2px(5));
        } else {
            viewParams.width = DensityUtil.dip2px(21);
            viewParams.height = DensityUtil.dip2px(21);
            viewParams.setMargins(0, 0, 0, 0);
            // Passing 0 as the anchor clears any CENTER_VERTICAL rule the layout file set.
            viewParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            view.setPadding(DensityUtil.dip2px(5), DensityUtil.dip2px(5), 0, 0);
        }
        view.setLayoutParams(viewParams);
    }

    /**
     * Swaps which pane holds the full-width slot and which floats, then flips isVideoSmall. The
     * floating pane is 185x104dp, aligned right and placed below the title row with a top margin
     * of 196 - 135 = 61dp. Clearing the BELOW rule on the pane that grows lets it sit at the top,
     * and the title row is re-anchored below it.
     */
    private void toggleVideoDocLayout() {
        if (isVideoSmall) {
            RelativeLayout.LayoutParams docParams = (RelativeLayout.LayoutParams) docViewLayout.getLayoutParams();
            docParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            docParams.height = DensityUtil.dip2px(208);
            docParams.setMargins(0, 0, 0, 0);
            docParams.addRule(RelativeLayout.BELOW, 0);
            docViewLayout.setLayoutParams(docParams);
            RelativeLayout.LayoutParams topTitleParams = (RelativeLayout.LayoutParams) videoTitleLayout.getLayoutParams();
            topTitleParams.addRule(RelativeLayout.BELOW, R.id.gs_doc_view_layout);
            videoTitleLayout.setLayoutParams(topTitleParams);
            RelativeLayout.LayoutParams chatParams = (RelativeLayout.LayoutParams) liveBroadFragmentLayout.getLayoutParams();
            // The tab content is re-anchored below the title row as well, so that it follows the
            // moved title down or up.
            chatParams.addRule(RelativeLayout.BELOW, R.id.video_title_layout);
            liveBroadFragmentLayout.setLayoutParams(chatParams);
            RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            videoLayoutParams.width = DensityUtil.dip2px(185);
            videoLayoutParams.height = DensityUtil.dip2px(104);
            videoLayoutParams.setMargins(0, DensityUtil.dip2px(196 - 135), 0, 0);
            videoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoLayoutParams.addRule(RelativeLayout.BELOW, R.id.video_title_layout);
            videoViewLayout.setLayoutParams(videoLayoutParams);
            // Brings the floating video pane in front of the tab content it overlaps.
            videoViewLayout.bringToFront();

            isVideoSmall = false;
        } else {
            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();

            videoParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoParams.height = DensityUtil.dip2px(208);
            videoParams.addRule(RelativeLayout.BELOW, 0);
            videoParams.setMargins(0, 0, 0, 0);
            videoViewLayout.setLayoutParams(videoParams);

            RelativeLayout.LayoutParams topTitleParams = (RelativeLayout.LayoutParams) videoTitleLayout.getLayoutParams();
            topTitleParams.addRule(RelativeLayout.BELOW, R.id.video_view_Ll);
            videoTitleLayout.setLayoutParams(topTitleParams);


            RelativeLayout.LayoutParams ppageParams = (RelativeLayout.LayoutParams) docViewLayout.getLayoutParams();
            ppageParams.width = DensityUtil.dip2px(185);
            ppageParams.height = DensityUtil.dip2px(104);
            ppageParams.setMargins(0, DensityUtil.dip2px(196 - 135), 0, 0);
            ppageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ppageParams.addRule(RelativeLayout.BELOW, R.id.video_title_layout);
            docViewLayout.setLayoutParams(ppageParams);


            isVideoSmall = true;
        }

        // Runs after the flag flips, so the buttons get the roles for the new layout.
        applyLayoutMode(isVideoSmall);
    }

    /**
     * xUtils binds this handler to the listed ids. For live_back_image, close_doc_view and
     * doc_flip_screen_img, a later setOnClickListener call in applyLayoutMode or
     * updateLayoutForOrientation puts its own listener in place of this one.
     */
    @Event(value = {R.id.live_back_image, R.id.flip_screen_small_img, R.id.switch_screen, R.id.title_flip_screen_small_img, R.id.title_switch_screen, R.id.doc_flip_screen_img, R.id.close_doc_view})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_back_image:
                exitStudio();
                break;
            case R.id.flip_screen_small_img:
            case R.id.title_flip_screen_small_img:
                // In landscape the flip button only returns to portrait. The layout is reapplied
                // here directly, in addition to whatever onConfigurationChanged does.
                if (VideoViewScreenOrientions.getIsLandscape(context)) {
                    VideoViewScreenOrientions.setPortrait(context);
                    updateLayoutForOrientation(false);
                } else {
                    // In portrait, when both panes are visible they swap. Otherwise a hidden pane
                    // is shown again, the doc pane first. For example, with both panes GONE, the
                    // first click shows the doc pane, the second shows the video pane and the
                    // third swaps them.
                    if (docViewLayout.getVisibility() == View.VISIBLE && videoViewLayout.getVisibility() == View.VISIBLE) {
                        toggleVideoDocLayout();
                    } else {
                        if (docViewLayout.getVisibility() == View.GONE) {
                            docViewLayout.setVisibility(View.VISIBLE);
                        } else {
                            videoViewLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            // These three buttons toggle between portrait and landscape.
            case R.id.switch_screen:
            case R.id.title_switch_screen:
            case R.id.doc_flip_screen_img:
                if (VideoViewScreenOrientions.getIsLandscape(context)) {
                    VideoViewScreenOrientions.setPortrait(context);
                } else {
                    VideoViewScreenOrientions.setLandscape(context);
                }
                break;
            case R.id.close_doc_view:
                hideDocView();
                break;
        }
    }

    @Override
    protected void initTitleBar2() {
        hideTitleBar();
    }


    /**
     * The static flag is reset so every new instance starts with the video pane large. The flip
     * buttons stay disabled until onJoin reports a successful join.
     */
    @Override
    protected void initData() {
        isVideoSmall = true;
        ViewUtils.setViewsEnabled(false, flipScreenSmallImg, titleFlipScreenSmallImg);
        videoContainerView = videoViewLayout ;
        readIntentData();
        setPlayNoticeListener();
        // Loading needs both a node id and a connection. Otherwise message 1 is queued, and
        // because the handler runs it after initData returns, it overrides the CONTENT state set
        // at the end of this method.
        if (!StringUtils.isEmptyOrNull(messageData) && AppContext.getInstance().getNetworkManager().isConnected(context)) {
            loadLiveRoom(messageData);
        } else {
            uiHandler.sendEmptyMessage(1);
        }

        // joinLiveRoom, called from the load response, uses player and teacherFragment, which are
        // created below. This depends on the response being delivered after initData has returned.
        tabViewPager.setiOnPageSelectedListener(this);
        chatFragment = new ChatFragment();
        teacherFragment = new CourseIntroduceFragment();
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), TabItems.builder(this).add(getString(R.string.studio_chat), chatFragment).add(getString(R.string.live_teacher), teacherFragment).build());
        tabViewPager.setFragmentPagerAdapter(pagerAdapter);
        // Tab 0 is the chat tab, per the order given to the builder.
        tabViewPager.highlightTab(0);
        player = new Player();
        player.setGSVideoView(videoView);
        // The loading indicator stays on until onCaching, onJoin or onVideoBegin changes the
        // notice view.
        playNoticeView.setLoadingShow(true);
        player.setGSDocViewGx(docView);
        // Retry handler on the error view. It shows LOADING first. When offline, a Timer thread
        // queues message 1 after 500ms, and the handler switches back to the error state on the
        // main thread.
        stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.setViewState(MultiStateView.ViewState.LOADING);
                if (!AppContext.getInstance().getNetworkManager().isConnected(context)) {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            uiHandler.sendEmptyMessage(1);
                        }
                    }, 500);
                } else {
                    // The error view shows only while the room was never loaded (no node id, no
                    // network at start, or a failed load or join), so the retry loads it, which joins it.
                    loadLiveRoom(messageData);
                    // CONTENT is shown at once, without waiting for the response. A failed request
                    // later sends message 4, which returns to the error state.
                    uiHandler.sendEmptyMessage(0);
                }
            }
        });
        // Default state. A message already queued above is handled after this line and overrides
        // it.
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    private void setPlayNoticeListener() {
        // Reload joins the cached liveRoom again without fetching it, and does nothing if no room
        // has loaded yet. Buy-now and replay do nothing.
        playNoticeView.setPlayNoticeListener(new PlayNoticeView.PlayNoticeListener() {
            @Override
            public void onReload() {
                if (null != liveRoom) {
                    joinLiveRoom(liveRoom);
                }
            }

            @Override
            public void onBuyNow() {

            }

            @Override
            public void onBack() {
                exitStudio();
            }

            @Override
            public void onReplay() {

            }
        });
    }

    /**
     * Posts the node id to "live/rmsg". On success the response is cached in liveRoom, which the
     * reload button later reuses, and is joined immediately.
     */
    private void loadLiveRoom(String loadNodeId) {
        BaseNetParams params = new BaseNetParams("live/rmsg");
        params.addBodyParameter("nodeId", loadNodeId);
        x.http().post(params, new NetCommonCallBack<LiveRoomResponse>() {
            @Override
            public void onSuccess(LiveRoomResponse liveRoomTemp) {
                liveRoom = liveRoomTemp;
                joinLiveRoom(liveRoom);
            }

            // Failures go to the base callback. A failed request then shows the error state, which
            // offers a retry; an exception thrown in onSuccess, after the join, does not.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (!isOnCallback) {
                    uiHandler.sendEmptyMessage(4);
                }
            }
        });
    }

    /**
     * The title is set only when the room carries a non-empty title. A null room or liveclass
     * makes buildInitParam throw a NullPointerException, which the catch below turns into message
     * 4.
     */
    private void joinLiveRoom(LiveRoomResponse liveRoom) {
        if (null != liveRoom && null != liveRoom.liveclass && !StringUtils.isEmptyOrNull(liveRoom.liveclass.title)) {
            videoTitleView.setText(liveRoom.liveclass.title);
        }
        // A join failure is logged and shows the error state, and the course info is bound regardless.
        try {
            player.join(context, buildInitParam(liveRoom), StudioActivity.this);

        } catch (Exception e) {
            L.e("Live_Join_Exception:%s", e.getMessage());
            uiHandler.sendEmptyMessage(4);
        }
        teacherFragment.bindCourseInfo(liveRoom);
    }

    /**
     * getStringExtra returns null when the extras lack the key, so messageData can become null
     * here. Without extras the previous value is kept.
     */
    private void readIntentData() {
        if (null != getIntent() && null != getIntent().getExtras()) {
            messageData = getIntent().getStringExtra("message_data");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_broad;
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Registration happens on every resume. The isRegistered check prevents EventBus from
     * rejecting a second register call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerForegroundReceiver();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Entering the foreground passes false to audioSet and videoSet, and entering the background
     * passes true. The no-network path and showLeaveConfirm pass the same true values, and the
     * dialog's LEFT button restores false.
     */
    private void registerForegroundReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qian.re.reqian.ACTION_APP_ENTER_BACKGROUND_BROADCAST");
        intentFilter.addAction("com.qian.re.reqian.APP_ENTER_FOREGROUND_BROADCAST");
        if (null == foregroundReceiver) {
            foregroundReceiver = new AppForeOrBackReceiver();
        }
        registerReceiver(foregroundReceiver, intentFilter);
        foregroundReceiver.setListener(new AppForeOrBackReceiver.ForegroundListener() {
            @Override
            public void onForeground() {
                if (null != player) {
                    player.audioSet(false);
                    player.videoSet(false);
                }
            }

            @Override
            public void onBackground() {
                if (null != player) {
                    player.videoSet(true);
                    player.audioSet(true);
                }
            }
        });
    }

    /**
     * Only portrait and landscape are handled; any other orientation value leaves the layout
     * unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateLayoutForOrientation(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateLayoutForOrientation(false);
        }
    }

    /**
     * Builds fresh params for the large pane only, which drops any rules it carried. Landscape
     * makes it fill the parent, sets the fullscreen flag, copies the class title into the top
     * title and shows the switch button. Portrait restores the full-width 208dp slot and clears
     * fullscreen. The floating pane is not touched.
     */
    private void updateLayoutForOrientation(boolean isLandscape) {
        RelativeLayout.LayoutParams videoLayoutParams = null;
        if (isLandscape) {
            videoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoTopTitle.setText(videoTitleView.getText());
            switchScreenImg.setVisibility(View.VISIBLE);
            flipScreenSmallImg.setVisibility(View.GONE);
        } else {
            videoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(208));
            videoLayoutParams.setMargins(0, 0, 0, 0);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoTopTitle.setText("");
            switchScreenImg.setVisibility(View.GONE);
            flipScreenSmallImg.setVisibility(View.GONE);
        }
        if (null != videoLayoutParams) {


            // isVideoSmall true means the video pane is the large one, so the video pane is
            // resized; otherwise the doc pane is.
            if (isVideoSmall) {
                videoViewLayout.setLayoutParams(videoLayoutParams);
            } else {
                docViewLayout.setLayoutParams(videoLayoutParams);
            }

            // The doc pane's rotate button shows only in landscape while the doc pane is the large
            // one, and its click toggles the orientation.
            if (VideoViewScreenOrientions.getIsLandscape(context) && !isVideoSmall) {
                docFlipScreenImg.setVisibility(View.VISIBLE);
                docFlipScreenImg.setImageResource(R.drawable.switch_screen_small_selector);
                docFlipScreenImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (VideoViewScreenOrientions.getIsLandscape(context)) {
                            VideoViewScreenOrientions.setPortrait(context);
                        } else {
                            VideoViewScreenOrientions.setLandscape(context);
                        }
                    }
                });
            } else {
                docFlipScreenImg.setVisibility(View.GONE);
                docFlipScreenImg.setImageResource(R.drawable.switch_screen_small_selector);
            }
            // The render mode is applied again after each resize.
            videoView.setRenderMode(GSVideoView.RenderMode.RM_ADPT_XY);
        }
    }


    /**
     * Besides building the join parameters, this overwrites the liveRoom field with its argument.
     * An exception thrown here, such as from a null room or a null mobile number given to the
     * matcher, is caught by joinLiveRoom.
     */
    private InitParam buildInitParam(Object t) {
        liveRoom = (LiveRoomResponse) t;
        String roomid = liveRoom.liveclass.roomid;
        String nickName = AccountAppProxy.getInstance().obtainAccountManager().getCustomerAccount().getMobile();
        // Matches 11-digit numbers starting with 13x, 15x, 177 or 18x.
        String phonePattern = "^((13[0-9])|(15[0-9])|(17[7])|(18[0-9]))\\d{8}$";
        Matcher matcher = Pattern.compile(phonePattern).matcher(nickName);
        // Mobile numbers used as nickname get their middle digits masked
        if (matcher.matches()) {
            // For example, 13800001111 becomes "138" + "****" + "1111" = "138****1111": the first
            // three characters are kept, and characters 3 to 6 are replaced.
            nickName = nickName.substring(0, 3) + "****" + nickName.substring(7, nickName.length());
        }
        // The join password stays empty unless the room supplies appclientpwd.
        String joinPwd = "";
        if (!StringUtils.isEmptyOrNull(liveRoom.liveclass.appclientpwd)) {
            joinPwd = liveRoom.liveclass.appclientpwd;
        }
        InitParam param = new InitParam();
        param.setDomain("liveroom.example");
        param.setLiveId(roomid);
        param.setLoginAccount("");
        param.setLoginPwd("");
        param.setNickName(nickName);
        param.setJoinPwd(joinPwd);
        param.setServiceType(serviceType);
        param.setK("");
        return param;
    }

    /**
     * Leaves the room, then calls clearAll on the shared PublicChatManager instance.
     */
    private void leaveRoom() {
        player.leave();
        PublicChatManager.getIns().clearAll();
    }

    /**
     * Back goes through exitStudio, so in landscape it first returns to portrait instead of
     * closing.
     */
    @Override
    public void onBackPressed() {
        exitStudio();
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * The first exit from landscape only rotates to portrait. A second exit finishes the activity
     * and leaves the room in the same call.
     */
    private void exitStudio() {
        if (VideoViewScreenOrientions.getIsLandscape(context)) {
            VideoViewScreenOrientions.setPortrait(context);
            updateLayoutForOrientation(false);
        } else {
            finish();
            leaveRoom();
        }
    }

    /**
     * Created during construction on the main thread, so messages from the Timer thread and from
     * network callbacks are handled there. Code 0 shows content, 1 shows the error state plus the
     * no-network notice, 4 shows the error state only, and any other code is ignored.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 1:
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    playNoticeView.setNoNetShow(true);
                    break;
                case 4:
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    break;
            }
        }
    };

    /**
     * Undoes the receiver and EventBus registrations made in onResume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != foregroundReceiver) {
            unregisterReceiver(foregroundReceiver);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onJoin(final int code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success the notice overlay hides, the doc pane appears and the flip buttons
                // are enabled. Any other code shows its RoomErrorCode message along with the back
                // button.
                if (code == RoomErrorCode.ERROR_JOIN_OK.code) {
                    playNoticeView.setVisibility(View.GONE);
                    docViewLayout.setVisibility(View.VISIBLE);
                    ViewUtils.setViewsEnabled(true, flipScreenSmallImg, titleFlipScreenSmallImg);
                } else {
                    playNoticeView.showLiveEndNotice(RoomErrorCode.messageOf(code), true);
                    playNoticeView.setBackImageShow(true);
                }
            }
        });
    }

    @Override
    public void onUserJoin(UserInfo user) {

    }

    @Override
    public void onUserLeave(UserInfo user) {

    }

    @Override
    public void onUserUpdate(UserInfo user) {

    }

    @Override
    public void onRosterTotal(int total) {

    }

    @Override
    public void onReconnecting() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the reconnecting text through the same notice used for end-of-live
                // messages.
                playNoticeView.showLiveEndNotice(getResources().getString(R.string.reconnecting_notice), true);
            }
        });
    }

    @Override
    public void onLeave(final int code) {
        runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                // The leave code is shown as a message, and the video surface is reset to its
                // default rendering.
                playNoticeView.showLiveEndNotice(RoomErrorCode.messageOf(code), true);
                playNoticeView.setBackImageShow(true);
                videoView.renderDefault();
            }
        });
    }

    @Override
    public void onCaching(final boolean bCaching) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows or hides the loading indicator to match the caching state.
                playNoticeView.setLoadingShow(bCaching);
            }
        });
    }

    @Override
    public void onErr(int err) {
        L.e("error:%s", "" + err);
        final int errcode = err;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onErr codes are looked up in ApiErrorCode, whereas onJoin and onLeave use
                // RoomErrorCode.
                String tip = ApiErrorCode.messageOf(errcode);
                playNoticeView.showLiveEndNotice(tip, true);
                playNoticeView.setBackImageShow(true);
            }
        });
    }

    @Override
    public void onDocSwitch(int docid, String docPath) {

    }

    @Override
    public void onVideoBegin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When video starts, the notice and the doc splash image are hidden, the title
                // layout is shown, and a wake lock is held until onVideoEnd releases it.
                playNoticeView.setVisibility(View.GONE);
                docSplashImg.setVisibility(View.GONE);
                liveBroadTitleLayout.setVisibility(View.VISIBLE);
                ViewUtils.acquireWakeLock(StudioActivity.this);
                // A learning record is posted on each onVideoBegin while a room is loaded.
                if (null != liveRoom) {
                    addLearnRecord(liveRoom.live.nodeid);
                }
            }
        });
    }

    @Override
    public void onVideoEnd() {
        ViewUtils.releaseWakeLock();
    }

    @Override
    public void onAudioLevel(int level) {

    }

    @Override
    public void onPublish(final boolean bPublish) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The pause text is passed with !bPublish, so it gets true when publishing stops
                // and false when it resumes.
                playNoticeView.showLiveEndNotice(getResources().getString(R.string.live_broadcast_pause), !bPublish);
            }
        });
    }

    @Override
    public void onSubject(String subject) {

    }

    @Override
    public void onPageSize(int docId, int pageId, int step) {

    }

    @Override
    public void onPublicMsg(long userId, String msg) {

    }

    @Override
    public void onLiveText(String nickName, String msg) {

    }

    @Override
    public void onRollcall(int rollcall) {

    }

    @Override
    public void onLottery(int item, String lotteryName) {

    }

    @Override
    public void onFileShare(int fileId, String fileName, String fileUrl) {

    }

    @Override
    public void onFileShareDl(int downId, String fileName, String fileUrl) {

    }

    @Override
    public void onInvite(int responseId, final boolean bAccept) {

    }

    @Override
    public void onMicNotify(int micState) {

    }

    /**
     * EventBus delivers these on the main thread while the activity is registered, from the first
     * onResume until onDestroy. This one reads the intent again and reloads the room, which also
     * joins it again.
     */
    public void onEventMainThread(PackageDetailsHolder packageDetailsHolder) {
        readIntentData();
        loadLiveRoom(messageData);
    }

    public void onEventMainThread(final IntHolder intHolder) {
        // 0 handles lost connectivity: the player gets the same values used when going to the
        // background, the doc view is hidden and the video resets. 1 shows a Wi-Fi toast, 2 opens
        // the leave dialog, and any other value is ignored.
        switch (intHolder.getValue()) {
            case 0:

                ToastUtil.showMessage("无网络连接!");
                if (null != player) {
                    player.audioSet(true);
                    player.videoSet(true);
                    docView.setVisibility(View.GONE);
                    videoView.renderDefault();
                }
                playNoticeView.setNoNetShow(true);
                break;
            case 1:
                ToastUtil.showMessage(getResources().getString(R.string.wifi_net_notice));
                break;
            case 2:
                showLeaveConfirm();
                break;
        }
    }

    /**
     * Before the dialog opens, the player gets the background values and the document is closed.
     * LEFT restores the player and binds the doc view again; any other button exits.
     */
    public void showLeaveConfirm() {
        if (null != player) {
            player.audioSet(true);
            player.videoSet(true);
            docView.closeDoc();
        }
        DialogUtils.showConfirmDialog(context, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onButtonClick(Dialog dialog, ConfirmDialog.DialogButton dialogButton) {
                if (dialogButton == ConfirmDialog.DialogButton.LEFT) {
                    if (null != player) {
                        player.audioSet(false);
                        player.videoSet(false);
                        player.setGSDocViewGx(docView);
                    }
                } else {
                    exitStudio();
                }
            }
        });
    }

    /**
     * Only logged-in accounts record history. A successful post broadcasts IntegerHolder(1) on
     * EventBus for other subscribers. A rejected response or a request error is only logged.
     */
    private void addLearnRecord(final String nodeId) {
        if (AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
            BaseNetParams params = new BaseNetParams("history/addsh");
            params.addBodyParameter("targetId", nodeId);
            x.http().post(params, new NetCommonCallBack<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse result) {
                    if (result.checkSuccess()) {
                        L.e("Add_Live_LearnRecord :%s success", nodeId);
                        EventBus.getDefault().post(new IntegerHolder(1));
                    } else {
                        L.e("Add_Live_LearnRecord :%s failure", nodeId);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    L.e("Add_Live_LearnRecord :%s failure", nodeId);
                }
            });
        }
    }

}
