/*
 * Plays one audio file at a time from a path through a MediaPlayer and reports progress through a
 * PlayerCallback. play() resets the player, loads the path, prepares it synchronously and starts
 * it. Once the player reports prepared, onPrepared reports the duration and starts an
 * UPDATE_PROGRESS loop on a background HandlerThread. The loop reschedules itself every second
 * while audio plays and stops on its own otherwise. onCompletion and CLEAR_HANDLER also end it.
 * The player belongs to each instance, but the handler is static and shared by all of them.
 */
package com.cz.listener.display;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

public final class AudioPlayer implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	// 更新播放进度
	private static final int UPDATE_PROGRESS = 1;
	// 清除消息
	private static final int CLEAR_HANDLER = 2;

	
	/**
	 * Created on the first getInstance call. The public constructor can still build more
	 * instances, and each of them makes its own player and replaces the shared handler.
	 */
	private static AudioPlayer instance;
	/**
	 * Reassigned by every initPlayer call to a handler on a newly started thread. release() quits
	 * its looper and sets it to null.
	 */
	private static Handler handler;

	private PlayerCallback callback;
	private MediaPlayer player;

	
	public AudioPlayer() {		
		initPlayer();	
	}
	
	
	/**
	 * Returns the same object on every call after the first. release() keeps the instance, so a
	 * later play() rebuilds its player and handler through initPlayer.
	 */
	public static AudioPlayer getInstance() {
		if(instance == null) {
			instance = new AudioPlayer();
		}	
		return instance;
	}

	/**
	 * 释放资源
	 */
	public static void release(){
		// A second release, or a release before any player exists, returns here without touching
		// the handler.
		if(instance == null || instance.player == null) {
			return;
		}
		// Pending ticks are dropped first, so no queued UPDATE_PROGRESS reads the player after it
		// is stopped and released.
		if(handler != null) {
			handler.removeMessages(UPDATE_PROGRESS);
			handler.removeMessages(CLEAR_HANDLER);
		}
		instance.player.stop();
		instance.player.release();
		instance.player = null;
		handler.removeMessages(UPDATE_PROGRESS);
		handler.removeMessages(CLEAR_HANDLER);
		// Quitting the looper ends the HandlerThread started in initPlayer. Clearing the field
		// makes startProgressUpdates and the loop stop posting.
		handler.getLooper().quit();
		handler = null;
	}
	
	
	/**
	 * Registers this object for completion and prepared events, then starts an unnamed
	 * HandlerThread whose looper runs ProgressHandler. This keeps progress polling off the
	 * caller's thread.
	 */
	private void initPlayer(){
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnPreparedListener(this);
		HandlerThread hd = new HandlerThread("");
		hd.start();
		handler = new ProgressHandler(hd.getLooper());
	}

	
	/**
	 * 移动播放进度
	 * 
	 * @param percent
	 *            播放移动至该百分位置
	 */

	public final int seekToPercent(int percent) {
		// Seeks only while playing; when paused or released it returns 0 and does not move.
		// Example: a 200000 ms track at percent 25 gives seekPos 50000. The returned value is the
		// position read back after seekTo, not seekPos itself.
		int position = 0;
		if (player != null && player.isPlaying()) {
			int max = player.getDuration();
			int seekPos = (max * percent) / 100;
			player.seekTo(seekPos);
			position = player.getCurrentPosition();
		} 
		return position;
	}
	
	
	public final void setCallback(PlayerCallback pc){
		this.callback = pc;
	}
	

	public final void play(String path) {
		try {
			// After release() the player is null, so this rebuilds both the player and the shared
			// handler.
			if(player == null){
				initPlayer();
			}
			// 如果前一个正在播放，我们需要停止
			if (player != null && player.isPlaying()) {
				player.stop();
			}
			// 为下一次播放重设播放器
			player.reset();
			// 设置新的数据源
			player.setDataSource(path);
			/*
			 * 准备播放 prepare() -将使播放器处于准备状态，这需要一些时间来缓冲数据，
			 * 因此这是一个同步调用。它在准备好之后返回。
			 */
			player.prepare();
			// start() runs only after prepare() returned. Progress ticks begin from onPrepared,
			// not here. A bad path, a wrong state or an I/O error is printed and leaves the player
			// unstarted.
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}

	/**
	 * 判断是否正在播放
	 */
	public final boolean isPlaying() {
		boolean isPlaying = false;
		try {
			if (player != null && player.isPlaying()) {
				isPlaying = true;
			}
		} catch (Exception e) {
		}
		return isPlaying;
	}

	/**
	 * 停止播放器
	 */
	public final void stop() {
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 暂停播放
	 */
	public final boolean pause() {
		boolean isPause = false;
		try {
			if (player != null && player.isPlaying()) {
				player.pause();
			}
			// True whenever no exception occurred, including when nothing was playing.
			isPause = true;
		} catch (Exception e) {
		}
		return isPause;
	}

	/**
	 * 恢复播放
	 */
	public final boolean resume() {
		boolean isStart = false;
		try {
			if (player != null && !player.isPlaying()) {
				player.start();
				// The loop removed its own ticks when it found the player paused, so it has to be
				// started again here.
				startProgressUpdates();
			} else {
				// Only an already playing player yields true; a successful restart of a paused one
				// returns false.
				isStart = true;
			}
		} catch (Exception e) {
		}
		return isStart;
	}
	
	public final boolean isPlayerActive(){
		return player != null && player.isPlaying();
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		if (callback != null) {
			callback.onPlaybackCompleted();
		}
		// The callback is notified first; CLEAR_HANDLER then ends the loop on the handler thread.
		if (handler != null) {
			handler.sendEmptyMessage(CLEAR_HANDLER);
		}
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		// setCallback must have been called before playback, since the callback is used here and
		// in each tick without a null check.
		startProgressUpdates();
		callback.onDurationKnown(mp.getDuration());
	}

	/**
	 * 播放handle
	 *
	 */
	private final class ProgressHandler extends Handler{
		
		public ProgressHandler(Looper l) {
			super(l);
		}
		
		/**
		 * handler回调方法
		 */
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 进度跟新
			case UPDATE_PROGRESS:
				// Each tick reports position and duration and schedules the next one 1000 ms
				// later. The first tick that finds the player not playing removes pending ticks
				// and does not reschedule, which ends the loop.
				if (isPlaying()) {
					int duration = player.getDuration();
					int position = player.getCurrentPosition();
					callback.onProgress(position, duration);
					if(handler != null){
						handler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
					}
				} else {
					if(handler != null){
						handler.removeMessages(UPDATE_PROGRESS);
					}
				}
				break;
			// 停止回调
			case CLEAR_HANDLER:
				if(handler != null){
					handler.removeMessages(UPDATE_PROGRESS);
				}
				break;
			}
		}
	}

	private static void startProgressUpdates() {
		if(handler != null) {
			handler.sendEmptyMessage(UPDATE_PROGRESS);
		}
	}

	/**
	 * 
	 * AudioPlayer 播放的状态回调
	 * 
	 * 
	 */
	public interface PlayerCallback {

		/**
		 * 播放当前的进度
		 * 
		 * @param currentPosition
		 *            当前播放的进度
		 * @param duration
		 *            该文件的时长
		 */
		public void onProgress(long currentPosition, long duration);

		/**
		 * 播放完成
		 */
		public void onPlaybackCompleted();

		/**
		 * 获得音频的总播放时长
		 * 
		 * @param duration
		 *            毫秒
		 */
		public void onDurationKnown(int duration);
	}

}
