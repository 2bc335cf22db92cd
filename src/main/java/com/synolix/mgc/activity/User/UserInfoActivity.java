/*
 * Shows and edits the signed-in user's profile. It loads the user from the server, fills the
 * labels, and sends the whole profile back whenever a field changes. Each field opens another
 * screen or dialog, and the results come back through onActivityResult by request code and are
 * written into the labels. updateUserInfo then copies the labels into mCurrentUser before posting
 * it, so what the labels show is what gets saved. A new avatar goes from camera or album to
 * cropping and then to an OSS upload, whose object name becomes the avatar id; WeChat and Weibo
 * binding run through their SDKs and LoginUtils, and a successful bind reloads the user.
 */
package com.synolix.mgc.activity.User;

import android.Manifest;
import android.common.Guid;
import android.common.PhotoUtility;
import android.common.UrlUtility;
import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.cropimage.CropImage;
import com.synolix.mgc.entity.User;
import com.synolix.mgc.interfaces.LoginInterface;
import com.synolix.mgc.invokeItem.GetUserInvokeItem;
import com.synolix.mgc.invokeItem.UpdateUserInvokeItem;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.FileUtils;
import com.synolix.mgc.utils.ImageUtils;
import com.synolix.mgc.utils.JudgeResponseCode;
import com.synolix.mgc.utils.LoginUtils;
import com.synolix.mgc.utils.NetWorkState;
import com.synolix.mgc.utils.OSSUploadService;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;
import com.synolix.mgc.utils.Tag;
import com.synolix.mgc.widget.CircleImageView;
import com.synolix.mgc.widget.CustomDialog;
import com.synolix.mgc.widget.DatePickerDialog;
import com.synolix.mgc.widget.LoadingView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Calendar;

