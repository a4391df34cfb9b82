/*
 * Shows the course catalog for one node as an expandable list, either from downloaded files when a
 * DownloadItem is passed or from a network request whose endpoint depends on the type argument.
 * The host activity, cast to ListCallback as dataLoader, is told of results, failures and lack of
 * network, and can rerun loading through execute. onActivityCreated reads the arguments and then
 * loads. Child clicks are posted on the EventBus, and later type 1 events update each class's
 * playStatus and redraw the last clicked group. selectedGroup and listType are shared between the
 * click listeners and the event handler.
 */
package com.melnoro.ttkj.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.gensee.demo.bean.VODPlayBean;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.CourseMenuAdapter;
import com.melnoro.ttkj.adapter.LivePlaybackAdapter;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.callback.ListCallback;
import com.melnoro.ttkj.callback.LoadCallback;
import com.melnoro.ttkj.download.ChapterDbManager;
import com.melnoro.ttkj.download.DownloadItem;
import com.melnoro.ttkj.download.ResultCallback;
import com.melnoro.ttkj.event.PayloadWrapper;
import com.melnoro.ttkj.modle.ClassAllDetailModel;
import com.melnoro.ttkj.modle.ClassDetailModel;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.CatlogDetailResponse;
import com.melnoro.ttkj.network.response.LiveMenuResponse;
import com.melnoro.ttkj.network.response.LivePlayBackResponse;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.widget.MeasureExpandableListView;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.pullrefresh.PullToRefreshScrollView;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 课程目录
 */

@ContentView(R.layout.fragment_class_detail)
public class ClassDetailFragment2 extends BaseFragment implements LoadCallback
{
    /**
     * stateView and loadStateView are both injected from R.id.multiStateView, so they refer to the
     * same view; showResponse uses stateView, while loadContent and the retry listener use
     * loadStateView.
     */
    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;
    /**
     * Argument keys read by loadArguments; the host must build its bundle with these exact
     * strings.
     */
    String keyVideoInfo = "local_video_info";
    String keyMessageData = "message_data";
    String keyType = "type";
    private String messageData;
    /**
     * When non-null, loadContent takes the downloaded-file path and makes no network request.
     */
    private DownloadItem downloadInfo;
    /**
     * Picks the request in requestOnlineList: 1 posts to live/playback, 2 to live/goodslive, and
     * any other value sends nothing.
     */
    private int type;
    /**
     * Held per instance. It is rewritten on each showResponse and sent with
     * every child-click event: 1 for playback lists, 2 for course menus.
     */
    private int listType = 0;
    /**
     * Format pattern for L.e: the class name, then the message in place of %s.
     */
    private final String tag = getClass().getSimpleName() + " :%s";
    
    @ViewInject(R.id.mPullRefreshSrollView)
    PullToRefreshScrollView refreshScrollView;
    
    //state view group
    @ViewInject(R.id.multiStateView)
    private MultiStateView loadStateView;
    private String referId;
    String keyReferId = "referid";
    String keyGroupPosition = "groupposition";
    String keyChildPosition = "childposition";
    /**
     * Read only when the bundle has more than two entries, otherwise left at 0; showResponse uses
     * it as the group index to preselect, so the default picks the first group.
     */
    private int groupPosition;
    private int childPosition;
    //列表
    @ViewInject(R.id.fragment_video_package)
    private MeasureExpandableListView videoListView;
    private LivePlaybackAdapter playBackAdapter;
    
    private CourseMenuAdapter menuAdapter;

    /**
     * The host activity must implement ListCallback, or this cast throws ClassCastException when
     * the fragment is attached.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        dataLoader = (ListCallback) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; events arrive at onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        // Arguments must be read first because loadContent branches on downloadInfo, type and
        // messageData.
        super.onActivityCreated(savedInstanceState);
        loadArguments();
        loadContent();
    }

    private void loadArguments()
    {
        this.messageData = getArguments().getString(keyMessageData, "");
        this.type = getArguments().getInt(keyType);
        this.downloadInfo = (DownloadItem) getArguments().getSerializable(keyVideoInfo);
        // size counts every entry, so message_data, type and local_video_info alone already pass
        // this check; absent extra keys then fall back to "" and 0.
        if (getArguments().size() > 2)
        {
            referId = this.getArguments().getString(keyReferId, "");
            groupPosition = this.getArguments().getInt(keyGroupPosition, 0);
            childPosition = getArguments().getInt(keyChildPosition, 0);
        }
        L.e(tag, messageData + "---" + downloadInfo);
        
    }

    /**
     * -1 means no child has been clicked yet, which skips the group redraw in onEventMainThread.
     */
    private int selectedGroup = -1;

