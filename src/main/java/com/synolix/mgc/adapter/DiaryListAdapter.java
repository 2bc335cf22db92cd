/*
 * Binds a list of diary entries to list rows, one row per entry, and reuses row views through a
 * ViewHolder stored in each view's tag. For each row, getView parses the entry's date into day,
 * year.month, zero-padded time and weekday. It then shows the entry's first image if there is one,
 * picks an address from the content items or the entry's own field, and wires taps to the
 * listeners registered through the three setters. Those listeners are read only when a tap
 * happens, so they can be set before or after rows are built. setData swaps the backing list and
 * triggers a redraw.
 */
package com.synolix.mgc.adapter;

import android.common.UrlUtility;
import android.common.json.JsonUtility;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ContentValueNormal;
import com.synolix.mgc.entity.Diary.DiaryListEntity;
import com.synolix.mgc.utils.CommonUtil;
import com.synolix.mgc.utils.DateUtils;
import com.synolix.mgc.utils.PreferencesUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DiaryListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is held as given, so the list view only reflects changes to it after
     * notifyDataSetChanged runs, for example through setData.
     */
    private List<DiaryListEntity> mDiaryListEntities;
    private ItemClickListener mItemClickListener;
    private DiaryItemLongClickListener mDiaryItemLongClickListener;
    private DiaryShareClickListener mDiaryShareClickListener;
    public DiaryListAdapter(Context context, List<DiaryListEntity> diaryListEntities){
        this.mContext = context;
        this.mDiaryListEntities = diaryListEntities;
    }

    /**
     * Replacing the list and notifying in one step keeps getCount and getView consistent with what
     * the list view asks for next.
     */
    public void setData(List<DiaryListEntity> diaryListEntities){
        this.mDiaryListEntities = diaryListEntities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDiaryListEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return mDiaryListEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across setData calls or reordering.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its children looked up only when no recycled view is offered, and
        // the holder saves those lookups for later reuse.
        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.diary_list_item,null);
            holder = new ViewHolder();
            holder.mTextViewDay = (TextView) view.findViewById(R.id.text_view_day);
            holder.mTextViewDate = (TextView) view.findViewById(R.id.text_view_date);
            holder.mTextViewWeekDay = (TextView) view.findViewById(R.id.text_view_week_day);
            holder.mTextViewTittle = (TextView) view.findViewById(R.id.text_view_diary_tittle);
            holder.mTextViewShare = (TextView) view.findViewById(R.id.text_view_share);
            holder.mTextViewTime = (TextView) view.findViewById(R.id.text_view_diary_time);
            holder.mTextViewAddress = (TextView) view.findViewById(R.id.text_view_diary_address);
            holder.mLineUnnesce = view.findViewById(R.id.line_unnec);
            holder.mLinearLayoutImageParent = (LinearLayout) view.findViewById(R.id.linear_layout_diary_image_parent);
            holder.mHorizontalScrollViewImage = (HorizontalScrollView) view.findViewById(R.id.scroll_view_diary_image);
            holder.mImageViewDiaryImage = (ImageView) view.findViewById(R.id.image_view_diary_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The entity is final so the share click handler below can capture it.
        final DiaryListEntity diaryListEntity = mDiaryListEntities.get(position);
        holder.mTextViewTittle.setText(diaryListEntity.DiaryTittle);
        try {
            // If parsing throws, only the stack trace is printed, and a recycled row keeps the
            // date, time and weekday texts of the entry it showed before.
            Date date = DateUtils.getRemindDateFormat(diaryListEntity.DiaryDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.MONTH counts from 0, so a raw value of 2 is shown as 3.
            holder.mTextViewDate.setText(calendar.get(Calendar.YEAR) + "." +  (calendar.get(Calendar.MONTH) + 1));
            holder.mTextViewDay.setText(calendar.get(Calendar.DAY_OF_MONTH) +"");
            // Hours and minutes are padded to two digits, so hour 9 and minute 7 give "09:07".
            String hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
            if (hour.length() < 2){
                hour = "0" + hour;
            }
            String minute = calendar.get(Calendar.MINUTE) + "";
            if (minute.length() < 2){
                minute = "0" + minute;
            }
            holder.mTextViewTime.setText(hour + ":" + minute);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives an
            // index from 0 to 6, with Sunday at 0, and each weekday array needs seven entries.
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            // The boolean from the preferences picks which of the two weekday arrays labels the
            // row.
            if (PreferencesUtils.getLanguage()){
                holder.mTextViewWeekDay.setText(DateUtils.WEEKDAY_CN[weekDay]);
            }else {
                holder.mTextViewWeekDay.setText(DateUtils.WEEKDAY_EN[weekDay]);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only the first image of the entry is shown, and rows without images hide the image view
        // entirely.
        if (diaryListEntity.Images != null && diaryListEntity.Images.size() > 0){
            holder.mImageViewDiaryImage.setVisibility(View.VISIBLE);
            // The placeholder is set before loading so that a recycled row does not show the
            // previous entry's picture while the new one loads.
            holder.mImageViewDiaryImage.setImageResource(R.mipmap.default_image_big);
            // Handlers are rebuilt on every bind because each captures this call's position, and a
            // reused view would otherwise report the old row's position.
            holder.mImageViewDiaryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClickListener(position);
                    }
                }
            });
            holder.mImageViewDiaryImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mDiaryItemLongClickListener != null){
                        mDiaryItemLongClickListener.onDiaryItemLongClickListener(position);
                    }
                    // The long press is consumed only when a listener handles it.
                    return mDiaryItemLongClickListener != null;
                }
            });
            String currentImagePath = diaryListEntity.Images.get(0);
            // The image address is the configured image base joined with the entry's stored path.
            String imageUri = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, currentImagePath);
            MGCApplication.getImageLoader().displayImage(imageUri, holder.mImageViewDiaryImage, MGCApplication.getImageLoaderOptions());
        } else {
            holder.mImageViewDiaryImage.setVisibility(View.GONE);
        }
        // The address is cleared first so a recycled row never keeps a stale address when neither
        // source below supplies one.
        holder.mTextViewAddress.setText("");
        // When content exists, the entry's Address is set first and then overridden by the first
        // content item of type 7. An entry with Address "X" and a type-7 item whose AddressName is
        // "Y" shows "Y", and a type-7 item without AddressName blanks the text, since optString
        // yields an empty string.
        if (diaryListEntity.Content != null && diaryListEntity.Content.size() > 0){
            if (!TextUtils.isEmpty(diaryListEntity.Address)) {
                holder.mTextViewAddress.setText(diaryListEntity.Address);
            }
            for (ContentValueNormal contentValue : diaryListEntity.Content) {
                // content type 7 carries the address as JSON
                if (contentValue.contentType.value() == 7){
                    JSONObject jsonObject = JsonUtility.parseJsonObject(contentValue.Value);
                    holder.mTextViewAddress.setText(jsonObject.optString("AddressName"));
                    // Only the first address item counts; later ones are ignored.
                    break;
                }
            }
        } else if (!TextUtils.isEmpty(diaryListEntity.Address)){
            holder.mTextViewAddress.setText(diaryListEntity.Address);
        }

        // Share hands the whole entity to the listener rather than a position.
        holder.mTextViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (diaryListEntity != null && mDiaryShareClickListener != null){
                    mDiaryShareClickListener.onDiaryShareClick(diaryListEntity);
                }
            }
        });
        // Tapping anywhere on the row reports the same position as tapping its image.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClickListener(position);
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mDiaryItemLongClickListener != null){
                    mDiaryItemLongClickListener.onDiaryItemLongClickListener(position);
                }
                // As with the image, the long press is consumed only when a listener is
                // registered.
                return mDiaryItemLongClickListener != null;
            }
        });
        // The divider is hidden on the last row only; INVISIBLE keeps its space, so all rows keep
        // the same height. With five entries, position 4 hides it.
        if (position == mDiaryListEntities.size() - 1){
            holder.mLineUnnesce.setVisibility(View.INVISIBLE);
        } else {
            holder.mLineUnnesce.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Fills the given layout with alternating image and spacer views, one pair per picture, each
     * image sized 66 by 64 dp and each spacer 6 dp wide and white, then starts loading every
     * picture into its image. All taps report the single row position passed in.
     */
    private void addImageView(LinearLayout linearLayout, List<String> pictureList, final int position){
        // Clearing first stops repeated calls on the same layout from stacking duplicate pairs.
        linearLayout.removeAllViews();
        for (int index = 0; index < pictureList.size(); index++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(mContext, 66), CommonUtil.dip2px(mContext, 64));
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.mipmap.default_image_big);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null){
                        mItemClickListener.onItemClickListener(position);
                    }
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mDiaryItemLongClickListener != null){
                        mDiaryItemLongClickListener.onDiaryItemLongClickListener(position);
                    }
                    // Returning false leaves the long press unconsumed, unlike the row and
                    // single-image handlers in getView.
                    return false;
                }
            });

            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(CommonUtil.dip2px(mContext,6), ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            textView.setLayoutParams(textViewParams);
            // The image is added before its spacer, which places picture i at child index 2i.
            linearLayout.addView(imageView);
            linearLayout.addView(textView);
        }
        for (int index = 0; index < pictureList.size(); index++){
            String currentImagePath = pictureList.get(index);
            String imageUri = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, currentImagePath);
            // Reads back the image views by that 2i index, so three pictures give six children
            // with images at 0, 2 and 4.
            MGCApplication.getImageLoader().displayImage(imageUri, (ImageView) linearLayout.getChildAt(index * 2), MGCApplication.getImageLoaderOptions());
        }
    }

    /**
     * Passing null turns item clicks off, because every handler checks for null before calling.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.mItemClickListener = itemClickListener;
    }

    public void setOnDiaryItemLongClickListener(DiaryItemLongClickListener diaryItemLongClickListener){
        this.mDiaryItemLongClickListener = diaryItemLongClickListener;
    }

    public void setOnDiaryShareClickListener(DiaryShareClickListener diaryShareClickListener){
        this.mDiaryShareClickListener = diaryShareClickListener;
    }

    /**
     * Receives the adapter position of the tapped row or image.
     */
    public interface ItemClickListener {
        void onItemClickListener(int position);
    }

    /**
     * Receives the adapter position of the long-pressed row or image.
     */
    public interface DiaryItemLongClickListener {
        void onDiaryItemLongClickListener(int position);
    }

    /**
     * Receives the entry bound to the row whose share text was tapped.
     */
    public interface DiaryShareClickListener {
        void onDiaryShareClick(DiaryListEntity diaryListEntity);
    }

    /**
     * Holds one row's child views, looked up once when the row is inflated and reused on every
     * later bind of that view.
     */
    static class ViewHolder{
        private TextView mTextViewDay;
        private TextView mTextViewDate;
        private TextView mTextViewWeekDay;
        private TextView mTextViewTittle;
        private TextView mTextViewRestaurant;
        private TextView mTextViewShare;
        private TextView mTextViewTime;
        private TextView mTextViewAddress;
        private View mLineUnnesce;
        private LinearLayout mLinearLayoutImageParent;
        private HorizontalScrollView mHorizontalScrollViewImage;
        private ImageView mImageViewDiaryImage;
    }
}
