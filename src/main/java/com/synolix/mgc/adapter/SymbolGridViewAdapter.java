/*
 * Grid adapter for restaurant symbols that binds each symbol's Icon and Name into a cell. Each
 * cell layout is inflated once and its views are cached in a ViewHolder, so recycled cells are
 * only rebound.
 */
package com.synolix.mgc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Restaurnat.RestaurantSymbol;

import java.util.List;

/**
 * 餐厅详情标签网格：每格为标签图标（Icon 字母，用图标字体显示）和名称。
 */
public class SymbolGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<RestaurantSymbol> mData;

    public SymbolGridViewAdapter(Context context, List<RestaurantSymbol> data) {
        mContext = context;
        // The caller's list is used directly; it must not be null, and later edits appear only
        // after notifyDataSetChanged.
        mData = data;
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
        // Ids are grid positions, not symbol ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.restaurant_detail_symbols_grid_item, parent, false);
            holder = new ViewHolder();
            holder.mTextViewIcon = (TextView) convertView.findViewById(R.id.text_view_symbol_icon);
            holder.mTextViewName = (TextView) convertView.findViewById(R.id.text_view_symbol_name);
            // Icon 是图标字体中的字母，需要应用的字体才能显示为图标
            holder.mTextViewIcon.setTypeface(MGCApplication.getTypeFace());
            // The typeface set above stays on the cell when it is recycled, so each bind only has
            // to change the text.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RestaurantSymbol symbol = mData.get(position);
        holder.mTextViewIcon.setText(symbol.Icon);
        holder.mTextViewName.setText(symbol.Name);
        return convertView;
    }

    static class ViewHolder {
        TextView mTextViewIcon;
        TextView mTextViewName;
    }
}
