/*
 * Adapter that shows search history strings one per row and reuses rows through a ViewHolder;
 * setData swaps in a whole new list and refreshes.
 */
package com.synolix.mgc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synolix.mgc.R;

import java.util.List;

/**
 * 搜索历史：每行一个搜索过的关键字，顺序与存储的历史相同（列表项 id 即历史中的下标）。
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mData;

    public SearchHistoryAdapter(Context context, List<String> data) {
        mContext = context;
        mData = data;
    }

    /**
     * The list is kept by reference, so it must not be null: getCount would throw.
     */
    public void setData(List<String> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // With the position as id, a click handler can index the history directly; the ids shift
        // whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_history_list_item, parent, false);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.text_view_search_history);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind sets the text, so a recycled row never shows an older keyword.
        holder.mTextView.setText(mData.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView mTextView;
    }
}
