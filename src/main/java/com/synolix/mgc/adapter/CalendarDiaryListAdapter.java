/*
 * Lists diary entries for a calendar screen, one row per DiaryListEntity, and reuses rows through
 * a ViewHolder kept in the view tag. Each row colours its dot and belt icons by whether a
 * restaurant id is present, and shows a reminder icon and a summary when they are set. Its delete
 * button reports the diary id and row position to an ItemDeleteClickListener. setData swaps the
 * list and redraws. getData returns the same list object.
 */
package com.synolix.mgc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.entity.Diary.DiaryListEntity;

import java.util.List;

public class CalendarDiaryListAdapter extends BaseAdapter {

    private List<DiaryListEntity> mDiaryListEntities;
    private Context mContext;
    /**
     * Receives delete-button clicks; it is set through setOnItemDeleteClickListener.
     */
    private ItemDeleteClickListener mDiaryItemLongClickListener;
    private ItemEditClickListener mItemClickListener;

    public CalendarDiaryListAdapter(Context context, List<DiaryListEntity> diaryListEntities) {
        mContext = context;
        mDiaryListEntities = diaryListEntities;
    }

    public void setData(List<DiaryListEntity> diaryListEntities) {
        mDiaryListEntities = diaryListEntities;
        notifyDataSetChanged();
    }

    public List<DiaryListEntity> getData() {
        return mDiaryListEntities;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so setData(null) is accepted. getItem and getView still
        // need a non-null list.
        return (mDiaryListEntities == null) ? 0 : mDiaryListEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return mDiaryListEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.calendar_diary_list_item, null);
            holder = new ViewHolder();
            holder.dotIconIv = (ImageView) convertView.findViewById(R.id.calendar_diary_item_dot_icon_iv);
            holder.diaryTitleTv = (TextView) convertView.findViewById(R.id.calendar_diary_item_title_tv);
            holder.diarySummaryTv = (TextView) convertView.findViewById(R.id.calendar_diary_item_content_tv);
            holder.diaryRemindIv = (ImageView) convertView.findViewById(R.id.calendar_diary_item_remind_icon_iv);
            holder.beltIconIv = (ImageView) convertView.findViewById(R.id.calendar_diary_item_belt_icon_iv);
            holder.deleteBtn = (Button) convertView.findViewById(R.id.calendar_diary_item_delete_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DiaryListEntity diaryListEntity = mDiaryListEntities.get(position);
        holder.diaryTitleTv.setText(diaryListEntity.DiaryTittle);
        // The literal text "null" counts as an empty id. A RestaurantId of "null" gets the gray
        // icons, while "r1" gets the red ones.
        if (!TextUtils.isEmpty(diaryListEntity.RestaurantId) && !diaryListEntity.RestaurantId.equals("null")) {
            holder.dotIconIv.setImageResource(R.mipmap.calendar_diary_item_dot_icon_red);
            holder.beltIconIv.setImageResource(R.mipmap.calendar_diary_item_belt_icon_red);
        } else {
            holder.dotIconIv.setImageResource(R.mipmap.calendar_diary_item_dot_icon_gray);
            holder.beltIconIv.setImageResource(R.mipmap.calendar_diary_item_belt_icon_gray);
        }
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift with
        // the reminder flag.
        if (diaryListEntity.HasRemind) {
            holder.diaryRemindIv.setVisibility(View.VISIBLE);
        } else {
            holder.diaryRemindIv.setVisibility(View.INVISIBLE);
        }
        // The summary is hidden when it is empty or the text "null". Otherwise it is made visible
        // again, because a recycled row may have hidden it.
        if (TextUtils.isEmpty(diaryListEntity.Summary) || diaryListEntity.Summary.equals("null")) {
            holder.diarySummaryTv.setVisibility(View.GONE);
        } else {
            holder.diarySummaryTv.setText(diaryListEntity.Summary);
            holder.diarySummaryTv.setVisibility(View.VISIBLE);
        }
        // A new click listener is set on every bind so that the captured entity and position
        // always match the row now shown.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDiaryItemLongClickListener != null) {
                    // Called only when a listener is set; the position is the adapter position at
                    // bind time.
                    mDiaryItemLongClickListener.onItemDeleteClickListener(diaryListEntity.DiaryId, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views, found once when the row is inflated.
     */
    class ViewHolder {
        private ImageView dotIconIv;
        private TextView diaryTitleTv;
        private TextView diarySummaryTv;
        private ImageView diaryRemindIv;
        private ImageView beltIconIv;
        private Button deleteBtn;
    }

    public void setOnItemEditClickListener(ItemEditClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemDeleteClickListener(ItemDeleteClickListener listener) {
        mDiaryItemLongClickListener = listener;
    }

    public interface ItemEditClickListener {
        void onItemEditClickListener(String diaryId);
    }

    /**
     * Receives the deleted entry's DiaryId and the position the row was bound at.
     */
    public interface ItemDeleteClickListener{
        void onItemDeleteClickListener(String diaryId, int position);
    }
}
