/*
 * Turns vertical finger moves into two sizes: the header's layout height and the footer content's
 * bottom margin. During ACTION_MOVE, onTouchEvent grows or shrinks one of them. On the release
 * branch it decides whether to fire the listener, then animates both back. Two flags, refreshing
 * and loadingMore, stop a second callback from firing. stopRefresh and stopLoadMore are the only
 * calls that clear these flags, so the listener's owner must call the matching one after each
 * callback. The footer joins the list only when setAdapter is first called. It stays hidden until
 * setPullLoadEnable(true).
 */
package com.normero.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normero.activity.user.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的ListView.
 * 
 * The header (xlistview_header) sits at position 0 and is pulled down from the top of the
 * list; released past its full height it calls IXListViewListener.onRefresh() and stays open
 * until stopRefresh(). The footer (xlistview_footer) is pulled up from the end of the list or
 * clicked; it calls onLoadMore() and shows its progress until stopLoadMore().
 */
public class XListView extends ListView {
	/**
	 * The header and footer share these states. Only the header remembers its current state, so it
	 * can skip repeated transitions.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * A 90px finger move changes the header height or footer margin by 50px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 拉动距离与手指移动距离之比
	/**
	 * Measured in pixels of footer bottom margin, which must be strictly greater than 50 to load.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉超过此距离松开则加载更多
	private static final int SCROLL_DURATION = 300;

	/**
	 * -1 means no gesture is in progress. It is reset on release, so a move with no recorded down
	 * starts from a zero delta.
	 */
	private float lastY = -1;
	private IXListViewListener listener;

	private View headerView;
	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private int headerHeight;
	private int headerState = STATE_NORMAL;
	private boolean enablePullRefresh = true;
	private boolean refreshing = false;

	private View footerView;
	private View footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private boolean enablePullLoad = false;
	private boolean loadingMore = false;
	private boolean footerAdded = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		headerView = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		// Needs a fixed pixel height on xlistview_header_content in the layout. With match_parent
		// or wrap_content this would hold a negative layout constant.
		headerHeight = headerContent.getLayoutParams().height;
		// The header starts collapsed at height 0. Its visible size is exactly this layout height.
		headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer goes in once, after all the list's own footers
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 是否可以上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			loadingMore = false;
			footerContent.setVisibility(View.VISIBLE);
			// Resets the footer hint. A click reaches startLoadMore, which ignores clicks made
			// while a load is running.
			setFooterState(STATE_NORMAL);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			footerContent.setVisibility(View.GONE);
			footerView.setOnClickListener(null);
		}
	}

	/**
	 * 刷新完成: closes the header and records the time of the data shown
	 */
	public void stopRefresh() {
		// The time text is updated on every call, even when no refresh is running.
		headerTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		// The flag check makes repeated calls harmless.
		if (refreshing) {
			refreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 加载更多完成
	 */
	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header takes priority over the footer. Once the header has any height, an upward
			// move shrinks it instead of moving on to the footer branch.
			if (enablePullRefresh && getFirstVisiblePosition() == 0
					&& (getVisibleHeaderHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (enablePullLoad && !loadingMore && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// Moving the finger up gives a negative deltaY. Negating it makes the margin grow.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Every other action ends the gesture, including up, cancel and multi-touch pointer
		// actions.
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// The height must be strictly greater than headerHeight. With headerHeight 60,
				// releasing at 61 refreshes and releasing at 60 does not.
				if (enablePullRefresh && !refreshing && getVisibleHeaderHeight() > headerHeight) {
					refreshing = true;
					setHeaderState(STATE_LOADING);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// Runs after refreshing has been set, so a header that just started refreshing
				// animates to headerHeight instead of 0.
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (enablePullLoad && !loadingMore && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// super still handles every event, so the list scrolls normally around the pull handling.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Ignores any call while a load is running, so the listener fires once until stopLoadMore
		// is called.
		if (loadingMore) {
			return;
		}
		loadingMore = true;
		setFooterState(STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int getVisibleHeaderHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setVisibleHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		// Clamps at 0, so a long upward move cannot give a negative height.
		lp.height = Math.max(height, 0);
		headerView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// The cast truncates the new height. A 1px move adds 1/1.8 = 0.55, which is dropped, so
		// drags slower than 1.8px per event leave the height unchanged.
		setVisibleHeaderHeight((int) (getVisibleHeaderHeight() + delta));
		// While refreshing, the hint stays in the loading state whatever the height.
		if (!refreshing) {
			setHeaderState(getVisibleHeaderHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list scrolled to the top, so the growing header stays in view.
		setSelection(0);
	}

	/**
	 * Closes the header, or while refreshing brings it back to its full height.
	 */
	private void resetHeaderHeight() {
		int height = getVisibleHeaderHeight();
		// Returns when the header is already closed. It also returns when refreshing at or below
		// full height, which leaves a partly pulled header as it is.
		if (height == 0 || (refreshing && height <= headerHeight)) {
			return;
		}
		// Example with headerHeight 60 and a release at 90: the header animates from 90 to 0 when
		// idle, or from 90 to 60 while refreshing.
		ValueAnimator animator = ValueAnimator.ofInt(height, refreshing ? headerHeight : 0);
		animator.setDuration(SCROLL_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setVisibleHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setHeaderState(int state) {
		// The skip stops the arrow from re-animating on every move event.
		if (state == headerState) {
			return;
		}
		switch (state) {
		case STATE_NORMAL:
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.INVISIBLE);
			headerArrow.animate().rotation(0).setDuration(180).start();
			headerHint.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.INVISIBLE);
			headerArrow.animate().rotation(180).setDuration(180).start();
			headerHint.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_LOADING:
			// The rotation is reset at once, so the arrow starts from 0 when it is shown again.
			headerArrow.clearAnimation();
			headerArrow.setRotation(0);
			headerArrow.setVisibility(View.INVISIBLE);
			headerProgress.setVisibility(View.VISIBLE);
			headerHint.setText(R.string.xlistview_header_hint_loading);
			break;
		}
		headerState = state;
	}

	private int getFooterBottomMargin() {
		// The cast requires footerContent's parent in xlistview_footer to be a LinearLayout.
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		footerContent.setLayoutParams(lp);
	}

	private void updateFooterHeight(float delta) {
		setFooterBottomMargin((int) (getFooterBottomMargin() + delta));
		// The state is set again on every move, with no check against the current state.
		setFooterState(getFooterBottomMargin() > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin == 0) {
			return;
		}
		ValueAnimator animator = ValueAnimator.ofInt(margin, 0);
		animator.setDuration(SCROLL_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setFooterBottomMargin((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setFooterState(int state) {
		switch (state) {
		case STATE_NORMAL:
			footerProgress.setVisibility(View.INVISIBLE);
			footerHint.setVisibility(View.VISIBLE);
			footerHint.setText(R.string.xlistview_footer_hint_normal);
			break;
		case STATE_READY:
			footerProgress.setVisibility(View.INVISIBLE);
			footerHint.setVisibility(View.VISIBLE);
			footerHint.setText(R.string.xlistview_footer_hint_ready);
			break;
		case STATE_LOADING:
			footerProgress.setVisibility(View.VISIBLE);
			footerHint.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called from onTouchEvent on release. stopRefresh must follow, or later pulls never
		 * refresh again.
		 */
		public void onRefresh();

		/**
		 * Called on release or on a footer click. stopLoadMore must follow, or loading stays
		 * blocked.
		 */
		public void onLoadMore();
	}
}
