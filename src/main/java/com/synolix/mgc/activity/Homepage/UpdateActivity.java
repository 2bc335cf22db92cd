/*
 * Reuses the diary delete dialog layout as an update prompt by retitling its two buttons and
 * swapping in the default update text. The confirm button opens a store web page through
 * ACTION_VIEW and then falls into the cancel case, so the dialog closes either way. The
 * URLAvailableCallBack methods open a given URL or show a failure toast. launchAppDetail opens
 * this package's market details page, limited to the package named in Tag.QQDownloaderPackageName.
 * The activity stays registered with AppManagerUtils until onDestroy.
 */
package com.synolix.mgc.activity.Homepage;

import android.common.exception.ApplicationException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.interfaces.URLAvailableCallBack;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.Tag;

public class UpdateActivity extends BaseActivity implements View.OnClickListener,URLAvailableCallBack {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_delete);
        AppManagerUtils.getInstance().addActivity(this);
        mContext = this;
        TextView buttonDelete = (TextView) this.findViewById(R.id.button_diary_delete);
        buttonDelete.setOnClickListener(this);
        TextView buttonCancel = (TextView) this.findViewById(R.id.button_diary_cancel);
        buttonCancel.setOnClickListener(this);
        TextView title = (TextView)findViewById(R.id.text_view_title);
        title.setText(R.string.update_dialog_title);
        buttonDelete.setText(R.string.go_update);
        buttonCancel.setText(R.string.update_know);
        // The plain content view is hidden and the separate update text view is shown in its
        // place.
        findViewById(R.id.text_view_content).setVisibility(View.GONE);
        TextView contentText = (TextView)findViewById(R.id.text_view_content_update);
        contentText.setVisibility(View.VISIBLE);
        String info = PreferencesUtils.getSystemConfig().UpgradeInfo;
        contentText.setText(R.string.update_default_info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_diary_delete:
                // startActivity throws when no app can handle the URI; the exception is caught and
                // shown as a toast.
                try {
                    Uri uri = Uri.parse("https://m.app.mi.com/?word=米其林指南#page=detail&id=432366");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                } catch (Exception e) {
                    Toast.makeText(this,"打开浏览器失败",Toast.LENGTH_SHORT).show();
                }
                // falls through: close the dialog after opening the store page
            case R.id.button_diary_cancel:
                this.finish();
                break;

            default:
                // Only the two dialog buttons are registered, so any other id throws.
                throw new ApplicationException("UnKnown View Id: " + v.getId());
        }
    }

    @Override
    public void urlConnectSuccess(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void urlConnectFailure(String url) {
        Toast.makeText(mContext, R.string.jump_rate_failure, Toast.LENGTH_SHORT).show();
    }

    public  void launchAppDetail() {
        try {
            // The market scheme with this app's own package name opens its details page.
            // setPackage limits the intent to that one store app.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(Tag.QQDownloaderPackageName);
            // If the target app is missing, the exception is printed and ignored, so nothing is
            // shown to the user.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManagerUtils.getInstance().remove(this);
    }
}
