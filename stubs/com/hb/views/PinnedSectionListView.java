// Stand-in for com.hb.views.PinnedSectionListView (a third-party widget that no package registry
// serves) in this project's build; only what the app uses, written from its callers.
package com.hb.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose adapter marks some view types as pinned (section rows). Once the section row
 * above the visible rows has scrolled off the top, a copy of it is drawn stuck at the top of the
 * list until the next section row pushes it away. Tapping the stuck copy clicks that section row.
 */
public class PinnedSectionListView extends ListView {

	/** An adapter that tells which of its view types are pinned. */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private OnScrollListener mDelegateScrollListener;

	private DataSetObserver mObserver;

	private ListAdapter mObservedAdapter;

	/** The stuck copy of a section row, its list position and its vertical offset (0 or less). */
	private View mPinnedView;

	private int mPinnedPosition = -1;

	private int mPinnedOffset;

	private boolean mTouchingPinned;

	public PinnedSectionListView(Context context) {
		super(context);
		init();
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mDelegateScrollListener != null) {
					mDelegateScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mDelegateScrollListener != null) {
					mDelegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				updatePinnedView(firstVisibleItem, visibleItemCount);
			}
		});
		mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				clearPinnedView();
			}

			@Override
			public void onInvalidated() {
				clearPinnedView();
			}
		};
	}

	/** The list keeps its own scroll listener for pinning and passes every event on to this one. */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mDelegateScrollListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mObservedAdapter != null) {
			mObservedAdapter.unregisterDataSetObserver(mObserver);
			mObservedAdapter = null;
		}
		clearPinnedView();
		super.setAdapter(adapter);
		if (adapter != null) {
			mObservedAdapter = adapter;
			adapter.registerDataSetObserver(mObserver);
		}
	}

	private void clearPinnedView() {
		mPinnedView = null;
		mPinnedPosition = -1;
		mPinnedOffset = 0;
		invalidate();
	}

	private PinnedSectionListAdapter getPinnedAdapter() {
		ListAdapter adapter = getAdapter();
		while (adapter instanceof WrapperListAdapter && !(adapter instanceof PinnedSectionListAdapter)) {
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
	}

	/** Whether the row at this list position (headers counted) is a pinned section row. */
	private boolean isPinned(int position) {
		ListAdapter adapter = getAdapter();
		PinnedSectionListAdapter pinned = getPinnedAdapter();
		if (adapter == null || pinned == null || position < 0 || position >= adapter.getCount()) {
			return false;
		}
		int viewType = adapter.getItemViewType(position);
		return viewType >= 0 && pinned.isItemViewTypePinned(viewType);
	}

	private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
		if (visibleItemCount == 0 || getPinnedAdapter() == null) {
			if (mPinnedView != null) {
				clearPinnedView();
			}
			return;
		}
		int section = -1;
		for (int p = firstVisibleItem; p >= 0; p--) {
			if (isPinned(p)) {
				section = p;
				break;
			}
		}
		View first = getChildAt(0);
		// No section above, or the section row itself is fully in view at the top: nothing to pin.
		if (section < 0 || (section == firstVisibleItem && first != null && first.getTop() >= getPaddingTop())) {
			if (mPinnedView != null) {
				clearPinnedView();
			}
			return;
		}
		if (mPinnedView == null || mPinnedPosition != section) {
			createPinnedView(section);
		}
		// The next section row in view pushes the stuck one up.
		mPinnedOffset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(firstVisibleItem + i)) {
				int nextTop = getChildAt(i).getTop() - getPaddingTop();
				if (nextTop < mPinnedView.getHeight()) {
					mPinnedOffset = nextTop - mPinnedView.getHeight();
				}
				break;
			}
		}
		invalidate();
	}

	private void createPinnedView(int position) {
		View convertView = mPinnedView != null && getAdapter().getItemViewType(mPinnedPosition) == getAdapter().getItemViewType(position) ? mPinnedView : null;
		View view = getAdapter().getView(position, convertView, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		if (view.getLayoutParams() != null && view.getLayoutParams().height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, MeasureSpec.EXACTLY);
		}
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		mPinnedView = view;
		mPinnedPosition = position;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mPinnedView != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
			// No shadow is drawn under the stuck copy in this stub, unlike the library's widget,
			// which draws one by default.
			canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight());
			mPinnedView.draw(canvas);
			canvas.restore();
		}
	}

	/** Touches on the stuck copy go to it instead of the rows beneath: a tap clicks its row. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			mTouchingPinned = mPinnedView != null && isOnPinnedView(ev);
		}
		if (!mTouchingPinned) {
			return super.dispatchTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_UP) {
			mTouchingPinned = false;
			if (mPinnedView != null && isOnPinnedView(ev)) {
				performItemClick(mPinnedView, mPinnedPosition, getAdapter().getItemId(mPinnedPosition));
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			mTouchingPinned = false;
		}
		return true;
	}

	private boolean isOnPinnedView(MotionEvent ev) {
		float top = getPaddingTop() + mPinnedOffset;
		return ev.getY() >= top && ev.getY() < top + mPinnedView.getHeight()
				&& ev.getX() >= getPaddingLeft() && ev.getX() < getPaddingLeft() + mPinnedView.getWidth();
	}
}
