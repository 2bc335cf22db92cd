/*
 * Shows the signed-in user's diary list, loading it asynchronously and swapping between the list
 * and a no-data layout. A reload through getDiaryList runs when the view is created, after a new
 * diary is written, after a delete succeeds, when notification 1001 arrives, or when
 * updateDiaryDate is called. The adapter reports taps, long presses and share clicks back here: a
 * tap opens the detail screen, a long press asks for delete confirmation, and a share click opens
 * a share popup. mDiaryLists is the shared data behind the adapter and the index source for click
 * positions.
 */
package com.synolix.mgc.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.common.UrlUtility;
import android.common.Utils.NotificationCenter;
import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.Diary.DiaryDeleteActivity;
import com.synolix.mgc.activity.Diary.DiaryDetailActivity;
import com.synolix.mgc.activity.Diary.NewDiaryActivity;
import com.synolix.mgc.adapter.DiaryListAdapter;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ContentValueNormal;
import com.synolix.mgc.entity.Diary.DiaryListEntity;
import com.synolix.mgc.invokeItem.DiaryDeleteInvokeItem;
import com.synolix.mgc.invokeItem.DiaryListInvokeItem;
import com.synolix.mgc.utils.JudgeResponseCode;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;
import com.synolix.mgc.widget.LoadingView;
import com.synolix.mgc.widget.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DiaryFragment extends Fragment implements View.OnClickListener, DiaryListAdapter.ItemClickListener, DiaryListAdapter.DiaryItemLongClickListener, DiaryListAdapter.DiaryShareClickListener {

    private Context mContext;
    private View contentView;
    /**
     * Kept as one instance for the whole fragment life; reloads clear and refill it rather than
     * replacing it, and the same list is handed to each new adapter.
     */
    private List<DiaryListEntity> mDiaryLists = new ArrayList<DiaryListEntity>();
    private DiaryListAdapter mDiaryListAdapter;
    private ListView mListViewDiary;
    private Button mButtonWrite;
    /**
     * Index of the diary chosen by a long press and waiting for delete confirmation; -1 means
     * nothing is pending, which makes deleteDiary do nothing.
     */
    private int mLongCLickPosition = -1;
    private LinearLayout mLinearLayoutNoData;

    public DiaryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setListener() {
        mButtonWrite.setOnClickListener(this);
    }

    private void initView() {
        this.mListViewDiary = (ListView) contentView.findViewById(R.id.list_view_diary);
        this.mButtonWrite = (Button) contentView.findViewById(R.id.button_write);
        this.mLinearLayoutNoData = (LinearLayout) contentView.findViewById(R.id.linear_layout_no_data);
    }

    private void initData() {
        mContext = this.getActivity();
        getDiaryList();
    }

    private void getDiaryList() {
        LoadingView.show(mContext);
        // The request is keyed by the stored user's Id.
        final DiaryListInvokeItem invokeItem = new DiaryListInvokeItem(PreferencesUtils.getUser().Id);
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem,
                3, true, new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpInvokeItem item, boolean isCachedData) {
                        final DiaryListInvokeItem.Result result = ((DiaryListInvokeItem) item).getOutPut();
                        // JudgeResponseCode sorts the server code into exactly one of the five
                        // callbacks below, and each decides what happens to the loading indicator.
                        new JudgeResponseCode(mContext, result.Code, result.Message).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                mDiaryLists.clear();
                                mDiaryLists.addAll(result.DiaryLists);
                                // Zero diaries shows the no-data layout instead of an empty list;
                                // in that branch the indicator is dismissed here because
                                // setListView is not reached.
                                if (mDiaryLists.size() > 0) {
                                    mListViewDiary.setVisibility(ListView.VISIBLE);
                                    mLinearLayoutNoData.setVisibility(LinearLayout.GONE);
                                    setListView();
                                } else {
                                    LoadingView.dismiss();
                                    mListViewDiary.setVisibility(ListView.GONE);
                                    mLinearLayoutNoData.setVisibility(LinearLayout.VISIBLE);
                                }
                            }

                            @Override
                            public void successError() {
                                LoadingView.dismiss();
                            }

                            @Override
                            public void successTokenExpired() {
                                // Re-issues the same request without dismissing the indicator, so
                                // the new call's outcome is what finally dismisses it.
                                getDiaryList();
                            }

                            @Override
                            public void successComingSoon() {
                                LoadingView.dismiss();
                            }

                            @Override
                            public void successTokenUnAuthorized() {
                                LoadingView.dismiss();
                            }
                        });
                    }

                    @Override
                    public void handleFailure(HttpInvokeItem item, boolean isCachedData) {
                        Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                        LoadingView.dismiss();
                    }
                });
    }

    private void setListView() {
        // A new adapter is built on every successful reload rather than notifying the old one, so
        // the listeners must be attached again each time.
        mDiaryListAdapter = new DiaryListAdapter(mContext, mDiaryLists);
        mListViewDiary.setAdapter(mDiaryListAdapter);
        LoadingView.dismiss();
        mDiaryListAdapter.setOnItemClickListener(this);
        mDiaryListAdapter.setOnDiaryItemLongClickListener(this);
        mDiaryListAdapter.setOnDiaryShareClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_diary, container, false);
        // initData must run first because it sets mContext, which getDiaryList and its callbacks
        // use; the callbacks also touch views that initView assigns just afterwards.
        initData();
        initView();
        setListener();
        // The refresh observer is registered under notification id 1001 each time the view is
        // created, and removed when it is destroyed; any sender posting 1001 meanwhile triggers a
        // full reload of the list.
        NotificationCenter.getInstance().addObserver(1001, refreshDiaryObserver);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the registration in onCreateView, so a reload notification
        // never reaches views that have been torn down.
        NotificationCenter.getInstance().removeObserver(1001, refreshDiaryObserver);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_write:
                MobclickAgent.onEvent(mContext, "favorite_diary_new");
                Intent intent_new_diary = new Intent(mContext, NewDiaryActivity.class);
                // 10018 is the request code that onActivityResult answers with a full reload.
                startActivityForResult(intent_new_diary, 10018);
                break;
            default:
                // Only the write button is registered with this listener, so any other id is
                // treated as a programming error.
                throw new ApplicationException("UnKnow View Id :" + v.getId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both request codes, and the pending
        // long-press position is left as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10018:
                    getDiaryList();
                    break;
                case 10024:
                    if (data == null) {
                        return;
                    }
                    // A missing clickSure extra counts as "not confirmed" and clears the pending
                    // position.
                    if (data.getBooleanExtra("clickSure", false)) {
                        deleteDiary();
                    } else {
                        mLongCLickPosition = -1;
                    }
                    break;
                default:
                    // Only the two request codes started from this fragment are expected; anything
                    // else throws.
                    throw new ApplicationException("UnKnow request code:" + requestCode);
            }
        }
    }

    private void deleteDiary() {
        if (mLongCLickPosition < 0) {
            return;
        }
        // The position is read against mDiaryLists as it stands now, so it relies on the list not
        // having been reloaded between the long press and the confirmation.
        DiaryListEntity entity = mDiaryLists.get(mLongCLickPosition);
        DiaryDeleteInvokeItem invokeItem = new DiaryDeleteInvokeItem(entity.DiaryId, PreferencesUtils.getUser().Id);
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem,
                3, true, new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpInvokeItem item, boolean isCachedData) {
                        final DiaryDeleteInvokeItem.Result result = ((DiaryDeleteInvokeItem) item).getOutPut();
                        new JudgeResponseCode(mContext, result.Code, result.Message).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                Toast.makeText(mContext, R.string.note_delete_success, Toast.LENGTH_SHORT).show();
                                getDiaryList();
                            }

                            @Override
                            public void successError() {
                                Toast.makeText(mContext, R.string.note_delete_failed, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void successTokenExpired() {
                                // Retries with the same pending position; no loading indicator is
                                // shown for deletes.
                                deleteDiary();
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
                    public void handleFailure(HttpInvokeItem item, boolean isCachedData) {
                        Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onItemClickListener(int position) {
        Intent intent = new Intent(mContext, DiaryDetailActivity.class);
        DiaryListEntity entity = mDiaryLists.get(position);
        // A RestaurantId that is empty or the literal text "null" both count as having no linked
        // restaurant; the detail screen receives "noRestaurant" or "restaurant" under
        // "hasConnect", plus the diary id.
        if (TextUtils.isEmpty(entity.RestaurantId) || entity.RestaurantId.equals("null")) {
            intent.putExtra("hasConnect", "noRestaurant");
        } else {
            intent.putExtra("hasConnect", "restaurant");
        }
        intent.putExtra("diaryId", entity.DiaryId);
        startActivity(intent);
    }

    public void onPause() {
        super.onPause();
        // Page name must match the one passed to onPageStart in onResume so the analytics page
        // durations pair up.
        MobclickAgent.onPageEnd("FavoriteDiaryFragment");
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FavoriteDiaryFragment");
    }

    @Override
    public void onDiaryItemLongClickListener(int position) {
        mLongCLickPosition = position;
        Intent intent = new Intent(mContext, DiaryDeleteActivity.class);
        startActivityForResult(intent, 10024);
    }

    /**
     * Every notification reloads the whole list, whatever data it carries.
     */
    private Observer refreshDiaryObserver = new Observer() {
        public void update(Observable observable, Object data) {
            getDiaryList();
        }
    };

    /**
     * Public entry point for callers outside the fragment to force a reload.
     */
    public void updateDiaryDate() {
        getDiaryList();
    }

    @Override
    public void onDiaryShareClick(DiaryListEntity entity) {
        String firstText = getFirstText(entity);
        // With no text content the title falls back to the user's name plus a resource string; for
        // a diary whose only content is a picture, firstText becomes Name + note_share_title.
        firstText = TextUtils.isEmpty(firstText) ? (PreferencesUtils.getUser().Name + getString(R.string.note_share_title)) : firstText;
        String iconUrl = getFirstImage(entity);
        // The avatar replaces the icon only when the diary has no image and the user has an
        // AvatorId; otherwise iconUrl stays as found, which may be null when both are missing.
        iconUrl = (TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(PreferencesUtils.getUser().AvatorId)) ? StringUtils.getShareAvatar() : iconUrl;
        // The diary id is upper-cased before being passed to the popup.
        SharePopupWindow popupWindow = new SharePopupWindow(mContext, "\u7b14\u8bb0", entity.DiaryId.toUpperCase(), entity.DiaryTittle, entity.ShareUrl, firstText, iconUrl);
        // Anchored to the fragment's root view and shown at the bottom centre of the window with
        // no offset.
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // content type 2 is an image
    private String getFirstImage(DiaryListEntity entity) {
        // Null, not an empty string, is the "no image" result, and it is also returned for a null
        // or empty Content list.
        String iconUrl = null;
        if (entity.Content == null) {
            return iconUrl;
        }
        for (int i = 0; i < entity.Content.size(); i++) {
            ContentValueNormal value = entity.Content.get(i);
            if (value.contentType.value() == 2) {
                // The stored Value is joined onto the configured image base URL; only the first
                // image entry is used because of the break below.
                iconUrl = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, value.Value);
                break;
            }
        }
        return iconUrl;
    }

    // content type 1 is text
    private String getFirstText(DiaryListEntity entity) {
        // Returns the first text entry's Value; an empty string is returned when Content is null,
        // empty or has no text entry, which the share handler treats as "no text".
        if (entity.Content != null && entity.Content.size() > 0) {
            for (ContentValueNormal value : entity.Content) {
                if (value.contentType.value() == 1) {
                    return value.Value;
                }
            }
        }

        return "";
    }
}
