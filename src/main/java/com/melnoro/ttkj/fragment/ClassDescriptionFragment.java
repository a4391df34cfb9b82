/*
 * Shows a course package's description inside a MultiStateView, filling it from
 * PackageDetailsHolder events rather than fetching anything itself. The fragment is subscribed to
 * the default EventBus from onCreate to onDestroy, and each event, delivered on the main thread,
 * switches the view to content and sets the text. The error view's retry button asks the host
 * activity's catalog fragment to load instead.
 */
package com.melnoro.ttkj.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.ClassPackageActivity;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.event.PackageDetailsHolder;
import com.melnoro.ttkj.network.response.PackageDetailsReaponse;
import com.melnoro.ttkj.utils.LoadType;
import com.melnoro.ttkj.widget.MultiStateView;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：课程介绍
 */
@ContentView(R.layout.fragment_descripition)
public class ClassDescriptionFragment extends BaseFragment {
    @ViewInject(R.id.multiStateView)
    private MultiStateView multiStateView;
    @ViewInject(R.id.desc_class_content)
    private TextView descriptionText;

    public static ClassDescriptionFragment newInstance(Bundle b) {
        ClassDescriptionFragment mFragment = new ClassDescriptionFragment();
        if (b != null) {
            mFragment.setArguments(b);
        }
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers only when not already subscribed, so the fragment is never registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        multiStateView = (MultiStateView) getView().findViewById(R.id.multiStateView);
        // The error layout's text view acts as retry; the cast means this fragment must sit in a
        // ClassPackageActivity.
        multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                ((ClassPackageActivity) getActivity()).getCatalogFragment().loadData(LoadType.LOADFIRST);
            }
        });
        // Only an offline device changes state here, to error; when connected the view keeps its
        // current state until an event arrives.
        checkNetwork(LoadType.LOADFIRST);
    }

    private void checkNetwork(LoadType loadType) {
        if (!AppContext.getInstance().getNetworkManager().isConnected(getActivity())) {
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            return;
        }
    }


    /**
     * 显示课程包介绍
     */
    public void onEventMainThread(PackageDetailsHolder event) {
        // The cast requires the MultiStateView's parent to be a LinearLayout; the top margin is
        // cleared before content is shown.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) multiStateView.getLayoutParams();
        params.topMargin = 0;
        multiStateView.setLayoutParams(params);
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        // A null or empty description shows as empty text.
        descriptionText.setText(TextUtils.isEmpty(event.getValue().description) ? "" : event.getValue().description);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
