/*
 * Plays the videos of one course, either a downloaded file named in the launching intent or a
 * catalog or package that arrives through the ListCallback methods. initData reads the intent,
 * wires the player and notice view, and builds three tab fragments; the catalog fragment is kept
 * as the retry target that reload re-executes. onResult turns the response into the shared
 * playList through loadPlayList and starts playback, while onListResult does the same from a list
 * of download records. Every play request goes through resolveLocalAndPlay, which looks the URL up
 * in the download database to fill localUrl, and then through playVideoItem, which either plays or
 * shows a price notice. EventBus events carry catalog selections in and network changes in, and
 * collection, purchase and download actions depend on listType and whichever of catalogDetail or
 * videoPackage was loaded.
 */
package com.melnoro.ttkj.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.demo.VideoViewScreenOrientions;
import com.velvalin.videoplayer.VDVideoView;
import com.velvalin.videoplayer.VideoPlayerListeners;
import com.velvalin.videoplayer.model.VideoInfo;
import com.velvalin.videoplayer.model.VideoListInfo;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.callback.ListCallback;
import com.melnoro.ttkj.callback.LoadCallback;
import com.melnoro.ttkj.callback.RefreshListener;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.download.Chapter;
import com.melnoro.ttkj.download.DownloadBundle;
import com.melnoro.ttkj.download.DownloadDBManager;
import com.melnoro.ttkj.download.DownloadItem;
import com.melnoro.ttkj.download.DownloadService;
import com.melnoro.ttkj.download.DownloadServiceConnector;
import com.melnoro.ttkj.download.ResultCallback;
import com.melnoro.ttkj.download.ServiceBindListener;
import com.melnoro.ttkj.event.BoolHolder;
import com.melnoro.ttkj.event.IntHolder;
import com.melnoro.ttkj.event.IntegerHolder;
import com.melnoro.ttkj.event.PayloadHolder;
import com.melnoro.ttkj.fragment.ClassDetailFragment;
import com.melnoro.ttkj.fragment.CommentFragment;
import com.melnoro.ttkj.fragment.TeacherIntroFragment;
import com.melnoro.ttkj.modle.ClassAllDetailModel;
import com.melnoro.ttkj.modle.ClassDetailModel;
import com.melnoro.ttkj.modle.VideoDownloadModel;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.AddCollectionResponse;
import com.melnoro.ttkj.network.response.BaseResponse;
import com.melnoro.ttkj.network.response.CatlogDetailResponse;
import com.melnoro.ttkj.network.response.PackageDetailsReaponse;
import com.melnoro.ttkj.network.response.PayOrderResponse;
import com.melnoro.ttkj.network.response.VideoPackageResponse;
import com.melnoro.ttkj.utils.DialogUtils;
import com.melnoro.ttkj.utils.FileUtil;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.utils.ViewUtils;
import com.melnoro.ttkj.widget.ConfirmDialog;
import com.melnoro.ttkj.widget.DownloadPopup;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.PlayNoticeView;
import com.melnoro.ttkj.widget.ShareDialog;
import com.melnoro.ttkj.widget.ViewPagerWithTabView;
import com.melnoro.ttkj.widget.tabs.TabItems;
import com.melnoro.ttkj.widget.tabs.TabPagerAdapter;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the player's listener for start, prepare, completion, back and error, as the data
 * callback for the catalog fragment, and as a download-service bind listener.
 */
public class VDVideoPlayActivity extends BaseActivity implements VideoPlayerListeners.OnPlayStartClickListener, VideoPlayerListeners.OnPreparedListener, VideoPlayerListeners.OnCompletionListener, VideoPlayerListeners.OnBackCloseListener, VideoPlayerListeners.OnErrorListener, RefreshListener, ListCallback, ViewPagerWithTabView.OnPageSelectedListener, ServiceBindListener {
   
	/**
	 * Switched between loading, content and error only through uiHandler messages and reload.
	 */
	@ViewInject(R.id.multiStateView)
    private MultiStateView stateView;

    @ViewInject(R.id.activity_studio_ViewPagerWithTabView)
    private ViewPagerWithTabView tabView;
    @ViewInject(R.id.vd_video_view)
    private VDVideoView videoView;
    
