/*
 * Declares the one callback a drag helper makes with both adapter positions of a move.
 */
package com.bramerel.image.picture.layout.view.drag.listener;

/**
 * Hears a list row dragged from one position to another.
 */
public interface ItemMoveListener {
    void onItemMoved(int fromPosition, int toPosition);
}
