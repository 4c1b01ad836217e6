package com.jaldeto.onyxpointers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import webonyxpointers.Service1;

// Runs the app's screens against the web service stand-in on the JVM's proxy port
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	PausedExecutorService executor;
	Service1 service;

	@Before
	public void startService() throws Exception {
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		service = new Service1(new File("stubs/service/demo-data.json"));
		service.start(Integer.parseInt(System.getProperty("http.proxyPort")));
	}

	@After
	public void stopService() {
		if (service != null)
			service.stop();
	}

	// Runs the screen's web-service calls and what they post back
	void settle() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Logs in as the demo user through LoginActivity, in the given language; returns the main menu
	MainActivity logIn(String lng) {
		new GlobalVar(RuntimeEnvironment.getApplication()).SetLngValue(lng);
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.btOk).performClick();
		settle();
		return open(MainActivity.class, shadowOf(login).getNextStartedActivity());
	}

	// The intent that the main menu's item puts, after logging in
	Intent fromMenu(String lng, int group, int child) {
		MainActivity main = logIn(lng);
		main.onChildClick(main.expListView, null, group, child, 0);
		return shadowOf(main).getNextStartedActivity();
	}

	// Restarts the service on another data file
	void serve(String json) throws Exception {
		File data = File.createTempFile("data", ".json");
		data.deleteOnExit();
		Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
		service.stop();
		service = new Service1(data);
		service.start(Integer.parseInt(System.getProperty("http.proxyPort")));
	}

	static String demoData() throws Exception {
		return new String(Files.readAllBytes(new File("stubs/service/demo-data.json").toPath()), StandardCharsets.UTF_8);
	}

	// Loads a screen while each method answers without its rows, so that the load throws, then refreshes
	// it on the demo data; true when the refresh tells of no error (its progress dialog is the last one)
	boolean refreshAfterAFailedLoadIsClean(Intent intent) throws Exception {
		JSONObject rowless = new JSONObject(demoData());
		for (Iterator<String> method = rowless.keys(); method.hasNext();)
			rowless.put(method.next(), new JSONArray("[{}]"));
		serve(rowless.toString());
		Activity screen = open(intent);
		serve(demoData());
		shadowOf(screen).clickMenuItem(R.id.m_Update);
		settle();
		return ShadowDialog.getLatestDialog() instanceof ProgressDialog;
	}

	// Opens a screen on a device whose language has become Arabic (Arabic digits); true when it tells of no error
	boolean opensOnAnArabicDevice(Intent intent) throws Exception {
		Locale.setDefault(new Locale("ar"));
		try {
			open(intent);
		} finally {
			Locale.setDefault(Locale.US);
		}
		return ShadowDialog.getLatestDialog() instanceof ProgressDialog;
	}

	static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert == null ? null : shadowOf(alert).getMessage().toString();
	}

	// The cells of a grid's row as the user sees them
	static List<String> row(GridView grid, int position) {
		ViewGroup row = (ViewGroup) grid.getAdapter().getView(position, null, grid);
		List<String> cells = new ArrayList<String>();
		for (int j = 0; j < row.getChildCount(); j++)
			cells.add(((TextView) row.getChildAt(j)).getText().toString());
		return cells;
	}

	// A chart of a screen's list of charts, as its row shows it
	static View chartRow(ListView charts, int position) {
		return charts.getAdapter().getView(position, null, charts);
	}

	static String title(View chartRow) {
		return ((TextView) chartRow.findViewById(R.id.tvBarChartTitle)).getText().toString();
	}

	static ChartData<?> data(View chartRow) {
		View chart = chartRow.findViewById(R.id.chart);
		return chart instanceof BarChart ? ((BarChart) chart).getData() : ((PieChart) chart).getData();
	}

	static ListView charts(Activity screen) {
		return (ListView) screen.findViewById(R.id.listGenView);
	}

	static List<String> labels(ChartData<?> data) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < data.getDataSets().size(); i++)
			labels.add(data.getDataSets().get(i).getLabel());
		return labels;
	}

	// Picks a column on a column screen as the user does, and returns what its chart then holds
	ChartData<?> pickColumn(Activity screen, int position) {
		((Spinner) screen.findViewById(R.id.sp_Specific_Column)).setSelection(position);
		settle();
		return ((BarChart) screen.findViewById(R.id.sp_chart)).getData();
	}

	// The values of a data set, as text
	static List<String> values(ChartData<?> data, int set) {
		List<String> vals = new ArrayList<String>();
		for (Entry e : data.getDataSets().get(set).getYVals())
			vals.add(e.getXIndex() + ":" + e.getVal());
		return vals;
	}

	// The screen that an intent names
	@SuppressWarnings("unchecked")
	Activity open(Intent intent) throws ClassNotFoundException {
		return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}
}
