/*
 * Robolectric tests cover the music device tile on AIMusicActivity, the song-list screen
 * ControlSonglistActivity built on its own, and the SmartMusicService background player. The tile
 * test listens on LocalBroadcastManager for two actions. "android.intent.action.socket" intents
 * are outgoing commands, read from "value". "android.intent.action.task" intents are replies, read
 * as cmd plus value. The player test registers fake media with ShadowMediaPlayer and sends
 * commands through a ServiceController. It advances the main looper's clock with idleFor, so
 * playback position, completion and buffering happen without real waiting, and it reads state from
 * the static Const.ismusicing and the service's fields.
 */
package com.cn.prilaza;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.ixvito.SmartMusicService;
import com.cn.jalnenex.Const;
import com.cn.prilaza.activity.AIMusicActivity;
import com.cn.prilaza.activity.ControlSonglistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gateway's music device, the song list screen and the background player. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	@Before
	public void setUp() throws Exception {
		AppHost.reset();
	}

	@Test
	public void musicTileSendsTrackAndPlayCommandsAndShowsTheSongList() throws Exception {
		// Logs in and places a SmartMusic device named 背景音乐 in a room, so the tile can be opened
		// below.
		MainActivity main = AppHost.loginToMain();
		AppHost.addToRoom(main, "SmartMusic", "背景音乐", "", "", "");
		final List<String> sent = new ArrayList<String>();
		final List<String> replies = new ArrayList<String>();
		// One receiver serves both lists: socket intents add their "value" to sent, and task
		// intents add "cmd value" (for example "8133 ok") to replies.
		LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				(intent.getAction().equals("android.intent.action.socket") ? sent : replies)
						.add(intent.getAction().equals("android.intent.action.socket") ? intent.getStringExtra("value") : intent.getIntExtra("cmd", 0) + " " + intent.getStringExtra("value"));
			}
		}, filter("android.intent.action.socket", "android.intent.action.task"));
		AIMusicActivity music = AppHost.openTile(main, "背景音乐", AIMusicActivity.class);
		String id = music.getIntent().getStringExtra("deviceid");
		// Cleared after the tile opens, so commands and replies from opening it are not counted.
		sent.clear();
		replies.clear();
		// Previous, next, then play twice. As the expected list shows, the first play tap sends
		// 8135 and the second sends 8145.
		for (int button : new int[]{R.id.music_tv_shangyishou, R.id.music_tv_xiayishou, R.id.music_tv_bofang, R.id.music_tv_bofang}) {
			music.findViewById(button).performClick();
		}
		// The 8145 reply is the last one the taps produce, so waiting for it means every command
		// has been answered.
		AppHost.waitFor(() -> replies.contains("8145 ok@" + id));
		System.out.println("music device: sent " + sent + ", gateway answered " + replies);
		assertEquals(Arrays.asList("8;8133;" + id + ";185,1", "8;8133;" + id + ";186,1", "8;8135;" + id, "8;8145;" + id), sent);
		// containsAll checks only that these replies arrived, not their order or that nothing else
		// came.
		assertTrue(replies.containsAll(Arrays.asList("8133 ok", "8135 ok@" + id)));

		music.findViewById(R.id.music_tv_gedan).performClick();
		// The song list opens in a popup window, so it is found through Robolectric's latest popup
		// rather than the activity's views.
		RecyclerView songs = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.it_music_all_list);
		// The RecyclerView gets no child views until it is measured and laid out; without this,
		// getChildAt(0) would be null. The size is a fixed 1080 by 960 pixels.
		songs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
		songs.layout(0, 0, 1080, 960);
		assertEquals(10, songs.getAdapter().getItemCount());
		assertEquals("歌曲1", ((TextView) songs.getChildAt(0).findViewById(R.id.item_iv_name_music)).getText().toString());
		songs.getChildAt(0).performClick();
		// Tapping the first song is expected to raise the adapter count from 10 to 15.
		assertEquals(15, songs.getAdapter().getItemCount());
	}

	/** Nothing in the app opens this screen; it is built as it stands. */
	@Test
	public void songListScreenShowsItsSongsAndItsRefreshStops() throws Exception {
		ControlSonglistActivity list = Robolectric.buildActivity(ControlSonglistActivity.class).setup().get();
		assertEquals("10", ((TextView) list.findViewById(R.id.control_songlist_tv_num)).getText().toString());
		SwipeRefreshLayout refresh = list.findViewById(R.id.control_songlist_treglost_srl);
		// After a pull, the refresh indicator must already have stopped.
		AppHost.pull(refresh);
		assertFalse(refresh.isRefreshing());
	}

	@Test
	public void playerServiceStartedByItsActionPlaysPausesResumesAndMarksTheEnd() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.iflytek.aiuiproduct.action.MusicService").setPackage(app.getPackageName());
		// The action plus package must resolve, through the manifest, to SmartMusicService.
		assertEquals(SmartMusicService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		String song = app.getFilesDir() + "/song.mp3";
		// MediaInfo(3000, 0) gives a 3000 ms track that is ready at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// create() only; each command then reaches the service through onStartCommand in the
		// command helper.
		ServiceController<SmartMusicService> controller = Robolectric.buildService(SmartMusicService.class, intent).create();
		SmartMusicService player = controller.get();

		command(controller, intent, "play", song);
		assertTrue("play".equals(Const.ismusicing) && player.mediaPlayer.isPlaying());
		// One second of playback: the pause that follows releases the player and stores the
		// position, so seek is 1000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		command(controller, intent, "pause", null);
		assertTrue("pause".equals(Const.ismusicing) && player.mediaPlayer == null && player.seek == 1000);
		command(controller, intent, "resume", null);
		assertTrue("play".equals(Const.ismusicing) && player.mediaPlayer.isPlaying());
		// Resume rebuilds the player and seeks to the stored 1000 ms.
		assertEquals(1000, player.mediaPlayer.getCurrentPosition());
		// 1000 ms plus 3 s passes the 3000 ms length, so completion sets Const.ismusicing to
		// "stop".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("stop", Const.ismusicing);
		command(controller, intent, "stop", null);
		assertNull(player.mediaPlayer);
		// a stream that buffers for 5 s: the play command returns at once and it plays once ready
		String stream = app.getFilesDir() + "/stream.mp3";
		// MediaInfo(3000, 5000): the same length, but preparing takes 5 s of looper time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3000, 5000));
		long sent = SystemClock.uptimeMillis();
		command(controller, intent, "play", stream);
		// The command must return in under 5 s of uptime, with nothing playing yet.
		assertTrue(SystemClock.uptimeMillis() - sent < 5000 && !player.mediaPlayer.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(player.mediaPlayer.isPlaying());
		// restarted by the system after its process was killed, it is handed no intent
		assertEquals(Service.START_STICKY, player.onStartCommand(null, 0, 9));
	}

	/**
	 * Each command is a copy of the base intent with "cmd" and "url"; url is null for every
	 * command but play. startCommand(0, 1) passes flags 0 and start id 1, and idle runs whatever
	 * the service posted.
	 */
	private static void command(ServiceController<SmartMusicService> controller, Intent intent, String cmd, String url) {
		controller.withIntent(new Intent(intent).putExtra("cmd", cmd).putExtra("url", url)).startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds one filter holding every given action, so a single receiver hears both.
	 */
	private static IntentFilter filter(String... actions) {
		IntentFilter f = new IntentFilter();
		for (String a : actions) f.addAction(a);
		return f;
	}
}