    /**
     * A downloaded item takes priority over the online request. With no download and no network,
     * the error state is shown and the host gets onNoNetwork.
     */
    private void loadContent()
    {
        if (downloadInfo != null)
        {
            L.e(tag, downloadInfo.toString());
            
            //离线模式播放mp4(视频)
            if (!StringUtils.isEmptyOrNull(downloadInfo.getFileSavePath()) && downloadInfo.getFileSavePath().endsWith
                    (".mp4"))
            {
                // Online, the item's URL is passed on. Offline, the URL is used inside
                // VODVideoPlayActivity and the node id from any other activity. The connection
                // flag is forwarded to onListResult as online.
                if (AppContext.getInstance().getNetworkManager().isConnected(getContext()))
                {
                    playVideo(downloadInfo.getUrl(), true);
                } else {
                    
                    if (this.getActivity().getClass().getSimpleName().equals("VODVideoPlayActivity"))
                    {
                        playVideo(downloadInfo.getUrl(), false);
                    } else {
                        //其他模块调用离线模块
                        playVideo(downloadInfo.getNodeid(), false);
                    }
                }
            } else {
                ToastUtil.showMessage("视频格式不正确!");
            }
    
        } else {
            if (!AppContext.getInstance().getNetworkManager().isConnected(getContext()))
            {
                if (loadStateView != null)
                    loadStateView.setViewState(MultiStateView.ViewState.ERROR);
                if (dataLoader != null)
                    dataLoader.onNoNetwork();
            } else {
                requestOnlineList(messageData);
            }
            
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Retry switches to loading and reruns loadContent, which checks the download and the
        // network again.
        loadStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View
                .OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadStateView.setViewState(MultiStateView.ViewState.LOADING);
                loadContent();
            }
        });
        // Pull-to-refresh is off; reloading happens only through the retry view or execute.
        refreshScrollView.setPullToRefreshEnabled(false);
    }

    /**
     * 离线播放下载好的视频
     */
    private void playVideo(String nodeId, final boolean online)
    {
        // The first parameter goes to the chapter database as a node id even when the caller
        // passed a URL. Only onLoadedList acts; the save, update and single-load callbacks do
        // nothing.
        ChapterDbManager.getInstance().getClassesByNodeId(nodeId, new ResultCallback()
        {
            @Override
            public void onSaved(Object obj)
            {
            }
            
            @Override
            public void onUpdated(Object obj)
            {
            }
            
            @Override
            public void onLoaded(Object obj)
            {
            }
            
            @Override
            public void onLoadedList(List list)
            {
                // With a null list or no host, the result is dropped: no list is built and the
                // host is not told.
                if (dataLoader != null && list != null) {
                    showDownloadList(list);
                    dataLoader.onListResult(list, online);
                }
            }
        });
    }

    /**
     * messageData from the arguments is sent as the nodeId form field, and the returned handle is
     * kept in cancelable.
     */
    private void requestOnlineList(String nodeId)
    {
        switch (type) {
            case 1://直播
            {
                BaseNetParams params = new BaseNetParams("live/playback");
                params.addBodyParameter("nodeId", nodeId);
                cancelable = x.http().post(params, new NetCommonCallBack<LivePlayBackResponse>() {
                    @Override
                    public void onSuccess(LivePlayBackResponse response)
                    {
                        // The list is filled before the host's onResult runs.
                        showResponse(response);
                        if (dataLoader != null)
                            dataLoader.onResult(response);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback)
                    {
                        super.onError(ex, isOnCallback);
                        // On failure the host is told through onLoadFailed. This fragment's own state
                        // view is not changed here.
                        if (dataLoader != null)
                            dataLoader.onLoadFailed();
                    }
                });
                break;
            }
            case 2://课程
            {
                BaseNetParams params = new BaseNetParams("live/goodslive");
                params.addBodyParameter("nodeId", nodeId);
                cancelable = x.http().post(params, new NetCommonCallBack<LiveMenuResponse>() {
                    @Override
                    public void onSuccess(LiveMenuResponse result)
                    {
                        showResponse(result);
                        if (dataLoader != null)
                            dataLoader.onResult(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback)
                    {
                        super.onError(ex, isOnCallback);
                        if (dataLoader != null)
                            dataLoader.onLoadFailed();
                    }
                });
                break;
            }
        }
    }
    
    private void showResponse(Object response)
    {
        // A new adapter is built on every call, so playStatus marks set earlier by events are
        // replaced by the fresh response's values.
        if (response instanceof LivePlayBackResponse)
        {
            final LivePlayBackResponse playbackResponse = ((LivePlayBackResponse) response);
            // childPosition is used as the group index here. Nothing is marked or expanded
            // unless the list has that group and the group has at least one class.
            listType = 1;
            videoListView.setVisibility(View.VISIBLE);
            // Example: childPosition 1, three groups, group 1 holding two classes gives hasItem
            // true; that first class gets playStatus 2, the group gets checkStatus 1 and is
            // expanded. With childPosition 3 and three groups, && stops before get, so no
            // IndexOutOfBoundsException occurs.
            boolean hasItem = childPosition < playbackResponse.playBack.size()
                    && !playbackResponse.playBack.get(childPosition).classLst.isEmpty();
            //默认播放第一个videoListView
            if (hasItem) {
                playbackResponse.playBack.get(childPosition).classLst.get(0).playStatus = 2;
                playbackResponse.playBack.get(childPosition).checkStatus = 1;
            }
            playBackAdapter = new LivePlaybackAdapter(getActivity(), playbackResponse);
            // Tapping a group header toggles it between expanded and collapsed.
            playBackAdapter.setGroupClickListener(new LivePlaybackAdapter.OnGroupClickListener()
            {
                @Override
                public void onGroupClick(int groupPosition)
                {
                    if (videoListView.isGroupExpanded(groupPosition)) {
                        videoListView.collapseGroup(groupPosition);
                    } else {
                        videoListView.expandGroup(groupPosition);
                    }
                    
                }
            });
            playBackAdapter.setChildClickListener(new LivePlaybackAdapter.OnChildClickListener() {
                @Override
                public void onChildClick(int groupPos, int childPos) {
                    selectedGroup = groupPos;
                    // The event carries 2 and 3 as type and arg1, the clicked class and the
                    // listType. selectedGroup is saved so the refresh after a status event can
                    // redraw this group.
                    EventBus.getDefault().post(new PayloadWrapper(new PayloadWrapper.PayloadData(2, 3, playbackResponse.playBack.get(groupPos).classLst.get(childPos), listType)));
                }
            });
            // Expansion comes after setAdapter, because expandGroup works on the adapter's groups.
            videoListView.setAdapter(playBackAdapter);
            if (hasItem) {
                videoListView.expandGroup(childPosition);
            }
            stateView.setViewState(MultiStateView.ViewState.CONTENT);
            
        } else if (response instanceof LiveMenuResponse) {//直播列表
            listType = 2;
            final LiveMenuResponse menuResponse = (LiveMenuResponse) response;
            videoListView.setVisibility(View.VISIBLE);
            // Same bounds-and-empty check as the playback branch, over the menu's groups and their
            // items.
            boolean hasItem = childPosition < menuResponse.children.size()
                    && !menuResponse.children.get(childPosition).children.isEmpty();
            //默认播放第一个videoListView
            if (hasItem) {
                menuResponse.children.get(childPosition).children.get(0).playStatus = 2;
                menuResponse.children.get(childPosition).checkStatus = 1;
            }
            menuAdapter = new CourseMenuAdapter(getActivity(), menuResponse);
            menuAdapter.setGroupClickListener(new CourseMenuAdapter.GroupClickListener()
            {
                @Override
                public void onGroupClick(int groupPosition)
                {
                    if (videoListView.isGroupExpanded(groupPosition)) {
                        videoListView.collapseGroup(groupPosition);
                    } else {
                        videoListView.expandGroup(groupPosition);
                    }
                }
            });
            menuAdapter.setChildClickListener(new CourseMenuAdapter.ChildClickListener()
            {
                @Override
                public void onChildClick(int groupPos, int childPos)
                {
                    selectedGroup = groupPos;
                    // Same event as the playback list, here carrying the menu item and listType 2.
                    EventBus.getDefault().post(new PayloadWrapper(new PayloadWrapper.PayloadData(2, 3, menuResponse.children.get(groupPos).children.get(childPos), listType)));
                }
            });
            
            videoListView.setAdapter(menuAdapter);
            if (hasItem) {
                videoListView.expandGroup(childPosition);
            }
            stateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    //离线播放视频
    private void showDownloadList(List<DownloadItem> list)
    {
        // Every downloaded item becomes one child of a single ClassDetailModel, with the item's
        // label as title and its saved path as video. Example: two items give two children in list
        // order.
        CatlogDetailResponse response = new CatlogDetailResponse();
        ClassDetailModel detailModel = new ClassDetailModel();
        
        detailModel.children = new ArrayList<>();
        for (DownloadItem item :
             list)
        {
            ClassAllDetailModel child = new ClassAllDetailModel();
            child.title = item.getLabel();
            child.video = item.getFileSavePath();
            detailModel.children.add(child);
        }
        response.video = detailModel;
        showResponse(response);
    }

    public void onEventMainThread(PayloadWrapper wrapper)
    {
        // Only type 1 events are handled; the child clicks above post type 2, so this fragment
        // ignores its own posts. arg2 picks the list (0 or 1 the playback adapter, 2 the menu
        // adapter) and arg1 the change (4 or 5).
        PayloadWrapper.PayloadData payloadData = wrapper.info;
        if (payloadData.type == 1)
        {
            // The payload is cast for every type 1 event before arg2 is checked, so any type 1
            // sender must carry a VODPlayBean.
            VODPlayBean playItem = (VODPlayBean) wrapper.info.payload;
            switch (wrapper.info.arg2)
            {
                case 0:
                case 1:
                {
                    // Null until a playback response has been shown; earlier events change nothing
                    // here but still reach the group redraw below.
                    if (playBackAdapter != null)
                    {
                        switch (payloadData.arg1)
                        {
                            // Code 4 sets playStatus 1 on each class whose nodeid equals the
                            // played item's nodeId, in every group; other classes keep their
                            // status.
                            case 4:
                            {
                                for (LivePlayBackResponse.PlayBackBean item :
                                        playBackAdapter.getPlayBackList())
                                {
                                    for (LivePlayBackResponse.PlayBackBean.ClassBean classBean :
                                            item.classLst)
                                    {
                                        if (playItem.nodeId.equals(classBean.nodeid))
                                        {
                                            classBean.playStatus = 1;
                                        }
                                    }
                                }
                                
                            }
                            break;
                            // Code 5 marks matching classes 2 and resets any other class at 2 to
                            // 0, moving the current-play mark. Example: A at 2, B played gives B 2
                            // and A 0.
                            case 5:
                            {
                                for (LivePlayBackResponse.PlayBackBean item :
                                        playBackAdapter.getPlayBackList())
                                {
                                    for (LivePlayBackResponse.PlayBackBean.ClassBean classBean :
                                            item.classLst)
                                    {
                                        if (playItem.nodeId.equals(classBean.nodeid))
                                        {
                                            classBean.playStatus = 2;
                                        } else {
                                            if (classBean.playStatus == 2)
                                                classBean.playStatus = 0;
                                        }
                                    }
                                }
                            }
                            break;
                            default:
                                break;
                        }
                    }
                    break;
                }
                
                // The same codes 4 and 5, applied to the course menu items.
                case 2:
                {
                    if (menuAdapter != null)
                    {
                        switch (payloadData.arg1)
                        {
                            case 4:
                            {
                                for (LiveMenuResponse.ChildrenBean item :
                                        menuAdapter.getChildren())
                                {
                                    for (LiveMenuResponse.ChildrenBean.ChildrenItemBean classBean :
                                            item.children)
                                    {
                                        if (playItem.nodeId.equals(classBean.nodeid))
                                        {
                                            classBean.playStatus = 1;
                                        }
                                    }
                                }
                                
                            }
                            break;
                            case 5:
                            {
                                for (LiveMenuResponse.ChildrenBean item :
                                        menuAdapter.getChildren())
                                {
                                    for (LiveMenuResponse.ChildrenBean.ChildrenItemBean classBean :
                                            item.children)
                                    {
                                        if (playItem.nodeId.equals(classBean.nodeid))
                                        {
                                            classBean.playStatus = 2;
                                        } else {
                                            if (classBean.playStatus == 2)
                                                classBean.playStatus = 0;
                                        }
                                    }
                                }
                            }
                            break;
                            default:
                            break;
                        }
                    }
                    break;
                }
            }
            //刷新当前group编号
            if (videoListView != null && selectedGroup >= 0)
            {
                videoListView.collapseGroup(selectedGroup);
                videoListView.expandGroup(selectedGroup);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the register in onCreate.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void execute()
    {
        loadArguments();
        loadContent();
    }
}
