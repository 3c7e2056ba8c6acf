/*
 * Binds the views of StoreHomeFragment by id: the constructor finds each required view in the
 * source and assigns it to a field of the target. It also wires the retry button's clicks to
 * onViewClicked. unbind reverses this: it nulls the fields, removes the click listener and drops
 * the target, and a second call throws.
 */
package com.bramerel.image.picture.layout.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fw.basemodules.view.RobotoTextView;
import com.bramerel.image.picture.layout.R;

public class StoreHomeFragment_ViewBinding<T extends StoreHomeFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener it set.
     */
    private View retryView;

    public StoreHomeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
        target.mNoNetworkView = Utils.findRequiredViewAsType(source, R.id.no_network_view, "field 'mNoNetworkView'", LinearLayout.class);
        // Looked up once and used both as the mRetryBtn field and as the click source.
        View view = Utils.findRequiredView(source, R.id.retry_btn, "field 'mRetryBtn' and method 'onViewClicked'");
        target.mRetryBtn = Utils.castView(view, R.id.retry_btn, "field 'mRetryBtn'", RobotoTextView.class);
        retryView = view;
        // The debouncing listener lets one of several quick taps through, so a single burst starts
        // one reload.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A cleared target marks the binding as already undone, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecycleView = null;
        target.mNoNetworkView = null;
        target.mRetryBtn = null;
        target.mLoadingView = null;

        retryView.setOnClickListener(null);
        retryView = null;

        this.target = null;
    }
}
