/*
 * Builds a row of single-choice tabs and reports open, switch and close events to listeners.
 * addTabView inflates one item view per Tab and tags each with a ViewTag that holds its selected
 * flag. setDividerAndStatusView draws the selection markers and dividers from those tags. onClick
 * reads the tags to decide whether a tap opens a tab, switches to another one or closes the open
 * one. The static updateTab rewrites the name and count texts of the most recently built instance,
 * which it finds through a shared weak reference.
 */
package com.synolix.mgc.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.mgc.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class SingleSelectedTabView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * Root of this instance; updateTab reaches the most recently built root through a weak
     * reference.
     */
    private LinearLayout mRootView;
    /**
     * Shared by all instances and replaced in every constructor, so updateTab only reaches the
     * newest view; the weak reference still lets that view be collected.
     */
    private static WeakReference<LinearLayout> sLastRootView;
    private boolean mIsOpen;
    private TabOpenListener mTabOpenListener;
    private TabCloseListener mTabCloseListener;
    private List<Tab> mTabs;

    public SingleSelectedTabView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // Because this view is passed as the parent, the layout is attached here and this view
        // itself is returned, so mRootView is this view. Tab items are added after the layout's
        // contents, and every loop over tabs starts at child index 1.
        mRootView = (LinearLayout) inflate(mContext, R.layout.layout_single_selected, this);
        sLastRootView = new WeakReference<LinearLayout>(mRootView);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(layoutParams);
    }

    /**
     * Call this once per view: a second call appends another full set of items instead of
     * replacing the first set.
     */
    public void addTabView(List<Tab> tabs) {
        mTabs = tabs;

        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);

            LinearLayout itemView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tab_item_view, null);

            TextView textViewCount = (TextView) itemView.findViewById(R.id.text_view_count);
            TextView textViewName = (TextView) itemView.findViewById(R.id.text_view_tab_name);

            textViewName.setText(tab.TabName);
            // TabCount is a String, so setText shows it as literal text and does not treat it as a
            // resource id.
            textViewCount.setText(tab.TabCount);

            ViewTag viewTag = new ViewTag();
            viewTag.position = mRootView.getChildCount() + 1;
            viewTag.isSelected = false;
            // The tab name serves as the tab's identity. onClick compares these strings to tell a
            // repeat tap from a switch, so tab names should be unique.
            viewTag.tabType = tab.TabName;
            itemView.setTag(viewTag);

            // Each item gets a weight of 1, so all items share the parent's space equally.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
            itemView.setLayoutParams(params);
            mRootView.addView(itemView);
            itemView.setOnClickListener(this);
        }
        setDividerAndStatusView();
    }

    public static class Tab {
        public String TabCount;
        public String TabName;
    }

    /**
     * 设置分隔线和选中状态的显示
     */
    private void setDividerAndStatusView() {

        // For example, with items at children 1, 2 and 3, dividers show on 1 and 2 and are hidden
        // on 3, the last child. Each marker follows its tag's isSelected flag.
        for (int i = 1; i < mRootView.getChildCount(); i++) {
            View itemView = mRootView.getChildAt(i);
            ViewTag viewTag = (ViewTag) itemView.getTag();
            if (viewTag != null) {
                if (viewTag.isSelected) {
                    itemView.findViewById(R.id.view_selected).setVisibility(VISIBLE);
                } else {
                    itemView.findViewById(R.id.view_selected).setVisibility(INVISIBLE);
                }
            }

            itemView.findViewById(R.id.view_divider).setVisibility(GONE);
            if (i < mRootView.getChildCount() - 1) {
                itemView.findViewById(R.id.view_divider).setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 重置itemview的状态
     */
    private void resetViewStatus() {
        // Clears every flag and hides every marker, but leaves the dividers as they are.
        for (int i = 1; i < mRootView.getChildCount(); i++) {
            View itemView = mRootView.getChildAt(i);
            ViewTag viewTag = (ViewTag) itemView.getTag();
            if (viewTag != null) {
                viewTag.isSelected = false;
                itemView.findViewById(R.id.view_selected).setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        ViewTag viewTag = (ViewTag) v.getTag();
        boolean isHasSelected = false;
        String selectTabType = null;
        // Finds the tab that is selected before this tap changes anything. At most one tab is
        // selected, because every selection path clears the others first.
        for (int i = 1; i < mRootView.getChildCount(); i++) {
            ViewTag tag = (ViewTag) mRootView.getChildAt(i).getTag();
            if (tag != null && tag.isSelected) {
                selectTabType = tag.tabType;
                isHasSelected = true;
            }
        }

        if (isHasSelected) {
            // If the selected tab's name is null, the tap does nothing.
            if (selectTabType == null) {
                return;
            }

            mIsOpen = false;
            resetViewStatus();
            // Tapping the open tab closes it and leaves no tab selected. Tapping a different tab
            // moves the selection there and reports onTabOpen with isSwitch true.
            if (selectTabType.equals(viewTag.tabType)) {
                if (mTabCloseListener != null) {
                    mTabCloseListener.onTabClose(v);
                }
            } else {
                viewTag.isSelected = true;
                v.setTag(viewTag);
                setDividerAndStatusView();
                if (mTabOpenListener != null) {
                    mTabOpenListener.onTabOpen(v, true);
                }
            }
        } else {
            // No tab was open, so this tap selects the tapped tab and reports onTabOpen with
            // isSwitch false.
            mIsOpen = true;
            resetViewStatus();
            viewTag.isSelected = true;
            v.setTag(viewTag);
            setDividerAndStatusView();
            if (mTabOpenListener != null) {
                mTabOpenListener.onTabOpen(v, false);
            }
        }

    }

    public void setOnTabOpenListener(TabOpenListener tabOpenListener) {
        mTabOpenListener = tabOpenListener;
    }

    public void setOnTabCloseListener(TabCloseListener tabCloseListener) {
        mTabCloseListener = tabCloseListener;
    }

    public interface TabOpenListener {
        void onTabOpen(View tabView, boolean isSwitch);
    }

    public interface TabCloseListener {
        void onTabClose(View tabView);
    }

    public class ViewTag {
        public int position;
        public boolean isSelected;
        public String tabType;

    }

    /**
     * Returns the first selected tag, or null. Unlike the other loops, this one does not check for
     * a missing tag, so each child from index 1 on must carry a ViewTag.
     */
    public ViewTag getSelectTabTag() {
        for (int i = 1; i < mRootView.getChildCount(); i++) {
            ViewTag tag = (ViewTag) mRootView.getChildAt(i).getTag();
            if (tag.isSelected) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Updates texts by position: entry i goes to child i + 1. The list must follow addTabView's
     * order and have no more entries than that view has tabs. Selection state is not touched.
     */
    public static void updateTab(List<Tab> tabs) {
        LinearLayout rootView = sLastRootView == null ? null : sLastRootView.get();
        if (rootView == null) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            View itemView = rootView.getChildAt(i + 1);
            TextView textViewCount = (TextView) itemView.findViewById(R.id.text_view_count);
            TextView textViewName = (TextView) itemView.findViewById(R.id.text_view_tab_name);
            textViewName.setText(tab.TabName);
            textViewCount.setText(tab.TabCount);
        }
    }


}
