/*
 * Lets an adapter give, for each position, the resource id of its swipe layout.
 */
package com.normero.swipe.other;

public interface SwipeAdapterInterface {

    public int getSwipeLayoutResourceId(int position);
}
