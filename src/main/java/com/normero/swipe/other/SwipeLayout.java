/*
 * A drag along the axis of dragEdge moves the surface by changing offset, a translation that never
 * touches layout positions. onInterceptTouchEvent takes the gesture from the children once
 * movement passes the touch slop, and onTouchEvent then clamps offset to the range between 0 and
 * openOffset. On release, settle animates to one end, and setOpen fires the listeners only when
 * the open flag flips. onLayout places the bottom view beside or under the surface and applies
 * offset again.
 */
package com.normero.swipe.other;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.normero.activity.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑布局: the first child is the bottom view (e.g. a delete button), the last child the
 * surface view. Dragging the surface away from the drag edge (attr drag_edge: left, right, top,
 * bottom; default right) reveals the bottom view, which either lies under the surface
 * (show_mode lay_down) or is pulled in beside it (show_mode pull_out, the default). Released
 * past half the bottom view's size the layout opens, otherwise it closes. A tap that is not a
 * drag closes an open layout, or else clicks the row in the AdapterView holding it.
 */
public class SwipeLayout extends FrameLayout {

	public enum DragEdge {
		Left, Right, Top, Bottom
	}

	public enum ShowMode {
		LayDown, PullOut
	}

	/**
	 * Told when the layout has settled open or closed.
	 */
	public interface SwipeListener {
		public void onOpen(SwipeLayout layout);

		public void onClose(SwipeLayout layout);
	}

	/**
	 * Length of the settle animation in milliseconds.
	 */
	private static final int SETTLE_DURATION = 200;

	private DragEdge dragEdge = DragEdge.Right;
	private ShowMode showMode = ShowMode.PullOut;
	private List<SwipeListener> listeners = new ArrayList<SwipeListener>();

	private int touchSlop;
	/**
	 * A signed translation along the drag axis: 0 when closed, openOffset() when open, and values
	 * between during a drag or settle.
	 */
	private float offset = 0;
	/**
	 * Changes only in setOpen, once a layout has settled, not while it moves.
	 */
	private boolean open = false;
	private ValueAnimator settleAnimator;

