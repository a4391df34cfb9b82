/*
 * Loads one course package's details from the server and lays out its catalog as expandable video
 * and live lists, plus a teacher card when the package has teachers. onAttach binds the host
 * activity, which must be a ClassPackageActivity that also implements ListCallback.
 * onActivityCreated then reads the package id and calls loadData, which either posts the
 * combo/info request or reports that there is no network. Each outcome is sent two ways:
 * messageHandler switches the MultiStateView between loading, content and error, and dataLoader
 * passes the result or failure to the host. The lists themselves are built only when a
 * PackageDetailsHolder event arrives, which needs the EventBus registration made in onCreate and
 * dropped in onDestroy.
 */
package com.melnoro.ttkj.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.logger.util.Logger;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.ClassPackageTeacherAdapter;
import com.melnoro.ttkj.adapter.LiveCatalogAdapter;
import com.melnoro.ttkj.adapter.VideoCatalogAdapter;
import com.melnoro.ttkj.activity.ClassPackageActivity;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.callback.ListCallback;
import com.melnoro.ttkj.callback.LoadCallback;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.event.PackageDetailsHolder;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.PackageDetailsReaponse;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.utils.LoadType;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.widget.CourseCardView;
import com.melnoro.ttkj.widget.MultiStateView;
import com.qian.re.android_base.ToastUtil;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 套餐课程目录
 */
@ContentView(R.layout.fragment_class_package_catalog)
public class ClassPackageCatalogFragment extends BaseFragment implements  LoadCallback {
    private final String tagFormat = this.getClass().getSimpleName() + ":%s";

    /**
     * 传入参数的键
     */
    String targetIdKey = "targetId";
    /**
     * Package id sent as nodeId in the combo/info request; it is set from the arguments in
     * readArguments and is an empty string when the key is absent.
     */
    private String packageId;
    /**
     * The bundle is expected to carry the package id under the key targetId, which readArguments
     * reads once the activity is created.
     */
    public static ClassPackageCatalogFragment newInstance(Bundle bundle) {
        ClassPackageCatalogFragment fragment = new ClassPackageCatalogFragment();
        if (bundle != null)
            fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * open classcatalog list view
     */
    @ViewInject(R.id.fragment_class_catalog)
    private ExpandableListView classCatalogList;
    /**
     * live catalog listview
     */
    @ViewInject(R.id.fragment_live_catalog)
    private ExpandableListView liveCatalogList;
    /**
     * Its over-scroll effect is switched off each time the catalog is built.
     */
    @ViewInject(R.id.id_stickynavlayout_innerscrollview)
    private ScrollView scrollView;
    /**
     * 直播目录
     */
    @ViewInject(R.id.live_title)
    TextView liveTitle;
    @ViewInject(R.id.video_title)
    TextView videoTitle;
    /**
     * 加载状态视图
     */
    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;
    /**
     * activity传递过来对象
     */
    private ClassPackageActivity activity;
    /**
     * Adapters and group listeners are created again on every PackageDetailsHolder event, so these
     * fields always hold the ones from the latest event.
     */
    private LiveCatalogAdapter liveAdapter;
    private LiveCatalogAdapter.OnGroupClickListener liveGroupListener;
    private VideoCatalogAdapter classAdapter;
    private VideoCatalogAdapter.OnGroupClickListener classGroupListener;
    private ClassPackageTeacherAdapter teacherAdapter;
    @ViewInject(R.id.ll_content_layout)
    LinearLayout contentLayout;
    /**
     * 套餐详情对象
     */
    private PackageDetailsReaponse packageDetails;

    /**
     * Static, so one value is shared by every instance of this fragment; it is reassigned after
     * group expands and collapses and after each adapter is set.
     */
    private static float listHeight;

    /**
     * 获取宿主activity及数据回调接口
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the host is a ClassPackageActivity that also
        // implements ListCallback; every load path reports back through dataLoader.
        this.activity = (ClassPackageActivity) getActivity();
        dataLoader = (ListCallback) getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before loadData because the request body uses packageId.
        readArguments();
        loadData(LoadType.LOADFIRST);
    }

    //读取获取的参数内容
    private void readArguments() {
        // Falls back to an empty string, so the request is still sent, with an empty nodeId.
        packageId = getArguments().getString(targetIdKey, "");
    }

    /**
     * Called on the first load, from the error view's retry click and from execute; the loadType
     * argument is not read in the body.
     */
    public void loadData(LoadType loadType) {
        //如果没有加载中则开启
        if (stateView.getViewState() != MultiStateView.ViewState.LOADING) {
            // The loading view gets an 80dp top margin here; message 0 puts the margin back to 0
            // when content is shown, while the error messages leave it as set here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stateView.getLayoutParams();
            params.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp80);
            stateView.setLayoutParams(params);
            stateView.setViewState(MultiStateView.ViewState.LOADING);
        }
        //判断是否联网没有联网提示无网络
        if (!AppContext.getInstance().getNetworkManager().isConnected(activity)) {
            // When there is no network, no request is made: the error view is shown and the host
            // is told through onNoNetwork.
            messageHandler.sendEmptyMessage(5);
            dataLoader.onNoNetwork();
        } else {
            // The request runs asynchronously, so its result arrives later in the callback below.
            requestPackageDetails();
        }
    }