    /**
     * True while the item being played comes from a downloaded file; readIntentData sets it from
     * the intent, and playVideoItem recomputes it for every item from localUrl. The network-change
     * handler leaves local playback alone when it is set.
     */
    private boolean isLocalPlay;
    private DownloadPopup purchasePopup;
    /**
     * Format string for L.e, where %s receives the value being logged.
     */
    public final String logTag = this.getClass().getSimpleName() + " :%s";
    /**
     * Tracks the server-side favorite state; the click handler flips the icon at once, but this
     * flag only changes when the add or remove request reports success.
     */
    private boolean isCollected;
    private boolean isCollectedInit;
    /**
     * Stays 0 until data arrives, becomes 1 for a catalog or a local list and 2 for a video
     * package. It selects the event payload posted in playVideoItem and the goodsId and
     * description used by createOrder.
     */
    public int listType = 0;
    private long playOffset = 0;
    @ViewInject(R.id.video_collect_iv)
    private ImageView collectView;
    @ViewInject(R.id.video_share_iv)
    private ImageView shareView;
    @ViewInject(R.id.video_download_iv)
    private ImageView downloadView;
    /**
     * Shared by the player, playback, completion and event code. It is created lazily by
     * loadPlayList or loadLocalList and is cleared and refilled on each load, so methods that read
     * it assume data has already arrived.
     */
    private VideoListInfo playList = null;
    /**
     * Snapshot of the player status taken in onPause; -1 means the activity has not yet been
     * paused.
     */
    private int lastPlayerStatus = -1;
    TabPagerAdapter pagerAdapter;
    /**
     * Injected from the same view id as collectView, so both fields refer to one ImageView; the
     * collection code uses this field and the enable and visibility calls use the other.
     */
    @ViewInject(R.id.video_collect_iv)
    ImageView collectImage;
    @ViewInject(R.id.video_title)
    TextView titleView;
    /**
     * Assigned the catalog fragment in initFragments; reload calls its execute to fetch the data
     * again.
     */
    LoadCallback retryTarget;
    ClassDetailFragment catalogFragment;
    TeacherIntroFragment detailFragment;
    CommentFragment commentFragment;
    private ArrayList<CatlogDetailResponse> catalogList = new ArrayList<>();
    /**
     * Only one of catalogDetail and videoPackage is filled per onResult call. buildDownloadList
     * checks catalogDetail first, and onDownloadClick accepts either.
     */
    CatlogDetailResponse catalogDetail;
    VideoPackageResponse videoPackage;
    private String imageUrl;
    private String teacherId;
    private boolean autoPlay = true;
    private PackageDetailsReaponse packageDetails;
    /**
     * Node id of the downloaded item when one is passed, otherwise the "message_data" extra. It is
     * the target id for learning records, collection requests and the comment tab.
     */
    private String dataId;
    private DownloadItem localVideoInfo;
    private String currentTitle;
    private int interfaceType = -1;
    private long lastPosition;
    /**
     * referId, groupPosition and childPosition are read only when the intent bundle has more than
     * three keys, and are forwarded to the catalog fragment; childPosition also drives
     * findCurrentIndex.
     */
    private String referId;
    private int groupPosition;
    private int childPosition;
    /**
     * Price as text, shown in the audition notice when a download is refused.
     */
    private String price;
    @ViewInject(R.id.play_notice_view)
    PlayNoticeView playNoticeView;
    /**
     * Save path of a download record whose URL matches the item being resolved, or "" when there
     * is none. resolveLocalAndPlay resets it before each lookup, and onResume reloads when this
     * path no longer exists on disk.
     */
    String localUrl = "";
    /**
     * Code 0 shows content; codes 1, 3, 4 and 5 show the error state and the no-network notice;
     * code 261 hides the play notice if it is visible. In this class, code 0 is sent after
     * fragments are built and after each successful load, code 1 on load failure, and code 5 on no
     * network.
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
                case 3:
                case 4:
                case 5:
                    playNoticeView.setNoNetShow(true);
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    // setOnClickListener replaces any earlier listener, so reaching the error
                    // state again does not stack reload handlers.
                    stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView)
                            .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reload();
                        }
                    });
                    break;
                case 261:
                    if (playNoticeView.getVisibility() == View.VISIBLE) {
                        playNoticeView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registers with the default EventBus so the two onEventMainThread handlers receive
     * PayloadHolder and IntHolder events; onDestroy unregisters after checking isRegistered.
     */
    @Override
    protected int getLayoutId() {
        EventBus.getDefault().register(this);
        return R.layout.activity_vd_play_layout;
    }

    /**
     * Whenever a playlist with a current video exists, that video is resolved again from offset 0,
     * so the download database is re-queried in case a local copy appeared or vanished while the
     * activity was hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoView.onActivityResume();
        if (playList != null && playList.getCurrentVideo() != null) {

            resolveLocalAndPlay(playList.getCurrentVideo(), 0L);
        }
        //本地文件已被删除时重新加载
        if (!StringUtils.isEmptyOrNull(localUrl)) {
            if (!FileUtil.isFileExists(new File(localUrl))) {
                reload();
            }
        }

        //离开前处于暂停状态则继续保持暂停
        if (lastPlayerStatus != -1) {
            if (lastPlayerStatus == 7) {
                videoView.pause();
            }
        }
        // Paired with releaseWakeLock in onDestroy.
        ViewUtils.acquireWakeLock(this);
    }

    @Override
    protected void initTitleBar2() {
        hideTitleBar();
    }

    /**
     * xUtils binds this handler to the listed view ids. When the user is not logged in, the
     * collect action opens login with startActivity, so no reload follows on return, unlike the
     * buy action.
     */
    @Event(value = {R.id.video_share_iv, R.id.video_collect_iv, R.id.video_download_iv, R.id.loading_back_image, R.id.no_net_back_image, R.id.back_image, R.id.no_net_reload_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.loading_back_image:
            case R.id.no_net_back_image:
            case R.id.back_image:
                handleBack();
                break;
            case R.id.video_share_iv:
                //分享
                ShareDialog dialog = new ShareDialog(this);
                // Uses the same "image_url" extra that readIntentData stores in imageUrl.
                dialog.setImageUrl(getIntent().getStringExtra("image_url"));
                dialog.show();
                break;
            // The icon is switched before the request is sent; the request callbacks put it back
            // when the change fails.
            case R.id.video_collect_iv:
                if (AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
                    if (isCollected) {
                        collectImage.setImageResource(R.drawable.btn_collect);
                        removeCollection();
                    } else {
                        collectImage.setImageResource(R.mipmap.delete_collection);
                        addCollection();
                    }
                } else {
                    AppGlobals.JUMPER.gotoLogin(-1, false).startActivity(this);
                }
                break;
            case R.id.video_download_iv:
                onDownloadClick();
                break;
            case R.id.no_net_reload_btn:
                reload();
                break;
        }
    }

    /**
     * Puts both the state view and the notice into their loading state, then asks the retry target
     * to load again. With no retry target, only the indicators change.
     */
    private void reload() {
        stateView.setViewState(MultiStateView.ViewState.LOADING);
        playNoticeView.setLoadingShow(true);
        if (retryTarget != null) {
            retryTarget.execute();
        }
    }

    @Override
    protected void onTitleBarClick(View view) {
    }

    /**
     * readIntentData must run first, because initFragments copies dataId, teacherId, interfaceType
     * and the position extras into fragment arguments. The action buttons stay disabled until
     * onResult or onListResult enables them.
     */
    @Override
    protected void initData() {
        readIntentData();
        initVideoView();
        bindPlayNotice();
        initFragments();
        ViewUtils.setViewsEnabled(false, collectView, shareView, downloadView);
        // The listener is added before binding, so the onConnected callback cannot be missed; both
        // of its methods are empty here.
        DownloadServiceConnector.getInstance().addListener(this);
        DownloadServiceConnector.getInstance().bindDownloadService(this);
    }

