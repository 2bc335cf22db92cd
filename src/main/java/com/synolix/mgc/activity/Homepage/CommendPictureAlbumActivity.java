/*
 * Shows a restaurant's picture album, grouped by date, as a list with pinned date headers.
 * onCreate registers the activity, reads the restaurant name and starts an asynchronous request
 * before it looks up the views; the list view is used only once the response arrives. A normal
 * response goes to setListView, which flattens the albums into alternating header and grid rows
 * and gathers every picture into one list. Tapping a picture opens CommendPictureDetailActivity
 * with that combined list and the picture's index in it.
 */
package com.synolix.mgc.activity.Homepage;

import android.app.Activity;
import android.common.UrlUtility;
import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.CommendPicture;
import com.synolix.mgc.entity.CommendPictureAlbum;
import com.synolix.mgc.invokeItem.CommendPictureAlbumInvokeItem;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.DateUtils;
import com.synolix.mgc.utils.JudgeResponseCode;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.widget.CommendPictureGridView;
import com.vallavo.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 美食相册
 */
public class CommendPictureAlbumActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Must match the number of distinct Item.type values (GROUP = 0, CHILD = 1), because
     * getItemViewType returns type directly and list views expect types in the range 0 to count -
     * 1.
     */
    private final int VIEW_TYPE_COUNT = 2;

    private PinnedSectionListView mSectionListView;

    /**
     * Flat row model built by setListView: each album adds a GROUP row and then a CHILD row, so
     * the rows are header, grid, header, grid.
     */
    private ArrayList<Item> items = null;

    private View mActionBar;

    private List<CommendPictureAlbum> mCommendPictureAlbums;

    /**
     * Every picture from every album, in album order; the "position" extra sent to the detail
     * screen indexes into this list.
     */
    private List<CommendPicture> mAllCommendPictures = new ArrayList<>();

    /**
     * Stays empty when the launching intent has no "restaurantName" extra, and is sent as-is in
     * the request.
     */
    private String mRestaurantName = "";

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commend_picture_album);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // initData starts the network request, so it runs before initView; setListView depends on
        // the response being handled after initView has assigned mSectionListView.
        initData();
        initView();
        initActionBar();
    }

    private void initData() {
        AppManagerUtils.getInstance().addActivity(this);
        mContext = this;
        Intent intent = getIntent();
        if (intent.hasExtra("restaurantName")) {
            mRestaurantName = intent.getStringExtra("restaurantName");
        }
        getPictureAlbum();
    }

    private void initView() {
        mSectionListView = (PinnedSectionListView) findViewById(R.id.pinned_section_list_view);
        mActionBar = findViewById(R.id.action_bar_commend_picture_album);
    }

    private void initActionBar() {
        mActionBar.setBackgroundColor(getResources().getColor(R.color.white));
        //设置Tittle
        TextView textTittle = (TextView) mActionBar.findViewById(R.id.action_bar_text_view_tittle);
        textTittle.setVisibility(View.VISIBLE);
        textTittle.setText(R.string.commend_picture_album_title);
        textTittle.setTextColor(getResources().getColor(R.color.filter_tittle_bg));
        //设置左侧按钮
        ImageView imageViewLeft = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_left);
        imageViewLeft.setImageDrawable(getResources().getDrawable(R.mipmap.commend_picture_album_left_back));
        imageViewLeft.setVisibility(View.VISIBLE);
        // The click listener is set on the enclosing relative layout, not the image, so the whole
        // left area is tappable.
        mActionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_relative_layout_left:
                finish();
                break;
            default:
                // Only the back area is registered with this listener, so any other id throws
                // rather than being ignored.
                throw new ApplicationException("UnKnown View Id :" + v.getId());
        }
    }

    private void setListView() {

        items = new ArrayList<Item>();

        // For two albums holding 3 and 5 pictures, items becomes [header, grid(3), header,
        // grid(5)] and mAllCommendPictures holds 8 pictures.
        for (int i = 0; i < mCommendPictureAlbums.size(); ++i) {
            CommendPictureAlbum commendPictureAlbum = mCommendPictureAlbums.get(i);
            List<CommendPicture> commendPictures = commendPictureAlbum.getCommendPictures();

            Item sectionItem = new Item();
            sectionItem.type = Item.GROUP;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(commendPictureAlbum.getDate());
            // The language preference chooses the date format: true gives the Chinese format,
            // otherwise the English one.
            boolean isChinese = PreferencesUtils.getLanguage();
            sectionItem.text = isChinese ? DateUtils.getCommendPictureChineseDate(calendar) : DateUtils.getCommendPictureEnglishDate(calendar);
            items.add(sectionItem);

            Item childItem = new Item();
            childItem.type = Item.CHILD;
            childItem.commendPictures = commendPictures;
            items.add(childItem);

            // Pictures are appended without clearing the list, so the index arithmetic in the grid
            // click handler holds only if the list is built once.
            mAllCommendPictures.addAll(commendPictures);

        }

        // The -1 resource is never inflated, because MyAdapter overrides getView, getCount and
        // getItem to read items directly.
        mSectionListView.setAdapter(new MyAdapter(this, -1));

    }

    /**
     * 获取活动相册
     */
    private void getPictureAlbum() {
        // Sends the user's Id when logged in and an empty string otherwise.
        CommendPictureAlbumInvokeItem invokeItem = new CommendPictureAlbumInvokeItem(mRestaurantName, PreferencesUtils.isLogin() ? PreferencesUtils.getUser().Id : "");

        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 3, true, new HttpEngineCallback() {

            @Override
            public void handleSuccess(HttpInvokeItem item, boolean fromCache) {
                CommendPictureAlbumInvokeItem.Result result = ((CommendPictureAlbumInvokeItem) item).getOutPut();
                (new JudgeResponseCode(mContext, result.Code, result.Message)).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successTokenExpired() {
                        // On an expired token the whole request is issued again through this same
                        // method.
                        getPictureAlbum();
                    }

                    @Override
                    public void successNormal() {
                        // Only a normal response stores the albums and builds the list; the
                        // coming-soon and unauthorized cases leave the screen empty.
                        mCommendPictureAlbums = result.commendPictureAlbums;
                        setListView();
                    }

                    @Override
                    public void successError() {
                        Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void successComingSoon() {

                    }

                    @Override
                    public void successTokenUnAuthorized() {

                    }
                });
            }

            @Override
            public void handleFailure(HttpInvokeItem item, boolean fromCache) {
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Serves both row kinds from items, and PinnedSectionListView keeps header rows pinned at the
     * top while scrolling.
     */
    private class MyAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter {

        private LayoutInflater inflater = null;

        public MyAdapter(Context context, int resource) {
            super(context, resource);
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Each call inflates a new row of the kind that getItemViewType reports, then fills it in.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            Item item = getItem(position);

            // Header rows show only the formatted date text set in setListView.
            if (viewType == Item.GROUP) {
                convertView = inflater.inflate(R.layout.commend_picture_album_section, null);
                TextView textView = (TextView) convertView.findViewById(R.id.text_view_section_name);
                convertView.setBackgroundColor(Color.WHITE);
                textView.setText(getItem(position).text);
            }

            // Grid rows turn the album's pictures into relative URLs for GridViewAdapter, in the
            // same order as they appear in mAllCommendPictures.
            if (viewType == Item.CHILD) {
                convertView = inflater.inflate(R.layout.commend_picture_album_item, null);
                CommendPictureGridView gridView = (CommendPictureGridView) convertView.findViewById(R.id.grid_view_picture);
                List<String> imageUrls = new ArrayList<>();
                for (CommendPicture commendPicture : item.commendPictures) {
                    imageUrls.add(commendPicture.getPictureUrl());
                }
                gridView.setAdapter(new GridViewAdapter(imageUrls));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        Intent intent = new Intent(mContext, CommendPictureDetailActivity.class);
                        //得到点击图片的位置
                        int childPos = 0;
                        // Adds the picture counts of all earlier grid rows to get this album's
                        // starting offset. With the rows above, tapping the third picture (pos 2)
                        // of the second grid row (position 3) gives childPos 3, so the extra
                        // becomes 3 + 2 = 5, the sixth picture overall.
                        for (int i = 0; i < position; ++i) {
                            Item temp = items.get(i);
                            if (temp.type == Item.CHILD) {
                                childPos += temp.commendPictures.size();
                            }
                        }
                        //重新生成一个相册，方便和其他页面跳转
                        CommendPictureAlbum commendPictureAlbum = new CommendPictureAlbum();
                        // The detail screen gets one album holding every picture, dated now, so it
                        // can page across album boundaries.
                        commendPictureAlbum.setCommendPictures(mAllCommendPictures);
                        commendPictureAlbum.setDate(new Date());
                        intent.putExtra("commendPictureAlbum",commendPictureAlbum);
                        intent.putExtra("restaurantName",mRestaurantName);
                        intent.putExtra("position", childPos + pos);
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        /**
         * View type 0 is Item.GROUP, so only date headers are pinned.
         */
        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 0;
        }

        /**
         * These overrides read items rather than ArrayAdapter's own empty storage, which would
         * otherwise report zero rows.
         */
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Item getItem(int position) {
            return items.get(position);
        }
    }


    /**
     * Adapter for the picture grid inside one album row, holding relative image URLs.
     */
    private class GridViewAdapter extends BaseAdapter {

        private List<String> mImageUrls;

        public GridViewAdapter(List<String> imageUrls){
            mImageUrls = imageUrls;
        }
        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return mImageUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reuses a recycled cell and its cached ImageView when one is given, and inflates only
            // when convertView is null.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.commend_picture_album_picture_grid_item,null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view_commend_picture);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //ImageView width == height
            int screenWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
            // Integer division sets a square size; for a 1080-pixel-wide screen, (1080 - 3) / 4 =
            // 269 pixels per side.
            int targetWidth = (screenWidth-3)/4;
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(targetWidth,targetWidth);
            viewHolder.imageView.setLayoutParams(params);

            // Stored URLs are relative and are joined with the configured image base URL before
            // loading.
            String url = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, mImageUrls.get(position));
            MGCApplication.getImageLoader().displayImage(url, viewHolder.imageView, MGCApplication.getImageLoaderOptions());

            return convertView;
        }

        class ViewHolder{
            ImageView imageView;
        }
    }
    /**
     * List Item
     */
    private class Item {
        /**
         * GROUP rows use only text, and CHILD rows use only commendPictures.
         */
        public int type;
        public static final int GROUP = 0;
        public static final int CHILD = 1;
        public String text;
        public List<CommendPicture> commendPictures;
    }
}
