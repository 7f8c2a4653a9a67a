/*
 * Robolectric tests open SceneEditActivity for a scene's taskid, edit its parameters, save, and
 * then reread the scene from the gateway to check where each value was written. Scenes are created
 * first through AppHost.ask, either from a skill file (928) or from literal JSON (925). Int
 * parameters are edited in the SceneEditintDialog, found by tag "ddd" through the editNumber
 * helper. Other types start SceneEditItemActivity for a result, which the tests hand back with
 * receiveResult. Saving is confirmed by the "保存成功！" toast before the 9222 read, so the read sees
 * the stored scene.
 */
package com.cn.prilaza;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.prilaza.activity.SceneEditActivity;
import com.cn.prilaza.activity.SceneEditItemActivity;
import com.cn.prilaza.dialog.SceneEditintDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** SceneEditActivity: a scene's parameters, edited and saved back into its tasks. */
@RunWith(RobolectricTestRunner.class)
public class SceneEditTest {
	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		AppHost.loginToMain();
	}

	@Test
	public void editorShowsASceneEditsItsParametersAndSaves() throws Exception {
		AppHost.ask("9;928;all;" + AppHost.z("skill1.xml@1@回家模式"));
		// The new scene's Taskid is taken from the first entry of the 923 task list.
		String taskid = new JsonParser().parse(AppHost.ask("9;923;ALL")).getAsJsonArray().get(0).getAsJsonObject().get("Taskid").getAsString();
		SceneEditActivity edit = open(taskid, "回家模式");
		final RecyclerView rows = edit.findViewById(R.id.sceneedit_lv_scene);
		// The scene from skill1.xml is expected to have two parameters: words in row 0 and delay
		// in row 1.
		AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 2);
		assertEquals("回家模式 开门后打开客厅灯光", text(edit.getWindow().getDecorView(), R.id.sceneedit_tv_biaoti) + " "
				+ text(edit.getWindow().getDecorView(), R.id.sceneedit_tv_tishiyu));
		assertEquals("欢迎语 欢迎回家", text(AppHost.row(rows, 0), R.id.scene_list_item_name) + " " + text(AppHost.row(rows, 0), R.id.scene_list_item_shezhi));

		editNumber(edit, rows, 1, "45");
		AppHost.row(rows, 0).performClick();
		// Tapping a non-int row starts SceneEditItemActivity for a result, with type, name,
		// othername and current value as extras.
		Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals("String words 欢迎语 欢迎回家", asked.getStringExtra("type") + " " + asked.getStringExtra("name") + " "
				+ asked.getStringExtra("othername") + " " + asked.getStringExtra("value"));
		// The picker is built from the very intent the editor started, so it sees the same extras.
		SceneEditItemActivity item = Robolectric.buildActivity(SceneEditItemActivity.class, asked).setup().get();
		((EditText) item.findViewById(R.id.sceneedit_et_huanyingyu_item)).setText("晚上好");
		item.findViewById(R.id.sceneedit_la_bianji_item).performClick();
		// Robolectric does not route results by itself; receiveResult delivers the picker's result
		// to the editor.
		shadowOf(edit).receiveResult(asked, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
		assertEquals("晚上好", text(AppHost.row(rows, 0), R.id.scene_list_item_shezhi));

		edit.findViewById(R.id.sceneedit_la_bianji).performClick();
		AppHost.waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject saved = new JsonParser().parse(AppHost.ask("9;9222;" + taskid)).getAsJsonObject();
		// Both edits land in task 0's thenpara: words 晚上好 and delay 45.
		assertEquals("{\"words\":\"晚上好\",\"delay\":\"45\"}", task(saved, 0).get("thenpara").toString());
		// The parameter list keeps the new value too: entry 1 now has paravalue 45.
		assertEquals("45", saved.getAsJsonArray("paralist").get(1).getAsJsonObject().get("paravalue").getAsString());
	}

	@Test
	public void savingWithoutALoadedSceneDoesNothing() throws Exception {
		// Taskid 404 has no scene, so loading ends in the ";9222;error" toast. Save is then tapped
		// with nothing loaded.
		SceneEditActivity edit = open("404", "无");
		AppHost.waitFor(() -> ";9222;error".equals(ShadowToast.getTextOfLatestToast()));
		edit.findViewById(R.id.sceneedit_la_bianji).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void savedValuesGoToTheTasksTheirKeysName() throws Exception {
		// Scene 77 has three parameters. pkstart is a time for a then task of task 1. temp is an
		// int for the Sensor if task of task 1. level is an int for the Light then task of task 2.
		// Tasks 1 and 3 run on time (autorun 1).
		AppHost.ask("9;925;" + AppHost.z("{'Taskid':'77','Name':'夜间','Memo':'','paralist':["
				+ "{'Name':'pkstart','othername':'时间段','paratype':'time','paravalue':'08:00-09:00','tasklist':{'1@then@Custom':'Custom@x'}},"
				+ "{'Name':'temp','othername':'温度','paratype':'int','paravalue':'20','tasklist':{'1@if@Sensor':'Sensor@temp'}},"
				+ "{'Name':'level','othername':'亮度','paratype':'int','paravalue':'10','tasklist':{'2@then@Light':'Light@level'}}],'tasklist':["
				+ task("1", 1, "Sensor", "{'temp':'20'}", "[{'temp_Sensor':'20','hum_Sensor':'50'}]", "Custom", "{}", "[]") + ","
				+ task("2", 0, "", "{}", "[]", "Light", "{'level':'10'}", "[{'level_Light':'10'},{'color_Light':'red'}]") + ","
				+ task("3", 1, "", "{}", "[]", "", "{}", "[]") + "]}"));
		SceneEditActivity edit = open("77", "夜间");
		final RecyclerView rows = edit.findViewById(R.id.sceneedit_lv_scene);
		AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 3);
		editNumber(edit, rows, 1, "25");
		editNumber(edit, rows, 2, "80");
		AppHost.row(rows, 0).performClick();
		Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
		// A picker result is handed straight back, without running the picker: result code 1, name
		// pkstart, type time, value 06:30-07:00.
		shadowOf(edit).receiveResult(asked, 1, new Intent().putExtra("name", "pkstart").putExtra("type", "time").putExtra("value", "06:30-07:00"));
		edit.findViewById(R.id.sceneedit_la_bianji).performClick();
		AppHost.waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));

		JsonObject saved = new JsonParser().parse(AppHost.ask("9;9222;77")).getAsJsonObject();
		// a "pkstart" time goes to every task that runs on time; the others go to their own task and device type
		assertEquals("06:30-07:00  06:30-07:00", task(saved, 0).get("timepara").getAsString() + " "
				+ task(saved, 1).get("timepara").getAsString() + " " + task(saved, 2).get("timepara").getAsString());
		// temp changes to 25 in ifpara and in the temp_Sensor entry of ifparalist; hum_Sensor
		// stays 50.
		assertEquals("{\"temp\":\"25\"}[{\"temp_Sensor\":\"25\",\"hum_Sensor\":\"50\"}]", task(saved, 0).get("ifpara").toString()
				+ task(saved, 0).get("ifparalist"));
		// level changes to 80 in thenpara and in level_Light; color_Light stays red.
		assertEquals("{\"level\":\"80\"}[{\"level_Light\":\"80\"},{\"color_Light\":\"red\"}]", task(saved, 1).get("thenpara").toString()
				+ task(saved, 1).get("thenparalist"));
	}

	/**
	 * Builds one task as single-quoted JSON text. timepara is "08:00-09:00" only when autorun is
	 * 1, and empty otherwise, which gives the double space in the time check.
	 */
	private static String task(String id, int autorun, String ifdevtype, String ifpara, String ifparalist, String thendevtype,
			String thenpara, String thenparalist) {
		return "{'Taskid':'" + id + "','autorun':" + autorun + ",'timepara':'" + (autorun == 1 ? "08:00-09:00" : "")
				+ "','ifdevtype':'" + ifdevtype + "','ifpara':" + ifpara + ",'ifparalist':" + ifparalist + ",'thendevtype':'"
				+ thendevtype + "','thenpara':" + thenpara + ",'thenparalist':" + thenparalist + "}";
	}

	/**
	 * Returns the i-th task of the scene's tasklist array. It fails if the index is past the end.
	 */
	private static JsonObject task(JsonObject scene, int i) {
		JsonArray tasks = scene.getAsJsonArray("tasklist");
		return tasks.get(i).getAsJsonObject();
	}

	/** The scene editor as a row of the user's scenes opens it. */
	private static SceneEditActivity open(String taskid, String name) {
		// Passes the taskid and name extras the editor loads by.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneEditActivity.class);
		intent.putExtra("taskid", taskid);
		intent.putExtra("name", name);
		return Robolectric.buildActivity(SceneEditActivity.class, intent).setup().get();
	}

	/** Taps an int parameter's row and enters a number in the dialog it opens. */
	private static void editNumber(SceneEditActivity edit, RecyclerView rows, int row, String number) {
		// Idling lets the dialog fragment commit before it is looked up. Idling again after
		// confirming lets the row update before its text is checked.
		AppHost.row(rows, row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SceneEditintDialog dialog = (SceneEditintDialog) edit.getSupportFragmentManager().findFragmentByTag("ddd");
		((EditText) dialog.getView().findViewById(R.id.dialog_sceneedit_et_mingcheng)).setText(number);
		dialog.getView().findViewById(R.id.dialog_sceneedit_tv_queren).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(number, text(AppHost.row(rows, row), R.id.scene_list_item_shezhi));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
