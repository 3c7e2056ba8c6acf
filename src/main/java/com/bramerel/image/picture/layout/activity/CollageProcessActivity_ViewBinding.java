/*
 * Wires CollageProcessActivity to its inflated layout. The constructor resolves twenty views by id
 * into the activity's fields and routes clicks on twelve views to onViewClicked, each through its
 * own DebouncingOnClickListener. Five of the clickable views are also stored as activity fields,
 * while seven are click sources only and are reached just through this class's private references.
 * unbind reverses all of it by nulling the activity fields, detaching every listener and clearing
 * the target, and it can succeed only once.
 */
package com.bramerel.image.picture.layout.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fw.basemodules.view.ShimmerFrameLayout;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.bramerel.image.picture.layout.R;
import com.xiaopo.flying.puzzle.PuzzleView;

public class CollageProcessActivity_ViewBinding<T extends CollageProcessActivity> implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null marks the bindings as already released.
     */
    protected T target;

    /**
     * References to the twelve clickable views, kept so unbind can remove their listeners,
     * including those of views that have no field in the activity.
     */
    private View backBtnView;
    private View applyBtnView;
    private View saveBtnView;
    private View randomBtnView;
    private View editSaveBtnView;
    private View editBackBtnView;
    private View rotateBtnView;
    private View flipHorizontalBtnView;
    private View flipVerticalBtnView;
    private View layoutEntryView;
    private View frameEntryView;
    private View bgEntryView;

    /**
     * Every lookup is required, so a layout missing any of these ids makes the constructor throw,
     * naming the field or method from the quoted text; typed lookups also throw on a class
     * mismatch.
     */
    public CollageProcessActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mPuzzleView = Utils.findRequiredViewAsType(source, R.id.puzzle_view, "field 'mPuzzleView'", PuzzleView.class);
        // One lookup serves both the mBackBtn field, cast to ImageView, and the click listener.
        View view  = Utils.findRequiredView(source, R.id.btn_back, "field 'mBackBtn' and method 'onViewClicked'");
        target.mBackBtn = Utils.castView(view, R.id.btn_back, "field 'mBackBtn'", ImageView.class);
        backBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_apply, "field 'mApplyBtn' and method 'onViewClicked'");
        // No cast is made here, so the layout may use any view class for btn_apply; the same holds
        // for btn_save below.
        target.mApplyBtn = view;
        applyBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'mSaveBtn' and method 'onViewClicked'");
        target.mSaveBtn = view;
        saveBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The views from here to the random button are bound for their fields only and get no
        // click listener.
        target.mIvSave = Utils.findRequiredViewAsType(source, R.id.image_download, "field 'mIvSave'", ImageView.class);
        target.mImageOperationLayout = Utils.findRequiredView(source, R.id.image_operation_layout, "field 'mImageOperationLayout'");
        target.mOperationLayout = Utils.findRequiredView(source, R.id.operation_layout, "field 'mOperationLayout'");
        target.mEntryLayout = Utils.findRequiredView(source, R.id.process_entry_layout, "field 'mEntryLayout'");
        // btn_random must be a FloatingActionButton or the cast throws; the same view also
        // forwards clicks.
        view = Utils.findRequiredView(source, R.id.btn_random, "field 'mFloatingActionButton' and method 'onViewClicked'");
        target.mFloatingActionButton = Utils.castView(view, R.id.btn_random, "field 'mFloatingActionButton'", FloatingActionButton.class);
        randomBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Another run of field-only views, none of which gets a listener.
        target.mSaveCover = Utils.findRequiredView(source, R.id.save_cover, "field 'mSaveCover'");
        target.mBorderLayout = Utils.findRequiredView(source, R.id.border_layout, "field 'mBorderLayout'");
        target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'mProgressText'", TextView.class);
        target.mEditActionName = Utils.findRequiredViewAsType(source, R.id.edit_action_name, "field 'mEditActionName'", TextView.class);
        target.mActionbarLayout = Utils.findRequiredView(source, R.id.actionbar_layout, "field 'mActionbarLayout'");
        target.mPuzzleLoading = Utils.findRequiredView(source, R.id.puzzle_loading, "field 'mPuzzleLoading'");
        // edit_btn_save must be a ShimmerFrameLayout; the same view also forwards clicks.
        view = Utils.findRequiredView(source, R.id.edit_btn_save, "field 'mEditSaveBtn' and method 'onViewClicked'");
        target.mEditSaveBtn = Utils.castView(view, R.id.edit_btn_save, "field 'mEditSaveBtn'", ShimmerFrameLayout.class);
        editSaveBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The two RecyclerViews and two SeekBars are bound for their fields only, with no listener
        // attached here.
        target.mLayoutRecycleView = Utils.findRequiredViewAsType(source, R.id.layout_recycle, "field 'mLayoutRecycleView'", RecyclerView.class);
        target.mColorRecycleView = Utils.findRequiredViewAsType(source, R.id.color_recycle, "field 'mColorRecycleView'", RecyclerView.class);
        target.mBorderSeekBar = Utils.findRequiredViewAsType(source, R.id.border_seekbar, "field 'mBorderSeekBar'", SeekBar.class);
        target.mCornerRadiusSeekBar = Utils.findRequiredViewAsType(source, R.id.corner_radius_seekbar, "field 'mCornerRadiusSeekBar'", SeekBar.class);
        // The seven views from here to the end are click sources only: the activity has no field
        // for them, and they are held just in this class's private references.
        view = Utils.findRequiredView(source, R.id.edit_btn_back, "method 'onViewClicked'");
        editBackBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rotate, "method 'onViewClicked'");
        rotateBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_flip_horizontal, "method 'onViewClicked'");
        flipHorizontalBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_flip_vertical, "method 'onViewClicked'");
        flipVerticalBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_entry, "method 'onViewClicked'");
        layoutEntryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.frame_entry, "method 'onViewClicked'");
        frameEntryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.bg_entry, "method 'onViewClicked'");
        bgEntryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Blocks a second call, since the first ends by clearing target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulls every one of the twenty fields the constructor assigned, so the activity keeps no
        // reference to those views.
        target.mPuzzleView = null;
        target.mBackBtn = null;
        target.mApplyBtn = null;
        target.mSaveBtn = null;
        target.mIvSave = null;
        target.mImageOperationLayout = null;
        target.mOperationLayout = null;
        target.mEntryLayout = null;
        target.mFloatingActionButton = null;
        target.mSaveCover = null;
        target.mBorderLayout = null;
        target.mProgressText = null;
        target.mEditActionName = null;
        target.mActionbarLayout = null;
        target.mPuzzleLoading = null;
        target.mEditSaveBtn = null;
        target.mLayoutRecycleView = null;
        target.mColorRecycleView = null;
        target.mBorderSeekBar = null;
        target.mCornerRadiusSeekBar = null;

        // Each clickable view loses the listener that points at the target before its private
        // reference is dropped; all twelve are non-null here because the constructor assigned
        // every one.
        backBtnView.setOnClickListener(null);
        backBtnView = null;
        applyBtnView.setOnClickListener(null);
        applyBtnView = null;
        saveBtnView.setOnClickListener(null);
        saveBtnView = null;
        randomBtnView.setOnClickListener(null);
        randomBtnView = null;
        editSaveBtnView.setOnClickListener(null);
        editSaveBtnView = null;
        editBackBtnView.setOnClickListener(null);
        editBackBtnView = null;
        rotateBtnView.setOnClickListener(null);
        rotateBtnView = null;
        flipHorizontalBtnView.setOnClickListener(null);
        flipHorizontalBtnView = null;
        flipVerticalBtnView.setOnClickListener(null);
        flipVerticalBtnView = null;
        layoutEntryView.setOnClickListener(null);
        layoutEntryView = null;
        frameEntryView.setOnClickListener(null);
        frameEntryView = null;
        bgEntryView.setOnClickListener(null);
        bgEntryView = null;

        this.target = null;
    }
}
