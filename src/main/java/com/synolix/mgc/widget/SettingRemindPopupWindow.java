/*
 * Shows a full-screen popup for creating, editing or deleting a reminder made of a date, a time,
 * an optional two-hours-ahead flag and a remark. The constructor inflates the layout and wires the
 * listeners. It then configures the window and sets the time to now, which also creates the
 * DateAndTimeBean that every later setRemindTime call writes into. The date and time pickers
 * update mYear to mMunite and the bean on each change. The save button checks the chosen time
 * against the clock and hands the bean, the flag and the remark to SaveRemindListener. Cancel,
 * save and a long downward drag all close the popup through the hide animation.
 */
package com.synolix.mgc.widget;

import android.common.exception.ApplicationException;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.mgc.R;
import com.synolix.mgc.entity.Remind.RemindDetail;
import com.synolix.mgc.utils.KeyboardManager;
import com.synolix.mgc.widget.dateAndTimePickerWheelView.DateAndTimeBean;
import com.synolix.mgc.widget.dateAndTimePickerWheelView.DatePickerView;
import com.synolix.mgc.widget.dateAndTimePickerWheelView.TimePickerView;

import java.util.Calendar;

/**
 * 设置提醒Popup
 */
public class SettingRemindPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View mView;                                                 // PopupWindow内容布局

    private View mkeyboardChangeView;                                   // 键盘变化的View：为了解决Edittext抖动的问题，即当键盘弹出PopupWindow的布局就会被顶起
    private View mStretchView;                                          // 控制PopupWindow中内容面板高度View
    private TextView mCancelWarnTv;                                     // 取消PopupWindow提示语：例如，上拉放弃设置
    private LinearLayout mSettingPanelLl;                               // PopupWindow内容面板：包含时间设置面板和记录辅助面板
    private TextView mCancelTv;                                         // 不修改点击
    private TextView mSaveTv;                                           // 保存
    private TextView mDeleteTV;                                         // 删除
    private LinearLayout mContentLl;                                    // 时间和内容面板
    private TextView mTimeTv;                                           // 时间
    private ImageView mSwitchIv;                                        // 是否设置提前两小时提醒
    private LinearLayout mTimePickerLl;                                 // 时间选择器
    private DatePickerView mDatePickerView;                             // 年月日选择器
    private TimePickerView mTimePickerView;                             // 时分时间选择器
    private EditText mRemarksEt;                                        // 辅助内容输入

    private float mDownY;                                               // 上次触摸在Y轴上的位置
    private float mOldHeight;                                           // 拖动变化前View高度
    private float mNewHeight;                                           // 拖动变化后View高度
    private float mStretchHeight;                                       // 拖动是View的高度
    /**
     * Only controls whether the delete button is visible; setHasRemind changes it after
     * construction.
     */
    private boolean hasRemind = false;                                  // 是否已经设置提醒
    private boolean isInAdvanceRemind = false;                          // 是否设置提前两小时提醒
    private DateAndTimeBean mDateAndTimeBean;                           // 提醒时间Bean
    /**
     * Month here runs from 1 to 12, unlike Calendar.MONTH, so compareRemindTime subtracts one
     * again before building a Calendar.
     */
    private int mYear, mMonth, mDay, mHour, mMunite;                    // 提醒时间
    /**
     * Last formatted time text put into mTimeTv.
     */
    private String remindTime;


    public SettingRemindPopupWindow(Context context) {
        super(context);
        this.mContext = context;
        // Order matters: initView must find the views before setListener attaches to them.
        // initPopup runs initRemindTime, which creates mDateAndTimeBean before any time is
        // formatted.
        initView();
        setListener();
        initPopup();
    }

    /**
     * 设置是否含有提醒记录
     *
     * @param hasRemind 是否包含
     */
    public void setHasRemind(boolean hasRemind) {
        this.hasRemind = hasRemind;
        if (hasRemind) {
            mDeleteTV.setVisibility(View.VISIBLE);
        } else {
            mDeleteTV.setVisibility(View.GONE);
        }
    }

    /**
     * 设置提醒数据
     *
     * @param remindDetail 提醒数据
     */
    public void setRemindData(RemindDetail remindDetail) {
        if (remindDetail != null) {
            // Entries are read by position as year, month, day, hour and minute, so the array
            // needs at least five elements.
            Integer[] timeSplit = remindDetail.getTimeSplit();
            mYear = timeSplit[0];
            mMonth = timeSplit[1];
            mDay = timeSplit[2];
            mHour = timeSplit[3];
            mMunite = timeSplit[4];
            // Shows the loaded time without comparing it to now, so a past reminder can still be
            // displayed. The check happens on save.
            setRemindTime(false);
            isInAdvanceRemind = remindDetail.getBefore2h();
            setSwitchState(isInAdvanceRemind);
            mRemarksEt.setText(remindDetail.Remark);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.popup_setting_remind, null);
        mkeyboardChangeView = mView.findViewById(R.id.keyboard_change_view);
        mStretchView = mView.findViewById(R.id.popup_setting_remind_stretch_view);
        mSettingPanelLl = (LinearLayout) mView.findViewById(R.id.popup_setting_remind_panel_ll);
        mCancelWarnTv = (TextView) mView.findViewById(R.id.popup_setting_remind_cancel_warn_tv);
        mCancelTv = (TextView) mView.findViewById(R.id.popup_setting_remind_cancel_tv);
        mSaveTv = (TextView) mView.findViewById(R.id.popup_setting_remind_save_tv);
        mDeleteTV = (TextView) mView.findViewById(R.id.popup_setting_remind_delete_tv);
        mTimeTv = (TextView) mView.findViewById(R.id.popup_setting_remind_time_tv);
        mContentLl = (LinearLayout) mView.findViewById(R.id.popup_setting_remind_content_ll);
        mSwitchIv = (ImageView) mView.findViewById(R.id.popup_setting_remind_in_advance_switch_iv);
        mRemarksEt = (EditText) mView.findViewById(R.id.popup_setting_remind_remarks_et);
        mTimePickerLl = (LinearLayout) mView.findViewById(R.id.popup_setting_remind_time_picker_ll);
        mDatePickerView = (DatePickerView) mView.findViewById(R.id.popup_setting_remind_date_picker_view);
        mTimePickerView = (TimePickerView) mView.findViewById(R.id.popup_setting_remind_time_picker_view);

        // Runs from the constructor before setHasRemind can be called, so the field still holds
        // its initial false here.
        if (hasRemind) {
            mDeleteTV.setVisibility(View.VISIBLE);
        } else {
            mDeleteTV.setVisibility(View.GONE);
        }
    }

    /**
     * 设置控件点击事件：该类中的点击事件只需处理不读记录或者提交记录修改，刷新数据交给调用者
     */
    private void setListener() {
        mStretchView.setOnTouchListener(touchListener);
        mCancelTv.setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mDeleteTV.setOnClickListener(this);
        mTimeTv.setOnClickListener(this);
        mSwitchIv.setOnClickListener(this);

        mDatePickerView.setOnChangeListener(datePickerChangeListener);
        mTimePickerView.setOnChangeListener(timePickerChangeListener);
        // Reacts to layout changes caused by the soft keyboard, so the drag baseline heights can
        // be shifted.
        mkeyboardChangeView.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * 初始化PopupWindow
     */
    private void initPopup() {
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full screen with a transparent window background, so only what the inflated layout draws
        // is visible.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setTouchable(true);
        // Being focusable and using ADJUST_RESIZE lets the remark EditText take input. It also
        // makes the layout resize when the keyboard opens, which is what fires
        // layoutChangeListener.
        setFocusable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setAnimationStyle(R.style.setting_remind_popwindow_anim_style);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Creates the bean and fills it with the current moment before the switch icon is set.
        initRemindTime();
        setSwitchState(isInAdvanceRemind);

        // 加载动画
        Animation show = AnimationUtils.loadAnimation(mContext, R.anim.setting_remind_popup_panel_show);
        // Fill-after keeps the panel in the end state of the show animation.
        show.setFillAfter(true);
        mSettingPanelLl.startAnimation(show);
    }

    /**
     * 初始化提醒时间
     */
    private void initRemindTime() {
        mDateAndTimeBean = new DateAndTimeBean();
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added and January is stored as 1.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMunite = calendar.get(Calendar.MINUTE);
        setRemindTime(false);
    }

    /***
     * 设置提醒时间
     *
     * @param isCompare 是否需要比较提醒时间
     * @return true:需要修改：并且是一个合法时间
     * false:虽然需要修改，但是是一个错误时间
     */
    private boolean setRemindTime(boolean isCompare) {
        // The bean is updated before any check. It therefore always holds the latest picker
        // values, even when validation then fails and the text is left unchanged.
        mDateAndTimeBean.setYear(mYear);
        mDateAndTimeBean.setMonth(mMonth);
        mDateAndTimeBean.setDay(mDay);
        mDateAndTimeBean.setHour(mHour);
        mDateAndTimeBean.setMinute(mMunite);
        boolean isPass;
        // Only the future-time check runs here; the two-hour rule is applied on save.
        if (isCompare) {
            isPass = compareRemindTime(false);
            if (!isPass) {
                return false;
            }
        }

        // Each part is padded to two digits before formatting into the resource string, so hour 9
        // and minute 5 become 09 and 05.
        remindTime = mContext.getString(R.string.setting_remind_detail_time, setTimeAddZero(mYear),
                setTimeAddZero(mMonth), setTimeAddZero(mDay), setTimeAddZero(mHour), setTimeAddZero(mMunite));
        mTimeTv.setText(remindTime);
        return true;
    }

    /**
     * 设置开关图片
     *
     * @param isOpen true：设置开关开
     */
    private void setSwitchState(boolean isOpen) {
        if (isOpen) {
            mSwitchIv.setImageResource(R.mipmap.popup_setting_remind_switch_open);
        } else {
            mSwitchIv.setImageResource(R.mipmap.popup_setting_remind_switch_off);
        }
    }

    /***
     * 比较时间是否合理
     *
     * @param isRemindInAdvance 提醒时间是否需要在提前两小时提醒
     * @return true:合理
     * false:不合理
     */
    private boolean compareRemindTime(boolean isRemindInAdvance) {
        // Rejects a time at or before now and shows error1. When isRemindInAdvance is set, it also
        // rejects a time less than two hours ahead and shows error2. For example, with now at
        // 10:00 a chosen 11:30 passes the first test, but 09:30 is already past, so error2 is
        // shown and false is returned. The chosen Calendar keeps the seconds and milliseconds of
        // the current instant, since set replaces only year through minute.
        boolean isPass;
        Calendar calendar = Calendar.getInstance();
        long nowTime = calendar.getTimeInMillis();

        calendar = Calendar.getInstance();
        calendar.set(mDateAndTimeBean.getYear(), mDateAndTimeBean.getMonth() - 1, mDateAndTimeBean.getDay(),
                mDateAndTimeBean.getHour(), mDateAndTimeBean.getMinute());
        long settingTime = calendar.getTimeInMillis();

        if (isRemindInAdvance) {
            // Moves the same Calendar back two hours; settingTime was read before this, so it is
            // not affected.
            calendar.add(Calendar.HOUR_OF_DAY, -2);
            long advanceSettingTime = calendar.getTimeInMillis();
            isPass = nowTime >= settingTime;
            if (isPass) {
                Toast.makeText(mContext, mContext.getString(R.string.setting_remind_time_error1), Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
            isPass = nowTime >= advanceSettingTime;
            if (isPass) {
                Toast.makeText(mContext, mContext.getString(R.string.setting_remind_time_error2), Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
        }

        // Runs for both flag values. When the flag is set, the first check above has already
        // rejected a past time.
        isPass = nowTime >= settingTime;
        if (isPass) {
            Toast.makeText(mContext, mContext.getString(R.string.setting_remind_time_error1), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    /***
     * 关闭PopupWindow
     */
    private void dismissPopupWindow() {
        // 加载动画
        Animation dismiss = AnimationUtils.loadAnimation(mContext, R.anim.setting_remind_popup_panel_hidden);
        dismiss.setFillAfter(true);
        // Stops any animation still running on the panel before the hide animation starts.
        mSettingPanelLl.clearAnimation();
        mSettingPanelLl.startAnimation(dismiss);
        dismiss.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window is closed only when the hide animation ends, so the animation plays
                // before the window goes.
                SettingRemindPopupWindow.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 不修改点击
            case R.id.popup_setting_remind_cancel_tv:
                dismissPopupWindow();
                break;

            // 保存
            case R.id.popup_setting_remind_save_tv:
                // Saving applies the two-hour rule when the switch is on. A failing time shows a
                // toast and keeps the popup open.
                boolean isPass = compareRemindTime(isInAdvanceRemind);
                if (!isPass) {
                    return;
                }
                if (mDateAndTimeBean != null) {
                    // saveRemindListener is called without a null check, so setSaveRemindListener
                    // must be called before the user can save.
                    saveRemindListener.OnSaveListener(mDateAndTimeBean, isInAdvanceRemind, mRemarksEt.getText()
                            .toString());
                }
                dismissPopupWindow();
                break;

            // 删除
            case R.id.popup_setting_remind_delete_tv:
                // The popup stays open after delete. Closing it and refreshing are left to the
                // DeleteRemindListener, which must be set beforehand.
                deleteRemindListener.OnDeleteListener();
                break;

            // 设置时间
            case R.id.popup_setting_remind_time_tv:
                // 设置内容面板代替时间面板
                if (mContentLl.getVisibility() == View.VISIBLE) {
                    // The first tap hides the keyboard and swaps the content panel for the
                    // pickers. INVISIBLE keeps the panel's space in the layout.
                    KeyboardManager.hideKeyboard(mContext, v);
                    mContentLl.setVisibility(View.INVISIBLE);
                    mTimePickerLl.setVisibility(View.VISIBLE);
                } else {
                    // The second tap accepts the picked time only if it is after now. Otherwise a
                    // toast is shown and the pickers stay visible.
                    isPass = setRemindTime(true);
                    if (!isPass) {
                        return;
                    }
                    mContentLl.setVisibility(View.VISIBLE);
                    mTimePickerLl.setVisibility(View.INVISIBLE);
                }
                break;

            //提前2小时提醒开关
            case R.id.popup_setting_remind_in_advance_switch_iv:
                // Toggling only changes the flag and the icon; the time is checked against the
                // flag on save.
                isInAdvanceRemind = !isInAdvanceRemind;
                setSwitchState(isInAdvanceRemind);
                break;

            default:
                throw new ApplicationException("UnKnow View Id :" + mView.getId());
        }
    }

    /**
     * The stretch view's height follows the drag. DOWN records the start. MOVE grows the height by
     * each step's movement but never below the starting height. UP either closes the popup or
     * restores weight 1 so the layout sizes the view again.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStretchView.getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The warning text stays visible for the whole drag and is hidden again only
                    // if the drag springs back.
                    mCancelWarnTv.setVisibility(View.VISIBLE);
                    KeyboardManager.hideKeyboard(mContext, v);
                    mDownY = event.getRawY();
                    mOldHeight = mStretchView.getHeight();
                    mNewHeight = mStretchView.getHeight();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Only the change since the last event is added, because mDownY moves to the
                    // current position each time.
                    mStretchHeight = event.getRawY() - mDownY;
                    mDownY = event.getRawY();
                    mNewHeight = mNewHeight + mStretchHeight;
                    if (mNewHeight < mOldHeight) {
                        mNewHeight = mOldHeight;
                    }
                    // Weight 0 lets the explicit pixel height take effect instead of the weighted
                    // share.
                    params.weight = 0;
                    params.height = (int) mNewHeight;
                    mStretchView.setLayoutParams(params);
                    break;

                case MotionEvent.ACTION_UP:
                    float stretch = mNewHeight - mOldHeight;
                    // Example: a start height of 300 px dragged 250 px down gives a stretch of
                    // 250, which is over 200, so the popup closes. A 150 px drag springs back.
                    if (stretch > 200) {
                        dismissPopupWindow();
                    } else {
                        params.weight = 1;
                        mStretchView.setLayoutParams(params);
                        mCancelWarnTv.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
            // Returning true consumes the gesture, so MOVE and UP events keep arriving at this
            // listener.
            return true;
        }
    };


    /**
     * 年月日控件监听器
     */
    DatePickerView.OnChangeListener datePickerChangeListener = new DatePickerView.OnChangeListener() {

        @Override
        public void onChange(int year, int month, int day, int dayCount) {
            mYear = year;
            mMonth = month;
            mDay = day;
            // Each picker change refreshes the bean and the time text without validation. The
            // check happens when leaving the picker or when saving.
            setRemindTime(false);
        }
    };

    /**
     * 时分控件监听器
     */
    TimePickerView.OnChangeListener timePickerChangeListener = new TimePickerView.OnChangeListener() {

        @Override
        public void onChange(int hour, int minute) {
            mHour = hour;
            mMunite = minute;
            setRemindTime(false);
        }
    };

    /**
     * 保存提醒信息监听器
     */
    private SaveRemindListener saveRemindListener;

    public void setSaveRemindListener(SaveRemindListener callback) {
        this.saveRemindListener = callback;
    }

    public interface SaveRemindListener {
        /***
         * 获取提醒时间和辅助记录
         */
        public void OnSaveListener(DateAndTimeBean dateAndTimeBean, boolean isRemindInAdvance, String remind);
    }

    /**
     * 删除提醒信息监听器
     */
    private DeleteRemindListener deleteRemindListener;

    public void setDeleteRemindListener(DeleteRemindListener deleteRemindListener) {
        this.deleteRemindListener = deleteRemindListener;
    }

    public interface DeleteRemindListener {
        /***
         * 删除
         */
        public void OnDeleteListener();
    }


    /**
     * 输入键盘布局变化监听器
     */
    View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            int keyBoardHeight;
            // Layouts where either bottom is zero are skipped, such as the first layout, which has
            // no previous bottom.
            if (oldBottom != 0 && bottom != 0) {
                // A growth above 200 px is taken as the keyboard. The difference is added to both
                // drag heights so the close threshold is measured from the new size. For example,
                // bottom going from 1000 to 1400 adds 400 to mOldHeight and to mNewHeight.
                if (bottom - oldBottom > 200) {// 弹起键盘
                    keyBoardHeight = (bottom - oldBottom);
                    mOldHeight = mOldHeight + keyBoardHeight;
                    mNewHeight = mNewHeight + keyBoardHeight;
                }
            }
        }
    };

    /***
     * 设置时间加0：如3：09
     */
    private String setTimeAddZero(int time) {
        String result;
        // Pads one-digit values to two characters: 3 becomes 03, while 12 stays 12.
        if (time < 10) {
            result = "0" + Integer.toString(time);
        } else {
            result = Integer.toString(time);
        }
        return result;
    }

}
