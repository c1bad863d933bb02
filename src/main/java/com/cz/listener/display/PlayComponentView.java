/*
 * Joins the player controls with a lyric view: it takes control clicks and seek bar drags,
 * playback callbacks from the shared AudioPlayer, download progress from DownloadManager and lyric
 * results from LrcDownloader. Choosing a track resets the lyrics, shows the loading view, and
 * either downloads the audio or, once the audio is complete, fetches the lyrics through playAt;
 * onLoaded then plays the local file and hands the lyrics to LRCTextView. Playback progress moves
 * the seek bar and time labels and steps the lyric highlight forward when the next entry's time
 * text sorts before the current time.
 */
package com.cz.listener.display;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cz.egh.R;
import com.cz.freeback.FreeBackUtils;
import com.cz.listener.download.DownloadManager;
import com.cz.listener.download.DownloadService;
import com.cz.listener.download.LrcDownloader;
import com.cz.listener.download.callback.ProgressObserver;
import com.cz.listener.download.model.DownloadEntity;
import com.cz.listener.download.model.LrcEntry;
import com.cz.util.DebugLog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayComponentView extends LinearLayout implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		AudioPlayer.PlayerCallback, ProgressObserver,
		LrcDownloader.DownloadCallback {
	/**
	 * Last seek bar value, applied only when the drag ends.
	 */
	private int progress;
	/**
	 * Index into playList; the next and previous buttons wrap it around the list.
	 */
	private int currentIndex;
	private ArrayList playList;
	private ImageView prevButton;
	private ImageView nextButton;
	private ImageView playButton;
	/**
	 * Package-private so that the time-setter runnables can write to it.
	 */
	TextView currentTimeView;
	TextView totalTimeView;
	private SeekBar progressBar;
	private View controlPanel;
	private ImageView playModeButton;
	private ImageView removeButton;
	private ImageView extraImageView;
	/**
	 * Package-private for AdapterRefreshTask; null after clearAdapter.
	 */
	BaseAdapter adapter;
	private View panelView;
	private final int MODE_CIRCLE;
	private final int MODE_SINGLE;
	/**
	 * Compared with the literal 2: mode 2 moves to the next track on completion, any other value
	 * restarts the current one.
	 */
	private int playMode;
	private Handler uiHandler;
	/**
	 * Written by formatTime as a side effect with hundredths of a second, and compared with lyric
	 * time strings.
	 */
	private String currentTimeText;
	private DecimalFormat timeFormat;
	/**
	 * Only logged in onClick.
	 */
	private int tabFlag;
	private Context context;
	public Animation slideInAnimation;
	public Animation slideOutAnimation;
	private AudioPlayer player;
	private TextView titleTextView;
	private View loadingView;
	private TextView progressTextView;
	private LRCTextView lrcView;

	public PlayComponentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		MODE_CIRCLE = 1;
		MODE_SINGLE = 2;
		playMode = 1;
		uiHandler = new Handler();
		currentTimeText = "";
		timeFormat = new DecimalFormat("00.00");
		tabFlag = 0;
		this.context = context;
		slideInAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.core_push_left_in);
		slideOutAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.core_push_right_out);
		player = AudioPlayer.getInstance();
		// Registers this view for playback events from the shared player before the layout is
		// inflated.
		player.setCallback(this);
		LayoutInflater.from(this.context).inflate(
				R.layout.play_component_layout, this, true);
		titleTextView = (TextView) findViewById(R.id.title_desc);
		titleTextView.requestFocus();
		loadingView = findViewById(R.id.layout_loading);
		progressTextView = (TextView) findViewById(R.id.progress_desc);
		lrcView = (LRCTextView) findViewById(R.id.lrctxt);
	}

	// Returns "mm:ss"; also stores "mm:ss.SS" in currentTimeText for
	// matching against lyric timestamps.
	private String formatTime(long millSeconds) {
		long min = millSeconds / 1000 / 60;
		// For 125430 ms, min = 2 and sec = 5, so it returns "02:05" and stores "02:05.43".
		long sec = (millSeconds - min * 60 * 1000) / 1000;
		String minText = min < 10 ? "0" + min : String.valueOf(min);
		String secText = sec < 10 ? minText + ":0" + sec : minText + ":"
				+ sec;
		currentTimeText = minText + ":"
				+ timeFormat.format((millSeconds - min * 60 * 1000) / 1000f);
		return secText;
	}

	private void startDownload(DownloadEntity downloadinfo) {
		player.stop();
		playButton.setBackgroundResource(R.drawable.play_selector);
		// Status 2 means the audio is already complete, so it goes straight to onFinished, which
		// loads the lyrics and then plays.
		if (downloadinfo.status == 2) {
			onFinished();
		} else {
			DownloadManager.getInstance();
			// Other downloads are cancelled only when the service instance exists, then this
			// entity is toggled with this view as progress listener.
			if (DownloadService.getInstance() != null)
				DownloadService.cancelAll();
			DownloadManager.getInstance().addListener(this);
			DownloadManager.getInstance().toggleDownload(context,
					downloadinfo);
		}
		// The list refresh runs 500 ms later through AdapterRefreshTask.
		uiHandler.postDelayed(new AdapterRefreshTask(this), 500L);
		DebugLog.error("PlayComponentView", "startDownload~~updated-"
				+ currentIndex);
	}

	/**
	 * The loading view and the lyric view replace each other, and the panel view is shown only
	 * while loading.
	 */
	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		lrcView.setVisibility(View.GONE);
		setPanelVisible(true);
	}

	private void hideLoading() {
		loadingView.setVisibility(View.GONE);
		lrcView.setVisibility(View.VISIBLE);
		setPanelVisible(false);
	}

	/**
	 * Lyric download failed: the loading view is hidden and the lyric view marked not loaded.
	 */
	@Override
	public final void onFailed() {
		hideLoading();
		lrcView.lrcLoaded = false;
		FreeBackUtils.showToastRes(context, R.string.lrc_load_faild);
	}

	/**
	 * Plays no audio itself: it requests the lyric file, and onLoaded or onFailed follows; the
	 * index must lie within playList.
	 */
	public final void playAt(int i) {
		lrcView.reset();
		currentIndex = i;
		DownloadEntity downloadEntity = (DownloadEntity) playList.get(i);
		progressTextView.setText(R.string.lrc_load);
		titleTextView.setText("\n" + downloadEntity.title);
		showLoading();
		LrcDownloader.getInstance().download(downloadEntity.lrc,
				downloadEntity.getSaveName(), this);
	}

	@Override
	public final void onProgress(long position, long duration) {
		int percent = DownloadEntity.computePercent(position, duration);
		progressBar.setProgress(percent);
		String currentTxt = formatTime(position);
		uiHandler.post(new CurrentTimeSetter(this, currentTxt));

		if (getVisibility() == View.VISIBLE) {
			String lrcTxt = lrcView.getNextLyricText();
			// The highlight moves at most one entry per call, when the next entry's time sorts
			// before currentTimeText: next "00:12.50" against current "00:12.80" advances it; this
			// runs only while the view is visible.
			if (lrcTxt != null && lrcTxt.compareTo(currentTimeText) < 0) {
				lrcView.setCurrentPosition(lrcView.getCurrentPosition() + 1);
				LRCTextView.scheduleScroll();
			}
		}
	}

	public final void setPanelView(View view) {
		panelView = view;
	}

	/**
	 * Must run before any click or callback, since those use these views; the cache bar starts
	 * full.
	 */
	public final void bindViews(View parent, ImageView previous,
			ImageView play, ImageView next, TextView currentView,
			TextView durationView, SeekBar seekbar, ImageView playmode,
			ImageView remove, ImageView extra) {
		controlPanel = parent;
		prevButton = previous;
		nextButton = next;
		playButton = play;
		currentTimeView = currentView;
		totalTimeView = durationView;
		progressBar = seekbar;
		progressBar.setSecondaryProgress(100);
		playModeButton = playmode;
		removeButton = remove;
		extraImageView = extra;
		playModeButton.setOnClickListener(this);
		removeButton.setOnClickListener(this);
		removeButton
				.setBackgroundResource(R.drawable.pic_preview_delete_selector);
		extraImageView.setOnClickListener(this);
		seekbar.setOnSeekBarChangeListener(this);
		playButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	public final void setAdapter(BaseAdapter baseadapter) {
		adapter = baseadapter;
	}

	/**
	 * Audio download progress: updates the cached-percent text, the secondary bar and the list.
	 */
	@Override
	public final void onProgress(DownloadEntity entity) {
		String progressDescription = entity.getProgressText();
		int cachePercent = entity.getProgress();
		progressTextView.setText(String.format(
				context.getString(R.string.has_cached), progressDescription));
		progressBar.setSecondaryProgress(cachePercent);
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public final void onLoaded(ArrayList entries) {
		// clearAdapter has run: the screen is gone and its play list emptied, so nothing starts.
		if (adapter == null)
			return;
		hideLoading();
		playButton.setBackgroundResource(R.drawable.pause_selector);
		// Plays only when the local file exists, while the lyrics are shown either way.
		String localPath = ((DownloadEntity) playList.get(currentIndex))
				.getLocalPath();
		if (new File(localPath).exists())
			player.play(localPath);
		lrcView.lrcLoaded = true;
		lrcView.setLyrics(entries);
		lrcView.setCurrentPosition(0);
	}

	public final void setPanelVisible(boolean flag) {
		if (panelView != null)
			panelView.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public final void onDurationKnown(int duration) {
		String totalTimeText = formatTime(duration);
		uiHandler.post(new TotalTimeSetter(this, totalTimeText));
	}

	public final void setPlayList(ArrayList list) {
		playList = list;
	}

	@Override
	public final void onFinished() {
		progressTextView.setText(String.format(
				context.getString(R.string.has_cached), "100%"));
		progressBar.setSecondaryProgress(100);
		// playAt reloads lyrics, which then starts playback. Unlike onProgress(DownloadEntity), adapter must
		// be non-null here.
		playAt(currentIndex);
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onPaused() {
	}

	@Override
	public final void onError() {
		FreeBackUtils.showToastRes(context, R.string.erro_exception);
	}

	/**
	 * hashCode is the same for every instance, so any two PlayComponentViews compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		return hashCode() == o.hashCode();
	}

	public final boolean isLrcLoaded() {
		return lrcView.lrcLoaded;
	}

	public final boolean isLrcShown() {
		return lrcView.isShown();
	}

	@Override
	public final void onPlaybackCompleted() {
		// Mode 2 reuses the next-button path; any other mode restarts the current entry through
		// startDownload.
		if (playList != null) {
			if (playMode == 2) {
				nextButton.performClick();
			} else {
				lrcView.reset();
				startDownload((DownloadEntity) playList.get(currentIndex));
			}
		}
	}

	@Override
	public int hashCode() {
		return "PlayComponentView".hashCode();
	}

	public final void show() {
		setVisibility(View.VISIBLE);
	}

	public final void updateVisibility() {
		// The control panel is hidden when the play list is null or empty.
		if (playList != null && playList.size() != 0)
			controlPanel.setVisibility(View.VISIBLE);
		else
			controlPanel.setVisibility(View.GONE);
	}

	public final void clearAdapter() {
		adapter = null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		DebugLog.error("PlayComponentView", "tab activity flag value->"
				+ tabFlag);
		switch (id) {
		case R.id.play_mode:
			// Toggles between mode 2 and 1, updating the button image and showing a toast.
			if (playMode == 2) {
				playMode = 1;
				playModeButton
						.setBackgroundResource(R.drawable.playmode_repeate_all_xml);
				FreeBackUtils.showToastRes(context, R.string.play_circle);
			} else {
				playMode = 2;
				playModeButton
						.setBackgroundResource(R.drawable.playmode_repeate_single_xml);
				FreeBackUtils.showToastRes(context, R.string.play_order);
			}
			break;

		case R.id.play_remove:
			// Hides this view and shows the panel view; it is shown again only once lyrics have
			// loaded.
			if (isShown()) {
				startAnimation(slideOutAnimation);
				setVisibility(View.GONE);
				setPanelVisible(true);
				removeButton
						.setBackgroundResource(R.drawable.pic_preview_delete_selector);
			} else {
				if (lrcView.lrcLoaded) {
					startAnimation(slideInAnimation);
					setVisibility(View.VISIBLE);
					setPanelVisible(false);
					removeButton.setBackgroundResource(R.drawable.hide_selector);
				} else {
					FreeBackUtils.showToastRes(context,
							R.string.selector_your_song);
				}
			}
			break;

		case R.id.previosbtn:
			if (playList != null) {
				lrcView.reset();
				int length = playList.size();
				// Wraps backward: index 0 of a 5-item list becomes (0 - 1 + 5) % 5 = 4.
				currentIndex = (currentIndex - 1 + length) % length;
				showLoading();
				DownloadEntity downloadEntity = (DownloadEntity) playList
						.get(currentIndex);
				// deferred is set for indices 5 and above and cleared below 5.
				downloadEntity.deferred = currentIndex < 5 ? false : true;
				startDownload(downloadEntity);
			}
			break;

		case R.id.playbtn:
			// isPlayerActive decides between pause and resume, and the button image follows.
			if (player.isPlayerActive()) {
				player.pause();
				playButton.setBackgroundResource(R.drawable.play_selector);
			} else {
				player.resume();
				playButton.setBackgroundResource(R.drawable.pause_selector);
			}
			break;

		case R.id.nextbtn:
			if (playList != null) {
				lrcView.reset();
				int length = playList.size();
				// Wraps forward: index 4 of a 5-item list becomes 5 % 5 = 0.
				currentIndex = ++currentIndex % length;
				showLoading();
				DownloadEntity downloadEntity = (DownloadEntity) playList
						.get(currentIndex);
				downloadEntity.deferred = currentIndex < 5 ? false : true;
				startDownload(downloadEntity);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromuser) {
		this.progress = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		// seekToPercent returns the new position, which formatTime turns into currentTimeText for
		// the lyric search.
		int position = player.seekToPercent(progress);
		formatTime(position);
		List lrcEntries = lrcView.getLyrics();
		// Finds the first entry whose time sorts before the current time while the next one's does
		// not: with "00:10", "00:20", "00:30" and a current time of "00:25" it picks index 1; a
		// position of 0, no lyrics or a time past the last entry leave the lyrics unchanged.
		if (lrcEntries != null && position != 0) {
			String timeText = currentTimeText;
			int lrcIndex = 0;
			for (Iterator iterator = lrcEntries.iterator(); iterator.hasNext();) {
				LrcEntry lrcEntry = (LrcEntry) iterator.next();
				if (lrcIndex + 1 < lrcEntries.size()) {
					String timeTxt = lrcEntry.time;
					String nextTimeTxt = ((LrcEntry) lrcEntries
							.get(lrcIndex + 1)).time;
					int result = timeTxt.compareTo(timeText);
					int nextResult = nextTimeTxt.compareTo(timeText);
					if (result < 0 && nextResult >= 0) {
						lrcView.seekTo(lrcIndex);
						return;
					}
					lrcIndex++;
				}
			}
		}
	}
}
