/*
 * Drives each sales and profit screen of menu group 1 through ScreenTest's helpers and checks the
 * titles, data-set labels, x labels and values their charts hold after loading the demo data.
 * Items 1 to 9 cover net and top sales, and items 10 to 15 cover profit in stock and local
 * currency. Each fromMenu call logs in afresh, and values read as "xIndex:value".
 */
package com.jaldeto.onyxpointers;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.data.ChartData;

import org.junit.Test;


public class SalesIndicatorsTest extends ScreenTest {
	@Test
	public void netSalesChartsTheSummaryAndTheDiscounts() throws Exception {
		Activity netSales = open(fromMenu("en", 1, 1));
		assertEquals("Net Sales Summary", netSales.getTitle().toString());
		View summary = chartRow(charts(netSales), 0);
		assertEquals("Net Sales", title(summary));
		// The summary chart has three data sets in this label order, so set 2 is the net amount.
		assertEquals(asList("Sales", "Returns", "Net Amount"), labels(data(summary)));
		assertEquals(asList("0:112000.0"), values(data(summary), 2));
		View discount = chartRow(charts(netSales), 1);
		assertEquals("Net Sales with Discount", title(discount));
		assertEquals(asList("Sales", "Sales Discount", "Returns", "Returns Discount", "Net Amount"), labels(data(discount)));
		assertEquals(asList("0:3500.0"), values(data(discount), 1));
		// Net Amount, the last of the five sets, is 109000 here, against 112000 in the summary
		// chart.
		assertEquals(asList("0:109000.0"), values(data(discount), 4));
	}

	@Test
	public void netSalesByPeriodChartsEachPeriod() throws Exception {
		Activity monthly = open(fromMenu("en", 1, 2));
		assertEquals("Net Sales Monthly", monthly.getTitle().toString());
		ListView charts = charts(monthly);
		assertEquals(3, charts.getAdapter().getCount());
		assertEquals("Net Sales Monthly", title(chartRow(charts, 0)));
		assertEquals(asList("1", "2", "3"), data(chartRow(charts, 0)).getXVals());
		// By month, 36000 + 37500 + 38500 = 112000, the summary's net amount; rows 0 and 1 hold
		// the same values.
		assertEquals(asList("0:36000.0", "1:37500.0", "2:38500.0"), values(data(chartRow(charts, 0)), 0));
		assertEquals(asList("0:36000.0", "1:37500.0", "2:38500.0"), values(data(chartRow(charts, 1)), 0));
		assertEquals("Sales Monthly", title(chartRow(charts, 2)));
		assertEquals(asList("0:2000.0", "1:3500.0", "2:2500.0"), values(data(chartRow(charts, 2)), 1));
		Activity quarterly = open(fromMenu("en", 1, 4));
		assertEquals("Net Sales Quarterly", title(chartRow(charts(quarterly), 1)));
		assertEquals(asList("1", "2", "3"), data(chartRow(charts(quarterly), 1)).getXVals());
		// The quarters, 49000 + 24500 + 38500, and the halves, 73500 + 38500, each make 112000;
		// 73500 is the first two months, 36000 + 37500.
		assertEquals(asList("0:49000.0", "1:24500.0", "2:38500.0"), values(data(chartRow(charts(quarterly), 1)), 0));
		Activity half = open(fromMenu("en", 1, 3));
		assertEquals(asList("0:73500.0", "1:38500.0"), values(data(chartRow(charts(half), 0)), 0));
	}

	@Test
	public void netSalesCashAndCreditChartsTheTotalsAndTheMonths() throws Exception {
		Activity cash = open(fromMenu("en", 1, 5));
		View totals = chartRow(charts(cash), 0);
		assertEquals("Net Sales by Payment Method", title(totals));
		// The two payment method totals, 70000 + 42000, make 112000.
		assertEquals(asList("0:70000.0"), values(data(totals), 0));
		assertEquals(asList("0:42000.0"), values(data(totals), 1));
		View months = chartRow(charts(cash), 1);
		assertEquals("Net Sales by Payment Method Monthly", title(months));
		assertEquals(asList("Month 1", "Month 2", "Month 3"), data(months).getXVals());
		// Set 0 by month, 22000 + 23500 + 24500, makes 70000, that set's value in the totals
		// chart.
		assertEquals(asList("0:22000.0", "1:23500.0", "2:24500.0"), values(data(months), 0));
	}

	@Test
	public void netSalesByColumnLoadsTheColumnPicked() throws Exception {
		Activity byColumn = open(fromMenu("en", 1, 6));
		assertEquals("Net Sales by Column", byColumn.getTitle().toString());
		// Positions 2 and 6 each split the 112000 net, as 82000 + 30000 and as 61000 + 51000.
		ChartData<?> branches = pickColumn(byColumn, 2);
		assertEquals(asList("1", "2"), branches.getXVals());
		assertEquals(asList("0:82000.0", "1:30000.0"), values(branches, 0));
		ChartData<?> reps = pickColumn(byColumn, 6);
		assertEquals(asList("R01", "R02"), reps.getXVals());
		assertEquals(asList("0:61000.0", "1:51000.0"), values(reps, 0));
		// a column with one row gets an empty second bar
		ChartData<?> activities = pickColumn(byColumn, 1);
		assertEquals(asList("101", ""), activities.getXVals());
		// a column with no data is charted as zero, not left showing the last one
		serve("{\"GetNetSales\": {\"_NetSalesOBojct\": []}}");
		assertEquals(asList("0:0.0", "1:0.0"), values(pickColumn(byColumn, 2), 0));
	}

