/*
 * Lets header views sit above the items of a StaggeredGridView. Headers added with addHeaderView
 * go into headerInfos, each wrapped in a container frame. When setAdapter runs with at least one
 * header, the given adapter is wrapped in HeaderWrapperAdapter, which shares that same list and
 * reserves numColumns positions per header ahead of the wrapped items. The first cell of each
 * header row shows the container, and the other cells show invisible spacers of the same height.
 * Headers must be added before setAdapter, and onMeasure keeps the wrapper's column count in step
 * with the grid.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;

import java.util.ArrayList;

/**
 * 瀑布流列表添加header
 */
public class HeaderStaggeredGridView extends StaggeredGridView {

	/**
	 * The HeaderWrapperAdapter built in setAdapter holds this same list object, so headers added
	 * later show up in the wrapper too.
	 */
	private ArrayList<HeaderInfo> headerInfos = new ArrayList<HeaderInfo>();

	/**
	 * One header entry. view is what the caller passed, and container is the HeaderContainerLayout
	 * holding it that is handed to the grid. data is what getItem returns, and selectable feeds
	 * isEnabled.
	 */
	private static class HeaderInfo {
		public View view;
		public ViewGroup container;
		public Object data;
		public boolean selectable;
	}

	public HeaderStaggeredGridView(Context context) {
		super(context);
		initView();
	}

	public HeaderStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HeaderStaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// Clipping is turned off through super because this class's own setClipChildren ignores
		// every call.
		super.setClipChildren(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// This runs after super.onMeasure so getNumColumns reflects the current pass.
		// setNumColumns only notifies observers when the count actually changes.
		final ListAdapter adapter = getAdapter();
		if (adapter != null && adapter instanceof HeaderWrapperAdapter && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// try to update the adapter in case GridView columns have changed in the current layout pass
			// (we may need to update adapter.numColumns in order to ensure correct behaviour of section headers)
			((HeaderWrapperAdapter) adapter).setNumColumns(getNumColumns());
		}
	}

	@Override
	public void setClipChildren(boolean clipChildren) {
		// Ignore this call as we want to make sure that this is always false.
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		// Headers can only be added while no adapter is set or once a wrapper is in place. A plain
		// adapter that was set while there were no headers cannot take headers later.
		final ListAdapter adapter = getAdapter();
		if (adapter != null && !(adapter instanceof HeaderWrapperAdapter)) {
			throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
		}
		final HeaderInfo info = new HeaderInfo();
		// The view is wrapped in a HeaderContainerLayout, which forces its width to the grid's
		// inner width. The container, not the view, is what getView returns.
		final FrameLayout fl = new HeaderContainerLayout(getContext());

		fl.addView(v);

		info.view = v;
		info.container = fl;
		info.data = data;
		info.selectable = isSelectable;
		headerInfos.add(info);

		// in the case of re-adding a header view, or adding one later on,
		// we need to notify the observer
		if (adapter != null) {
			((HeaderWrapperAdapter) adapter).notifyHeadersChanged();
		}
	}

	@Override
	public void addHeaderView(View v) {
		addHeaderView(v, null, true);
	}

	public int getHeaderViewCount() {
		return headerInfos.size();
	}

	@Override
	public boolean removeHeaderView(View v) {
		// Returns true only when an adapter is set and its wrapper found v. Without an adapter, v
		// is still dropped from headerInfos but false is returned.
		boolean result = false;
		if (headerInfos.size() > 0) {
			result = false;

			ListAdapter adapter = getAdapter();
			if (adapter != null && ((HeaderWrapperAdapter) adapter).removeHeader(v)) {
				result = true;
			}
			removeHeaderFromList(v, headerInfos);
		}
		return result;
	}

	/**
	 * Removes only the first entry whose view is the very same object as v, compared by identity
	 * rather than equals.
	 */
	private void removeHeaderFromList(View v, ArrayList<HeaderInfo> where) {
		int len = where.size();
		for (int i = 0; i < len; ++i) {
			HeaderInfo info = where.get(i);
			if (info.view == v) {
				where.remove(i);
				break;
			}
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// With no headers the adapter is passed through unwrapped, so headers cannot be added
		// afterwards.
		if (headerInfos.size() > 0) {
			final HeaderWrapperAdapter hwa = new HeaderWrapperAdapter(headerInfos, adapter);

			final int numColumns;
			// Get the columns in the staggered grid
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				numColumns = getNumColumns();
			} else {
				numColumns = 0;
			}

			// The wrapper starts at 1 column and is only told the count when it is above 1.
			// setNumColumns would reject 0, which is the value older platforms get here.
			if (numColumns > 1) {
				hwa.setNumColumns(numColumns);
			}

			super.setAdapter(hwa);
		} else {
			super.setAdapter(adapter);
		}
	}

