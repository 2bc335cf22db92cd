/*
 * Lets the user search for an address and hand one picked result back to the calling activity,
 * together with a snapshot image of its row. onCreate registers the activity with AppManagerUtils,
 * binds the views and a SearchLocationResultAdapter, and then attaches the listeners. Each text
 * change, and each Enter key press, passes the current text and the shared adapter to a new
 * InputTask. A tap on a row copies that row into a bitmap and stores it as a JPEG through
 * saveImage. The activity then finishes with RESULT_OK, carrying the file Uri and the chosen
 * AddressBean.
 */
package com.synolix.mgc.activity.Diary;

import android.common.exception.ApplicationException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.adapter.SearchLocationResultAdapter;
import com.synolix.mgc.entity.AddressBean;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.InputTask;
import com.synolix.mgc.utils.PreferencesUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 选择位置页
 */
public class SelectLocationActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener{
    /**
     * Set to the activity itself in initData. setListView, InputTask and the Toast all read it, so
     * it must be assigned before initView runs.
     */
    private Context mContext;
    private EditText mEditTextInputKey;
    private ImageView mImageViewDeleteAllKey;
    private ListView mListViewSearchResult;

    /**
     * Created in setListView and shared by every InputTask. onItemClick later reads the picked
     * AddressBean back out of its data list.
     */
    private SearchLocationResultAdapter mResultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_location);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // The order matters. initData sets mContext, which setListView needs for the adapter.
        // initView must find the views before setClickListener attaches listeners to them.
        initData();
        initView();
        initActionBar();
        setClickListener();
    }

    private void initData() {
        AppManagerUtils.getInstance().addActivity(this);
        mContext = this;
    }

    /**
     * 设置所有view监听事件
     */
    private void setClickListener(){
        // Shows the clear icon if the field already holds text, because the watcher added below
        // only reacts to later changes.
        if (!TextUtils.isEmpty(mEditTextInputKey.getText())){
            mImageViewDeleteAllKey.setVisibility(View.VISIBLE);
        }
        mEditTextInputKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the clear icon and starts no search. Otherwise each change
                // starts its own InputTask with the full text, so typing "ab" searches "a" and
                // then "ab".
                if (s.length() == 0){
                    mImageViewDeleteAllKey.setVisibility(View.GONE);
                }else{
                    mImageViewDeleteAllKey.setVisibility(View.VISIBLE);
                    InputTask inputTask = new InputTask(mContext, mResultAdapter);
                    inputTask.onSearch(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mListViewSearchResult.setOnItemClickListener(this);
        mImageViewDeleteAllKey.setOnClickListener(this);
        mEditTextInputKey.setOnKeyListener(this);
    }

    /**
     * init所有view
     */
    private void initView(){
        mEditTextInputKey = (EditText) findViewById(R.id.edit_input_search_key);
        mImageViewDeleteAllKey = (ImageView) findViewById(R.id.image_view_delete);
        mListViewSearchResult = (ListView) findViewById(R.id.list_view_select_location_result);

        setListView();
    }

    /**
     * 设置搜索结果list
     */
    private void setListView(){
        mResultAdapter = new SearchLocationResultAdapter(mContext);
        mListViewSearchResult.setAdapter(mResultAdapter);
    }

    /**
     * 标题View初始化
     */
    private void initActionBar(){
        LinearLayout actionBar =  (LinearLayout) findViewById(R.id.action_bar_select_location);
        actionBar.setBackgroundColor(getResources().getColor(R.color.white));
        ImageView mImageViewLeft = (ImageView) actionBar.findViewById(R.id.action_bar_image_view_left);
        mImageViewLeft.setImageResource(R.mipmap.diary_detail_back_normal); //返回键

        mImageViewLeft.setVisibility(View.VISIBLE);
        actionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(this);
        TextView titleTextView = (TextView) actionBar.findViewById(R.id.action_bar_text_view_tittle);
        titleTextView.setText(R.string.new_note_search_address);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setVisibility(View.VISIBLE);

        // The smaller title size applies only when PreferencesUtils.getLanguage() returns false.
        if(!PreferencesUtils.getLanguage()){
            titleTextView.setTextSize(16.0f);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Hides the keyboard first and finishes 200 ms later on the main thread. No result is
            // set, so the caller receives RESULT_CANCELED.
            case R.id.action_bar_relative_layout_left:
                hintSoftInputFromWindow(mEditTextInputKey);
                Handler handle = new Handler();
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SelectLocationActivity.this.finish();
                    }
                }, 200);
                break;
            case R.id.image_view_delete:
                // setText("") fires onTextChanged with an empty string, which hides the clear icon
                // without starting a new search.
                mResultAdapter.setData(new ArrayList<AddressBean>());
                mEditTextInputKey.setText("");
                break;
            default:
                // Only the back area and the clear icon register this listener. Any other id
                // throws ApplicationException.
                throw new ApplicationException("UnKnow View Id:" + view.getId());
        }
    }

    /**
     * hide软键盘
     * @param view
     */
    public static void hintSoftInputFromWindow(View view) {
        InputMethodManager imm = (InputMethodManager) view
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when an input method is active. Because it uses the view's
        // application window token, any view in the window can be passed.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Reacts only on key-down, so one Enter press searches once rather than on both down and
        // up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN){

            hintSoftInputFromWindow(mEditTextInputKey);
            Handler handle = new Handler();
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //搜索地址
                    if (TextUtils.isEmpty(mEditTextInputKey.getText().toString())){
                        Toast.makeText(mContext,R.string.search_input_hint,Toast.LENGTH_SHORT).show();
                    } else {
                        InputTask inputTask = new InputTask(mContext, mResultAdapter);
                        inputTask.onSearch(mEditTextInputKey.getText().toString());
                    }
                }
            }, 200);
        }
        // Returning false leaves the event unconsumed, so the EditText still applies its default
        // key handling.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is cast to int and used directly as an index into the adapter's data list.
        AddressBean searchResult = (AddressBean) mResultAdapter.getData().get((int) id);

        View restaurantView = view.findViewById(R.id.linear_layout_address_module);
        // Builds the drawing cache of the row's address block, so its current appearance can be
        // copied into a new bitmap.
        restaurantView.setDrawingCacheEnabled(true);
        restaurantView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(restaurantView.getDrawingCache());

        Intent intent = new Intent();
        // The extra holds whatever saveImage returns. The AddressBean goes in as a second extra.
        intent.putExtra("bitmap",saveImage(searchResult ,bitmap));
        intent.putExtra("searchResult",searchResult);
        setResult(RESULT_OK, intent);
        // The bitmap is freed once saveImage has written it. Only the file Uri travels in the
        // intent.
        bitmap.recycle();
        finish();
    }
    /*
	 * 创建文件夹，存放图片
	 */

    public static Uri saveImage(AddressBean addressBean, Bitmap photo){
        // Images go into one folder under the external storage root. mkdir creates just that
        // single level.
        File path = new File(Environment.getExternalStorageDirectory(), "address_screen_shot");
        if (!path.exists()) {
            path.mkdir();
        }
        // The name is built from title, longitude and latitude. For example, title "Cafe" at
        // 121.5, 31.2 gives "Cafe_121.5_31.2.jpg", and the same place overwrites its earlier file.
        String fileName = addressBean.getTitle() + "_" + addressBean.getLongitude() + "_" + addressBean.getLatitude() + ".jpg";
        File f = new File(path, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(f);
            boolean written = photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            if (!written) {
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The Uri is returned only when the JPEG was written; on failure null is returned.
        return Uri.fromFile(f);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in initData.
        AppManagerUtils.getInstance().remove(this);
    }
}