    private void bindPlayNotice() {

        playNoticeView.setPlayNoticeListener(new PlayNoticeView.PlayNoticeListener() {
            @Override
            public void onReload() {
                reload();
            }

            @Override
            public void onReplay() {

            }

            // Login is started with request code 200, which onActivityResult answers with a reload
            // once the user is logged in; a logged-in user gets the loading dialog, which
            // createOrder dismisses on every path.
            @Override
            public void onBuyNow() {
                if (AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
                    loadingDialog.show();
                    createOrder();
                } else {
                    AppGlobals.JUMPER.gotoLogin(-1, false).startActivityForResult(VDVideoPlayActivity.this, 200);
                }
            }

            @Override
            public void onBack() {
                onBackPressed();
            }
        });

    }

    /**
     * Downloading is allowed when the loaded catalog or package is paid for or free; a catalog
     * checks the numeric price against 0 and a package checks the price string against "0". The
     * popup is built on the first allowed click and reused afterwards, so its list reflects the
     * data at that moment. When downloading is not allowed, the price notice appears only if a
     * video is playing; otherwise the click has no effect.
     */
    private void onDownloadClick() {
        if (AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
            if ((catalogDetail != null && catalogDetail.ispaid) || (catalogDetail != null && catalogDetail.price == 0) || (videoPackage != null && videoPackage.ispaid) || (videoPackage != null && "0".equals(videoPackage.price))) {
                if (purchasePopup == null) {
                    purchasePopup = new DownloadPopup(VDVideoPlayActivity.this, buildDownloadList());
                }
                purchasePopup.showAt(findViewById(R.id.video_info_layout));
            } else {
                if (videoView.getIsPlaying()) {
                    videoView.stop();
                    playNoticeView.showAuditionPriceNotice(price, getResources().getString(R.string.download_unpay_notice));
                }
            }

        } else {
            AppGlobals.JUMPER.gotoLogin(-1, false).startActivity(this);
        }
    }

    /**
     * Casts the raw list to DownloadItem, so every element must be one. All entries go into group
     * 1 under one shared group title, with the remote URL and the saved file path both filled in.
     */
    private void loadLocalList(List listInfo) {
        if (playList == null) {
            playList = new VideoListInfo();
        }
        playList.clearVideos();
        for (DownloadItem item : (ArrayList<DownloadItem>) listInfo) {
            VideoInfo info = new VideoInfo();
            info.title = item.getLabel();
            info.url = item.getUrl();
            info.localPath = item.getFileSavePath();
            info.groupIndex = 1;
            info.groupTitle = "\u89c6\u9891\u5217\u8868:";
            playList.addVideo(info);
        }
        playVideoList(playList);
    }

    /**
     * With no extras at all, every field keeps its default and no learning record is sent.
     */
    private void readIntentData() {
        if (getIntent().getExtras() == null) {
            return;
        }
        // A download record in the intent takes precedence: dataId then comes from its node id and
        // the "message_data" extra is ignored.
        localVideoInfo = (DownloadItem) getIntent().getExtras().getSerializable("local_video_info");
        //本地存在视频文件
        if (localVideoInfo != null) {
            dataId = localVideoInfo.getNodeid();
        } else {
            dataId = getIntent().getStringExtra("message_data");
        }
        packageDetails = (PackageDetailsReaponse) getIntent().getSerializableExtra("class_package_data");
        imageUrl = getIntent().getStringExtra("image_url");
        interfaceType = getIntent().getIntExtra("interface_type", -1);
        teacherId = getIntent().getStringExtra("teacher_id");

        // Counts keys, not specific names; with three or fewer extras, groupPosition and
        // childPosition stay 0 and referId stays null.
        if (getIntent().getExtras().size() > 3) {
            referId = getIntent().getExtras().getString("referid", "");
            groupPosition = getIntent().getExtras().getInt("groupposition", 0);
            childPosition = getIntent().getExtras().getInt("childposition", 0);
        }
        // A learning record is added for the local node id or the remote data id; neither branch
        // runs when dataId is empty and no download record was passed.
        if (localVideoInfo != null) {
            isLocalPlay = true;
            addLearnRecord(localVideoInfo.getNodeid());
            L.e(logTag, localVideoInfo.toString());
        } else if (!StringUtils.isEmptyOrNull(dataId)) {
            isLocalPlay = false;
            addLearnRecord(dataId);
        }
    }

