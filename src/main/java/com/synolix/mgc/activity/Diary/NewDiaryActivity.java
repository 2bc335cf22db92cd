/*
 * Screen for writing a new diary entry or editing an existing one: a title field plus a rich-text
 * body that mixes text lines with inserted images, which can be uploaded photos or restaurant and
 * address screenshots. onCreate runs initData, which copies intent extras into fields, then
 * initView and initActionBar; the first window-focus callback rebuilds the body from the passed
 * content. Side screens start through startActivityForResult, and onActivityResult sends each
 * result back into the editor; photos go through preview, then upload, then insertion. On submit,
 * setDairyData turns the editor's content list into typed items in mAddDiary, addDiary or
 * updateDiary posts it, and on success setRemind schedules or cancels the reminder alarm before
 * the activity finishes. Reminder state in remindDetail and mIsSaveRemind is shared by the popup
 * listeners, the option bar and the payload.
 */
package com.synolix.mgc.activity.Diary;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.common.Guid;
import android.common.PhotoUtility;
import android.common.Utils.NotificationCenter;
import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.activity.Homepage.RestaurantDetailActivity;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ContentValueNormal;
import com.synolix.mgc.entity.ContentType;
import com.synolix.mgc.entity.Diary.AddDiary;
import com.synolix.mgc.entity.Diary.DiaryDetail;
import com.synolix.mgc.entity.Remind.AddRemind;
import com.synolix.mgc.entity.Remind.RemindDetail;
import com.synolix.mgc.invokeItem.DiaryAddInvokeItem;
import com.synolix.mgc.invokeItem.DiaryUpdateInvokeItem;
import com.synolix.mgc.receiver.RemindReceiver;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.Blur;
import com.synolix.mgc.utils.DateUtils;
import com.synolix.mgc.utils.FileUtils;
import com.synolix.mgc.utils.ImageUtils;
import com.synolix.mgc.utils.JudgeResponseCode;
import com.synolix.mgc.utils.KeyboardManager;
import com.synolix.mgc.utils.LocationService;
import com.synolix.mgc.utils.NetWorkState;
import com.synolix.mgc.utils.OSSUploadService;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;
import com.synolix.mgc.widget.CustomDialog;
import com.synolix.mgc.widget.DiaryEditRichText;
import com.synolix.mgc.widget.LoadingView;
import com.synolix.mgc.widget.SettingRemindPopupWindow;
import com.synolix.mgc.widget.dateAndTimePickerWheelView.DateAndTimeBean;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for view clicks, image-span clicks in the editor, the picture-source
 * dialog choice and the upload success and failure callbacks.
 */
