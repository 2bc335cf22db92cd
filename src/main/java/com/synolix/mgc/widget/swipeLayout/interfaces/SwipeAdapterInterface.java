package com.synolix.mgc.widget.swipeLayout.interfaces;

/**
 * Provide necessary method for communication between adapter and layout.
 */
public interface SwipeAdapterInterface {
    /**
     * @param position The position of item
     * @return The resource id of the swipe layout(top layout)
     */
    public int getSwipeLayoutResourceId(int position);

    /**
     * Notify the adapter with dataset changed.
     */
    public void notifyDatasetChanged();
}
