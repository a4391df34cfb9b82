/*
 * Base for the app's fragments: it injects views with xUtils, either in onCreateView or, when a
 * subclass builds its own view, in onViewCreated. At destroy it cancels the one request stored in
 * cancelable, and on resume and pause it reports page start and end to EventTracker.
 */
package com.melnoro.ttkj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnoro.ttkj.callback.ListCallback;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.utils.EventTracker;

import org.xutils.common.Callback;
import org.xutils.x;

public class BaseFragment extends Fragment implements AppGlobals{

    /**
     * Subclasses store their latest request here; only that one is cancelled at destroy.
     */
    protected Callback.Cancelable cancelable;
    protected ListCallback dataLoader;
    private boolean injected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set so onViewCreated does not inject a second time.
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!injected) {
            x.view().inject(this, this.getView());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and start are keyed by the subclass's simple name, so each fragment type is
        // reported on its own.
        EventTracker.onFragmentPause(this);
        EventTracker.onPageEnd(getActivity(), this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.onFragmentResume(this);
        EventTracker.onPageStart(getActivity(), this.getClass().getSimpleName());
    }
    
}
