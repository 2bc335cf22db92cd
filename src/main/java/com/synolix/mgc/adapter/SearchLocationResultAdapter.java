/*
 * Adapter for address search results. It starts with an empty list so it can be attached before
 * any search; setData then replaces the list and notifies. getData returns the same list, so a
 * click handler can map a position back to its AddressBean.
 */
package com.synolix.mgc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.entity.AddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索结果（InputTask 填入）：每行显示地点名称和地址，行内的 linear_layout_address_module
 * 会被 SelectLocationActivity 截图作为日记的地址卡片。列表项 id 即 getData() 中的下标。
 */
public class SearchLocationResultAdapter extends BaseAdapter {

    private Context mContext;
    private List<AddressBean> mData = new ArrayList<>();

    public SearchLocationResultAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<AddressBean> data) {
        // The new list is kept by reference, so getData returns exactly what was set; a null here
        // would make getCount throw.
        mData = data;
        notifyDataSetChanged();
    }

    public List<AddressBean> getData() {
        return mData;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_location_result_list_item, parent, false);
            holder = new ViewHolder();
            holder.mTextViewTitle = (TextView) convertView.findViewById(R.id.text_view_location_title);
            holder.mTextViewAddress = (TextView) convertView.findViewById(R.id.text_view_location_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AddressBean address = mData.get(position);
        holder.mTextViewTitle.setText(address.getTitle());
        // An empty address is set to GONE; the VISIBLE in the other branch brings the line back on
        // a recycled row that hid it before.
        if (TextUtils.isEmpty(address.getText())) {
            holder.mTextViewAddress.setVisibility(View.GONE);
        } else {
            holder.mTextViewAddress.setVisibility(View.VISIBLE);
            holder.mTextViewAddress.setText(address.getText());
        }
        return convertView;
    }

    static class ViewHolder {
        TextView mTextViewTitle;
        TextView mTextViewAddress;
    }
}
