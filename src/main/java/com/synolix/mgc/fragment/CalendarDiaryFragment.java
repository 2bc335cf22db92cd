/*
 * Shows a month calendar pager above a list of the stored user's diary entries for one checked
 * day, and handles adding, opening and deleting entries. onCreate sets the checked date to today.
 * onViewCreated posts initViewPager, which sets up the pager, moves it to page 100 and fetches
 * every entry with getDiaryListData. Each successful fetch replaces mDiaryLists, refreshes the
 * pager and rebuilds the day list in setListView, which filters by mCheckedYear, mCheckedMonth and
 * mCheckedDay; setDateClickData changes those three from outside. Adding, opening and deleting go
 * through other activities whose RESULT_OK replies, matched by request codes 10018, 10028 and
 * 10024, trigger a refetch or a delete.
 */
package com.synolix.mgc.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.Diary.DiaryDeleteActivity;
import com.synolix.mgc.activity.Diary.DiaryDetailActivity;
import com.synolix.mgc.activity.Diary.NewDiaryActivity;
import com.synolix.mgc.adapter.CalendarDiaryListAdapter;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Diary.DiaryListEntity;
import com.synolix.mgc.invokeItem.DiaryDeleteInvokeItem;
import com.synolix.mgc.invokeItem.DiaryListInvokeItem;
import com.synolix.mgc.utils.DateUtils;
import com.synolix.mgc.utils.JudgeResponseCode;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;
import com.synolix.mgc.widget.CalendarView.adapter.CalendarViewPagerAdapter;
import com.synolix.mgc.widget.CalendarView.data.CalendarDate;
import com.synolix.mgc.widget.CalendarView.view.CalendarPageView;
import com.synolix.mgc.widget.LoadingView;
import com.synolix.mgc.widget.TouchViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarDiaryFragment extends Fragment implements CalendarDiaryListAdapter.ItemDeleteClickListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mDiaryLv;
    private ImageView mAddDiaryIv;

    private Context mContext;
    private TextView mDateTitieTv;
    private TouchViewPager mViewPager;
    private List<DiaryListEntity> mDiaryLists;
    private CalendarViewPagerAdapter mCalendarPagerAdapter;
    private CalendarDiaryListAdapter mDiaryListAdapter;

    /**
     * Argument key under which newInstance stores the choice-mode flag that onCreate reads back.
     */
    private static final String CHOICE_MODE_SINGLE = "choice_mode_single";
    /**
     * Passed unchanged to CalendarViewPagerAdapter; it stays false unless the arguments set it.
     */
    private boolean isChoiceModelSingle;

    /**
     * Day that the list is filtered to. These values are compared directly with the parts
     * DateUtils.getDateSplit returns, so both must number months the same way.
     */
    private int mCheckedYear, mCheckedMonth, mCheckedDay;
    /**
     * Id picked for deletion while the confirm activity is open; an empty value means none is
     * picked, and deleteDiary ignores it.
     */
    private String mDeleteDiaryId = "";
    /**
     * Positions recorded by touchListener on touch down and touch up to measure a drag.
     */
    private float mDownX = 0;
    private float mUpX = 0;
    private float mDownY = 0;
    private float mUpY = 0;
    private int mDeletePosition = -1;

    /**
     * Puts the choice-mode flag into the arguments so that onCreate can read it back, including
     * when the framework re-creates the fragment.
     */
    public static CalendarDiaryFragment newInstance(boolean choiceModeSingle) {

        Bundle args = new Bundle();
        args.putBoolean(CHOICE_MODE_SINGLE, choiceModeSingle);
        CalendarDiaryFragment fragment = new CalendarDiaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Toasts, intents and response handling in this class all use this Activity as their
        // Context.
        mContext = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isChoiceModelSingle = getArguments().getBoolean(CHOICE_MODE_SINGLE, false);
        }
        Calendar mToday = Calendar.getInstance();
        mCheckedYear = mToday.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; for example, January yields 0 +
        // 1 = 1.
        mCheckedMonth = mToday.get(Calendar.MONTH) + 1;
        mCheckedDay = mToday.get(Calendar.DATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar_diary, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDateTitieTv = (TextView) view.findViewById(R.id.tv_date);
        mViewPager = (TouchViewPager) view.findViewById(R.id.viewpager);
        mDiaryLv = (ListView) view.findViewById(R.id.calendar_fragment_diary_lv);
        mAddDiaryIv = (ImageView) view.findViewById(R.id.calendar_fragment_add_diary_iv);
        setListener();
        // initViewPager runs 100 ms later on the Handler's looper rather than now, so the pager
        // adapter, the page listener and the first diary fetch all wait until then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initViewPager();
            }
        }, 100);
    }

    /**
     * Keeps one page on each side of the current one alive. The first fetch starts only after the
     * adapter exists, because a successful fetch calls notifyDataSetChanged on it.
     */
    private void initViewPager() {
        mViewPager.setOffscreenPageLimit(1);
        mCalendarPagerAdapter = new CalendarViewPagerAdapter(mContext, isChoiceModelSingle);

        mViewPager.setAdapter(mCalendarPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int mYear = mCalendarPagerAdapter.getYearByPosition(position);
                int mMonth = mCalendarPagerAdapter.getMonthByPosition(position);
                // When getLanguage() returns true the title takes the year first; otherwise it
                // takes the month first, using the same string resource.
                if (PreferencesUtils.getLanguage()) {
                    mDateTitieTv.setText(getString(R.string.calendar_title, mYear, mMonth));
                } else {
                    mDateTitieTv.setText(getString(R.string.calendar_title, mMonth, mYear));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The page listener is registered before this jump, so it receives the change and sets the
        // title from page 100's year and month.
        mViewPager.setCurrentItem(100);
        mViewPager.setOnViewPagerTouchEventListener(touchListener);
        getDiaryListData();
    }

    private void setListener() {
        mAddDiaryIv.setOnClickListener(this);
        mDiaryLv.setOnItemClickListener(this);
    }

    /**
     * Created when the fragment object is constructed, so it posts to the looper of the thread
     * that constructed it.
     */
    private Handler handler = new Handler();

    /**
     * Fetches every diary entry for the stored user and shows a loading view until a reply or
     * failure arrives.
     */
    private void getDiaryListData() {
        LoadingView.show(mContext);
        String userId = PreferencesUtils.getUser().Id;
        DiaryListInvokeItem mDiaryListInvokeItem = new DiaryListInvokeItem(userId);
        MGCApplication.getGlobalEngine().invokeAsync(mDiaryListInvokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem item, boolean isCached) {
                final DiaryListInvokeItem.Result result = ((DiaryListInvokeItem) item).getOutPut();
                LoadingView.dismiss();
                // JudgeResponseCode sorts the reply into five outcomes; here only the normal and
                // token-expired outcomes do anything.
                new JudgeResponseCode(mContext, result.Code, result.Message).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successNormal() {
                        // Replaces the whole list, refreshes the pager so its day views can
                        // reflect the new entries, and then refilters the list for the checked
                        // day.
                        mDiaryLists = result.DiaryLists;
                        if (mDiaryLists.size() >= 0) {
                            mCalendarPagerAdapter.notifyDataSetChanged();//notify date views
                            setListView();
                        }
                    }

                    @Override
                    public void successTokenExpired() {
                        // Repeats the whole request, loading view included; this code sets no
                        // limit on how often it repeats.
                        getDiaryListData();
                    }

                    @Override
                    public void successComingSoon() {

                    }

                    @Override
                    public void successError() {

                    }

                    @Override
                    public void successTokenUnAuthorized() {

                    }
                });

            }

            @Override
            public void handleFailure(HttpInvokeItem invokeItem, boolean fromLocalCache) {
                // The loading view is dismissed on both paths, so it never stays up after a reply.
                LoadingView.dismiss();
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * On success it refetches the full list instead of removing the row locally, so the list and
     * the pager stay consistent with the server.
     */
    private void deleteDiary(String diaryId) {
        // An empty id means nothing was picked, so no request is sent.
        if (diaryId.isEmpty()) {
            return;
        }
        String userId = PreferencesUtils.getUser().Id;
        DiaryDeleteInvokeItem mDiaryDeleteInvokeItem = new DiaryDeleteInvokeItem(diaryId, userId);
        MGCApplication.getGlobalEngine().invokeAsync(mDiaryDeleteInvokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem item, boolean isCached) {
                DiaryDeleteInvokeItem.Result result = ((DiaryDeleteInvokeItem) item).getOutPut();
                new JudgeResponseCode(mContext, result.Code, result.Message).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successNormal() {
                        Toast.makeText(mContext, R.string.note_delete_success, Toast.LENGTH_SHORT).show();
                        getDiaryListData();
                    }

                    @Override
                    public void successTokenExpired() {
                        // Unlike getDiaryListData, a token-expired reply here is reported as a
                        // failed delete and is not retried.
                        Toast.makeText(mContext, R.string.note_delete_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void successComingSoon() {

                    }

                    @Override
                    public void successError() {
                        Toast.makeText(mContext, R.string.note_delete_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void successTokenUnAuthorized() {

                    }
                });
            }

            @Override
            public void handleFailure(HttpInvokeItem invokeItem, boolean fromLocalCache) {
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns early before the first successful fetch, while mDiaryLists is still null.
     */
    private void setListView() {
        if (mDiaryLists == null) {
            return;
        }
        List<DiaryListEntity> mDates = new ArrayList<>();
        for (DiaryListEntity mDiaryList : mDiaryLists) {
            // Takes the first 10 characters of DiaryDate, so every DiaryDate must be at least that
            // long. Shorter strings throw a StringIndexOutOfBoundsException.
            Integer[] split = DateUtils.getDateSplit(mDiaryList.DiaryDate.substring(0, 10));
            // An entry matches only when its year, month and day all equal the checked values; for
            // example, month 3 and day 5 match only while mCheckedMonth is 3 and mCheckedDay is 5.
            if (mCheckedYear == split[0] && mCheckedMonth == split[1] && mCheckedDay == split[2]) {//if have item in date
                mDates.add(mDiaryList);
            }
        }
        // A new adapter is built on every call, so the delete listener has to be set again on each
        // one.
        mDiaryListAdapter = new CalendarDiaryListAdapter(mContext, mDates);
        mDiaryLv.setAdapter(mDiaryListAdapter);
        mDiaryListAdapter.setOnItemDeleteClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.calendar_fragment_add_diary_iv:
                MobclickAgent.onEvent(mContext, "favorite_calendar_add");
                Intent intent = new Intent(mContext, NewDiaryActivity.class);
                Calendar mCalendar = Calendar.getInstance();
                // Builds the new entry's time from the checked day plus the current clock time,
                // with no zero padding: checked month 3, day 5 at 9:07:02 gives "year-3-5 9:7:2".
                intent.putExtra("create_time", mCheckedYear + "-" + mCheckedMonth
                        + "-" + mCheckedDay + " " + mCalendar.get(Calendar.HOUR_OF_DAY)
                        + ":" + mCalendar.get(Calendar.MINUTE) + ":" + mCalendar.get(Calendar.SECOND));
                intent.putExtra("fromCalendarDiary", true);
                startActivityForResult(intent, 10018);
                break;
            default:
                // Only the add button is registered with this click listener, so any other id
                // throws.
                throw new ApplicationException("UnKnow View Id : " + id);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DiaryListEntity item = (DiaryListEntity) ((CalendarDiaryListAdapter) parent.getAdapter()).getItem(position);
        Intent intent = new Intent(mContext, DiaryDetailActivity.class);
        // RestaurantId counts as set only when it is non-empty and is not the literal text "null".
        if (!StringUtils.isEmpty(item.RestaurantId) && !item.RestaurantId.equals("null")) {
            intent.putExtra("hasConnect", "restaurant");
        } else {
            intent.putExtra("hasConnect", "noRestaurant");
        }
        intent.putExtra("diaryId", item.DiaryId);
        // A RESULT_OK reply to 10028 triggers a refetch in onActivityResult.
        startActivityForResult(intent, 10028);
    }

    /**
     * Turns mostly vertical drags into month changes. If the horizontal travel is 200 or more,
     * this listener does nothing. Otherwise, a downward travel over 200 goes to the previous page
     * and an upward travel over 200 goes to the next. For example, down at (100, 500) and up at
     * (150, 800) gives dx 50 and dy 300, so the pager moves back one page.
     */
    TouchViewPager.OnViewPagerTouchEvent touchListener = new TouchViewPager.OnViewPagerTouchEvent() {
        @Override
        public void onTouchDown(float x, float y) {
            mDownX = x;
            mDownY = y;
        }

        @Override
        public void onTouchUp(float x, float y) {
            mUpX = x;
            mUpY = y;
            if (mUpX - mDownX <= -200 || mUpX - mDownX >= 200) {

            } else {
                if (mUpY - mDownY > 200) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                } else if (mUpY - mDownY < -200) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
            }
        }
    };

    /**
     * Remembers which entry to delete and asks for confirmation first; no request is sent until
     * onActivityResult sees clickSure set to true.
     */
    @Override
    public void onItemDeleteClickListener(String diaryId, int position) {
        mDeleteDiaryId = diaryId;
        mDeletePosition = position;
        Intent intentDiaryDelete = new Intent(mContext, DiaryDeleteActivity.class);
        startActivityForResult(intentDiaryDelete, 10024);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled; any other result code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10024:
                    //delete diary
                    if (data == null) {
                        // A missing Intent counts neither as a confirm nor as a cancel, so
                        // mDeleteDiaryId is left as it was.
                        return;
                    }
                    boolean mDeleteSure = data.getBooleanExtra("clickSure", false);
                    if (mDeleteSure) {
                        deleteDiary(mDeleteDiaryId);
                    } else {
                        // A false or absent clickSure cancels, and clearing the id makes a later
                        // deleteDiary call with it send nothing.
                        mDeleteDiaryId = "";
                    }
                    break;
                case 10028:
                    //update diary after edit
                    getDiaryListData();
                    break;
                case 10018:
                    //update diary after add diary
                    getDiaryListData();
                    break;
                default:
                    // Only the three request codes started by this class are expected; any other
                    // code throws.
                    throw new ApplicationException("UnKnow request code:" + requestCode);
            }
        }
    }

    public interface OnPageChangeListener {
        void onPageChange(int year, int month);
    }

    /**
     * Sets the checked day from the CalendarDate's solar fields, refreshes the other pager pages
     * and refilters the list. It needs the view already created, because it uses mViewPager and
     * mDiaryLv.
     */
    public void setDateClickData(CalendarDate date) {
        mCheckedYear = date.getSolar().solarYear;
        mCheckedMonth = date.getSolar().solarMonth;
        mCheckedDay = date.getSolar().solarDay;
        notifyCalendarChildViewChanged();
        setListView();
    }

    //update click day view notify
    private void notifyCalendarChildViewChanged() {
        // Every pager child must be a CalendarPageView whose tag is an Integer page position.
        // Children whose tag equals the current item are skipped; all the others are told to
        // refresh.
        int currentItem = mViewPager.getCurrentItem();
        int childCount = mViewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CalendarPageView view = (CalendarPageView) mViewPager.getChildAt(i);
            int viewTag = (int) view.getTag();
            if (viewTag != currentItem) {
                view.notifyAdapterChanged();
            }
        }
    }

    /**
     * Refetches the diary list; a successful fetch uses mCalendarPagerAdapter, which initViewPager
     * creates.
     */
    public void updateDiaryDate() {
        getDiaryListData();
    }

    /**
     * Returns the field itself, which is null until the first successful fetch.
     */
    public List<DiaryListEntity> getDiaryLists() {
        return mDiaryLists;
    }

    public int getCheckedYear() {
        return mCheckedYear;
    }

    public int getCheckedMonth() {
        return mCheckedMonth;
    }

    public int getCheckedDay() {
        return mCheckedDay;
    }
}
