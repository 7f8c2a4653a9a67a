/*
 * Drives the video doorbell through Robolectric: picking and binding a bell on the add screen, the
 * alarm and sign-out callbacks of the P2P SDK, and the bell list's online check. Each test starts
 * from AppHost.reset(), and most log in as admin through main(). Replies come back asynchronously,
 * so the tests idle the main looper or poll with AppHost.waitFor. Bells are made known to the SDK
 * with addLocalDevice or bindDevice before the screens that list them are built. The alarm tests
 * set the system's running task list with appTaskOnTop, which decides the screen an alarm leads
 * to.
 */
package com.cn.prilaza;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;

import com.cn.prilaza.activity.AddDoorBellActivity;
import com.cn.prilaza.activity.CategoryActivity;
import com.cn.prilaza.activity.LoginActivity;
import com.cn.raltara.activity.AlarmActivity;
import com.cn.raltara.adapter.DeviceBellListAdapter;
import com.jwkj.device.entity.LocalDevice;
import com.libhttp.entity.DeviceSync;
import com.p2p.core.P2PHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The video doorbell: adding one, its alarms and its online check. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellTest {
	@Before
	public void setUp() throws Exception {
		AppHost.reset();
	}

	/**
	 * Logs in as admin and returns the main screen; the wait is needed because the login screen
	 * starts the next one asynchronously, so AppHost.next would find nothing if called at once.
	 */
	private MainActivity main() throws Exception {
		final LoginActivity login = AppHost.login("admin", "admin");
		AppHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return AppHost.next(login, MainActivity.class);
	}

	/** Whether a TextView under the view shows the text. */
	private static boolean shows(View view, String text) {
		// Depth-first search: a TextView matches on its exact text and a ViewGroup matches if any
		// descendant does; any other view, or a group with no children, gives false.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	@Test
	public void doorbellAddedFromTheCategoriesShowsOnItsRoomPage() throws Exception {
		// The bell must be known to the SDK before the add screen opens, so that it appears as a
		// row in rvDevice.
		P2PHandler.getInstance().addLocalDevice(new LocalDevice("DB3001"));
		MainActivity main = main();
		main.findViewById(R.id.Find_iv_tianjia).performClick();
		CategoryActivity category = AppHost.next(main, CategoryActivity.class);
		((ListView) category.findViewById(R.id.lvCategory)).performItemClick(null, 5, 5);
		((GridView) category.findViewById(R.id.gvCategory)).performItemClick(null, 3, 3);
		// List position 5 and then grid position 3 are the clicks that lead to
		// AddDoorBellActivity.
		AddDoorBellActivity add = AppHost.next(category, AddDoorBellActivity.class);
		// Idling lets the device list fill before its rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView found = add.findViewById(R.id.rvDevice);
		for (int i = 0; i < found.getChildCount(); i++) {
			CheckedTextView row = found.getChildAt(i).findViewById(R.id.checkedTv);
			// Only the row whose text is DB3001 is tapped, which picks that bell for binding.
			if (row.getText().toString().equals("DB3001")) found.getChildAt(i).performClick();
		}
		((EditText) add.findViewById(R.id.etName)).setText("前门门铃");
		add.findViewById(R.id.btnBind).performClick();

		// The new name is searched anywhere under the room pager, so the test does not depend on
		// which page shows it.
		final View rooms = main.findViewById(R.id.Find_view_pager);
		AppHost.waitFor(() -> shows(rooms, "前门门铃"));
		assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bindingWithNoDoorbellPickedTellsTheUser() {
		// No bell is added to the SDK here, so there is nothing to pick. The screen is built
		// directly with the extras the category screen would pass.
		Intent intent = new Intent().putExtra("type", "DoorBell").putExtra("name", "可视门铃");
		AddDoorBellActivity add = Robolectric.buildActivity(AddDoorBellActivity.class, intent).setup().get();
		add.findViewById(R.id.btnBind).performClick();
		assertEquals("请先选择门铃", ShadowToast.getTextOfLatestToast());
		// A refused bind must not move on to another screen.
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	/** The system's task list as the app's own running task on top. */
	private static void appTaskOnTop(Activity activity) {
		// Only topActivity is set: a single task whose top is the app's own screen.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	@Test
	public void doorbellAlarmOpensTheAlarmScreen() throws Exception {
		MainActivity main = main();
		// With the app's task on top, the alarm opens AlarmActivity over main. The next test
		// leaves the list empty and gets LoginActivity instead.
		appTaskOnTop(main);
		// The second argument becomes the alarm type, and month 5 and day 20 join the two strings
		// after them into the time line, month and day unpadded.
		P2PHandler.getInstance().getP2PListener().vAllarmingWitghTime("DB4001", 1, 0, 0, 5, 20, "2024", "08:30", "", "", 0);
		// Runs the work the callback queued, so that the started screen can be found.
		shadowOf(Looper.getMainLooper()).idle();
		AlarmActivity alarm = AppHost.next(main, AlarmActivity.class);
		assertEquals("设备ID:DB4001", ((TextView) alarm.findViewById(R.id.tvDeviceID)).getText().toString());
		assertEquals("报警类型:1", ((TextView) alarm.findViewById(R.id.tvAlarmType)).getText().toString());
		assertEquals("报警时间:2024-5-20 08:30", ((TextView) alarm.findViewById(R.id.tvAlarmTime)).getText().toString());
	}

	@Test
	public void doorbellAlarmWithNoTaskListedStartsTheApp() throws Exception {
		MainActivity main = main();
		P2PHandler.getInstance().getP2PListener().vAllarmingWitghTime("DB4001", 1, 0, 0, 5, 20, "2024", "08:30", "", "", 0);
		shadowOf(Looper.getMainLooper()).idle();
		// With no task listed, the alarm starts the app from LoginActivity rather than opening
		// AlarmActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginElsewhereSignsTheDoorbellAccountOutAndSaysSo() throws Exception {
		MainActivity main = main();
		appTaskOnTop(main);
		P2PHandler.getInstance().getSettingListener().vRetLoginAnother(1);
		shadowOf(Looper.getMainLooper()).idle();
		AlarmActivity alarm = AppHost.next(main, AlarmActivity.class);
		assertEquals("当前账号已在其他地方登录", ((TextView) alarm.findViewById(R.id.tvMessage)).getText().toString());
	}

	@Test
	public void doorbellRowOpensOnlyWhenTheSdkReportsItOnline() throws Exception {
		// Only DB5001 is added as local to the SDK, so of the two bound bells only 门口 counts as
		// online.
		P2PHandler.getInstance().addLocalDevice(new LocalDevice("DB5001"));
		List<DeviceSync> bells = new ArrayList<DeviceSync>(Arrays.asList(
				P2PHandler.getInstance().bindDevice("DB5001", "门口"), P2PHandler.getInstance().bindDevice("DB5002", "后院")));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> opened = new ArrayList<String>();
		DeviceBellListAdapter adapter = new DeviceBellListAdapter(host, bells);
		adapter.setOnItemClickListener(new DeviceBellListAdapter.OnItemClickListener() {
			public void onClick(View v, int position, DeviceSync deviceSync) {
				opened.add(deviceSync.getRemarkName());
			}

			public void onClickSettingDevice(View v, int position, DeviceSync deviceSync) {
			}

			public void onClickAddDevice(View view) {
			}
		});
		// The adapter is used through the raw RecyclerView.Adapter type so createViewHolder and
		// bindViewHolder can be called with no RecyclerView; the FrameLayout only serves as
		// parent.
		RecyclerView.Adapter rows = adapter;
		RecyclerView.ViewHolder holder = rows.createViewHolder(new FrameLayout(host), 0);
		rows.bindViewHolder(holder, 0);
		holder.itemView.performClick();
		// The click handler may answer later, so poll until the online bell has been opened.
		AppHost.waitFor(() -> opened.size() == 1);
		// Binding position 1 reuses the same holder, so the second click is on 后院.
		rows.bindViewHolder(holder, 1);
		holder.itemView.performClick();
		AppHost.waitFor(() -> "当前设备未在线".equals(ShadowToast.getTextOfLatestToast()));
		// The offline bell's click only showed the toast, so 门口 is the only name recorded.
		assertEquals("[门口]", opened.toString());
	}
}
