/*
 * Shows a course's catalog inside a host activity, built from downloaded local videos or from one
 * of three server endpoints, and keeps each entry's play status in step with player events. On
 * activity creation, or when execute() is called, it reads its arguments, then loadContent picks a
 * source: a saved .mp4 DownloadItem leads to a database lookup, and otherwise an HTTP post is
 * chosen by referId and interfaceType. Every result goes through showResponse. A
 * CatlogDetailResponse is drawn in a lazily added RecyclerView, a VideoPackageResponse in the
 * expandable list, and the host ListCallback is told of each result. The fragment registers on
 * EventBus in onResume and unregisters in onDestroy; taps post PayloadHolder events, and incoming
 * PayloadHolder events rewrite play statuses while PackageDetailsHolder events append another
 * expandable list.
 */
package com.melnoro.ttkj.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velvalin.videoplayer.model.VideoInfo;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.ClassDetailAdapter;
import com.melnoro.ttkj.adapter.ReplayCatalogAdapter;
import com.melnoro.ttkj.adapter.VideoCatalogAdapter;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.callback.ListCallback;
import com.melnoro.ttkj.callback.LoadCallback;
import com.melnoro.ttkj.download.ChapterDbManager;
import com.melnoro.ttkj.download.DownloadItem;
import com.melnoro.ttkj.download.ResultCallback;
import com.melnoro.ttkj.event.PackageDetailsHolder;
import com.melnoro.ttkj.event.PayloadHolder;
import com.melnoro.ttkj.modle.ClassAllDetailModel;
import com.melnoro.ttkj.modle.ClassDetailModel;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.CatlogDetailResponse;
import com.melnoro.ttkj.network.response.VideoPackageResponse;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.widget.MeasureExpandableListView;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnItemClickListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.pullrefresh.PullToRefreshScrollView;
import com.melnoro.ttkj.widget.AutoMeasureGridLayoutManager;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 课程内容显示
 */