/**
 * 个人信息页面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, CustomDialog.DialogItemClickListener
        , OSSUploadService.OssSuccessListener, OSSUploadService.OssFailureListener {
    /**
     * Gender codes as stored in User.Gender; setView maps each code to a label string and
     * setCurrentUserIfo maps the label back, with SECRET (0) shown as the prompt to choose a
     * gender.
     */
    private static final int MALE = 1;
    private static final int SECRET = 0;
    private static final int FEMALE = 2;

    private Context mContext;
    /**
     * Source image URI for a camera or album pick; it is static, so it outlives a single instance
     * of this activity, and onCreate also restores it from saved state under the key
     * srcPicFileUri.
     */
    private static Uri srcPicFileUri;
    private LinearLayout mActionBar;
    private TextView mTextViewName;
    private TextView mTextViewGender;
    private TextView mTextViewBirthday;
    private TextView mTextViewPhone;
    private TextView mTextViewEmail;
    private TextView mTextViewWeChatName;
    private TextView mTextViewWeiBoName;
    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;
    private LoginUtils mLoginUtils;
    private Oauth2AccessToken mAccessToken;
    private CircleImageView mCircleImageViewAvatar;
    /**
     * Avatar id written into mCurrentUser on every update; taken from the fetched user and
     * replaced by the OSS object name after an upload.
     */
    private String mUserAvatar;
    private User mCurrentUser;
    private OSSUploadService mOssUploadService;
    /**
     * OSS object name of the last uploaded avatar; when non-empty, a successful update redisplays
     * the avatar from it.
     */
    private String mUserAvatarLocalPath;
    private IWXAPI mWxApi;
    /**
     * Set after a name or avatar change so that a successful update also sends the profile-update
     * broadcast.
     */
    private boolean mIsNeedUpdatePreActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // 状态栏和导航栏半透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The URI is restored only when a saved value exists and is non-empty; otherwise the
        // static value already held is kept.
        if (savedInstanceState != null) {
            String strSrcPicFileUri = savedInstanceState.getString("srcPicFileUri");
            if (!TextUtils.isEmpty(strSrcPicFileUri)) {
                srcPicFileUri = Uri.parse(strSrcPicFileUri);
            }
        }
        initData();
        initView();
        setActionBar();
        setClickListener();
    }

    /**
     * Registers the activity with AppManagerUtils, which onDestroy undoes, and creates and
     * registers the WeChat API with the app id before any bind request can use it.
     */
    private void initData() {
        AppManagerUtils.getInstance().addActivity(this);
        mContext = this;
        // An empty user until getUserData replaces it with the stored copy.
        mCurrentUser = new User();
        mOssUploadService = new OSSUploadService(mContext);
        mWxApi = WXAPIFactory.createWXAPI(mContext, MGCApplication.WX_APP_ID, true);
        mWxApi.registerApp(MGCApplication.WX_APP_ID);
    }

    private void initView() {
        mActionBar = findViewById(R.id.user_info_action_Bar);
        mTextViewName = findViewById(R.id.text_view_user_name);
        mTextViewGender = findViewById(R.id.text_view_user_gender);
        mTextViewBirthday = findViewById(R.id.text_view_user_birthday);
        mTextViewPhone = findViewById(R.id.text_view_user_phone);
        mTextViewEmail = findViewById(R.id.text_view_user_email);
        mTextViewWeChatName = findViewById(R.id.text_view_we_chat_name);
        mTextViewWeiBoName = findViewById(R.id.text_view_wei_bo_name);
        mCircleImageViewAvatar = findViewById(R.id.image_view_avatar);
        mCircleImageViewAvatar.setBorderWidth(3);
        mCircleImageViewAvatar.setBorderColorResource(R.color.homepage_bg);
        // Starts the server fetch once the views exist, since setView writes into them; the
        // loading dialog it opens is closed at the end of setView or on failure.
        getUserData();
    }

    /**
     * Fills the labels from mCurrentUser. An empty mobile, email, WeChat or Weibo name leaves that
     * label as the layout set it, and setCurrentUserIfo later reads that text back.
     */
    private void setView() {
        // 1.昵称(没有昵称，则显示手机号码)
        if (StringUtils.isEmpty(mCurrentUser.Name)) {
            mTextViewName.setText(mCurrentUser.Mobile);
        } else {
            mTextViewName.setText(mCurrentUser.Name);
        }

        // 2.性别
        switch (mCurrentUser.Gender) {
            case SECRET:
                mTextViewGender.setText(R.string.user_info_please_choose_gender);
                break;

            case MALE:
                mTextViewGender.setText(R.string.user_info_gender_male);
                break;

            case FEMALE:
                mTextViewGender.setText(R.string.user_info_gender_female);
                break;

            // Any Gender outside 0, 1 and 2 stops here with an ApplicationException.
            default:
                throw new ApplicationException("UnKnow gender:" + mCurrentUser.Gender);
        }

        // 3.出生年月日(如果没有出生年月日，就默认显示1970年01月01日)
        if (!StringUtils.isEmpty(mCurrentUser.Birthday)) {
            mTextViewBirthday.setText(mCurrentUser.Birthday);
        } else {
            // The 1970-01-01 placeholder is written into the label only for display; it is not
            // sent as the birthday while the user has none.
            mTextViewBirthday.setText("1970-01-01");
        }

        // 4.联系电话
        if (!StringUtils.isEmpty(mCurrentUser.Mobile)) {
            mTextViewPhone.setText(mCurrentUser.Mobile);
        }

        // 5.电子邮箱
        if (!StringUtils.isEmpty(mCurrentUser.Email)) {
            mTextViewEmail.setText(mCurrentUser.Email);
        }

        // 6.设置用户头像
        if (!StringUtils.isEmpty(mCurrentUser.AvatorId)) {
            String imageUrl;
            // An id containing http is used as a full URL; any other id is combined with the
            // configured image base URL by UrlUtility.
            if (mCurrentUser.AvatorId.contains("http")) {
                imageUrl = mCurrentUser.AvatorId;
            } else {
                imageUrl = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage
                        , mCurrentUser.AvatorId);
            }

            MGCApplication.getImageLoader().displayImage(imageUrl
                    , mCircleImageViewAvatar, MGCApplication.getImageLoaderOptions());
        }

        // 7.绑定微信昵称
        if (!StringUtils.isEmpty(mCurrentUser.NameWeChat)) {
            mTextViewWeChatName.setText(mCurrentUser.NameWeChat);
        }

        // 8.绑定微博昵称
        if (!StringUtils.isEmpty(mCurrentUser.NameWeiBo)) {
            mTextViewWeiBoName.setText(mCurrentUser.NameWeiBo);
        }
        // Closes the loading dialog opened by getUserData.
        LoadingView.dismiss();
    }

    /**
     * Shows only the back arrow and the title in the shared action-bar layout; a click on the back
     * area finishes the activity.
     */
    private void setActionBar() {
        mActionBar.setBackgroundColor(getResources().getColor(R.color.filter_tittle_bg));
        ImageView imgLeft = mActionBar.findViewById(R.id.action_bar_image_view_left);
        imgLeft.setImageResource(R.mipmap.discover_list_back);
        imgLeft.setVisibility(View.VISIBLE);

        // tittle
        TextView tittle = mActionBar.findViewById(R.id.action_bar_text_view_tittle);
        tittle.setText(getResources().getString(R.string.user_info_title));
        tittle.setTextColor(getResources().getColor(R.color.white));
        tittle.setVisibility(View.VISIBLE);
    }

    /**
     * Every view registered here has a case in onClick; a click from any other id would throw
     * there.
     */
    private void setClickListener() {
        mActionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(this);
        mCircleImageViewAvatar.setOnClickListener(this);
        findViewById(R.id.linear_layout_name_module).setOnClickListener(this);
        findViewById(R.id.linear_layout_gender_module).setOnClickListener(this);
        findViewById(R.id.linear_layout_birthday_module).setOnClickListener(this);
        findViewById(R.id.linear_layout_phone_module).setOnClickListener(this);
        findViewById(R.id.linear_layout_email_module).setOnClickListener(this);
        findViewById(R.id.linear_layout_we_chat_module).setOnClickListener(this);
        findViewById(R.id.linear_layout_wei_bo_module).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.action_bar_relative_layout_left:
                finish();
                break;

            case R.id.image_view_avatar:
                // Offers the picture sources from select_picture_arrays; the chosen index arrives
                // in confirm.
                CustomDialog.showListDialog(mContext, getString(R.string.new_note_select_picture)
                        , getResources().getStringArray(R.array.select_picture_arrays), this);
                break;

            case R.id.linear_layout_name_module:
                Intent intent = new Intent(mContext, EditNameEmailActivity.class);
                // EditNameEmailActivity serves both name and email; the tag extra selects the
                // mode, and the current label text is passed only when non-empty. The result
                // returns as request 10013.
                intent.putExtra("tag", "nameModule");
                if (!TextUtils.isEmpty(mTextViewName.getText().toString())) {
                    intent.putExtra("name", mTextViewName.getText().toString());
                }
                startActivityForResult(intent, 10013);
                break;

            case R.id.linear_layout_gender_module:
                Intent intent1 = new Intent(mContext, SelectGenderActivity.class);
                // Passes the displayed gender text, not the code; the reply is text too, resolved
                // to a code by setCurrentUserIfo.
                intent1.putExtra("gender", mTextViewGender.getText().toString());
                startActivityForResult(intent1, 10014);
                break;

            case R.id.linear_layout_birthday_module:
                // 解析当前生日，月份从0开始
                String[] birthday = mTextViewBirthday.getText().toString().split("-");
                int currentYear = 1900;
                int currentMonth = 0;
                int currentDay = 1;
                if (birthday.length > 2) {
                    currentYear = Integer.parseInt(birthday[0]) >= 1900
                            ? Integer.parseInt(birthday[0]) : 1900;
                    currentMonth = Integer.parseInt(birthday[1]) - 1;
                    currentDay = Integer.parseInt(birthday[2]);
                }
                DatePickerDialog dialog = new DatePickerDialog(mContext,
                        0, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // 组织成类似2018-01-01的字符串
                        String brithday = String.format("%s-%s-%s",
                                year, month + 1 < 10 ? "0" + (month + 1) : month + 1, day < 10 ? "0" + day : day);
                        mTextViewBirthday.setText(brithday);
                        // Setting Birthday directly means the picked value is kept even if it
                        // equals the placeholder date, since setCurrentUserIfo only skips the
                        // label while Birthday is empty.
                        mCurrentUser.Birthday = brithday;
                        updateUserInfo();
                    }
                }, currentYear, currentMonth, currentDay, true);
                // Dates after the current moment cannot be picked.
                dialog.getDatePickerStart().setMaxDate(Calendar.getInstance().getTimeInMillis());
                dialog.show();
                break;

            case R.id.linear_layout_phone_module:
                Intent intent2 = new Intent(mContext, EditMobileActivity.class);
                if (!TextUtils.isEmpty(mTextViewPhone.getText().toString())) {
                    intent2.putExtra("phone", mTextViewPhone.getText().toString());
                }
                startActivityForResult(intent2, 10016);
                break;

            case R.id.linear_layout_email_module:
                Intent intent3 = new Intent(mContext, EditNameEmailActivity.class);
                intent3.putExtra("tag", "emailModule");
                if (!TextUtils.isEmpty(mTextViewEmail.getText().toString())) {
                    intent3.putExtra("email", mTextViewEmail.getText().toString());
                }

                startActivityForResult(intent3, 10015);
                break;

            case R.id.linear_layout_we_chat_module:
                // Binding starts only while no WeChat name is on record; the Weibo case has no
                // such check and always starts authorization.
                if (!StringUtils.isEmpty(mCurrentUser.NameWeChat)) {
                    Toast.makeText(mContext, R.string.user_info_bind_already, Toast.LENGTH_SHORT).show();
                } else {
                    LoadingView.show(mContext, R.string.loading_login_third_process);
                    weChatLogin();
                }
                break;

            case R.id.linear_layout_wei_bo_module:
                LoadingView.show(mContext, R.string.loading_login_third_process);
                weiBoLogin();
                break;

            default:
                throw new ApplicationException("UnKnow View Id:" + id);
        }
    }

    /**
     * 微信绑定
     */
    private void weChatLogin() {
        // 和登录进行区分绑定code
        MGCApplication.setHandler(new UserInfoActivity.WeChatBindHandler());
        // WeChatBindHandler, installed just above as the application handler, takes the
        // authorization code from message 10023; the state value tags this request as a bind.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "MGC_demo_bind";
        mWxApi.sendReq(req);
    }

    /**
     * 微博绑定
     */
    private void weiBoLogin() {
        // Builds new auth info and a new SSO handler on each tap; the handler is kept in a field
        // because onActivityResult forwards results to it.
        mAuthInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        WbSdk.install(this, mAuthInfo);
        mSsoHandler = new SsoHandler(this);
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                // On authorization the token is exchanged through LoginUtils as login type 5; when
                // that succeeds the user is reloaded so the Weibo name appears.
                LoadingView.show(mContext, R.string.user_info_bind);
                mAccessToken = token;
                mLoginUtils = new LoginUtils(mAccessToken, new LoginInterface() {
                    @Override
                    public void loginSuccess(int LoginType) {
                        LoadingView.dismiss();
                        switch (LoginType) {
                            // 微博登录
                            case 5:
                                getUserData();
                                Toast.makeText(mContext, R.string.user_info_bind_success,
                                        Toast.LENGTH_SHORT).show();
                                break;

                            default:
                                break;
                        }
                    }
                });
                mLoginUtils.login(5);
            }

            @Override
            public void cancel() {
                Toast.makeText(mContext, R.string.login_we_chat_cancel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                Toast.makeText(mContext, errorMessage.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // call back on the result when come back from other's Activity before
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once an SSO handler exists, every activity result is passed to it whatever the request
        // code, and the loading dialog is closed first.
        if (mSsoHandler != null) {
            LoadingView.dismiss();
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Request codes: 10013 name, 10014 gender, 10015 email, 10016 phone, 1000 camera, 1001
        // album, 1004 crop. Results other than RESULT_OK are not handled.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10013) {
                if (data == null) {
                    return;
                }
                String name = data.getStringExtra("name");
                mTextViewName.setText(name);
                mCurrentUser.Name = name;
                // A name change also has to show on the previous screen, so the broadcast is
                // requested.
                mIsNeedUpdatePreActivity = true;
                updateUserInfo();
            } else if (requestCode == 10016) {
                if (data == null) {
                    return;
                }
                String phone = data.getStringExtra("phone");
                // The phone result only updates the label; mCurrentUser.Mobile picks it up on the
                // next updateUserInfo.
                mTextViewPhone.setText(phone);
            } else if (requestCode == 10015) {
                if (data == null) {
                    return;
                }
                String email = data.getStringExtra("email");
                mTextViewEmail.setText(email);
                updateUserInfo();
            } else if (requestCode == 10014) {
                if (data == null) {
                    return;
                }
                String gender = data.getStringExtra("gender");
                mTextViewGender.setText(gender);
                // The gender text is turned back into a code inside updateUserInfo through
                // setCurrentUserIfo.
                updateUserInfo();
            } else if (requestCode == 1000) {
                cameraResult();
            } else if (requestCode == 1001) {
                selectPictureResultFromAlbum(data);
            } else if (requestCode == 1004) {
                uploadPicture(data);
            }
        }
    }

    /**
     * Reads the capture path that confirm stored in preferences instead of the returned intent,
     * since the camera writes to the file given as EXTRA_OUTPUT. An existing file goes to cropping
     * and is passed to scanPhotos; only an empty stored path shows the toast.
     */
    private void cameraResult() {
        String imagePath = PreferencesUtils.getCameraUri();
        if (!TextUtils.isEmpty(imagePath)) {
            File f = new File(imagePath);
            if (f.exists()) {
                runCropImage(imagePath);
                ImageUtils.scanPhotos(f, this);
            }
        } else {
            // 图片不存在
            Toast.makeText(mContext, getString(R.string.picture_not_exist), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves the picked image to a file path, first through onPhotoTaken and then through
     * onImagePicked; an empty first result is turned into null so the second lookup runs.
     */
    private void selectPictureResultFromAlbum(Intent data) {
        if (data == null) {
            Toast.makeText(mContext, getString(R.string.picture_not_exist), Toast.LENGTH_SHORT).show();
            return;
        }

        String imagePath = PhotoUtility.onPhotoTaken(this, data.getData());
        if (imagePath != null && imagePath.equals("")) {
            imagePath = null;
        }
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = PhotoUtility.onImagePicked(null, data, this);
        }
        if (TextUtils.isEmpty(imagePath)) {
            // 图片不存在
            Toast.makeText(mContext, getString(R.string.picture_not_exist), Toast.LENGTH_SHORT).show();
        } else {
            File f = new File(imagePath);
            // Records the file URI in the static field before cropping starts.
            srcPicFileUri = Uri.fromFile(f);
            runCropImage(imagePath);
        }
    }

    /**
     * Handles the crop result, whose image-path extra holds the cropped file; without network only
     * a toast is shown. The outcome arrives in ossOnSuccess or ossOnFailure.
     */
    private void uploadPicture(Intent data) {
        String imagePath = data.getStringExtra("image-path");
        if (imagePath != null) {
            if (NetWorkState.isNetworkAvailable(mContext)) {
                LoadingView.show(mContext, R.string.loading_text_upload);
                mOssUploadService.initOss();
                mOssUploadService.OssUpload(imagePath);
                mOssUploadService.setOnOssSuccessListener(this);
                mOssUploadService.setOnOssFailureListener(this);
            } else {
                // 网络不可用
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void confirm(int position) {
        // Position 0 captures with the camera and 1 picks from the album; any other index throws.
        switch (position) {
            case 0:
                //相机拍取上传
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 申请的权限全部允许
                            File file = new File(PhotoUtility.getPhotoUtilityCacheFolder(),
                                    Guid.newGuid().toString() + ".jpg");
                            // Each capture gets a new GUID-named jpg in the photo cache folder,
                            // and its URI goes to the camera as EXTRA_OUTPUT.
                            srcPicFileUri = FileUtils.INSTANCE.getFileUri(UserInfoActivity.this, file);
                            Intent cameraIntent = new Intent();
                            cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, srcPicFileUri);
                            startActivityForResult(cameraIntent, 1000);
                            // The absolute path is saved so cameraResult can find the file, as the
                            // intent returned with request 1000 is not read.
                            PreferencesUtils.setCameraUri(file.getAbsolutePath());
                        } else {
                            Toast.makeText(UserInfoActivity.this,
                                    "请开启拍照权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the permission request are only printed.
                        throwable.printStackTrace();
                    }
                });
                break;

            case 1:
                //相册选取
                PhotoUtility.pickImage1(this, getString(R.string.new_note_select_picture));
                break;

            default:
                throw new ApplicationException("UnKnown Dialog Click Position:" + position);
        }
    }

    /**
     * 开启裁剪
     *
     * @param imagePath 待裁剪图片的路径
     */
    private void runCropImage(String imagePath) {
        // Equal aspect values of 7 and 7 ask CropImage for a square crop; its result returns on
        // request 1004 to uploadPicture.
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", imagePath);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 7);
        intent.putExtra("aspectY", 7);
        startActivityForResult(intent, 1004);
    }

    /**
     * Copies the labels into mCurrentUser; updateUserInfo calls it first, so the labels are the
     * source of every saved field except the avatar.
     */
    private void setCurrentUserIfo() {
        String name = mTextViewName.getText().toString();
        // The name label is saved unless the user has no name and the label still shows the mobile
        // fallback from setView; with Name empty and the label equal to Mobile, Name stays empty.
        if (!StringUtils.isEmpty(mCurrentUser.Name) || !name.equals(mCurrentUser.Mobile)) {
            mCurrentUser.Name = name;
        }
        mCurrentUser.Email = mTextViewEmail.getText().toString();
        mCurrentUser.Mobile = mTextViewPhone.getText().toString();
        String birthday = mTextViewBirthday.getText().toString();
        // Same rule for birthday: with no stored birthday the 1970-01-01 placeholder is not saved,
        // while any other label value is.
        if (!StringUtils.isEmpty(mCurrentUser.Birthday) || !birthday.equals("1970-01-01")) {
            mCurrentUser.Birthday = birthday;
        }
        // Maps the gender label back: the prompt text gives SECRET, the male text gives MALE, and
        // any other text gives FEMALE.
        if (mTextViewGender.getText().toString()
                .equals(getResources().getString(R.string.user_info_please_choose_gender))) {
            mCurrentUser.Gender = SECRET;
        } else if (mTextViewGender.getText()
                .equals(getResources().getString(R.string.user_info_gender_male))) {
            mCurrentUser.Gender = MALE;
        } else {
            mCurrentUser.Gender = FEMALE;
        }
        mCurrentUser.Mobile = mTextViewPhone.getText().toString();
        // The avatar id comes from mUserAvatar rather than from a label.
        mCurrentUser.AvatorId = mUserAvatar;
    }

    /**
     * Fetches the current user by the stored user id in upper-case D format and routes the reply
     * through JudgeResponseCode.
     */
    private void getUserData() {
        LoadingView.show(mContext, R.string.loading);
        GetUserInvokeItem invokeItem = new GetUserInvokeItem(PreferencesUtils.getUserId()
                .toStringD().toUpperCase());
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem item, boolean isNewData) {
                GetUserInvokeItem.Result result = ((GetUserInvokeItem) item).getOutPut();
                new JudgeResponseCode(mContext, result.Code, result.Message).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successTokenExpired() {
                        // An expired token sends the same request again.
                        getUserData();
                    }

                    @Override
                    public void successNormal() {
                        // The user is stored in preferences and read back, so mCurrentUser matches
                        // what is persisted; setView then fills the labels and closes the loading
                        // dialog.
                        PreferencesUtils.setUser(result.user);
                        mCurrentUser = PreferencesUtils.getUser();
                        mUserAvatar = mCurrentUser.AvatorId;
                        setView();
                    }

                    @Override
                    public void successError() {
                        LoadingView.dismiss();
                        Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                    }

                    // Coming-soon and unauthorized replies take no action here.
                    @Override
                    public void successComingSoon() {
                    }

                    @Override
                    public void successTokenUnAuthorized() {
                    }
                });
            }

            @Override
            public void handleFailure(HttpInvokeItem item, boolean isTimeOut) {
                LoadingView.dismiss();
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the whole profile, rebuilt from the labels by setCurrentUserIfo, after each edit; the
     * reply closes the loading dialog on success, error or failure.
     */
    private void updateUserInfo() {
        setCurrentUserIfo();
        final UpdateUserInvokeItem updateUserInvokeItem = new UpdateUserInvokeItem(mCurrentUser);
        MGCApplication.getGlobalEngine().invokeAsync(updateUserInvokeItem
                , 3, true, new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpInvokeItem item, boolean isTimedoutData) {
                        final UpdateUserInvokeItem.Result result = ((UpdateUserInvokeItem) item).getOutPut();
                        JudgeResponseCode judgeResponseCode = new JudgeResponseCode(mContext, result.Code,
                                result.Message);
                        judgeResponseCode.setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                // On success the sent user becomes the stored user.
                                PreferencesUtils.setUser(mCurrentUser);
                                LoadingView.dismiss();
                                // After an avatar upload, redisplays it from the image base URL
                                // plus the object name, on the UI thread.
                                if (!StringUtils.isEmpty(mUserAvatarLocalPath)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String imageUrl = UrlUtility.combine(PreferencesUtils
                                                            .getSystemConfig().BaseUrlImage,
                                                    mUserAvatarLocalPath);
                                            MGCApplication.getImageLoader().displayImage(imageUrl
                                                    , mCircleImageViewAvatar
                                                    , MGCApplication.getImageLoaderOptions());
                                        }
                                    });
                                }

                                if (mIsNeedUpdatePreActivity) {
                                    sendBroadcastUpdateProfileView();
                                }
                            }

                            @Override
                            public void successError() {
                                LoadingView.dismiss();
                                Toast.makeText(mContext, result.Message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void successTokenExpired() {
                                // An expired token repeats the whole update, re-reading the
                                // labels.
                                updateUserInfo();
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
                    public void handleFailure(HttpInvokeItem item, boolean isTimedoutData) {
                        LoadingView.dismiss();
                        Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void ossOnSuccess(PutObjectRequest putObjectRequest
            , PutObjectResult putObjectResult, String objectName, boolean isSuccess) {
        // A successful upload makes the object name the new avatar id, asks for the broadcast and
        // saves the profile; isSuccess false shows the illegal-picture message.
        if (isSuccess) {
            mUserAvatarLocalPath = objectName;
            mUserAvatar = mUserAvatarLocalPath;
            mIsNeedUpdatePreActivity = true;
            updateUserInfo();
        } else {
            LoadingView.dismiss();
            Toast.makeText(mContext, R.string.picture_illegal, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void ossOnFailure(PutObjectRequest putObjectRequest
            , ClientException clientException, ServiceException serviceException) {
        // Closes the loading dialog and only logs: client errors cover local problems such as the
        // network, and service errors carry the OSS error code, request id, host id and raw
        // message.
        LoadingView.dismiss();
        // 请求异常
        if (clientException != null) {
            // 本地异常如网络异常等
            clientException.printStackTrace();
        }

        if (serviceException != null) {
            // 服务异常
            Log.e("ErrorCode", serviceException.getErrorCode());
            Log.e("RequestId", serviceException.getRequestId());
            Log.e("HostId", serviceException.getHostId());
            Log.e("RawMessage", serviceException.getRawMessage());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any loading dialog still open once the screen is no longer visible.
        LoadingView.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the image loader's memory and disk caches and removes the activity from
        // AppManagerUtils, pairing with initData.
        MGCApplication.getImageLoader().clearMemoryCache();
        MGCApplication.getImageLoader().clearDiskCache();
        AppManagerUtils.getInstance().remove(this);
    }

    private void sendBroadcastUpdateProfileView() {
        // Sends ACTION_UPDATE_USER_PROFILE with no extras, so a receiver gets only the action.
        Intent intent = new Intent();
        intent.setAction(Tag.ACTION_UPDATE_USER_PROFILE);
        sendBroadcast(intent);
    }

    /**
     * Receives the WeChat authorization result as message 10023 with the code under the key code,
     * exchanges it through LoginUtils as login type 4, and on success reloads the user and reports
     * the bind. Other message codes and login types are ignored.
     */
    public final class WeChatBindHandler extends Handler implements LoginInterface {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 微信授权回调
                case 10023:
                    Bundle bundle = msg.getData();
                    String code = bundle.getString("code");
                    LoadingView.show(mContext, R.string.user_info_bind);

                    //登录微信
                    mLoginUtils = new LoginUtils(code, this);
                    mLoginUtils.login(4);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void loginSuccess(int LoginType) {
            LoadingView.dismiss();
            switch (LoginType) {
                // 微信登录
                case 4:
                    getUserData();
                    Toast.makeText(mContext, R.string.user_info_bind_success,
                            Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    }
}
