/*
 * Fetches two profit summaries from a web service on a background task, one in stock currency and
 * one in local currency, and shows each as a bar chart in a list view. onCreate fixes the
 * language, reads Op_Id from the intent extras, sets the title and month caption, then starts
 * GeneralDataBojctCallWS; the refresh menu item starts it again. The task fills parallel string
 * lists and error-code fields, which onPostExecute reads to build BarChartItem rows or show alert
 * dialogs. Op_Id 1 draws sales, cost and profit series; Op_Id 3 draws only the profit series, one
 * bar per month.
 */
package com.jaldeto.onyxpointers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jaldeto.chart.BarChartItem;
import com.jaldeto.chart.ChartItem;
import com.jaldeto.gen.MyMarkerView;
import com.jaldeto.gen.ServiceHandler;
import com.jaldeto.gen.WsPublicVar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryProfit_Activity extends MainBase {
	GlobalVar DashPref;
	/**
	 * Each fetch resets its code to 1001; it then becomes 1002 for no response, or the service's
	 * _ErrNo, where 0 means data, 1 means a single zero row, and 100 and 10 get their own messages
	 * in onPostExecute.
	 */
	int SummaryProfitInStckCurr_ErrNo = 1001, SummaryProfitInLocalCurr_ErrNo = 1001, NetSalesWithDis_ErrNo = 1001;
	String SummaryProfitInStckCurr_ErrMsg = "",SummaryProfitInLocalCurr_ErrMsg = "", NetSalesWithDis_ErrMsg = "";
	AlertDialogManager alert;
	/**
	 * Set to 1001 by the background task when either fetch throws; Gen_ErrMsg then holds the
	 * exception text shown to the user.
	 */
	int Gen_ErrNo = 0;
	String Gen_ErrMsg = "";
	MyMarkerView mv;
	String titel = "", BarChartTitle = "";
	/**
	 * Four parallel lists per currency: index i in each list is one returned row, with amounts
	 * kept as "##.00" strings and parsed back to floats when the chart is built.
	 */
	ArrayList<String> ListMonth_PeriodInStckCurr, ListSalesAmt_InStckCurr, ListStk_Amt_InStckCurr, ListNet_Pl_Amt_InStckCurr;
	ArrayList<String> ListMonth_PeriodInLocalCurr, ListSalesAmt_InLocalCurr, ListStk_Amt_InLocalCurr, ListNet_Pl_Amt_InLocalCurr;
	ListView lv;
	ArrayList<ChartItem> list;
	String lng = "", LngReturned = "", DefultLng = "";
	/**
	 * 0 when the saved language is Arabic, 1 for any other language.
	 */
	int LangFlag = 0;
	/**
	 * Shared by both fetch methods; it holds whichever result array was parsed last.
	 */
	JSONArray contacts = null;
	String MonthCaption = "";
	/**
	 * Stays 0 when the intent has no extras; it selects the title, both service URLs and which
	 * series are drawn.
	 */
	int Op_Id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,       
						 WindowManager.LayoutParams.FLAG_FULLSCREEN);   
			DashPref = new GlobalVar(this);
			// Checking for English or arabic lang
			DefultLng = Locale.getDefault().getLanguage();
			// Only Arabic and English are kept from the device locale; any other language falls
			// back to English as the default passed to GetCurrentLng.
			if (DefultLng.equals("ar") || DefultLng.equals("en")) {
			} else {
				DefultLng = "en";
			}
			// Check what saved lang in Pref.
			LngReturned = DashPref.GetCurrentLng(DefultLng);
			// Set Language
			if (LngReturned.equals("ar")) {
				LangFlag = 0;
			} else {
				LangFlag = 1;
			}
			// Set lang
			setLocale(LngReturned);
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// A missing or non-numeric "Op_Id" extra makes parseInt throw, and the outer catch
				// then skips the rest of setup, including setContentView and the fetch.
				Op_Id = Integer.parseInt(bundle.getString("Op_Id"));
			}
			// enable ActionBar up navigation
			getActionBar().setDisplayHomeAsUpEnabled(true);
			// set layout
			setContentView(R.layout.activity_listview_gen_chart);
			// class for message
			alert = new AlertDialogManager();
			// find controls
			lv = (ListView) findViewById(R.id.listGenView);

			// init ArrayList
			list = new ArrayList<ChartItem>();
			// Only Op_Id 1 and 3 have titles; any other value leaves the title empty.
			if (Op_Id == 1)
				titel = getString(R.string.Menu_Summary_Profit);
			else if (Op_Id == 3)
				titel = getString(R.string.Menu_Summary_Profit_Monthly);
			setTitle(titel);// set title
			mv = new MyMarkerView(this, R.layout.custom_marker_view);

			// The caption is prefixed to every x-axis label, so for Op_Id 3 a period value P is
			// shown as the localized month word, a space, then P.
			if (Op_Id == 3)
				MonthCaption = getString(R.string.Cp_Month) + " ";
			else
				MonthCaption = "";

			// Call WS and Get Data
			GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
			// The network work runs off the UI thread; charts are built only in the task's
			// onPostExecute.
			GeneralDataBojctTask.execute();

		} catch (Exception ex) {
			ex.getMessage();
		}

	}

	/**
	 * Replaces the locale in the app's resource configuration so later getString calls and layout
	 * inflation use the chosen language; onCreate calls it before setContentView for that reason.
	 */
	public void setLocale(String lang) {
		Resources res = getResources();
		// Change locale settings in the app.
		DisplayMetrics dm = res.getDisplayMetrics();
		android.content.res.Configuration conf = res.getConfiguration();
		conf.locale = new Locale(lang);
		res.updateConfiguration(conf, dm);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The chosen language is applied again to the new configuration, so a rotation or other
		// change keeps the saved language.
		setLocale(LngReturned);

	}

	/**
	 * Converts an eight-digit year-month-day string into the dashed year-month-day form; if
	 * parsing fails, myDate stays null and format throws NullPointerException.
	 */
	public String GetDateFormatForSQLServer(String sDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
		Date myDate = null;
		try {
			myDate = dateFormat.parse(sDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String finalDate = timeFormat.format(myDate);
		return finalDate;
	}

	/**
	 * Replaces the four stock-currency lists rather than appending, so a refresh never mixes old
	 * and new rows, then requests the service URL chosen by Op_Id and fills the lists from the
	 * JSON reply.
	 */
	public void GetDataofSummaryProfitInStckCurr() throws JSONException, Exception {
		SummaryProfitInStckCurr_ErrNo = 1001;
		ListMonth_PeriodInStckCurr = new ArrayList<String>();
		ListSalesAmt_InStckCurr = new ArrayList<String>();
		ListStk_Amt_InStckCurr = new ArrayList<String>();
		ListNet_Pl_Amt_InStckCurr = new ArrayList<String>();

		ListMonth_PeriodInStckCurr.clear();
		ListSalesAmt_InStckCurr.clear();
		ListStk_Amt_InStckCurr.clear();
		ListNet_Pl_Amt_InStckCurr.clear();

		DecimalFormat f;
		// Locale.US forces a dot decimal separator so Float.parseFloat can read the strings back;
		// for example 1234.5 becomes "1234.50" and 0.5 becomes ".50", which parseFloat still
		// accepts.
		f = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));

		// Creating service handler class instance and call the REST Service
		WsPublicVar wsPublicVar = new WsPublicVar(this);
		String MethodsUrl = wsPublicVar.GetSummaryProfitUrl(Op_Id);
		// CallWebservice
		ServiceHandler sh = new ServiceHandler();
		// Making a request to url and getting response
		String jsonStr = sh.makeServiceCall(MethodsUrl, 1);

		if (jsonStr != null) {
			// The handler returns the text "NoConnect" when it cannot reach the server; this is
			// recorded as code 1002.
			if (jsonStr.equals("NoConnect")) {
				SummaryProfitInStckCurr_ErrNo = 1002;
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			} else {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// Getting result status
				JSONObject Obj = jsonObj.getJSONObject("_Result");
				// The _ErrNo inside _Result decides the branch: rows are read only for 0, and a
				// placeholder row is added only for 1.
				SummaryProfitInStckCurr_ErrNo = Obj.getInt("_ErrNo");
				SummaryProfitInStckCurr_ErrMsg = Obj.getString("_ErrMsg");
				if (SummaryProfitInStckCurr_ErrNo == 0) {
					contacts = jsonObj.getJSONArray("_SummaryProfitOBojct");
					// looping through All Contacts
					for (int i = 0; i < contacts.length(); i++) {
						JSONObject c = contacts.getJSONObject(i);
						// Only the monthly view carries a period label; otherwise the label is
						// empty and the x-axis shows just MonthCaption, which is also empty then.
						if (Op_Id == 3)
							ListMonth_PeriodInStckCurr.add(c.getString("_Month_Period"));
						else
							ListMonth_PeriodInStckCurr.add("");
						ListSalesAmt_InStckCurr.add(f.format(c.getDouble("_Sales_amt")));
						ListStk_Amt_InStckCurr.add(f.format(c.getDouble("_Stk_Amt")));
						ListNet_Pl_Amt_InStckCurr.add(f.format(c.getDouble("_Net_Pl_Amt")));
					}
				} else if (SummaryProfitInStckCurr_ErrNo == 1) {
					// A single row of zeros lets the chart still be drawn with one zero-height bar
					// labelled "0" when the service reports code 1.
					ListMonth_PeriodInStckCurr.add("0");
					ListSalesAmt_InStckCurr.add("0");
					ListStk_Amt_InStckCurr.add("0");
					ListNet_Pl_Amt_InStckCurr.add("0");
				}
			}
		} else {
			// A null response is also recorded as 1002, the same as a failed connection.
			if ("NoConnect".equals(jsonStr)) {
				SummaryProfitInStckCurr_ErrNo = 1002;
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			} else {
				SummaryProfitInStckCurr_ErrNo = 1002;
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
		}
	}

	/**
	 * Mirrors the stock-currency fetch, but it asks for service id Op_Id + 1, so Op_Id 1 requests
	 * id 2 and Op_Id 3 requests id 4, and it fills the local-currency lists and code.
	 */
	public void GetDataofSummaryProfitInLocalCurr() throws JSONException, Exception {
		SummaryProfitInLocalCurr_ErrNo = 1001;
		ListMonth_PeriodInLocalCurr = new ArrayList<String>();
		ListSalesAmt_InLocalCurr = new ArrayList<String>();
		ListStk_Amt_InLocalCurr = new ArrayList<String>();
		ListNet_Pl_Amt_InLocalCurr = new ArrayList<String>();

		ListMonth_PeriodInLocalCurr.clear();
		ListSalesAmt_InLocalCurr.clear();
		ListStk_Amt_InLocalCurr.clear();
		ListNet_Pl_Amt_InLocalCurr.clear();

		DecimalFormat f;
		f = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));

		// Creating service handler class instance and call the REST Service
		WsPublicVar wsPublicVar = new WsPublicVar(this);
		String MethodsUrl = wsPublicVar.GetSummaryProfitUrl(Op_Id + 1);
		// CallWebservice
		ServiceHandler sh = new ServiceHandler();
		// Making a request to url and getting response
		String jsonStr = sh.makeServiceCall(MethodsUrl, 1);

		if (jsonStr != null) {
			if (jsonStr.equals("NoConnect")) {
				SummaryProfitInLocalCurr_ErrNo = 1002;
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			} else {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// Getting result status
				JSONObject Obj = jsonObj.getJSONObject("_Result");
				SummaryProfitInLocalCurr_ErrNo = Obj.getInt("_ErrNo");
				SummaryProfitInLocalCurr_ErrMsg = Obj.getString("_ErrMsg");
				if (SummaryProfitInLocalCurr_ErrNo == 0) {
					contacts = jsonObj.getJSONArray("_SummaryProfitOBojct");
					// looping through All Contacts
					for (int i = 0; i < contacts.length(); i++) {
						JSONObject c = contacts.getJSONObject(i);
						if (Op_Id == 3)
							ListMonth_PeriodInLocalCurr.add(c.getString("_Month_Period"));
						else
							ListMonth_PeriodInLocalCurr.add("");
						ListSalesAmt_InLocalCurr.add(f.format(c.getDouble("_Sales_amt")));
						ListStk_Amt_InLocalCurr.add(f.format(c.getDouble("_Stk_Amt")));
						ListNet_Pl_Amt_InLocalCurr.add(f.format(c.getDouble("_Net_Pl_Amt")));
					}
				} else if (SummaryProfitInLocalCurr_ErrNo == 1) {
					ListMonth_PeriodInLocalCurr.add("0");
					ListSalesAmt_InLocalCurr.add("0");
					ListStk_Amt_InLocalCurr.add("0");
					ListNet_Pl_Amt_InLocalCurr.add("0");
				}
			}
		} else {
			if ("NoConnect".equals(jsonStr)) {
				SummaryProfitInLocalCurr_ErrNo = 1002;
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			} else {
				SummaryProfitInLocalCurr_ErrNo = 1002;
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
		}
	}

	/**
	 * The dialog uses the activity title as its heading; status is passed through to
	 * AlertDialogManager unchanged.
	 */
	public void ShowMsg(String msg, boolean status) {
		// display notification
		alert.showAlertDialog(this, titel, msg, getString(R.string.msg_Btn_Ok), status);
	}

	/**
	 * Builds one bar entry per row for each of the three amount lists, with the row index as the x
	 * position; it relies on all four lists having equal length, which holds because every parsed
	 * row appends to all of them.
	 */
	private BarData generateSummaryProfitInStckCurr() {

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();

		int i;
		ArrayList<String> xVals = new ArrayList<String>();

		for (i = 0; i < ListMonth_PeriodInStckCurr.size(); i++)
			xVals.add(MonthCaption + ListMonth_PeriodInStckCurr.get(i));
		float Balance_Val = 0;
		for (i = 0; i < ListMonth_PeriodInStckCurr.size(); i++) {
			// A placeholder row's "0" parses to 0f; a string that does not parse throws here and
			// is caught in onPostExecute.
			Balance_Val = Float.parseFloat(ListSalesAmt_InStckCurr.get(i).toString());
			yVals1.add(new BarEntry(Balance_Val, i));
		}
		for (i = 0; i < ListMonth_PeriodInStckCurr.size(); i++) {
			Balance_Val = Float.parseFloat(ListStk_Amt_InStckCurr.get(i).toString());
			yVals2.add(new BarEntry(Balance_Val, i));
		}
		for (i = 0; i < ListMonth_PeriodInStckCurr.size(); i++) {
			Balance_Val = Float.parseFloat(ListNet_Pl_Amt_InStckCurr.get(i).toString());
			yVals3.add(new BarEntry(Balance_Val, i));
		}
		BarDataSet set1 = new BarDataSet(yVals1, getString(R.string.Cp_Sales));
		set1.setBarSpacePercent(35f);
		set1.setColor(Color.rgb(119, 166, 100));
		BarDataSet set2 = new BarDataSet(yVals2, getString(R.string.Cp_Sales_Cost));
		set2.setColor(Color.rgb(255, 190, 120));
		set2.setBarSpacePercent(35f);
		BarDataSet set3 = new BarDataSet(yVals3, getString(R.string.Cp_Profit_margin));
		set3.setColor(Color.rgb(255, 113, 80));
		set3.setBarSpacePercent(35f);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		// Sales and cost are added only for Op_Id 1; profit is always added, so the monthly chart
		// has a single series.
		if (Op_Id == 1)
			dataSets.add(set1);
		if (Op_Id == 1)
			dataSets.add(set2);
		dataSets.add(set3);

		BarData cd = new BarData(xVals, dataSets);
		// Values are not printed on the bars.
		cd.setDrawValues(false);
		return cd;
	}

	/**
	 * Same construction as the stock-currency chart but over the local-currency lists, using
	 * ColorTemplate.MONTH_COLORS entries so the two charts are coloured differently.
	 */
	private BarData generateSummaryProfitInLocalCurr() {

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();

		int i;
		ArrayList<String> xVals = new ArrayList<String>();

		for (i = 0; i < ListMonth_PeriodInLocalCurr.size(); i++)
			xVals.add(MonthCaption + ListMonth_PeriodInLocalCurr.get(i));
		float Balance_Val = 0;
		for (i = 0; i < ListMonth_PeriodInLocalCurr.size(); i++) {
			Balance_Val = Float.parseFloat(ListSalesAmt_InLocalCurr.get(i).toString());
			yVals1.add(new BarEntry(Balance_Val, i));
		}
		for (i = 0; i < ListMonth_PeriodInLocalCurr.size(); i++) {
			Balance_Val = Float.parseFloat(ListStk_Amt_InLocalCurr.get(i).toString());
			yVals2.add(new BarEntry(Balance_Val, i));
		}
		for (i = 0; i < ListMonth_PeriodInLocalCurr.size(); i++) {
			Balance_Val = Float.parseFloat(ListNet_Pl_Amt_InLocalCurr.get(i).toString());
			yVals3.add(new BarEntry(Balance_Val, i));
		}
		BarDataSet set1 = new BarDataSet(yVals1, getString(R.string.Cp_Sales));
		set1.setBarSpacePercent(35f);
		set1.setColor(ColorTemplate.MONTH_COLORS[9]);
		BarDataSet set2 = new BarDataSet(yVals2, getString(R.string.Cp_Sales_Cost));
		set2.setColor(ColorTemplate.MONTH_COLORS[7]);
		set2.setBarSpacePercent(35f);
		BarDataSet set3 = new BarDataSet(yVals3, getString(R.string.Cp_Profit_margin));
		set3.setColor(ColorTemplate.MONTH_COLORS[11]);
		set3.setBarSpacePercent(35f);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		if (Op_Id == 1)
			dataSets.add(set1);
		if (Op_Id == 1)
			dataSets.add(set2);
		dataSets.add(set3);

		BarData cd = new BarData(xVals, dataSets);
		cd.setDrawValues(false);
		return cd;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_update, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Refresh starts a new task, which rebuilds the lists and replaces the adapter when any
		// chart results.
		if (item.getItemId() == R.id.m_Update) {
			// Call WS and Get Data
			GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
			GeneralDataBojctTask.execute();
		} else if (item.getItemId() == android.R.id.home) {
			// The up arrow closes this activity.
			finish();
		}

		return true;
	}

	/** adapter that supports 3 different item types */
	private class ChartDataAdapter extends ArrayAdapter<ChartItem> {

		/**
		 * Resource id 0 is passed because each ChartItem inflates its own view in getView.
		 */
		public ChartDataAdapter(Context context, List<ChartItem> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// View creation and recycling are handed to the item itself.
			return getItem(position).getView(position, convertView, getContext());
		}

		@Override
		public int getItemViewType(int position) {
			// return the views type
			return getItem(position).getItemType();
		}

		@Override
		public int getViewTypeCount() {
			// Each ChartItem's getItemType must return a value from 0 to 2, since ListView
			// requires view types below this count.
			return 3; // we have 3 different item-types
		}
	}

	/**
	 * onPreExecute shows a blocking spinner, doInBackground runs the stock fetch then the local
	 * fetch, and onPostExecute, on the UI thread, dismisses the spinner and builds the charts.
	 */
	private class GeneralDataBojctCallWS extends AsyncTask<String, Void, Void> {

		private ProgressDialog progressDialog;

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected Void doInBackground(String... params) {

			// If the stock fetch throws, the local fetch never runs and its code stays 1001, so no
			// local chart or local message appears and only the general error is shown.
			Gen_ErrNo = 0; SummaryProfitInLocalCurr_ErrNo = 1001;
			try {

				GetDataofSummaryProfitInStckCurr();
				GetDataofSummaryProfitInLocalCurr();

			} catch (JSONException e) {
				e.printStackTrace();
				Gen_ErrNo = 1001;
				Gen_ErrMsg = e.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
				Gen_ErrNo = 1001;
				// Some exceptions have no message, so the exception's toString is used to keep the
				// alert text non-null.
				Gen_ErrMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Close the progressdialog
			progressDialog.dismiss();
			try {

				list = new ArrayList<ChartItem>();
				// A 1002 from either fetch shows only the connection error, and no chart is added
				// for either currency.
				if (SummaryProfitInStckCurr_ErrNo != 1002 && SummaryProfitInLocalCurr_ErrNo != 1002) {
					// Both 0 and 1 are drawable, since code 1 has a placeholder zero row.
					if (SummaryProfitInStckCurr_ErrNo == 0 || SummaryProfitInStckCurr_ErrNo == 1) {
						if (Op_Id == 1)
							BarChartTitle = getString(R.string.Menu_Summary_Profit) + " " + getString(R.string.Cp_Stock_Curr);
						if (Op_Id == 3)
							BarChartTitle = getString(R.string.Menu_Summary_Profit_Monthly) + " " + getString(R.string.Cp_Stock_Curr);
						list.add(new BarChartItem(generateSummaryProfitInStckCurr(), SummaryProfit_Activity.this, BarChartTitle, 1));
					} else {
						// Only codes 100 and 10 raise a dialog; any other code adds no chart and
						// shows nothing.
						if (SummaryProfitInStckCurr_ErrNo == 100)
							ShowMsg(getString(R.string.msg_Db_not_Found) + "\n" + SummaryProfitInStckCurr_ErrNo, false);
						else if (SummaryProfitInStckCurr_ErrNo == 10)
							ShowMsg(SummaryProfitInStckCurr_ErrMsg + "\n" + SummaryProfitInStckCurr_ErrNo, false);
					}

					if (SummaryProfitInLocalCurr_ErrNo == 0 || SummaryProfitInLocalCurr_ErrNo == 1) {
						if (Op_Id == 1)
							BarChartTitle = getString(R.string.Menu_Summary_Profit) + " " + getString(R.string.Cp_Local_Curr);
						if (Op_Id == 3)
							BarChartTitle = getString(R.string.Menu_Summary_Profit_Monthly) + " " + getString(R.string.Cp_Local_Curr);
						list.add(new BarChartItem(generateSummaryProfitInLocalCurr(), SummaryProfit_Activity.this, BarChartTitle, 1));
					} else {
						if (SummaryProfitInLocalCurr_ErrNo == 100)
							ShowMsg(getString(R.string.msg_Db_not_Found) + "\n" + SummaryProfitInLocalCurr_ErrNo, false);
						else if (SummaryProfitInLocalCurr_ErrNo == 10)
							ShowMsg(SummaryProfitInLocalCurr_ErrMsg + "\n" + SummaryProfitInLocalCurr_ErrNo, false);
					}

					// When neither chart was built, the list view keeps whatever adapter it had
					// before.
					if (list.size() > 0) {
						ChartDataAdapter cda = new ChartDataAdapter(SummaryProfit_Activity.this, list);
						lv.setAdapter(cda);
					}

					if (Gen_ErrNo == 1001) {
						// Connection failures are recognised by text in the exception message and
						// shown as the localized connection error instead of the raw text.
						if (Gen_ErrMsg.contains("failed to connect") || Gen_ErrMsg.contains("sendto failed")) {
							ShowMsg(getString(R.string.msg_Error_Connection), false);
						} else {
							ShowMsg(Gen_ErrMsg + "\n" + Gen_ErrNo, false);
						}
					}
				} else {
					ShowMsg(getString(R.string.msg_Error_Connection), false);
				}
			} catch (Exception ex) {
				// Any exception while building charts, such as a number that fails to parse, is
				// reported in an alert.
				ShowMsg(ex.getMessage(), false);
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(SummaryProfit_Activity.this);
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.msg_please_wait));
			progressDialog.show();
		}
	}
}