    /**
     * 请求套餐课程详情
     */
    private void requestPackageDetails() {
        // Posts the package id as nodeId; each outcome updates the view through messageHandler and
        // informs the host through dataLoader.
        BaseNetParams params = new BaseNetParams("combo/info");
        params.addBodyParameter("nodeId", packageId);
        x.http().post(params, new NetCommonCallBack<PackageDetailsReaponse>() {
            @Override
            public void onSuccess(PackageDetailsReaponse result) {
                // A null result is handled the same way as a failed request: error view plus
                // onLoadFailed on the host.
                if (result != null) {
                    // Kept so a later teacher click can pass the details on when it opens the
                    // teacher page.
                    packageDetails = result;
                    // Message 0 clears the loading margin and shows content; the catalog lists are
                    // still built only by the PackageDetailsHolder event.
                    messageHandler.sendEmptyMessage(0);
                    dataLoader.onResult(result);
                } else {
                    messageHandler.sendEmptyMessage(1);
                    dataLoader.onLoadFailed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After the base callback's own handling, any request error shows the error view
                // through message 1 and reports onLoadFailed to the host.
                super.onError(ex, isOnCallback);
                messageHandler.sendEmptyMessage(1);
                dataLoader.onLoadFailed();
            }
        });
    }
    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment and
     * runs messages there, and the network callbacks post view changes to it. Code 0 shows
     * content. This class sends codes 1 and 5, and codes 3 and 4 share the same error branch. Any
     * other code is ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stateView.getLayoutParams();
                    params.topMargin = 0;
                    stateView.setLayoutParams(params);
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    // A new click listener is set on the error view's textView each time an error
                    // is shown. Clicking it switches to loading and repeats the whole load.
                    // Because the state is already LOADING when loadData runs, loadData skips its
                    // margin step and the margin stays as it was.
                    stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadData(LoadType.LOADFIRST);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 收到套餐详情后构建目录列表 直播跳转相关 回看跳转相关
     * @param holder 套餐详情事件
     */
    public void onEventMainThread(final PackageDetailsHolder holder) {
        scrollView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        // A null live section hides both titles and the live list, which leaves only the video
        // catalog.
        if (holder.getValue().live == null) {
            liveTitle.setVisibility(View.GONE);
            videoTitle.setVisibility(View.GONE);
            liveCatalogList.setVisibility(View.GONE);

            classCatalogList.setVisibility(View.VISIBLE);
            classCatalogList.setGroupIndicator(null);
            classAdapter = new VideoCatalogAdapter(getActivity(), holder.getValue());

            // The adapter reports group taps here and the listener toggles the group itself, so a
            // tapped group opens if it was closed and closes if it was open.
            classGroupListener = new VideoCatalogAdapter.OnGroupClickListener() {
                @Override
                public void onGroupClick(int index) {
                    if (classCatalogList.isGroupExpanded(index)) {
                        classCatalogList.collapseGroup(index);
                        listHeight = classCatalogList.getHeight();
                    } else {
                        classCatalogList.expandGroup(index);
                        listHeight = classCatalogList.getHeight();
                    }
                }
            };
            classAdapter.setOnGroupClickListener(classGroupListener);
            classAdapter.setOnChildClickListener(new VideoCatalogAdapter.OnChildClickListener() {
                @Override
                public void onChildClick(int groupIndex, int childIndex) {
                    // Playback opens only when the host's simple class name matches
                    // ClassPackageActivity. It receives the video parentid, the tapped group's
                    // referid, both indices, the package image and "0". Any other host only shows
                    // a toast with the child's parentid.
                    if (getActivity().getClass().getSimpleName().equals(ClassPackageActivity.class.getSimpleName())) {
                        AppGlobals.JUMPER.gotoVDVideoPlay(holder.getValue().video.parentid, holder.getValue().video.children.get(groupIndex).referid,
                                groupIndex, childIndex, holder.getValue().image,"0").startActivity(getActivity());
                    } else {
                        ToastUtil.showLongMessage(holder.getValue().video.children.get(groupIndex).children.get(childIndex).parentid);
                    }
                }
            });
            classCatalogList.setAdapter(classAdapter);

            //记录列表高度
            listHeight = classCatalogList.getHeight();
            classCatalogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Toast.makeText(getActivity(), "点击了二级菜单", Toast.LENGTH_SHORT).show();
                }
            });

