/*
 * A row's SwipeLayout reports its settled state through a RowListener, which writes it into
 * openPosition in Single mode or openPositions in Multiple mode; mode decides which of the two is
 * read. openItem, closeItem and setMode change that record and call notifyDataSetChanged, and the
 * getView calls that follow run bind, which moves each visible layout to match. Row views are
 * recycled, so one listener stays tied to one layout instance and only its position changes.
 */
package com.normero.swipe.other;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the open rows of an adapter whose rows hold a SwipeLayout. The adapter implements
 * SwipeAdapterInterface (the id of each row's SwipeLayout) and calls bind(row, position) from
 * getView. In Mode.Single opening one row closes the others; in Mode.Multiple any number stay
 * open.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

	public enum Mode {
		Single, Multiple
	}

	public static final int INVALID_POSITION = -1;

	private Mode mode = Mode.Single;
	/**
	 * Used only in Single mode; INVALID_POSITION means no row is open.
	 */
	private int openPosition = INVALID_POSITION;
	/**
	 * Used only in Multiple mode; each element is an open row position.
	 */
	private Set<Integer> openPositions = new HashSet<Integer>();
	/**
	 * Every layout that has been bound, until removeShownLayouts drops it; closeAllExcept and
	 * getOpenLayouts walk this set.
	 */
	private Set<SwipeLayout> shownLayouts = new HashSet<SwipeLayout>();
	/**
	 * One listener per layout instance, so binding a recycled row view reuses its listener instead
	 * of adding a second one to the same layout.
	 */
	private Map<SwipeLayout, RowListener> rowListeners = new HashMap<SwipeLayout, RowListener>();
	private BaseAdapter adapter;

	public SwipeItemMangerImpl(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Ties the SwipeLayout of a row (new or recycled) to its position and shows it open or
	 * closed as recorded.
	 */
	public void bind(View view, int position) {
		// The adapter must implement SwipeAdapterInterface; any other BaseAdapter fails here with
		// a ClassCastException.
		int resId = ((SwipeAdapterInterface) adapter).getSwipeLayoutResourceId(position);
		SwipeLayout layout = (SwipeLayout) view.findViewById(resId);
		RowListener listener = rowListeners.get(layout);
		if (listener == null) {
			listener = new RowListener();
			rowListeners.put(layout, listener);
			layout.addSwipeListener(listener);
		}
		// A recycled view may now show a different row, so the listener's position has to be
		// rewritten before the layout fires again.
		listener.position = position;
		shownLayouts.add(layout);
		// open(false) and close(false) jump at once and fire the listener only if the state
		// changes; opening in Single mode goes through onOpen, which closes the other shown
		// layouts. Closing a recycled view that was open reports its new position, which is not
		// open, so openPosition is left as it is.
		if (isOpen(position)) {
			layout.open(false);
		} else {
			layout.close(false);
		}
	}

	@Override
	public void openItem(int position) {
		if (mode == Mode.Multiple) {
			openPositions.add(position);
		} else {
			openPosition = position;
		}
		// Triggers getView for the visible rows, and bind then moves each layout to the new state
		// without animation.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void closeItem(int position) {
		if (mode == Mode.Multiple) {
			// A Set has no index overload of remove, so the int is boxed and matched by value.
			openPositions.remove(position);
		} else if (openPosition == position) {
			openPosition = INVALID_POSITION;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void closeAllExcept(SwipeLayout layout) {
		// Walks a copy so that callbacks reached from close can change the shown set without
		// breaking the loop.
		for (SwipeLayout s : new ArrayList<SwipeLayout>(shownLayouts)) {
			// Compares by identity: only the exact layout passed in stays open.
			if (s != layout) {
				s.close(true);
			}
		}
	}

	@Override
	public List<Integer> getOpenItems() {
		if (mode == Mode.Multiple) {
			// A copy in HashSet order, so callers can change the list without touching the record.
			return new ArrayList<Integer>(openPositions);
		}
		List<Integer> list = new ArrayList<Integer>();
		if (openPosition != INVALID_POSITION) {
			list.add(openPosition);
		}
		return list;
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		List<SwipeLayout> list = new ArrayList<SwipeLayout>();
		// Reads each layout's own state, which can differ from the recorded positions while a
		// settle animation is still running.
		for (SwipeLayout s : shownLayouts) {
			if (s.isOpen()) {
				list.add(s);
			}
		}
		return list;
	}

	@Override
	public void removeShownLayouts(SwipeLayout layout) {
		// Removes the layout from shownLayouts only; its entry in rowListeners stays.
		shownLayouts.remove(layout);
	}

	@Override
	public boolean isOpen(int position) {
		if (mode == Mode.Multiple) {
			return openPositions.contains(position);
		}
		return openPosition == position;
	}

	@Override
	public Mode getMode() {
		return mode;
	}

	@Override
	public void setMode(Mode mode) {
		// Both records are cleared so that no position carries over into the new mode; a row open
		// in Single mode, for example, shows closed after switching to Multiple.
		this.mode = mode;
		openPositions.clear();
		openPosition = INVALID_POSITION;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Receives settle events from one SwipeLayout and writes them into the record under the
	 * current row position.
	 */
	private class RowListener implements SwipeLayout.SwipeListener {
		int position;

		@Override
		public void onOpen(SwipeLayout layout) {
			if (mode == Mode.Multiple) {
				openPositions.add(position);
			} else {
				// The other layouts close with animation, and their onClose calls come later. For
				// example, with row 2 open, opening row 5 sets openPosition to 5 first, so row 2's
				// later onClose sees 5 instead of 2 and leaves the record alone.
				closeAllExcept(layout);
				openPosition = position;
			}
		}

		@Override
		public void onClose(SwipeLayout layout) {
			if (mode == Mode.Multiple) {
				openPositions.remove(position);
			} else if (openPosition == position) {
				openPosition = INVALID_POSITION;
			}
		}
	}
}
