/*
 * Draws a measured copy of the nearest section header above the list's own rows, worked out again
 * on every scroll report. The list's own scroll listener finds the header at or above the first
 * visible position and builds its copy when the section changes. It also sets a negative offset
 * when the next header arrives, and dispatchDraw then paints the copy after the rows. A new
 * adapter, a data change or a size change drops the copy, and the next scroll rebuilds it. Touches
 * that start on the visible copy are swallowed.
 */
package com.vallavo;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the current section pinned to its top. A section header is an
 * item whose view type the adapter reports as pinned; the next header pushes the pinned one up as
 * it arrives.
 */
public class PinnedSectionListView extends ListView {

    /** Adapter of a PinnedSectionListView: tells which view types are section headers. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener delegateOnScrollListener;

    /** Copy of the current section's header drawn over the list, or null. */
    private View pinnedView;
    private int pinnedPosition = -1;
    /** Negative while the next header pushes the pinned one up. */
    private int pinnedOffset;
    /** A touch that began on the pinned header, which the rows below must not get. */
    private boolean touchOnPinned;

    private final OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegateOnScrollListener != null)
                delegateOnScrollListener.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegateOnScrollListener != null)
                delegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            updatePinnedSection(firstVisibleItem, visibleItemCount);
        }
    };

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Rebuilt from the new data at the next layout, which reports a scroll.
            destroyPinnedView();
        }

        @Override
        public void onInvalidated() {
            destroyPinnedView();
        }
    };

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calling the superclass setter bypasses the override below, so this listener stays the
        // installed one.
        super.setOnScrollListener(onScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The list's own listener stays installed and passes every event on.
        delegateOnScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, and the old header copy is
        // dropped before the swap.
        ListAdapter old = getAdapter();
        if (old != null)
            old.unregisterDataSetObserver(dataSetObserver);
        destroyPinnedView();
        super.setAdapter(adapter);
        if (adapter != null)
            adapter.registerDataSetObserver(dataSetObserver);
    }

    private PinnedSectionListAdapter getPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof android.widget.WrapperListAdapter)
            adapter = ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter();
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    /**
     * Positions count header and footer views (added with addHeaderView/addFooterView), which are
     * never pinned.
     */
    private boolean isPinned(int position) {
        PinnedSectionListAdapter pinnedAdapter = getPinnedAdapter();
        ListAdapter adapter = getAdapter();
        if (pinnedAdapter == null || position < 0 || position >= adapter.getCount())
            return false;
        // View types come from the list's own adapter because positions here include header and
        // footer views, whose view type is negative and so never pinned.
        int viewType = adapter.getItemViewType(position);
        return viewType >= 0 && pinnedAdapter.isItemViewTypePinned(viewType);
    }

    private void updatePinnedSection(int firstVisibleItem, int visibleItemCount) {
        if (getAdapter() == null || visibleItemCount == 0 || getChildCount() == 0) {
            destroyPinnedView();
            return;
        }

        int section = -1;
        // Searches back for the nearest header: with headers at 0 and 10 and first visible
        // position 4, section 0 is pinned.
        for (int i = firstVisibleItem; i >= 0; i--) {
            if (isPinned(i)) {
                section = i;
                break;
            }
        }
        // Nothing to pin above the first section, or while the section header itself still
        // starts inside the list.
        if (section < 0 || (section == firstVisibleItem && getChildAt(0).getTop() >= getPaddingTop())) {
            destroyPinnedView();
            return;
        }

        if (pinnedView == null || pinnedPosition != section)
            createPinnedView(section);

        pinnedOffset = 0;
        int pinnedHeight = pinnedView.getHeight();
        // Only the first header below the top row is checked. With a 50 px copy and that header 30
        // px below the top padding, the offset is -20 and the copy slides up by 20 px.
        for (int i = 1; i < visibleItemCount && i < getChildCount(); i++) {
            if (isPinned(firstVisibleItem + i)) {
                int nextTop = getChildAt(i).getTop() - getPaddingTop();
                if (nextTop < pinnedHeight)
                    pinnedOffset = nextTop - pinnedHeight;
                break;
            }
        }
        invalidate();
    }

    private void createPinnedView(int position) {
        // A null convertView asks the adapter for a new view rather than one of the rows on
        // screen.
        View view = getAdapter().getView(position, null, this);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int heightSpec;
        // A fixed height in the layout params is used exactly; otherwise the view takes its
        // natural height.
        if (params != null && params.height > 0)
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        else
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // Laid out at the origin because dispatchDraw moves the canvas to the list's padding.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        pinnedView = view;
        pinnedPosition = position;
    }

    private void destroyPinnedView() {
        if (pinnedView != null) {
            pinnedView = null;
            pinnedPosition = -1;
            // Redraws only when a copy was showing.
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pinned copy was measured for the old width.
        destroyPinnedView();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so the copy covers them.
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int save = canvas.save();
            // Clipping to the padded area hides the part of the copy pushed above the top padding.
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // With top padding 0, a 50 px copy and offset -20, a down event at y below 30 lands on
            // the copy.
            touchOnPinned = pinnedView != null
                    && ev.getY() >= getPaddingTop()
                    && ev.getY() < getPaddingTop() + pinnedOffset + pinnedView.getHeight();
        }
        if (touchOnPinned) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                touchOnPinned = false;
            // Every event of that gesture is consumed until it ends, so the row under the copy
            // never sees it.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
