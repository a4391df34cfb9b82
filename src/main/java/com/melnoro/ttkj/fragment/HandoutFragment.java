/*
 * Shows a teacher description that a checkbox reveals or hides, plus a MultiStateView that callers
 * can switch to its error state. The lifecycle overrides only call through to the base class.
 */
package com.melnoro.ttkj.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.widget.MultiStateView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_handout)
public class HandoutFragment extends BaseFragment {


    //老师简介
    @ViewInject(R.id.fragment_handout_teacher_desc)
    private TextView teacherDescView;

    /**
     * Its checked state decides whether the teacher description is visible.
     */
    @ViewInject(R.id.isShowdec)
    private CheckBox showDescCheckBox;


    @ViewInject(R.id.multiStateView2)
    private MultiStateView stateView;


    /**
     * Only isShowdec is handled. The bare number is an id that no view has, so it binds nothing.
     */
    @Event(value = {R.id.isShowdec, 2131624469})
    private void CheckClick(View v){
        switch (v.getId()){
            case R.id.isShowdec:
                // GONE rather than INVISIBLE, so a hidden description takes no layout space.
                if(showDescCheckBox.isChecked()){
                    teacherDescView.setVisibility(View.VISIBLE);
                }else{
                    teacherDescView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();


    }


    /**
     * showError and showErrorState do the same thing. Both do nothing while stateView has not been
     * injected.
     */
    public void showError() {
        if (stateView != null) {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    public void showErrorState() {
        if (stateView != null) {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
        }

    }


}
