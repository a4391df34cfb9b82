/*
 * Shows the paged list of reviews for the target whose id arrives in the fragment arguments under
 * "targetId", with pull-to-refresh and load-more, and lets a logged-in buyer post a star-rated
 * review from a dialog. onViewCreated runs initViews, which wires the refresh helper and calls
 * loadData, and loadData calls requestComments to post "review/lst" with start=offset and len=10.
 * On success the page either replaces the adapter contents (offset 0) or is appended, and offset
 * then moves forward. The flags refreshing and refreshHelper.loadingMore keep a pull and a
 * load-more from running together, and requestSeq drops replies from older requests. A posted
 * review goes to "review/add", and on success commentHandler reloads from the first page.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_package_comment)
public class CommentFragment2 extends BaseFragment {

	private RecyclerView recyclerView;
	@ViewInject(R.id.multiStateView) private MultiStateView stateView;
	@ViewInject(R.id.id_stickynavlayout_innerscrollview) private RecycleViewCommonRefresh refreshView;
	private RecycleViewRefreshHelper refreshHelper;
	private CommentAdapter adapter;
	/**
	 * Read from the arguments in initViews and sent with both the list request and the add
	 * request.
	 */
	private String targetId;
	/**
	 * Start index of the next page: reset to 0 by a first load or a posted comment, advanced by
	 * the number of reviews each page returns.
	 */
	private int offset = 0;
	/**
	 * Holds only the page from the latest request, because requestComments clears it before
	 * posting. onLoadMore reads its size to tell whether that page was short.
	 */
	private List<CommentModel> comments = new ArrayList<>();
	/**
	 * A separate list built for the first page, so clearing comments on the next request does not
	 * change this list.
	 */
	private ArrayList<CommentModel> loadedComments;
	/**
	 * Set by every LOADFIRST and consumed by the next updateLoadState call, which treats a short
	 * first page as the end of the data.
	 */
	private boolean firstPage = true;
	private boolean refreshing = false;
	/**
	 * Incremented by each requestComments call; each callback captures its own value so a reply
	 * from an older request is not applied.
	 */
	private int requestSeq = 0;
	/**
	 * Decides whether a logged-in user gets the comment dialog; it stays false until setPurchased
	 * is called.
	 */
	private boolean purchased;


	public CommentFragment2(){}
	
	/**
	 * The arguments must carry "targetId", because initViews reads it through getArguments() with
	 * no null check.
	 */
	public static CommentFragment2 newInstance(Bundle args) {
		CommentFragment2 fragment = new CommentFragment2();
		if (args != null) {
			fragment.setArguments(args);
		}
		return fragment;
	}

	@Event(R.id.comment)
	private void Click(View view){
		if (!AccountAppProxy.getInstance().getNetworkManager().isConnected(getContext())) {
			ToastUtil.showMessage(R.string.comment_no_net_notice);
		} else if (AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
			if (purchased) {
				showCommentDialog();
			} else {
				ToastUtil.showMessage("需购买后才可以评论哦！");
			}
		} else {
			AppGlobals.JUMPER.gotoLogin(-1, false).startActivity(getActivity());
		}
	}


	/**
	 * The first load is started before the adapter is attached to the RecyclerView; this works
	 * because the reply comes back later on the callback.
	 */
	private void initViews() {
		targetId = getArguments().getString("targetId");
		refreshView = (RecycleViewCommonRefresh) getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
		refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(getActivity()), new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// refreshing is set first so that onLoadMore skips loading during a pull. If a
				// load-more is already running, the pull is ended at once.
				refreshing = true;
				if (refreshHelper.loadingMore) {
					refreshing = false;
					refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
				} else {
					loadData(LoadType.LOADFIRST);
				}

			}
		}, new OnLoadMoreListener() {
			@Override
			public void onLoadMore(int lastItemPosition) {
				// comments holds only the last page, so a page of 7 gives size 7 < 10, which turns
				// load-more off for good and shows no further footer.
				if (comments.size() < 10) {
					refreshHelper.setLoadMoreEnabled(false);
					adapter.setHasMoreData(false);
					refreshHelper.loadingMore = false;
					return;
				}
				if (!refreshing) {
					loadData(LoadType.LOADMORE);
				} else {
					refreshHelper.loadingMore = false;
				}
			}
		});
		refreshHelper.init();
		refreshHelper.getRefreshView().setPullToRefreshEnabled(true);
		recyclerView = refreshHelper.getRecyclerView();
		refreshHelper.getRefreshView().setScrollingWhileRefreshingEnabled(false);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		recyclerView.setNestedScrollingEnabled(false);

		adapter = new CommentAdapter(comments, getActivity());
		loadData(LoadType.LOADFIRST);
		refreshHelper.setAdapter(adapter);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * When offline, message 5 shows the error view and both busy flags are cleared, so a later
	 * pull or load-more is not blocked.
	 */
	private void loadData(LoadType loadType) {
		//是否连接网络
		if (!AppContext.getInstance().getNetworkManager().isConnected(getActivity())) {
			stateHandler.sendEmptyMessage(5);
			refreshHelper.loadingMore = false;
			refreshing = false;
			refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
		} else {
			// LOADMORE keeps the offset that the last successful page advanced.
			if (loadType == LoadType.LOADFIRST) {
				offset = 0;
				firstPage = true;
			}
			requestComments();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	/**
	 * Builds a dialog that cannot be dismissed with the back key and is 80% of the screen width,
	 * e.g. 1080 px gives 864 px. Touching outside the dialog still closes it.
	 */
	public void showCommentDialog() {

		View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_comment, null);
		final android.app.Dialog dialog = new android.app.Dialog(getActivity(), R.style.DialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示title
		dialog.setCancelable(false);

		dialog.getWindow().setContentView(v);//设置内容
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (getScreenWidth() * 0.8);
		dialog.getWindow().setAttributes(lp);
		//初始化子view
		TextView cancleTv = (TextView) v.findViewById(R.id.cancle);
		TextView submit = (TextView) v.findViewById(R.id.submit);
		final TextView commentText = (TextView) v.findViewById(R.id.comment_text);
		final RatingBar ratingBar = (RatingBar) v.findViewById(R.id.comment_starts);

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rating is cut to an int, so 3.5 stars are sent as 3. The dialog closes once
				// a non-empty text is submitted, whatever the server replies.
				if (!StringUtils.isEmptyOrNull(commentText.getText().toString())) {
					int stars = (int) ratingBar.getRating();
					String comment = commentText.getText().toString();
					if (!TextUtils.isEmpty(comment)) {
						submitComment(comment, stars);
					} else {
						ToastUtil.showMessage("评论失败");
					}
					L.e("stars.getProgress() = %s",""+stars);
					dialog.cancel();
				} else {
					ToastUtil.showMessage("评论内容不能为空!");
				}
			}
		});

		cancleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}


	/**
	 * Posts the review text, the target id and the score as a string. The loading dialog is closed
	 * in onFinished, which runs after either success or error.
	 */
	public void submitComment(String comment, int stars) {
		final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.show();
		BaseNetParams params = new BaseNetParams("review/add");

		params.addBodyParameter("review", comment);
		params.addBodyParameter("targetId", targetId);
		params.addBodyParameter("score", stars + "");
		L.e("comment_netparams = %s", params.toString());
		x.http().post(params, new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				L.e("comment_netparams_response = %s", s);
				commentHandler.sendEmptyMessage(0);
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
	 * Maps message codes to view states: 0 shows the content with no top margin. 1, 3, 4 and 5
	 * show the error view, whose button reloads the first page. Any other code is ignored.
	 */
	Handler stateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LinearLayout.LayoutParams lParams;
			switch (msg.what) {
				case 0:
					lParams = (LinearLayout.LayoutParams) stateView.getLayoutParams();
					lParams.topMargin = 0;
					stateView.setLayoutParams(lParams);
					stateView.setViewState(MultiStateView.ViewState.CONTENT);
					break;
				case 1:
				case 3:
				case 4:
				case 5:
					stateView.setViewState(MultiStateView.ViewState.ERROR);
					stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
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
	 * Code 0 marks a posted review: the list restarts at offset 0 with load-more off, so the new
	 * review shows once the first page reloads.
	 */
	Handler commentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					offset = 0;
					refreshHelper.setLoadMoreEnabled(false);
					ToastUtil.showMessage("评论成功");
					loadData(LoadType.LOADFIRST);
					break;
				default:break;
			}
		}
	};
	/**
	 * Requests 10 reviews starting at offset. Clearing comments first means the success handler
	 * only ever sees this reply's items.
	 */
	private void requestComments() {
		comments.clear();
		final int seq = ++requestSeq;
		BaseNetParams params = new BaseNetParams("review/lst");
		params.addBodyParameter("targetId", targetId);
		params.addBodyParameter("start", String.valueOf(offset));
		params.addBodyParameter("len", String.valueOf(10));
		x.http().post(params, new NetCommonCallBack<CommentListResponse>() {
			@Override
			public void onSuccess(CommentListResponse result) {
				// A reply from a superseded request changes nothing here, though onFinished still
				// clears the busy flags afterwards.
				if (seq != requestSeq) {
					return;
				}
				refreshHelper.loadingMore = false;
				refreshing = false;
				if (result.lstReview != null
						&& result.lstReview.size() > 0) {
					comments.addAll(result.lstReview);
					// Offset 0 means a first page, which replaces the adapter's items; any other
					// offset appends the new page.
					if (offset==0){
						loadedComments = new ArrayList<>();
						loadedComments.addAll(comments);
						adapter.setItems(loadedComments);
					} else {
						adapter.appendItems(comments);
					}
					// For example, offset 10 plus a full page of 10 gives 20 as the next start.
					offset+=comments.size();
					updateLoadState(comments);
					stateHandler.sendEmptyMessage(0);
				} else {
					// An empty reply on the first page shows the empty state. On a later page it
					// only means there is nothing more to load.
					if (offset==0){
						LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) stateView
								.getLayoutParams();
						lParams.topMargin = 0;
						stateView.setViewState(MultiStateView.ViewState.EMPTY);
						stateView.setLayoutParams(lParams);
					} else {
						adapter.setHasMoreData(false);
						refreshHelper.setLoadMoreEnabled(false);
					}
				}
				refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				refreshHelper.loadingMore = false;
				refreshing = false;
				super.onError(ex, isOnCallback);
				stateHandler.sendEmptyMessage(1);
				refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();

			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
				super.onCancelled(cex);
				refreshHelper.loadingMore = false;
				refreshing = false;
				refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();

			}

			@Override
			public void onFinished() {
				super.onFinished();
				refreshHelper.loadingMore = false;
				refreshing = false;
				refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();

			}
		});
	}

	/**
	 * Only a short first page turns load-more off here; every other non-empty page turns it on.
	 * With pages of 10 and then 4, the second call leaves load-more on, and the next onLoadMore
	 * sees size 4 and turns it off.
	 */
	private void updateLoadState(List<CommentModel> comments) {
		if (firstPage && comments.size() < 10) {
			firstPage = false;
			refreshHelper.setLoadMoreEnabled(false);
			adapter.setHasMoreData(false);
			adapter.setShowLoadMore(false);

		} else {
			if (firstPage)
				firstPage = false;
			refreshHelper.setLoadMoreEnabled(true);
			adapter.setHasMoreData(true);
			adapter.setShowLoadMore(true);
		}
	}


	/**
	 * Returns the display width in pixels from Display.getSize; the height and density are read
	 * but only the width is returned.
	 */
	private int getScreenWidth() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float density = metrics.density;
		return width;
	}

	/**
	 * Must be called before the comment button is tapped for a buyer to get the dialog.
	 */
	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}
}