	private float downX;
	private float downY;
	/**
	 * The offset at ACTION_DOWN; a drag adds the finger's total movement to it, so a drag can
	 * start from the open position.
	 */
	private float startOffset;
	private boolean dragging = false;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
		// The attribute's int is used as an index into values(), so the attribute values must
		// follow the enum order; a number out of range throws ArrayIndexOutOfBoundsException.
		dragEdge = DragEdge.values()[a.getInt(R.styleable.SwipeLayout_drag_edge, DragEdge.Right.ordinal())];
		showMode = ShowMode.values()[a.getInt(R.styleable.SwipeLayout_show_mode, ShowMode.PullOut.ordinal())];
		// The TypedArray must be recycled once its values have been read.
		a.recycle();
		// The distance in pixels the finger must move before the gesture counts as a drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addSwipeListener(SwipeListener l) {
		listeners.add(l);
	}

	public boolean isOpen() {
		return open;
	}

	public void open(boolean smooth) {
		settle(openOffset(), smooth);
	}

	public void close(boolean smooth) {
		settle(0, smooth);
	}

	private View getSurfaceView() {
		// The last child, so with one child the surface and the bottom view are the same view; the
		// code that moves them returns early when there are fewer than two children.
		return getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildAt(0);
	}

	private boolean isHorizontal() {
		return dragEdge == DragEdge.Left || dragEdge == DragEdge.Right;
	}

	private int getDragDistance() {
		// Uses measured sizes, so the result is 0 until the bottom view has been measured.
		return isHorizontal() ? getBottomView().getMeasuredWidth() : getBottomView().getMeasuredHeight();
	}

	// the offset of the surface when open: away from the drag edge
	private float openOffset() {
		// For example, with drag edge Right and a bottom view 120 px wide, the result is -120: the
		// surface moves left and opens the right side.
		return (dragEdge == DragEdge.Left || dragEdge == DragEdge.Top) ? getDragDistance() : -getDragDistance();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Both views are needed for placement; with one child only the FrameLayout's own layout
		// applies.
		if (getChildCount() < 2) {
			return;
		}
		View bottomView = getBottomView();
		int w = right - left;
		int h = bottom - top;
		int bw = bottomView.getMeasuredWidth();
		int bh = bottomView.getMeasuredHeight();
		boolean layDown = showMode == ShowMode.LayDown;
		switch (dragEdge) {
		case Left:
			// With lay_down the bottom view sits at 0..bw under the surface; with pull_out it sits
			// at -bw..0, out of view, until a translation of +bw brings it to 0..bw.
			bottomView.layout(layDown ? 0 : -bw, 0, layDown ? bw : 0, bh);
			break;
		case Right:
			// For example, with w=400 and bw=120, lay_down places it at 280..400 and pull_out at
			// 400..520; an offset of -120 then moves it to 280..400.
			bottomView.layout(layDown ? w - bw : w, 0, layDown ? w : w + bw, bh);
			break;
		case Top:
			bottomView.layout(0, layDown ? 0 : -bh, bw, layDown ? bh : 0);
			break;
		case Bottom:
			bottomView.layout(0, layDown ? h - bh : h, bw, layDown ? h : h + bh);
			break;
		}
		// A new layout pass can change the bottom view's size, so an open layout recomputes its
		// open offset from the new measured size.
		if (open) {
			offset = openOffset();
		}
		// Translation sits outside layout, so it is set again here to match the offset, which may
		// have just been recomputed.
		applyOffset();
	}

	private void setOffset(float value) {
		float limit = openOffset();
		// Keeps offset between 0 and the limit on either side: with limit -120, -150 becomes -120
		// and 30 becomes 0; with limit 0, as before measuring, every value becomes 0.
		offset = limit > 0 ? Math.max(0, Math.min(limit, value)) : Math.min(0, Math.max(limit, value));
		applyOffset();
	}

	private void applyOffset() {
		if (getChildCount() < 2) {
			return;
		}
		View surface = getSurfaceView();
		View bottomView = getBottomView();
		if (isHorizontal()) {
			surface.setTranslationX(offset);
			// pull_out moves the bottom view along with the surface, while lay_down leaves it
			// still under the surface.
			bottomView.setTranslationX(showMode == ShowMode.PullOut ? offset : 0);
		} else {
			surface.setTranslationY(offset);
			bottomView.setTranslationY(showMode == ShowMode.PullOut ? offset : 0);
		}
	}

	private void settle(final float target, boolean smooth) {
		// Stops an earlier settle so two animators never drive offset at the same time.
		if (settleAnimator != null) {
			settleAnimator.cancel();
		}
		// The immediate path also runs when the layout is already at the target, so the open flag
		// and its listeners still come up to date.
		if (!smooth || offset == target) {
			setOffset(target);
			setOpen(target != 0);
			return;
		}
		settleAnimator = ValueAnimator.ofFloat(offset, target);
		settleAnimator.setDuration(SETTLE_DURATION);
		settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// ofFloat yields boxed Float values; each frame passes through setOffset, so the
				// value is clamped there too.
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		settleAnimator.addListener(new AnimatorListenerAdapter() {
			// cancel() calls onAnimationCancel and then onAnimationEnd, so without this flag a
			// cancelled settle would still report open or closed.
			private boolean cancelled = false;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled) {
					// The open state flips only when the animation actually finishes, not when it
					// starts.
					setOpen(target != 0);
				}
			}
		});
		settleAnimator.start();
	}

	private void setOpen(boolean value) {
		// Skips a call that does not change state, so listeners hear only real open or close
		// changes.
		if (open == value) {
			return;
		}
		open = value;
		// Iterates over a copy, so a listener may add listeners during its own callback.
		for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
			if (open) {
				l.onOpen(this);
			} else {
				l.onClose(this);
			}
		}
	}

	private boolean isDragStart(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		// The move must pass the slop and be larger than the move along the other axis.
		// Horizontally, with a slop of 8, dx=12 and dy=5 starts a drag, while dx=12 and dy=15 does
		// not and leaves the vertical scroll to the list.
		return isHorizontal() ? (dx > touchSlop && dx > dy) : (dy > touchSlop && dy > dx);
	}

	private void startDrag() {
		dragging = true;
		if (settleAnimator != null) {
			// Stops any running settle so the finger takes over the surface from where it is.
			settleAnimator.cancel();
		}
		ViewParent parent = getParent();
		if (parent != null) {
			// Stops ancestors such as a ListView from taking the rest of the gesture to scroll.
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() < 2) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Recorded here because, once this method returns true, the move events go on to
			// onTouchEvent without a new ACTION_DOWN.
			startOffset = offset;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && isDragStart(ev)) {
				startDrag();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Returning true takes the gesture: the child that held it gets ACTION_CANCEL, and later
		// events go to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() < 2) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		// Reached when no child took the ACTION_DOWN, so the start point is recorded here instead.
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startOffset = offset;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && isDragStart(ev)) {
				startDrag();
			}
			if (dragging) {
				// Measured from the down point, not from the last move: with startOffset -120 and
				// a total move of +50, the offset becomes -70.
				float delta = isHorizontal() ? ev.getX() - downX : ev.getY() - downY;
				setOffset(startOffset + delta);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				// Half the drag distance decides the end: with a bottom view 120 px wide, |-70| >
				// 60 opens and |-50| closes.
				settle(Math.abs(offset) > getDragDistance() / 2f ? openOffset() : 0, true);
			} else if (open) {
				// A tap on an open layout closes it and does not click the row.
				close(true);
			} else {
				performAdapterViewItemClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// A cancelled drag settles the same way a released one does, but a cancel is never
				// treated as a tap.
				settle(Math.abs(offset) > getDragDistance() / 2f ? openOffset() : 0, true);
			}
			break;
		}
		// Always true, so the layout keeps every event of the gesture it started handling.
		return true;
	}

	// the layout takes the touch that the list would have turned into an item click
	private void performAdapterViewItemClick() {
		ViewParent parent = getParent();
		// Climbs the parents until it finds the nearest AdapterView; if there is none, the tap
		// does nothing.
		while (parent != null && !(parent instanceof AdapterView)) {
			parent = parent.getParent();
		}
		if (parent != null) {
			AdapterView<?> view = (AdapterView<?>) parent;
			int position = view.getPositionForView(this);
			if (position != AdapterView.INVALID_POSITION) {
				// The item id comes from the AdapterView's adapter for that position.
				view.performItemClick(this, position, view.getItemIdAtPosition(position));
			}
		}
	}
}