	// Not supported by this grid.
	protected void fillGap(boolean down) {
		throw new AbstractMethodError();
	}

	protected int findMotionRow(int y) {
		throw new AbstractMethodError();
	}

	protected void setSelectionInt(int position) {
		throw new AbstractMethodError();
	}

	/**
	 * Maps positions so that each header takes numColumns slots ahead of the wrapped items. With 2
	 * headers and 3 columns, positions 0 and 3 are header containers, positions 1, 2, 4 and 5 are
	 * spacers, and position 6 is wrapped item 0.
	 */
	private static class HeaderWrapperAdapter implements Filterable, WrapperListAdapter {

		// This is used to notify the container of updates relating to number of columns
		// or headers changing, which changes the number of placeholders needed
		private final DataSetObservable dataSetObservable = new DataSetObservable();

		/**
		 * Fixed at construction, so getFilter reflects the wrapped adapter's type at the time it
		 * was wrapped.
		 */
		private final boolean isFilterable;

		ArrayList<HeaderInfo> headerInfos;

		private final ListAdapter wrappedAdapter;

		private int numColumns = 1;

		/**
		 * True only when every header is selectable. It is computed in the constructor and again
		 * in removeHeader.
		 */
		boolean headersEnabled;

		public HeaderWrapperAdapter(ArrayList<HeaderInfo> headerViewInfos, ListAdapter wrappedAdapter) {
			this.wrappedAdapter = wrappedAdapter;
			isFilterable = wrappedAdapter instanceof Filterable;

			if (headerViewInfos == null) {
				throw new IllegalArgumentException("headerViewInfos cannot be null");
			}

			this.headerInfos = headerViewInfos;
			headersEnabled = areHeadersEnabled(this.headerInfos);
		}

		public int getHeaderCount() {
			return headerInfos.size();
		}

		@Override
		public boolean isEmpty() {
			// Empty only when there are no headers and the wrapped adapter is null or empty.
			return (wrappedAdapter == null || wrappedAdapter.isEmpty()) && getHeaderCount() == 0;
		}

		/**
		 * Trigger recalculation of position -> header mappings according to the
		 * current number of columns.
		 */
		public void setNumColumns(int numColumns) {
			if (numColumns < 1) {
				throw new IllegalArgumentException("Number of columns must be 1 or more");
			}
			// Only a real change fires notifyHeadersChanged, so repeated onMeasure calls with the
			// same count cause no refresh.
			if (this.numColumns != numColumns) {
				this.numColumns = numColumns;
				notifyHeadersChanged();
			}
		}

		private boolean areHeadersEnabled(ArrayList<HeaderInfo> headers) {
			if (null != headers) {
				for (HeaderInfo info : headers) {
					if (!info.selectable) {
						return false;
					}
				}
			}
			return true;
		}

		public boolean removeHeader(View v) {
			for (int i = 0; i < headerInfos.size(); i++) {
				HeaderInfo info = headerInfos.get(i);
				if (info.view == v) {
					headerInfos.remove(i);
					headersEnabled = areHeadersEnabled(headerInfos);
					dataSetObservable.notifyChanged();
					return true;
				}
			}
			return false;
		}

		@Override
		public int getCount() {
			if (wrappedAdapter != null) {
				// Each header counts numColumns times. For example, 2 headers in 3 columns plus 10
				// items gives 2 × 3 + 10 = 16.
				return (getHeaderCount() * numColumns) + wrappedAdapter.getCount();
			} else {
				return getHeaderCount() * numColumns;
			}
		}

		@Override
		public boolean areAllItemsEnabled() {
			// A null wrapped adapter gives true whatever the headers are. Otherwise the headers
			// and all wrapped items must be enabled.
			return wrappedAdapter == null || (headersEnabled && wrappedAdapter.areAllItemsEnabled());
		}

		@Override
		public boolean isEnabled(int position) {
			final int numberOfHeaderViews = getHeaderCount() * numColumns;

			if (position < numberOfHeaderViews) {
				// Only the first slot of a header row carries the header, and spacer slots are
				// never enabled. position / numColumns picks the header; for example, position 3
				// in 3 columns is header 1.
				if (position % numColumns == 0) {
					return headerInfos.get(position / numColumns).selectable;
				} else {
					return false;
				}
			}

			final int adjPosition = position - numberOfHeaderViews;
			if (wrappedAdapter != null) {
				if (adjPosition < wrappedAdapter.getCount()) {
					return wrappedAdapter.isEnabled(adjPosition);
				}
			}

			// Throws for positions past the last wrapped item, and for any item position when
			// there is no wrapped adapter.
			throw new ArrayIndexOutOfBoundsException(position);
		}

