/*
 * Robolectric tests for the dashboard, About and settings screens, built on ScreenTest helpers
 * that log in, open screens and let background work settle. Each test drives a screen through its
 * shadow (menu clicks, item clicks, started intents, latest dialogs) and checks titles, chart
 * data, intent extras and what the settings store. The settings tests read the result back through
 * WsPublicVar and GlobalVar, so they cover the path from the form to the URLs the reports call.
 */
package com.jaldeto.onyxpointers;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldeto.gen.WsPublicVar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardAndSettingsTest extends ScreenTest {
	@Test
	public void aboutShowsTheNameAndVersionAndHomeCloses() throws Exception {
		// Group 3, item 0 of the main menu is About.
		About_Activity about = (About_Activity) open(fromMenu("en", 3, 0));
		assertEquals("About", about.getTitle().toString());
		assertEquals("Version 1.0.0", ((TextView) about.findViewById(R.id.tvVer)).getText().toString());
		shadowOf(about).clickMenuItem(android.R.id.home);
		assertTrue(about.isFinishing());
	}

	// The launcher's entry for the dashboard, under its own label
	private MainChartActivity dashboard() throws Exception {
		// Logs in first so the dashboard has stored connection values to load with.
		logIn("en");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Picks the launcher entry labelled "Main Menu" and opens it as MainChartActivity; if no
		// entry carries that label, the AssertionError below fails the test.
		for (ResolveInfo entry : pm.queryIntentActivities(launcher, 0))
			if ("Main Menu".equals(entry.loadLabel(pm).toString()))
				return (MainChartActivity) open(new Intent(launcher).setClassName(entry.activityInfo.packageName,
						entry.activityInfo.name));
		throw new AssertionError("the launcher lists no dashboard");
	}

	@Test
	public void theDashboardChartsProfitAndLossAndReceiptsAndExpenses() throws Exception {
		MainChartActivity dashboard = dashboard();
		ListView charts = (ListView) dashboard.findViewById(R.id.listView1);
		assertEquals(3, charts.getAdapter().getCount());
		View pie = chartRow(charts, 0);
		assertEquals("Profit and Loss", title(pie));
		// Four x labels, the last with nothing after its number.
		assertEquals(asList("1:Profit", "2:Loss", "3:Profit", "4:"), data(pie).getXVals());
		View monthly = chartRow(charts, 1);
		assertEquals("Receipts and Expenses Monthly", title(monthly));
		assertEquals(asList("Receipts", "Expenses"), labels(data(monthly)));
		assertEquals(asList("0:41000.0", "1:44500.0", "2:47000.0", "3:45000.0"), values(data(monthly), 1));
		View totals = chartRow(charts, 2);
		assertEquals("Receipts and Expenses", title(totals));
		assertEquals(asList("0:18500.0"), values(data(totals), 2));
		// Update shows a ProgressDialog. After settle the dialog is gone and the list still has
		// three rows, not six.
		shadowOf(dashboard).clickMenuItem(R.id.m_Update);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());
		settle();
		assertFalse(loading.isShowing());
		assertEquals(3, ((ListView) dashboard.findViewById(R.id.listView1)).getAdapter().getCount());
	}

	@Test
	public void aRefreshOfTheDashboardAfterAFailedLoadShowsNoOldError() throws Exception {
		logIn("en");
		assertTrue(refreshAfterAFailedLoadIsClean(new Intent(RuntimeEnvironment.getApplication(), MainChartActivity.class)));
	}

	@Test
	public void eachDrawerItemOpensItsReportAndTheLastAsksToLeave() throws Exception {
		MainChartActivity dashboard = dashboard();
		ListView drawer = (ListView) dashboard.findViewById(R.id.Gen_slidermenu);
		// 21 drawer rows; position 20 is the leave entry, tested after the loop.
		assertEquals(21, drawer.getAdapter().getCount());
		// position, screen, Op_Id
		Object[][] items = { { 0, Balance_Activity.class, null }, { 2, FavoriteAccountBalanceActivity.class, "1" },
				{ 6, NetSalesByPeriod_Activity.class, "7" }, { 11, Top10Sales_Activity.class, "14" },
				{ 17, SummaryProfitWithSpecificColumn_Activity.class, "6" }, { 19, NetPurchaseByPeriod_Activity.class, "3" } };
		for (Object[] item : items) {
			int position = (Integer) item[0];
			View row = drawer.getAdapter().getView(position, null, drawer);
			assertFalse(((TextView) row.findViewById(R.id.title)).getText().toString().isEmpty());
			// Each click must start exactly the listed screen with the listed Op_Id, where null
			// means no extra.
			drawer.performItemClick(row, position, position);
			Intent intent = shadowOf(dashboard).getNextStartedActivity();
			assertEquals(((Class<?>) item[1]).getName(), intent.getComponent().getClassName());
			assertEquals(item[2], intent.getStringExtra("Op_Id"));
		}
		// A null view is enough for the leave entry, which opens a confirm dialog rather than a
		// screen.
		drawer.performItemClick(null, 20, 20);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(dashboard.getString(R.string.msg_Exit_From_System), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs pending main-thread work before checking that the dashboard is finishing.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(dashboard.isFinishing());
	}

	private static String text(ActivitySetting setting, int id) {
		return ((EditText) setting.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsShowTheStoredConnectionAndSaveWhatTheURLsAreBuiltFrom() {
		logIn("en");
		ActivitySetting setting = open(ActivitySetting.class, null);
		// The form opens holding the stored connection values.
		assertEquals("mapp.server.example", text(setting, R.id.edWebServiceAddress));
		assertEquals("orcl.service.example", text(setting, R.id.ed_TNS_Server_Name));
		assertEquals("1521", text(setting, R.id.ed_TNS_Port));
		((EditText) setting.findViewById(R.id.edWebServiceAddress)).setText("erp.example:8080");
		((EditText) setting.findViewById(R.id.ed_TNS_Server_Name)).setText("ERPDB");
		((EditText) setting.findViewById(R.id.ed_TNS_Host)).setText("db.example");
		((EditText) setting.findViewById(R.id.ed_TNS_Port)).setText("1522");
		shadowOf(setting).clickMenuItem(R.id.action_Setting_Save);
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(setting.isFinishing());
		String url = new WsPublicVar(setting).GetNetSalesUrl(1);
		assertTrue(url, url.startsWith("http://erp.example:8080/WebOnyxPointers/Service1.svc/GetNetSales?"));
		assertTrue(url, url.contains("&Server_Name=ERPDB&Host=db.example&Port=1522&"));
	}

	@Test
	public void anEmptyAddressIsToldAndNothingIsSaved() {
		logIn("en");
		ActivitySetting setting = open(ActivitySetting.class, null);
		((EditText) setting.findViewById(R.id.edWebServiceAddress)).setText(" ");
		((EditText) setting.findViewById(R.id.ed_TNS_Host)).setText("db.example");
		shadowOf(setting).clickMenuItem(R.id.action_Setting_Save);
		assertEquals(setting.getString(R.string.Msg_edServerName), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(setting).getNextStartedActivity());
		// Neither the blank address nor the newly typed host was stored.
		assertEquals("mapp.server.example", new GlobalVar(setting).GetServerName(""));
		assertEquals("203.0.113.10", new GlobalVar(setting).GetTNS_Host(""));
	}
}
