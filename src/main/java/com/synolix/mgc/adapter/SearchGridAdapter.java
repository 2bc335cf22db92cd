/*
 * Shows search tags in a grid of recycled cells, caching each cell's views and original typeface
 * in a GridViewHolder kept in the view's tag. Every bind first restores black text, the layout
 * typeface and the normal size, then star tags get a highlight color and show either their icon
 * glyph in the app typeface or their name at a smaller size. Each tap on a cell passes the tapped
 * view and its tag to an optional listener.
 */
package com.synolix.mgc.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.search.SearchTag;
import com.synolix.mgc.utils.CommonUtil;
import com.synolix.mgc.utils.StringUtils;

import java.util.List;

public class SearchGridAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor; its size drives getCount.
     */
    private List<SearchTag> mTagNames;
    private Context mContext;
    private OnItemTagClickListener mOnTagViewClickListener;

    public SearchGridAdapter(Context context, List<SearchTag> list) {
        mContext = context;
        mTagNames = list;
    }

    public int getCount() {
        return mTagNames.size();
    }

    public Object getItem(int position) {
        return mTagNames.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder gridViewHolder;
        if (convertView == null) {
            gridViewHolder = new GridViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_tag_grid_item, null);

            gridViewHolder.textViewTagName = convertView.findViewById(R.id.text_view_tag_name);
            gridViewHolder.linearLayoutTagBg = convertView.findViewById(R.id.linear_layout_tag_parent);
            // Captured once on the first inflate so later binds can undo the icon typeface set for
            // star tags.
            gridViewHolder.defaultTypeface = gridViewHolder.textViewTagName.getTypeface();

            convertView.setTag(gridViewHolder);
        } else {
            gridViewHolder = (GridViewHolder) convertView.getTag();
        }

        final SearchTag searchTag = mTagNames.get(position);
        String searchName;

        // Color, size and typeface are reset on every bind because rows are recycled and star tags
        // change them.
        gridViewHolder.textViewTagName.setTextColor(mContext.getResources().getColor(R.color.black));
        gridViewHolder.textViewTagName.setTypeface(gridViewHolder.defaultTypeface);
        // px2dip is applied to the size here; star tags without an icon shrink it to the value
        // from 28 instead of 40.
        gridViewHolder.textViewTagName.setTextSize(CommonUtil.px2dip(mContext, 40));

        if (searchTag.isStar) {
            gridViewHolder.textViewTagName.setTextColor(mContext.getResources().getColor(R.color.filter_tittle_bg));
            // A star tag with no icon falls back to its name, because the icon text would be
            // empty.
            if (StringUtils.isEmpty(searchTag.icon)) {
                gridViewHolder.textViewTagName.setTextSize(CommonUtil.px2dip(mContext, 28));
                searchName = searchTag.name;
            } else {
                gridViewHolder.textViewTagName.setTextSize(CommonUtil.px2dip(mContext, 40));
                // The icon typeface is set only here; other binds restore the layout's typeface.
                gridViewHolder.textViewTagName.setTypeface(MGCApplication.getTypeFace());
                searchName = searchTag.icon;
            }
        } else {
            searchName = searchTag.name;
        }

        gridViewHolder.textViewTagName.setText(searchName);
        // A new listener is attached on each bind so it captures this position's tag; the listener
        // field is read at tap time and may be set later.
        gridViewHolder.linearLayoutTagBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTagViewClickListener != null) {
                    mOnTagViewClickListener.onItemTagClick(v, searchTag);
                }
            }
        });

        return convertView;
    }

    /**
     * Non-static inner class holding the cached views plus the typeface the layout started with.
     */
    class GridViewHolder {
        LinearLayout linearLayoutTagBg;
        TextView textViewTagName;
        Typeface defaultTypeface;
    }

    public void setOnItemTagClickListener(OnItemTagClickListener listener) {
        mOnTagViewClickListener = listener;
    }

    //Click interface
    public interface OnItemTagClickListener {
        void onItemTagClick(View view, SearchTag searchTag);
    }

}
