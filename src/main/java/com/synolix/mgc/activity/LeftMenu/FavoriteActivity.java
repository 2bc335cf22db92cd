/*
 * Hosts four fragments in one container and switches among them. A tab view picks wish, eaten or
 * diary, and in diary mode the action-bar right icon toggles between a calendar fragment and a
 * list fragment. mCurrentFragment is the shared state: switchContent hides it and adds or shows
 * the target, so each switch must update it afterwards. onCreate's order matters, because initData
 * obtains the FragmentManager that initView needs, and initActionBar finds the right icon that
 * initView and setClickListener use. Date clicks and the diary getters are delegated to the
 * calendar fragment.
 */
package com.synolix.mgc.activity.LeftMenu;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.common.exception.ApplicationException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.entity.Diary.DiaryListEntity;
import com.synolix.mgc.fragment.CalendarDiaryFragment;
import com.synolix.mgc.fragment.DiaryFragment;
import com.synolix.mgc.fragment.EatenFragment;
import com.synolix.mgc.fragment.WishFragment;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.widget.CalendarView.data.CalendarDate;
import com.synolix.mgc.widget.CalendarView.view.CalendarPageView;
import com.synolix.mgc.widget.SingleSwitchTabView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

public class FavoriteActivity extends BaseActivity implements View.OnClickListener,
		SingleSwitchTabView.ClickWishListener, SingleSwitchTabView.ClickEatenListener, SingleSwitchTabView.ClickDiaryListener,CalendarPageView.OnDateClickListener,CalendarPageView.OnDateCancelListener {
	private Context mContext;
	private EatenFragment mEatenFragment;
	private RelativeLayout mRelativeLayoutActionBarLeft;
	private WishFragment mWishFragment;
	private DiaryFragment mDiaryFragment;
	private CalendarDiaryFragment mCalendarDiaryFragment;
	private FragmentManager mFragmentManager;
	/**
	 * The fragment that switchContent hides next. It must be non-null, so it is first set in
	 * initView right after setShowFragment.
	 */
	private Fragment mCurrentFragment;
	/**
	 * Right icon for toggling diary modes; it is hidden while wish or eaten is showing.
	 */
	private ImageView mImageActionBarRight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		initData();
		initActionBar();
		initView();
		setClickListener();
	}

	private void initActionBar() {
		LinearLayout mActionBar = (LinearLayout) findViewById(R.id.favorite_action_bar);
		mActionBar.setBackgroundColor(getResources().getColor(R.color.filter_tittle_bg));
		mRelativeLayoutActionBarLeft = (RelativeLayout) mActionBar
				.findViewById(R.id.action_bar_relative_layout_left);
		TextView mTextViewActionBarTittle = (TextView) mActionBar
				.findViewById(R.id.action_bar_text_view_tittle);
		mTextViewActionBarTittle.setText(R.string.note_tittle);
		mTextViewActionBarTittle.setTextColor(getResources().getColor(R.color.white));
		mTextViewActionBarTittle.setVisibility(View.VISIBLE);
		
		ImageView mImageViewActionBarLeft = (ImageView) mActionBar
				.findViewById(R.id.action_bar_image_view_left);
		mImageViewActionBarLeft.setVisibility(View.VISIBLE);
		mImageViewActionBarLeft.setImageResource(R.mipmap.discover_list_back);
		
		 mImageActionBarRight = (ImageView) mActionBar
				.findViewById(R.id.action_bar_image_view_right);
		mImageActionBarRight.setImageResource(R.mipmap.diary_calendar_mode_icon);
		mImageActionBarRight.setVisibility(View.VISIBLE);
	}

	private void initView() {
		mWishFragment = new WishFragment();
		mEatenFragment = new EatenFragment();
		mDiaryFragment = new DiaryFragment();
		mCalendarDiaryFragment = CalendarDiaryFragment.newInstance(true);
		// The wish / eaten / diary switch; it starts on diary, as the fragment shown below does.
		SingleSwitchTabView switchTabView = new SingleSwitchTabView(this);
		switchTabView.setOnClickWishListener(this);
		switchTabView.setOnClickEatenListener(this);
		switchTabView.setOnClickDiaryListener(this);
		((FrameLayout) findViewById(R.id.frame_layout_favorite_switch)).addView(switchTabView);
		//监听跳转日记
		boolean showDiaryFragment=getIntent().getBooleanExtra("showDiaryFragment",false);
		// The showDiaryFragment extra defaults to false, so without it the calendar fragment
		// opens, and with it the list fragment opens. Both branches set the same icon.
		if(showDiaryFragment){
			setShowFragment(mDiaryFragment);
			mCurrentFragment = mDiaryFragment;
			mImageActionBarRight.setImageResource(R.mipmap.diary_calendar_mode_icon);
		}else{
			setShowFragment(mCalendarDiaryFragment);
			mCurrentFragment = mCalendarDiaryFragment;
			mImageActionBarRight.setImageResource(R.mipmap.diary_calendar_mode_icon);
		}


		
	}

	private void initData() {
        mContext=this;
		AppManagerUtils.getInstance().addActivity(this);
		mFragmentManager = getFragmentManager();
	}

	private void setClickListener() {
		mRelativeLayoutActionBarLeft.setOnClickListener(this);
		mImageActionBarRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_relative_layout_left:
			finish();
			break;
		case R.id.action_bar_image_view_right:
			// Toggles between calendar and list modes. A target that is already added is told to
			// refresh through updateDiaryDate, while a first-time target is only added. When wish
			// or eaten is current, neither branch matches and the click does nothing.
			if (mCurrentFragment == mCalendarDiaryFragment) {
				switchContent(mDiaryFragment);
				mImageActionBarRight.setImageResource(R.mipmap.diary_calendar_mode_icon);
				mCurrentFragment = mDiaryFragment;
				if (mDiaryFragment.isAdded()) {
					mDiaryFragment.updateDiaryDate();
				}
			} else if (mCurrentFragment == mDiaryFragment) {
				switchContent(mCalendarDiaryFragment);
				mImageActionBarRight.setImageResource(R.mipmap.diary_calendar_mode_icon);

				mCurrentFragment = mCalendarDiaryFragment;
				if (mCalendarDiaryFragment.isAdded()) {
					mCalendarDiaryFragment.updateDiaryDate();
				}
			}

			break;
		default:
			// Only the back area and the right icon use this listener, so any other id crashes.
			throw new ApplicationException("UnKnow View Id : "+ v.getId());
		}
	}

	@Override
	public void onClickWishListener() {
		switchContent(mWishFragment);
		mCurrentFragment = mWishFragment;
		// Wish and eaten have no calendar/list toggle, so the icon is hidden.
		mImageActionBarRight.setVisibility(View.GONE);
	}

	@Override
	public void onClickEatenListener() {
		switchContent(mEatenFragment);
		mCurrentFragment = mEatenFragment;
		mImageActionBarRight.setVisibility(View.GONE);
	}

	@Override
	public void onClickDiaryListener() {
		// Returning to diary always lands on the calendar fragment, even if list mode was shown
		// last, and brings the icon back.
		switchContent(mCalendarDiaryFragment);
		mCurrentFragment = mCalendarDiaryFragment;
		mImageActionBarRight.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides mCurrentFragment, then adds the target to frame_layout_fragment_parent on first use or
	 * shows it again later, so fragments are kept rather than recreated between switches. It does
	 * not update mCurrentFragment; the caller must.
	 */
	public void switchContent(Fragment to) {
		FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
		if (!to.isAdded()) { // 先判断是否被add过
			mFragmentTransaction.hide(mCurrentFragment).add(
					R.id.frame_layout_fragment_parent, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
		} else {
			mFragmentTransaction.hide(mCurrentFragment).show(to).commit();
										// 隐藏当前的fragment，显示下一个
		}
	}

	/**
	 * 初次执行调用该方法显示碎片
	 */
	public void setShowFragment(Fragment to) {
		// Called from initView for the first fragment: it adds into the empty container or
		// replaces what is there, hides nothing, and leaves mCurrentFragment for the caller to
		// set.
		FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
		// 如果没有被添加
		if (mFragmentManager.findFragmentById(R.id.frame_layout_fragment_parent) == null) {
			mFragmentTransaction.add(R.id.frame_layout_fragment_parent, to);
		} else { // 如果被添加了
			mFragmentTransaction.replace(R.id.frame_layout_fragment_parent,
					to);
		}
		mFragmentTransaction.commit();
	}
	
	@Override
	public void onDateClick(CalendarDate date) {
		// Calendar date clicks are passed straight to the calendar fragment.
		mCalendarDiaryFragment.setDateClickData(date);
	}
	@Override
	public void onDateCancel(CalendarDate date) {
	}


	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	/**
	 * These getters always read from the calendar fragment, whichever fragment is showing.
	 */
	public List<DiaryListEntity> getDiaryLists(){
		return mCalendarDiaryFragment.getDiaryLists();

	}

	public int getCheckedYear(){
		return mCalendarDiaryFragment.getCheckedYear();
	}

	public int getCheckedMonth(){
		return mCalendarDiaryFragment.getCheckedMonth();
	}

	public int getCheckedDay(){
		return mCalendarDiaryFragment.getCheckedDay();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		AppManagerUtils.getInstance().remove(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result is also handed to UMShareAPI with the same codes.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

	}
}
