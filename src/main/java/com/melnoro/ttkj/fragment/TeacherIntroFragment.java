/*
 * Shows a teacher and course description taken from either a catalog detail response or a video
 * package response, which the host passes in through setData. bindData sets up the image options
 * and the retry listener again, switches to content and fills the text views. Catalog responses
 * also fill the teacher block. Package responses hide that block. The host can switch the state
 * view to error or empty, and retry calls the activity back through RefreshListener.
 */
package com.melnoro.ttkj.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.callback.RefreshListener;
import com.melnoro.ttkj.network.response.CatlogDetailResponse;
import com.melnoro.ttkj.network.response.VideoPackageResponse;
import com.melnoro.ttkj.widget.MultiStateView;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_video_teacher_introduce)
public class TeacherIntroFragment extends BaseFragment
{

    @ViewInject(R.id.desc_title)
    TextView titleView;

	@ViewInject(R.id.fragment_handout_teacher_icon)
	private ImageView teacherIcon;
	@ViewInject(R.id.fragment_class_teacher_name)
	private TextView teacherName;
	@ViewInject(R.id.fragment_handout_teacher_desc)
	private TextView descView;
	@ViewInject(R.id.desc_class_content)
	private TextView classContentView;
	@ViewInject(R.id.textView2)
	private TextView teacherLevelView;

	@ViewInject(R.id.isShowdec)
	private CheckBox showDescCheckBox;
	/**
	 * Bound to both the checkbox and the description, but only the checkbox id changes anything; a
	 * tap on the description goes to default and does nothing.
	 */
	@Event({R.id.isShowdec,R.id.fragment_handout_teacher_desc})
	private void CheckClick(View view){
		switch (view.getId()){
			case R.id.isShowdec:
				if (showDescCheckBox.isChecked())
				{
					descView.setVisibility(View.VISIBLE);
				} else {
					descView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}
	//state view group
	@ViewInject(R.id.multiStateView2)
	private MultiStateView stateView;

	@ViewInject(R.id.teacher_desc_layout)
	private View descLayout;



	/**
	 * Built in setupViews; bindData calls setupViews first, so it is set before the teacher image
	 * is bound.
	 */
	private ImageOptions imageOptions;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // the error view may show before any data, so its retry is set up here too
        setupViews();
    }

	/**
	 * Runs when the view is created and on every bindData, so the image options are rebuilt and
	 * the retry listener replaced each time.
	 */
	private void setupViews()
	{
		// Circular cropped image with a 5 dp radius; teacher_null is shown while loading and on
		// failure.
		imageOptions = new ImageOptions.Builder().setRadius(DensityUtil.dip2px(5)).setCrop(true
		).setImageScaleType(ImageView
				.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.teacher_null).setFailureDrawableId(R.drawable
				.teacher_null).setCircular(true)
		.build();
        stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
				// Offline, retry keeps the error state and shows a toast. Online, it switches to
				// the loading state and asks the host screen to load again.
				if (!AppContext.getInstance().getNetworkManager().isConnected(getContext())) {
					stateView.setViewState(MultiStateView.ViewState.ERROR);
					ToastUtil.showMessage(getResources().getString(R.string.no_net));
				} else {
					// The host activity must implement RefreshListener, or this cast throws
					// ClassCastException on retry.
					stateView.setViewState(MultiStateView.ViewState.LOADING);
					((RefreshListener) getActivity()).onRefresh();
				}
            }
        });
	}

    private void bindData(Object response)
	{
		setupViews();
		// data that arrives after an error or a retry replaces the error view
		stateView.setViewState(MultiStateView.ViewState.CONTENT);
        // Everything starts as "", so a response of neither type still clears the title and course
        // text.
        String desc = "";
        String teacherIconUrl = "";
        String name = "";
        String level = "";
		String teacher_desc = "";
        String course_brief = "";
        String title = "";
		if (response instanceof CatlogDetailResponse) {
			descLayout.setVisibility(View.VISIBLE);
			CatlogDetailResponse catalogResponse = (CatlogDetailResponse) response;
			// Only the first teacher is used. Title and course description come from the
			// response itself, whether or not a teacher exists.
			course_brief = catalogResponse.description;
			title = catalogResponse.title;
			// Each level is checked before get(0), so a missing teacher, null or empty list, or
			// null first entry leaves name, icon, level and description as "".
			if (catalogResponse.teacher != null && catalogResponse.teacher.children != null && !catalogResponse.teacher.children.isEmpty()) {
				if (catalogResponse.teacher.children.get(0) != null) {
					name = catalogResponse.teacher.children.get(0).title;
					teacherIconUrl = catalogResponse.teacher.children.get(0).logo;
					level = catalogResponse.teacher.children.get(0).level;
					teacher_desc = catalogResponse.teacher.children.get(0).summary;
				}
			}
			// Null or empty values are shown as ""; for example a null level shows blank text.
			teacherName.setText(TextUtils.isEmpty(name) ? "" : name);
			teacherLevelView.setText(TextUtils.isEmpty(level) ? "" : level);
			x.image().bind(teacherIcon, teacherIconUrl, imageOptions);
			descView.setText(TextUtils.isEmpty(teacher_desc) ? "" : teacher_desc);
			if (!TextUtils.isEmpty(teacher_desc)){
				// Example: a 45-character description hides the checkbox and is always shown. One
				// of 60 or more shows the checkbox, and the text follows its current checked
				// state, so an expansion made earlier survives a rebind.
				if (teacher_desc.length() < 60)
				{
					showDescCheckBox.setVisibility(View.GONE);
					descView.setVisibility(View.VISIBLE);
					descView.setText(teacher_desc);
				} else {
					//折叠文本
					showDescCheckBox.setVisibility(View.VISIBLE);
					descView.setVisibility(showDescCheckBox.isChecked() ? View.VISIBLE : View.GONE);
					descView.setText(teacher_desc);
				}
			}else {
				//无老师介绍
				showDescCheckBox.setVisibility(View.GONE);
			}
		} else if (response instanceof VideoPackageResponse) {
			// Package responses carry no teacher, so the whole teacher block is hidden.
			descLayout.setVisibility(View.GONE);
			VideoPackageResponse packageResponse = (VideoPackageResponse) response;
			course_brief = packageResponse.getDescription();
			title = packageResponse.getTitle();
		}
		titleView.setText(title);
		classContentView.setText(TextUtils.isEmpty(course_brief) ? "" : course_brief);
    }

	@Override
    public void onDestroy()
    {
        super.onDestroy();
    }

	public void setData(Object response) {
		bindData(response);
	}

	/**
	 * The null check lets the host call this while stateView is not set.
	 */
	public void showErrorView() {
		if (stateView != null)
			stateView.setViewState(MultiStateView.ViewState.ERROR);
	}

	public void showNetworkError() {
		if (stateView != null) {
			stateView.setViewState(MultiStateView.ViewState.ERROR);
		}
	}

	/**
	 * Switches to the empty state and writes msg into that view's empty_message TextView.
	 */
	public void showEmpty(String msg) {
		if (stateView != null) {
			stateView.setViewState(MultiStateView.ViewState.EMPTY);
			TextView view = (TextView) stateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_message);
			view.setText(msg);

			L.e("isEmpty", "empty");
		}
	}
}