public class NewDiaryActivity extends BaseActivity implements View.OnClickListener, DiaryEditRichText.OnImageClickListener, CustomDialog.DialogItemClickListener,
        OSSUploadService.OssSuccessListener, OSSUploadService.OssFailureListener {
    /**
     * Marker text for image spans: judgeClickedString strips ".jpg" followed by this tag from
     * clicked span text, and setDairyData looks only for media items when the editor text contains
     * it.
     */
    public static final String mBitmapTag = "\u2606";
    /**
     * Same values that saveRemindListener writes into Before2h: "1" turns the two-hours-early
     * alarm on and "0" turns it off.
     */
    public static final String REMIND_BEFORE_TWO_HOURS = "1";
    public static final String REMIND_BEFORE_TWO_HOURS_CANCEL = "0";
    /**
     * These tags are set on the two edit texts; the focus listener copies the focused view's tag
     * into mCurrentFocusTag, and setOptionBarStatus compares against the title tag.
     */
    public static final String EDIT_TEXT_TITLE_TAG = "TITLE";
    public static final String EDIT_TEXT_CONTENT_TAG = "CONTENT";
    private final int TEXT = 0x0001;
    private final int IMAGE = 0x0002;
    private final int RESTAURANT = 0x0003;
    private final int ADDRESS = 0x0007;
    private Context mContext;
    private DiaryEditRichText mEditTextContent;
    private EditText mEditTextDiaryTitle;
    private ImageView mImageViewAddPicture, mImageViewAddRestaurant, mImageViewAddRemind, mImageViewAddAddress;
    private ImageView mImageViewControlKeyboard;
    private LocationService mMapIntentService;
    private OSSUploadService mOssUploadService;
    private String mCurrentRestaurantId;
    private String mFirstRestaurantName;
    private String mCreateTime;
    /**
     * Maps restaurant id to display name. It is filled from the intent, from a loaded diary and
     * from restaurant picks; setDairyData looks up ids found in the content here to fill
     * RestaurantName.
     */
    private HashMap<String, String> selectedRestaurantNameList = new HashMap<>();
    private String mCurrentDiaryTitle;
    private String mRestaurantUriString;
    /**
     * True from initData until the first onWindowFocusChanged, so the body is rebuilt only once
     * and later focus changes don't wipe the user's edits.
     */
    private boolean isNeedPrintView;
    /**
     * Starts as the display width and is replaced by the editor's measured width after its first
     * layout; every image insert scales to this value.
     */
    private int mImgViewWidth;
    private LinearLayout mLinearLayoutOptionBar;
    /**
     * Each entry is one body item: an entry containing both "/" and ".jpg" is rebuilt as an image,
     * and any other entry as a text line.
     */
    private List<String> mDiaryDetailContent;
    /**
     * Static, so the value lives beyond one instance. It is also saved in onSaveInstanceState and
     * restored in onCreate, which keeps the camera or album file URI while another app is in
     * front. ossOnSuccess inserts this URI.
     */
    private static Uri srcPicFileUri;
    private LinearLayout mLayoutAddPicture, mLayoutAddRestaurant, mLayoutAddRemind, mLayoutAddAddress;
    /**
     * One payload object reused for every submit. setDairyData overwrites its fields each time;
     * ShareUrl is set only from a passed diary.
     */
    private AddDiary mAddDiary;
    private boolean mIsEditDiary;
    private boolean mFromRestaurantDetail;
    /**
     * Set only from the intent; the focus listener passes it to setOptionBarStatus to choose the
     * reminder icon.
     */
    private boolean mHasRemind;
    private RemindDetail remindDetail;
    private LinearLayout mActionBar;
    /**
     * True while a reminder is attached: from the intent, after a popup save, or after a server
     * reply that carries one. It turns false after a delete or a reply without one. It decides
     * whether the payload gets reminder fields.
     */
    private boolean mIsSaveRemind = false;
    private boolean isFromCalendarDiary = false;
    private LinearLayout mBlurBackgrundLayout;
    private ImageView mBlurBackgrundIv;
    /**
     * Id of a reminder the user deleted. After a successful submit whose reply has no reminder,
     * setRemind cancels this id's alarm.
     */
    private String mDeleteRemindId;
    /**
     * Must be non-null before setOptionBarStatus runs, because that method calls equals on it;
     * initView sets it to the title tag first.
     */
    private String mCurrentFocusTag;
    private String mDiaryId;

    private String mPageName = "新建笔记页";
    /**
     * Builds the reminder time by joining the picker's parts with "-", a space and ":", with
     * seconds fixed at ":00". It updates remindDetail in place, so an already-loaded reminder
     * keeps its Id.
     */
    private SettingRemindPopupWindow.SaveRemindListener saveRemindListener = new SettingRemindPopupWindow.SaveRemindListener() {
        @Override
        public void OnSaveListener(DateAndTimeBean dateAndTimeBean, boolean isBefore2HoursReminder, String remark) {
            // The first-time toast appears once, and the preference is then cleared so it doesn't
            // appear again.
            if (PreferencesUtils.isFirstCreateRemind()) {
                Toast.makeText(mContext, R.string.remind_first_create_toast, Toast.LENGTH_LONG).show();
                PreferencesUtils.setFirstCreateRemind(false);
            }

            if (remindDetail == null) {
                remindDetail = new RemindDetail();
            }
            remindDetail.Time = dateAndTimeBean.getYear() + "-" + dateAndTimeBean.getMonth() + "-" + dateAndTimeBean.getDay() + " " + dateAndTimeBean.getHour() + ":" + dateAndTimeBean.getMinute() + ":00";
            remindDetail.Remark = remark;
            remindDetail.Before2h = isBefore2HoursReminder ? "1" : "0";
            // Marks the reminder as attached so the next setDairyData writes it, and switches the
            // option bar to the edit-style reminder icon.
            mIsSaveRemind = true;
            setOptionBarStatus(mIsSaveRemind);
            AddRemind addRemind = new AddRemind();
            addRemind.Before2h = remindDetail.Before2h;
            addRemind.Remark = remindDetail.Remark;
            addRemind.Time = remindDetail.Time;
        }
    };
    /**
     * The capture intent writes to EXTRA_OUTPUT and returns no data, so the file path comes from
     * the value confirm stored in preferences. If the file exists, it opens the preview, whose
     * result comes back as 1004, and scans the file into the media library. An empty stored path
     * shows a toast. A stored path whose file is missing does nothing.
     */
    private void cameraResult() {
        String mCameraUri = PreferencesUtils.getCameraUri();
        if (!TextUtils.isEmpty(mCameraUri) && !mCameraUri.equals("")) {
            File temp = new File(mCameraUri);
            if (temp.exists()) {
                runCropImage(mCameraUri);
                ImageUtils.scanPhotos(temp,this);
            }
        } else {
            Toast.makeText(mContext, getString(R.string.picture_not_exist), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Opens the confirm screen with the deleteRemind flag; its "clickSure" answer comes back under
     * request code 10027.
     */
    private SettingRemindPopupWindow.DeleteRemindListener deleteRemindListener =
            new SettingRemindPopupWindow.DeleteRemindListener() {

                @Override
                public void OnDeleteListener() {
                    Intent intent = new Intent(mContext, DiaryDeleteActivity.class);
                    intent.putExtra("deleteRemind", true);
                    startActivityForResult(intent, 10027);
                }
            };
    /**
     * When the reminder popup closes, replays the fade animation on the blur image, clears its
     * bitmap and hides the blur layer.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.setting_remind_popup_bg_show);
            animation.setFillAfter(true);
            mBlurBackgrundIv.startAnimation(animation);
            mBlurBackgrundIv.setImageResource(0);
            mBlurBackgrundLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Order matters: the saved URI is restored before anything else; initData must run before
     * initView because initView calls setOptionBarStatus with mHasRemind; initView binds
     * mActionBar, which initActionBar then uses.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_diary);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (savedInstanceState != null) {
            String uri_string = savedInstanceState.getString("srcPicFileUri");
            if (!TextUtils.isEmpty(uri_string)) {
                srcPicFileUri = Uri.parse(uri_string);
            }
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        initData();
        initView();
        initActionBar();
    }

    /**
     * Registers with AppManagerUtils, and onDestroy removes it. All later state comes from
     * optional intent extras, and any extra that is absent leaves its field at the default.
     */
    private void initData() {
        AppManagerUtils.getInstance().addActivity(this);
        mContext = this;
        isNeedPrintView = true;
        mAddDiary = new AddDiary();
        mOssUploadService = new OSSUploadService(mContext);
        Intent intent = getIntent();
        if (intent.hasExtra("diaryDetail")) {
            mDiaryDetailContent = intent.getStringArrayListExtra("diaryDetail");
        }
        if (intent.hasExtra("title")) {
            mCurrentDiaryTitle = intent.getStringExtra("title");
        }
        // Edit mode makes submit call updateDiary instead of addDiary.
        if (intent.hasExtra("isEditDiary")) {
            mIsEditDiary = intent.getBooleanExtra("isEditDiary", false);
            mPageName = "编辑笔记页";
        }
        // A passed reminder counts as attached right away, so setDairyData sends it back unless
        // the user deletes it.
        if (intent.hasExtra("remind")) {
            remindDetail = intent.getParcelableExtra("remind");
            mHasRemind = intent.getBooleanExtra("hasRemind", false);
            mIsSaveRemind = true;
        }
        if (intent.hasExtra("dairyId")) {
            mDiaryId = intent.getStringExtra("dairyId");
        }
        if (intent.hasExtra("fromRestaurantDetail")) {
            mFromRestaurantDetail = intent.getBooleanExtra("fromRestaurantDetail", false);
        }
        if (intent.hasExtra("restaurantId")) {
            mCurrentRestaurantId = intent.getStringExtra("restaurantId");
            selectedRestaurantNameList.put(mCurrentRestaurantId, intent.getStringExtra("restaurantName"));
        }
        if (intent.hasExtra("restaurantUriString")) {
            mRestaurantUriString = intent.getStringExtra("restaurantUriString");
        }
        // Read after "dairyId", so a passed diary's upper-cased Id replaces that extra.
        if (intent.hasExtra("diary")) {
            DiaryDetail diary = intent.getParcelableExtra("diary");
            initAddDiaryData(diary);
        }
        if (intent.hasExtra("fromCalendarDiary")) {
            isFromCalendarDiary = intent.getBooleanExtra("fromCalendarDiary", false);
        }
        // Without an extra, the create time is the current date string; setDairyData uses
        // mCreateTime only for the calendar entry path.
        if (intent.hasExtra("create_time")) {
            mCreateTime = intent.getStringExtra("create_time");
        } else {
            mCreateTime = DateUtils.getDateStringEN();
        }
        setSensors(intent.getStringExtra("restaurantName"));
    }

    /**
     * Upper-cases the id so it matches the id format the server expects; throws if diary.Id is
     * null. The diary's restaurant name is kept for its card, as a pick in this session is.
     */
    private void initAddDiaryData(DiaryDetail diary) {
        mAddDiary.ShareUrl = diary.ShareUrl;
        mDiaryId = diary.Id.toUpperCase();
        selectedRestaurantNameList.put(diary.RestaurantId, diary.RestaurantName);
    }

    /**
     * The left area acts as the back button and the right area as submit; onClick handles both.
     */
    private void initActionBar() {
        ImageView mImageViewLeft = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_left);
        mImageViewLeft.setImageDrawable(getResources().getDrawable(R.drawable.restaurant_detail_back_button_selector));
        mImageViewLeft.setVisibility(View.VISIBLE);
        TextView mTextViewTittle = (TextView) mActionBar.findViewById(R.id.action_bar_text_view_tittle);
        mTextViewTittle.setTextColor(getResources().getColor(R.color.black));
        mTextViewTittle.setVisibility(View.VISIBLE);
        TextView textViewRight = (TextView) mActionBar.findViewById(R.id.action_bar_text_view_right);
        mTextViewTittle.setText(R.string.new_note_edit_action_bar_title);
        textViewRight.setText(R.string.new_note_edit_action_bar_submit);
        textViewRight.setTextColor(getResources().getColor(R.color.filter_tittle_bg));
        textViewRight.setVisibility(View.VISIBLE);
        mActionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(this);
        mActionBar.findViewById(R.id.action_bar_relative_layout_right).setOnClickListener(this);

    }

    /**
     * Inserts the restaurant screenshot passed in the intent; onWindowFocusChanged calls it only
     * when opened from the restaurant detail screen, after printView has filled the body.
     */
    private void initContent() {
        mEditTextContent.insertScreenshotBitmap(Uri.parse(mRestaurantUriString), mImgViewWidth, true);
    }

    /**
     * Rebuilds the whole body, so the content is cleared first; the title cursor is moved to the
     * end of the text.
     */
    private void printView() {
        mEditTextDiaryTitle.setText(mCurrentDiaryTitle);
        Editable editable = mEditTextDiaryTitle.getText();
        Selection.setSelection(editable, editable.length());
        mEditTextContent.setText("");
        if (mDiaryDetailContent != null && mDiaryDetailContent.size() > 0) {
            for (int i = 0; i < mDiaryDetailContent.size(); i++) {
                String str = mDiaryDetailContent.get(i);
                // The same media test that setDairyData uses, so content saved from this screen is
                // read back the same way.
                if (str.contains("/") && str.contains(".jpg")) {
                    if (str.contains("normal_image")) {
                        // The upload key is rebuilt from the path: for ".../normal_image/abc.jpg",
                        // the part after "normal_image" is "/abc.jpg", slashes are removed, and
                        // the key becomes "user/abc.jpg".
                        mEditTextContent.insertImageTypeBitmap(Uri.parse(str), mImgViewWidth, "user/" + str.split("normal_image")[1].replace("/", ""));
                    } else {
                        // Other images, such as restaurant or address screenshots, go back in as
                        // screenshot spans.
                        mEditTextContent.insertScreenshotBitmap(Uri.parse(str), mImgViewWidth, true);
                    }
                } else {
                    // Text items get a newline back, so each one stays on its own line.
                    mEditTextContent.append(str + "\n");
                }
            }
        }
    }

    private void initView() {
        // A first width so that inserts work before the editor has been measured.
        setImageWidthAndHeight();
        mEditTextDiaryTitle = (EditText) findViewById(R.id.edit_text_diary_title);

        // The title starts with focus, so setOptionBarStatus at the end of this method disables
        // the option bar.
        mEditTextDiaryTitle.requestFocus();
        mCurrentFocusTag = EDIT_TEXT_TITLE_TAG;
        mEditTextContent = (DiaryEditRichText) findViewById(R.id.edit_text_diary_content);
        DiaryEditRichText.setImageViewBg((ImageView) findViewById(R.id.image_view_content));
        mLinearLayoutOptionBar = (LinearLayout) findViewById(R.id.linear_option);
        mActionBar = (LinearLayout) findViewById(R.id.new_diary_action_bar);
        mActionBar.setBackgroundColor(getResources().getColor(R.color.white));
        mLayoutAddPicture = (LinearLayout) mLinearLayoutOptionBar.findViewById(R.id.linear_layout_add_picture);
        mLayoutAddRestaurant = (LinearLayout) mLinearLayoutOptionBar.findViewById(R.id.linear_layout_add_restaurant);
        mLayoutAddAddress = (LinearLayout) mLinearLayoutOptionBar.findViewById(R.id.linear_layout_add_address);
        mLinearLayoutOptionBar.findViewById(R.id.linear_layout_add_keyboard).setOnClickListener(this);
        mLayoutAddRemind = (LinearLayout) mLinearLayoutOptionBar.findViewById(R.id.linear_layout_add_remind);
        mLayoutAddRemind.setOnClickListener(this);
        mLayoutAddPicture.setOnClickListener(this);
        mLayoutAddRestaurant.setOnClickListener(this);
        mLayoutAddAddress.setOnClickListener(this);
        mImageViewAddPicture = (ImageView) mLinearLayoutOptionBar.findViewById(R.id.image_view_add_picture);
        mImageViewAddRestaurant = (ImageView) mLinearLayoutOptionBar.findViewById(R.id.image_view_add_restaurant);
        mImageViewAddRemind = (ImageView) mLinearLayoutOptionBar.findViewById(R.id.image_view_add_remind);
        mImageViewAddAddress = (ImageView) mLinearLayoutOptionBar.findViewById(R.id.image_view_add_address);
        mImageViewControlKeyboard = (ImageView) mLinearLayoutOptionBar.findViewById(R.id.image_view_add_keyboard);

        // One-shot listener: it removes itself and then takes the editor's real width for image
        // scaling.
        mEditTextContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mEditTextContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mImgViewWidth = mEditTextContent.getWidth();
            }
        });
        mEditTextContent.setOnImageClickListener(this);
        // A touch-down anywhere on the parent focuses the body and shows the keyboard; returning
        // false lets the event continue to child views.
        findViewById(R.id.relative_layout_parent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mEditTextContent.requestFocus();
                    if (!KeyboardManager.isShowKeyboard(mContext, mEditTextContent)) {
                        KeyboardManager.showKeyboard(mContext, mEditTextContent);
                    }
                }
                return false;
            }
        });
        mEditTextContent.setTag(EDIT_TEXT_CONTENT_TAG);
        mEditTextDiaryTitle.setTag(EDIT_TEXT_TITLE_TAG);
        mEditTextContent.setOnFocusChangeListener(mFocusChangedListener);
        mEditTextDiaryTitle.setOnFocusChangeListener(mFocusChangedListener);
        mBlurBackgrundLayout = (LinearLayout) findViewById(R.id.blur_backgroud_layout);
        mBlurBackgrundIv = (ImageView) findViewById(R.id.setting_remind_bg_iv);
        // With the title focused, this disables every option entry and chooses the reminder icon
        // from mHasRemind.
        setOptionBarStatus(mHasRemind);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back returns RESULT_OK with no data.
            case R.id.action_bar_relative_layout_left:
                KeyboardManager.hideKeyboard(mContext);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.action_bar_relative_layout_right:
                MobclickAgent.onEvent(mContext, "favorite_diary_submit");
                String diaryTitle = mEditTextDiaryTitle.getText().toString();
                // The title must be non-empty and not made only of spaces; replaceAll removes
                // spaces only, so a title of other whitespace passes.
                if (!TextUtils.isEmpty(diaryTitle) && !StringUtils.isEmpty(diaryTitle.replaceAll(" ", ""))) {
                    String contentTitle = mEditTextContent.getText().toString();
                    // A body that is empty or only a single newline is rejected.
                    if (!TextUtils.isEmpty(contentTitle) && !contentTitle.equals("\n")) {
                        // The payload is built before choosing update or add, so both requests
                        // send the same content.
                        setDairyData(mEditTextContent.getContentList());
                        if (mIsEditDiary) {
                            updateDiary();
                        } else {
                            addDiary();
                        }
                    } else {
                        Toast.makeText(mContext, R.string.new_note_content_not_null, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.new_note_title_not_null, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.linear_layout_add_picture:
                selectImage();
                break;
            case R.id.linear_layout_add_keyboard:
                setKeyBoardStatus(true);
                break;
            case R.id.linear_layout_add_restaurant:
                Intent intent2 = new Intent(this, SelectRestaurantActivity.class);
                startActivityForResult(intent2, 10030);
                break;
            case R.id.linear_layout_add_address:
                Intent intent1 = new Intent(this, SelectLocationActivity.class);
                startActivityForResult(intent1, 10031);
                break;
            case R.id.linear_layout_add_remind:
                // The screenshot for the blur is taken before the popup shows, so the popup is not
                // part of the blurred image.
                setBackgroundBlur(findViewById(R.id.relative_layout_root));
                showSetRemindPopupWindow();
                break;
            default:
                // Any id without its own case throws.
                throw new ApplicationException("UnKnown View Id:" + v.getId());
        }
    }

    /**
     * select image
     */
    private void selectImage() {
        // The chosen index comes back through confirm: 0 is the camera and 1 is the album.
        CustomDialog.showListDialog(mContext, getString(R.string.new_note_select_picture), getResources().getStringArray(R.array.select_picture_arrays), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before the data null check, because a camera capture returns no data intent; it
        // runs for any resultCode, and cameraResult's file check decides what happens.
        if (requestCode == 1000) {
            cameraResult();
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1001:
                selectPictureResultFromAlbum(data);
                break;
            case 1004:
                uploadPicture(data);
                break;
            case 10030:
                // A picked restaurant with no id returns without inserting anything; a missing
                // name leaves the map without an entry, and the restaurant name then stays empty.
                if (selectedRestaurantNameList == null) {
                    selectedRestaurantNameList = new HashMap<>();
                }
                String restaurantId = null;
                if (data.hasExtra("selectedRestaurantId")) {
                    restaurantId = data.getStringExtra("selectedRestaurantId");
                }
                if (restaurantId == null) {
                    return;
                }
                if (data.hasExtra("selectedName")) {
                    selectedRestaurantNameList.put(restaurantId, data.getStringExtra("selectedName"));
                }
                // Restaurant and address pickers both return a screenshot URI in the "bitmap"
                // extra.
                Uri uri = (Uri) data.getParcelableExtra("bitmap");
                mEditTextContent.insertScreenshotBitmap(uri, mImgViewWidth, true);
                break;
            case 10031:
                Uri address = (Uri) data.getParcelableExtra("bitmap");
                mEditTextContent.insertScreenshotBitmap(address, mImgViewWidth, true);
                break;
            case 10027:
                // Only a confirmed delete clears the reminder.
                boolean isDeleteOk = data.getBooleanExtra("clickSure", false);
                if (isDeleteOk) {
                    setDeleteRemindResponse();
                }
                break;
            default:
                break;
        }
    }

    /**
     * First tries onPhotoTaken; an empty-string result becomes null, so onImagePicked is tried as
     * a fallback. A path that is found becomes srcPicFileUri before the preview opens, so upload
     * success inserts that file. It always returns false.
     */
    private boolean selectPictureResultFromAlbum(Intent data) {
        String path = PhotoUtility.onPhotoTaken(this, data.getData());
        if (path != null && path.equals("")) {
            path = null;
        }
        if (TextUtils.isEmpty(path)) {
            path = PhotoUtility.onImagePicked(null, data, this);
        }
        if(TextUtils.isEmpty(path)){
            Toast.makeText(mContext,getString(R.string.picture_not_exist),Toast.LENGTH_SHORT).show();
        }else{
            srcPicFileUri = Uri.fromFile(new File(path));
            runCropImage(path);
        }
        return false;
    }

    /**
     * The preview returns the chosen path as "image-path"; a null path does nothing. Without a
     * network only a toast appears. Both upload callbacks dismiss the loading view.
     */
    private void uploadPicture(Intent data) {
        String path = data.getStringExtra("image-path");
        if (path != null) {
            if (NetWorkState.isNetworkAvailable(mContext)) {
                LoadingView.show(mContext, R.string.loading_text_upload);
                mOssUploadService.initOss();
                mOssUploadService.OssUpload(path);
                mOssUploadService.setOnOssSuccessListener(this);
                mOssUploadService.setOnOssFailureListener(this);
            } else {
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * crop image
     *
     * @param picPath path of image to crop
     */
    private void runCropImage(String picPath) {
        // The preview's result comes back under request code 1004, which onActivityResult sends to
        // uploadPicture.
        Intent intent = new Intent(this, PreviewPictureActivity.class);
        intent.putExtra("image-path", picPath);
        startActivityForResult(intent, 1004);
    }

    @Override
    public void onImageClick(View v, SpannableString uri) {
        judgeClickedString(uri);
        v.getId();
    }

    /**
     * Address span: for "/address_screen_shot/Name_12.3_45.6.jpg" plus the tag, the part after the
     * marker becomes "Name_12.3_45.6" and splits into name "Name" and coordinates "12.3,45.6",
     * which go to LocationService. Restaurant span: what remains is the id. The return after the
     * address case skips the restaurant check.
     */
    private void judgeClickedString(SpannableString uri) {
        if (uri.toString().contains("address_screen_shot")) {
            String temp = uri.toString();
            String[] arrays = temp.split("address_screen_shot")[1].replace(".jpg\u2606", "").replace("/", "").split("_");
            String mCurrentLatLngString = arrays[1] + "," + arrays[2];
            mMapIntentService = new LocationService(mContext, mCurrentLatLngString, arrays[0]);
            mMapIntentService.jumpMaps();
            return;
        }

        if (uri.toString().contains("restaurant_screen_shot")) {
            String temp = uri.toString();
            String restaurantId = temp.split("restaurant_screen_shot")[1].replace(".jpg\u2606", "").replace("/", "");
            // The detail screen gets only the id.
            Intent intent = new Intent(mContext, RestaurantDetailActivity.class);
            intent.putExtra("restaurantId", restaurantId);
            startActivity(intent);
        }
    }

    /**
     * Builds the whole payload from the editor's content list and the current fields; submit calls
     * it just before posting.
     */
    private void setDairyData(List<String> dairyContents) {
        mAddDiary.UserId = PreferencesUtils.getUser().Id;

        // Without a known id the payload keeps DiaryId unchanged.
        if (!TextUtils.isEmpty(mDiaryId)) {
            mAddDiary.DiaryId = mDiaryId;
        }

        // Reset on each submit so that restaurants or addresses removed from the body don't stay
        // in the payload.
        mCurrentRestaurantId = "";
        mFirstRestaurantName = "";
        String addressString = "";
        String coordinateString = "";
        List<ContentValueNormal> contentValues = new ArrayList<>();
        // When the editor text has no image tag, every non-empty item is sent as text.
        if(mEditTextContent.getText().toString().contains(mBitmapTag)) {
            for (int i = 0; i < dairyContents.size(); i++) {
                String str = dairyContents.get(i);
                if (TextUtils.isEmpty(str)) {
                    continue;
                }
                // Only an item containing both ".jpg" and "/" is treated as media, as in
                // printView; any other item is sent as text.
                if (str.contains(".jpg") && str.contains("/")) {
                    //添加餐厅截图
                    if (str.contains("restaurant_screen_shot")) {
                        // Because mCurrentRestaurantId is overwritten on each match, RestaurantId
                        // ends as the last restaurant in the content, while the name comes from
                        // the first one whose id has a mapped name.
                        String restaurantId = str.split("restaurant_screen_shot")[1].replace(".jpg", "").replace("/", "");
                        ContentValueNormal contentValue = new ContentValueNormal();
                        contentValue.contentType = ContentType.RESTAURANT;
                        contentValue.Value = restaurantId;
                        mCurrentRestaurantId = restaurantId;
                        contentValues.add(contentValue);
                        if (TextUtils.isEmpty(mFirstRestaurantName) && selectedRestaurantNameList != null) {
                            //use first selected restaurant name
                            mFirstRestaurantName = selectedRestaurantNameList.get(mCurrentRestaurantId);
                        }
                        continue;
                    }
                    //添加地址截图
                    if (str.contains("address_screen_shot")) {
                        ContentValueNormal contentValue = new ContentValueNormal();
                        // Address items are sent as ContentType.TITTLE with a JSON value; with
                        // several addresses, the last one fills Address and Coordinate.
                        contentValue.contentType = ContentType.TITTLE;
                        contentValue.Value = transToAddressJson(str);
                        String addressAndCoordinate = str.split("address_screen_shot")[1].replace(".jpg", "").replace("/", "");
                        String[] arrays = addressAndCoordinate.split("_");
                        addressString = arrays[0];
                        coordinateString = arrays[1] + "," + arrays[2];
                        contentValues.add(contentValue);
                        continue;
                    }
                    ContentValueNormal contentValue = new ContentValueNormal();
                    contentValue.contentType = ContentType.IMAGE;
                    // An image item containing this character keeps only the part after its first
                    // occurrence; otherwise the whole string is sent.
                    if (dairyContents.get(i).contains("￥")) {
                        contentValue.Value = dairyContents.get(i).split("￥")[1];
                    } else {
                        contentValue.Value = dairyContents.get(i);
                    }
                    contentValues.add(contentValue);
                    continue;
                }
                ContentValueNormal contentValue = new ContentValueNormal();
                contentValue.contentType = ContentType.TEXT;
                contentValue.Value = dairyContents.get(i);
                contentValues.add(contentValue);
            }
        }else{
            for (int i = 0; i < dairyContents.size(); i++) {
                if (TextUtils.isEmpty(dairyContents.get(i))) {
                    continue;
                }
                ContentValueNormal contentValue = new ContentValueNormal();
                contentValue.contentType = ContentType.TEXT;
                contentValue.Value = dairyContents.get(i);
                contentValues.add(contentValue);
            }
        }
        mAddDiary.Content = contentValues;
        mAddDiary.RestaurantId = mCurrentRestaurantId;
        if (!TextUtils.isEmpty(mFirstRestaurantName)) {
            mAddDiary.RestaurantName = mFirstRestaurantName;
        } else {
            mAddDiary.RestaurantName = "";
        }
        mAddDiary.Address = addressString;
        mAddDiary.Coordinate = coordinateString;
        mAddDiary.Title = mEditTextDiaryTitle.getText().toString();
        // A diary opened from the calendar keeps its passed date; others are stamped with the
        // current date.
        if (isFromCalendarDiary) {
            mAddDiary.CreateTime = mCreateTime;
        } else {
            mAddDiary.CreateTime = DateUtils.getDateStringEN();
        }
        // The reminder fields are cleared first and filled only when a reminder is attached, so a
        // deleted reminder is sent as empty strings; the reminder title is the diary title.
        mAddDiary.RemindBefore2h = "";
        mAddDiary.RemindRemark = "";
        mAddDiary.RemindTime = "";
        mAddDiary.RemindTitle = "";
        if (mIsSaveRemind && remindDetail != null) {
            mAddDiary.RemindBefore2h = remindDetail.Before2h;
            mAddDiary.RemindRemark = remindDetail.Remark;
            mAddDiary.RemindTime = remindDetail.Time;
            mAddDiary.RemindTitle = mEditTextDiaryTitle.getText().toString();
        }
    }

    /**
     * Uses the same split as judgeClickedString: "Name_12.3_45.6" gives AddressName "Name" and the
     * coordinate string "12.3,45.6" in the JSON object.
     */
    private String transToAddressJson(String addressString) {
        String[] arrays = addressString.split("address_screen_shot")[1].replace(".jpg", "").replace("/", "").split("_");
        String coordinateString = arrays[1] + "," + arrays[2];
        JSONObject json = new JSONObject();
        json.put("AddressName", arrays[0]);
        json.put("GaodeCoordinate", coordinateString);
        return json.toString();
    }

    @Override
    public void confirm(int position) {
        switch (position) {
            case 0:
                new RxPermissions(this)
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    File file = new File(PhotoUtility.getPhotoUtilityCacheFolder(), Guid.newGuid() + ".jpg");
                                    srcPicFileUri = FileUtils.INSTANCE.getFileUri(NewDiaryActivity.this, file);
                                    Intent intent = new Intent();
                                    intent.setAction("android.media.action.IMAGE_CAPTURE");
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, srcPicFileUri);
                                    startActivityForResult(intent, 1000);
                                    PreferencesUtils.setCameraUri(file.getAbsolutePath());
                                } else {
                                    Toast.makeText(NewDiaryActivity.this, "请开启拍照权限", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
                break;
            case 1:
                PhotoUtility.pickImage1(this, getString(R.string.new_note_select_picture));
                break;
            default:
                throw new ApplicationException("UnKnow Dialog Click Position:" + position);
        }
    }

    @Override
    public void ossOnSuccess(PutObjectRequest request, PutObjectResult result, String requestUrl, boolean isValid) {
        //上传成功后显示图片
        LoadingView.dismiss();
        if (isValid) {
            mEditTextContent.insertImageTypeBitmap(srcPicFileUri, mImgViewWidth, request.getObjectKey());
        } else {
            Toast.makeText(mContext, R.string.picture_illegal, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void ossOnFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        LoadingView.dismiss();
        if (clientException != null) {
            clientException.printStackTrace();
        }
        if (serviceException != null) {
            Log.e("ErrorCode", serviceException.getErrorCode());
            Log.e("RequestId", serviceException.getRequestId());
            Log.e("HostId", serviceException.getHostId());
            Log.e("RawMessage", serviceException.getRawMessage());
        }
    }

    /**
     * On a normal reply it schedules or cancels the reminder, then finishes with diaryId and
     * restaurantId. An expired token resends the same mAddDiary by calling addDiary again. The
     * success toast is skipped when the screen was opened from the restaurant detail screen.
     */
    private void addDiary() {
        LoadingView.show(mContext, R.string.new_note_submit_loading);
        DiaryAddInvokeItem item = new DiaryAddInvokeItem(mAddDiary);
        MGCApplication.getGlobalEngine().invokeAsync(item, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem item, boolean isFromCache) {
                final DiaryAddInvokeItem.Result result = ((DiaryAddInvokeItem) item).getOutPut();
                LoadingView.dismiss();
                new JudgeResponseCode(mContext, result.Code, result.Message).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successNormal() {
                        if (!mFromRestaurantDetail) {

                            Toast.makeText(mContext, R.string.note_new_success_toast, Toast.LENGTH_SHORT).show();
                        }
                        setRemind(result.RemindDetail, result.RestaurantId);

                        Intent intent = new Intent();
                        intent.putExtra("diaryId", result.DiaryId);
                        intent.putExtra("restaurantId",result.RestaurantId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void successError() {
                        Toast.makeText(mContext, R.string.new_note_submit_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void successTokenExpired() {
                        addDiary();
                    }

                    @Override
                    public void successTokenUnAuthorized() {

                    }

                    @Override
                    public void successComingSoon() {

                    }
                });
            }

            @Override
            public void handleFailure(HttpInvokeItem item, boolean isFromCache) {
                LoadingView.dismiss();
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setSensors(String restaurantName) {
        if (!mFromRestaurantDetail && !isFromCalendarDiary) {
        }
    }

    /**
     * Same flow as addDiary, plus a NotificationCenter post with id 1001 and no payload. The
     * result's "hasConnectTag" is "noRestaurant" when the server returns no restaurant id, and
     * "restaurant" otherwise.
     */
    private void updateDiary() {
        LoadingView.show(mContext, R.string.new_note_submit_loading);
        DiaryUpdateInvokeItem item = new DiaryUpdateInvokeItem(mAddDiary);
        MGCApplication.getGlobalEngine().invokeAsync(item, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem item, boolean isFromCache) {
                final DiaryUpdateInvokeItem.Result result = ((DiaryUpdateInvokeItem) item).getOutPut();
                LoadingView.dismiss();
                new JudgeResponseCode(mContext, result.Code, result.Message).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successNormal() {
                        setRemind(result.RemindDetail, result.RestaurantId);
                        NotificationCenter.getInstance().postNottification(1001, null);
                        Intent intent = new Intent();
                        intent.putExtra("diaryId", result.DiaryId);
                        intent.putExtra("hasConnectTag", StringUtils.isEmpty(result.RestaurantId) ? "noRestaurant" : "restaurant");
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void successError() {
                        Toast.makeText(mContext, R.string.new_note_submit_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void successTokenExpired() {
                        updateDiary();
                    }

                    @Override
                    public void successTokenUnAuthorized() {

                    }

                    @Override
                    public void successComingSoon() {

                    }
                });
            }

            @Override
            public void handleFailure(HttpInvokeItem item, boolean isFromCache) {
                LoadingView.dismiss();
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Captures the root view's drawing cache without the status bar, halves it and blurs it with
     * radius 10. For a 1080×1920 display with a 72-pixel status bar, the crop is 1080×1848 from y
     * 72, scaled to 540×924. The image view's height is set to the crop height. The status bar
     * height stays 0 when the system dimension is not found.
     */
    private void setBackgroundBlur(View v) {
        int statusBarHeight = 0;
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight() - statusBarHeight;
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap screenshot = Bitmap.createBitmap(v.getDrawingCache(), 0, statusBarHeight, width, height);
        v.setDrawingCacheEnabled(false);
        Bitmap btBlur = Blur.scaleBitmap(screenshot, screenshot.getWidth() / 2, screenshot.getHeight() / 2);
        btBlur = Blur.fastblur(mContext, btBlur, 10);
        ViewGroup.LayoutParams lp = mBlurBackgrundIv.getLayoutParams();
        lp.height = height;
        mBlurBackgrundIv.setLayoutParams(lp);
        mBlurBackgrundIv.setImageBitmap(btBlur);
    }


    /**
     * Kept so setDeleteRemindResponse can close the popup after a confirmed delete.
     */
    private SettingRemindPopupWindow popupWindow;

    /**
     * Builds a new popup each time; existing reminder data is filled in only while a reminder is
     * attached. The popup is shown at the bottom of the root view while the blur layer fades in.
     */
    private void showSetRemindPopupWindow() {
        popupWindow = new SettingRemindPopupWindow(mContext);
        popupWindow.setHasRemind(mIsSaveRemind);
        if (mIsSaveRemind && remindDetail != null) {
            popupWindow.setRemindData(remindDetail);
        }
        popupWindow.setSaveRemindListener(saveRemindListener);
        popupWindow.setDeleteRemindListener(deleteRemindListener);
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.showAtLocation((View) findViewById(R.id.relative_layout_root), Gravity.BOTTOM, 0, 0);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.setting_remind_popup_bg_show);
        animation.setFillAfter(true);
        mBlurBackgrundIv.startAnimation(animation);
        mBlurBackgrundLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A reminder in the server reply schedules its alarm; without one, an alarm is canceled only
     * when the user deleted a reminder on this screen.
     */
    private void setRemind(RemindDetail remindDetail, String restaurantId) {
        if (remindDetail != null) {
            mIsSaveRemind = true;
            setRemindNotification(remindDetail, restaurantId);
        } else {
            mIsSaveRemind = false;
            if (!TextUtils.isEmpty(mDeleteRemindId)) {
                deleteRemindNotification(mDeleteRemindId);
            }
        }
    }

    /**
     * getTimeSplit gives year, month, day, hour, minute and second. The month is reduced by 1
     * because Calendar months count from 0. With Before2h set, an alarm for 15:30 fires at 13:30.
     * The request code is the hash of the reminder's parsed Guid, so each reminder has its own
     * PendingIntent, and FLAG_UPDATE_CURRENT replaces the extras when it is rescheduled.
     * Restaurant extras are added only for a non-empty id that isn't the text "null".
     */
    private void setRemindNotification(RemindDetail remindDetail, String restaurantId) {
        Integer[] timeArray = remindDetail.getTimeSplit();
        Calendar calendar = Calendar.getInstance();
        calendar.set(timeArray[0], timeArray[1] - 1, timeArray[2], timeArray[3], timeArray[4], timeArray[5]);
        if (remindDetail.getBefore2h()) {
            calendar.add(Calendar.HOUR_OF_DAY, -2);
        }
        Guid reminderId = Guid.parse(remindDetail.Id);
        Intent intent = new Intent(this, RemindReceiver.class);
        intent.setAction("com.synolix.mgc.RemindReceiver");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("RemindId", remindDetail.Id);
        intent.putExtra("DiaryId", remindDetail.DiaryId);
        intent.putExtra("Title", remindDetail.Title);
        intent.putExtra("Time", remindDetail.Time);
        intent.putExtra("Remark", remindDetail.Remark);
        intent.putExtra("Before2h", remindDetail.Before2h);
        intent.putExtra("userId", PreferencesUtils.getUser().Id);
        intent.putExtra("2HoursAgo", true);
        if (!TextUtils.isEmpty(restaurantId) && !restaurantId.equals("null")) {
            intent.putExtra("restaurantId", restaurantId);
            intent.putExtra("restaurantName", mFirstRestaurantName);
        }

        PendingIntent sender = PendingIntent.getBroadcast(this, reminderId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

    }

    /**
     * The id is saved before remindDetail is cleared, so a later successful submit can still
     * cancel that alarm; until then the alarm stays scheduled.
     */
    private void setDeleteRemindResponse() {
        mDeleteRemindId = remindDetail.Id;
        mIsSaveRemind = false;
        remindDetail = null;
        setOptionBarStatus(mIsSaveRemind);
        popupWindow.dismiss();
    }

    /**
     * FLAG_NO_CREATE returns null when no matching PendingIntent exists, and then there is nothing
     * to cancel. The intent has the action that setRemindNotification gives the alarm, and extras
     * take no part in a match, so the component, action and request code find it.
     */
    private void deleteRemindNotification(String remindId) {
        Guid reminderId = Guid.parse(remindId);
        Intent intent = new Intent(this, RemindReceiver.class);
        intent.setAction("com.synolix.mgc.RemindReceiver");
        PendingIntent sender = PendingIntent.getBroadcast(this, reminderId.hashCode(), intent, PendingIntent.FLAG_NO_CREATE);
        if (sender != null) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(sender);
        }
    }

    /**
     * Display width as a first image width; the editor's layout listener later replaces it.
     */
    private void setImageWidthAndHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        mImgViewWidth = display.getWidth();
    }

    /**
     * Pairs with onResume so the analytics page session opens and closes with the screen.
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
        MobclickAgent.onPageEnd("NewDiaryActivity");
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
        MobclickAgent.onPageStart("NewDiaryActivity");
    }

    /**
     * Runs printView only on the first callback, whatever the focus value, because the flag is
     * cleared afterward; the restaurant screenshot is appended after the rebuilt content.
     */
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        if (isNeedPrintView) {
            printView();
            if (mFromRestaurantDetail) {
                initContent();
            }
        }
        isNeedPrintView = false;
    }

    /**
     * While the title has focus, all four option entries are disabled and show the "_enable"-named
     * icons; any other focus enables them. hasRemind picks the edit variant of the reminder icon.
     */
    private void setOptionBarStatus(boolean hasRemind) {
        if (mCurrentFocusTag.equals(EDIT_TEXT_TITLE_TAG)) {
            mLayoutAddPicture.setEnabled(false);
            mLayoutAddRestaurant.setEnabled(false);
            mLayoutAddAddress.setEnabled(false);
            mLayoutAddRemind.setEnabled(false);
            mImageViewAddPicture.setImageResource(R.mipmap.diary_new_add_picture_enable);
            mImageViewAddRestaurant.setImageResource(R.mipmap.diary_new_add_restaurant_enable);
            mImageViewAddAddress.setImageResource(R.mipmap.diary_new_add_address_enable);

            if (hasRemind) {
                mImageViewAddRemind.setImageResource(R.mipmap.diary_new_add_remind_edit_enable);
            } else {
                mImageViewAddRemind.setImageResource(R.mipmap.diary_new_add_remind_enable);
            }
        } else {
            mLayoutAddPicture.setEnabled(true);
            mLayoutAddRestaurant.setEnabled(true);
            mLayoutAddAddress.setEnabled(true);
            mLayoutAddRemind.setEnabled(true);
            mImageViewAddPicture.setImageResource(R.mipmap.diary_new_add_picture);
            mImageViewAddRestaurant.setImageResource(R.mipmap.diary_new_add_restaurant);
            mImageViewAddAddress.setImageResource(R.mipmap.diary_new_add_address);
            if (hasRemind) {
                mImageViewAddRemind.setImageResource(R.mipmap.diary_new_add_remind_edit);
            } else {
                mImageViewAddRemind.setImageResource(R.mipmap.diary_new_add_remind);
            }
            setKeyBoardStatus(false);
        }
    }
    /**
     * toggleSoftInput flips the keyboard's state, so it hides the keyboard when it is already
     * showing; a false argument does nothing.
     */
    private void setKeyBoardStatus(boolean isShowKeyboard) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShowKeyboard) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * On gaining focus, records which field is focused and refreshes the option bar; losing focus
     * changes nothing.
     */
    private View.OnFocusChangeListener mFocusChangedListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mCurrentFocusTag = (String) v.getTag();
                setOptionBarStatus(mHasRemind);
            }
        }
    };

    /**
     * Saves the picture URI as a string so onCreate can restore it if the activity is recreated
     * while the camera or album is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (srcPicFileUri != null) {
            outState.putString("srcPicFileUri", srcPicFileUri.toString());
        }
    }

    /**
     * Undoes the addActivity registration done in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManagerUtils.getInstance().remove(this);
    }
}
