/*
 * Shows monthly net balances as four bar charts in a list: cash in hand, cash in bank, due payment
 * cheques and due receipt cheques. On create, and again on each Update menu tap, a background task
 * calls the monthly-balances web service, parses the JSON into five parallel string lists indexed
 * by month, and records a status code in Gen_ErrNo. Back on the UI thread, that code selects
 * either the four charts or an error dialog, and each chart reads its bars from the lists by an
 * operation number from 1 to 4. The UI language comes from saved preferences and is reapplied on
 * configuration changes.
 */
package com.jaldeto.onyxpointers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import com.jaldeto.gen.ServiceHandler;
import com.jaldeto.gen.WsPublicVar;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetBalancesMonthly extends MainBase {

	/**
	 * Source of the saved language, branch, year, server and user settings read in onCreate.
	 */
	GlobalVar DashPref;

	int CurrentMonth_ErrNo = 1001;
	String CurrentMonth_ErrMsg = "";
	/**
	 * Status of the last load: 0 means success, 1002 means no connection, 1001 means an exception
	 * or an unfinished parse, and any other value is whatever the server's _ErrNo returned.
	 */
	int Gen_ErrNo = 0;
	String Gen_ErrMsg = "";

	int Branch_No = 0;
	String titel = "";
	String LineChartTitle = "";
	String BarChartTitle = "";
	String PieChartTitle = "";
	String MonthCaption = "";
	String lng = "";
	String LngReturned = "";
	String DefultLng = "";
	/**
	 * 0 when the chosen language is Arabic, 1 for anything else.
	 */
	int LangFlag = 0;

	String Cp_Date = "";
	String Cp_Until_Date = "";

	int ActiveNo = 0;
	int DbYear = 0;

	String ServerName = "";
	String TNS_Server_Name = "";
	String TNS_Host = "";
	int TNS_Port = 0;
	int User_No = 0;

	AlertDialogManager alert;
	ListView lv;
	/**
	 * Parallel lists: index i in all five lists describes the same month record from the service.
	 */
	ArrayList<String> ListMonth_Value;
	ArrayList<String> ListCash_Bal_Value;
	ArrayList<String> ListBank_Bal_Value;
	ArrayList<String> ListPay_Cheq_Value;
	ArrayList<String> ListRec_Cheq_Value;
	/**
	 * Chart items handed to ChartDataAdapter, rebuilt on each load.
	 */
	ArrayList<ChartItem> list;

	JSONArray contacts = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			DashPref = new GlobalVar(this);
			// The device language must be read before the default is forced to US; forcing US also
			// makes DecimalFormat write '.' as the decimal point, so Float.parseFloat can read the
			// formatted balances back.
			DefultLng = Locale.getDefault().getLanguage();
			Locale.setDefault(Locale.US);
			// Any device language other than Arabic or English falls back to English as the
			// default passed to GetCurrentLng.
			if (DefultLng.equals("ar") || (DefultLng.equals("en"))) {
			} else {
				DefultLng = "en";
			}
			LngReturned = DashPref.GetCurrentLng(DefultLng);
			if (LngReturned.equals("ar"))
				LangFlag = 0;
			else
				LangFlag = 1;
			setLocale(LngReturned);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			setContentView(R.layout.activity_listview_gen_chart);
			titel = getString(R.string.Face_Net_Local_Balance_Monthly);
			setTitle(getString(R.string.Face_Net_Local_Balance_Monthly));
			// Settings are stored as strings and parsed here; a non-numeric value throws and skips
			// the rest of onCreate.
			Branch_No = Integer
					.parseInt(DashPref.GetBranchNo("1"));
			ActiveNo = Integer
					.parseInt(DashPref.GetActiveNo("1"));
			DbYear = Integer.parseInt(DashPref.GetYearNo("1"));

			ServerName = DashPref.GetServerName("");
			TNS_Server_Name = DashPref.GetTNS_Server_Name("");
			TNS_Host = DashPref.GetTNS_Host("");
			TNS_Port = Integer.parseInt(DashPref.GetTNS_Port("1521"));

			User_No = Integer.parseInt(DashPref.GetUserNo("1"));

			alert = new AlertDialogManager();
			lv = (ListView) findViewById(R.id.listGenView);
			list = new ArrayList<ChartItem>();
			MonthCaption = getString(R.string.Cp_Month) + " ";
			Cp_Date = getString(R.string.Cp_Date) + " ";
			Cp_Until_Date = getString(R.string.Cp_Until_Date) + " ";
			GeneralDataBojctCallWS GeneralDataBojctTask;
			GeneralDataBojctTask = new GeneralDataBojctCallWS();
			// The first load runs at startup; the Update menu item repeats it.
			GeneralDataBojctTask.execute();
		} catch (Exception e) {
			e.getMessage();

		}
	}

	/**
	 * Replaces the resource configuration locale, so getString calls made afterwards return
	 * strings in that language.
	 */
	public void setLocale(String lang) {
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(lang);
		res.updateConfiguration(conf, dm);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change resets the locale, so the saved language is applied again.
		setLocale(LngReturned);
	}

	/**
	 * Converts an eight-digit yyyyMMdd string to dashed yyyy-MM-dd form using US digits.
	 */
	public String GetDateFormatForSQLServer(String sDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",
				Locale.US);
		Date myDate = null;
		try {
			myDate = dateFormat.parse(sDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
		String finalDate = timeFormat.format(myDate);
		return finalDate;
	}

	/**
	 * Runs on the background thread, fills the five lists and sets Gen_ErrNo and Gen_ErrMsg for
	 * onPostExecute to act on. The returned value is always false, so callers rely on Gen_ErrNo
	 * rather than on it.
	 */
	public boolean GetDataOfNetBalancesMonthly() throws JSONException,
			Exception {
		// Preset to 1001 so that an exception thrown before the server status is read still
		// reaches the error branch.
		Gen_ErrNo = 1001;
		// New lists on every call, so a refresh replaces the earlier months instead of appending
		// to them.
		ListMonth_Value = new ArrayList<String>();
		ListCash_Bal_Value = new ArrayList<String>();
		ListBank_Bal_Value = new ArrayList<String>();
		ListPay_Cheq_Value = new ArrayList<String>();
		ListRec_Cheq_Value = new ArrayList<String>();
		ListMonth_Value.clear();
		ListCash_Bal_Value.clear();
		ListBank_Bal_Value.clear();
		ListPay_Cheq_Value.clear();
		ListRec_Cheq_Value.clear();

		// No grouping, and exactly two decimals with an optional integer part: 1234567.891 becomes
		// "1234567.89", and 0.5 becomes ".50", which Float.parseFloat still reads as 0.5.
		DecimalFormat f = new DecimalFormat("##.00");

		WsPublicVar wsPublicVar = new WsPublicVar(this);
		String MethodsUrl = wsPublicVar.GetNetBalancesMonthlyUrl();
		Boolean result = false;
		ServiceHandler sh = new ServiceHandler();
		String jsonStr = sh
				.makeServiceCall(MethodsUrl, 1);
		// A null reply and the "NoConnect" reply both skip parsing and end with status 1002.
		if ((jsonStr != null) && (!jsonStr.equals("NoConnect"))) {
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONObject Obj = jsonObj.getJSONObject("_Result");
			Gen_ErrNo = Obj.getInt("_ErrNo");
			Gen_ErrMsg = Obj.getString("_ErrMsg");

			if (Gen_ErrNo == 0) {
				// Each array element is one month, and its four amounts go into the same index of
				// their lists.
				contacts = jsonObj.getJSONArray("_GetNetBalancesMonthlyOBojct");
				for (int i = 0; i < contacts.length(); i++) {
					JSONObject c = contacts.getJSONObject(i);
					ListMonth_Value.add(c.getString("_Month_No"));
					ListCash_Bal_Value.add(f.format(c.getDouble("_Cash_Bal")));
					ListBank_Bal_Value.add(f.format(c.getDouble("_Bank_Bal")));
					ListPay_Cheq_Value.add(f.format(c.getDouble("_Pay_Cheq")));
					ListRec_Cheq_Value.add(f.format(c.getDouble("_Rec_Cheq")));
				}
			} else {
				// onPostExecute has no branch for status 1, so this zero row produces neither
				// charts nor a message.
				if (Gen_ErrNo == 1) /*
									 * fill a single zero row for this result
									 */
				{  
					
					ListMonth_Value.add("0");
					ListCash_Bal_Value.add("0");
					ListBank_Bal_Value.add("0");
					ListPay_Cheq_Value.add("0");
					ListRec_Cheq_Value.add("0");
					

				} 

			}
		} else {
			if ("NoConnect".equals(jsonStr)) {
				Gen_ErrNo = 1002;
			} else {
				Gen_ErrNo = 1002;
				// Only the null-reply case is logged.
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
		}
		return result;
	}

	public void ShowMsg(String msg, boolean status) {
		alert.showAlertDialog(NetBalancesMonthly.this, titel, msg,
				getString(R.string.msg_Btn_Ok), status);
	}

	/**
	 * Builds one single-colour bar series for the chart chosen by Op_No: 1 for cash, 2 for bank, 3
	 * for pay cheques, 4 for receipt cheques. For example, months "1","2","3" with Op_No 2 give
	 * the labels MonthCaption+"1" through MonthCaption+"3", with the bars taken from
	 * ListBank_Bal_Value. Any other Op_No gives zero bars and an empty caption.
	 */
	private BarData generateDataOfBalancesMonthly(int Op_No) {
		String Balance_Cap = "";
		float Balance_Val = 0f;
		ArrayList<String> xVals;
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		xVals = new ArrayList<String>();
		for (int i = 0; i < ListMonth_Value.size(); i++)
			xVals.add(MonthCaption + ListMonth_Value.get(i));

		for (int i = 0; i < ListMonth_Value.size(); i++) {
			if (Op_No == 1)
				Balance_Val = Float.parseFloat(ListCash_Bal_Value.get(i)
						.toString());
			if (Op_No == 2)
				Balance_Val = Float.parseFloat(ListBank_Bal_Value.get(i)
						.toString());
			if (Op_No == 3)
				Balance_Val = Float.parseFloat(ListPay_Cheq_Value.get(i)
						.toString());
			if (Op_No == 4)
				Balance_Val = Float.parseFloat(ListRec_Cheq_Value.get(i)
						.toString());
			// The x index i ties each bar to the label at the same position in xVals.
			yVals1.add(new BarEntry(Balance_Val, i));
		}
		if (Op_No == 1)
			Balance_Cap = getString(R.string.tv_Cashinhand);
		if (Op_No == 2)
			Balance_Cap = getString(R.string.tv_Cashinbank);
		if (Op_No == 3)
			Balance_Cap = getString(R.string.textView_Due_payment_cheque);
		if (Op_No == 4)
			Balance_Cap = getString(R.string.textView_Due_receipt_cheque);

		BarDataSet set1 = new BarDataSet(yVals1, Balance_Cap);
		set1.setBarSpacePercent(35f);
		if (Op_No == 1)// Cash_Balance
			set1.setColor(ColorTemplate.MONTH_COLORS[11]);
		if (Op_No == 2)// Bank_Balance
			set1.setColor(ColorTemplate.MONTH_COLORS[3]);
		if (Op_No == 3)// Pay_Cheq
			set1.setColor(ColorTemplate.MONTH_COLORS[7]);
		if (Op_No == 4)// Rec_Cheq
			set1.setColor(ColorTemplate.MONTH_COLORS[0]);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);
		BarData cd = new BarData(xVals, dataSets);
		// Bar values are not printed above the bars.
		cd.setDrawValues(false);
		return cd;
	}

	/**
	 * Variant that makes one unlabelled data set per month, each holding a single bar coloured by
	 * its month index, rather than one series for the whole chart.
	 */
	private BarData generateDataOfBalancesMonthly1(int Op_No) {
		String Balance_Cap = "";
		float Balance_Val = 0f;
		ArrayList<String> xVals;
		xVals = new ArrayList<String>();

		for (int i = 0; i < ListMonth_Value.size(); i++)
			xVals.add(MonthCaption + ListMonth_Value.get(i));

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();

		for (int i = 0; i < ListMonth_Value.size(); i++) {
			ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
			if (Op_No == 1)
				Balance_Val = Float.parseFloat(ListCash_Bal_Value.get(i)
						.toString());
			if (Op_No == 2)
				Balance_Val = Float.parseFloat(ListBank_Bal_Value.get(i)
						.toString());
			if (Op_No == 3)
				Balance_Val = Float.parseFloat(ListPay_Cheq_Value.get(i)
						.toString());
			if (Op_No == 4)
				Balance_Val = Float.parseFloat(ListRec_Cheq_Value.get(i)
						.toString());
			yVals1.add(new BarEntry(Balance_Val, i));
			if (Op_No == 1)
				Balance_Cap = getString(R.string.tv_Cashinhand);
			if (Op_No == 2)
				Balance_Cap = getString(R.string.tv_Cashinbank);
			if (Op_No == 3)
				Balance_Cap = getString(R.string.textView_Due_payment_cheque);
			if (Op_No == 4)
				Balance_Cap = getString(R.string.textView_Due_receipt_cheque);

			BarDataSet set1 = new BarDataSet(yVals1, "");
			set1.setBarSpacePercent(35f);
			set1.setColor(ColorTemplate.MONTH_COLORS[i]);
			dataSets.add(set1);
		}

		BarData cd = new BarData(xVals, dataSets);
		return cd;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_update, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Update reloads the data, and the home arrow closes the screen.
		if (item.getItemId() == R.id.m_Update) {
			GeneralDataBojctCallWS GeneralDataBojctTask;
			GeneralDataBojctTask = new GeneralDataBojctCallWS();
			GeneralDataBojctTask.execute();
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	/**
	 * Loads the data off the UI thread behind a spinner, then builds the charts or shows an error
	 * on the UI thread.
	 */
	private class GeneralDataBojctCallWS extends AsyncTask<String, Void, Void> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(NetBalancesMonthly.this);
			// The dialog cannot be dismissed by the user; it closes only in onPostExecute.
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.msg_please_wait));
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Any exception becomes status 1001, with its message kept for display.
				GetDataOfNetBalancesMonthly();
			} catch (JSONException e) {
				e.printStackTrace();
				Gen_ErrNo = 1001;
				Gen_ErrMsg = e.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
				Gen_ErrNo = 1001;
				// toString is the fallback when the message is null, so the text checks in
				// onPostExecute always receive a string.
				Gen_ErrMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			// Only the success branch fills this list; on any error the adapter already on the
			// ListView keeps showing the earlier charts.
			list = new ArrayList<ChartItem>();
			if (Gen_ErrNo == 1002) {
				ShowMsg(getString(R.string.msg_Error_Connection), false);
			} else
			{
				if (Gen_ErrNo == 0) {
					BarChartTitle = getString(R.string.tv_Cashinhand);
					// All four charts use item type 1 and differ only in their Op_No data and
					// title.
					list.add(new BarChartItem(
							generateDataOfBalancesMonthly(1), NetBalancesMonthly.this,
							BarChartTitle, 1));
					BarChartTitle = getString(R.string.tv_Cashinbank);
					list.add(new BarChartItem(
							generateDataOfBalancesMonthly(2), NetBalancesMonthly.this,
							BarChartTitle, 1));
					BarChartTitle = getString(R.string.textView_Due_payment_cheque);
					list.add(new BarChartItem(
							generateDataOfBalancesMonthly(3), NetBalancesMonthly.this,
							BarChartTitle, 1));
					BarChartTitle = getString(R.string.textView_Due_receipt_cheque);
					list.add(new BarChartItem(
							generateDataOfBalancesMonthly(4), NetBalancesMonthly.this,
							BarChartTitle, 1));
				} else if (Gen_ErrNo == 100) {
					ShowMsg(getString(R.string.msg_Db_not_Found) + "\n"
							+ Gen_ErrNo, false);
				} else if (Gen_ErrNo == 10) {
					ShowMsg(Gen_ErrMsg + "\n" + Gen_ErrNo, false);

				} else if (Gen_ErrNo == 1001) {
					// Socket failure texts are shown as the friendly connection message instead of
					// the raw exception text.
					if (Gen_ErrMsg.contains("failed to connect")
							|| Gen_ErrMsg.contains("sendto failed")) {
						ShowMsg(getString(R.string.msg_Error_Connection),
								false);
					} else {
						ShowMsg(Gen_ErrMsg + "\n" + Gen_ErrNo, false);
					}

				}
				if (list.size() > 0) {
					ChartDataAdapter cda = new ChartDataAdapter(
							NetBalancesMonthly.this, list);
					lv.setAdapter(cda);
				}
			}
		}
	}

	/**
	 * Passes view creation and type to each ChartItem, so every chart builds or recycles its own
	 * row view.
	 */
	private class ChartDataAdapter extends ArrayAdapter<ChartItem> {

		public ChartDataAdapter(Context context, List<ChartItem> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItem(position).getView(position, convertView,
					getContext());
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).getItemType();
		}

		@Override
		public int getViewTypeCount() {
			// The Android list recycler requires every getItemType value to be from 0 to 2.
			return 3;
		}
	}

}
