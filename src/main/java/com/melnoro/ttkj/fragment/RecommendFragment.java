/*
 * Builds the recommendation tab: it posts a "unit/recommend" request whose class type follows
 * StoragePaths.selectedLevel and turns the reply into a stack of CourseCardView cards in
 * cardShell, a live card first and then one card per child section. The first load is lazy,
 * running once both the view exists and the tab is visible to the user; afterwards
 * pull-to-refresh, the error view's retry and any IntBox event request again. Outcomes reach the
 * UI through the handler, where message 256 shows content and 257 shows the error, both ending the
 * refresh indicator. EventBus registration spans onAttach to onDestroy.
 */
package com.melnoro.ttkj.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.ClassRoomActivity;
import com.melnoro.ttkj.adapter.CourseAdapter;
import com.melnoro.ttkj.adapter.LiveCourseAdapter;
import com.melnoro.ttkj.adapter.PackageAdapter;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.config.StoragePaths;
import com.melnoro.ttkj.event.IntBox;
import com.melnoro.ttkj.modle.MainChildren;
import com.melnoro.ttkj.modle.MainItemModel;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.BaseResponse;
import com.melnoro.ttkj.network.response.RecommendClassCJResponse;
import com.melnoro.ttkj.network.response.RecommendClassCYResponse;
import com.melnoro.ttkj.network.response.RecommendClassZJResponse;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.widget.CourseCardView;
import com.melnoro.ttkj.widget.CustomScrollView;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.pullrefresh.PullToRefreshBase;
import com.melnoro.ttkj.widget.recycleviewrefresh.pullrefresh.PullToRefreshScrollView;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.common.task.Priority;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_classroom)
public class RecommendFragment extends BaseFragment {
    /**
     * Format pattern for L.e with the class name as prefix and one %s slot for the message.
     */
    private final String logTag = getClass().getSimpleName() + " :%s";
    /**
     * Context from onAttach, used for the connectivity check in loadData.
     */
    private Context context;
    /**
     * The three flags gate the lazy first load: initViews runs when visible and viewCreated are
     * both true, and pendingLoad then stops later visibility changes from running it again.
     */
    private boolean pendingLoad = true;
    private boolean viewCreated = false;
    private boolean visible = false;
    @ViewInject(R.id.multiStateView)
    private MultiStateView multiStateView;
    @ViewInject(R.id.mPullRefreshSrollView)
    PullToRefreshScrollView refreshScrollView;
    ScrollView scrollView;
    @ViewInject(R.id.mLin_card_shell)
    private LinearLayout cardShell;
    /**
     * Created once for the live card and reused by every later render; only its items are
     * replaced.
     */
    private LiveCourseAdapter adapter;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 256 ends the refresh and shows content; 257, 259 and 260 end it and show the error;
            // any other code, including the 258 sent by onEventMainThread, does nothing.
            switch (msg.what) {
                case 256:
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    refreshScrollView.onRefreshComplete();
                    break;
                case 257:
                case 259:
                case 260:
                    refreshScrollView.onRefreshComplete();
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Subscribes here so IntBox events are delivered from attach until onDestroy unregisters.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // onViewCreated calls tryLoad without checking pendingLoad, so a view recreated while the
        // tab is visible is set up and loaded again.
        tryLoad();
    }

