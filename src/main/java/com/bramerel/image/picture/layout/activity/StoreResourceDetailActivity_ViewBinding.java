/*
 * Wires StoreResourceDetailActivity to its layout. Five view fields are looked up by id, and the
 * bottom button and the retry button both route clicks to the activity's onViewClicked, which
 * receives the clicked view as its argument. The two clickable views are kept here so unbind can
 * detach their listeners after clearing the fields.
 */
package com.bramerel.image.picture.layout.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.view.GridViewWithHeaderAndFooter;

public class StoreResourceDetailActivity_ViewBinding<T extends StoreResourceDetailActivity>
        implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the listener set on it.
     */
    private View bottomBtnView;

    private View retryBtnView;

    public StoreResourceDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        View view;
        // Looked up as a plain view first because it is both cast into a field and given a click
        // listener.
        view = Utils.findRequiredView(source, R.id.bottom_btn, "field 'mBottomBtn' and method 'onViewClicked'");
        target.mBottomBtn = Utils.castView(view, R.id.bottom_btn, "field 'mBottomBtn'", TextView.class);
        bottomBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'", GridViewWithHeaderAndFooter.class);
        target.mLoadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
        target.mEmptyView = Utils.findRequiredView(source, R.id.no_network_view, "field 'mEmptyView'");
        // The retry button has no field in the activity; it is bound only for its click handler.
        view = Utils.findRequiredView(source, R.id.retry_btn, "method 'onViewClicked'");
        retryBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.mBottomBtn = null;
        target.mGridView = null;
        target.mLoadingView = null;
        target.mEmptyView = null;

        // Listeners are removed so the views no longer reach the activity through this binding.
        bottomBtnView.setOnClickListener(null);
        bottomBtnView = null;
        retryBtnView.setOnClickListener(null);
        retryBtnView = null;

        this.target = null;
    }
}
