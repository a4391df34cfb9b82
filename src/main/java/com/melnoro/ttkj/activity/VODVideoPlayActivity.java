/*
 * Plays course videos through the VodSite and VODPlayer SDK. A course menu passed to onResult
 * becomes the chapter list, and its first chapter starts playing. playChapter switches chapters
 * after a purchase or audition check. VodSite turns a chapter's resId into a play URL, and playUrl
 * hands that URL to VODPlayer. The player's listener callbacks are posted as messages to
 * uiHandler, which updates playState and the controls on the main thread. The play button, the
 * seek bar, the background receiver and releasePlayer all read playState, and the same screen also
 * handles fullscreen on rotation, the download popup built from the loaded menu, and buying
 * through the order/add request.
 */
package com.melnoro.ttkj.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gensee.common.ServiceType;
import com.gensee.demo.VideoViewScreenOrientions;
import com.gensee.demo.bean.VODPlayBean;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.GSOLPlayer;
import com.gensee.media.VODPlayer;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSite;
import com.velvalin.videoplayer.widgets.sticky.StickyHeaderDecoration;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.VideoChapterAdapter;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.app.AppForeOrBackReceiver;
import com.melnoro.ttkj.callback.ListCallback;
import com.melnoro.ttkj.callback.RefreshListener;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.download.Chapter;
import com.melnoro.ttkj.download.DownloadBundle;
import com.melnoro.ttkj.download.DownloadItem;
import com.melnoro.ttkj.download.DownloadService;
import com.melnoro.ttkj.download.DownloadServiceConnector;
import com.melnoro.ttkj.download.ServiceBindListener;
import com.melnoro.ttkj.error.ApiErrorCode;
import com.melnoro.ttkj.event.BoolHolder;
import com.melnoro.ttkj.event.IntHolder;
import com.melnoro.ttkj.event.PayloadWrapper;
import com.melnoro.ttkj.fragment.ClassDetailFragment2;
import com.melnoro.ttkj.fragment.CourseIntroduceFragment;
import com.melnoro.ttkj.modle.VideoDownloadModel;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.CatlogDetailResponse;
import com.melnoro.ttkj.network.response.LiveMenuResponse;
import com.melnoro.ttkj.network.response.LivePlayBackResponse;
import com.melnoro.ttkj.network.response.PackageDetailsReaponse;
import com.melnoro.ttkj.network.response.PayOrderResponse;
import com.melnoro.ttkj.utils.ActivityHelper;
import com.melnoro.ttkj.utils.DialogUtils;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.utils.ViewUtils;
import com.melnoro.ttkj.widget.ConfirmDialog;
import com.melnoro.ttkj.widget.DownloadPopup;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.PlayNoticeView;
import com.melnoro.ttkj.widget.ShareDialog;
import com.melnoro.ttkj.widget.ViewPagerWithTabView;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnItemClickListener;
import com.melnoro.ttkj.widget.tabs.TabItems;
import com.melnoro.ttkj.widget.tabs.TabPagerAdapter;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VODVideoPlayActivity extends BaseActivity implements RefreshListener, ListCallback, ViewPagerWithTabView.OnPageSelectedListener, ServiceBindListener {

    /**
     * The player-state values double as uiHandler message codes: each player callback posts its
     * constant as msg.what, and the handler sets playState to that same value.
     */
    private static final int DEFAULT_STATE = 100;   //默认状态
    private static final int PAUSE_STATE = 101;     //暂停播放状态
    private static final int PLAYING_STATE = 102;   //播放中状态
    private static final int PLAYRESUME_STATE = 104; //恢复播放状态
    /**
     * Equal to DEFAULT_STATE (100), so the starting state counts as stopped: a play-button press
     * before any video has started goes to repeatOrFailOperate, and releasePlayer skips stop().
     */
    private static final int PLAYSTOPPED_STATE = 100;//停止播放状态
    /**
     * Set by repeatOrFailOperate and read by handleInit, which then shows the playing controls at
     * once instead of the loading notice.
     */
    private static final int REPEAT_PLAY = 108;     //重新播放
    private static final int ON_CACHING = 107;      //缓存播放中
    private static final int PLAYING_POSITION = 103;
    private static final int ON_ERROR = 105;
    private static final int ON_INIT = 106;
    /**
     * Load-state codes 0, 1, 4 and 5 are posted to uiHandler to switch multiStateView; they do not
     * overlap the player codes, which start at 100.
     */
    private static final int LOAD_STATE_CONTENT = 0;
    private static final int LOAD_STATE_FAILURE = 1;
    private static final int LOAD_STATE_ERROR = 4;
    private static final int LOAD_STATE_NET_ERROR = 5;

    /**
     * Held per instance, so each new instance of this activity starts in DEFAULT_STATE.
     */
    private int playState = DEFAULT_STATE;  //播放状态
    /**
     * Static; written only in onBackground and read in onForeground to decide whether
     * playback should resume.
     */
    private static int backgroundPlayState = DEFAULT_STATE; //切入后台时播放状态


    /**
     * Format string for L.e: the class name as prefix, with %s filled by the logged value.
     */
    private final String logTag = getClass().getSimpleName() + ":" + "%s";


    @ViewInject(R.id.multiStateView)
    private MultiStateView multiStateView;
    @ViewInject(R.id.activity_studio_ViewPagerWithTabView)
    private ViewPagerWithTabView viewPagerWithTab;

    //收藏
    @ViewInject(R.id.video_collect_iv)
    private ImageView collectButton;
    //分享
    @ViewInject(R.id.video_share_iv)
    private ImageView shareButton;
    //下载
    @ViewInject(R.id.video_download_iv)
    private ImageView downloadButton;

    /**
     * Last non-empty play URL that VodSite returned through onVodObject.
     */
    private String vodPlayUrl;
    private boolean wasPlayingBeforeBack;
    private boolean isPlaying;
    private VideoChapterAdapter chapterAdapter;
    private StickyHeaderDecoration chapterDecoration;
    /**
     * Chapters of the current course. bindMenuResponse replaces the list on each menu result, and
     * findChapter searches it, rewriting every entry's playStatus as it goes.
     */
    private ArrayList<VODPlayBean> chapterList = new ArrayList<>();

    private DownloadPopup downloadDialog;
    private String messageData;
    private DownloadItem localVideoInfo;
    /**
     * True when a local_video_info extra was given, false when only message_data was. With neither
     * extra it keeps its previous value.
     */
    private boolean hasLocalVideo;


    private AppForeOrBackReceiver appForeOrBackReceiver;
    private int videoType;
    private String imageUrl;
    private String teacherId;

    /**
     * buildDownloadList reads liveMenu first and falls back to playBackInfo; liveMenu.price also
     * comes before the live_price extra in audition notices.
     */
    private LiveMenuResponse liveMenu;
    private LivePlayBackResponse playBackInfo;
    private ArrayList<CatlogDetailResponse> downloadMenuList = new ArrayList<>();
    /**
     * Package-visible; DownloadedUrlCallback writes the first downloaded item's URL here, or an
     * empty string.
     */
    String downloadedUrl = "";

    TabPagerAdapter pagerAdapter;
    //课程信息
    private PackageDetailsReaponse packageDetails;
    /**
     * Chapter last requested for playback. playChapter compares it by nodeId, and
     * repeatOrFailOperate fetches it again.
     */
    private VODPlayBean currentVodBean;
    /**
     * 1 for playback-response chapters, 2 for live-menu chapters. It is set only when a chapter is
     * chosen, and it selects the goodsId and the description in createPayOrder.
     */
    private int playBackType;
    private String nodeId;
    /**
     * Audition price used when no live menu or package is loaded; it is also passed to
     * getChapList.
     */
    private String livePrice;
    private boolean livePaid;
    /**
     * Stays -1 when the extra is absent; forwarded to the catalog fragment's arguments.
     */
    private int interfaceType = -1;

    //目录和详情
    ClassDetailFragment2 courseMenuFragment;
    CourseIntroduceFragment courseDetailFragment;
    ActivityHelper fragmentHelper;

    /**
     * Replaced by setupPlayer and by playChapter for each newly chosen chapter.
     * repeatOrFailOperate and startPlay reuse whichever instance is current.
     */
    VodSite vodSite;
    InitParam initParam;

    @ViewInject(R.id.video_view_root)
    LinearLayout videoViewRoot;
    @ViewInject(R.id.video_top_title)
    TextView topTitle;
    @ViewInject(R.id.video_title)
    TextView titleText;
    @ViewInject(R.id.gs_doc_view)
    GSDocViewGx gsDocView;
    @ViewInject(R.id.gs_video_view_layout)
    RelativeLayout videoViewLayout;
    @ViewInject(R.id.gs_videoview)
    GSVideoView gsVideoView;

    @ViewInject(R.id.switch_screen)
    ImageView switchScreenButton;
    @ViewInject(R.id.video_seek_bar)
    SeekBar seekBar;
    @ViewInject(R.id.video_play_btn)
    ImageView playButton;
    @ViewInject(R.id.video_current_time)
    TextView currentTimeText;
    @ViewInject(R.id.video_total_time)
    TextView totalTimeText;

    @ViewInject(R.id.video_play_title)
    RelativeLayout playTitleLayout;
    @ViewInject(R.id.video_control_bar)
    RelativeLayout controlBar;
    @ViewInject(R.id.video_loading_view)
    private RelativeLayout loadingView;

    @ViewInject(R.id.chaps_menu_btn_tv)
    TextView chapsMenuButton;
    @ViewInject(R.id.video_chaps_layout)
    RelativeLayout chapsLayout;
    @ViewInject(R.id.video_chap_recycleview)
    RecyclerView chapRecyclerView;

    @ViewInject(R.id.play_notice_view)
    PlayNoticeView playNoticeView;

    /**
     * Collect, share and download stay disabled from initData until the first onResult.
     */
    private void setControlsEnabled(boolean enabled) {
        collectButton.setEnabled(enabled);
        shareButton.setEnabled(enabled);
        downloadButton.setEnabled(enabled);
    }

    @Override
    protected int getLayoutId() {
        // Registers the onEventMainThread handlers below; onDestroy unregisters only if
        // registration is still active.
        EventBus.getDefault().register(this);
        return R.layout.activity_vod_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen on while the activity is visible. showPlayState and onPlayStopped
        // release the lock whenever playback is not running.
        ViewUtils.acquireWakeLock(this);
        // The receiver instance is created once and registered again on each resume, each time
        // with a new listener.
        registerAppReceiver();
    }


    @Override
    protected void initTitleBar2() {
        fragmentHelper = new ActivityHelper(this);
        initViews();
    }

    /**
     * The screen starts in portrait: the chapter menu shows only in full screen, and the control
     * bars only once the video starts.
     */
    private void initViews() {
        setChapMenuVisible(false);
        controlBar.setVisibility(View.GONE);
        playTitleLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }


    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(this);
        //获取封面图
        shareDialog.setImageUrl(getIntent().getStringExtra("image_url"));
        shareDialog.show();
    }

    /**
     * Visibility and enabled state change together, so a hidden menu button cannot take clicks.
     */
    private void setChapMenuVisible(boolean show) {
        if (show) {
            chapsMenuButton.setVisibility(View.VISIBLE);
            chapsMenuButton.setEnabled(true);
        } else {
            chapsMenuButton.setVisibility(View.GONE);
            chapsMenuButton.setEnabled(false);
        }

    }

    /**
     * Back goes one level at a time. In landscape it first closes an open chapter panel, and
     * otherwise returns to portrait and leaves fullscreen. Only in portrait does it finish the
     * activity and release the player.
     */
    private void handleBack() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        if (VideoViewScreenOrientions.getIsLandscape(context)) {
            if (chapsLayout.isShown()) {
                chapsLayout.setVisibility(View.GONE);
            } else {
                VideoViewScreenOrientions.setPortrait(context);
                setFullscreen(false);
            }
        } else {
            finish();
            // Releasing here leaves vodPlayer null, so the releasePlayer call in onDestroy then
            // does nothing.
            releasePlayer();
        }

    }

    /**
     * 释放播放资源
     */
    private void releasePlayer() {
        // stop() runs only in the playing, paused and resumed states. The stopped or default state
        // (both 100) and REPEAT_PLAY go straight to release(), and the field is then cleared so
        // later uses find null.
        if (vodPlayer != null) {
            switch (playState) {
                case PLAYING_STATE:
                case PAUSE_STATE:
                case PLAYRESUME_STATE:
                    vodPlayer.stop();
                    break;
            }
            vodPlayer.release();
            vodPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // A BoolHolder carrying wasPlayingBeforeBack is posted on the EventBus only when it
        // differs from isPlaying.
        if (isPlaying != wasPlayingBeforeBack) {
            EventBus.getDefault().post(new BoolHolder(wasPlayingBeforeBack));
        }
        handleBack();
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * The download popup's cells read the binder from DownloadServiceConnector themselves, so
     * nothing is kept here.
     */
    @Override
    public void onConnected(DownloadService.DownloadBinder binder) {
    }

    @Override
    public void onDisconnected() {
    }

    /**
     * Handles chapter-selection events of type 2. With arg2 1 the payload is a playback ClassBean,
     * and with arg2 2 a live-menu item. Either way the chapter with that nodeid is looked up in
     * chapterList and played. Events of other types are ignored.
     */
    public void onEventMainThread(PayloadWrapper wrapper) {
        PayloadWrapper.PayloadData data = wrapper.info;
        if (data.type == 2) {
            playBackType = data.arg2;
            switch (data.arg2) {
                case 1:
                    LivePlayBackResponse.PlayBackBean.ClassBean classBean = (LivePlayBackResponse.PlayBackBean.ClassBean) wrapper.info.payload;
                    // findChapter runs twice, with the same marking each time. An empty nodeid
                    // leaves all statuses alone and returns null. An unknown nodeid sets every
                    // playStatus to 0 and plays nothing.
                    if (findChapter(classBean.nodeid) != null) {
                        playChapter(findChapter(classBean.nodeid), data.arg2);
                    }
                    break;
                case 2:
                    LiveMenuResponse.ChildrenBean.ChildrenItemBean childItem = (LiveMenuResponse.ChildrenBean.ChildrenItemBean) wrapper.info.payload;
                    if (findChapter(childItem.nodeid) != null) {
                        playChapter(findChapter(childItem.nodeid), data.arg2);
                    }
                    break;
            }
            // Redraws the chapter panel after findChapter has rewritten the playStatus values.
            if (chapterAdapter != null) {
                chapterAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The chapter is marked as playing, and a PayloadWrapper (type 1, arg 5) is posted, before the
     * purchase check, so both happen even when the check stops playback. Choosing the current
     * chapter again only resumes it. Any other chapter stops the player and is fetched through a
     * new VodSite, whose onVodObject later calls playUrl.
     */
    private void playChapter(VODPlayBean vodBean, int type) {
        updatePlayStatus(vodBean);
        EventBus.getDefault().post(new PayloadWrapper(new PayloadWrapper.PayloadData(1, 5, vodBean, type)));

        // Chapters match by nodeId, and equals is called on the new bean's nodeId, so that field
        // must not be null.
        if (currentVodBean != null && vodBean.nodeId.equals(currentVodBean.nodeId)) {
            ToastUtil.showMessage("当前正在播放该课程!");
            if (vodPlayer != null) {
                vodPlayer.resume();
            }
        } else {
            //判断试听和是否已经购买
            if (vodPlayer != null) {
                vodPlayer.stop();
                currentVodBean = null;
            }
            // Without package details, each chapter's mIsCanPlay decides. With a package, only
            // ispaid counts, the same for every chapter. The price shown is liveMenu.price once
            // the menu is loaded, otherwise the live_price extra; setAuditionPrice uses the
            // package price instead when there is one.
            if (packageDetails == null) {
                if (!vodBean.mIsCanPlay) {
                    showAuditionEnd(context, liveMenu != null ? liveMenu.price : livePrice);
                    return;
                }
            } else {
                if (!packageDetails.ispaid) {
                    showAuditionEnd(context, liveMenu != null ? liveMenu.price : livePrice);
                    return;
                }
            }
            //隐藏底部隐藏控制
            playTitleLayout.setVisibility(View.GONE);
            controlBar.setVisibility(View.GONE);
            chapsLayout.setVisibility(View.GONE);

            setPlayerEnabled(false);

            // Set before the fetch, so a second choice of this chapter or a replay refers to it
            // even before the video has started.
            currentVodBean = vodBean;
            //开始播放视频
            playNoticeView.setLoadingShow(true);
            // The new VodSite's listener takes the next step: onVodObject starts playback, and
            // onVodErr shows the error notice.
            initParam = buildInitParam(vodBean);
            vodSite = createVodSite();
            vodSite.getVodObject(initParam);
        }
    }

    /**
     * 当前课程试听结束
     */
    private void showAuditionEnd(Context context, String price) {
        // Leaves the player hidden and disabled with only the price notice visible. The screen is
        // also turned back to portrait if it is in landscape.
        playTitleLayout.setVisibility(View.GONE);
        controlBar.setVisibility(View.GONE);
        chapsLayout.setVisibility(View.GONE);

        setPlayerEnabled(false);
        if (VideoViewScreenOrientions.getIsLandscape(context)) {
            VideoViewScreenOrientions.setPortrait(context);
        }
        setAuditionPrice(price);
    }

    /**
     * The price argument is used only without package details; with a package,
     * packageDetails.price replaces it.
     */
    private void setAuditionPrice(String price) {
        if (packageDetails == null) {
            playNoticeView.setAuditionPriceAndShow(price);
        } else {
            playNoticeView.setAuditionPriceAndShow(packageDetails.price);
        }
    }

    /**
     * Works on the adapter's items, not on chapterList, and marks nothing while no adapter exists
     * yet. Exactly the entries whose nodeId equals the chosen one get status 1.
     */
    private void updatePlayStatus(VODPlayBean vodBean) {
        if (chapterAdapter != null && chapterAdapter.getItems() != null) {
            for (VODPlayBean playBean : chapterAdapter.getItems()) {
                if (playBean.nodeId.equals(vodBean.nodeId)) {
                    playBean.playStatus = 1;
                } else {
                    playBean.playStatus = 0;
                }
            }
            chapterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 标记并返回与节点id匹配的章节
     */
    private VODPlayBean findChapter(String chapterNodeId) {
        // If several chapters share the nodeId, all of them get status 1 and the last match is
        // returned.
        VODPlayBean found = null;
        if (!StringUtils.isEmptyOrNull(chapterNodeId)) {
            for (VODPlayBean playBean : chapterList) {
                if (chapterNodeId.equals(playBean.nodeId)) {
                    playBean.playStatus = 1;
                    found = playBean;
                } else {
                    playBean.playStatus = 0;
                }
            }
        }
        return found;
    }


    /**
     * Listens for the app's background and foreground broadcasts. Going to the background saves
     * playState in the static backgroundPlayState and pauses a running video. Coming back resumes
     * only if the saved state was playing or resumed, so a video the user had paused stays paused.
     */
    private void registerAppReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qian.re.reqian.ACTION_APP_ENTER_BACKGROUND_BROADCAST");
        intentFilter.addAction("com.qian.re.reqian.APP_ENTER_FOREGROUND_BROADCAST");

        if (appForeOrBackReceiver == null) {
            appForeOrBackReceiver = new AppForeOrBackReceiver();
        }
        registerReceiver(appForeOrBackReceiver, intentFilter);

        appForeOrBackReceiver.setListener(new AppForeOrBackReceiver.ForegroundListener() {
            @Override
            public void onForeground() {
                if (vodPlayer != null) {
                    if (backgroundPlayState == PLAYING_STATE || backgroundPlayState == PLAYRESUME_STATE)
                        vodPlayer.resume();
                }
            }

            @Override
            public void onBackground() {
                if (vodPlayer != null) {
                    // Saved before pause() is called, so the value is the state at the moment the
                    // app left the foreground.
                    backgroundPlayState = playState;
                    if (playState == PLAYING_STATE || playState == PLAYRESUME_STATE)
                        vodPlayer.pause();
                }
            }
        });
    }

    @Override
    protected void onTitleBarClick(View view) {

    }

    @Override
    protected void initData() {
        L.e(logTag, "initData");

        // Order matters here. The extras must be read before setupTabs packs them into the catalog
        // fragment's arguments, and setupPlayer creates the vodSite that startPlay uses once
        // onResult arrives.
        readIntentExtras();
        setControlsEnabled(false);
        setupPlayer();
        setupNoticeView();
        setupTabs();

        //添加监听
        DownloadServiceConnector.getInstance().addListener(this);
        DownloadServiceConnector.getInstance().bindDownloadService(this);

        // The content view shows at once. Load failures later switch it to the error view through
        // onLoadFailed and onNoNetwork.
        uiHandler.sendEmptyMessage(LOAD_STATE_CONTENT);
    }

    /**
     * Reload runs the catalog fragment's load again. Buy creates an order, or opens login with
     * request code 200, which onActivityResult handles. Back acts like the back key, and replay
     * fetches the current chapter again.
     */
    private void setupNoticeView() {
        playNoticeView.setPlayNoticeListener(new PlayNoticeView.PlayNoticeListener() {
            @Override
            public void onReload() {
                courseMenuFragment.execute();
            }

            @Override
            public void onBuyNow() {
                if (AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
                    // Both createPayOrder callbacks dismiss this dialog.
                    loadingDialog.show();
                    createPayOrder();
                } else {
                    AppGlobals.JUMPER.gotoLogin(-1, false)
                            .startActivityForResult(VODVideoPlayActivity.this, 200);
                }
            }

            @Override
            public void onBack() {
                handleBack();
            }

            @Override
            public void onReplay() {
                repeatOrFailOperate();
            }
        });
    }


    /**
     * Creates the first VodSite and reuses an existing VODPlayer. The doc and video views are
     * attached here, and playUrl attaches the video view again before each play.
     */
    private void setupPlayer() {
        vodSite = createVodSite();

        if (vodPlayer == null) {
            vodPlayer = new VODPlayer();
        }
        vodPlayer.setGSDocViewGx(gsDocView);
        vodPlayer.setGSVideoView(gsVideoView);
        gsVideoView.setZOrderMediaOverlay(true);
        gsVideoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_CENTER_CROP);

    }

    /**
     * Without any extras every field keeps its default. With extras, a missing type becomes 2, a
     * missing interface_type -1, and a missing live_ispaid false.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            localVideoInfo = (DownloadItem) getIntent().getExtras().getSerializable("local_video_info");
            messageData = getIntent().getStringExtra("message_data");
            imageUrl = getIntent().getStringExtra("image_url");
            videoType = getIntent().getIntExtra("type", 2);
            livePaid = getIntent().getBooleanExtra("live_ispaid", false);
            livePrice = getIntent().getStringExtra("live_price");
            nodeId = getIntent().getStringExtra("nodeId");
            interfaceType = getIntent().getIntExtra("interface_type", -1);
            teacherId = getIntent().getStringExtra("teacher_id");


            if (localVideoInfo != null) {
                hasLocalVideo = true;
            } else if (!StringUtils.isEmptyOrNull(messageData)) {
                hasLocalVideo = false;
            }
            // class_package_info puts purchase checks and pricing into package mode, as used by
            // playChapter, setAuditionPrice and createPayOrder.
            packageDetails = (PackageDetailsReaponse) getIntent().getSerializableExtra("class_package_info");
        }
    }

    /**
     * Builds two tabs: the catalog fragment gets the intent data as arguments, and the
     * introduction fragment is filled later by onResult through bindCourseInfo.
     */
    private void setupTabs() {
        Bundle menuBundle = new Bundle();
        menuBundle.putSerializable("local_video_info", localVideoInfo);
        menuBundle.putString("message_data", messageData);
        menuBundle.putInt("interface_type", interfaceType);
        menuBundle.putInt("type", videoType);
        menuBundle.putString("teacher_id", teacherId);
        courseMenuFragment = new ClassDetailFragment2();
        courseMenuFragment.setArguments(menuBundle);

        courseDetailFragment = new CourseIntroduceFragment();

        viewPagerWithTab.setiOnPageSelectedListener(this);
        // A limit of 3 covers both tabs, so the ViewPager keeps both fragments alive when the user
        // switches between them.
        viewPagerWithTab.getViewPager().setOffscreenPageLimit(3);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                TabItems.builder(this)
                        .add("课程目录", courseMenuFragment)
                        .add("课程详情", courseDetailFragment)
                        .build());

        viewPagerWithTab.setFragmentPagerAdapter(pagerAdapter);
        viewPagerWithTab.highlightTab(0);
        viewPagerWithTab.setTitleSize(14);
    }

    /**
     * Precondition: the list is non-empty and vodSite exists. It starts the first chapter without
     * the player stop and purchase check that playChapter performs.
     */
    private void startPlay(ArrayList<VODPlayBean> vodPlayBeans) {
        initParam = buildInitParam(vodPlayBeans.get(0));
        currentVodBean = vodPlayBeans.get(0);
        vodSite.getVodObject(initParam);
    }

    @NonNull
    private InitParam buildInitParam(VODPlayBean vodPlayBean) {
        // Disables the video view as a side effect; it stays disabled until onVideoStarted enables
        // it again.
        setPlayerEnabled(false);

        InitParam initParam = new InitParam();
        initParam.setDomain("vod.example");

        // A missing resId is only logged, and the request is still sent without a live id.
        if (!StringUtils.isEmptyOrNull(vodPlayBean.resId)) {
            initParam.setLiveId(vodPlayBean.resId);
            L.e("vod_ResId:%s", vodPlayBean.resId);
        } else {
            L.e("vod_error:%s", "video Id is NULL");
        }

        //匿名登录
        initParam.setLoginAccount("");
        initParam.setLoginPwd("");
        initParam.setVodPwd("");
        initParam.setServiceType(ServiceType.TRAINING);

        return initParam;
    }

    @NonNull
    private VodSite createVodSite() {
        VodSite vodSite = new VodSite(context);
        vodSite.setVodListener(new VodSite.OnVodListener() {
            @Override
            public void onVodDetail(VodObject vodObject) {
            }


            @Override
            public void onVodObject(String vodUrl) {
                // A null or empty URL is ignored, and the loading notice stays visible.
                if (!StringUtils.isEmptyOrNull(vodUrl)) {
                    vodPlayUrl = vodUrl;
                    L.e(logTag, vodUrl);
                    playUrl(vodUrl);
                }
            }

            @Override
            public void onVodErr(final int errCode) {
                L.e("VOD_Error: %s", ApiErrorCode.messageOf(errCode));
                // The player is stopped before the error notice appears; the notice text comes
                // from ApiErrorCode for the SDK's error code.
                if (vodPlayer != null) {
                    vodPlayer.stop();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playNoticeView.setLoadingShow(false);
                        showNotice(ApiErrorCode.messageOf(errCode));
                    }
                });
            }

            @Override
            public void onChatHistory(String s, List<ChatMsg> list, int i, boolean b) {
            }

            @Override
            public void onQaHistory(String s, List<QAMsg> list, int i, boolean b) {
            }
        });
        return vodSite;
    }


    /**
     * Nothing plays once the player has been released. olPlayListener turns the player's callbacks
     * into uiHandler messages.
     */
    private void playUrl(String vodPlayUrl) {
        if (vodPlayer != null) {
            vodPlayer.setGSVideoView(gsVideoView);
            L.e("vodPlayUrl:%s", vodPlayUrl);
            vodPlayer.play(vodPlayUrl, olPlayListener, "");
            gsVideoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_CENTER_CROP);
        }

    }

    /**
     * Null after releasePlayer; every call on it in this class is guarded by a null check.
     */
    private VODPlayer vodPlayer;

    /**
     * Forwards player callbacks to uiHandler as messages, so view and playState changes run on the
     * handler's thread. Positions, caching flags and error codes travel in msg.obj, and the
     * duration in the message's data bundle.
     */
    GSOLPlayer.OnOLPlayListener olPlayListener = new GSOLPlayer.OnOLPlayListener() {

        @Override
        public void onInit(int playState, boolean isVOD, int dur, List<DocInfo> docInfo) {
            // handleInit takes the duration from the bundle; docInfo travels in obj.
            Message message = new Message();
            message.what = ON_INIT;
            message.obj = docInfo;
            Bundle bundle = new Bundle();
            bundle.putInt("DURATION", dur);
            message.setData(bundle);
            uiHandler.sendMessage(message);
        }

        @Override
        public void onPlayStop() {
            uiHandler.sendEmptyMessage(PLAYSTOPPED_STATE);
        }

        @Override
        public void onPlayPause() {
            uiHandler.sendEmptyMessage(PAUSE_STATE);
        }

        @Override
        public void onPlayResume() {
            uiHandler.sendEmptyMessage(PLAYRESUME_STATE);
        }

        @Override
        public void onPosition(int position) {
            uiHandler.sendMessage(uiHandler.obtainMessage(PLAYING_POSITION, position));
        }

        @Override
        public void onVideoSize(int i, int i1, int i2) {

        }

        @Override
        public void onPageSize(int i, int i1, int i2) {

        }

        @Override
        public void onSeek(int timeStamp) {
            // A seek is reported as a position message, so the seek bar and time text jump to the
            // new timestamp.
            uiHandler.sendMessage(uiHandler.obtainMessage(PLAYING_POSITION, timeStamp));
        }

        @Override
        public void onAudioLevel(int i) {

        }

        @Override
        public void onCaching(boolean caching) {
            uiHandler.sendMessage(uiHandler.obtainMessage(ON_CACHING, caching));
        }

        @Override
        public void onVideoStart() {
            uiHandler.sendEmptyMessage(PLAYING_STATE);
        }

        @Override
        public void onChat(List<ChatMsg> list) {

        }

        @Override
        public void onError(int errCode) {
            L.e("VOD_Play_Error :%s", errCode + "");
            uiHandler.sendMessage(uiHandler.obtainMessage(ON_ERROR, errCode));
        }
    };

    /**
     * Created on the activity's thread, so the player messages are handled there.
     * PLAYSTOPPED_STATE has the same value as DEFAULT_STATE, so message 100 always means stopped.
     * All load failures show the error view with the no-network notice, and the error view's text
     * then reloads the video when clicked.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_INIT:
                    handleInit(msg);
                    break;
                case PLAYING_POSITION:
                    handlePosition(msg);
                    break;
                case PLAYING_STATE:
                    onVideoStarted();
                    break;
                case ON_ERROR:
                    handleError(msg);
                    break;
                case PAUSE_STATE:
                    showPlayState();
                    break;
                case PLAYSTOPPED_STATE:
                    onPlayStopped();
                    break;
                case PLAYRESUME_STATE:
                    onPlayResumed();
                    break;
                case ON_CACHING:
                    L.e("on_Cacheing:%s", "onCacheing...");
                    handleCaching(msg);
                    break;
                case LOAD_STATE_CONTENT:
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case LOAD_STATE_ERROR:
                case LOAD_STATE_NET_ERROR:
                case LOAD_STATE_FAILURE:
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    showNotice(getResources().getString(R.string.audition_no_net_notice));
                    // The listener is set again on each failure, replacing the earlier one.
                    multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reloadVideo();
                        }
                    });
                    break;
            }
        }
    };

    private void setPlayerEnabled(boolean enabled) {
        videoViewLayout.setEnabled(enabled);
        gsVideoView.setEnabled(enabled);
    }

    /**
     * Runs on the PAUSE_STATE message, which the player's pause callback or onNetworkLost posts.
     * It only updates state, icon and wake lock.
     */
    private void showPlayState() {
        ViewUtils.releaseWakeLock();//当视频处于非播放情况时，不需要锁定屏幕

        playState = PAUSE_STATE;
        playButton.setImageResource(R.mipmap.video_play_btn_normal);

    }

    /**
     * After a replay (REPEAT_PLAY) the playing controls come back at once; otherwise the loading
     * notice stays until onVideoStarted hides it. The duration is in milliseconds: 3723000 sets
     * the seek bar max to 3723000 and the total time to 01:02:03.
     */
    private void handleInit(Message msg) {
        if (playState == REPEAT_PLAY) {
            playState = PLAYING_STATE;
            playNoticeView.setVisibility(View.GONE);
            playButton.setImageResource(R.mipmap.video_pause_btn_normal);
        } else {
            playNoticeView.setLoadingShow(true);
        }
        int duration = msg.getData().getInt("DURATION");
        seekBar.setMax(duration);

        int seconds = duration / 1000;
        totalTimeText.setText(formatTime(seconds));
    }

    /**
     * Click listeners on the video area are attached only here, so taps do nothing until a video
     * has started. The controls appear and then hide after a delay of 3 passed to
     * hideViewsAfterDelay.
     */
    private void onVideoStarted() {
        bindClickListeners();
        setPlayerEnabled(true);
        if (currentVodBean != null && !StringUtils.isEmptyOrNull(currentVodBean.title)) {
            topTitle.setText(currentVodBean.title);
        }
        //显示底部隐藏控制
        controlBar.setVisibility(View.VISIBLE);
        playTitleLayout.setVisibility(View.VISIBLE);
        ViewUtils.hideViewsAfterDelay(this, 3, new View[]{controlBar, playTitleLayout});
        ViewUtils.acquireWakeLock(this);//视频一直播放,没有操作界面,不会进入息屏情况
        playState = PLAYING_STATE;
        playNoticeView.setVisibility(View.GONE);
        playButton.setImageResource(R.mipmap.video_pause_btn_normal);

        //绑定进度条监听
        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * 播放结束
     */
    private void onPlayStopped() {
        // Shows the replay notice. togglePlayPause maps a play-button press in this state to
        // repeatOrFailOperate.
        ViewUtils.releaseWakeLock();
        playState = PLAYSTOPPED_STATE;
        playNoticeView.setReplayShow(true);
        seekBar.setProgress(0);
        playButton.setImageResource(R.mipmap.video_stop_btn_normal);
    }

    /**
     * Does nothing while no chapter has been selected. It reuses the current vodSite instead of
     * creating a new one.
     */
    private void repeatOrFailOperate() {
        L.e("Repeat_Or_Fail_Operate : %s", "repeatOrFailOperate");
        if (currentVodBean != null) {
            playNoticeView.setReplayShow(false);
        } else {
            return;
        }
        // The current chapter is fetched and played again, as startPlay does. playState is set
        // only after the request is sent; handleInit checks for REPEAT_PLAY to go straight to the
        // playing UI instead of showing the loading notice again.
        initParam = buildInitParam(currentVodBean);
        vodSite.getVodObject(initParam);
        playState = REPEAT_PLAY;
    }

    //恢复播放
    private void onPlayResumed() {
        // Takes the wake lock again, since pausing had released it.
        ViewUtils.acquireWakeLock(this);
        playState = PLAYRESUME_STATE;
        playButton.setImageResource(R.mipmap.video_pause_btn_normal);
    }


    /**
     * Positions are milliseconds; 65000 shows 00:01:05. A position message arriving in any state
     * other than playing or resumed resets the bar to 0.
     */
    private void handlePosition(Message msg) {
        if (playState == PLAYING_STATE || playState == PLAYRESUME_STATE) {
            int currentPosition = (Integer) msg.obj;
            seekBar.setProgress(currentPosition);

            int seconds = currentPosition / 1000;
            currentTimeText.setText(formatTime(seconds));
        } else {
            seekBar.setProgress(0);
        }

    }

    /**
     * Formats whole seconds as zero-padded HH:MM:SS. Hours do not wrap at 24, so 90061 gives
     * 25:01:01.
     */
    private String formatTime(int seconds) {
        return String.format("%02d", (seconds / 3600)) + ":" + String.format("%02d", (seconds % 3600) / 60) + ":" + String.format("%02d", (seconds % 3600) % 60);
    }

    /**
     * Only codes -201 and 12 get a notice text. Any other code disables the player and hides the
     * loading view without showing a message.
     */
    private void handleError(Message msg) {
        L.e(logTag, msg);
        setPlayerEnabled(false);
        playNoticeView.setLoadingShow(false);
        switch ((int) msg.obj) {
            case -201:
                showNotice(getResources().getString(R.string.video_error_notice));
                break;
            case 12:
                showNotice(getResources().getString(R.string.user_limit_notice));
                break;
        }
    }


    private void showNotice(String noticeText) {
        playNoticeView.setNoNetTextAndShow(noticeText);
    }

    /**
     * Shows the loading states and runs the catalog fragment's load again; the screen stays in
     * LOADING until another load-state message arrives.
     */
    private void reloadVideo() {
        playNoticeView.setLoadingShow(true);
        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        courseMenuFragment.execute();
    }

    /**
     * The notice is hidden first in both cases. While caching, the play button and seek bar are
     * disabled and both loading indicators are shown. When caching ends they are enabled again and
     * the indicators hidden.
     */
    private void handleCaching(Message msg) {
        playNoticeView.setVisibility(View.GONE);

        if ((Boolean) msg.obj) {
            playButton.setEnabled(false);
            seekBar.setEnabled(false);
            playNoticeView.setLoadingShow(true);

            loadingView.setVisibility(View.VISIBLE);

        } else {
            playButton.setEnabled(true);
            seekBar.setEnabled(true);
            playNoticeView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);

        }
    }

    /**
     * The play button acts on playState: paused resumes, playing or resumed pauses, and stopped
     * (also the initial 100) replays. REPEAT_PLAY does nothing. The icon changes later, when the
     * matching player message reaches uiHandler.
     */
    private void togglePlayPause() {
        if (vodPlayer != null) {
            switch (playState) {
                case PAUSE_STATE:
                    vodPlayer.resume();
                    break;
                case PLAYING_STATE:
                    vodPlayer.pause();
                    break;
                case PLAYRESUME_STATE:
                    vodPlayer.pause();
                    break;
                case PLAYSTOPPED_STATE:
                    repeatOrFailOperate();
                    break;
            }
        }
    }


    /**
     * The layout and the video view get the same tap logic. A tap first closes an open chapter
     * panel and restarts auto-hide. Otherwise it toggles the control bar, makes the title bar
     * follow, and restarts or cancels the hide timer.
     */
    private void bindClickListeners() {
        videoViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapsLayout.isShown()) {
                    chapsLayout.setVisibility(View.GONE);
                    ViewUtils.hideViewsAfterDelay(VODVideoPlayActivity.this, 3, new View[]{controlBar, playTitleLayout});
                } else {
                    controlBar.setVisibility(controlBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    // The title bar copies the control bar's new state, so after a tap both are
                    // shown or both hidden.
                    playTitleLayout.setVisibility(controlBar.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                    if (controlBar.getVisibility() == View.VISIBLE || playTitleLayout.getVisibility() == View.VISIBLE) {
                        ViewUtils.hideViewsAfterDelay(VODVideoPlayActivity.this, 3, new View[]{controlBar, playTitleLayout});

                    } else {
                        ViewUtils.cancelHideTimer();
                    }
                }
            }
        });

        gsVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapsLayout.isShown()) {
                    chapsLayout.setVisibility(View.GONE);
                    ViewUtils.hideViewsAfterDelay(VODVideoPlayActivity.this, 3, new View[]{controlBar, playTitleLayout});
                } else {
                    controlBar.setVisibility(controlBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    playTitleLayout.setVisibility(controlBar.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                    if (controlBar.getVisibility() == View.VISIBLE || playTitleLayout.getVisibility() == View.VISIBLE) {
                        ViewUtils.hideViewsAfterDelay(VODVideoPlayActivity.this, 3, new View[]{controlBar, playTitleLayout});
                    } else {
                        ViewUtils.cancelHideTimer();
                    }
                }
            }
        });
    }


    /**
     * Seeks only when the user lets go of the thumb. Progress is in the same milliseconds as the
     * seek bar's max, which handleInit set from the duration.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (vodPlayer != null) {
                if (playState == PLAYING_STATE || playState == PLAYRESUME_STATE) {
                    int progress = seekBar.getProgress();
                    vodPlayer.seekTo(progress);
                } else {
                    // Names the outer field explicitly because the parameter shadows it; the
                    // listener is attached to that same bar.
                    VODVideoPlayActivity.this.seekBar.setProgress(0);
                }
            }
        }
    };

    /**
     * Fullscreen makes the video root fill the window, hides the status bar, uses 50dp bars,
     * copies the course title to the top bar and shows the chapter menu. Leaving it restores a
     * 208dp-high root with a 45dp title bar and a 32dp control bar, clears the top title and hides
     * the menu.
     */
    private void setFullscreen(boolean fullscreen) {
        LinearLayout.LayoutParams params;
        if (fullscreen) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            controlBar.getLayoutParams().height = DensityUtil.dip2px(50);
            playTitleLayout.getLayoutParams().height = DensityUtil.dip2px(50);

            topTitle.setText(titleText.getText());
            switchScreenButton.setImageResource(R.drawable.switch_screen_small_selector);
            gsVideoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_CENTER_CROP);
            setChapMenuVisible(true);
            ViewUtils.hideViewsAfterDelay(this, 3, new View[]{controlBar, playTitleLayout});
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(208));

            playTitleLayout.getLayoutParams().height = DensityUtil.dip2px(45);
            controlBar.getLayoutParams().height = DensityUtil.dip2px(32);
            params.setMargins(0, 0, 0, 0);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            gsVideoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_CENTER_CROP);
            switchScreenButton.setImageResource(R.drawable.switch_screen_full_selector);
            topTitle.setText("");
            setChapMenuVisible(false);
            ViewUtils.cancelHideTimer();
            ViewUtils.hideViewsAfterDelay(this, 3, new View[]{controlBar, playTitleLayout});
        }
        videoViewRoot.setLayoutParams(params);
        gsVideoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_CENTER_CROP);

    }

    /**
     * Landscape enters fullscreen and portrait leaves it; other orientations change nothing. This
     * is the only place that calls setFullscreen(true), so the switch button's orientation change
     * reaches the layout through this callback.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewUtils.cancelHideTimer();
            setFullscreen(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreen(false);
        }
    }

    /**
     * These ids are matched against the R.id cases below; a click on an id with no case does
     * nothing. The bare number is an id that no view has, so it binds nothing.
     */
    @Event({R.id.switch_screen, R.id.loading_back_image, R.id.video_play_btn, R.id.video_share_iv, R.id.video_download_iv, 2131624335, R.id.back_image, R.id.title_back_image, R.id.chaps_menu_btn_tv})
    private void onClick(View v) {
        // Download requires login. A logged-in user gets a new DownloadPopup built from the
        // current menu on each click, anchored to the video info layout. Anyone else is sent to
        // login without a result request, unlike the buy button.
        switch (v.getId()) {
            case R.id.switch_screen:
                if (VideoViewScreenOrientions.getIsLandscape(context)) {
                    VideoViewScreenOrientions.setPortrait(context);
                } else {
                    VideoViewScreenOrientions.setLandscape(context);
                }
                break;

            case R.id.video_play_btn:
                togglePlayPause();
                break;

            case R.id.video_share_iv:
                showShareDialog();
                break;

            case R.id.video_download_iv:
                if (AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
                    downloadDialog = new DownloadPopup(this, buildDownloadList());
                    if (downloadDialog == null) {
                        downloadDialog = new DownloadPopup(this, buildDownloadList());
                    }
                    downloadDialog.showAt(findViewById(R.id.video_info_layout));
                } else {
                    AppGlobals.JUMPER.gotoLogin(-1, false).startActivity(this);
                }
                break;

            case R.id.back_image:
            case R.id.title_back_image:
                handleBack();
                break;

            case R.id.chaps_menu_btn_tv:
                // Opening the panel cancels auto-hide, so the bars stay while the user picks a
                // chapter; closing it starts the timer again.
                if (chapsLayout.isShown()) {
                    chapsLayout.setVisibility(View.GONE);
                    ViewUtils.hideViewsAfterDelay(this, 3, new View[]{controlBar, playTitleLayout});
                } else {
                    chapsLayout.setVisibility(View.VISIBLE);
                    ViewUtils.cancelHideTimer();
                }
                break;
        }

    }

    /**
     * Network events: 1 shows the wifi_net_notice text as a toast, 2 runs onNetworkLost, and 0
     * shows the no-network notice when a player exists. Other values are ignored.
     */
    public void onEventMainThread(IntHolder intHolder) {
        PREFERENCES.getString("wifi", "1");
        int value = intHolder.getValue();
        switch (value) {
            case 1:
                ToastUtil.showMessage(getResources().getString(R.string.wifi_net_notice));
                break;
            case 2:
                onNetworkLost();
                break;
            case 0:
                if (vodPlayer != null) {
                    showNotice(getResources().getString(R.string.audition_no_net_notice));
                }
                break;
        }
    }

    /**
     * Posts PAUSE_STATE to uiHandler, then asks the user. The dialog's left button posts
     * PLAYRESUME_STATE when the state is paused, and the other button leaves through handleBack.
     * Both posts go through uiHandler, so they change playState, the icon and the wake lock.
     */
    public void onNetworkLost() {
        if (vodPlayer != null && playState == PLAYING_STATE || playState == PLAYRESUME_STATE) {
            uiHandler.sendEmptyMessage(PAUSE_STATE);
        }
        DialogUtils.showConfirmDialog(context, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onButtonClick(Dialog dialog, ConfirmDialog.DialogButton button) {
                if (button == ConfirmDialog.DialogButton.LEFT) {
                    if (vodPlayer != null && playState == PAUSE_STATE) {
                        uiHandler.sendEmptyMessage(PLAYRESUME_STATE);
                    }
                } else {
                    handleBack();
                }
            }
        });
    }

    /**
     * Builds one DownloadBundle per chapter from the loaded menu, with liveMenu taking precedence.
     * Each chapter record gets the course image and messageData as its nodeid, and its items are
     * converted against that record. With neither menu loaded the list is empty.
     */
    public ArrayList<DownloadBundle> buildDownloadList() {
        ArrayList<DownloadBundle> bundles = new ArrayList<>();

        if (liveMenu != null) {
            for (LiveMenuResponse.ChildrenBean chapter : liveMenu.children) {
                DownloadBundle bundle = new DownloadBundle();
                Chapter chapterModel = liveMenu.toChapterDBModel(chapter);
                chapterModel.image = getIntent().getStringExtra("image_url");
                chapterModel.nodeid = messageData;
                ArrayList<VideoDownloadModel> videoDownloadList = new ArrayList<>();
                for (LiveMenuResponse.ChildrenBean.ChildrenItemBean classDetail : chapter.children) {
                    videoDownloadList.add(classDetail.toVideoDownloadModele(chapterModel));
                }
                bundle.info = chapterModel;
                bundle.models = videoDownloadList;
                bundles.add(bundle);
            }
        } else if (playBackInfo != null) {
            for (LivePlayBackResponse.PlayBackBean chapter : playBackInfo.playBack) {
                DownloadBundle bundle = new DownloadBundle();
                Chapter chapterModel = playBackInfo.toChapterDBModel(chapter);
                chapterModel.image = getIntent().getStringExtra("image_url");
                chapterModel.nodeid = messageData;
                ArrayList<VideoDownloadModel> videoDownloadList = new ArrayList<>();
                for (LivePlayBackResponse.PlayBackBean.ClassBean classDetail : chapter.classLst) {
                    videoDownloadList.add(classDetail.toVideoDownloadModele(chapterModel));
                }
                bundle.info = chapterModel;
                bundle.models = videoDownloadList;
                bundles.add(bundle);
            }
        }
        return bundles;
    }

    @Override
    public void onListResult(List list, boolean b) {

    }

    /**
     * Every result enables the toolbar buttons and goes to the introduction fragment. A live menu
     * builds chapters of type 2 and a playback response type 1, but that type becomes playBackType
     * only when a chapter is clicked.
     */
    @Override
    public void onResult(Object result) {
        setControlsEnabled(true);
        courseDetailFragment.bindCourseInfo(result);
        if (result instanceof LiveMenuResponse) {
            liveMenu = (LiveMenuResponse) result;
            if (!StringUtils.isEmptyOrNull(liveMenu.title)) {
                titleText.setText(liveMenu.title);
            }
            bindMenuResponse(result, 2);
            downloadMenuList.clear();
        } else if (result instanceof LivePlayBackResponse) {
            playBackInfo = (LivePlayBackResponse) result;
            if (!StringUtils.isEmptyOrNull(playBackInfo.title)) {
                titleText.setText(playBackInfo.title);
            }
            bindMenuResponse(result, 1);
            downloadMenuList.clear();
        }
        // startPlay reads index 0, so it runs only when chapterList is non-empty. If the result is
        // neither menu type, the list from an earlier result (initially empty) is used.
        if (!chapterList.isEmpty()) {
            startPlay(chapterList);
        }
        uiHandler.sendEmptyMessage(LOAD_STATE_CONTENT);
    }

    /**
     * Replaces chapterList, passing livePrice to getChapList, and marks the first chapter as
     * playing. It builds a new adapter and sticky header decoration. The old decoration is removed
     * first, so a second result does not draw the headers twice.
     */
    private void bindMenuResponse(Object result, final int type) {
        if (result instanceof LiveMenuResponse) {
            chapterList = liveMenu.getChapList(livePrice);
        } else if (result instanceof LivePlayBackResponse) {
            chapterList = playBackInfo.getChapList(livePrice);
        }
        if (!chapterList.isEmpty()) {
            chapterList.get(0).playStatus = 1;
        }
        chapterAdapter = new VideoChapterAdapter(chapterList, context);
        chapterAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // Set before playChapter, so buying from the audition notice uses the clicked
                // menu's type.
                playBackType = type;
                playChapter((VODPlayBean) item, type);
            }
        });
        chapRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (chapterDecoration != null) {
            chapRecyclerView.removeItemDecoration(chapterDecoration);
        }
        chapterDecoration = new StickyHeaderDecoration(chapterAdapter);
        chapRecyclerView.addItemDecoration(chapterDecoration);
        chapRecyclerView.setAdapter(chapterAdapter);
    }


    /**
     * Both load failures reach the same error view and notice in uiHandler; only the fragment's
     * message differs (showFailure here, showError for no network).
     */
    @Override
    public void onLoadFailed() {
        courseDetailFragment.showFailure();
        uiHandler.sendEmptyMessage(LOAD_STATE_FAILURE);
    }

    @Override
    public void onNoNetwork() {
        courseDetailFragment.showError();
        uiHandler.sendEmptyMessage(LOAD_STATE_NET_ERROR);
    }


    //生成购买订单
    private void createPayOrder() {
        // goodsId is the package's parent id when a package is given. Otherwise it is the nodeId
        // extra for playback (type 1) or the live menu's nodeid (type 2); any other playBackType
        // sends no goodsId.
        BaseNetParams params = new BaseNetParams("order/add");
        params.addBodyParameter("token", AccountAppProxy.getInstance().obtainAccountManager().getCustomerAccount().getToken());
        if (packageDetails == null) {
            if (playBackType == 1) {
                params.addBodyParameter("goodsId", nodeId);
            } else if (playBackType == 2) {
                params.addBodyParameter("goodsId", liveMenu.nodeid);
            }
        } else {
            params.addBodyParameter("goodsId", packageDetails.live.parentid);
        }
        params.addBodyParameter("licence", "0");
        x.http().post(params, new NetCommonCallBack<PayOrderResponse>() {

            @Override
            public void onSuccess(PayOrderResponse result) {
                // A missing response, goods info or goods id shows the data-error toast instead.
                // On success the pay-way screen opens with the description of the menu matching
                // playBackType.
                if (result != null && result.getGoodsinfo() != null && result.getGoodsinfo().getGoodsId() != null) {
                    if (playBackType == 1) {
                        AppGlobals.JUMPER.gotoSelectPayWay(result, playBackInfo.description)
                                .startActivity(VODVideoPlayActivity.this.context);
                    } else if (playBackType == 2) {
                        AppGlobals.JUMPER.gotoSelectPayWay(result, liveMenu.description)
                                .startActivity(VODVideoPlayActivity.this.context);
                    }
                } else {
                    ToastUtil.showMessage(getResources().getString(R.string.text_data_error));
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.dismiss();
                ToastUtil.showMessage(getResources().getString(R.string.no_net));
            }

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 comes from the buy button's login. If the user is now logged in, the
        // catalog is loaded again.
        if (requestCode == 200 && AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
            L.e("startLoginBackLoad:%s", "isReload");
            reloadVideo();
        }
    }

    /**
     * Undoes the setup: the receiver registered in onResume, the player, the wake lock and the
     * EventBus registration made in getLayoutId.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (appForeOrBackReceiver != null) {
            unregisterReceiver(appForeOrBackReceiver);
        }
        if (vodPlayer != null) {
            releasePlayer();
        }
        ViewUtils.releaseWakeLock();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRefresh() {
        // In package mode a refresh closes the screen; otherwise the video and catalog reload.
        if (packageDetails != null) {
            finish();
        } else {
            reloadVideo();
        }
    }
}
