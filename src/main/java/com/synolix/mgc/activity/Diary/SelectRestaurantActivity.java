/*
 * Lets the user pick a restaurant from the local database, either by searching names or by
 * browsing all of them, and returns the choice to the caller. initData reads an optional
 * "restaurantName" extra. setListView then either searches for that name or lists every
 * restaurant. Each load switches between the result list and a no-data view. Text changes, the
 * Enter key and a location broadcast all rerun searchRestaurant with the field's current text.
 * Tapping a row snapshots it, saves the image under the restaurant id and finishes with name,
 * address, coordinate and id extras. Pressing back with text typed returns that text as a name
 * only.
 */
package com.synolix.mgc.activity.Diary;

import android.common.exception.ApplicationException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.adapter.RestaurantListAdapter;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.DbService;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.Tag;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import obrevan.mgc.greendao.RestaurantList;

/**
* description: 选择餐厅
*/

public class SelectRestaurantActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener ,View.OnKeyListener ,TextWatcher {
    /**
     * Set to the activity in initData, before setListView builds the adapter and queries DbService
     * with it.
     */
    private Context mContext;
    /**
     * Created once in initReceiver and reused on every onResume. It is unregistered in onDestroy.
     */
    private LocationReceiver mLocationReceiver;
    /**
     * Starts empty. Both the all-restaurants load and searchRestaurant replace its data, and
     * onItemClick reads entries from it by index.
     */
    private RestaurantListAdapter mResultAdapter;
    /**
     * Shown instead of the list whenever a load returns no rows.
     */
    private LinearLayout mLinearLayoutNoDataView;

    private EditText mEditTextInputKey;
    private ImageView mImageViewDeleteAllKey;
    private ListView mListViewSearchResult;
    private RelativeLayout mActionBar;

