/*
 * Shows a profit-margin screen with three charts: a pie of monthly profit or loss, a monthly bar
 * chart of receipts, expenses and margin, and a one-group summary bar chart. onCreate applies the
 * saved language, reads connection and user settings from GlobalVar, and starts
 * GeneralDataBojctCallWS; the refresh menu item starts that same task again. The task calls
 * GetDataofProfitAndLoss and then GetDataofReceiptsAndExpenses off the UI thread, and each of
 * these fills its own parallel string lists and sets its own error number. onPostExecute reads
 * those error numbers, builds chart data with the generate methods and hands the resulting
 * ChartItems to ChartDataAdapter.
 */
package com.jaldeto.onyxpointers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jaldeto.chart.BarChartItem;
import com.jaldeto.chart.ChartItem;
import com.jaldeto.chart.PieChartItem;
import com.jaldeto.gen.ServiceHandler;
import com.jaldeto.gen.WsPublicVar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfitMarginActivity extends MainBase{
	
	/**
	 * Chart rows shown in lv; onPostExecute rebuilds this list on every run of the task.
	 */
	ArrayList<ChartItem> list;
	ListView lv;
	Intent intent;
	/**
	 * Per-fetch status codes. 1001 is set before each request and stays if parsing throws first.
	 * 1002 means a null or "NoConnect" response. 0 means rows were read, and 1 means a single zero
	 * row was stored. Any other value is the server's own _ErrNo.
	 */
	int SalesAndRtSales_ErrNo=1001;
	String SalesAndRtSales_ErrMsg="";
	int ReceiptsAndExpenses_ErrNo=1001;
	String ReceiptsAndExpenses_ErrMsg="";
	int PurchasesAndRtPurchases_ErrNo=1001;
	String PurchasesAndRtPurchases_ErrMsg="";
	int ProfitAndLoss_ErrNo=1001;
	String ProfitAndLoss_ErrMsg="";
	/**
	 * Set to 1001 only when a fetch throws; Gen_ErrMsg then carries the exception text to
	 * onPostExecute.
	 */
	int Gen_ErrNo=0;
	String Gen_ErrMsg="";
	int Branch_No=0;
	String titel="";
	String LineChartTitle="";
	String BarChartTitle="";
	String PieChartTitle="";
	/**
	 * Resource caption plus a trailing space, placed before each month number on the monthly bar
	 * chart's x axis.
	 */
	String MonthCaption="";
	String lng = "";
	String LngReturned="";
	String DefultLng="";
	int LangFlag = 0;
	AlertDialogManager alert;
	String Cp_Profit= "";
	String Cp_Loss= "";
	
	//Global Var.
	int ActiveNo=0;
	/**
	 * Read from GlobalVar preferences in onCreate, with "1", "" or "1521" as defaults when nothing
	 * is stored.
	 */
	int DbYear=0;
	String ServerName="";
	String TNS_Server_Name="";
	String TNS_Host="";
	int TNS_Port=0;
	int User_No=0;
	GlobalVar DashPref ;
	/**
	 * Shared by both fetch methods, so it holds whichever array was parsed last.
	 */
	JSONArray contacts = null;


	ArrayList<String> ListMonth_SalesAndRtSales;
	ArrayList<String> ListSaleValue;
	ArrayList<String> ListRtSaleValue;
	ArrayList<String> SaleValue;
	ArrayList<String> RtSaleValue;

	
	/**
	 * Filled by GetDataofReceiptsAndExpenses. Only element 0 of each list is drawn, in the summary
	 * chart.
	 */
	ArrayList<String> ListReceiptsValue;
	ArrayList<String> ListExpensesValue;
	ArrayList<String> ListDiffValue;
	ArrayList<String> ListMonth_ReceiptsAndExpenses;

	/**
	 * Filled by GetDataofProfitAndLoss. Index i of these four lists describes the same server row.
	 * The generate methods loop over ListMonth_ProfitAndLoss and index the others, so all four
	 * must keep the same length.
	 */
	ArrayList<String> ListMonthlyReceiptsValue;
	ArrayList<String> ListMonthlyExpensesValue;
	ArrayList<String> ListProfitAndLossValue;
	ArrayList<String> ListMonth_ProfitAndLoss;
	
	ArrayList<String> ListPurchasesValue;
	ArrayList<String> ListRtPurchasesValue;
	ArrayList<String> ListMonth_PurchasesAndRtPurchases;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try { 
			super.onCreate(savedInstanceState);
			getWindow().setFlags(
				     WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				     WindowManager.LayoutParams.FLAG_FULLSCREEN);
			DashPref = new GlobalVar(this);
			// The device language is read before the default locale is replaced with US; reading
			// it afterwards would always yield "en".
			DefultLng = Locale.getDefault().getLanguage();
			Locale.setDefault(Locale.US);
			// Only Arabic and English are supported; fall back to English
			if (!DefultLng.equals("ar") && !DefultLng.equals("en"))
			{
				DefultLng ="en";
			}
			// The saved language wins; the device language (Arabic or English) is only the
			// fallback when nothing is stored.
			LngReturned = DashPref.GetCurrentLng(DefultLng);
			// LangFlag is 0 for Arabic and 1 for every other returned value.
			if (LngReturned.equals("ar"))
			{
				LangFlag = 0;
			 
			}
			else{
				LangFlag = 1;
			 
			}
			// Must run before any getString call so the title and captions below resolve in the
			// chosen language.
			setLocale(LngReturned);
			titel = this.getString(R.string.Cp_Profit_margin);
			super.setTitle(titel);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			setContentView(R.layout.activity_listview_gen_chart);
	        // Integer.parseInt throws on a non-numeric stored value. The outer catch then ends
	        // onCreate early, and the fetch task below is never started.
	        Branch_No = Integer.parseInt(DashPref.GetBranchNo("1"));
	        //Global Var.
	    	ActiveNo =  Integer.parseInt(DashPref.GetActiveNo("1"));
	    	DbYear = Integer.parseInt(DashPref.GetYearNo("1"));
	    	ServerName = DashPref.GetServerName("");
	    	TNS_Server_Name = DashPref.GetTNS_Server_Name("");
	    	TNS_Host = DashPref.GetTNS_Host("");
	    	TNS_Port = Integer.parseInt(DashPref.GetTNS_Port("1521"));
	    	User_No = Integer.parseInt(DashPref.GetUserNo("1"));
	    	
		 alert = new AlertDialogManager();
		 lv = (ListView) findViewById(R.id.listGenView);
		 list = new ArrayList<ChartItem>();
		 MonthCaption = this.getString(R.string.Cp_Month) + " ";
		 Cp_Profit=this.getString(R.string.Cp_Profit);
		 Cp_Loss=this.getString(R.string.Cp_Loss);
		 // Started last, because onPostExecute uses lv, list, MonthCaption and the profit/loss
		 // captions set just above.
		 GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
		 GeneralDataBojctTask.execute();
		}
		catch (Exception e) {
			e.getMessage();
		}
	 	}
	
	/**
	 * Replaces the locale in the app's resource configuration, so later resource lookups return
	 * strings for lang.
	 */
	public void setLocale(String lang) {
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(lang);
		res.updateConfiguration(conf, dm);
	}
	/**
	 * Fetches the monthly profit-and-loss rows into the four ListMonthly/ProfitAndLoss lists. The
	 * outcome is reported through ProfitAndLoss_ErrNo and ProfitAndLoss_ErrMsg, not through the
	 * returned value.
	 */
	public boolean GetDataofProfitAndLoss() throws JSONException,Exception 
	{
		// Reset first so a status from an earlier run is never mistaken for this one's.
		ProfitAndLoss_ErrNo=1001;
		ListProfitAndLossValue = new ArrayList<String>();
		ListMonth_ProfitAndLoss = new ArrayList<String>();
		
		ListMonthlyReceiptsValue= new ArrayList<String>();
		ListMonthlyExpensesValue= new ArrayList<String>();
		 
		
		ListProfitAndLossValue.clear();
		ListMonth_ProfitAndLoss.clear();
		ListMonthlyReceiptsValue.clear();
		ListMonthlyExpensesValue.clear();
		
			WsPublicVar wsPublicVar = new WsPublicVar(this);
			String MethodsUrl=wsPublicVar.GetProfitAndLostMonthlyUrl();
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			Boolean result = false;
			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(MethodsUrl, 1);
			// A null reply and the "NoConnect" marker both end with 1002; only the null case is
			// also logged.
			if (jsonStr != null && !jsonStr.equals("NoConnect")) {
					JSONObject jsonObj = new JSONObject(jsonStr);
					// A missing _Result or _ErrNo key throws JSONException, which propagates to
					// doInBackground and leaves ErrNo at 1001.
					JSONObject Obj = jsonObj.getJSONObject("_Result");
					ProfitAndLoss_ErrNo=Obj.getInt("_ErrNo"); 
					ProfitAndLoss_ErrMsg=Obj.getString("_ErrMsg"); 
					if(ProfitAndLoss_ErrNo==0)
					{
						// Getting JSON Array node
						contacts = jsonObj.getJSONArray("_GeneralDataBojct");
						
						// looping through all monthly rows
						for (int i = 0; i < contacts.length(); i++) {
							JSONObject c = contacts.getJSONObject(i);
							// Each row is kept as text: _Vlaue1 holds receipts, _Vlaue2 expenses
							// and _Vlaue3 profit or loss. The chart builders parse these with
							// Float.parseFloat, so each must be numeric.
							ListMonth_ProfitAndLoss.add(c.getString("_Month_No"));
							ListMonthlyReceiptsValue.add(c.getString("_Vlaue1"));
							ListMonthlyExpensesValue.add(c.getString("_Vlaue2"));
					    	ListProfitAndLossValue.add(c.getString("_Vlaue3"));
							 
							}
				 	}	
					else if (ProfitAndLoss_ErrNo==1) {
						ListMonth_ProfitAndLoss.add("0");
						ListProfitAndLossValue.add("0");
						ListMonthlyReceiptsValue.add("0");
						ListMonthlyExpensesValue.add("0");
					}
		} else if("NoConnect".equals(jsonStr)){
			ProfitAndLoss_ErrNo=1002;
		}
		else {
			ProfitAndLoss_ErrNo=1002;
		    Log.e("ServiceHandler", "Couldn't get any data from the url");
		    }
		// result is never reassigned, so the return is false on every path.
		return result;
	}
	/**
	 * Same request pattern as GetDataofProfitAndLoss, aimed at the receipts-and-expenses URL. Its
	 * outcome goes to ReceiptsAndExpenses_ErrNo and its rows to four parallel lists.
	 */
	public boolean GetDataofReceiptsAndExpenses() throws JSONException,Exception 
	{
		ReceiptsAndExpenses_ErrNo=1001;
		ListMonth_ReceiptsAndExpenses = new ArrayList<String>();
		ListReceiptsValue = new ArrayList<String>();
		ListExpensesValue = new ArrayList<String>();
		ListDiffValue  =new ArrayList<String>();
		 
		
		 ListReceiptsValue.clear();
		 ListExpensesValue.clear();
		 ListMonth_ReceiptsAndExpenses.clear();
		 ListDiffValue.clear();


			WsPublicVar wsPublicVar = new WsPublicVar(this);
			String MethodsUrl=wsPublicVar.GetReceiptsAndExpensesUrl();
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			Boolean result = false;
			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(MethodsUrl, 1);
			if (jsonStr != null && !jsonStr.equals("NoConnect")) {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONObject Obj = jsonObj.getJSONObject("_Result");
					ReceiptsAndExpenses_ErrNo=Obj.getInt("_ErrNo"); 
					ReceiptsAndExpenses_ErrMsg=Obj.getString("_ErrMsg"); 
				 	if(ReceiptsAndExpenses_ErrNo==0)
					{
						// Getting JSON Array node
						contacts = jsonObj.getJSONArray("_GeneralDataBojct");
						
						// looping through all monthly rows
						for (int i = 0; i < contacts.length(); i++) {
							JSONObject c = contacts.getJSONObject(i);
					 
					    	ListMonth_ReceiptsAndExpenses.add(c.getString("_Month_No"));
							ListReceiptsValue.add(c.getString("_Vlaue1"));
							ListExpensesValue.add(c.getString("_Vlaue2"));
					    	ListDiffValue.add(c.getString("_Vlaue3"));
							 
							}
				 	}	
					else  if (ReceiptsAndExpenses_ErrNo==1) {
						ListMonth_ReceiptsAndExpenses.add("0");
						ListReceiptsValue.add("0");
						ListExpensesValue.add("0");
						ListDiffValue.add("0");
					}
		}
		else if("NoConnect".equals(jsonStr)){
			ReceiptsAndExpenses_ErrNo=1002;
		}
		else {
			ReceiptsAndExpenses_ErrNo=1002;
		    Log.e("ServiceHandler", "Couldn't get any data from the url");
		    }
		return result;
	}


	/**
	 * Shows a dialog titled with the screen title and a single OK button; status is passed through
	 * to AlertDialogManager unchanged.
	 */
	public void ShowMsg(String msg, boolean status)
	{
		alert.showAlertDialog(ProfitMarginActivity.this,titel, msg,
				ProfitMarginActivity.this.getString(R.string.msg_Btn_Ok),status);
	}

	/**
	 * View creation is delegated to each ChartItem, so pie and bar rows can share one ListView.
	 */
	private class ChartDataAdapter extends ArrayAdapter<ChartItem> {

		public ChartDataAdapter(Context context, List<ChartItem> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItem(position).getView(position, convertView, getContext());
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).getItemType();
		}

		@Override
		public int getViewTypeCount() {
			// Must be at least the number of distinct values getItemType can return, or ListView
			// recycling can hand a row a convertView of the wrong kind.
			return 3; // we have 3 different item-types
		}
	}
	
	/**
	 * Builds a two-line chart, sales against returns, with x index i for month i. It reads
	 * ListSaleValue and ListRtSaleValue at every index of ListMonth_SalesAndRtSales, so both must
	 * be at least that long.
	 */
	private LineData generateSalesAndRtSales() {


		ArrayList<Entry> e1 = new ArrayList<Entry>();

		float vl=0;
	 	for (int i = 0; i < ListMonth_SalesAndRtSales.size(); i++) {
			vl=Float.parseFloat(ListSaleValue.get(i).toString());
			e1.add(new Entry(vl, i));
		}

		LineDataSet d1 = new LineDataSet(e1, this.getString(R.string.Cp_Sales));
		d1.setLineWidth(2.5f);
		d1.setCircleSize(4.5f);
		d1.setHighLightColor(Color.rgb(255, 0, 0));
		d1.setColor(ColorTemplate.VORDIPLOM_COLORS[1]);
		d1.setDrawValues(false);

		ArrayList<Entry> e2 = new ArrayList<Entry>();

		for (int i = 0; i < ListMonth_SalesAndRtSales.size(); i++) {
			vl=Float.parseFloat(ListRtSaleValue.get(i).toString());
			e2.add(new Entry(vl, i));
		}

		LineDataSet d2 = new LineDataSet(e2, this.getString(R.string.Cp_Return));
		d2.setLineWidth(2.5f);
		d2.setCircleSize(4.5f);
		d2.setHighLightColor(Color.rgb(0, 0, 153));
		d2.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
		d2.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);
		d2.setDrawValues(false);


		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		sets.add(d1);
		sets.add(d2);

		// The raw month strings become the x labels, one per entry index.
		LineData cd = new LineData(ListMonth_SalesAndRtSales, sets);
		return cd;
	}
	/**
	 * Builds grouped bars per month from the profit-and-loss lists: receipts, expenses and margin
	 * share x index i, so they form one group of three bars for each month.
	 */
	private BarData generateReceiptsAndExpensesMonthly() {

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();
		ArrayList<String> xVals = new ArrayList<String>();

		// With a caption "Month " and a month "3", the label becomes "Month 3".
		for (int i = 0; i < ListMonth_ProfitAndLoss.size(); i++) {
			xVals.add(MonthCaption + ListMonth_ProfitAndLoss.get(i));
		}
 
		for (int i = 0; i < ListMonth_ProfitAndLoss.size(); i++) {
			float val =Float.parseFloat(ListMonthlyReceiptsValue.get(i).toString());
			yVals1.add(new BarEntry(val , i));
		}
		for (int i = 0; i < ListMonth_ProfitAndLoss.size(); i++) {
			float val =Float.parseFloat(ListMonthlyExpensesValue.get(i).toString());
			yVals2.add(new BarEntry(val , i));
		}
		
		for (int i = 0; i < ListMonth_ProfitAndLoss.size(); i++) {
			float val =Float.parseFloat(ListProfitAndLossValue.get(i).toString());
			yVals3.add(new BarEntry(val , i));
		}

		BarDataSet set1 = new BarDataSet(yVals1, this.getString(R.string.Cp_Receipts));	
		set1.setBarSpacePercent(35f);
		set1.setColor(Color.rgb(119, 166, 100));
		
		BarDataSet set2 = new BarDataSet(yVals2, this.getString(R.string.Cp_Expenses));
		set2.setColor(Color.rgb(255, 190, 120));
		set2.setBarSpacePercent(35f);
		
		
		BarDataSet set3 = new BarDataSet(yVals3, this.getString(R.string.Cp_Profit_margin_or_loss));
		set3.setColor(Color.rgb(255, 113, 80));
		set3.setBarSpacePercent(35f);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);
		dataSets.add(set2);
		dataSets.add(set3);
  	 	 	
		// Value labels are turned off for all three sets at once on the combined data.
		BarData cd = new BarData(xVals, dataSets);
		cd.setDrawValues(false);
		return cd;
	}
	/**
	 * Builds the summary chart from element 0 of each receipts/expenses list only. It throws if
	 * any of those lists is empty.
	 */
	private BarData generateReceiptsAndExpenses() {

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();
		ArrayList<String> xVals = new ArrayList<String>();
		// One blank x label gives a single group of three bars.
		xVals.add("");
		float val ;
		val=Float.parseFloat(ListReceiptsValue.get(0).toString());
		yVals1.add(new BarEntry(val, 0));

		val=Float.parseFloat(ListExpensesValue.get(0).toString());
		yVals2.add(new BarEntry(val, 0));

		val=Float.parseFloat(ListDiffValue.get(0).toString());
		yVals3.add(new BarEntry(val, 0));

		BarDataSet set1 = new BarDataSet(yVals1, this.getString(R.string.Cp_Receipts));
		set1.setBarSpacePercent(35f);
		set1.setColor(Color.rgb(119, 166, 100));

		BarDataSet set2 = new BarDataSet(yVals2, this.getString(R.string.Cp_Expenses));
		set2.setColor(Color.rgb(255, 190, 120));
		set2.setBarSpacePercent(35f);


		BarDataSet set3 = new BarDataSet(yVals3, this.getString(R.string.Cp_Profit_margin_or_loss));
		set3.setColor(Color.rgb(255, 113, 80));
		set3.setBarSpacePercent(35f);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);
		dataSets.add(set2);
		dataSets.add(set3);

		BarData cd = new BarData(xVals, dataSets);
		cd.setDrawValues(false);
		return cd;
	}
	/**
	 * Builds a pie with one slice per month. The slice size is the absolute margin, and the label
	 * carries the month plus a profit or loss word taken from the sign.
	 */
	private PieData generateProfitAndLoss() {

		ArrayList<Entry> entries = new ArrayList<Entry>();
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<String>valuDesc=new ArrayList<String>();

		float valu ;
		for (int i = 0; i < ListMonth_ProfitAndLoss.size(); i++) {
			valu=Float.parseFloat(ListProfitAndLossValue.get(i).toString());
			 // For a value of -250 in month "4", the label becomes "4:" plus the loss caption and
			 // the slice size 250; exactly 0 gets an empty word.
			 if (valu <0.0f) {
				 valuDesc.add(Cp_Loss);
			}
			 else if (valu >0.0f) {
			 
				 valuDesc.add(Cp_Profit);
			}
			 else if (valu ==0.0f) {
					 
				 valuDesc.add("");
			}
			
		}
		 
		for (int i = 0; i < ListMonth_ProfitAndLoss.size(); i++) {
			xVals.add(ListMonth_ProfitAndLoss.get(i) + ":" + valuDesc.get(i));
		}

		for (int i = 0; i < ListMonth_ProfitAndLoss.size(); i++) {
			// Slices cannot be negative, so the sign survives only in the label text built above.
			float val =Math.abs(Float.parseFloat(ListProfitAndLossValue.get(i).toString()));
			entries.add(new Entry(val, i));
		}

		PieDataSet d = new PieDataSet(entries, "");

		d.setSliceSpace(2f);
		// Colours come from the library's MONTH_COLORS template.
		d.setColors(ColorTemplate.MONTH_COLORS);
		PieData cd = new PieData(xVals, d);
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
			// Refresh reruns the full fetch, which rebuilds every chart.
			if (item.getItemId() == R.id.m_Update) {
				GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
				GeneralDataBojctTask.execute();
	 	 	}	
			else if (item.getItemId() == android.R.id.home) {
				finish();
			}
		// Returns true for every item, including ones neither branch handles.
		return true;
	}
	/**
	 * Runs both fetches in the background, then builds the charts and shows any errors on the UI
	 * thread.
	 */
	private class GeneralDataBojctCallWS extends AsyncTask<String, Void, Void> {
		private ProgressDialog progressDialog;

		@Override
		protected Void doInBackground(String... params) {
			// ReceiptsAndExpenses_ErrNo is reset here as well, because if the first fetch throws,
			// GetDataofReceiptsAndExpenses never runs to reset it itself.
			Gen_ErrNo=0; ReceiptsAndExpenses_ErrNo=1001;
			try{
				// Order matters: an exception in the first call skips the second, and control goes
				// to the catches below.
				GetDataofProfitAndLoss();
				GetDataofReceiptsAndExpenses();
	 	}catch(JSONException e) {
			e.printStackTrace();
			Gen_ErrNo=1001;
			Gen_ErrMsg=e.getMessage();
		}catch(Exception e) {
			e.printStackTrace();
			Gen_ErrNo=1001;
			// Some exceptions have a null message; toString keeps Gen_ErrMsg non-null for the
			// contains checks in onPostExecute.
			Gen_ErrMsg=e.getMessage() != null ? e.getMessage() : e.toString();
		}
	 	return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss( );
			// A fresh list, so charts from a previous run are not duplicated.
			list = new ArrayList<ChartItem>();
			// Charts are drawn only when neither fetch reported 1002. If either did, only the
			// connection message is shown.
			if (ProfitAndLoss_ErrNo!=1002 & ReceiptsAndExpenses_ErrNo!=1002 ) {
				
			// Status 0 or 1 means the lists are filled. Codes 100 and 10 show messages, while 1001
			// shows nothing here and is left to the Gen_ErrNo check below.
			if (ProfitAndLoss_ErrNo==0||ProfitAndLoss_ErrNo==1) {
				PieChartTitle = getString(R.string.Char_Title_ProfitAndLoss);
				list.add(new PieChartItem(generateProfitAndLoss(), ProfitMarginActivity.this, PieChartTitle));
				
				BarChartTitle = getString( R.string.chart_profit_loss) + " " + getString(R.string.Char_Title_Monthly);
				 list.add(new BarChartItem(generateReceiptsAndExpensesMonthly(), ProfitMarginActivity.this, BarChartTitle,1));
									
				}
				else if (ProfitAndLoss_ErrNo == 100) {
					ShowMsg(getString(R.string.msg_Db_not_Found) + "\n" + ProfitAndLoss_ErrNo,false);
				} else if (ProfitAndLoss_ErrNo == 10) {
					ShowMsg(ProfitAndLoss_ErrMsg + "\n" + ProfitAndLoss_ErrNo,false);
				}
					
			// Handled on its own, so the summary chart can appear even when the profit-and-loss
			// charts failed, and the reverse.
			if (ReceiptsAndExpenses_ErrNo==0||ReceiptsAndExpenses_ErrNo==1) {
		     
				BarChartTitle = getString( R.string.chart_profit_loss) + " " + getString(R.string.Char_Title_Summery);
                list.add(new BarChartItem(generateReceiptsAndExpenses(), ProfitMarginActivity.this, BarChartTitle,1));
    		}
			else if (ReceiptsAndExpenses_ErrNo == 100) {
				ShowMsg(getString(R.string.msg_Db_not_Found) + "\n" + ReceiptsAndExpenses_ErrNo,false);
			} else if (ReceiptsAndExpenses_ErrNo == 10) {
				ShowMsg(ReceiptsAndExpenses_ErrMsg + "\n" + ReceiptsAndExpenses_ErrNo,false);
			}
			
			// The adapter is replaced only when something was built, so a run that yields no
			// charts leaves the previous charts on screen.
			if (list.size()>0) {
				ChartDataAdapter cda = new ChartDataAdapter(ProfitMarginActivity.this, list);
		        lv.setAdapter(cda);
			}
			if (Gen_ErrNo==1001) {
				// Socket failures are detected by substrings of the exception message and mapped
				// to the generic connection message.
				if (Gen_ErrMsg.contains("failed to connect") || Gen_ErrMsg.contains("sendto failed")) {
					ShowMsg(getString(R.string.msg_Error_Connection),false);
				} else {
					ShowMsg(Gen_ErrMsg + "\n" + Gen_ErrNo,false);
				}
			}
		}
			else {
				// At least one fetch had no connection or no reply.
				ShowMsg(getString(R.string.msg_Error_Connection),false);
			}
			}

		@Override
		protected void onPreExecute() {
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses the
			// dialog.
			progressDialog = new ProgressDialog(ProfitMarginActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.msg_please_wait));
			progressDialog.show();
		}
		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
}