            //套餐没有老师
            if (holder.getValue().teacher == null) {
                // With no teacher card, the video list gets a 70dp bottom margin; with teachers,
                // the video title is shown only when the video section has a non-empty one.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) classCatalogList.getLayoutParams();
                params.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp70);
                classCatalogList.setLayoutParams(params);
            } else {
                if (holder.getValue().video != null && !StringUtils.isEmptyOrNull(holder.getValue().video.title)) {
                    videoTitle.setVisibility(View.VISIBLE);
                    videoTitle.setText(holder.getValue().video.title);
                }
            }
            //默认打开第一组
            if (holder.getValue().video != null && holder.getValue().video.children.size() > 0) {
                // Runs only when the video section exists and has at least one group. The first
                // group's listStatus is set to 1 as it is expanded, and otherwise every group
                // stays collapsed.
                holder.getValue().video.children.get(0).listStatus = 1;
                classCatalogList.expandGroup(0);
                Logger.debug("mClassCataLog:%s", "excute...");
            }
            // Content is shown here as well as by message 0, so the catalog becomes visible even
            // if this event arrives before the request callback.
            stateView.setViewState(MultiStateView.ViewState.CONTENT);
        } else {
            // setLiveStatus runs on the details object before the live adapter is built from that
            // same object; the live child click below switches on each child's liveStatus.
            holder.getValue().setLiveStatus();
            classCatalogList.setVisibility(View.VISIBLE);
            //标题赋值
            if (holder.getValue().live != null && !StringUtils.isEmptyOrNull(holder.getValue().live.title)) {
                liveTitle.setText(holder.getValue().live.title);
            }
            if (holder.getValue().video != null && !StringUtils.isEmptyOrNull(holder.getValue().video.title)) {
                videoTitle.setText(holder.getValue().video.title);
            }

            classCatalogList.setGroupIndicator(null);
            classAdapter = new VideoCatalogAdapter(getActivity(), holder.getValue());
            classGroupListener = new VideoCatalogAdapter.OnGroupClickListener() {
                @Override
                public void onGroupClick(int index) {
                    if (classCatalogList.isGroupExpanded(index)) {
                        classCatalogList.collapseGroup(index);
                        listHeight = classCatalogList.getHeight();
                    } else {
                        classCatalogList.expandGroup(index);
                        listHeight = classCatalogList.getHeight();
                    }
                }
            };
            classAdapter.setOnGroupClickListener(classGroupListener);
            classAdapter.setOnChildClickListener(new VideoCatalogAdapter.OnChildClickListener() {
                @Override
                public void onChildClick(int groupIndex, int childIndex) {
                    if (getActivity().getClass().getSimpleName().equals(ClassPackageActivity.class.getSimpleName())) {
                        AppGlobals.JUMPER.gotoVDVideoPlay(holder.getValue().video.parentid, holder.getValue().video.children.get(groupIndex).referid,
                                groupIndex, childIndex, holder.getValue().image,"0").startActivity(getActivity());
                    } else {
                        ToastUtil.showLongMessage(holder.getValue().video.children.get(groupIndex).children.get(childIndex).parentid);
                    }
                }
            });
            classCatalogList.setAdapter(classAdapter);
            //记录列表高度
            listHeight = classCatalogList.getHeight();
            classCatalogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Toast.makeText(getActivity(), "点击了二级菜单", Toast.LENGTH_SHORT).show();
                }
            });
            //默认打开第一组
            if (holder.getValue().video != null && holder.getValue().video.children.size() > 0) {
                holder.getValue().video.children.get(0).listStatus = 1;
                classCatalogList.expandGroup(0);
                Logger.debug("mClassCataLog:%s", "excute...");
            }

            liveCatalogList.setVisibility(View.VISIBLE);
            liveCatalogList.setGroupIndicator(null);
            // The live adapter reads the same details object as the video adapter, after
            // setLiveStatus has been applied to it.
            liveAdapter = new LiveCatalogAdapter(getActivity(), holder.getValue());
            liveGroupListener = new LiveCatalogAdapter.OnGroupClickListener() {
                @Override
                public void onGroupClick(int index) {
                    if (liveCatalogList.isGroupExpanded(index)) {
                        liveCatalogList.collapseGroup(index);
                        listHeight = liveCatalogList.getHeight();
                    } else {
                        liveCatalogList.expandGroup(index);
                        listHeight = liveCatalogList.getHeight();
                    }
                }
            };
            liveAdapter.setOnGroupClickListener(liveGroupListener);
            stateView.setViewState(MultiStateView.ViewState.CONTENT);

            liveAdapter.setOnChildClickListener(new LiveCatalogAdapter.OnChildClickListener() {
                @Override
                public void onChildClick(int groupIndex, int childIndex) {
                    if (getActivity().getClass().getSimpleName().equals(ClassPackageActivity.class.getSimpleName())) {
                        // Example: liveStatus 1 opens the studio for the child's nodeid, but only
                        // if the package is paid, and otherwise shows a toast. liveStatus 2 opens
                        // the buy screen by parentid when the child has courseware, and otherwise
                        // shows a toast. Any other value only shows a toast, whose message depends
                        // on ispaid. A host other than ClassPackageActivity does nothing on child
                        // taps.
                        switch (holder.getValue().live.children.get(groupIndex).children.get(childIndex).liveStatus) {
                            case 1:
                                if (holder.getValue().ispaid) {
                                    AppGlobals.JUMPER.gotoStudio(holder.getValue().live.children.get(groupIndex).children.get(childIndex).nodeid).startActivity(getActivity());
                                } else {
                                    ToastUtil.showMessage(R.string.living_notice_no_pay);
                                }
                                break;
                            case 2:
                                //回看存在
                                if (!StringUtils.isEmptyOrNull(holder.getValue().live.children.get(groupIndex).children.get(childIndex).courseware)) {
                                    AppGlobals.JUMPER
                                            .gotoStudioBuy(holder.getValue().live.children.get(groupIndex).children.get(childIndex).parentid)
                                            .startActivity(getActivity());
                                } else {
                                    ToastUtil.showMessage("当前资源不可用");
                                }
                                break;
                            default:
                                if (holder.getValue().ispaid) {
                                    ToastUtil.showMessage(R.string.subscribe_notice_have_pay);
                                } else {
                                    ToastUtil.showMessage(R.string.subscribe_notice_no_pay);
                                }
                                break;
                        }
                    }
                }
            });

            liveCatalogList.setAdapter(liveAdapter);
            listHeight = classCatalogList.getHeight();
            liveCatalogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Toast.makeText(getActivity(), "点击了二级菜单", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Runs after either branch. With no teachers, the live list gets the 70dp bottom margin
        // even when the first branch has hidden that list.
        if (holder.getValue().teacher == null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) liveCatalogList.getLayoutParams();
            params.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp70);
            liveCatalogList.setLayoutParams(params);
        } else {
            LinearLayout layout = new LinearLayout(getContext());

            final CourseCardView tearchCard = new CourseCardView(getActivity());
            // Tapping a teacher opens the teacher or institution page for that child's referid and
            // passes packageDetails, which stays null until a request has succeeded.
            teacherAdapter = new ClassPackageTeacherAdapter(getActivity(), holder.getValue().teacher.children, new CourseCardView.ItemClickListener() {
                @Override
                public void onItemClick(View v, int index, int viewType) {
                    AppGlobals.JUMPER.gotoTeachersOrInstitutionsDesc(holder.getValue().teacher.children.get(index).referid,packageDetails).startActivity(getActivity());
                    Logger.debug("classpackage teacherinfo = %s", holder.getValue().teacher.children.get(index).title);
                }
            });
            // The teacher card uses four grid columns, with no expand view and no more title.
            tearchCard.setGradViewColumns(4);
            tearchCard.setSpandView(false);
            tearchCard.setMoreTitleShow(false);
            // setNestedScrollingEnabled exists from API 21. This check applies it from API 21
            // up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tearchCard.setNestedScrollingEnabled(false);
            }

            String value = getString(R.string.practice_questions_teacher);
            // The teacher title is highlighted from its first space to its end, in grey at size
            // 11. If the string has no space, indexOf returns -1 and that value is passed on as
            // the start.
            int start = value.indexOf(" ");
            Spannable span = AppInfoUtil.highlightText(
                    value,
                    start,
                    value.length(),
                    getResources().getColor(R.color.color_text_999999),
                    11, false);
            // The cast requires highlightText to return a SpannableString.
            tearchCard.setCourseTitle((SpannableString) span);
            tearchCard.setCourseListAdapter(teacherAdapter);
            tearchCard.setRecycleViewOverScrollMode(ListView.OVER_SCROLL_NEVER);
            LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The card's 50dp bottom margin is applied only when teachers exist; without teachers
            // the list margin above is used instead.
            parames.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp50);
            tearchCard.setLayoutParams(parames);
            //刷新重置
            if (cardCount > 0) {
                // The previous card was appended as the last child of contentLayout, so removing
                // the last child before adding the new card stops repeated events from stacking
                // cards.
                contentLayout.removeViewAt(contentLayout.getChildCount() - 1);
                cardCount--;
            }
            contentLayout.addView(tearchCard);
            cardCount++;
        }
    }

    /**
     * Counts the teacher cards this fragment has added; each add first removes the earlier card,
     * so the count stays at 0 or 1.
     */
    private int cardCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events posted between this call and onDestroy reach onEventMainThread, which this
        // EventBus finds by its onEvent name prefix.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void execute() {
        loadData(LoadType.LOADFIRST);
    }
}
