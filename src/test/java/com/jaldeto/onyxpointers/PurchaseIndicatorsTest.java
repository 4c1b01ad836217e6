/*
 * Drives each purchase screen of menu group 2 through ScreenTest's helpers and checks the titles,
 * x labels and data-set values its charts hold after loading the demo data. Each fromMenu call
 * logs in afresh and clicks one child item, and open runs the screen's loads before it returns.
 * Values read as "xIndex:value", so "0:86000.0" is one bar of 86000 at index 0.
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

public class PurchaseIndicatorsTest extends ScreenTest {
	@Test
	public void netPurchasesChartTheSummaryAndTheDiscounts() throws Exception {
		Activity net = open(fromMenu("en", 2, 1));
		assertEquals("Net Purchases Summary", net.getTitle().toString());
		View summary = chartRow(charts(net), 0);
		assertEquals("Net Purchases", title(summary));
		assertEquals(asList("0:86000.0"), values(data(summary), 0));
		// The net of 82000 in set 2 is the total that the period, payment method and column charts
		// below each split up.
		assertEquals(asList("0:82000.0"), values(data(summary), 2));
		View discount = chartRow(charts(net), 1);
		assertEquals("Net Purchases with Discount", title(discount));
		assertEquals(5, data(discount).getDataSets().size());
		assertEquals(asList("0:2100.0"), values(data(discount), 1));
		assertEquals(asList("0:80200.0"), values(data(discount), 4));
	}

	@Test
	public void netPurchasesByPeriodChartEachPeriod() throws Exception {
		Activity monthly = open(fromMenu("en", 2, 2));
		assertEquals("Net Purchases Monthly", monthly.getTitle().toString());
		ListView charts = charts(monthly);
		assertEquals(3, charts.getAdapter().getCount());
		assertEquals("Net Purchases Monthly", title(chartRow(charts, 0)));
		assertEquals(asList("1", "2", "3"), data(chartRow(charts, 0)).getXVals());
		// By month, 29000 + 24000 + 29000 = 82000, the summary's net.
		assertEquals(asList("0:29000.0", "1:24000.0", "2:29000.0"), values(data(chartRow(charts, 1)), 0));
		assertEquals("Purchases Monthly", title(chartRow(charts, 2)));
		assertEquals(asList("0:30000.0", "1:26000.0", "2:30000.0"), values(data(chartRow(charts, 2)), 0));
		// The charts variable stays bound to the monthly screen; the half-year chart's first bar,
		// 53000, is the first two months, 29000 + 24000.
		Activity half = open(fromMenu("en", 2, 3));
		assertEquals(asList("0:53000.0", "1:29000.0"), values(data(chartRow(charts(half), 1)), 0));
		Activity quarterly = open(fromMenu("en", 2, 4));
		assertEquals("Net Purchases Quarterly", title(chartRow(charts(quarterly), 1)));
		// The quarters, 39500 + 13500 + 29000, also make 82000.
		assertEquals(asList("0:39500.0", "1:13500.0", "2:29000.0"), values(data(chartRow(charts(quarterly), 1)), 0));
	}

	@Test
	public void netPurchasesCashAndCreditChartTheTotalsAndTheMonths() throws Exception {
		Activity cash = open(fromMenu("en", 2, 5));
		View totals = chartRow(charts(cash), 0);
		assertEquals("Net Purchases by Payment Method", title(totals));
		// The two payment method totals, 35000 + 47000, make 82000.
		assertEquals(asList("0:35000.0"), values(data(totals), 0));
		assertEquals(asList("0:47000.0"), values(data(totals), 1));
		View months = chartRow(charts(cash), 1);
		assertEquals("Net Purchases by Payment Method Monthly", title(months));
		assertEquals(asList("Month 1", "Month 2", "Month 3"), data(months).getXVals());
		// Set 1 by month, 17000 + 14000 + 16000, makes 47000, that set's value in the totals
		// chart.
		assertEquals(asList("0:17000.0", "1:14000.0", "2:16000.0"), values(data(months), 1));
	}

	@Test
	public void netPurchasesByColumnLoadTheColumnPicked() throws Exception {
		Activity byColumn = open(fromMenu("en", 2, 6));
		assertEquals("Net Purchases by Column", byColumn.getTitle().toString());
		// Positions 1 and 4 each split the same 82000 net, as 60000 + 22000 and as 45000 + 37000.
		ChartData<?> warehouses = pickColumn(byColumn, 1);
		assertEquals(asList("W1", "W2"), warehouses.getXVals());
		assertEquals(asList("0:60000.0", "1:22000.0"), values(warehouses, 0));
		ChartData<?> buyers = pickColumn(byColumn, 4);
		assertEquals(asList("PM1", "PM2"), buyers.getXVals());
		assertEquals(asList("0:45000.0", "1:37000.0"), values(buyers, 0));
		// a column with no data is charted as zero, not left showing the last one
		serve("{\"GetPurchase\": {\"_PurchaseOBojct\": []}}");
		assertEquals(asList("0:0.0", "1:0.0"), values(pickColumn(byColumn, 2), 0));
	}

	@Test
	public void aRefreshAfterAFailedLoadShowsNoOldError() throws Exception {
		// Items 1, 5 and 7 are the summary, payment method and top screens; each passes only when
		// the refresh leaves a progress dialog, not an alert, as the latest dialog.
		for (int item : new int[] { 1, 5, 7 })
			assertTrue("item " + item, refreshAfterAFailedLoadIsClean(fromMenu("en", 2, item)));
	}

	@Test
	public void chartsAreDrawnOnAnArabicDevice() throws Exception {
		// Locale.US is restored in a finally block, so a failed open does not leave later tests
		// running in Arabic.
		for (int item : new int[] { 1, 2, 5, 7 })
			assertTrue("item " + item, opensOnAnArabicDevice(fromMenu("en", 2, item)));
	}

	@Test
	public void topPurchasesChartVendorsAndItems() throws Exception {
		Activity topNet = open(fromMenu("en", 2, 7));
		assertEquals("Top Net Purchases", topNet.getTitle().toString());
		ListView charts = charts(topNet);
		assertEquals(2, charts.getAdapter().getCount());
		assertEquals("Top Vendors", title(chartRow(charts, 0)));
		assertEquals(asList("V001", "V002"), data(chartRow(charts, 0)).getXVals());
		// The vendors' bars, 47000 + 35000, again make the 82000 net.
		assertEquals(asList("0:47000.0", "1:35000.0"), values(data(chartRow(charts, 0)), 0));
		assertEquals("Top Items", title(chartRow(charts, 1)));
		Activity topPurchases = open(fromMenu("en", 2, 8));
		assertEquals(asList("0:31000.0", "1:28500.0", "2:9500.0"), values(data(chartRow(charts(topPurchases), 1)), 0));
		Activity topReturns = open(fromMenu("en", 2, 9));
		assertEquals(asList("0:2000.0", "1:2000.0"), values(data(chartRow(charts(topReturns), 0)), 0));
	}
}
