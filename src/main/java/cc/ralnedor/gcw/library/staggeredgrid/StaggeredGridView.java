/*
 * Makes a ListView into a grid by wrapping the caller's adapter in a RowAdapter, where each list
 * row is a horizontal layout of columnCount cells, so ListView's headers, footers, dividers and
 * recycling keep working. The item at row r and column c has index r × columnCount + c. Cells
 * carry their own click listeners and report header count plus item index, while ListView's item
 * click is kept for headers and footers and its row positions are turned back into item positions.
 * itemMargin serves both as divider height and as the left margin of every cell after the first.
 */
package cc.ralnedor.gcw.library.staggeredgrid;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Grid of columns (two by default) with full-width header and footer views. Each item keeps its
 * own height; the items of one row are laid side by side. Item clicks report the item's position
 * counted after the headers, as a one-column list would.
 */
public class StaggeredGridView extends ListView {

    private int columnCount = 2;
    private int itemMargin = 0;
    private ListAdapter itemAdapter;
    private RowAdapter rowAdapter;
    /**
     * The caller's listener; the base class gets an internal one that forwards to it.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    public StaggeredGridView(Context context) {
        super(context);
        initView();
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        setDividerHeight(itemMargin);
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows of items dispatch their own cell clicks; only headers and footers come here.
                if (itemClickListener != null && !(view instanceof RowLayout)) {
                    // Converts a footer position from rows back to items. With 1 header, 5 items
                    // and 2 columns there are 3 rows, so the first footer at list position 4
                    // becomes 1 + 5 + (4 − 1 − 3) = 6.
                    int footerStart = getHeaderViewsCount() + getItemCount();
                    int pos = position < getHeaderViewsCount() ? position
                            : footerStart + (position - getHeaderViewsCount() - rowCount());
                    itemClickListener.onItemClick(parent, view, pos, id);
                }
            }
        });
    }

    public int getNumColumns() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        // Zero, negative and unchanged counts are ignored; a real change lays every row out again,
        // since the grouping of items into rows changes.
        if (columnCount > 0 && columnCount != this.columnCount) {
            this.columnCount = columnCount;
            resetLayout();
        }
    }

    /**
     * Space in pixels between columns and between rows.
     */
    public void setItemMargin(int margin) {
        itemMargin = margin;
        setDividerHeight(margin);
        resetLayout();
    }

    /**
     * Lays the rows out again, e.g. after the items changed their heights.
     */
    public void resetLayout() {
        if (getAdapter() != null) {
            if (rowAdapter != null) {
                rowAdapter.notifyDataSetChanged();
            }
            invalidateViews();
        }
        requestLayout();
    }

    public void setSelectionToTop() {
        setSelection(0);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        itemAdapter = adapter;
        // A new wrapper is made for each adapter and only the wrapper reaches the base class, so
        // the base getAdapter returns the row adapter (wrapped when there are headers), not the
        // one passed in.
        rowAdapter = adapter == null ? null : new RowAdapter();
        super.setAdapter(rowAdapter);
    }

    private int getItemCount() {
        return itemAdapter == null ? 0 : itemAdapter.getCount();
    }

    private int rowCount() {
        // Ceiling division: 5 items in 2 columns give (5 + 1) / 2 = 3 rows, and no items give 0
        // rows.
        return (getItemCount() + columnCount - 1) / columnCount;
    }

    /**
     * One row: up to columnCount item views of equal width.
     */
    private static class RowLayout extends LinearLayout {
        RowLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }
    }

    private class RowAdapter extends BaseAdapter {

        RowAdapter() {
            // Forwards the item adapter's change events, so the list rebuilds its rows whenever
            // the caller notifies its own adapter.
            itemAdapter.registerDataSetObserver(new DataSetObserver() {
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

        @Override
        public int getCount() {
            return rowCount();
        }

        @Override
        public Object getItem(int row) {
            // A row stands for its first item.
            return itemAdapter.getItem(row * columnCount);
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            RowLayout rowLayout = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(getContext());
            // Old cells are reused only with a single view type and a row of the same column
            // count; otherwise every cell is built afresh.
            boolean reuse = itemAdapter.getViewTypeCount() == 1 && rowLayout.getChildCount() == columnCount;
            View[] old = new View[columnCount];
            for (int i = 0; reuse && i < columnCount; i++) {
                old[i] = rowLayout.getChildAt(i);
            }
            // Cells are removed and added again so each gets fresh layout params and a click
            // listener bound to its current index.
            rowLayout.removeAllViews();
            for (int i = 0; i < columnCount; i++) {
                final int index = row * columnCount + i;
                View cell;
                if (index < itemAdapter.getCount()) {
                    // A placeholder is never handed to the item adapter as a convertView.
                    cell = itemAdapter.getView(index, old[i] instanceof Placeholder ? null : old[i], rowLayout);
                    // index is final per cell, so each listener reports its own item, offset by
                    // the header count to match a plain list.
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(StaggeredGridView.this, v,
                                        getHeaderViewsCount() + index, itemAdapter.getItemId(index));
                            }
                        }
                    });
                } else {
                    // Cells past the last item in the final row are invisible placeholders that
                    // still take their share of the width, so real cells keep the column width.
                    cell = new Placeholder(getContext());
                }
                // Zero width with weight 1 splits the row width evenly among cells; the row is as
                // tall as its tallest cell.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                if (i > 0) {
                    lp.leftMargin = itemMargin;
                }
                rowLayout.addView(cell, lp);
            }
            return rowLayout;
        }
    }

    private static class Placeholder extends View {
        Placeholder(Context context) {
            super(context);
            // INVISIBLE rather than GONE keeps the space its weight gives it.
            setVisibility(INVISIBLE);
        }
    }
}
