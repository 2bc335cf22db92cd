/*
 * Links each row's SwipeLayout to a position through one PositionListener kept in the layout's
 * tag. The listeners update a set of open positions, and getView reads that set. Rows are reused
 * for other positions, so the state lives in the set of positions rather than in the layouts.
 */
package com.synolix.mgc.widget.swipeLayout.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.synolix.mgc.widget.swipeLayout.SwipeLayout;
import com.synolix.mgc.widget.swipeLayout.interfaces.SwipeAdapterInterface;
import com.synolix.mgc.widget.swipeLayout.util.Attributes;

import java.util.HashSet;
import java.util.Set;

/**
 * 含 SwipeLayout 的列表适配器：getView 只在没有可复用的行时调用 generateView 生成一行，
 * 每次都用 fillValues 绑定数据；并记住哪些位置是打开的，复用行时按位置恢复打开或关闭。
 * Single 模式（默认）下同一时间只打开一行。
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {

    private Attributes.Mode mMode = Attributes.Mode.Single;
    /**
     * Open positions, which outlast the rows that showed them.
     */
    private final Set<Integer> mOpenPositions = new HashSet<>();
    /**
     * Every layout that has been given a listener, kept so Single mode can close the others;
     * entries are added once and never removed.
     */
    private final Set<SwipeLayout> mShownLayouts = new HashSet<>();

    /**
     * 生成一行（不绑定数据）
     */
    public abstract View generateView(int position, ViewGroup parent);

    /**
     * 把 position 的数据绑定到行上
     */
    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        }
        // Binding before fillValues means subclasses receive the row already opened or closed for
        // this position.
        bindSwipeLayout(v, position);
        fillValues(position, v);
        return v;
    }

    private void bindSwipeLayout(View row, int position) {
        int resId = getSwipeLayoutResourceId(position);
        SwipeLayout swipeLayout = (SwipeLayout) row.findViewById(resId);
        if (swipeLayout == null) {
            return;
        }
        // The tag keyed by the layout's id holds its listener, so a reused row never gets a second
        // one.
        PositionListener listener = (PositionListener) swipeLayout.getTag(resId);
        if (listener == null) {
            listener = new PositionListener();
            swipeLayout.addSwipeListener(listener);
            swipeLayout.setTag(resId, listener);
            mShownLayouts.add(swipeLayout);
        }
        // 先按新位置恢复状态，再更新监听器记录的位置，避免复用行的关闭回调改掉新位置的记录
        listener.position = -1;
        if (mOpenPositions.contains(position)) {
            // open(false) and close(false) jump at once and report synchronously, so the -1
            // position makes those callbacks return early.
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }
        listener.position = position;
    }

    private void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout shown : mShownLayouts) {
            if (shown != layout) {
                shown.close();
            }
        }
    }

    @Override
    public void notifyDatasetChanged() {
        super.notifyDataSetChanged();
    }

    private class PositionListener implements SwipeLayout.SwipeListener {
        int position = -1;

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mMode == Attributes.Mode.Single) {
                // Closing every other shown row as soon as this one starts to open keeps one row
                // open at a time.
                closeAllExcept(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (position < 0) {
                return;
            }
            if (mMode == Attributes.Mode.Single) {
                // Clearing first leaves only this position: with 2 open, opening 5 leaves {5}.
                mOpenPositions.clear();
            }
            mOpenPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (position < 0) {
                return;
            }
            mOpenPositions.remove(position);
        }
    }
}
