/*
 * Plays one audio URL at a time in a background service driven by start intents whose "cmd" extra
 * selects play, stop, pause or resume, with a "url" extra for play. Play creates the MediaPlayer
 * on demand, stores the URL and prepares it asynchronously, and onPrepared then seeks to the saved
 * position and starts. Pause saves the position and releases the player. Resume therefore builds a
 * new player and prepares the stored URL again, so playback continues from that position. Each
 * command, and playback completion, writes the shared state to Const.ismusicing.
 */
package com.cn.ixvito;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cn.jalnenex.Const;

import java.io.IOException;

public class SmartMusicService extends Service implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	public MediaPlayer mediaPlayer;
	public final String ACTION = "com.iflytek.aiuiproduct.action.MusicService";

	public final String KEY_CMD = "cmd";
	public final String KEY_URL = "url";
	public final String KEY_PLAY_STATE = "play_state";

	public final String CMD_PLAY = "play"; // 播放
	public final String CMD_STOP = "stop"; // 停止
	public final String CMD_PAUSE = "pause"; // 暂停
	public final String CMD_RESUME = "resume"; // 恢复

	/**
	 * Position in milliseconds that onPrepared seeks to: 0 for a new play, and the position saved
	 * by pause so that resume continues from there.
	 */
	public int seek = 0;

	public String songurl = "";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// A null intent comes from a system restart of a sticky service, so the player is left
			// untouched.
			return START_STICKY;
		}
		try {
			String cmd = intent.getStringExtra(KEY_CMD);
			if (CMD_PLAY.equals(cmd)) {
				sendvoice(20, "");
				String url = intent.getStringExtra(KEY_URL);
				try {
					if (mediaPlayer == null) {
						mediaPlayer = new MediaPlayer();
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mediaPlayer.setOnBufferingUpdateListener(this);
						mediaPlayer.setOnPreparedListener(this);
						mediaPlayer.setOnCompletionListener(this);
					}
					Const.ismusicing = CMD_PLAY;
					// Resetting here makes a new song start from the beginning, not from where an
					// earlier pause left off.
					seek = 0;
					songurl = url;
					playUrl(url);
				} catch (Exception e) {
					Log.e("mediaPlayer", "error", e);
				}
			} else if (CMD_STOP.equals(cmd)) {
				Const.ismusicing = CMD_STOP;
				stop();
			} else if (CMD_PAUSE.equals(cmd)) {
				Const.ismusicing = CMD_PAUSE;
				pause();
			} else if (CMD_RESUME.equals(cmd)) {
				// Pause releases the player and sets it to null, so resume normally has to build a
				// new one.
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setOnBufferingUpdateListener(this);
					mediaPlayer.setOnPreparedListener(this);
					mediaPlayer.setOnCompletionListener(this);
				}
				Const.ismusicing = CMD_PLAY;
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(songurl);
					mediaPlayer.prepareAsync();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * reset returns the player to its idle state so a new data source can be set even during
	 * playback. prepareAsync returns at once, and playback begins only in onPrepared. On an
	 * exception the trace is printed and nothing plays.
	 */
	public void playUrl(String url) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects a live player. With none, the NullPointerException is swallowed by the outer catch
	 * in onStartCommand.
	 */
	public void pause() {
		seek = mediaPlayer.getCurrentPosition();
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;
	}

	/**
	 * Does nothing when no player exists, for example after a pause. In that case Const.ismusicing
	 * keeps the CMD_STOP value set by onStartCommand rather than "".
	 */
	public void stop() {
		if (mediaPlayer != null) {
			seek = 0;
			Const.ismusicing = "";
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(seek);
		mediaPlayer.start();
		Log.e("媒体服务", "音乐开始准备了");
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		Log.e("媒体服务", "音乐已经放完了！");
		// The player is not released here, so a later play reuses it through reset.
		Const.ismusicing = CMD_STOP;
	}

	/**
	 * Puts the same two values under both key pairs, cmd/command and Voicetext/value. A
	 * LocalBroadcastManager broadcast reaches only receivers in this process.
	 */
	public void sendvoice(int cmd, String voicetext) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("android.intent.action.svoice");
		broadcastIntent.putExtra("cmd", cmd);
		broadcastIntent.putExtra("Voicetext", voicetext);
		broadcastIntent.putExtra("command", cmd);
		broadcastIntent.putExtra("value", voicetext);
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
	}

}
