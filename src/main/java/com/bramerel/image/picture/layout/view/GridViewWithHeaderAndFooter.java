/*
 * Wraps whatever adapter the grid gets in HeaderFooterAdapter, which lists header rows, then the
 * items padded to whole rows, then footer rows, as one flat run of cells. Each header or footer
 * sits in a FullWidthLayout returned as its row's first cell, and the rest of the row is invisible
 * EmptyCells. Adding a header or footer sets the stored adapter again so positions are rebuilt.
 * Before any adapter is set, nothing shows. An AUTO_FIT column count reads as one column.
 */
package com.bramerel.image.picture.layout.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header rows above its items and footer rows below them, each as wide as the
 * grid. A header or footer takes a whole row: its first cell holds it at the grid's width and the
 * other cells of the row are empty.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private final List<FullWidthLayout> headers = new ArrayList<>();
    private final List<FullWidthLayout> footers = new ArrayList<>();
    /** Set by setNumColumns, which GridView's constructor calls, so it has no initializer here. */
    private int columns;
    /**
     * The caller's own adapter, kept so each add can wrap it again.
     */
    private ListAdapter adapter;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(new FullWidthLayout(view));
        // Every add builds a new wrapper, shifting all item positions down by a whole row per
        // header.
        setAdapter(adapter);
    }

    public void addFooterView(View view) {
        footers.add(new FullWidthLayout(view));
        setAdapter(adapter);
    }

    @Override
    public void setNumColumns(int numColumns) {
        columns = numColumns;
        super.setNumColumns(numColumns);
    }

    private int columns() {
        // Guards against 0 and AUTO_FIT's -1, which would break the divisions and modulos in the
        // adapter.
        return Math.max(1, columns);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // The grid only ever sees the wrapper, so getAdapter returns the wrapper, not the caller's
        // adapter.
        super.setAdapter(adapter == null ? null : new HeaderFooterAdapter(adapter));
    }

    /** Holds a header or footer at the grid's inner width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(View child) {
            super(child.getContext());
            addView(child);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's current measured width, less this layout's own padding, is forced as an
            // exact width, so the view spans the row instead of one column.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * An empty cell as tall as the row's header or footer, or, filling out the last row of items,
     * as the item before it (the grid starts the next row below a row's last cell).
     */
    private static class EmptyCell extends View {
        private final View rowView;

        EmptyCell(Context context, View rowView) {
            super(context);
            this.rowView = rowView;
            // INVISIBLE rather than GONE, so the cell keeps its measured space and the row stays
            // aligned.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            if (rowView != null) {
                // A header or footer row's filler copies the height its row view was last measured
                // at.
                height = rowView.getMeasuredHeight();
            } else if (getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                int index = parent.indexOfChild(this);
                // A filler after the last item copies the child before it. With 3 columns and 4
                // items, cell 5 copies item 4 and cell 6 copies cell 5. As the grid's first child
                // it gets 0.
                height = index > 0 ? parent.getChildAt(index - 1).getMeasuredHeight() : 0;
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter {
        private final ListAdapter inner;

        HeaderFooterAdapter(ListAdapter inner) {
            this.inner = inner;
            // Forwards the inner adapter's change and invalidation events, so the grid refreshes
            // when the caller's data changes.
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            return headers.size() * columns();
        }

        private int itemCells() {
            int count = inner.getCount();
            // Rounds the item count up to whole rows: 7 items in 3 columns gives 7 + (3 - 1) % 3 =
            // 9 cells, 6 items gives 6 + 3 % 3 = 6, and 0 gives 0.
            return count + (columns() - count % columns()) % columns();
        }

        @Override
        public int getCount() {
            // With 2 headers, 7 items, 1 footer and 3 columns: 6 + 9 + 3 = 18 cells.
            return headerCells() + itemCells() + footers.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            // Header, footer and filler positions give null, id -1 and disabled, so they never act
            // as clickable items.
            int item = position - headerCells();
            return item >= 0 && item < inner.getCount() ? inner.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = position - headerCells();
            return item >= 0 && item < inner.getCount() ? inner.getItemId(item) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = position - headerCells();
            return item >= 0 && item < inner.getCount() && inner.isEnabled(item);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header and filler cells are disabled, so the grid must ask isEnabled for each
            // position.
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Only the inner adapter's types are counted. Header, footer and filler cells report
            // ITEM_VIEW_TYPE_IGNORE and are not recycled.
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int item = position - headerCells();
            return item >= 0 && item < inner.getCount() ? inner.getItemViewType(item) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int item = position - headerCells();
            if (item >= 0 && item < inner.getCount()) {
                // Item positions are shifted back by the header cells before reaching the inner
                // adapter.
                return inner.getView(item, convertView, parent);
            }
            FullWidthLayout row = null;
            // A non-item position is a header when it falls before the items, a footer when it
            // falls past the padded items, and otherwise a filler in the last item row. With 3
            // columns, position 4 belongs to header 4 / 3 = 1.
            if (position < headerCells()) {
                row = headers.get(position / columns());
            } else if (item >= itemCells()) {
                row = footers.get((item - itemCells()) / columns());
            }
            if (row != null && position % columns() == 0) {
                // The same FullWidthLayout is returned each time, so it is first detached from any
                // other parent it is still in.
                if (row.getParent() != null && row.getParent() != parent) {
                    ((ViewGroup) row.getParent()).removeView(row);
                }
                return row;
            }
            // Fillers are created fresh each time, since ignored view types never come back as
            // convertView.
            return new EmptyCell(parent.getContext(), row);
        }
    }
}
