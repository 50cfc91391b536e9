package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.hb.views.PinnedSectionListView;

/**
 * Pull-to-refresh wrapper around a {@link PinnedSectionListView}, built on the PullToRefresh
 * library the same way as its PullToRefreshListView: the refreshable view is handed out as a
 * ListView, and (unless ptrListViewExtrasEnabled is false) the list carries its own loading views,
 * a header at position 0 and a footer, which show while refreshing in place of the outer ones.
 */
public class PullToRefreshPinnedSectionListView extends PullToRefreshAdapterViewBase<ListView> {

	/**
	 * Both loading views and the footer frame stay null when ptrListViewExtrasEnabled is false, so
	 * every use is guarded by mListViewExtrasEnabled or a null check.
	 */
	private LoadingLayout mListHeaderLoadingView;
	private LoadingLayout mListFooterLoadingView;
	private FrameLayout mListFooterFrame;
	private boolean mListViewExtrasEnabled;

	public PullToRefreshPinnedSectionListView(Context context) {
		super(context);
	}

	public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalPinnedSectionListView(context, attrs);
		// Lets it work as the list of a ListActivity/ListFragment
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected void handleStyledAttributes(TypedArray a) {
		super.handleStyledAttributes(a);

		mListViewExtrasEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrListViewExtrasEnabled, true);
		if (!mListViewExtrasEnabled) {
			return;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

		FrameLayout headerFrame = new FrameLayout(getContext());
		mListHeaderLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_START, a);
		mListHeaderLoadingView.setVisibility(View.GONE);
		headerFrame.addView(mListHeaderLoadingView, lp);
		// A non-selectable header takes position 0, so every adapter position seen by item click
		// listeners is one higher than the data index.
		mRefreshableView.addHeaderView(headerFrame, null, false);

		// The footer frame is added to the list when its adapter is set.
		mListFooterFrame = new FrameLayout(getContext());
		mListFooterLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_END, a);
		mListFooterLoadingView.setVisibility(View.GONE);
		mListFooterFrame.addView(mListFooterLoadingView, lp);

		// Scrolling while refreshing is on by default here, unless the attribute sets it
		// explicitly.
		if (!a.hasValue(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled)) {
			setScrollingWhileRefreshingEnabled(true);
		}
	}

	@Override
	protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(includeStart, includeEnd);
		if (mListViewExtrasEnabled) {
			// The list's own loading views join the proxy only for the ends the current mode
			// shows, so calls made through the proxy reach them as well as the outer layouts.
			if (includeStart && getMode().showHeaderLoadingLayout()) {
				proxy.addLayout(mListHeaderLoadingView);
			}
			if (includeEnd && getMode().showFooterLoadingLayout()) {
				proxy.addLayout(mListFooterLoadingView);
			}
		}
		return proxy;
	}

	/**
	 * MANUAL_REFRESH_ONLY counts as refreshing from the end, so it uses the footer views.
	 */
	private boolean refreshingFromEnd() {
		return getCurrentMode() == Mode.PULL_FROM_END || getCurrentMode() == Mode.MANUAL_REFRESH_ONLY;
	}

	@Override
	protected void onRefreshing(boolean doScroll) {
		ListAdapter adapter = mRefreshableView.getAdapter();
		// With an empty list the list's own loading views would not be seen: use the outer ones.
		if (!mListViewExtrasEnabled || !getShowViewWhileRefreshing() || adapter == null || adapter.isEmpty()) {
			super.onRefreshing(doScroll);
			return;
		}
		// The outer layout is not scrolled into view here, because the list's own loading view
		// stands in for it.
		super.onRefreshing(false);

		boolean fromEnd = refreshingFromEnd();
		LoadingLayout outer = fromEnd ? getFooterLayout() : getHeaderLayout();
		LoadingLayout inList = fromEnd ? mListFooterLoadingView : mListHeaderLoadingView;
		LoadingLayout opposite = fromEnd ? mListHeaderLoadingView : mListFooterLoadingView;

		// The outer and opposite views are hidden so that only one loading view shows at a time.
		outer.reset();
		outer.hideAllViews();
		opposite.setVisibility(View.GONE);
		inList.setVisibility(View.VISIBLE);
		inList.refreshing();

		if (doScroll) {
			disableLoadingLayoutVisibilityChanges();
			// Start where the outer loading view was, with the list showing its own one, then
			// scroll back to rest.
			setHeaderScroll(fromEnd ? getScrollY() - getFooterSize() : getScrollY() + getHeaderSize());
			// Selecting the edge row keeps the list's loading view, header or footer, on screen
			// while it scrolls back.
			mRefreshableView.setSelection(fromEnd ? mRefreshableView.getCount() - 1 : 0);
			smoothScrollTo(0);
		}
	}

	@Override
	protected void onReset() {
		if (!mListViewExtrasEnabled) {
			super.onReset();
			return;
		}
		boolean fromEnd = refreshingFromEnd();
		LoadingLayout outer = fromEnd ? getFooterLayout() : getHeaderLayout();
		LoadingLayout inList = fromEnd ? mListFooterLoadingView : mListHeaderLoadingView;
		// The count includes the header and footer views, so count - 1 is the footer row and 0 is
		// the header row.
		int edge = fromEnd ? mRefreshableView.getCount() - 1 : 0;
		int visible = fromEnd ? mRefreshableView.getLastVisiblePosition() : mRefreshableView.getFirstVisiblePosition();

		// Swap the list's loading view back for the outer one, at the same place on screen.
		if (inList.getVisibility() == View.VISIBLE) {
			outer.showInvisibleViews();
			inList.setVisibility(View.GONE);
			// The outer layout is scrolled into place only when the list is within one row of its
			// edge, so it appears where the list's view was. A manual refresh skips this.
			if (Math.abs(visible - edge) <= 1 && getState() != State.MANUAL_REFRESHING) {
				mRefreshableView.setSelection(edge);
				setHeaderScroll(fromEnd ? getFooterSize() : -getHeaderSize());
			}
		}
		super.onReset();
	}

	class InternalPinnedSectionListView extends PinnedSectionListView implements EmptyViewMethodAccessor {

		private boolean mFooterAdded;

		public InternalPinnedSectionListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			// The footer is added once, before the first adapter is set, and only if extras
			// created it. On older platforms addFooterView may not follow setAdapter.
			if (mListFooterFrame != null && !mFooterAdded) {
				addFooterView(mListFooterFrame, null, false);
				mFooterAdded = true;
			}
			super.setAdapter(adapter);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Empty views go through the outer view. setEmptyViewInternal is the route back to the
			// list's own handling.
			PullToRefreshPinnedSectionListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
				int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			// The list's own result is returned unchanged. The helper only mirrors the over-scroll
			// onto the outer view.
			boolean result = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent);
			// Lets the outer view follow an over-scroll at either end of the list.
			OverscrollHelper.overScrollBy(PullToRefreshPinnedSectionListView.this, deltaX, scrollX, deltaY, scrollY,
					isTouchEvent);
			return result;
		}
	}
}