@ContentView(R.layout.fragment_class_detail)
public class ClassDetailFragment extends BaseFragment implements LoadCallback {
    /**
     * Format string for L.e: the simple class name followed by " :%s", so each log call using it
     * supplies exactly one argument.
     */
    private final String logTag = getClass().getSimpleName() + " :%s";
    @ViewInject(R.id.fragment_video_package)
    private MeasureExpandableListView videoPackageList;
    /**
     * multiStateView and stateView are injected from the same view id, so both refer to one view:
     * rendering sets CONTENT through multiStateView, while error handling and retry go through
     * stateView.
     */
    @ViewInject(R.id.multiStateView)
    MultiStateView multiStateView;
    /**
     * packageAdapter backs the package list and catalogAdapter the RecyclerView; refreshPlayStatus
     * and the event handler check them in that order to tell which layout is active.
     */
    private ReplayCatalogAdapter packageAdapter;
    private ClassDetailAdapter catalogAdapter;
    /**
     * Replaced by a new adapter on every PackageDetailsHolder event.
     */
    private VideoCatalogAdapter groupAdapter;
    private VideoCatalogAdapter.OnGroupClickListener groupToggleListener;
    private String messageData;
    @ViewInject(R.id.m_lin_class)
    private LinearLayout classContainer;
    private LinearLayout.LayoutParams catalogLayoutParams;
    /**
     * Created once by showResponse and reused, so later responses refill the same RecyclerView
     * instead of stacking new ones.
     */
    private RecyclerView catalogRecycler;
    /**
     * Non-null selects the local-video path in loadContent; read from arguments under
     * "local_video_info".
     */
    private DownloadItem localVideoInfo;
    /**
     * Null or empty selects class/info or teacher/unitInfo; any other value selects
     * combo/videopackage.
     */
    private String referId;
    private int groupPosition;
    /**
     * Used as an index into the package groups: the group whose first video is marked, and the one
     * expanded after events and refreshes.
     */
    private int childPosition;
    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView;
    /**
     * Argument keys read by loadArguments; the caller must store values under these exact strings.
     */
    String localVideoKey = "local_video_info";
    String messageDataKey = "message_data";
    String referIdKey = "referid";
    String groupPositionKey = "groupposition";
    String childPositionKey = "childposition";
    String interfaceTypeKey = "interface_type";
    String teacherIdKey = "teacher_id";
    /**
     * Negative (the default) selects class/info; zero or more selects teacher/unitInfo with
     * teacherId.
     */
    private int interfaceType = -1;
    private String teacherId;
    /**
     * Set to 1 after a catalog render and 2 after a package render; being static, the value is
     * shared by every instance of this fragment.
     */
    private static int contentType = 0;
    /**
     * Static, so the height written by any instance's group toggle is seen by all instances.
     */
    private static float expandedHeight;
    @ViewInject(R.id.mPullRefreshSrollView)
    PullToRefreshScrollView refreshScrollView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ListCallback, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        dataLoader = (ListCallback) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be loaded first, because loadContent branches on the fields they fill.
        loadArguments();
        loadContent();
    }

    /**
     * 加载界面数据
     */
    private void loadContent() {
        if (localVideoInfo != null) {
            L.e(logTag, localVideoInfo.toString());
            // Only a non-empty save path ending in ".mp4" is accepted; anything else shows a toast
            // and loads nothing.
            if (!StringUtils.isEmptyOrNull(localVideoInfo.getFileSavePath()) && localVideoInfo.getFileSavePath().endsWith(".mp4")) {
                if (AppContext.getInstance().getNetworkManager().isConnected(getContext())) {
                    L.e("local_net:%s", "has net");
                    // With a network connection the database is searched by node id, and
                    // hasNet=true is passed on to the host.
                    loadLocalVideo(localVideoInfo.getNodeid(), true);
                } else {
                    // Offline inside VODVideoPlayActivity, matched by simple class name, the
                    // item's URL is used as the lookup key instead of its node id.
                    if (getActivity().getClass().getSimpleName().equals("VODVideoPlayActivity")) {
                        L.e("local_net:%s", "no net");
                        loadLocalVideo(localVideoInfo.getUrl(), false);
                    } else {
                        loadLocalVideo(localVideoInfo.getNodeid(), false);
                    }
                }
            } else {
                ToastUtil.showMessage("视频格式不正确!");
            }
        } else {
            // With no local video and no network, no request is sent; the error state is shown and
            // the host gets onNoNetwork.
            if (!AppContext.getInstance().getNetworkManager().isConnected(getContext())) {
                if (null != stateView) {
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                }
                if (null != dataLoader) {
                    dataLoader.onNoNetwork();
                }
            } else {
                // messageData, read from arguments, is sent as the nodeId body parameter.
                requestDetail(messageData);
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping retry switches the view to LOADING and loads the content again.
        stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.setViewState(MultiStateView.ViewState.LOADING);
                loadContent();
            }
        });
        // Pull-to-refresh is switched off; retrying happens only through the error view's text.
        refreshScrollView.setPullToRefreshEnabled(false);
    }

    /**
     * 加载本地视频
     *
     * @param id
     * @param hasNet
     */
    private void loadLocalVideo(String id, final boolean hasNet) {
        // Of the four ResultCallback methods, only onLoadedList acts. The id passed in is either a
        // node id or a URL, depending on the caller.
        ChapterDbManager.getInstance().getClassesByNodeId(id, new ResultCallback() {
            @Override
            public void onUpdated(Object object) {
            }

            @Override
            public void onSaved(Object object) {
            }

            @Override
            public void onLoaded(Object object) {
            }

            @Override
            public void onLoadedList(List items) {
                // A null list, or a missing dataLoader, leaves the view unchanged and the host is
                // not told anything.
                if (null != dataLoader && null != items) {
                    // The list is rendered before the host is notified, so it is already on screen
                    // when onListResult runs.
                    showLocalVideos(items);
                    dataLoader.onListResult(items, hasNet);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground; the check prevents a second
        // registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 加载详情
     */
    private void requestDetail(String nodeId) {
        if (referId == null || referId.equals("")) {
            BaseNetParams params;
            // The teacher endpoint additionally needs teacherId, which defaults to "" when absent
            // from the arguments.
            if (interfaceType < 0) {
                params = new BaseNetParams("class/info");
                params.addBodyParameter("nodeId", nodeId);
            } else {
                params = new BaseNetParams("teacher/unitInfo");
                params.addBodyParameter("nodeId", nodeId);
                params.addBodyParameter("teacherId", teacherId);
            }
            x.http().post(params, new NetCommonCallBack<CatlogDetailResponse>() {
                @Override
                public void onSuccess(CatlogDetailResponse result) {
                    // The response is drawn first and then handed to the host unchanged.
                    showResponse(result);
                    if (null != dataLoader) {
                        dataLoader.onResult(result);
                    }
                }

                @Override
                public void onError(Throwable t, boolean isOnCallback) {
                    super.onError(t, isOnCallback);
                    // A failed request reports through onLoadFailed, not onNoNetwork.
                    if (null != dataLoader) {
                        dataLoader.onLoadFailed();
                    }
                }
            });
        } else {
            // The package endpoint sends both nodeId and referId; interfaceType and teacherId play
            // no part in this branch.
            BaseNetParams params = new BaseNetParams("combo/videopackage");
            params.addBodyParameter("nodeId", nodeId);
            params.addBodyParameter("referId", referId);
            x.http().post(params, new NetCommonCallBack<VideoPackageResponse>() {
                @Override
                public void onSuccess(VideoPackageResponse result) {
                    showResponse(result);
                    if (null != dataLoader) {
                        dataLoader.onResult(result);
                    }
                }

                @Override
                public void onError(Throwable t, boolean isOnCallback) {
                    super.onError(t, isOnCallback);
                    if (null != dataLoader) {
                        dataLoader.onLoadFailed();
                    }
                }
            });
        }
    }

    /**
     * 加载数据显示到界面
     *
     * @param data
     */
    private void showResponse(Object data) {
        if (data instanceof CatlogDetailResponse) {
            CatlogDetailResponse result = (CatlogDetailResponse) data;
            // The package list is hidden, so only the catalog RecyclerView shows in
            // classContainer.
            videoPackageList.setVisibility(View.GONE);

            contentType = 1;
            if (catalogRecycler == null) {
                catalogRecycler = new RecyclerView(getActivity());
                // The RecyclerView fills the parent and is appended to classContainer after its
                // existing children.
                catalogLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                classContainer.addView(catalogRecycler, catalogLayoutParams);

            }
            // A reused adapter is cleared before its items are added, so a second response
            // replaces the rows instead of appending to them.
            if (catalogAdapter == null) {
                catalogAdapter = new ClassDetailAdapter(result.video.children, getActivity());
            } else {
                catalogAdapter.clearItems();
                catalogAdapter.addItems(result.video.children);
            }
            // Only the first entry is forced to "2"; an empty or null list skips this step.
            if (catalogAdapter.getItems() != null && !catalogAdapter.getItems().isEmpty() && catalogAdapter.getItems().get(0) != null) {
                catalogAdapter.getItems().get(0).playstatus = "2";
            }
            catalogAdapter.notifyDataSetChanged();
            // The listener is replaced on every render. A tap posts the tapped item in a
            // PayloadHolder whose last argument is 1, which tells it apart from the package taps
            // that send 2.
            catalogAdapter.setItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(View view, Object object, int position) {
                    EventBus.getDefault().post(new PayloadHolder(new PayloadHolder.PayloadInfo(2, 3, object, 1)));
                    L.e("ClassDetailFrag:%s", "sendEvent");
                }
            });
            // A fresh single-column layout manager is installed on each render.
            catalogRecycler.setLayoutManager(new AutoMeasureGridLayoutManager(getActivity(), 1));
            catalogRecycler.setAdapter(catalogAdapter);
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        } else if (data instanceof VideoPackageResponse) {
            contentType = 2;
            final VideoPackageResponse response = (VideoPackageResponse) data;
            videoPackageList.setVisibility(View.VISIBLE);

            // childPosition picks the group; its first video gets "2" and the group gets
            // checkStatus 1. The group must exist and hold at least one video, or get() throws.
            // With the default childPosition 0, the first group's first video is marked.
            response.getLstvp().get(childPosition).getVideos().get(0).setPlayStatus("2");
            response.getLstvp().get(childPosition).checkStatus = 1;
            if (packageAdapter == null) {
                packageAdapter = new ReplayCatalogAdapter(getActivity(), response);
            } else {
                packageAdapter.clear();
                // The cast requires getLstvp() to return an ArrayList at runtime; otherwise it
                // throws ClassCastException.
                packageAdapter.addGroups((ArrayList) response.getLstvp());
            }
            packageAdapter.setOnGroupClickListener(new ReplayCatalogAdapter.OnGroupClickListener() {
                @Override
                public void onGroupClick(int groupPosition) {
                    /**
                     * 处理视频包展开监听
                     */
                    if (videoPackageList.isGroupExpanded(groupPosition)) {
                        videoPackageList.collapseGroup(groupPosition);
                    } else {
                        videoPackageList.expandGroup(groupPosition);
                    }
                }
            });
            packageAdapter.setOnChildClickListener(new ReplayCatalogAdapter.OnChildClickListener() {
                @Override
                public void onChildClick(int groupPosition, int childPosition) {
                    // The tapped group index is stored in childPosition, so later event handling
                    // and refreshPlayStatus expand this group.
                    ClassDetailFragment.this.childPosition = groupPosition;
                    L.e("expend_selelct_item: %s", response.getLstvp().get(groupPosition).getVideos().get(childPosition).getTitle());
                    // The chosen video is posted with 2 as the last argument, marking a package
                    // tap rather than a catalog tap.
                    EventBus.getDefault().post(new PayloadHolder(new PayloadHolder.PayloadInfo(2, 3, response.getLstvp()
                            .get(groupPosition).getVideos().get(childPosition), 2)));
                }
            });
            videoPackageList.setAdapter(packageAdapter);
            // The group that was just marked is opened so its first video is visible.
            videoPackageList.expandGroup(childPosition);
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    /**
     * 刷新目录播放状态
     */
    public void refreshPlayStatus() {
        if (catalogAdapter != null) {
            // The first entry becomes "2" and the last "0". With a single entry both writes hit
            // the same item, and it ends at "0" because the last write wins.
            catalogAdapter.getItems().get(0).playstatus = "2";
            catalogAdapter.getItems().get(catalogAdapter.getItems().size() - 1).playstatus = "0";
            catalogAdapter.notifyDataSetChanged();
        } else if (packageAdapter != null) {
            // The first video of the first group is marked whatever childPosition is; then the
            // childPosition group is expanded.
            packageAdapter.getGroups().get(0).getVideos().get(0).setPlayStatus("2");
            if (videoPackageList != null) {
                videoPackageList.expandGroup(childPosition);
            }
        }
    }

    /**
     * 显示本地视频
     *
     * @param items
     */
    private void showLocalVideos(List<DownloadItem> items) {
        // Download items are wrapped in a CatlogDetailResponse so the local list reuses the
        // catalog rendering. The label becomes the title and the URL becomes video, and
        // showResponse then marks the first entry.
        CatlogDetailResponse response = new CatlogDetailResponse();
        ClassDetailModel model = new ClassDetailModel();
        model.children = new ArrayList<>();
        for (DownloadItem item : items) {
            ClassAllDetailModel child = new ClassAllDetailModel();
            child.title = item.getLabel();
            child.video = item.getUrl();
            model.children.add(child);
        }
        response.video = model;
        showResponse(response);
    }


    @Override
    public void execute() {
        loadArguments();
        loadContent();
    }

    /**
     * 加载参数
     */
    private void loadArguments() {
        // getArguments() must be non-null, or each read here throws NullPointerException; missing
        // keys fall back to "", -1 or null.
        messageData = getArguments().getString(messageDataKey, "");
        interfaceType = getArguments().getInt(interfaceTypeKey, -1);
        localVideoInfo = (DownloadItem) getArguments().getSerializable(localVideoKey);
        teacherId = getArguments().getString(teacherIdKey, "");
        // The package fields are read only when the bundle holds more than two keys. For example,
        // a bundle with just message_data and local_video_info skips them, leaving the earlier
        // values, or 0 and null on a first load.
        if (getArguments().size() > 2) {
            referId = getArguments().getString(referIdKey, "");
            groupPosition = getArguments().getInt(groupPositionKey, 0);
            childPosition = getArguments().getInt(childPositionKey, 0);
        }
        L.e(logTag, messageData + "---" + localVideoInfo);
    }

    /**
     * 接收视频更新目录状态
     */
    public void onEventMainThread(PayloadHolder event) {
        PayloadHolder.PayloadInfo info = event.info;
        // Only type 1 events are handled, and their payload must be a VideoInfo or the cast
        // throws.
        if (info.type == 1) {
            VideoInfo list = (VideoInfo) info.payload;
            L.e("listType: %s", info.arg2 + "-------" + "info:" + list.toString());
            switch (info.arg2) {
                // Case 0 is empty and has no break, so an arg2 of 0 falls through into the catalog
                // handling of case 1.
                case 0: {

                }
                case 1: {
                    if (catalogAdapter != null) {
                        switch (info.arg1) {
                            case 4:
                                // arg1 4: every entry whose video equals the event URL becomes
                                // "1"; the other entries keep their status.
                                for (ClassAllDetailModel model : catalogAdapter.getItems()) {
                                    if (list.url.equals(model.video)) {
                                        model.playstatus = "1";
                                    }
                                }
                                break;
                            // Entries matching the event URL, or a non-empty localPath, become
                            // "2". Other entries that were "2" drop to "0", and entries at "1"
                            // stay "1".
                            case 5:
                                for (ClassAllDetailModel model : catalogAdapter.getItems()) {
                                    // Example: with event url A and an empty localPath, entry A
                                    // becomes "2" and an entry B that was "2" becomes "0". If
                                    // localPath is B instead, both A and B become "2".
                                    if (!list.url.equals(model.video) && (StringUtils.isEmptyOrNull(list.localPath) || !list.localPath.equals(model.video))) {
                                        if (model.playstatus.equals("2")) {
                                            model.playstatus = "0";
                                        }
                                    } else {
                                        model.playstatus = "2";
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        if (catalogAdapter != null)
                            catalogAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 2: {
                    if (packageAdapter != null)
                        switch (info.arg1) {
                            case 4:
                                // The same rules as the catalog, applied to every video of every
                                // group.
                                for (VideoPackageResponse.LstvpBean bean : packageAdapter.getGroups()) {
                                    for (VideoPackageResponse.LstvpBean.VideosBean video : bean.getVideos()) {
                                        if (list.url.equals(video.getVideo())) {
                                            video.setPlayStatus("1");
                                        }
                                    }
                                }
                                break;
                            case 5:
                                for (VideoPackageResponse.LstvpBean bean : packageAdapter.getGroups()) {
                                    for (VideoPackageResponse.LstvpBean.VideosBean video : bean.getVideos()) {
                                        if (!list.url.equals(video.getVideo()) && (StringUtils.isEmptyOrNull(list.localPath) || !list.localPath.equals(video.getVideo()))) {
                                            // The constant-first equals tolerates a null play
                                            // status, which is then left untouched.
                                            if ("2".equals(video.getPlayStatus())) {
                                                video.setPlayStatus("0");
                                            }
                                        } else {
                                            video.setPlayStatus("2");
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    // No notify call is made on packageAdapter here. Instead, the childPosition
                    // group is collapsed and expanded again, so its rows are laid out anew with
                    // the updated statuses.
                    if (packageAdapter != null && childPosition >= 0) {
                        videoPackageList.collapseGroup(childPosition);
                        videoPackageList.expandGroup(childPosition);
                    }
                    break;
                }
            }
        }
    }

    public void onEventMainThread(PackageDetailsHolder packageDetailsHolder) {
        L.e("ClassPackageEvent: %s", "event");
        // Each event builds a new list and appends it to classContainer; lists added by earlier
        // events stay in place.
        final MeasureExpandableListView groupList = new MeasureExpandableListView(getActivity());


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Margins are in pixels: 15 on the left, top and right, and none at the bottom.
        params.setMargins(15, 15, 15, 0);
        groupList.setGroupIndicator(null);
        groupAdapter = new VideoCatalogAdapter(getActivity(), packageDetailsHolder.getValue());
        groupToggleListener = new VideoCatalogAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(int groupPosition) {
                if (groupList.isGroupExpanded(groupPosition)) {
                    groupList.collapseGroup(groupPosition);
                    // Both branches store the list's height right after the toggle, in the static
                    // field shared by all instances.
                    expandedHeight = groupList.getHeight();
                } else {
                    groupList.expandGroup(groupPosition);
                    expandedHeight = groupList.getHeight();
                }
            }
        };
        groupAdapter.setOnGroupClickListener(groupToggleListener);
        groupList.setAdapter(groupAdapter);
        classContainer.addView(groupList, params);
        // Content state is set even when this list is the only thing added to the container.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens only here, not in onPause, so the fragment keeps receiving events
        // while in the background, until it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

}
