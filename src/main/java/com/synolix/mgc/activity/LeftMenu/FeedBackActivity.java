/*
 * Shows the feedback screen with an email button, which opens a chooser for a mailto intent, and
 * two QR-code images that can be saved by long press. A long press opens a one-item dialog;
 * choosing it snapshots the image's drawing cache and hands the bitmap to SaveImageTask, which
 * writes a JPEG off the UI thread and toasts the outcome. The email chooser is started with
 * request code 10036, and onActivityResult tracks a SendMail event when that code comes back.
 * Views are found in initView before setClickListener attaches listeners, so that order must hold.
 */
package com.synolix.mgc.activity.LeftMenu;

import android.app.AlertDialog;
import android.common.exception.ApplicationException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.utils.AppManagerUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener
{
    private Context mContext;
    private LinearLayout mActionBar;
    private ImageView mImageViewWeChat;
    private ImageView mImageViewWeiBo;
    private Button mButtonEmail;
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        initData();
        initView();
        initActionBar();
        setClickListener();
    }

    private void initData()
    {
        AppManagerUtils.getInstance().addActivity(this);
        mContext=this;
    }
    private void initView()
    {
        mActionBar = (LinearLayout)findViewById(R.id.feed_back_action_Bar);
        mImageViewWeChat = (ImageView)findViewById(R.id.image_view_wei_xin);
        mImageViewWeiBo = (ImageView)findViewById(R.id.image_view_wei_bo);
        mButtonEmail = (Button)findViewById(R.id.button_email);
    }
    private void initActionBar()
    {
        mActionBar.setBackgroundColor(getResources().getColor(R.color.filter_tittle_bg));
        ImageView imageView=(ImageView)mActionBar.findViewById(R.id.action_bar_image_view_left);
        imageView.setImageResource(R.mipmap.discover_list_back);
        imageView.setVisibility(View.VISIBLE);
        TextView tittle=(TextView)mActionBar.findViewById(R.id.action_bar_text_view_tittle);
        tittle.setText(getResources().getString(R.string.setting_feedback));
        tittle.setVisibility(View.VISIBLE);

    }

    private void setClickListener()
    {
        mActionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(this);
        mImageViewWeChat.setOnClickListener(this);
        mImageViewWeiBo.setOnClickListener(this);
        mButtonEmail.setOnClickListener(this);
        // Only the two images get long-click handling, because onLongClick casts its view to
        // ImageView.
        mImageViewWeChat.setOnLongClickListener(this);
        mImageViewWeiBo.setOnLongClickListener(this);
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.action_bar_relative_layout_left:
                //返回箭头
                finish();
                break;
            case R.id.button_email:
                //点击邮箱反馈
                MobclickAgent.onEvent(mContext, "feedback_click_email");


                // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the subject
                // and body are preset strings.
                Uri uri = Uri.parse("mailto:feedback@mail.example");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, "主题"); // 主题
                intent.putExtra(Intent.EXTRA_TEXT, "正文"); // 正文
                // 10036 is the request code that onActivityResult checks before tracking the mail
                // event.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.share_choose_email_soft)),10036);
                break;
            // Short clicks on the QR images do nothing, but they must be listed because the
            // default case throws for any unlisted id.
            case R.id.image_view_wei_bo:
            case R.id.image_view_wei_xin:
                break;
            default:
                throw new ApplicationException("UnKnow View Id:"+v.getId());
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        //长按图片保存
        MobclickAgent.onEvent(mContext, "feedback_click_qrcode");
        onLongClickListener((ImageView)v);
        // Returning true consumes the long press, so the click listener does not also fire.
        return true;
    }

    private void onLongClickListener(final ImageView view){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // A single-item list, so any choice triggers the save.
        String[] items = {getResources().getString(R.string.picture_save),};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The drawing cache is enabled before it is read. A null cache skips the save with
                // no toast, and the cache stays enabled until a save finishes.
                view.setDrawingCacheEnabled(true);
                Bitmap bitmap = view.getDrawingCache();
                if(bitmap!=null){
                    SaveImageTask saveImageTask = new SaveImageTask();
                    saveImageTask.execute(bitmap);
                }
            }
        });
        builder.show();
    }
    class SaveImageTask extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            String result=getResources().getString(R.string.picture_save_failed);
            try {
                // Saves into Download under external storage, creating that folder if absent, as
                // <current millis>.jpg at JPEG quality 100.
                String fullPath = Environment.getExternalStorageDirectory()
                        .toString();
                File file = new File(fullPath + "/Download");
                if (!file.exists()) {
                    file.mkdirs();
                }
                File outputImage = new File(file.getAbsolutePath(), new Date().getTime()
                        + ".jpg");
                FileOutputStream fos = new FileOutputStream(outputImage);
                bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                // The success text is formatted with the directory path, not the file name.
                result = getResources().getString(R.string.picture_save_success, file.getAbsolutePath());
            } catch (Exception e)
            {
                // A failed write is logged, and the failure string set above is returned.
                e.printStackTrace();
            }
            return result;
        }
        /**
         * Runs on the UI thread after the write: it toasts the result and turns off the drawing
         * cache on both images, whichever one was saved.
         */
        protected void onPostExecute(String result) {
            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();
            mImageViewWeChat.setDrawingCacheEnabled(false);
            mImageViewWeiBo.setDrawingCacheEnabled(false);

        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(mContext);
        // This page name must match the one passed to onPageStart in onResume.
        MobclickAgent.onPageEnd("FeedbackActivity");
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(mContext);
        MobclickAgent.onPageStart("FeedbackActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the event is tracked on any return from the chooser,
        // whether the mail was sent or cancelled.
        if (requestCode == 10036) {
            //从邮件反馈返回
            JSONObject sensorObject = new JSONObject();
            try
            {
                // The note and restaurant fields are filled with "-1", and the event is tracked
                // under the name SendMail.
                sensorObject.put("Module", "意见反馈");
                sensorObject.put("NoteTitle", "-1");
                sensorObject.put("NoteID", "-1");
                sensorObject.put("isLinkRestaurant", "-1");
                MGCApplication.sensorTrackEvent(sensorObject, "SendMail");

            } catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
    }
}