    /**
     * Sends the record only when the network is connected and the user is logged in. On a success
     * response it posts IntegerHolder(1) for other subscribers; failures and errors are only
     * logged.
     */
    private void addLearnRecord(final String targetId) {
        if (AppContext.getInstance().getNetworkManager().isConnected(context)) {
            if (AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
                BaseNetParams params = new BaseNetParams("history/addsh");
                params.addBodyParameter("targetId", targetId);
                x.http().post(params, new NetCommonCallBack<BaseResponse>() {

                    @Override
                    public void onSuccess(BaseResponse result) {
                        if (result.checkSuccess()) {
                            L.e("Add_VDVideo_LearnRecord :%s success", targetId);
                            EventBus.getDefault().post(new IntegerHolder(1));
                        } else {
                            L.e("Add_VDVideo_LearnRecord :%s failure", targetId);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        L.e("Add_VDVideo_LearnRecord: %s failure", targetId);
                    }

                });
            }
        }
    }

    /**
     * Hands the list to the player first. Local play jumps directly to the index of the downloaded
     * file's URL; remote play starts the first item through resolveLocalAndPlay only when autoPlay
     * is set and that item has a URL. Both branches read element 0, so the list must not be empty.
     */
    private void playVideoList(VideoListInfo listInfo) {
        videoView.setPlayList(this, listInfo);
        if (isLocalPlay) {
            videoView.play(findLocalVideoIndex(listInfo), 0L);
            L.e("Curr_Play_Local_Url:%s", listInfo.getVideos().get(0).url);
            // Posts the same type 1, arg 5 payload that playVideoItem sends, here for the item at
            // the local index.
            EventBus.getDefault().post(new PayloadHolder(new PayloadHolder.PayloadInfo(1, 5, listInfo.getVideos().get(findLocalVideoIndex(listInfo)), 0)));
        } else {
            if (autoPlay) {
                if (!StringUtils.isEmptyOrNull(listInfo.getVideos().get(0).url)) {
                    L.e("Curr_Play_Url:%s", listInfo.getVideos().get(0).url);
                    resolveLocalAndPlay(listInfo.getVideos().get(0), 0L);
                }
            }
        }
    }

    /**
     * Returns the first position whose URL equals the downloaded item's URL, or 0 when none
     * matches; for example, URLs [a, b, c] with local URL b give 1, and local URL d gives 0.
     * localVideoInfo must be non-null.
     */
    private int findLocalVideoIndex(VideoListInfo listInfo) {
        int index = 0;
        for (int i = 0; i < listInfo.getVideos().size(); i++) {
            if (localVideoInfo.getUrl().equals(listInfo.getVideos().get(i).url)) {
                index = i;
                L.e("Local_Video_Index:%s", index);
                break;
            }
        }
        return index;
    }

    /**
     * Clears localUrl, then queries the download database by URL. Only onLoadedList continues to
     * playVideoItem, using the first matching record's save path when one exists. The other
     * callbacks are empty, so playback starts only if the lookup reports a list.
     */
    private void resolveLocalAndPlay(final VideoInfo info, final long offset) {
        L.e("check_Is_Local_url:%s", info.url);
        localUrl = "";
        DownloadDBManager.getInstance().queryTaskByUrl(info.url, new ResultCallback() {
            @Override
            public void onSaved(Object result) {

            }

            @Override
            public void onUpdated(Object result) {

            }

            @Override
            public void onLoadedList(List list) {
                Log.e("list:%s", String.valueOf(list));
                if (list == null || list.size() == 0) {
                    //不存在本地视频
                    localUrl = "";
                    L.e("check_Is_Local_url_Null:%s", localUrl);
                } else {
                    //存在本地数据，则替换播放地址
                    localUrl = ((DownloadItem) list.get(0)).getFileSavePath();
                    L.e("check_Is_Local_url_Result:%s", localUrl);
                }
                L.e("local_url_isExit:%s", localUrl);
                playVideoItem(info, offset);
            }

            @Override
            public void onLoaded(Object result) {

            }

        });
    }

    /**
     * The catalog tab receives the download record, ids and interface type, plus the position
     * extras only when referId is non-empty. The comment tab gets a targetId only for online
     * playback, and the package details when they were passed; the detail tab gets no arguments.
     */
    private void initFragments() {
        Bundle args = new Bundle();
        args.putSerializable("local_video_info", localVideoInfo);
        args.putString("message_data", dataId);
        args.putString("teacher_id", teacherId);
        args.putInt("interface_type", interfaceType);
        if (referId != null && !referId.equals("")) {
            args.putString("referid", referId);
            args.putInt("groupposition", groupPosition);
            args.putInt("childposition", childPosition);
        }
        catalogFragment = new ClassDetailFragment();
        catalogFragment.setArguments(args);
        detailFragment = new TeacherIntroFragment();
        Bundle bundle = new Bundle();
        if (localVideoInfo == null) {
            bundle.putString("targetId", dataId);
        }
        if (packageDetails != null) {
            bundle.putSerializable("message_data", packageDetails);
        }
        commentFragment = new CommentFragment();
        commentFragment.setArguments(bundle);

        retryTarget = catalogFragment;
        tabView.setiOnPageSelectedListener(this);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), TabItems.builder(this)
                .add("\u8bfe\u7a0b\u76ee\u5f55", catalogFragment)
                .add("\u8bfe\u7a0b\u8be6\u60c5", detailFragment)
                .add("\u8bfe\u7a0b\u8bc4\u8bba", commentFragment)
                .build());
        // A limit of 3 keeps every page of the three tabs in memory, so switching tabs does not
        // recreate the fragments.
        tabView.getViewPager().setOffscreenPageLimit(3);
        tabView.setFragmentPagerAdapter(pagerAdapter);
        tabView.highlightTab(0);
        tabView.setTitleSize(14f);
        // Shows the content state at once; the fragments handle their own loading from here on.
        uiHandler.sendEmptyMessage(0);
    }

    /**
     * Passing the view's own parent as the container lets the player take over that layout when it
     * goes full screen.
     */
    private void initVideoView() {
        //容器激活全屏播放
        videoView.setVDVideoViewContainer((ViewGroup) videoView.getParent());
        //监听全屏播放器的播放按钮事件
        videoView.setVideoPlayStartClickListener(this);
        //设置准备监听器
        videoView.setPreparedListener(this);
        //设置播放完成监听器
        videoView.setCompletionListener(this);
        //设置返回按钮监听器
        videoView.setBackCloseListener(this);
        //设置错误监听器
        videoView.setErrorListener(this);
        // Selecting a row in the player's own list stops and resets any running video, then goes
        // through the same checks as every other play request.
        videoView.setPlaylistListener(new VideoPlayerListeners.OnPlaylistListener() {

            @Override
            public void onItemSelected(VideoInfo info, int position) {
                if (videoView.getIsPlaying()) {
                    videoView.stop();
                    videoView.reset();
                }
                playIfAllowed(info, 0L);
            }
        });
    }

    /**
     * Ignores a request for the URL that is already playing and shows a toast. Otherwise it resets
     * the player and resolves the item, unless the URL is empty, which only shows a toast.
     * playList and its current video must already exist.
     */
    private void playIfAllowed(VideoInfo info, long offset) {
        if (playList.getCurrentVideo().url.equals(info.url) && videoView.getIsPlaying()) {
            ToastUtil.showMessage("\u6b63\u5728\u64ad\u653e\u8be5\u8bfe\u7a0b!");
            return;
        }
        if (videoView != null) {
            videoView.reset();
        }
        if (StringUtils.isEmptyOrNull(info.url)) {
            ToastUtil.showMessage("\u8be5\u89c6\u9891\u5730\u5740\u4e0d\u5b58\u5728!");
        } else {
            resolveLocalAndPlay(info, offset);
        }
    }

    /**
     * Writing localUrl into info.localPath makes the local copy stick to that VideoInfo, so later
     * checks and findPlayItem see it as well. For example, a package item in position 1 of its
     * chapter, priced "30" and not paid for, has playable set to false; it still plays if a
     * download record gives it a local path.
     */
    private void playVideoItem(VideoInfo info, long offset) {
        //播放本地视频
        if (!StringUtils.isEmptyOrNull(localUrl)) {
            info.localPath = localUrl;
            isLocalPlay = true;
            L.e("local_url______:%s", info.localPath);
        } else {
            //播放网络视频
            localUrl = "";
            isLocalPlay = false;
        }

        L.e("play_notice :%s", "price=" + info.price + "-----" + "firstPlayindex=" + playList.getFirstPlayIndex() + "------" + "currentIndex=" + playList.getIndex(info));
        //判断播放是否可播放本地视频
        if (!info.playable && StringUtils.isEmptyOrNull(info.localPath)) {
            //不让播放，显示收费提示信息
            if (VideoViewScreenOrientions.getIsLandscape(context)) {
                VideoViewScreenOrientions.setPortrait(context);
                videoView.setIsFullScreen(false);
            }
            playNoticeView.setAuditionPriceAndShow(info.price + "");
        } else {
            // Plays by the item's index in playList and records that index as current, so
            // completion and the duplicate check see the new item.
            videoView.play(playList.getIndex(info), offset);
            //确定当前在第几个视频，并且记录位置
            playList.setCurrentIndex(playList.getIndex(info));
            playNoticeView.setLoadingShow(true);
            // With listType 0, no event is posted.
            if (listType == 1) {
                EventBus.getDefault().post(new PayloadHolder(new PayloadHolder.PayloadInfo(1, 5, info, 0)));
                L.e("VDActivity : %s", "send_event: list_taype:" + listType);
            } else if (listType == 2) {
                EventBus.getDefault().post(new PayloadHolder(new PayloadHolder.PayloadInfo(1, 5, info, 2)));
                L.e("VDActivity : %s", "send_event: list_taype:" + listType + "---" + info.title + "---URl:" + info.url);
            }
        }
    }

    /**
     * 播放目录中选中的视频
     */
    public void onEventMainThread(PayloadHolder holder) {
        PayloadHolder.PayloadInfo info = holder.info;
        if (!(info.type == 2)) {
            return;
        }
        switch (info.arg2) {
            case 1:
                ClassAllDetailModel allDetailModel = (ClassAllDetailModel) holder.info.payload;
                if (findPlayItem(allDetailModel) != null) {
                    playIfAllowed(findPlayItem(allDetailModel), 0L);
                    videoView.selectItem(playList.getVideos().indexOf(findPlayItem(allDetailModel)));
                }
                break;
            case 2:
                VideoPackageResponse.LstvpBean.VideosBean videosBean = (VideoPackageResponse.LstvpBean.VideosBean) holder.info.payload;
                if (findPlayItem(videosBean) != null) {
                    playIfAllowed(findPlayItem(videosBean), 0L);
                    videoView.selectItem(playList.getVideos().indexOf(findPlayItem(videosBean)));
                }
                break;
        }
    }

    /**
     * 根据目录列表查找对应播放的视频
     *
     * @param allDetailModel 目录项
     * @return 找到的视频，没有则为null
     */
    private VideoInfo findPlayItem(Object allDetailModel) {
        if (allDetailModel instanceof ClassAllDetailModel) {
            for (VideoInfo info : playList.getVideos()) {
                if (!StringUtils.isEmptyOrNull(info.url) && info.url.equals(((ClassAllDetailModel) allDetailModel).video) || (!StringUtils.isEmptyOrNull(info.localPath) && info.localPath.equals(((ClassAllDetailModel) allDetailModel).video))) {
                    return info;
                }
            }
        } else if (allDetailModel instanceof VideoPackageResponse.LstvpBean.VideosBean) {
            for (VideoInfo info : playList.getVideos()) {
                if (!StringUtils.isEmptyOrNull(info.url) && info.url.equals(((VideoPackageResponse.LstvpBean.VideosBean) allDetailModel).getVideo())) {
                    L.e("getRealVideoInfo: %s", info.title);
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Keeps the player's full-screen flag in line with the new orientation; other orientation
     * values leave it unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏适配
            videoView.setIsFullScreen(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //取消横屏适配
            videoView.setIsFullScreen(false);
        }
    }

    /**
     * Routes the system back key through handleBack, so full screen is left before the activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }
    @Override
    public void onPageSelected(int i) {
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

    private void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }


    }

    /**
     * Catalog: one group with groupIndex 1, titled after the catalog. The first child is always
     * playable, and the others only when the price is 0 or it is paid; price 20 and unpaid over
     * three children gives true, false, false. Package: groupIndex is the chapter index, and the
     * first video of each chapter is always playable. currentTitle ends as the title of the last
     * item added.
     */
    private void loadPlayList(Object object) {
        if (playList == null) {
            playList = new VideoListInfo();
        }
        playList.clearVideos();
        if (object instanceof CatlogDetailResponse) {
            ClassDetailModel model = getCatalogModel((CatlogDetailResponse) object);
            if (model != null && model.children != null && model.children.size() > 0) {
                int index = 0;
                for (ClassAllDetailModel simpleModel : model.children) {
                    VideoInfo info = new VideoInfo();
                    //本地有数据
                    if (isLocalPlay && localVideoInfo.getUrl().equals(simpleModel.video)) {
                        info.localPath = localVideoInfo.getFileSavePath();
                    }
                    info.url = simpleModel.video;
                    info.title = simpleModel.title;
                    info.groupIndex = 1;
                    info.groupTitle = ((CatlogDetailResponse) object).title;
                    info.price = ((CatlogDetailResponse) object).price;
                    info.ispaid = ((CatlogDetailResponse) object).ispaid;
                    //设置播放权限，决定当前视频是否可以直接播放
                    if (index == 0) {
                        info.playable = true;
                    } else {
                        if (((CatlogDetailResponse) object).price != 0 && !((CatlogDetailResponse) object).ispaid) {
                            info.playable = false;
                        } else {
                            info.playable = true;
                        }
                    }
                    currentTitle = simpleModel.title;
                    playList.addVideo(info);
                    index++;
                }
            } else {
                ToastUtil.showMessage("\u8be5\u89c6\u9891\u65e0\u6cd5\u64ad\u653e!");
            }
        } else if (object instanceof VideoPackageResponse) {
            List<VideoPackageResponse.LstvpBean> list = getVideoPackageList((VideoPackageResponse) object);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < list.get(i).getVideos().size(); j++) {
                        VideoInfo info = new VideoInfo();
                        if (isLocalPlay && localVideoInfo.getUrl().equals(list.get(i).getVideos().get(j).getVideo())) {
                            info.localPath = localVideoInfo.getFileSavePath();
                        }
                        info.url = list.get(i).getVideos().get(j).getVideo();
                        info.title = list.get(i).getVideos().get(j).getTitle();
                        info.groupTitle = list.get(i).getTitle();
                        // A null price becomes 0; any non-numeric text makes Integer.parseInt
                        // throw NumberFormatException.
                        info.price = ((VideoPackageResponse) object).price != null ? Integer.parseInt(((VideoPackageResponse) object).price) : 0;
                        info.ispaid = ((VideoPackageResponse) object).ispaid;
                        info.groupIndex = i;
                        info.groupTitle = list.get(i).getTitle();
                        currentTitle = list.get(i).getVideos().get(j).getTitle();
                        if (j == 0) {
                            info.playable = true;
                        } else {
                            // Reads the videoPackage field instead of the argument, so onResult
                            // must assign the field before calling this. The grouping is (price
                            // non-empty and equal to 0) or paid.
                            if (!StringUtils.isEmptyOrNull(((VideoPackageResponse) object).price) && Integer.parseInt(((VideoPackageResponse) object).price) == 0 || videoPackage.ispaid) {
                                info.playable = true;
                            } else {
                                info.playable = false;
                            }
                        }
                        playList.addVideo(info);
                    }
                }
            } else {
                ToastUtil.showMessage("\u8be5\u89c6\u9891\u65e0\u6cd5\u64ad\u653e!");
            }
        }
    }

    private List<VideoPackageResponse.LstvpBean> getVideoPackageList(VideoPackageResponse packageResponse) {
        return packageResponse.getLstvp();
    }

    private ClassDetailModel getCatalogModel(CatlogDetailResponse catlogDetailResponse) {
        return catlogDetailResponse.video;
    }

    /**
     * Starts item 0 at offset 0 directly on the player, without the playable check or the
     * local-file lookup.
     */
    @Override
    public void onPlayStart() {
        videoView.play(0, 0L);
        playList.setCurrentIndex(0);
    }


    /**
     * Hides the loading or error notice once the player reports it is ready.
     */
    @Override
    public void onVideoPrepared(VideoInfo info) {
        if (playNoticeView.getVisibility() == View.VISIBLE) {
            playNoticeView.setVisibility(View.GONE);
        }
    }

    /**
     * Advances by position: with four videos, finishing index 2 requests index 3, and finishing
     * index 3 asks the catalog tab to refresh its play status instead. The next item goes through
     * playIfAllowed, so a locked item shows the price notice.
     */
    @Override
    public void onVideoCompletion(VideoInfo info, int index) {
        if (playList.getIndex(info) < playList.getVideos().size() - 1) {
            playIfAllowed(playList.getVideo(playList.getIndex(info) + 1), 0L);
        } else {
            catalogFragment.refreshPlayStatus();
        }
    }

    /**
     * The icon is disabled during the request and re-enabled in both callbacks. On success,
     * isCollected becomes true and a BoolHolder is posted; the icon is reset only on an error or
     * when the status equals ADD_COLLECTION_FAIL.
     */
    public void addCollection() {
        collectImage.setEnabled(false);
        BaseNetParams params = new BaseNetParams("favorite/addft");
        params.addBodyParameter("targetId", dataId);
        x.http().post(params, new NetCommonCallBack<AddCollectionResponse>() {

            @Override
            public void onSuccess(AddCollectionResponse result) {
                collectImage.setEnabled(true);
                L.e(logTag, result.toString());
                if (result.checkSuccess()) {
                    ToastUtil.showMessage("\u6536\u85cf\u6210\u529f");
                    isCollected = true;
                    EventBus.getDefault().post(new BoolHolder(isCollected));
                } else {
                    if (result.status == AddCollectionResponse.ADD_COLLECTION_FAIL) {
                        collectImage.setImageResource(R.drawable.btn_collect);
                        ToastUtil.showMessage("\u6536\u85cf\u5931\u8d25");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                collectImage.setEnabled(true);
                collectImage.setImageResource(R.drawable.btn_collect);
                ToastUtil.showMessage("\u6536\u85cf\u5931\u8d25");
                super.onError(ex, isOnCallback);
            }
        });

    }

    /**
     * Success is decided by the status equal to REMOVE_COLLECTION_SUCCESS rather than by
     * checkSuccess; any other status restores the collected icon.
     */
    public void removeCollection() {
        collectImage.setEnabled(false);
        BaseNetParams params = new BaseNetParams("favorite/delft");
        params.addBodyParameter("targetId", dataId);
        x.http().post(params, new NetCommonCallBack<AddCollectionResponse>() {

            @Override
            public void onSuccess(AddCollectionResponse result) {
                collectImage.setEnabled(true);
                L.e(logTag, result.toString());
                if (result.status == AddCollectionResponse.REMOVE_COLLECTION_SUCCESS) {
                    isCollected = false;
                    ToastUtil.showMessage("\u53d6\u6d88\u6536\u85cf\u6210\u529f");
                    EventBus.getDefault().post(new BoolHolder(isCollected));
                } else {
                    ToastUtil.showMessage("\u53d6\u6d88\u6536\u85cf\u5931\u8d25");
                    collectImage.setImageResource(R.mipmap.delete_collection);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                collectImage.setEnabled(true);
                ToastUtil.showMessage("\u53d6\u6d88\u6536\u85cf\u5931\u8d25");
                collectImage.setImageResource(R.mipmap.delete_collection);
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * In landscape, back only returns to portrait, so leaving full-screen playback takes two
     * presses; an open download popup is dismissed either way.
     */
    private void handleBack() {
        if (purchasePopup != null && purchasePopup.isShowing()) {
            purchasePopup.dismiss();
        }
        if (VideoViewScreenOrientions.getIsLandscape(context)) {
            VideoViewScreenOrientions.setPortrait(context);
            videoView.setIsFullScreen(false);
        } else {
            finish();
        }
    }

    /**
     * The status is read before pause is called, so onResume sees the state the player was in
     * before the activity left the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            lastPlayerStatus = videoView.getPlayerStatus();
            videoView.pause();
        }
        if (purchasePopup != null && purchasePopup.isShowing()) {
            purchasePopup.dismiss();
        }
    }

    /**
     * Leaves the loading notice showing, so it is visible on return until onVideoPrepared hides
     * it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        videoView.onActivityStop();
        playNoticeView.setLoadingShow(true);
    }

    /**
     * 网络状态变化
     */
    public void onEventMainThread(IntHolder holder) {
        PREFERENCES.getString("wifi", "1");
        switch (holder.getValue().intValue()) {
            case 0:
                if (!isLocalPlay) {
                    if (videoView != null && videoView.getIsPlaying()) {
                        videoView.pause();
                        lastPosition = videoView.getListInfo().getCurrentVideo().position;
                    }
                    playNoticeView.setNoNetShow(true);
                }
                break;
            case 1:
                ToastUtil.showMessage(getResources().getString(R.string.wifi_net_notice));
                break;
            case 2:
                if (isLocalPlay) {
                    ToastUtil.showMessage(getResources().getString(R.string.phone_net_notice));
                } else {
                    showNetDialog();
                }
                break;
        }
    }

    /**
     * Pauses first, then asks the user. The left button resumes only when the player status is 7;
     * the other button goes through handleBack, which may only leave full screen.
     */
    public void showNetDialog() {
        if (videoView != null && videoView.getIsPlaying()) {
            videoView.pause();
        }
        DialogUtils.showConfirmDialog(context, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onButtonClick(Dialog dialog, ConfirmDialog.DialogButton btn) {
                if (btn == ConfirmDialog.DialogButton.LEFT) {
                    if (videoView != null && videoView.getPlayerStatus() == 7) {
                        videoView.resume();
                    }
                } else {
                    handleBack();
                }
            }
        });
    }

    /**
     * Releases the wake lock and the player, drops EventBus registration, and clears pending
     * handler messages so none reach views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewUtils.releaseWakeLock();
        videoView.release(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 构建下载列表
     *
     * @return 下载列表
     */
    public ArrayList<DownloadBundle> buildDownloadList() {
        ArrayList<DownloadBundle> list = new ArrayList<>();
        if (catalogDetail != null) {
            DownloadBundle bundle = new DownloadBundle();
            Chapter chapter = catalogDetail.toChapterDBModel();
            chapter.image = getIntent().getStringExtra("image_url");
            chapter.nodeid = dataId;
            ArrayList<VideoDownloadModel> models = new ArrayList<>();
            for (ClassAllDetailModel model : catalogDetail.video.children) {
                models.add(model.toVideoDownloadModele(chapter));
            }
            bundle.info = chapter;
            bundle.models = models;
            list.add(bundle);
        } else if (videoPackage != null) {
            for (VideoPackageResponse.LstvpBean model : videoPackage.getLstvp()) {
                DownloadBundle bundle = new DownloadBundle();
                Chapter chapter = videoPackage.toChapterDBModel(model);
                chapter.image = getIntent().getStringExtra("image_url");
                ArrayList<VideoDownloadModel> models = new ArrayList<>();
                for (VideoPackageResponse.LstvpBean.VideosBean videosBean : model.getVideos()) {
                    models.add(videosBean.toVideoDownloadModele(chapter));
                }
                bundle.info = chapter;
                bundle.models = models;
                list.add(bundle);
            }
        }
        return list;
    }

    /**
     * Stops and releases the player before handing over to the same back handling as the system
     * key.
     */
    @Override
    public void onBackClose() {
        if (videoView.getIsPlaying()) {
            videoView.stop();
        }
        videoView.release(false);
        onBackPressed();
    }

    @Override
    public void onVideoError(VideoInfo info, int what, int extra) {
    }

    /**
     * Gives every response to the detail tab first. A catalog sets listType 1 and starts through
     * playVideoList. A package sets listType 2, applies the paid flag and price from the intent
     * over the response, picks the starting item with findCurrentIndex and plays it through
     * playIfAllowed. Commenting is allowed only when paid or free. The action buttons are enabled
     * at the end for either response.
     */
    @Override
    public void onResult(Object object) {
        L.e("onSuccess :%s", "vd_activity_getData_Success");
        detailFragment.setData(object);
        if (object instanceof CatlogDetailResponse) {
            listType = 1;
            catalogDetail = (CatlogDetailResponse) object;
            commentFragment.setCanComment(catalogDetail.ispaid || catalogDetail.price == 0);
            catalogList.clear();
            price = catalogDetail.price + "";
            if (!StringUtils.isEmptyOrNull(catalogDetail.title)) {
                setTitleText(catalogDetail.title);
            }
            if (catalogDetail != null) {
                updateCollectState(catalogDetail.isfavorite);
            }
            loadPlayList(catalogDetail);

            playVideoList(playList);
            uiHandler.sendEmptyMessage(0);
        } else if (object instanceof VideoPackageResponse) {
            listType = 2;
            videoPackage = (VideoPackageResponse) object;
            if (packageDetails != null) {
                videoPackage.ispaid = packageDetails.ispaid;
                videoPackage.price = packageDetails.price;
            }
            commentFragment.setCanComment(videoPackage.ispaid || "0".equals(videoPackage.price));
            catalogList.clear();
            price = videoPackage.price;
            if (!StringUtils.isEmptyOrNull(videoPackage.getTitle())) {
                setTitleText(videoPackage.getTitle());
            }
            if (videoPackage != null) {
                // The favorite flag arrives as text, so it is trimmed and compared with "true";
                // getIsfavorite must not return null.
                updateCollectState("true".equals(videoPackage.getIsfavorite().trim()));
            }
            loadPlayList(videoPackage);
            // setPlayList is called here directly because this branch does not go through
            // playVideoList.
            int currentIndex = findCurrentIndex(videoPackage);
            videoView.setPlayList(this, playList);
            L.e("currentVideo :%s", playList.getVideos().get(currentIndex).toString());
            playIfAllowed(playList.getVideos().get(currentIndex), 0L);
            videoView.selectItem(currentIndex);
            uiHandler.sendEmptyMessage(0);
        }
        ViewUtils.setViewsEnabled(true, collectView, downloadView, shareView);
    }

    /**
     * Adds up the video counts of the first childPosition chapters, which gives the flat index of
     * the first video in chapter childPosition; for example, chapter sizes 3, 2 and 4 with
     * childPosition 2 give 5. childPosition must not exceed the number of chapters.
     */
    private int findCurrentIndex(VideoPackageResponse object) {
        int index = 0;
        for (int i = 0; i < childPosition; i++) {
            for (int j = 0; j < object.getLstvp().get(i).getVideos().size(); j++) {
                index++;
            }
        }

        return index;

    }

    /**
     * Sets both flags and the icon together from the server value.
     */
    private void updateCollectState(boolean isCollect) {
        if (isCollect) {
            isCollected = true;
            isCollectedInit = true;
            collectImage.setImageResource(R.mipmap.delete_collection);
        } else {
            isCollected = false;
            isCollectedInit = false;
            collectImage.setImageResource(R.drawable.btn_collect);
        }
    }


    /**
     * Marks the detail tab as failed and switches to the error state, whose text then triggers
     * reload.
     */
    @Override
    public void onLoadFailed() {
        detailFragment.showErrorView();
        uiHandler.sendEmptyMessage(1);
    }

    /**
     * When package details came with the intent, a refresh closes the activity instead of
     * reloading.
     */
    @Override
    public void onRefresh() {
        if (packageDetails != null) {
            finish();
        } else {
            reload();
        }
    }

    @Override
    public void onNoNetwork() {
        detailFragment.showNetworkError();
        uiHandler.sendEmptyMessage(5);
    }

    /**
     * Used for lists of download records. It always sets listType 1 and puts the detail tab into
     * its error view, then plays the list with the collect and download buttons hidden. When
     * showEmpty is set, the comment and detail tabs show placeholder text instead. A null list
     * only shows a toast.
     */
    @Override
    public void onListResult(List items, boolean showEmpty) {
        listType = 1;
        detailFragment.showErrorView();
        if (items != null) {
            loadLocalList(items);
            ViewUtils.setViewsEnabled(true, collectView, downloadView, shareView);
            ViewUtils.setViewsVisible(false, collectView, downloadView);
            uiHandler.sendEmptyMessage(0);
            if (showEmpty) {
                commentFragment.showEmptyMessage(getResources().getString(R.string.un_request_comment_notice));
                detailFragment.showEmpty(getResources().getString(R.string.un_request_teacher_introduce_notice));
            }
        } else {
            ToastUtil.showMessage("\u83b7\u53d6\u89c6\u9891\u8be6\u7ec6\u4fe1\u606f\u51fa\u9519!");
        }
    }

    /**
     * Offline, it only shows a toast and dismisses the dialog opened by onBuyNow. goodsId is the
     * parent id from package details when present, otherwise the catalog node id for type 1, and
     * the package node id for type 2; listType 0 sends none. A response counts as usable only when
     * it carries goodsinfo with a goodsId.
     */
    private void createOrder() {
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            ToastUtil.showMessage(getResources().getString(R.string.no_net));
            loadingDialog.dismiss();
        } else {
            BaseNetParams params = new BaseNetParams("order/add");
            params.addBodyParameter("token", AccountAppProxy.getInstance().obtainAccountManager().getCustomerAccount().getToken());
            if (listType == 1) {
                if (packageDetails != null) {
                    params.addBodyParameter("goodsId", packageDetails.video.parentid);
                } else {
                    params.addBodyParameter("goodsId", catalogDetail.nodeid);
                }
            } else if (listType == 2) {
                params.addBodyParameter("goodsId", videoPackage.getNodeId());
            }
            params.addBodyParameter("licence", "0");
            x.http().post(params, new NetCommonCallBack<PayOrderResponse>() {
                @Override
                public void onSuccess(PayOrderResponse result) {
                    if (result != null && result.getGoodsinfo() != null && result.getGoodsinfo().getGoodsId() != null) {
                        if (listType == 1) {
                            AppGlobals.JUMPER.gotoSelectPayWay(result, catalogDetail.description).startActivity(context);
                        } else if (listType == 2) {
                            AppGlobals.JUMPER.gotoSelectPayWay(result, videoPackage.getDescription()).startActivity(context);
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
                    ToastUtil.showMessage(getResources().getString(R.string.create_order_fail));
                }
            });
        }
    }

    /**
     * Request code 200 comes from onBuyNow's login; the result code is ignored, and a reload
     * happens only if the user is now logged in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //登录返回后刷新
        if (requestCode == 200) {
            if (AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
                L.e("startLoginBackLoad:%s", "isReload");
                reload();
            }
        }

    }

}
