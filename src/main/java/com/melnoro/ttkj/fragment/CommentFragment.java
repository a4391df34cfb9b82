/*
 * Lists reviews for a target id in a paged, pull-to-refresh RecyclerView and lets a logged-in user
 * who is allowed to comment post a review with a star rating. Pages of ten are requested from
 * "review/lst" from a start offset. pageOffset, firstLoad, loadingMore and requestSeq coordinate
 * refresh, load-more and stale responses. A refresh or reload resets the offset to zero and
 * replaces the adapter's items, while load-more appends. stateHandler maps message codes to
 * content or error states, and resultHandler reloads the first page after a successful submit.
 */
package com.melnoro.ttkj.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.CommentAdapter;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.modle.CommentModel;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.CommentListResponse;
import com.melnoro.ttkj.utils.LoadType;
import com.melnoro.ttkj.utils.LoadingDialog;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnLoadMoreListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnRefreshListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 评论
 */
@ContentView(R.layout.fragment_class_comment)
public class CommentFragment extends BaseFragment {

    /**
     * Injected from the layout, then looked up again in initView before the refresh helper is
     * built.
     */
    @ViewInject(R.id.id_stickynavlayout_innerscrollview)
    private RecycleViewCommonRefresh refreshView;

    @ViewInject(R.id.multiStateView)
    private MultiStateView multiStateView;

    @ViewInject(R.id.comment_button)
    private Button commentButton;

    /**
     * Taken from the helper after init, so the adapter and scroll settings apply to the helper's
     * own list.
     */
    private RecyclerView recyclerView;
    private RecycleViewRefreshHelper refreshHelper;
    private CommentAdapter commentAdapter;
    /**
     * When null or empty, initView shows the empty state and builds neither the helper nor the
     * adapter.
     */
    private String targetId;
    /**
     * A separate list given to the adapter for the first page, so the clear() of commentList when
     * the next response arrives leaves it intact.
     */
    private ArrayList<CommentModel> commentsCopy;
    /**
     * False until the owner calls setCanComment, so the button only shows the purchase notice
     * until then.
     */
    private boolean canComment;

    /**
     * Number of reviews received since the last first-page load; it is sent as the request's
     * start. For example, after two full pages it is 20.
     */
    private int pageOffset = 0;
    /**
     * Holds only the most recently received page. It is cleared when each successful response
     * arrives.
     */
    private List<CommentModel> commentList = new ArrayList<>();

