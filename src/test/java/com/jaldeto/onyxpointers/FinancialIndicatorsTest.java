/*
 * Robolectric tests for the financial indicator screens in menu group 0 and for the favourite
 * balance screens of groups 0 to 2, with their detail and monthly views. Screens open from menu
 * intents, a row is selected by clicking the grid, and menu items start follow-on screens whose
 * intents are then opened in turn. Assertions read grid rows, chart x labels, data set values and
 * the latest alert message. serve and a stopped service replace the responses to test empty data
 * and an unreachable service.
 */
package com.jaldeto.onyxpointers;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.ChartData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FinancialIndicatorsTest extends ScreenTest {
	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the favourite balances of the given menu group and selects row selectRow; the details
	 * and monthly menu items then act on that row.
	 */
	private FavoriteAccountBalanceActivity favorites(String lng, int group, int selectRow) {
		FavoriteAccountBalanceActivity fav = open(FavoriteAccountBalanceActivity.class, fromMenu(lng, group, 0));
		GridView grid = (GridView) fav.findViewById(R.id.gridAccBalance);
		grid.performItemClick(null, selectRow, selectRow);
		return fav;
	}

	@Test
	public void favoriteAccountsListTheirBalancesAndTheSelectedRowLeadsOn() {
		FavoriteAccountBalanceActivity fav = favorites("en", 0, 1);
		assertEquals("Favourite Accounts Balance(Local Currency)", fav.getTitle().toString());
		// English header order is code, name, debit, credit.
		assertEquals(asList("Code", "Name", "Debit", "Credit"), row((GridView) fav.findViewById(R.id.gridAccBalance_Header), 0));
		GridView grid = (GridView) fav.findViewById(R.id.gridAccBalance);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(asList("1101", "Main Cash", "15250.50", "0.00"), row(grid, 0));
		// Row 1 is selected, so the details intent carries that row's code and name.
		shadowOf(fav).clickMenuItem(R.id.m_favorite_Blc_dtl);
		Intent details = shadowOf(fav).getNextStartedActivity();
		assertEquals(FavoriteAccountBalanceDtlActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1201", details.getStringExtra("A_codeValue"));
		assertEquals("National Bank", details.getStringExtra("A_NameValue"));
		shadowOf(fav).clickMenuItem(R.id.m_favorite_Month);
		Intent monthly = shadowOf(fav).getNextStartedActivity();
		assertEquals(FavoriteAccountBalanceMonthlyActivity.class.getName(), monthly.getComponent().getClassName());
		// For accounts, the monthly intent carries Op_Id "3".
		assertEquals("3", monthly.getStringExtra("Op_Id"));
	}

	@Test
	public void favoriteCustomersInArabicRunRightToLeft() {
		FavoriteAccountBalanceActivity fav = favorites("ar", 1, 0);
		// In Arabic the header and rows are reversed, so credit comes first and the code last.
		assertEquals(asList("دائن", "مدين", "اسم العميل", "رقم العميل"),
				row((GridView) fav.findViewById(R.id.gridAccBalance_Header), 0));
		assertEquals(asList("0.00", "9800.00", "Al Noor Trading", "C001"), row((GridView) fav.findViewById(R.id.gridAccBalance), 0));
		shadowOf(fav).clickMenuItem(R.id.m_favorite_Blc_dtl);
		Intent details = shadowOf(fav).getNextStartedActivity();
		// Customers go to the subclass with Op_Id 5, the value that picks the customer title on
		// the detail screen.
		assertEquals(FavoriteOthersBalanceDtlActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("5", details.getStringExtra("Op_Id"));
		assertEquals("C001", details.getStringExtra("A_codeValue"));
	}

	@Test
	public void detailsWithoutASelectedRowAreRefused() {
		// Opened with no row clicked.
		FavoriteAccountBalanceActivity fav = open(FavoriteAccountBalanceActivity.class, fromMenu("en", 2, 0));
		shadowOf(fav).clickMenuItem(R.id.m_favorite_Blc_dtl);
		// With no row selected, details are refused with an alert and monthly starts nothing.
		assertEquals(fav.getString(R.string.msg_Select_Account), alertMessage());
		shadowOf(fav).clickMenuItem(R.id.m_favorite_Month);
		assertNull(shadowOf(fav).getNextStartedActivity());
	}

	@Test
	public void accountDetailsShowTheBalancePerCurrency() {
		FavoriteAccountBalanceActivity fav = favorites("en", 0, 0);
		shadowOf(fav).clickMenuItem(R.id.m_favorite_Blc_dtl);
		// The detail screen opens from the very intent the favourites screen built, so its extras
		// reach onCreate.
		FavoriteAccountBalanceDtlActivity dtl = open(FavoriteAccountBalanceDtlActivity.class, shadowOf(fav).getNextStartedActivity());
		assertEquals("Account Balance Details", dtl.getTitle().toString());
		assertEquals("1101", text(dtl, R.id.tvA_code));
		assertEquals("Main Cash", text(dtl, R.id.tvA_Name));
		assertEquals(asList("Currency", "Debit", "Credit"), row((GridView) dtl.findViewById(R.id.gridAccBalanceDtl_Header), 0));
		GridView grid = (GridView) dtl.findViewById(R.id.gridAccBalanceDtl);
		// One row per currency, with amounts to two decimals.
		assertEquals(asList("YER", "12000.00", "0.00"), row(grid, 0));
		assertEquals(asList("USD", "3250.50", "0.00"), row(grid, 1));
	}

	@Test
	public void vendorDetailsInArabic() {
		FavoriteAccountBalanceActivity fav = favorites("ar", 2, 0);
		shadowOf(fav).clickMenuItem(R.id.m_favorite_Blc_dtl);
		// Vendors (group 2) also go to the subclass; its title follows the Op_Id carried in the
		// intent.
		FavoriteAccountBalanceDtlActivity dtl = open(FavoriteOthersBalanceDtlActivity.class, shadowOf(fav).getNextStartedActivity());
		assertEquals("تفاصيل رصيد المورد", dtl.getTitle().toString());
		// Arabic reverses the header and rows to credit, debit, currency.
		assertEquals(asList("دائن", "مدين", "العملة"), row((GridView) dtl.findViewById(R.id.gridAccBalanceDtl_Header), 0));
		assertEquals(asList("22750.00", "0.00", "USD"), row((GridView) dtl.findViewById(R.id.gridAccBalanceDtl), 0));
	}

	@Test
	public void monthlyBalanceChartsTheSelectedAccount() {
		FavoriteAccountBalanceActivity fav = favorites("en", 0, 0);
		shadowOf(fav).clickMenuItem(R.id.m_favorite_Month);
		FavoriteAccountBalanceMonthlyActivity monthly = open(FavoriteAccountBalanceMonthlyActivity.class,
				shadowOf(fav).getNextStartedActivity());
		assertEquals("Account Balance Monthly", monthly.getTitle().toString());
		// The chart title joins the selected row's code and name.
		assertEquals("Account : 1101  Main Cash", text(monthly, R.id.tvBarChartTitle));
		ChartData<?> data = ((BarChart) monthly.findViewById(R.id.chart)).getData();
		assertEquals(asList("Month 1", "Month 2", "Month 3"), data.getXVals());
		assertEquals("Balance in Local Currency", data.getDataSets().get(0).getLabel());
		assertEquals(asList("0:11000.0", "1:13500.0", "2:15250.5"), values(data, 0));
	}

	@Test
	public void profitMarginChartsProfitAndLossAndTheTotals() {
		ProfitMarginActivity margin = open(ProfitMarginActivity.class, fromMenu("en", 0, 1));
		ListView charts = (ListView) margin.findViewById(R.id.listGenView);
		assertEquals(3, charts.getAdapter().getCount());
		View pie = chartRow(charts, 0);
		assertEquals("Profit and Loss", title(pie));
		assertEquals(asList("1:Profit", "2:Loss", "3:Profit", "4:"), data(pie).getXVals());
		// A loss month is positive in the pie but negative in the third data set of the monthly
		// chart.
		assertEquals(asList("0:11000.0", "1:6500.0", "2:14000.0", "3:0.0"), values(data(pie), 0));
		View monthly = chartRow(charts, 1);
		assertEquals("Profit or Loss Monthly", title(monthly));
		assertEquals(asList("Month 1", "Month 2", "Month 3", "Month 4"), data(monthly).getXVals());
		assertEquals(asList("0:52000.0", "1:38000.0", "2:61000.0", "3:45000.0"), values(data(monthly), 0));
		assertEquals(asList("0:11000.0", "1:-6500.0", "2:14000.0", "3:0.0"), values(data(monthly), 2));
		View totals = chartRow(charts, 2);
		assertEquals("Profit or Loss Summary", title(totals));
		assertEquals("Expenses", data(totals).getDataSets().get(1).getLabel());
		assertEquals(asList("0:177500.0"), values(data(totals), 1));
	}

	@Test
	public void cashBalancesInArabicAndTheButtonsSwitchTheColumn() {
		// Item 2 of group 0 opens the cash balances, here in Arabic.
		Balance_Activity balance = open(Balance_Activity.class, fromMenu("ar", 0, 2));
		assertEquals("15250.50", text(balance, R.id.edCashinhand));
		assertEquals("47100.00", text(balance, R.id.edCashinbank));
		assertEquals("8600.00", text(balance, R.id.edDue_receipt_cheque));
		assertEquals("5400.00", text(balance, R.id.edDue_payment_cheque));
		GridView grid = (GridView) balance.findViewById(R.id.gridBalance);
		assertEquals(asList("الرصيد", "العملة"), row((GridView) balance.findViewById(R.id.gridBalance_Header), 0));
		assertEquals(asList("12000.00", "YER"), row(grid, 0));
		assertEquals("النقد في الصندوق", text(balance, R.id.tvBalanceDetails));
		// The due payment cheques button swaps both the label and the grid rows, including a USD
		// row at 0.00.
		balance.findViewById(R.id.btDue_payment_cheque).performClick();
		assertEquals("شيكات الدفع المستحقة", text(balance, R.id.tvBalanceDetails));
		assertEquals(asList("5400.00", "YER"), row((GridView) balance.findViewById(R.id.gridBalance), 0));
		assertEquals(asList("0.00", "USD"), row((GridView) balance.findViewById(R.id.gridBalance), 1));
		shadowOf(balance).clickMenuItem(R.id.m_Net_Blc_Month);
		assertEquals(NetBalancesMonthly.class.getName(),
				shadowOf(balance).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void netBalancesMonthlyChartsTheFourBalances() {
		Balance_Activity balance = open(Balance_Activity.class, fromMenu("en", 0, 2));
		shadowOf(balance).clickMenuItem(R.id.m_Net_Blc_Month);
		NetBalancesMonthly monthly = open(NetBalancesMonthly.class, shadowOf(balance).getNextStartedActivity());
		ListView charts = (ListView) monthly.findViewById(R.id.listGenView);
		// Four charts, one for each balance.
		assertEquals(4, charts.getAdapter().getCount());
		assertEquals("Cash in Bank", title(chartRow(charts, 1)));
		assertEquals(asList("Month 1", "Month 2", "Month 3"), data(chartRow(charts, 1)).getXVals());
		assertEquals(asList("0:40100.0", "1:43900.0", "2:47100.0"), values(data(chartRow(charts, 1)), 0));
		assertEquals("Due Payment Cheques", title(chartRow(charts, 2)));
		assertEquals(asList("0:3000.0", "1:4100.0", "2:5400.0"), values(data(chartRow(charts, 2)), 0));
		assertEquals(asList("0:5000.0", "1:7200.0", "2:8600.0"), values(data(chartRow(charts, 3)), 0));
	}

	@Test
	public void receiptsAndPaymentsChartTheLastFiveDaysAndTheMonths() {
		ReceiptsAndPaymentsActivity rp = open(ReceiptsAndPaymentsActivity.class, fromMenu("en", 0, 3));
		ListView charts = (ListView) rp.findViewById(R.id.listGenView);
		View days = chartRow(charts, 0);
		assertEquals("Cash Receipts and Payments for the Last Five Days", title(days));
		// The x labels carry dates, the first being "Date 2015-12-27".
		assertEquals("Date 2015-12-27", data(days).getXVals().get(0));
		assertEquals(asList("0:800.0", "1:1400.0", "2:600.0", "3:300.0", "4:1250.0"), values(data(days), 1));
		View months = chartRow(charts, 1);
		assertEquals("Cash Receipts and Payments Monthly", title(months));
		assertEquals(asList("0:21000.0", "1:18400.0", "2:24300.0"), values(data(months), 0));
	}

	@Test
	public void aRefreshAfterAFailedLoadShowsNoOldError() throws Exception {
		// Items 1 to 3 of group 0 must each show no stale error when refreshed after a failed
		// load.
		for (int item : new int[] { 1, 2, 3 })
			assertTrue("item " + item, refreshAfterAFailedLoadIsClean(fromMenu("en", 0, item)));
	}

	@Test
	public void receiptsAndPaymentsAreChartedOnAnArabicDevice() throws Exception {
		assertTrue(opensOnAnArabicDevice(fromMenu("en", 0, 3)));
	}

	@Test
	public void noDataIsToldOrChartedAsZero() throws Exception {
		Intent favorites = fromMenu("en", 0, 0), balances = fromMenu("en", 0, 2), margin = fromMenu("en", 0, 1);
		// Responses keyed by service method: empty lists for most of them, and a balances entry
		// for an unrelated year.
		serve("{\"GetFavoriteAccountBalance\": {\"_FavoriteAccountBalanceOBojct\": []},"
				+ " \"GetNetBalancesInLocalCurr\": [{\"YearNo\": 1999, \"_cash_balance\": 1}],"
				+ " \"GetNetBalancesInAllCurr\": {\"_NetBalancesInAllCurrOBojct\": []},"
				+ " \"GetProfitAndLostMonthly\": {\"_GeneralDataBojct\": []},"
				+ " \"GetReceiptsAndExpenses\": {\"_GeneralDataBojct\": []}}");
		FavoriteAccountBalanceActivity fav = open(FavoriteAccountBalanceActivity.class, favorites);
		// An empty favourites list shows msg_Not_Balance and sets no grid adapter.
		assertEquals(fav.getString(R.string.msg_Not_Balance), alertMessage());
		assertNull(((GridView) fav.findViewById(R.id.gridAccBalance)).getAdapter());
		Balance_Activity balance = open(Balance_Activity.class, balances);
		// Cash in hand falls back to "0", not "0.00".
		assertEquals("0", text(balance, R.id.edCashinhand));
		assertEquals(balance.getString(R.string.msg_Not_Balance), alertMessage());
		ProfitMarginActivity profit = open(ProfitMarginActivity.class, margin);
		ListView charts = (ListView) profit.findViewById(R.id.listGenView);
		// Empty profit data still charts one "0:" label and zero totals.
		assertEquals(asList("0:"), data(chartRow(charts, 0)).getXVals());
		assertEquals(asList("0:0.0"), values(data(chartRow(charts, 2)), 2));
	}

	@Test
	public void aServiceThatIsDownIsTold() throws Exception {
		Intent[] screens = { fromMenu("en", 0, 0), fromMenu("en", 0, 1), fromMenu("en", 0, 2), fromMenu("en", 0, 3) };
		// With the service stopped and cleared, every screen must fall back to the connection
		// error.
		service.stop();
		service = null;
		for (Intent screen : screens) {
			// Reset so that alertMessage reads only this screen's alert.
			ShadowAlertDialog.reset();
			android.app.Activity shown = open(screen);
			assertEquals(screen.getComponent().getClassName(), shown.getString(R.string.msg_Error_Connection), alertMessage());
		}
	}
}
