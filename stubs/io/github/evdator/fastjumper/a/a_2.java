/* Small working replacement for the fast-jumper library (not served here). */
package io.github.evdator.fastjumper.a;

import android.support.v7.widget.RecyclerView;

/** Sizes of a grid list: the offset of a position is the height of the rows above it. */
public abstract class a_2 extends c.a_2 {
    private final RecyclerView recyclerView;

    public a_2(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** Top offset of the row holding this position. */
    public int offsetOf(int position) {
        int offset = 0;
        int span = 0;
        int rowHeight = 0;
        int spans = Math.max(1, a());
        for (int i = 0; i < position; i++) {
            int itemSpan = b(i);
            if (span + itemSpan > spans) {
                offset += rowHeight;
                span = 0;
                rowHeight = 0;
            }
            span += itemSpan;
            rowHeight = Math.max(rowHeight, a(i));
        }
        if (span + b(position) > spans) {
            offset += rowHeight;
        }
        return offset;
    }
}