    /**
     * True until updateLoadState handles the first page after a reset. loadComments sets it back
     * on each first-page load.
     */
    private boolean firstLoad = true;
    /**
     * Set while a pull-to-refresh runs, so onLoadMore skips its request. refreshHelper.loadingMore
     * plays the same role the other way round: a running load-more cancels a refresh.
     */
    private boolean loadingMore = false;
    /**
     * Incremented for each request; a success whose captured number no longer matches is dropped.
     */
    private int requestSeq = 0;


    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }

    /**
     * Checks are made in order: network, then login, then permission to comment.
     */
    @Event(value = R.id.comment_button)
    private void Click(View v) {
        if (!AccountAppProxy.getInstance().getNetworkManager().isConnected(getContext())) {
            ToastUtil.showMessage(R.string.comment_no_net_notice);
            return;
        }
        if (AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
            if (canComment) {
                showCommentDialog();
            } else {
                ToastUtil.showMessage("需购买后才可以评论哦！");
            }

        } else {
            // Login is started without a request code, so no result comes back to this fragment.
            AppGlobals.JUMPER.gotoLogin(-1, false).startActivity(getActivity());
        }

    }


    /**
     * Called from onViewCreated. It needs non-null arguments and a created view.
     */
    private void initView() {
        targetId = getArguments().getString("targetId");
        if (StringUtils.isEmptyOrNull(targetId)) {
            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        } else {
            L.e("target_id:%s", targetId);
            refreshView = (RecycleViewCommonRefresh) getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
            refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(getActivity()),
                    new OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            loadingMore = true;
                            // If the helper is already loading more, this refresh is abandoned and
                            // its spinner stopped at once.
                            if (!refreshHelper.loadingMore) {
                                loadComments(LoadType.LOADFIRST);
                            } else {
                                loadingMore = false;
                                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                            }
                        }
                    }, new OnLoadMoreListener() {
                @Override
                public void onLoadMore(int currentPage) {
                    // commentList holds only the last page, so a page shorter than ten means none
                    // remain. For example, a last page of 7 turns load-more off here.
                    if (commentList.size() < 10) {
                        refreshHelper.setLoadMoreEnabled(false);
                        commentAdapter.setHasMoreData(false);
                        refreshHelper.loadingMore = false;
                    } else {
                        if (!loadingMore) {
                            loadComments(LoadType.LOADMORE);
                        } else {
                            refreshHelper.loadingMore = false;
                        }
                    }

                }
            });

            refreshHelper.init();
            refreshHelper.getRefreshView().setPullToRefreshEnabled(true);
            recyclerView = refreshHelper.getRecyclerView();
            refreshHelper.getRefreshView().setScrollingWhileRefreshingEnabled(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerView.setNestedScrollingEnabled(false);
            // Starts with commentList; on the first page, setItems swaps it for a separate copy.
            commentAdapter = new CommentAdapter(commentList, getActivity());
            loadComments(LoadType.LOADFIRST);
            refreshHelper.setAdapter(commentAdapter);
            recyclerView.setAdapter(commentAdapter);
        }

    }

    /**
     * Offline, code 5 shows the error state, both loading flags are cleared and the spinner stops.
     * Online, a first-page load also resets the offset and firstLoad.
     */
    private void loadComments(LoadType type) {
        if (!AppContext.getInstance().getNetworkManager().isConnected(getActivity())) {
            stateHandler.sendEmptyMessage(5);
            refreshHelper.loadingMore = false;
            loadingMore = false;
            refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
        } else {
            if (type == LoadType.LOADFIRST) {
                pageOffset = 0;
                if (!firstLoad) {
                    firstLoad = true;
                }
            }
            requestComments();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Builds a title-less dialog at 80% of screen width; for example, on a 1080-pixel-wide display
     * it is 864 pixels.
     */
    public void showCommentDialog() {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_comment, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (getScreenWidth() * 0.8);
        dialog.getWindow().setAttributes(params);
        TextView cancelView = (TextView) view.findViewById(R.id.cancle);
        final TextView submitView = (TextView) view.findViewById(R.id.submit);
        final TextView commentText = (TextView) view.findViewById(R.id.comment_text);
        final RatingBar starsBar = (RatingBar) view.findViewById(R.id.comment_starts);
        submitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtils.isEmptyOrNull(commentText.getText().toString())) {
                    ToastUtil.showMessage("评论内容不能为空!");
                } else {
                    // The rating is truncated, so 3.5 stars are sent as 3.
                    int stars = (int) starsBar.getRating();
                    String content = commentText.getText().toString();
                    submitComment(content, stars);
                    L.e("stars.getProgress() = %s", stars + "");
                    // The dialog closes as soon as the request is sent, before any result.
                    dialog.cancel();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The loading dialog stays until onFinished. Success goes through resultHandler code 0, which
     * reloads the first page; failure only shows a toast.
     */
    public void submitComment(String comment, int stars) {
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        BaseNetParams params = new BaseNetParams("review/add");
        params.addBodyParameter("review", comment);
        params.addBodyParameter("targetId", targetId);
        params.addBodyParameter("score", "" + stars);
        L.e("comment_netparams = %s", params.toString());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                L.e("comment_netparams_response = %s", response);
                resultHandler.sendEmptyMessage(0);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                L.e("comment_netparams_error = %s", throwable.toString());
                throwable.printStackTrace();
                ToastUtil.showMessage("评论失败");
            }

            @Override
            public void onFinished() {
                super.onFinished();
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * pageOffset is read now, so it is the offset at send time that goes into the request.
     */
    private void requestComments() {
        // The buffer is cleared when a response succeeds, so after success it holds exactly the
        // page just received.
        final int seq = ++requestSeq;
        BaseNetParams params = new BaseNetParams("review/lst");
        params.addBodyParameter("targetId", targetId);
        params.addBodyParameter("start", String.valueOf(pageOffset));
        // The page size of 10 matches the size-10 checks in onLoadMore and updateLoadState.
        params.addBodyParameter("len", String.valueOf(10));
        x.http().post(params, new NetCommonCallBack<CommentListResponse>() {

            @Override
            public void onSuccess(CommentListResponse commentListResponse) {
                // Only success is filtered by number; the error, cancel and finish handlers act
                // for every request.
                if (seq != requestSeq) {
                    return;
                }
                commentList.clear();
                refreshHelper.loadingMore = false;
                loadingMore = false;
                if (commentListResponse.lstReview != null && commentListResponse.lstReview.size() > 0) {
                    commentList.addAll(commentListResponse.lstReview);
                    // Offset 0 means a first page, which replaces all items; later pages are
                    // appended.
                    if (pageOffset == 0) {
                        commentsCopy = new ArrayList<>();
                        commentsCopy.addAll(commentList);
                        commentAdapter.setItems(commentsCopy);
                    } else {
                        commentAdapter.appendItems(commentList);
                    }
                    // For example, offset 10 plus a page of 10 gives a next start of 20.
                    pageOffset += commentList.size();
                    updateLoadState(commentList);

                    stateHandler.sendEmptyMessage(0);
                } else {
                    // An empty first page shows the empty state; an empty later page just ends
                    // load-more.
                    if (pageOffset == 0) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) multiStateView.getLayoutParams();
                        params.topMargin = 0;
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        multiStateView.setLayoutParams(params);
                    } else {
                        commentAdapter.setHasMoreData(false);
                        refreshHelper.setLoadMoreEnabled(false);
                    }
                }
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                refreshHelper.loadingMore = false;
                loadingMore = false;
                super.onError(throwable, b);
                stateHandler.sendEmptyMessage(1);
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                super.onCancelled(e);
                refreshHelper.loadingMore = false;
                loadingMore = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            // Runs after success, error or cancel, so the loading flags and spinner are always
            // reset here.
            @Override
            public void onFinished() {
                super.onFinished();
                refreshHelper.loadingMore = false;
                loadingMore = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }
        });
    }

    /**
     * Code 0 shows content with no top margin. Codes 1, 3, 4 and 5 show the error state, whose
     * text view retries with a first-page load. Any other code is ignored.
     */
    Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) multiStateView.getLayoutParams();
                    params.topMargin = 0;
                    multiStateView.setLayoutParams(params);
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadComments(LoadType.LOADFIRST);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Only the first page after a reset can disable load-more here; any other page enables it. For
     * example, a later page of 4 leaves load-more on until the next onLoadMore sees fewer than ten
     * and turns it off.
     */
    private void updateLoadState(List<CommentModel> commentList) {
        if (firstLoad && commentList.size() < 10) {
            firstLoad = false;
            refreshHelper.setLoadMoreEnabled(false);
            commentAdapter.setHasMoreData(false);
            commentAdapter.setShowLoadMore(false);
        } else {
            if (firstLoad) {
                firstLoad = false;
            }
            refreshHelper.setLoadMoreEnabled(true);
            commentAdapter.setHasMoreData(true);
            commentAdapter.setShowLoadMore(true);
        }
    }

    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Resets paging before reloading so the new review appears on a fresh first
                    // page.
                    pageOffset = 0;
                    refreshHelper.setLoadMoreEnabled(false);
                    ToastUtil.showMessage("评论成功");
                    loadComments(LoadType.LOADFIRST);
                    break;
            }
        }
    };

    /**
     * Returns the display's width in pixels.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        int width = point.x;
        int height = point.y;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        return width;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Public, for the owner to replace the list with a message. The null check skips the call
     * before the views are injected, and the comment button is disabled.
     */
    public void showEmptyMessage(String message) {
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            TextView messageView = (TextView) multiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_message);
            messageView.setText(message);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) multiStateView.getLayoutParams();
            params.topMargin = 0;
            multiStateView.setLayoutParams(params);
            commentButton.setEnabled(false);
        }
    }

}
