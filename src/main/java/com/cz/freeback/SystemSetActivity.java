/*
 * Builds the settings screen on BaseActivity's viewFlipper. initViews inflates both pages, wires
 * their clicks, and shows or hides menu items by the static displayMode. Other code can set the
 * exit callback and the activated flag through static setters, but only before initViews reads
 * them. Font sizes go through FreeBackUtils preferences: the +/- buttons and the seek bar save
 * them, and initViews and onResume reload them into the previews and the bar. onCreate loads
 * base_activity before initViews, which looks up the header views in it.
 */
package com.cz.freeback;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cz.dialog.LoadingDialog;
import com.cz.egh.R;
import com.cz.listener.core.base.BaseActivity;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengUpdateListener;

/**
 * Settings screen with two pages in viewFlipper: child 0 is the menu and child 1 holds the
 * font-size controls.
 */
public class SystemSetActivity extends BaseActivity implements View.OnClickListener,
		UmengUpdateListener {
	public interface DisplayHolder {

	}

	private ImageView mLogo;
	private ImageView mHiddenIcon;
	private ImageView mBackButton;
	private TextView mTitleText;
	private TextView mContentText;
	private TextView mHeaderText;
	private ImageView mIncreaseButton;
	private ImageView mDecreaseButton;
	/**
	 * Package-private, like the two previews below, so the font listeners can reach them directly.
	 */
	SeekBar mFontSeekBar;
	TextView mTitlePreview;
	TextView mContentPreview;
	private TextView mVersionLabel;
	private String mVersionFormat;
	private View mFeedbackItem;
	/**
	 * Picks which optional menu items initViews shows. Mode 3 hides all four, 2 shows only the
	 * panel pair and only when detailHolder is set, and 1 shows the download and mode-one items.
	 * Any other value keeps the layout's own visibility.
	 */
	private static int displayMode = 3;
	private View mNextItem;
	private View mDownloadItem;
	private static DisplayHolder detailHolder;
	private View mModeOneItem;
	private View mPanelItem;
	private View mPanelExtra;
	/**
	 * If set before initViews runs, the menu's title and content texts switch to the *_g4 strings.
	 */
	private static boolean activated = false;
	private static ExitListener exitListener;
	private View mUpdateItem;
	private View mExitItem;
	/**
	 * Base pixel sizes from the default dimensions; FontSeekListener scales both by (progress +
	 * 100) / 100.
	 */
	float mBaseTitleSize;
	float mBaseContentSize;
	private LoadingDialog mLoadingDialog;

	public static void setExitListener(ExitListener listener) {
		exitListener = listener;
	}

	public static void markActivated() {
		activated = true;
	}

	/**
	 * Sets the mode back to 3, which hides every optional menu item.
	 */
	public static void resetDisplayMode() {
		displayMode = 3;
		ErrorLog.logError("mDisplayMode", "mDisplayMode->" + displayMode);
	}

	@Override
	public final void initViews() {
		super.initViews();

		View menuView = LayoutInflater.from(this).inflate(
				R.layout.system_set, null);

		View fontView = LayoutInflater.from(this).inflate(
				R.layout.system_set_back, null);

		mIncreaseButton = (ImageView) fontView
				.findViewById(R.id.increase_font);
		mDecreaseButton = (ImageView) fontView
				.findViewById(R.id.decrease_font);
		mIncreaseButton.setOnClickListener(new IncreaseFontListener(this));
		mDecreaseButton.setOnClickListener(new DecreaseFontListener(this));
		MobclickAgent.setUpdateOnlyWifi(false);
		mLoadingDialog = new LoadingDialog(this);

		mBackButton = (ImageView) this.findViewById(R.id.back);
		mBackButton.setOnClickListener(this);
		mLogo = (ImageView) this.findViewById(R.id.logo);
		mHiddenIcon = (ImageView) this.findViewById(R.id.hidden_icon);
		mHiddenIcon.setVisibility(View.GONE);
		mHeaderText = (TextView) this.findViewById(R.id.title);
		mLogo.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.logo_text));
		viewFlipper.addView(menuView, 0);
		viewFlipper.addView(fontView, 1);
		// Adding at an index moves the displayed child along on this platform; the menu comes first.
		viewFlipper.setDisplayedChild(0);
		mVersionLabel = (TextView) menuView
				.findViewById(R.id.version_label);
		mFeedbackItem = menuView.findViewById(R.id.free_back);
		mNextItem = menuView.findViewById(R.id.next_button);
		mDownloadItem = menuView.findViewById(R.id.mode_download);
		mModeOneItem = menuView.findViewById(R.id.mode_one);
		mPanelItem = menuView.findViewById(R.id.view_panel);
		mPanelExtra = menuView.findViewById(R.id.view_panel_extra);
		mUpdateItem = menuView.findViewById(R.id.check_update);
         mExitItem  = menuView.findViewById(R.id.exit);
         mTitleText = (TextView)menuView.findViewById(R.id.title_text);
         mContentText = (TextView)menuView.findViewById(R.id.content_text);
         if(activated){
        	 mTitleText.setText(R.string.free_back_name_g4);
        	 mContentText.setText(R.string.free_back_content_g4);
         }
         TextView mPackageAuthor = (TextView)menuView.findViewById(R.id.mail_address);
         // The stored "comom_count" string is rendered as HTML, so any tags in it format the
         // label.
         mPackageAuthor.setText(Html.fromHtml(FreeBackUtils.getCommonCount(this)));
		mUpdateItem.setOnClickListener(this);
		mFeedbackItem.setOnClickListener(this);
		mNextItem.setOnClickListener(this);
		mDownloadItem.setOnClickListener(this);
		mPanelItem.setOnClickListener(this);
		mExitItem.setOnClickListener(this);
		// 设置字体预览
		mTitlePreview = (TextView) fontView
				.findViewById(R.id.title_preview);
		mContentPreview = (TextView) fontView
				.findViewById(R.id.content_preview);
		mTitlePreview.setTextSize(FreeBackUtils.loadFloatPref(this,
				"key_of_title"));
		mContentPreview.setTextSize(FreeBackUtils.loadFloatPref(this,
				"key_of_content"));
		mFontSeekBar = (SeekBar) fontView.findViewById(R.id.seek_bar);
		mBaseTitleSize = getResources().getDimension(
				R.dimen.default_title_size);
		mBaseContentSize = getResources().getDimension(
				R.dimen.default_content_size);
		// 默认内容字体大小为100%
		String sizeString = String
				.valueOf((FreeBackUtils
						.loadFloatPref(this, "key_of_content") - mBaseContentSize)
						/ mBaseContentSize * 100);
		// Converts the saved content size into a percent above the base. With base 16 and a saved
		// 20, (20 - 16) / 16 * 100 gives "25.0", and the digits before the dot, 25, become the
		// progress. A smaller saved size gives a negative number, which setProgress raises to the
		// bar's minimum.
		int size = 0;
		if (sizeString.contains(".")) {
			int indexOfDot = sizeString.indexOf(".");
			String inString = sizeString.substring(0, indexOfDot);
			size = Integer.parseInt(inString);
		} else {
			size = Integer.parseInt(sizeString);
		}
		mFontSeekBar.setProgress(size);
		// Attached after the first setProgress; FontSeekListener saves only when a drag ends, so
		// setting progress in code writes nothing.
		mFontSeekBar.setOnSeekBarChangeListener(new FontSeekListener(this));
		ErrorLog.logError("mDisplayMode", "initDisplayContent->" + displayMode);
		switch (displayMode) {
		case 3:
			mPanelItem.setVisibility(View.GONE);
			mPanelExtra.setVisibility(View.GONE);
			mModeOneItem.setVisibility(View.GONE);
			mDownloadItem.setVisibility(View.GONE);
			break;
		case 2:
			if (detailHolder != null) {
				mPanelItem.setVisibility(View.VISIBLE);
				mPanelExtra.setVisibility(View.VISIBLE);
			} else {
				mPanelItem.setVisibility(View.GONE);
				mPanelExtra.setVisibility(View.GONE);
			}
			mDownloadItem.setVisibility(View.GONE);
			mModeOneItem.setVisibility(View.GONE);
			break;
		case 1:
			mPanelItem.setVisibility(View.GONE);
			mPanelExtra.setVisibility(View.GONE);
			mModeOneItem.setVisibility(View.VISIBLE);
			mDownloadItem.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.free_back) {
			Intent intent = new Intent();
			intent.setClass(this, FreeBackActivity.class);
			startActivity(intent);
		} else if (id == R.id.next_button) {
			// Forward animations for moving from the menu to the font page; onKeyDown sets the
			// reverse pair for going back.
			viewFlipper.setInAnimation(inAnimation);
			viewFlipper.setOutAnimation(outAnimation);
			viewFlipper.showNext();
		} else if (id == R.id.mode_download) {
			FreeBackUtils.openUrl(this, "http://sc.hiapk.com/Download.aspx?aid=51&sc=1");
		} else if (id == R.id.back) {
			finish();
		} else if (id == R.id.view_panel) {
			if (detailHolder != null) {
			}
		} else if (id == R.id.check_update) {
			// Registers this activity so onUpdateReturned receives the result of the check that
			// update starts.
			MobclickAgent.setUpdateListener(this);
			MobclickAgent.update(this);
		} else if (id == R.id.exit) {
			// With no listener set, the screen stays open and only a toast appears; with one, the
			// screen finishes first and then the listener runs.
			if (exitListener != null) {
				finish();
				exitListener.onExit();
			} else {
				FreeBackUtils.showToastRes(this, R.string.exit_error);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity);
		loadState();
		initViews();
		// The animations are first used by clicks and key presses, which come after onCreate, so
		// loading them after initViews still sets them in time.
		inAnimation = AnimationUtils.loadAnimation(this, R.anim.push_in);
		outAnimation = AnimationUtils.loadAnimation(this, R.anim.push_out);
		leftInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.back_push_in);
		rightOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.back_push_out);
		rightInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.fade_in_regular);
		leftOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.fade_out_regular);
		mVersionFormat = getString(R.string.free_back_version_info);

		PackageInfo mPackageInfo = null;
		try {
			mPackageInfo = getPackageManager().getPackageInfo(getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A failed package lookup leaves the version part empty instead of throwing.
		String versionName = mPackageInfo == null ? "" : mPackageInfo.versionName;
		// The format receives the version name and then the opportunity count.
		mVersionLabel
				.setText(String.format(
						mVersionFormat,
						versionName,
						FreeBackUtils.getOpportunityCount(this)));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press on the font page (child 1) slides back to the menu and is consumed.
		// Back on the menu, repeated presses and all other keys go to BaseActivity.
		boolean status = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			switch (viewFlipper.getDisplayedChild()) {
			case 1:
				viewFlipper.setInAnimation(leftInAnimation);
				viewFlipper.setOutAnimation(rightOutAnimation);
				viewFlipper.showPrevious();
				break;
			default:
				status = super.onKeyDown(keyCode, event);
				break;
			}

		} else {
			status = super.onKeyDown(keyCode, event);
		}
		return status;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 加载字体设置
		titleTextSize = FreeBackUtils.loadFloatPref(this,
				"key_of_title");
		contentTextSize = FreeBackUtils.loadFloatPref(this,
				"key_of_content");
		// Sets the bar to the integer part of the title size's absolute value, so a saved 22.5
		// sets progress 22. onResume runs after onCreate, so this replaces the percent-based
		// progress that initViews set.
		String temp = String.valueOf(Math.abs(titleTextSize));
		int dotIndex = temp.indexOf(".");
		if (dotIndex > 0) {
			String titleSizeString = temp.substring(0, dotIndex);
			mFontSeekBar.setProgress(Integer.parseInt(titleSizeString));
		} else {
			mFontSeekBar.setProgress(Integer.parseInt(temp));
		}
		mTitlePreview.setTextSize(titleTextSize);
		mContentPreview.setTextSize(contentTextSize);
	}

	@Override
	public void onUpdateReturned(int updateStatus) {
		// Dismisses the loading dialog whatever the status. Status 1 shows the
		// installed-new-version toast, 3 shows the non-wifi hint, and any other status shows
		// nothing.
		mLoadingDialog.dismiss();
		switch (updateStatus) {
		case 1:
			FreeBackUtils.showToastRes(this, R.string.installed_newver);
			break;
		case 3:
			FreeBackUtils.showToastRes(this, R.string.non_wifi_hint);
			break;

		}
	}

}