    /**
     * Holds the optional "restaurantName" extra. It stays null when the extra is absent, which
     * makes setListView list all restaurants.
     */
    private String mCurrentName;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_restaurant);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // initData must run first because setListView reads mContext and mCurrentName. initView
        // must run before setClickListener, which needs the bound views.
        initData();
        initView();
        initActionBar();
        setClickListener();//设置点击事件监听
    }

    private void initData() {
        AppManagerUtils.getInstance().addActivity(this);
        mContext = this;

        Intent intent = getIntent();
        if (intent.hasExtra("restaurantName")){
            mCurrentName = intent.getStringExtra("restaurantName");
        }
    }

    private void initView(){
        mEditTextInputKey = (EditText) findViewById(R.id.edit_input_search_key);//搜索栏
        mImageViewDeleteAllKey = (ImageView) findViewById(R.id.image_view_delete);//删除icon
        mListViewSearchResult = (ListView) findViewById(R.id.list_view_search_result);//下方list
        mLinearLayoutNoDataView = (LinearLayout) findViewById(R.id.linear_layout_no_restaurants);

        // Hides the keyboard as soon as the views are bound.
        hintSoftInputFromWindow(mEditTextInputKey);//隐藏键盘

        setListView();

    }

    private void setListView(){
        mResultAdapter = new RestaurantListAdapter(mContext, new ArrayList<RestaurantListEntity>(), true);
        mResultAdapter.setWishAndEatenEnabled(false,false);

        mListViewSearchResult.setAdapter(mResultAdapter);//设置listview
        // setText runs before setClickListener adds the TextWatcher, so filling the field here
        // starts no second search. The check in setClickListener then shows the clear icon for the
        // preset name.
        if (!TextUtils.isEmpty(mCurrentName)){
            //有传入的餐厅名
            searchRestaurant(mCurrentName);
            mEditTextInputKey.setText(mCurrentName);
        }else{
            //全部餐厅
            setAllRestaurant();
        }
    }

    private void initActionBar(){
        mActionBar = (RelativeLayout) findViewById(R.id.select_restaurant_action_bar);
        mActionBar.setBackgroundColor(getResources().getColor(R.color.white));
        mActionBar.findViewById(R.id.linear_layout_left_back).setOnClickListener(this);
    }

    private void setClickListener(){
        // Covers text placed in the field by setListView, since the watcher only sees changes made
        // later.
        if (!TextUtils.isEmpty(mEditTextInputKey.getText())){
            mImageViewDeleteAllKey.setVisibility(View.VISIBLE);
        }

        mEditTextInputKey.addTextChangedListener(this); //输入文字改变监听
        mImageViewDeleteAllKey.setOnClickListener(this); //点击删除all输入panel
        mListViewSearchResult.setOnItemClickListener(this);//点击listview
        mEditTextInputKey.setOnKeyListener(this);//点击回车
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // After a 200 ms delay, an empty field just finishes with no result. Otherwise an
            // entity carrying only the typed name goes to setFinish, so address and coordinate are
            // null and no id extra is added.
            case R.id.linear_layout_left_back:
                hintSoftInputFromWindow(mEditTextInputKey);
                Handler handle1 = new Handler();
                handle1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(mEditTextInputKey.getText())){
                            SelectRestaurantActivity.this.finish();
                        }else {
                            RestaurantListEntity restaurantListEntity = new RestaurantListEntity();
                            restaurantListEntity.name = mEditTextInputKey.getText().toString();
                            setFinish(restaurantListEntity);
                        }
                    }
                }, 200);

                break;

            case R.id.image_view_delete:
                // setText("") fires onTextChanged with empty text, which reloads all restaurants
                // and hides the clear icon. The no-data view is then hidden by the next line in
                // every case.
                mResultAdapter.setData(new ArrayList<RestaurantListEntity>());
                mEditTextInputKey.setText("");
                mLinearLayoutNoDataView.setVisibility(View.GONE);
                break;
            default:
                throw new ApplicationException("UnKnow View Id:" + v.getId());
        }
    }

    private void setAllRestaurant(){
        // getInstance is called before the static DbService queries. Its return value is not used.
        DbService.getInstance(mContext);
        // Loads every city restaurant, converts them to RestaurantList rows and orders them with
        // sortByStarSearch.
        List<RestaurantList> list_restaurantList = ListUtils.sortByStarSearch(ListUtils.transAllCityRestaurantToListRestaurant(DbService.loadAllCityRestaurant()));


        // With no rows, only the visibility changes. The adapter keeps its previous data, hidden
        // behind the no-data view.
        if (list_restaurantList.size() > 0) {
            //有数据
            mLinearLayoutNoDataView.setVisibility(View.GONE);
            mListViewSearchResult.setVisibility(View.VISIBLE);
            mResultAdapter.setData(ListUtils.transListsToListEntities(list_restaurantList));
        } else {
            mListViewSearchResult.setVisibility(View.GONE);
            mLinearLayoutNoDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 搜索相关餐厅
     *
     * @param searchKey 搜索key
     */
    private void searchRestaurant(String searchKey) {

        List<RestaurantList> list_restaurantList;
        DbService.getInstance(mContext);
        // Same flow as setAllRestaurant, except the rows come from a name query on searchKey.
        list_restaurantList = ListUtils.sortByStarSearch(DbService.queryAllCityRestaurantByName(searchKey));

        List<String> listData = new ArrayList<String>();
        // A search with no match hides the list and leaves the earlier rows in the adapter.
        if (list_restaurantList.size() > 0) {
            //有数据
            mLinearLayoutNoDataView.setVisibility(View.GONE);
            mListViewSearchResult.setVisibility(View.VISIBLE);
            mResultAdapter.setData(ListUtils.transListsToListEntities(list_restaurantList));
            for(RestaurantList l_rest:list_restaurantList){
                listData.add(l_rest.getName());
            }
        } else {
            mListViewSearchResult.setVisibility(View.GONE);
            mLinearLayoutNoDataView.setVisibility(View.VISIBLE);
        }

    }
    /**
     * hide软键盘
     * @param view
     */
    public static void hintSoftInputFromWindow(View view) {
        InputMethodManager imm = (InputMethodManager) view
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies the row's snapshot area through its drawing cache before the activity finishes.
        View restaurantView = view.findViewById(R.id.linear_layout_shot_module);
        restaurantView.setDrawingCacheEnabled(true);
        restaurantView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(restaurantView.getDrawingCache());

        hintSoftInputFromWindow(mEditTextInputKey);

        // The row id is cast to int and used as an index into the adapter's data list.
        RestaurantListEntity data = (RestaurantListEntity) mResultAdapter.getData().get((int) id);
        Intent intent = new Intent();
        intent.putExtra("selectedName",data.name);
        intent.putExtra("selectedAddress",data.address);
        intent.putExtra("selectedCoordinate",data.coordinateAmap);
        // The id extra is added only when the entity has an id, as the upper-cased result of
        // toStringD().
        if (data.id != null) {
            intent.putExtra("selectedRestaurantId", data.id.toStringD().toUpperCase());
        }
        // The snapshot is named after the upper-cased restaurant id, so picking the same
        // restaurant again overwrites its file; the snapshot is saved only when an id exists.
        if (data.id != null) {
            intent.putExtra("bitmap",saveImage( data.id.toStringD().toUpperCase(),bitmap));
        }
        setResult(RESULT_OK, intent);
        bitmap.recycle();
        finish();
    }
     /*
	 * 创建文件夹，存放图片
	 */

    public static Uri saveImage(String name, Bitmap photo){
        // Images go into one folder under the external storage root. mkdir creates only that
        // single level.
        File path = new File(Environment.getExternalStorageDirectory(), "restaurant_screen_shot");
        if (!path.exists()) {
            path.mkdir();
        }
        // The file is named after the given name, so a name "X" becomes
        // restaurant_screen_shot/X.jpg.
        String fileName = name + ".jpg";
        File f = new File(path, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(f);
            // Writes the image as JPEG at quality 100 into the stream.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The Uri of the target file is returned in every case, including after a caught
        // exception.
        return Uri.fromFile(f);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on key-down, so one Enter press triggers one delayed search.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN) {
            hintSoftInputFromWindow(mEditTextInputKey);
            Handler handle = new Handler();
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //搜索餐厅
                    if (TextUtils.isEmpty(mEditTextInputKey.getText().toString())) {
                        Toast.makeText(mContext, R.string.search_input_hint, Toast.LENGTH_SHORT).show();
                    } else {
                        searchRestaurant(mEditTextInputKey.getText().toString());
                    }
                }
            }, 200);
        }
        // Returning false leaves the key event unconsumed, so the EditText keeps its default
        // handling.
        return false;
    }

    /**
     * 返回前拿到数据
     * @param data
     */
    private void setFinish(RestaurantListEntity data){
        // Sends the same extras as onItemClick, but with no bitmap extra.
        Intent intent = new Intent();
        intent.putExtra("selectedName",data.name);
        intent.putExtra("selectedAddress",data.address);
        intent.putExtra("selectedCoordinate",data.coordinateAmap);
        if (data.id != null) {
            intent.putExtra("selectedRestaurantId", data.id.toStringD().toUpperCase());
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // An empty field reloads all restaurants at once. Otherwise each change posts a search 200
        // ms later that reads the field when it runs. Typing "ab" quickly therefore queues two
        // searches, and both use "ab".
        if(s.length() == 0){
            mImageViewDeleteAllKey.setVisibility(View.GONE);
            setAllRestaurant();
        }else{
            mImageViewDeleteAllKey.setVisibility(View.VISIBLE);
            Handler mHandaler = new Handler();
            mHandaler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchRestaurant(mEditTextInputKey.getText().toString());
                }
            },200);
        }
    }

    /**
     * 位置更新后，搜索结果列表也需要更新
     */
    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reruns the search with whatever text the field holds when the broadcast arrives.
            searchRestaurant(mEditTextInputKey.getText().toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers on every resume, reusing the same receiver instance.
        initReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters before removing the activity from AppManagerUtils, which pairs with
        // addActivity in initData.
        unregisterReceiver(mLocationReceiver);
        AppManagerUtils.getInstance().remove(this);
    }


    /**
     * register广播，当位置更新的时候，进行data刷新
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only Tag.ACTION_LOCATION broadcasts reach LocationReceiver.
        intentFilter.addAction(Tag.ACTION_LOCATION);
        if (mLocationReceiver == null) {
            mLocationReceiver = new LocationReceiver();
        }
        registerReceiver(mLocationReceiver, intentFilter);
    }
}
