/*
 * Base screen for a list of downloadable audio entries with a built-in player. Subclasses load
 * data and call showResults, which posts a ListUpdater to the main-thread uiHandler; each row is
 * drawn by buildItemView from the entry's status and the player state. Every download callback
 * ends in refreshList, which redraws through runOnUiThread. Row and icon taps reach startPlayback,
 * which either pauses or resumes through PlayHandler on its own thread, or sets up playComponent
 * to play or to toggle a download. onCreate builds the adapter, handlers and views that everything
 * else reads.
 */
package com.cz.listener.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cz.dialog.LoadingDialog;
import com.cz.egh.R;
import com.cz.freeback.FreeBackUtils;
import com.cz.listener.core.base.BaseActivity;
import com.cz.listener.display.AudioPlayer;
import com.cz.listener.display.LRCTextView;
import com.cz.listener.display.PlayComponentView;
import com.cz.listener.download.DownloadManager;
import com.cz.listener.download.DownloadService;
import com.cz.listener.download.callback.ProgressObserver;
import com.cz.listener.download.model.DownloadEntity;
import com.cz.util.DebugLog;

import java.util.ArrayList;

public abstract class SimpleBaseActivity extends BaseActivity implements
		OnScrollListener, OnItemClickListener,
		com.cz.listener.download.callback.ProgressObserver {
	/**
	 * Shown instead of the list when nothing loaded; tapping it retries through
	 * NetworkRetryListener.
	 */
	TextView emptyView;
	public TextView centerInfoView;
	private ImageView removeButton;
	private View playControlView;
	private TextView startTimeView;
	private TextView endTimeView;
	private SeekBar seekBar;
	/**
	 * Cleared by ListLoader once its results are posted.
	 */
	public boolean loading;
	/**
	 * Set by ListUpdater when an empty batch arrives while rows already exist.
	 */
	boolean listEnded;
	private ImageView playButtonView;
	private ImageView nextButton, previousButton, playModeButton, sortButton;
	public ListView listView;
	private ImageView settingButton, returnButton, rightDivider;
	public ListAdapter adapter;
	/**
	 * Used by handleBackPress; a lastBackPressTime of 0 means no back press has been seen yet.
	 */
	private int backPressCount;
	private long lastBackPressTime;
	PlayComponentView playComponent;
	/**
	 * Created in onCreate on the main thread, so runnables posted by showResults and startPlayback
	 * run there.
	 */
	private Handler uiHandler;
	private int failColor, highlightColor, successColor;
	/**
	 * Runs resume and pause on a background HandlerThread started in onCreate.
	 */
	private PlayHandler playHandler;
	public LoadingDialog dialog2;
	/**
	 * playingPosition is the last row passed to startPlayback; -1 means none, and onResume resets
	 * it to that.
	 */
	private int visibleLimit = 4, playingPosition = -1;

	String logTag = "SimpleBaseActivity";
	View commonHeader;

	/**
	 * Adapter over a plain list of DownloadEntity rows. ListUpdater adds to the list returned by
	 * getItems in place, and every row view comes from buildItemView.
	 */
	public final class ListAdapter extends BaseAdapter {
		private ArrayList items = new ArrayList();

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		public final ArrayList getItems() {
			return items;
		}

		public final void setItems(ArrayList items) {
			this.items = items;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			return buildItemView(convertView, position);
		}

	}

	/**
	 * Subclasses start their data load here; NetworkRetryListener calls it again once the device
	 * is back online.
	 */
	public abstract void loadData();

	/**
	 * Cached views of one row, kept as the row view's tag so recycled rows skip findViewById; the
	 * format strings and suffix color are read once per holder.
	 */
	private final class ItemHolder {
		int suffixColor;
		TextView statusView, phraseView, descView, dateView, scoreView;
		ImageView controlView;
		ProgressBar progressBar;
		String sizeFormat, dateFormat;

		public ItemHolder() {
			this.sizeFormat = getString(R.string.mpsize);
			this.dateFormat = getString(R.string.date_sufix);
			this.suffixColor = getResources().getColor(R.color.suffix_color);
		}
	}

	/**
	 * Message 0 resumes and message 1 pauses the AudioPlayer instance; other codes are ignored.
	 * startPlayback sends both.
	 */
	private final class PlayHandler extends Handler {

		public PlayHandler(Looper looper) {
			super(looper);
		}

		@Override
		public final void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 0:
				AudioPlayer.getInstance().resume();
				break;

			case 1:
				AudioPlayer.getInstance().pause();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Binds the entry at position to a row view, inflating and caching a holder only when no
	 * recycled view is given. Each state-dependent property is reset before the status checks
	 * because a recycled view still carries the previous row's visibility and colors.
	 */
	public final View buildItemView(View convertView, int position) {
		DownloadEntity item = (DownloadEntity) adapter.getItems().get(position);
		// With visibleLimit 4, position 5 is flagged over the limit and position 4 is not.
		item.overLimit = position > visibleLimit;
		ItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(
					R.layout.item_list_layout, null);
			holder = new ItemHolder();
			holder.phraseView = (TextView) convertView
					.findViewById(R.id.phrase);
			holder.descView = (TextView) convertView.findViewById(R.id.desc);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress_horizontal);
			holder.controlView = (ImageView) convertView
					.findViewById(R.id.control);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.status_desc);
			holder.scoreView = (TextView) convertView.findViewById(R.id.score);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		holder.scoreView.setVisibility(View.GONE);
		// Numbers rows from 1 and drops line breaks from the title: position 0 with title "A\nB"
		// shows "1.AB".
		holder.phraseView.setText(new StringBuilder(String.valueOf(position + 1))
				.append(".").append(item.title.replace("\n", "")).toString());
		holder.descView.setText(String.format(holder.sizeFormat,
				DownloadEntity.formatSize(item.length)));
		holder.dateView.setText(String.format(holder.dateFormat, item.date));
		holder.phraseView.setTextSize(titleTextSize);

		holder.statusView.setVisibility(View.GONE);
		holder.statusView.setTextColor(successColor);
		holder.phraseView.setTextColor(successColor);
		// status 3: downloading, 1: queued, 5: failed, 2: downloaded
		if (item.status == 3
				|| item.status == 1) {
			// Queued rows hide the bar again just below and show a status text; downloading rows
			// keep it with their progress.
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(item.getProgress());
			if (item.status == 1) {
				holder.statusView.setText(R.string.has_queue);
				holder.statusView.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.controlView.setBackgroundResource(R.drawable.status_of_download_selector);
			} else {
				holder.controlView.setBackgroundResource(R.drawable.status_of_paused_selector);
			}
		} else {
			holder.progressBar.setVisibility(View.GONE);
			if (item.status == 5) {
				holder.controlView
						.setBackgroundResource(R.drawable.status_of_download_selector);
				holder.statusView.setText(R.string.has_excption);
				holder.statusView.setTextColor(failColor);
				holder.statusView.setVisibility(View.VISIBLE);
			} else if (item.status == 2) {
				holder.statusView.setText(R.string.has_done);
				// Only the row at the player's current index, while audio is actually playing,
				// gets the highlight color and the playing label.
				if (position == playComponent.getCurrentIndex()
						&& AudioPlayer.getInstance() != null
						&& AudioPlayer.getInstance().isPlaying()) {
					holder.statusView.setText(R.string.has_done_and_play);
					holder.phraseView.setTextColor(highlightColor);
					holder.statusView.setTextColor(highlightColor);
				}
				holder.controlView.setBackgroundResource(R.drawable.min_play_selector);
				holder.statusView.setVisibility(View.VISIBLE);
			} else {
				holder.controlView.setBackgroundResource(R.drawable.status_of_download_selector);
			}
		}
		// A new listener on every bind keeps the captured item and position matched to the row
		// this view now shows.
		holder.controlView.setOnClickListener(new PlayClickListener(this, item,
				position));
		return convertView;
	}

	/**
	 * Each download callback only redraws through refreshList; runOnUiThread runs at once on the
	 * main thread and posts otherwise, so callbacks from any thread are handled.
	 */
	@Override
	public final void onProgress(DownloadEntity item) {
		refreshList();
		DebugLog.error(logTag, "==>updateProgress,updateProgress,updateProgress->" + item.title + "; p=>"
				+ item.getProgress() + ";status->" + item.status);
	}

	private void refreshList() {
		runOnUiThread(new AdapterRefresher(this));
	}

	/**
	 * Posts the update to uiHandler instead of running it, so loaders on worker threads can call
	 * this.
	 */
	public final void showResults(ArrayList items, boolean appendToExisting) {
		uiHandler.post(new ListUpdater(this, items, appendToExisting));
	}

	/**
	 * ListUpdater calls this after every batch to dismiss dialog2 on the main thread.
	 */
	@Override
	public final void refreshDialog() {
		runOnUiThread(new RequestDoneRunnable(this));
	}

	@Override
	public final void onPaused() {
		refreshList();
	}

	@Override
	public final void onFinished() {
		refreshList();
	}

	/**
	 * Besides the redraw, a failed download shows an error toast.
	 */
	@Override
	public final void onError() {
		refreshList();
		FreeBackUtils.showToastRes(this, R.string.erro_exception);
	}

	@Override
	public boolean equals(Object x) {
		return hashCode() == x.hashCode();
	}

	/**
	 * Trace from a fresh start: the first press sees lastBackPressTime 0, counts 1, and shows the
	 * header and a toast; a second press 500 ms later counts 2 and finishes. If 3000 ms pass
	 * instead, the count resets to 0 and the remove button is clicked, so the next quick press
	 * counts only 1.
	 */
	private final void handleBackPress() {
		long timeSinceLastPress = System.currentTimeMillis()
				- lastBackPressTime;
		DebugLog.error(logTag, "onKeyDown dis=>" + timeSinceLastPress);
		// a second press within two seconds leaves the activity
		if (timeSinceLastPress >= 2000 && lastBackPressTime != 0) {
			backPressCount = 0;
			removeButton.performClick();
		} else {
			backPressCount++;
			if (backPressCount >= 2) {
				finish();
			} else {
				commonHeader.setVisibility(View.VISIBLE);
				FreeBackUtils.showToastRes(this, R.string.pressed_agin);
			}
		}
		// Stamped after either branch, so the next press is measured from this one.
		lastBackPressTime = System.currentTimeMillis();

	}

	/**
	 * Slides the play panel in with inAnimation before showing it.
	 */
	@Override
	public final void showNextView() {
		playComponent.startAnimation(inAnimation);
		playComponent.show();
	}

	@Override
	public int hashCode() {
		return logTag.hashCode();
	}

	/**
	 * setContentView must come before any findViewById, and uiHandler is built here on the main
	 * thread, so its Looper is the main one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_english_list_layout);
		dialog2 = new LoadingDialog(this);
		uiHandler = new Handler();
		inAnimation = AnimationUtils.loadAnimation(this,
				R.anim.core_push_left_in);
		outAnimation = AnimationUtils.loadAnimation(this,
				R.anim.core_push_left_out);
		leftOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.core_push_right_in);
		rightInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.core_push_right_out);
		rightOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.fade_out);
		leftInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.scale_rotation_out);
		viewFlipper = (ViewFlipper) findViewById(R.id.content_flipper);
		adapter = new ListAdapter();
		successColor = getResources().getColor(R.color.done_success);
		failColor = getResources().getColor(R.color.done_failed);
		highlightColor = getResources().getColor(R.color.yellow);
		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		emptyView = (TextView) findViewById(R.id.nors);
		emptyView.setOnClickListener(new NetworkRetryListener(this));
		returnButton = (ImageView) findViewById(R.id.returnbck);
		returnButton.setOnClickListener(new FinishListener(this));
		centerInfoView = (TextView) findViewById(R.id.center_info);
		settingButton = (ImageView) findViewById(R.id.setting);
		rightDivider = (ImageView) findViewById(R.id.right_divider);
		rightDivider.setVisibility(View.GONE);
		settingButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.color_titlebg));

		commonHeader = findViewById(R.id.common_header);
		playControlView = findViewById(R.id.play_control_view);
		playComponent = (PlayComponentView) findViewById(R.id.play_view);
		previousButton = (ImageView) findViewById(R.id.previosbtn);
		nextButton = (ImageView) findViewById(R.id.nextbtn);
		playButtonView = (ImageView) findViewById(R.id.playbtn);
		startTimeView = (TextView) findViewById(R.id.start_time);
		endTimeView = (TextView) findViewById(R.id.end_time);
		seekBar = (SeekBar) findViewById(R.id.seek_size);
		playModeButton = (ImageView) findViewById(R.id.play_mode);
		removeButton = (ImageView) findViewById(R.id.play_remove);
		sortButton = (ImageView) findViewById(R.id.play_sort);
		// getLooper waits until the thread's Looper is ready, which needs the thread started
		// first.
		HandlerThread handlerThread = new HandlerThread("");
		handlerThread.start();
		playHandler = new PlayHandler(handlerThread.getLooper());
		playComponent.bindViews(playControlView, previousButton, playButtonView,
				nextButton, startTimeView, endTimeView, seekBar,
				playModeButton, removeButton, sortButton);
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisible,
			int visibleCount, int totalCount) {
	}

	/**
	 * Releases the player and the download listeners, detaches the adapter before clearing its
	 * items, and quits the play thread's Looper so that thread can end.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AudioPlayer.release();
		DownloadService.getInstance().clearListeners();
		listView.setAdapter(null);
		adapter.items.clear();
		playComponent.clearAdapter();
		LRCTextView.releaseHandler();
		playHandler.getLooper().quit();
		// A row tapped just before leaving is not started on the emptied list.
		uiHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Tapping the row itself does the same as tapping its control icon.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		startPlayback((DownloadEntity) adapter.getItems().get(position),
				position);
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
	}

	/**
	 * Only the first event of a back press is handled. With rows present, it goes through
	 * handleBackPress unless lyrics are both loaded and shown, in which case it clicks the remove
	 * button; either way the key is consumed. With no rows the activity finishes and the event
	 * still reaches super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (adapter.getCount() != 0) {
				if (!playComponent.isLrcLoaded()) {
					handleBackPress();

				} else if (!playComponent.isLrcShown()) {
					handleBackPress();
				} else
					removeButton.performClick();
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Registers for download callbacks again, rereads the title and content text sizes that
	 * buildItemView uses, and redraws existing rows so they pick them up. Resetting
	 * playingPosition makes the next tap start playback instead of toggling pause.
	 */
	@Override
	protected void onResume() {
		playingPosition = -1;
		DownloadManager.getInstance().addListener(this);
		titleTextSize = FreeBackUtils.loadFloatPref(this, "key_of_title");
		contentTextSize = FreeBackUtils.loadFloatPref(this, "key_of_content");
		if (adapter != null && adapter.getItems() != null
				&& adapter.getItems().size() > 0) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	/**
	 * Tapping the row at playingPosition pauses it if playing; if it is stopped and downloaded,
	 * this resumes it and clicks the remove button. Otherwise the row becomes current: a
	 * downloaded entry (status 2) plays through PlaybackRunnable after 200 ms, and any other entry
	 * is loaded into playComponent with its panel shown while its download is toggled.
	 */
	void startPlayback(DownloadEntity downloadEntity, int position) {
		// Example: tapping row 3 twice while it plays sends a pause on the first tap, and on the
		// second tap the player is stopped, so a resume is sent.
		if (playingPosition == position && AudioPlayer.getInstance() != null) {
			if (AudioPlayer.getInstance().isPlaying()) {
				playHandler.sendEmptyMessage(1);
				return;
			} else {
				if (downloadEntity.status == 2) {
					playHandler.sendEmptyMessage(0);
					removeButton.performClick();
					return;
				}
			}
		}
		playingPosition = position;
		if (downloadEntity.status == 2) {
			if (this.uiHandler != null) {
				this.uiHandler.postDelayed(new PlaybackRunnable(this, position), 200);
			}
			adapter.notifyDataSetChanged();
		} else {
			playComponent.setPlayList(adapter.getItems());
			playComponent.playAt(position);
			playComponent.setAdapter(adapter);
			playComponent.setPanelView(commonHeader);
			playComponent.setPanelVisible(true);
			DownloadManager.getInstance().toggleDownload(this, downloadEntity);
			refreshList();
		}
	}
}
