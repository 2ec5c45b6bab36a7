/*
 * Lays out every item of a ListAdapter side by side in one row and scrolls by shifting all
 * children left by a pixel offset. Setting an adapter, or any change that adapter reports,
 * rebuilds all child views from scratch. onLayout then sizes each child to the row's height and
 * places them left to right, starting at minus the offset. Drags move the offset through scrollTo,
 * which clamps it and requests a new layout. A single tap finds the child under the finger and
 * reports its index as the position to performItemClick.
 */
package com.zalvilix.ui.chat.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of an adapter's views, left to right, each as high as the row; it scrolls sideways and
 * reports taps on an item to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Pixels scrolled past the left edge. scrollTo keeps it between 0 and content width minus view
	 * width.
	 */
	private int scrollOffset = 0;
	private final GestureDetector gestureDetector;

	/**
	 * Both callbacks throw away all children and build them again, so any adapter change costs one
	 * getView call per item.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true claims the gesture, so the detector goes on to receive the scroll
				// and tap events that follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which raises the offset and
				// slides the content left.
				scrollTo(scrollOffset + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Child index equals adapter position because rebuild adds every item in order.
				// Children are already placed with the offset applied, so the raw touch x can be
				// compared with their bounds.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering first stops the old adapter from rebuilding this view after it has been
		// replaced.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		rebuild();
	}

	private void rebuild() {
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// convertView is always null, so nothing is recycled and every item gets a new
				// view.
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				addViewInLayout(child, -1, params != null ? params
						: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int height = bottom - top;
		int x = -scrollOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A positive layout width is used as given; anything else makes the child square. For
			// example, a 100 px high row and a WRAP_CONTENT child give a 100 by 100 child.
			int width = child.getLayoutParams().width > 0 ? child.getLayoutParams().width : height;
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
	}

	private int contentWidth() {
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			// getWidth reflects the last layout, so before the first layout the content width is 0
			// and the offset clamps to 0.
			width += getChildAt(i).getWidth();
		}
		return width;
	}

	private void scrollTo(int offset) {
		// Example: five 100 px children in a 300 px view give a maximum offset of 200. A request
		// for 250 becomes 200, and -10 becomes 0. When the content is narrower than the view, the
		// offset is 0.
		scrollOffset = Math.max(0, Math.min(offset, contentWidth() - getWidth()));
		requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the item at position is in view, at the right end when it can be. */
	@Override
	public void setSelection(int position) {
		if (position < 0 || position >= getChildCount()) {
			return;
		}
		View child = getChildAt(position);
		// Aligns the child's right edge with the view's right edge. For example, offset 0, view
		// width 300 and child right 450 give scrollTo(150). The clamp may stop short of that.
		scrollTo(scrollOffset + child.getRight() - getWidth());
	}

	@Override
	public int getFirstVisiblePosition() {
		for (int i = 0; i < getChildCount(); i++) {
			// This is the first child whose right edge lies inside the view. With no children the
			// result is 0.
			if (getChildAt(i).getRight() > 0) {
				return i;
			}
		}
		return 0;
	}
}