    private void tryLoad() {
        // For example, if setUserVisibleHint(true) comes before the view exists, tryLoad does
        // nothing then and the load happens from onViewCreated instead.
        if (visible && viewCreated) {
            initViews();
            pendingLoad = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super stored it; a hidden tab only clears visible and never
        // cancels a load under way.
        if (getUserVisibleHint()) {
            visible = true;
            if (pendingLoad) {
                tryLoad();
            }
        } else {
            visible = false;
        }
    }

    private void initViews() {
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnPullRefreshListener<CustomScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
                loadData();
            }
        });
        // The inner scroll view must be fetched here, before the scroll bar setting at the end of
        // this method uses it.
        scrollView = refreshScrollView.getRefreshableView();
        // The error layout's text view works as retry: it shows loading and requests again.
        multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                loadData();
            }
        });
        loadData();
        scrollView.setVerticalScrollBarEnabled(false);
    }

    private void loadData() {
        // When offline, message 257 ends the refresh and shows the error, and no request is sent.
        if (!AppContext.getInstance().getNetworkManager().isConnected(context)) {
            handler.sendEmptyMessage(257);
            return;
        }
        requestData(buildParams());
    }

    private void requestData(BaseNetParams params) {
        // selectedLevel picks the response type. renderResponse casts by the same value, so a
        // response that arrives after the level changed is dropped. Values other than 0 to 2 send
        // no request.
        switch (StoragePaths.selectedLevel) {
            case 0:
                x.http().post(params, new NetCommonCallBack<RecommendClassCYResponse>() {
                    @Override
                    public void onSuccess(RecommendClassCYResponse result) {
                        if (StoragePaths.selectedLevel != 0) {
                            return;
                        }
                        renderResponse(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Any failure for this level goes to the same error message, 257.
                        handler.sendEmptyMessage(257);
                    }

                });
                break;
            case 1:
                cancelable = x.http().post(params, new NetCommonCallBack<RecommendClassZJResponse>() {
                    @Override
                    public void onSuccess(RecommendClassZJResponse result) {
                        if (StoragePaths.selectedLevel != 1) {
                            return;
                        }
                        renderResponse(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        handler.sendEmptyMessage(257);
                    }

                });
                break;
            case 2:
                cancelable = x.http().post(params, new NetCommonCallBack<RecommendClassCJResponse>() {
                    @Override
                    public void onSuccess(RecommendClassCJResponse result) {
                        if (StoragePaths.selectedLevel != 2) {
                            return;
                        }
                        renderResponse(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Only this level's error callback logs the exception message.
                        L.e(logTag, ex.getMessage());
                        handler.sendEmptyMessage(257);
                    }

                });
                break;
        }
    }

    private void renderResponse(BaseResponse result) {
        // Old cards are removed before rebuilding, so each render replaces the list rather than
        // appending to it.
        if (cardShell.getChildCount() > 0) {
            cardShell.removeAllViews();
        }
        switch (StoragePaths.selectedLevel) {
            case 0:
                addLiveSection(((RecommendClassCYResponse) result).mReLive_Entity);
                for (MainChildren main : ((RecommendClassCYResponse) result).getChildren()) {
                    addSection(main);
                }
                break;
            case 1:
                addLiveSection(((RecommendClassZJResponse) result).mReLive_Entity);
                for (MainChildren main : ((RecommendClassZJResponse) result).getChildren()) {
                    addSection(main);
                }
                break;
            case 2:
                addLiveSection(((RecommendClassCJResponse) result).mReLive_Entity);
                for (MainChildren main : ((RecommendClassCJResponse) result).getChildren()) {
                    addSection(main);
                }
                break;
        }
        // An empty result, with neither a live card nor any section card added, shows the empty
        // state directly instead of going through the handler.
        if (cardShell.getChildCount() == 0) {
            refreshScrollView.onRefreshComplete();
            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        } else {
            handler.sendEmptyMessage(256);
        }

    }

    private void addLiveSection(final MainChildren section) {
        // setLiveStatus runs on any non-null live section, even one whose children list is empty
        // and gets no card.
        if (section != null) {
            section.setLiveStatus();
        }
        if (section != null && section.children != null && section.children.size() > 0) {
            CourseCardView liveSection = new CourseCardView(getActivity());
            liveSection.setCourseTitle("今日直播");
            liveSection.setMoreTitle("更多");
            // A single-column card; its more link starts the activity returned by
            // gotoMorePlayBackandTrailer.
            liveSection.setGradViewColumns(1);
            liveSection.setMoreTitleShow(true);
            liveSection.setIMoreClick(new CourseCardView.MoreClickListener() {
                @Override
                public void onMoreClick(View view) {
                    AppGlobals.JUMPER.gotoMorePlayBackandTrailer().startActivity(getActivity());
                }
            });

            if (adapter == null) {
                adapter = new LiveCourseAdapter(getActivity(), new CourseCardView.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, int currentPosition) {
                        // The click reads the adapter's current items, so after a later render the
                        // position maps into the newest list; it requires a non-empty roomid but
                        // passes the item's parentid to gotoStudioBuy.
                        if (adapter.getItems() != null && adapter.getItems().get(position) != null && !StringUtils.isEmptyOrNull(adapter.getItems().get(position).roomid)) {
                            AppGlobals.JUMPER.gotoStudioBuy(adapter.getItems().get(position).parentid).startActivity(getActivity());
                        }
                    }
                });
            }
            // The cast needs section.children to be an ArrayList at runtime.
            adapter.setItems((ArrayList<MainItemModel>) section.children);
            liveSection.setCourseListAdapter(adapter);


            // Top and bottom title padding come from the dp14 and dp7 dimension resources,
            // converted to whole pixels.
            liveSection.setTitlePadding(0, (int) getResources().getDimension(R.dimen.dp14), 0, (int) getResources().getDimension(R.dimen.dp7));
            cardShell.addView(liveSection);
        }
    }


    private void addSection(final MainChildren section) {
        // Sections that are null or have no children produce no card, which is how renderResponse
        // can end with zero cards.
        if (section != null && section.children != null && section.children.size() > 0) {
            if (section.title.equals("视频课程包")) {
                CourseCardView course = new CourseCardView(getActivity());
                course.setCourseTitle(section.title);
                course.setMoreTitleShow(false);
                course.setGradViewColumns(2);
                course.setCourseListAdapter(new PackageAdapter((ArrayList<MainItemModel>) section.children, getActivity(), new CourseCardView.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, int currentPosition) {
                        // Opens a class package with the item's referid and image, only when the
                        // item exists and has a referid.
                        if (section.children.get(position) != null && !StringUtils.isEmptyOrNull(section.children.get(position).referid)) {
                            AppGlobals.JUMPER.gotoClassPackage(section.children.get(position).referid, section.children.get(position).image).startActivity(getActivity());
                        }
                    }
                }));
                cardShell.addView(course);
            } else {
                CourseCardView course = new CourseCardView(getActivity());
                course.setCourseTitle(section.title);
                course.setMoreTitle("更多");
                course.setMoreTitleShow(true);
                course.setGradViewColumns(2);
                course.setIMoreClick(new CourseCardView.MoreClickListener() {
                    @Override
                    public void onMoreClick(View view) {
                        // The more link sets the category id on the host ClassRoomActivity only
                        // when the section has a referid, but switches to page 1 in either case;
                        // both casts require that host.
                        if (section != null && !StringUtils.isEmptyOrNull(section.referid)) {
                            ((ClassRoomActivity) getActivity()).setCategoryId(section.referid);
                        }
                        ((ClassRoomActivity) getActivity()).selectPage(1);
                    }
                });
                course.setCourseListAdapter(new CourseAdapter((ArrayList<MainItemModel>) section.children, getActivity(), new CourseCardView.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, int currentPosition) {
                        // Opens video play with the item's referid and image, again only when
                        // referid is present.
                        if (section.children.get(position) != null && !StringUtils.isEmptyOrNull(section.children.get(position).referid)) {
                            AppGlobals.JUMPER.gotoVDVideoPlay(section.children.get(position).referid, section.children.get(position).image).startActivity(getActivity());
                        }
                    }
                }));
                cardShell.addView(course);
            }
        }
    }

    private BaseNetParams buildParams() {
        // The "classType" value follows selectedLevel, and any value not listed falls back to
        // "cj".
        BaseNetParams params = new BaseNetParams("unit/recommend");
        // Common parameters are added before the class type, so each request carries both.
        params.addCommonParameters();
        switch (StoragePaths.selectedLevel) {
            case 0:
                params.addBodyParameter("classType", "cy");
                break;
            case 1:
                params.addBodyParameter("classType", "zj");
                break;
            case 2:
                params.addBodyParameter("classType", "cj");
                break;
            default:
                params.addBodyParameter("classType", "cj");
                break;
        }
        params.setPriority(Priority.DEFAULT);
        return params;
    }

    /**
     * 收到事件后重新请求数据
     */
    public void onEventMainThread(IntBox box) {
        // Message 258 is ignored by the handler, and this path skips the connectivity check in
        // loadData, so offline it relies on the request's error callback to show the error.
        handler.sendEmptyMessage(258);
        requestData(buildParams());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Removes every message still queued, so none already sent is handled after destruction.
        handler.removeCallbacksAndMessages(null);
    }


}
