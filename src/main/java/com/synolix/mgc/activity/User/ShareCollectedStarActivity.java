/*
 * Shows the star counts from a user profile passed in the launching intent and, on the share tap,
 * saves a picture of the content area as a JPEG on external storage. The file path goes back to
 * the caller as the activity result. onCreate runs initData, initView and initClickListener in
 * that order. initView ends in updateView, which reads mContext and mUserProfile set by initData.
 * The activity registers with AppManagerUtils when it is created and removes itself in onDestroy.
 */
package com.synolix.mgc.activity.User;

import android.common.exception.ApplicationException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.entity.UserProfile;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

public class ShareCollectedStarActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private UserProfile mUserProfile;
    private TextView mTextViewStarThree;
    private TextView mTextViewStarTwo;
    private TextView mTextViewStarOne;
    private RelativeLayout mRelativeLayoutThree;
    private RelativeLayout mRelativeLayoutTwo;
    private RelativeLayout mRelativeLayoutOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_collected_star);

        // initData must run before initView: updateView, called at the end of initView, uses
        // mContext for its toast and mUserProfile for the counts.
        initData();
        initView();
        initClickListener();
    }

    private void initData() {
        AppManagerUtils.getInstance().addActivity(this);

        mContext = this;

        Intent intent = getIntent();
        // Without this extra, mUserProfile stays null and updateView shows an error toast instead
        // of any counts.
        if (intent.hasExtra("userProfile")) {
            mUserProfile = intent.getParcelableExtra("userProfile");
        }
    }

    private void initView() {
        mTextViewStarThree = (TextView) findViewById(R.id.text_view_star_count_three);
        mTextViewStarTwo = (TextView) findViewById(R.id.text_view_star_count_two);
        mTextViewStarOne = (TextView) findViewById(R.id.text_view_star_count_one);
        mRelativeLayoutThree = (RelativeLayout) findViewById(R.id.image_view_three_star);
        mRelativeLayoutTwo = (RelativeLayout) findViewById(R.id.image_view_two_star);
        mRelativeLayoutOne = (RelativeLayout) findViewById(R.id.image_view_one_star);

        View imageViewTitleStar = findViewById(R.id.image_view_title_star);
        TextView textViewTitleA = (TextView) findViewById(R.id.text_view_title_part_a);
        TextView textViewTitleB = (TextView) findViewById(R.id.text_view_title_part_b);
        // When getLanguage is true, the star icon and both title parts are shown. When it is
        // false, the icon and part A are hidden and part B gets its own string.
        if (PreferencesUtils.getLanguage()) {
            imageViewTitleStar.setVisibility(View.VISIBLE);
            textViewTitleA.setVisibility(View.VISIBLE);
            textViewTitleB.setVisibility(View.VISIBLE);
        } else {
            imageViewTitleStar.setVisibility(View.GONE);
            textViewTitleA.setVisibility(View.GONE);
            textViewTitleB.setVisibility(View.VISIBLE);
            textViewTitleB.setText(R.string.user_profile_collect_star_title_right);
        }

        // The two- and one-star images take the width of the three-star image
        int starImageWidth = getImageViewMaxWidth();
        // Each layout's existing params object gets the measured width and is set back on the
        // view.
        ViewGroup.LayoutParams params1 = mRelativeLayoutTwo.getLayoutParams();
        params1.width = starImageWidth;
        mRelativeLayoutTwo.setLayoutParams(params1);

        ViewGroup.LayoutParams params2 = mRelativeLayoutOne.getLayoutParams();
        params2.width = starImageWidth;
        mRelativeLayoutOne.setLayoutParams(params2);

        TextView textViewName = (TextView) findViewById(R.id.text_view_name);
        // The name shown comes from the stored user, not from the profile passed in the intent.
        textViewName.setText(PreferencesUtils.getUser().Name);

        // This runs last because it writes into the three count views found at the top of this
        // method.
        updateView();
    }

    private void initClickListener() {
        findViewById(R.id.linear_layout_cancel).setOnClickListener(this);
        findViewById(R.id.relative_layout_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_layout_cancel:
                finish();
                break;
            case R.id.relative_layout_share:
                share();
                break;
            default:
                // Only the two views registered in initClickListener should reach this switch, so
                // any other id throws.
                throw new ApplicationException("UnKnown view id: " + v.getId());
        }
    }

    private void updateView() {
        if (mUserProfile == null) {
            Toast.makeText(mContext, R.string.restaurant_detail_update_favorite_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty count is shown as 0; each count is formatted into the share_star_count string.
        String threeStar = StringUtils.isEmpty(mUserProfile.ThreeStar) ? String.valueOf(0) : mUserProfile.ThreeStar;
        mTextViewStarThree.setText(getString(R.string.share_star_count, threeStar));

        String twoStar = StringUtils.isEmpty(mUserProfile.TwoStar) ? String.valueOf(0) : mUserProfile.TwoStar;
        mTextViewStarTwo.setText(getString(R.string.share_star_count, twoStar));

        String oneStar = StringUtils.isEmpty(mUserProfile.OneStar) ? String.valueOf(0) : mUserProfile.OneStar;
        mTextViewStarOne.setText(getString(R.string.share_star_count, oneStar));

        // The widths are measured after the texts are set, so the widest label sets a shared width
        // and the three columns line up. For example, widths 40, 52 and 46 give all three labels
        // 52.
        int starTextViewWidth = getViewMaxWidth();
        mTextViewStarThree.setWidth(starTextViewWidth);
        mTextViewStarOne.setWidth(starTextViewWidth);
        mTextViewStarTwo.setWidth(starTextViewWidth);
    }

    private int getViewMaxWidth() {
        // An UNSPECIFIED spec with size 0 lets each view measure to its content with no parent
        // limit, which works before the first layout pass.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        mTextViewStarThree.measure(w, h);
        int threeStarWidth = mTextViewStarThree.getMeasuredWidth();
        mTextViewStarTwo.measure(w, h);
        int twoStarWidth = mTextViewStarTwo.getMeasuredWidth();
        mTextViewStarOne.measure(w, h);
        int oneStarWidth = mTextViewStarOne.getMeasuredWidth();

        return getMaxNum(threeStarWidth, twoStarWidth, oneStarWidth);
    }

    private int getImageViewMaxWidth() {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        mRelativeLayoutThree.measure(w, h);
        mRelativeLayoutThree.getMeasuredWidth();

        return mRelativeLayoutThree.getMeasuredWidth();
    }

    /**
     * The varargs array is sorted in place and its last element returned. For example, (40, 52,
     * 46) sorts to [40, 46, 52] and returns 52. An empty call has no last element and throws.
     */
    public static int getMaxNum(int... nums) {
        Arrays.sort(nums);
        return nums[nums.length - 1];
    }

    private void share() {
        View content = findViewById(R.id.linear_layout_share_content);
        // The drawing cache is built and createBitmap is called before the cache is disabled,
        // because disabling it discards the cached bitmap.
        content.setDrawingCacheEnabled(true);
        content.buildDrawingCache();
        Bitmap bmp = content.getDrawingCache();
        Bitmap screenshot = Bitmap.createBitmap(bmp);
        content.setDrawingCacheEnabled(false);

        // A null Uri means saving failed. The caller then gets RESULT_CANCELED and no data;
        // otherwise "shareImagePath" carries the file's path.
        Uri path = saveImage(screenshot);
        if (path == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("shareImagePath", path.getPath());
        setResult(RESULT_OK, intent);
        finish();
    }

    public static Uri saveImage(Bitmap bmp) {
        // Images go into a folder named restaurant_screen_shot under the external storage root,
        // which is created if absent.
        File appDir = new File(Environment.getExternalStorageDirectory(), "restaurant_screen_shot");
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        // The name is the stored user's name followed by the current time in milliseconds. For
        // example, "Ann" at 1000 ms gives "Ann1000.jpg".
        String fileName = PreferencesUtils.getUser().Name + new Date().getTime() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // The JPEG is written at quality 100.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, nothing was written, so there is nothing to delete.
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            // A write error may leave a partial file, so it is removed before returning null.
            file.delete();
            return null;
        }

        return Uri.fromFile(file);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This matches the addActivity call in initData.
        AppManagerUtils.getInstance().remove(this);
    }
}
