/*
 * Turns RecyclerView drag gestures into position moves for an ItemMoveListener. getMovementFlags
 * allows only vertical dragging and no swipe directions. onMove reports each step from the dragged
 * row's adapter position to the target row's, and returns true so the helper treats the step as
 * done.
 */
package com.bramerel.image.picture.layout.view.drag.callback;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.bramerel.image.picture.layout.view.drag.listener.ItemMoveListener;

/**
 * Rows are dragged up and down after a long press and never swiped away; each move goes to the
 * listener.
 */
public class StickerTouchCallback extends ItemTouchHelper.Callback {
    private final ItemMoveListener listener;

    public StickerTouchCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A swipe flag of 0 means rows cannot be swiped, so onSwiped has nothing to handle.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        listener.onItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
