/* Small working replacement for the fast-jumper library (not served here). */
package io.github.evdator.fastjumper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.github.evdator.fastjumper.a.c;

/** Draws the section label of the first visible item at the list's top right while it scrolls. */
public class a_2 extends RecyclerView.ItemDecoration {
    private final c sections;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private String label;
    private boolean scrolling;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            view.invalidate();
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            c();
        }
    };

    public a_2(c sections) {
        this.sections = sections;
        textPaint.setColor(Color.WHITE);
        backPaint.setColor(0x99000000);
    }

    /** Attaches to a list, or detaches with null. */
    public void a(RecyclerView view) {
        if (recyclerView != null) {
            recyclerView.removeItemDecoration(this);
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = view;
        if (view != null) {
            textPaint.setTextSize(14 * view.getResources().getDisplayMetrics().scaledDensity);
            view.addItemDecoration(this);
            view.addOnScrollListener(scrollListener);
        }
    }

    /** Updates the label from the first visible item. */
    public void c() {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        label = first >= 0 && first < recyclerView.getAdapter().getItemCount() ? sections.a(first) : null;
        recyclerView.invalidate();
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!scrolling || label == null || !sections.a() || !sections.b()) {
            return;
        }
        float pad = textPaint.getTextSize() / 2;
        float width = textPaint.measureText(label) + 2 * pad;
        float right = parent.getWidth() - pad;
        canvas.drawRect(right - width, pad, right, pad + textPaint.getTextSize() + 2 * pad, backPaint);
        canvas.drawText(label, right - width + pad, pad + pad + textPaint.getTextSize() * 0.85f, textPaint);
    }
}