		@Override
		public Object getItem(int position) {
			final int numberOfHeaderViews = getHeaderCount() * numColumns;

			if (position < numberOfHeaderViews) {
				// A header row yields the header's data in its first slot and null in its spacer
				// slots.
				if (position % numColumns == 0) {
					return headerInfos.get(position / numColumns).data;
				} else {
					return null;
				}
			}

			final int adjPosition = position - numberOfHeaderViews;
			if (wrappedAdapter != null) {
				if (adjPosition < wrappedAdapter.getCount()) {
					return wrappedAdapter.getItem(adjPosition);
				}
			}

			throw new ArrayIndexOutOfBoundsException(position);
		}

		@Override
		public long getItemId(int position) {
			// Headers, spacers and out-of-range positions all get -1. Only wrapped items pass
			// their own id through.
			final int numberOfHeaderViews = getHeaderCount() * numColumns;

			if (wrappedAdapter != null) {
				if (position >= numberOfHeaderViews) {
					int adjPosition = position - numberOfHeaderViews;
					if (adjPosition < wrappedAdapter.getCount()) {
						return wrappedAdapter.getItemId(adjPosition);
					}
				}
			}

			return -1;
		}

		@Override
		public boolean hasStableIds() {
			return wrappedAdapter != null && wrappedAdapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int numberOfHeaderViews = getHeaderCount() * numColumns;

			if (position < numberOfHeaderViews) {
				final int headerPosition = position / numColumns;
				if ((position % numColumns) == 0) {
					// The header container is returned whatever convertView was, so each header
					// view exists only once.
					convertView = headerInfos.get(headerPosition).container;
				} else {
					if (null == convertView) {
						// Spacers reuse convertView when one is given. They are invisible and take
						// the container's current height to match the header row; that height is 0
						// until the container has been laid out.
						convertView = new View(parent.getContext());
					}
					convertView.setVisibility(View.INVISIBLE);
					convertView.setMinimumHeight(headerInfos.get(headerPosition).container.getHeight());
				}
			} else {
				final int adjPosition = position - numberOfHeaderViews;

				if (wrappedAdapter != null) {
					if (adjPosition < wrappedAdapter.getCount()) {
						convertView = wrappedAdapter.getView(adjPosition, convertView, parent);
					} else {
						throw new ArrayIndexOutOfBoundsException(position);
					}
				} else {
					throw new ArrayIndexOutOfBoundsException(position);
				}
			}

			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			final int numberOfHeaderViews = getHeaderCount() * numColumns;

			if (position < numberOfHeaderViews && position % numColumns != 0) {
				// Spacers get type wrappedAdapter.getViewTypeCount(), which is one past the
				// wrapped adapter's types (or 1 with no adapter). This matches the extra type
				// counted in getViewTypeCount.
				return wrappedAdapter != null ? (wrappedAdapter.getViewTypeCount()) : 1;
			}

			if (wrappedAdapter != null && position >= numberOfHeaderViews) {
				int adjPosition = position - numberOfHeaderViews;
				if (adjPosition < wrappedAdapter.getCount()) {
					return wrappedAdapter.getItemViewType(adjPosition);
				}
			}

			// This is ListView's header-or-footer type, so header cells are not put into the recycler.
			return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
		}

		@Override
		public int getViewTypeCount() {
			return wrappedAdapter != null ? wrappedAdapter.getViewTypeCount() + 1 : 2;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers are registered with both the wrapper's own observable, for header and
			// column changes, and the wrapped adapter, for data changes, so both kinds of change
			// reach the grid.
			dataSetObservable.registerObserver(observer);
			if (wrappedAdapter != null) {
				wrappedAdapter.registerDataSetObserver(observer);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			dataSetObservable.unregisterObserver(observer);
			if (wrappedAdapter != null) {
				wrappedAdapter.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public Filter getFilter() {
			return isFilterable ? ((Filterable) wrappedAdapter).getFilter() : null;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return wrappedAdapter;
		}

		public void notifyHeadersChanged() {
			dataSetObservable.notifyChanged();
		}
	}

	private class HeaderContainerLayout extends FrameLayout {
		public HeaderContainerLayout(Context context) {
			super(context);
		}
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Replaces the offered width with the grid's measured width minus its left and right
			// padding, keeping the parent's mode, so a header spans the whole grid. This uses the
			// grid's last measured width, which is 0 before the grid is first measured.
			super.onMeasure(MeasureSpec.makeMeasureSpec(HeaderStaggeredGridView.this.getMeasuredWidth() -
					HeaderStaggeredGridView.this.getPaddingLeft() - HeaderStaggeredGridView.this.getPaddingRight(),
					MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
		}
	}
}
