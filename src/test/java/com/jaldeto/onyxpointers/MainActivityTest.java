/*
 * Robolectric tests for the main menu reached after login. Every expandable-list item must open
 * its screen with the expected Op_Id extra, the collapse item must fold and reopen the groups, and
 * home and back must ask before leaving. MENU is the table of expected targets that the first test
 * walks through.
 */
package com.jaldeto.onyxpointers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends ScreenTest {
	// group, item, screen, Op_Id (null: none)
	private static final Object[][] MENU = {
			{ 0, 0, FavoriteAccountBalanceActivity.class, "1" }, { 0, 1, ProfitMarginActivity.class, null },
			{ 0, 2, Balance_Activity.class, null }, { 0, 3, ReceiptsAndPaymentsActivity.class, null },
			{ 1, 0, FavoriteAccountBalanceActivity.class, "4" }, { 1, 1, NetSales_Activity.class, null },
			{ 1, 2, NetSalesByPeriod_Activity.class, "3" }, { 1, 3, NetSalesByPeriod_Activity.class, "5" },
			{ 1, 4, NetSalesByPeriod_Activity.class, "7" }, { 1, 5, NetSalesCashAndCredit_Activity.class, null },
			{ 1, 6, NetSalesBySpecificColumnMonthly_Activity.class, null }, { 1, 7, Top10Sales_Activity.class, "12" },
			{ 1, 8, Top10Sales_Activity.class, "13" }, { 1, 9, Top10Sales_Activity.class, "14" },
			{ 1, 10, SummaryProfit_Activity.class, "1" }, { 1, 11, SummaryProfit_Activity.class, "3" },
			{ 1, 12, Top10Profit_Activity.class, "7" }, { 1, 13, Top10Profit_Activity.class, "8" },
			{ 1, 14, SummaryProfitWithSpecificColumn_Activity.class, "5" },
			{ 1, 15, SummaryProfitWithSpecificColumn_Activity.class, "6" },
			{ 2, 0, FavoriteAccountBalanceActivity.class, "7" }, { 2, 1, NetPurchase_Activity.class, null },
			{ 2, 2, NetPurchaseByPeriod_Activity.class, "3" }, { 2, 3, NetPurchaseByPeriod_Activity.class, "5" },
			{ 2, 4, NetPurchaseByPeriod_Activity.class, "6" }, { 2, 5, NetPurchaseCashAndCredit_Activity.class, null },
			{ 2, 6, NetPurchaseBySpecificColumnMonthly_Activity.class, null }, { 2, 7, Top10Purchase_Activity.class, "10" },
			{ 2, 8, Top10Purchase_Activity.class, "11" }, { 2, 9, Top10Purchase_Activity.class, "12" },
			{ 3, 0, About_Activity.class, null } };

	@Test
	public void eachMenuItemOpensItsScreenWithItsOp() {
		MainActivity main = logIn("en");
		// Four groups, each expanded after login.
		assertEquals(4, main.expListView.getExpandableListAdapter().getGroupCount());
		for (Object[] item : MENU) {
			int group = (Integer) item[0], child = (Integer) item[1];
			assertTrue(main.expListView.isGroupExpanded(group));
			// Each row's label must be non-empty.
			TextView label = (TextView) main.listAdapter.getChildView(group, child, false, null, main.expListView)
					.findViewById(R.id.MenuListItem);
			assertFalse(label.getText().toString().isEmpty());
			// Calls onChildClick directly rather than clicking a view.
			main.onChildClick(main.expListView, null, group, child, 0);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) item[2]).getName(), intent.getComponent().getClassName());
			assertEquals(item[3], intent.getStringExtra("Op_Id"));
		}
	}

	@Test
	public void collapseFoldsTheGroupsAndExpandOpensThem() {
		MainActivity main = logIn("en");
		shadowOf(main).clickMenuItem(R.id.m_collapse);
		assertFalse(main.expListView.isGroupExpanded(2));
		// The collapse item toggles: its title becomes menu_expand, and a second click expands the
		// groups again.
		assertEquals(main.getString(R.string.menu_expand), main.Menu_collapse.getTitle());
		shadowOf(main).clickMenuItem(R.id.m_collapse);
		assertTrue(main.expListView.isGroupExpanded(2));
	}

	@Test
	public void homeAndBackAskBeforeLeaving() {
		MainActivity main = logIn("en");
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertEquals(main.getString(R.string.msg_Exit_From_System),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Declining keeps the menu open; back then asks again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.msg_Exit_From_System), shadowOf(ask).getMessage().toString());
		assertFalse(main.isFinishing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs pending main-thread work before checking that the screen is finishing.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