	@Test
	public void topSalesChartCustomersRepresentativesAndItems() throws Exception {
		Activity topNet = open(fromMenu("en", 1, 7));
		assertEquals("Top Net Sales", topNet.getTitle().toString());
		ListView charts = charts(topNet);
		assertEquals(asList("Top Customers", "Top Representatives", "Top Items"),
				asList(title(chartRow(charts, 0)), title(chartRow(charts, 1)), title(chartRow(charts, 2))));
		// The customers' three bars, 41000 + 30500 + 18000, make 89500, less than the 112000 net.
		assertEquals(asList("C001", "C002", "C003"), data(chartRow(charts, 0)).getXVals());
		assertEquals(asList("0:41000.0", "1:30500.0", "2:18000.0"), values(data(chartRow(charts, 0)), 0));
		assertEquals(asList("0:35000.0", "1:27000.0", "2:9000.0"), values(data(chartRow(charts, 2)), 0));
		Activity topReturns = open(fromMenu("en", 1, 9));
		assertEquals("Top Sales Returns", labels(data(chartRow(charts(topReturns), 1))).get(0));
		assertEquals(asList("0:3000.0", "1:5000.0"), values(data(chartRow(charts(topReturns), 1)), 0));
		Activity topSales = open(fromMenu("en", 1, 8));
		assertEquals(asList("0:43000.0", "1:33000.0", "2:18500.0"), values(data(chartRow(charts(topSales), 0)), 0));
	}

	@Test
	public void summaryProfitChartsStockAndLocalCurrency() throws Exception {
		Activity summary = open(fromMenu("en", 1, 10));
		View stock = chartRow(charts(summary), 0);
		assertEquals("Summary Profit Stock Currency", title(stock));
		assertEquals(asList("Sales", "Sales Cost", "Profit Margin"), labels(data(stock)));
		// Sales, Sales Cost and Profit Margin are sets 0 to 2, so 31000 is the profit margin in
		// stock currency.
		assertEquals(asList("0:31000.0"), values(data(stock), 2));
		View local = chartRow(charts(summary), 1);
		assertEquals("Summary Profit Local Currency", title(local));
		// getVal returns a float, and Float.toString writes values of ten million or more in E
		// notation, so 28000000 appears as "2.8E7".
		assertEquals(asList("0:2.8E7"), values(data(local), 0));
		Activity monthly = open(fromMenu("en", 1, 11));
		View monthlyLocal = chartRow(charts(monthly), 1);
		assertEquals("Summary Profit Monthly Local Currency", title(monthlyLocal));
		assertEquals(asList("Month 1", "Month 2", "Month 3"), data(monthlyLocal).getXVals());
		assertEquals(asList("Profit Margin"), labels(data(monthlyLocal)));
		// The monthly local margins, 2500000 + 2500000 + 2750000, make 7750000, the total of the
		// local by-column chart below.
		assertEquals(asList("0:2500000.0", "1:2500000.0", "2:2750000.0"), values(data(monthlyLocal), 0));
	}

	@Test
	public void topProfitChartsCustomersRepresentativesAndItems() throws Exception {
		Activity stock = open(fromMenu("en", 1, 12));
		assertEquals("Top Profit Stock Currency", stock.getTitle().toString());
		ListView charts = charts(stock);
		assertEquals("Top Representatives", title(chartRow(charts, 1)));
		assertEquals(asList("R01", "R02"), data(chartRow(charts, 1)).getXVals());
		// The representatives' bars, 17500 + 13500, make the 31000 stock-currency margin.
		assertEquals(asList("0:17500.0", "1:13500.0"), values(data(chartRow(charts, 1)), 0));
		Activity local = open(fromMenu("en", 1, 13));
		assertEquals(asList("0:2625000.0", "1:2000000.0", "2:625000.0"), values(data(chartRow(charts(local), 2)), 0));
	}

	@Test
	public void profitByColumnLoadsTheColumnPickedInItsCurrency() throws Exception {
		Activity stock = open(fromMenu("en", 1, 14));
		assertEquals("Summary Profit by Column Stock Currency", stock.getTitle().toString());
		// Position 5 splits the stock margin as 25000 + 6000 = 31000; on the local screen the same
		// position gives 6250000 and 1500000, each 250 times its stock value.
		ChartData<?> warehouses = pickColumn(stock, 5);
		assertEquals(asList("W1", "W2"), warehouses.getXVals());
		assertEquals(asList("0:25000.0", "1:6000.0"), values(warehouses, 0));
		Activity local = open(fromMenu("en", 1, 15));
		assertEquals(asList("0:6250000.0", "1:1500000.0"), values(pickColumn(local, 5), 0));
		// Restarting the service on an empty profit list and then picking position 2 charts both
		// bars as zero rather than keeping the previous column.
		serve("{\"GetSummaryProfit\": {\"_SummaryProfitOBojct\": []}}");
		assertEquals(asList("0:0.0", "1:0.0"), values(pickColumn(local, 2), 0));
	}

	@Test
	public void aRefreshAfterAFailedLoadShowsNoOldError() throws Exception {
		// Items 1, 5, 7, 10 and 12 are first opened on data whose methods answer with one empty
		// row, then refreshed on the demo data; each passes only when the latest dialog is a
		// progress dialog, not an alert.
		for (int item : new int[] { 1, 5, 7, 10, 12 })
			assertTrue("item " + item, refreshAfterAFailedLoadIsClean(fromMenu("en", 1, item)));
	}

	@Test
	public void chartsAreDrawnOnAnArabicDevice() throws Exception {
		// Items 1, 2, 5, 7, 10 and 12 are each opened with the default locale set to Arabic, which
		// goes back to Locale.US afterwards even when opening throws.
		for (int item : new int[] { 1, 2, 5, 7, 10, 12 })
			assertTrue("item " + item, opensOnAnArabicDevice(fromMenu("en", 1, item)));
	}
}
