/*
 * Fills a course introduction page (teacher name, level, summary, avatar and course description)
 * from one of three response types handed to bindCourseInfo, then switches the MultiStateView to
 * content. Live menu and playback responses use the first entry of their teacher list, while a
 * live room response uses its single teacher and takes the description from its live field. A null
 * response, or one without a usable teacher, shows the empty state; showError and showFailure both
 * show the error state and, like showEmpty, do nothing to the view before it is injected.
 */
package com.melnoro.ttkj.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.network.response.LiveMenuResponse;
import com.melnoro.ttkj.network.response.LivePlayBackResponse;
import com.melnoro.ttkj.network.response.LiveRoomResponse;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.widget.MultiStateView;
import com.qian.re.android_base.log.L;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：课程介绍页
 */
@ContentView(R.layout.fragment_course_introduce)
public class CourseIntroduceFragment extends BaseFragment {

    /**
     * These views are filled only by bindCourseInfo, so they keep their layout defaults until it
     * runs with a teacher.
     */
    @ViewInject(R.id.fragment_handout_teacher_icon)
    private ImageView teacherIcon;

    @ViewInject(R.id.fragment_handout_teacher_name)
    private TextView teacherName;

    @ViewInject(R.id.fragment_handout_teacher_desc)
    private TextView teacherDesc;

    @ViewInject(R.id.desc_content)
    private TextView contentText;

    @ViewInject(R.id.textView2)
    private TextView levelText;

    @ViewInject(R.id.multiStateView)
    private MultiStateView multiStateView;

    @Event(R.id.desc_containt)
    private void CheckClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Accepts any object but acts only on the three response types; an object of any other type
     * leaves every view unchanged. For example, a LiveMenuResponse with an empty teachers list
     * goes to showEmpty, while one whose first teacher has no level shows the name with the level
     * text hidden but still taking space.
     */
    public void bindCourseInfo(Object response) {
        if (response != null) {

            if (response instanceof LiveMenuResponse) {
                LiveMenuResponse result = (LiveMenuResponse) response;
                // Needs a non-empty list whose first element is non-null; later entries are
                // ignored.
                if (result.teachers != null && !result.teachers.isEmpty() && result.teachers.get(0) != null) {
                    teacherName.setText(result.teachers.get(0).title);
                    if (!StringUtils.isEmptyOrNull(result.teachers.get(0).level)) {
                        levelText.setText(result.teachers.get(0).level);
                        levelText.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE keeps the level label's space so the layout does not shift,
                        // while a missing summary below uses GONE and collapses.
                        levelText.setVisibility(View.INVISIBLE);
                    }
                    if (!StringUtils.isEmptyOrNull(result.teachers.get(0).summary)) {
                        teacherDesc.setText(result.teachers.get(0).summary);
                        teacherDesc.setVisibility(View.VISIBLE);
                    } else {
                        teacherDesc.setVisibility(View.GONE);
                    }

                    // Rounded corners of 5 dp converted to pixels, center crop, a default avatar
                    // while loading and a separate drawable when loading fails.
                    ImageOptions options = new ImageOptions.Builder().setRadius(DensityUtil.dip2px(5)).setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.teacher_default_avatar).setFailureDrawableId(R.drawable.teacher_null).build();
                    // Without a logo no load starts, so the image view keeps whatever it showed
                    // before.
                    if (response != null && result.teachers != null && result.teachers.get(0) != null && !StringUtils.isEmptyOrNull(result.teachers.get(0).logo)) {
                        x.image().bind(teacherIcon, result.teachers.get(0).logo, options);
                    }
                    if (!StringUtils.isEmptyOrNull(result.description)) {
                        contentText.setText(result.description);
                    } else {
                        // A missing description falls back to a fixed placeholder text, so the
                        // content view never keeps old text in this branch.
                        contentText.setText("暂无说明!");
                    }

                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                } else {
                    showEmpty();
                }

            } else if (response instanceof LiveRoomResponse) {
                LiveRoomResponse result = (LiveRoomResponse) response;
                // A live room response carries a single teacher object instead of a list.
                if (result.teacher != null) {
                    teacherName.setText(result.teacher.title);
                    if (!StringUtils.isEmptyOrNull(result.teacher.level)) {
                        levelText.setText(result.teacher.level);
                        levelText.setVisibility(View.VISIBLE);
                    } else {
                        levelText.setVisibility(View.INVISIBLE);
                    }
                    if (!StringUtils.isEmptyOrNull(result.teacher.summary)) {
                        teacherDesc.setText(result.teacher.summary);
                        teacherDesc.setVisibility(View.VISIBLE);
                    } else {
                        teacherDesc.setVisibility(View.GONE);
                    }

                    ImageOptions options = new ImageOptions.Builder().setRadius(DensityUtil.dip2px(5)).setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.teacher_default_avatar).setFailureDrawableId(R.drawable.teacher_null).build();
                    if (response != null && result.teacher != null && !StringUtils.isEmptyOrNull(result.teacher.logo)) {
                        x.image().bind(teacherIcon, result.teacher.logo, options);
                    }
                    // The description here comes from the live field rather than from the response
                    // itself.
                    if (!StringUtils.isEmptyOrNull(result.live.description)) {
                        contentText.setText(result.live.description);
                    } else {
                        contentText.setText("暂无说明!");
                    }

                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                } else {
                    showEmpty();
                }

            } else if (response instanceof LivePlayBackResponse) {
                LivePlayBackResponse result = (LivePlayBackResponse) response;
                // Same rules as the live menu branch, applied to the playback response's teacher
                // list.
                if (result.teachers != null && !result.teachers.isEmpty() && result.teachers.get(0) != null) {
                    teacherName.setText(result.teachers.get(0).title);
                    if (!StringUtils.isEmptyOrNull(result.teachers.get(0).level)) {
                        levelText.setText(result.teachers.get(0).level);
                        levelText.setVisibility(View.VISIBLE);
                    } else {
                        levelText.setVisibility(View.INVISIBLE);
                    }
                    if (!StringUtils.isEmptyOrNull(result.teachers.get(0).summary)) {
                        teacherDesc.setText(result.teachers.get(0).summary);
                        teacherDesc.setVisibility(View.VISIBLE);
                    } else {
                        teacherDesc.setVisibility(View.GONE);
                    }

                    ImageOptions options = new ImageOptions.Builder().setRadius(DensityUtil.dip2px(5)).setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.teacher_default_avatar).setFailureDrawableId(R.drawable.teacher_null).build();
                    if (response != null && result.teachers.get(0) != null && !StringUtils.isEmptyOrNull(result.teachers.get(0).logo)) {
                        x.image().bind(teacherIcon, result.teachers.get(0).logo, options);
                    }
                    if (!StringUtils.isEmptyOrNull(result.description)) {
                        contentText.setText(result.description);
                    } else {
                        contentText.setText("暂无说明!");
                    }

                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                } else {
                    showEmpty();
                }
            }
        } else {
            // A null argument is treated as empty data.
            showEmpty();
        }
    }

    /***
     * 空状态展示
     */
    public void showEmpty() {
        // The null check lets this be called before view injection; the log line below is written
        // even then.
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
        L.e("CourseIntroduceFragment: %s", "empty");
    }

    /***
     * 错误状态展示
     */
    public void showError() {
        // Same as showFailure: both set the error state.
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    /***
     * 错误状态展示
     */
    public void showFailure() {
        // Kept separate from showError, but the result is identical.
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

}
