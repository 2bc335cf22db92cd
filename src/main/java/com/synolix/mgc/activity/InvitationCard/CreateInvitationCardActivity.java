/*
 * Shows the invitation-card creation layout under translucent status and navigation bars, and
 * keeps the AppManagerUtils activity registry in step with this screen's lifetime.
 */
package com.synolix.mgc.activity.InvitationCard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.utils.AppManagerUtils;

/**
 * =================================================
 * Description:
 * 创建邀请卡
 */
public class CreateInvitationCardActivity extends BaseActivity
{
  @Override protected void onCreate(@Nullable Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_create_invitation_card);

      // Both flags let the layout draw behind the system bars.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

      AppManagerUtils.getInstance().addActivity(this);
    }

  @Override protected void onDestroy()
    {
      super.onDestroy();
      // Removal mirrors the addActivity call in onCreate, so the registry does not keep a
      // destroyed activity.
      AppManagerUtils.getInstance().remove(this);
    }
}
