/*
 * Shows a bar chart of net sales grouped by a column the user picks from a spinner. Picking a
 * non-blank spinner entry, or tapping the update menu item, starts an AsyncTask. Off the UI
 * thread, that task fetches JSON from a URL that WsPublicVar builds from the chosen grouping code.
 * It fills two parallel string lists and sets the shared error number Gen_ErrNo. onPostExecute
 * then either shows an alert for that number or turns the lists into one BarDataSet, coloured by
 * grouping. The UI language comes from GlobalVar (Arabic or English) and is reapplied whenever the
 * configuration changes.
 */
package com.jaldeto.onyxpointers;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jaldeto.chart.ChartItem;
import com.jaldeto.gen.MyMarkerView;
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

/**
 * Implements OnItemSelectedListener so that spinner selections, not only the menu, drive data
 * loading.
 */
public class NetSalesBySpecificColumnMonthly_Activity extends MainBase implements AdapterView.OnItemSelectedListener {

	BarChart mChart;
	/**
	 * Status shared between the background task and onPostExecute: 0 and 1 come from the server's
	 * _Result, 1001 marks an exception or a response that was never read, and 1002 marks no
	 * response; 10 and 100 are other server codes handled in onPostExecute.
	 */
	int Gen_ErrNo = 0;
	String Gen_ErrMsg = "";
	String titel = "";
	String LineChartTitle = "", BarChartTitle = "", PieChartTitle = "",MonthCaption = "";
	String lng = "";
	String LngReturned = "";
	String DefultLng = "";
	int LangFlag = 0;

	String Cp_Date = "", Cp_Until_Date = "";
	int ActiveNo = 0;
	int DbYear = 0;

	String ServerName = "", TNS_Server_Name = "", TNS_Host = "";
	int TNS_Port = 0, User_No = 0;
	JSONArray contacts = null;
 	String A_codeValue = "", A_NameValue = "";

	Spinner sp_Specific_Column;
	/**
	 * The first two lists are parallel by spinner position (caption shown, grouping code sent);
	 * the last two are parallel by result row (group code label, formatted net sales).
	 */
	ArrayList<String> ListSpecificColumn_Cp, ListSpecificColumn_Value,
					  ListSpecific_Column_Value, ListNetSales_Value;

	/**
	 * Grouping expression passed to the service URL and used to pick the bar colour; an empty
	 * value means no column is chosen.
	 */
	String P_Grp_Code="M.Brn_No";
	AlertDialogManager alert;
	Typeface tf;
	ArrayList<ChartItem> list;
	GlobalVar DashPref;
	ListView lv;
	MyMarkerView mv;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		DashPref = new GlobalVar(this);
		// The device language is read before the default is forced to US, so the US default makes
		// DecimalFormat write a dot decimal separator that Float.parseFloat accepts later.
		DefultLng = Locale.getDefault().getLanguage();
		Locale.setDefault(Locale.US);
		// Only Arabic and English are supported; any other device language becomes English as the
		// fallback given to GetCurrentLng.
		if (!DefultLng.equals("ar") && !DefultLng.equals("en")) {
			DefultLng = "en";
		}

		// The stored language is applied through setLocale before setContentView and getString, so
		// the layout and title use it.
		LngReturned = DashPref.GetCurrentLng(DefultLng);

		// Arabic maps to 0 and every other language to 1.
		if (LngReturned.equals("ar")) {
			LangFlag = 0;
		} else {
			LangFlag = 1;
		} 
		// Change Language
		setLocale(LngReturned);
		// marker view for the chart
		mv = new MyMarkerView(this, R.layout.custom_marker_view);

		final ActionBar actionBar = getActionBar(); 
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		setContentView(R.layout.activity_net_salse_by_specific_column_chart);
		titel = getString(R.string.Menu_Net_Sales_by_Specific_Column);
		setTitle(titel);
		tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
	 
		mChart = (BarChart) findViewById(R.id.sp_chart);
		mChart.setMarkerView(mv);

		sp_Specific_Column = (Spinner) findViewById(R.id.sp_Specific_Column);
		sp_Specific_Column.setOnItemSelectedListener(this);
		
		//Init Chart Argument
        InitChart();
		
		alert = new AlertDialogManager();
		list = new ArrayList<ChartItem>();

		MonthCaption=getString(R.string.Cp_Month)+" ";
		
		// Attaching the adapter makes the spinner report selections to onItemSelected.
		AddItemSpinnersSpecificColumn();
		
	}

	/**
	 * Chart styling shared by every load; the data itself is set later in
	 * generateDataOfNetSalesBySpecificColumnMonthly.
	 */
	private void InitChart(){
		// no description text
		mChart.setDescription("");
		mChart.setDrawGridBackground(false);
		mChart.setDrawBarShadow(false);
		mChart.setMarkerView(mv);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTypeface(tf);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setSpaceBetweenLabels(2);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setTypeface(tf);
		leftAxis.setLabelCount(5);
	    // Leaves 20 percent headroom above the tallest bar so the marker has room.
	    leftAxis.setSpaceTop(20f);
	    // The axis is not forced to begin at zero, so its range follows the data.
	    leftAxis.setStartAtZero(false);
	    
	   
		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setTypeface(tf);
		rightAxis.setLabelCount(5);
	    rightAxis.setSpaceTop(20f);
        rightAxis.setStartAtZero(false);

	    // The right axis mirrors the left axis settings but hides its labels, so only one scale is
	    // shown.
	    rightAxis.setDrawLabels(false);
	}
	
	/**
	 * Overwrites the resources' configuration locale so later resource lookups use the given
	 * language code.
	 */
	public void setLocale(String lang){
	    Resources res = getResources();
	    // Change locale settings in the app.
	    DisplayMetrics dm = res.getDisplayMetrics();
	    android.content.res.Configuration conf = res.getConfiguration();
	    conf.locale = new Locale(lang);
	    res.updateConfiguration(conf, dm);
	} 
	

	/**
	 * Index 0 of both lists is blank, so spinner position N maps straight to code N and the blank
	 * entry means nothing is selected; the six captions line up in order with the six codes below.
	 */
	public void AddItemSpinnersSpecificColumn() {

		ListSpecificColumn_Cp = new ArrayList<String>();
		ListSpecificColumn_Value = new ArrayList<String>();

		ListSpecificColumn_Cp.clear();
		ListSpecificColumn_Cp.add("");
		ListSpecificColumn_Value.clear();
		ListSpecificColumn_Value.add("");
		// --- captions
		ListSpecificColumn_Cp.add(getString(R.string.Cp_ListSpecificColumn_1));
		ListSpecificColumn_Cp.add(getString(R.string.Cp_ListSpecificColumn_2));
		ListSpecificColumn_Cp.add(getString(R.string.Cp_ListSpecificColumn_3));
		ListSpecificColumn_Cp.add(getString(R.string.Cp_ListSpecificColumn_4));
		ListSpecificColumn_Cp.add(getString(R.string.Cp_ListSpecificColumn_5));
		ListSpecificColumn_Cp.add(getString(R.string.Cp_ListSpecificColumn_6));
		// --- value
		ListSpecificColumn_Value.add("M.Actv_No");
		ListSpecificColumn_Value.add("M.Brn_No");
		ListSpecificColumn_Value.add("M.Pj_No");
		ListSpecificColumn_Value.add("M.Cc_Code"); 
		ListSpecificColumn_Value.add("M.W_Code");
		ListSpecificColumn_Value.add("M.Rep_Code");

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ListSpecificColumn_Cp);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		sp_Specific_Column.setAdapter(dataAdapter);

	}

	/**
	 * Selects the adapter item equal to sVal; the position comes from ArrayAdapter.getPosition,
	 * which gives -1 when sVal is not in the list.
	 */
	public void GetSpinnerValus(Spinner spinner, String sVal) {
		ArrayAdapter myAdap = (ArrayAdapter) spinner.getAdapter();
		int spinnerPosition = myAdap.getPosition(sVal);

		// set the selection
		spinner.setSelection(spinnerPosition);
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		// The locale is reapplied after the superclass handles the change, so the screen does not
		// revert to the system language.
		super.onConfigurationChanged(newConfig);
		// reset language..
		setLocale(LngReturned);
	}

	/**
	 * Reparses a yyyyMMdd string and rewrites it as yyyy-MM-dd; a ParseException is only printed.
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

	public boolean GetDataofNetSalesBySpecificColumnMonthly() throws JSONException,
			Exception {
		boolean result = false;
		// Preset to 1001 so that 0 or 1 can only result from reading the server's _Result node.
		Gen_ErrNo = 1001;

		// New lists on every call, so a refresh replaces the previous rows instead of appending to
		// them.
		ListSpecific_Column_Value = new ArrayList<String>();
		ListNetSales_Value = new ArrayList<String>();

		ListSpecific_Column_Value.clear();
		ListNetSales_Value.clear();
		// Integer digits are optional and two decimals are fixed: 1234.5 becomes "1234.50" and 0.5
		// becomes ".50", both of which Float.parseFloat reads back.
		DecimalFormat f = new DecimalFormat("##.00");

		WsPublicVar wsPublicVar=new WsPublicVar(this);
		// Get net sales Url from WsPublicVar
		String MethodsUrl=wsPublicVar.GetNetSalesUrl(11,P_Grp_Code);


		ServiceHandler sh = new ServiceHandler();
		String jsonStr = sh.makeServiceCall(MethodsUrl, 1);

		// A null response and the "NoConnect" text both end as 1002; only the null case is logged.
		if (jsonStr != null && !jsonStr.equals("NoConnect")) {

			JSONObject jsonObj = new JSONObject(jsonStr);
			// Getting the result node
			JSONObject Obj = jsonObj.getJSONObject("_Result");
			Gen_ErrNo = Obj.getInt("_ErrNo");
			Gen_ErrMsg = Obj.getString("_ErrMsg");

			// Code 0 yields one row per array element; code 1 yields a single "0" placeholder row;
			// any other code leaves both lists empty.
			if (Gen_ErrNo == 0) {

				contacts = jsonObj.getJSONArray("_NetSalesOBojct");

				// looping through all rows
				for (int i = 0; i < contacts.length(); i++) {
					JSONObject c = contacts.getJSONObject(i);

					ListSpecific_Column_Value.add(c.getString("_Grp_Code"));
					ListNetSales_Value.add(f.format(c.getDouble("_Net_Sales")));
				}
			} else if (Gen_ErrNo == 1) {
				ListSpecific_Column_Value.add("0");
				ListNetSales_Value.add("0");
			}

		} else if ("NoConnect".equals(jsonStr)) {
			Gen_ErrNo = 1002;

		} else {
			Gen_ErrNo = 1002;
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}

		return result;
	}


	public void ShowMsg(String msg, boolean status) {

		// Showing Alert Message
		alert.showAlertDialog(NetSalesBySpecificColumnMonthly_Activity.this,
				titel, msg, getString(R.string.msg_Btn_Ok), status);

	}


	/**
	 * Runs on the UI thread after a 0 or 1 result and reads the lists filled in the background.
	 */
	private void generateDataOfNetSalesBySpecificColumnMonthly() {		

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		ArrayList<String> xVals = new ArrayList<String>();

		// A single row is padded with a blank label and value "0". For example, the code-1
		// placeholder row ("0", "0") becomes two bars: one labelled "0" and one blank, both zero.
		if (ListSpecific_Column_Value.size() ==1) {
			ListSpecific_Column_Value.add("");
			ListNetSales_Value.add("0");		
		}
		
		for (int i = 0; i < ListSpecific_Column_Value.size(); i++) {
			xVals.add((ListSpecific_Column_Value.get(i)));
		}

		for (int i = 0; i < ListSpecific_Column_Value.size(); i++) {
			// Index i is both the bar's x position and the index of its label in xVals, which
			// keeps values and labels aligned.
			float val = Float.parseFloat(ListNetSales_Value.get(i).toString());
			yVals1.add(new BarEntry(val, i));

		}

		String Balance_Cap=getString(R.string.Cp_NetSales);
		
		BarDataSet set1 = new BarDataSet(yVals1, Balance_Cap);
		set1.setBarSpacePercent(35f);
		// The colour depends on the grouping: activity and warehouse codes share index 7. A code
		// not listed here keeps the data set's default colour.
		if(P_Grp_Code.equals("M.Actv_No")) {
 		set1.setColor(ColorTemplate.MONTH_COLORS[7]);}
		if(P_Grp_Code.equals("M.Brn_No")) { 
		set1.setColor(ColorTemplate.MONTH_COLORS[9]);}
		if(P_Grp_Code.equals("M.Pj_No")) { 
		set1.setColor(ColorTemplate.MONTH_COLORS[11]);}
		if(P_Grp_Code.equals("M.Cc_Code")) { 
		set1.setColor(ColorTemplate.MONTH_COLORS[8]);}
		if(P_Grp_Code.equals("M.W_Code")) { 
		set1.setColor(ColorTemplate.MONTH_COLORS[7]);}
		if(P_Grp_Code.equals("M.Rep_Code")) { 
		set1.setColor(ColorTemplate.MONTH_COLORS[10]);}
		
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1); 

		// BarData pairs each x label with the entry at the same index.
		BarData cd = new BarData(xVals, dataSets);
		cd.setDrawValues(false);
		mChart.setData(cd);

		// Hide values in the chart
		for (DataSet<?> set : mChart.getData().getDataSets())
			set.setDrawValues(false);

		// The chart is animated and then invalidated so the new data is drawn.
		mChart.animateY(700);
		mChart.invalidate();	
	}

	/**
	 * Inflates the menu that holds the update item handled in onOptionsItemSelected.
	 */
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
		// Handle item selection
		if (item.getItemId() == R.id.m_Update) {

			// With no column chosen, the user is prompted and the spinner is focused instead of
			// starting a fetch.
			if (P_Grp_Code.toString().trim().length() == 0) {
				ShowMsg(getString(R.string.textView_Specific_Column), false);
				sp_Specific_Column.requestFocusFromTouch();
			} else {
			
				GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
				GeneralDataBojctTask.execute();
			}

		} else if (item.getItemId() == android.R.id.home) {
			// The action bar's up button, enabled in onCreate, closes this screen.
			this.finish();
		}
		return true;
	}
	 
	
	
	// Async Task to Call WS
	private class GeneralDataBojctCallWS extends AsyncTask<String, Void, Void> {

			/**
			 * Created and shown in onPreExecute and dismissed in onPostExecute, both on the UI
			 * thread.
			 */
			private ProgressDialog progressDialog;

			@Override
			protected Void doInBackground(String... params) {
				 
				// Exceptions are caught here and recorded as 1001 with a message so onPostExecute
				// can report them; the lists may hold only part of the rows at that point.
				try {
					 
						// Get net sales data grouped by the selected column
						GetDataofNetSalesBySpecificColumnMonthly();
			
					} catch (JSONException e) {
						Gen_ErrNo = 1001;
						Gen_ErrMsg = e.getMessage();
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						Gen_ErrNo = 1001;
						// Falls back to toString when the message is null, so the contains checks
						// in onPostExecute never get a null string.
						Gen_ErrMsg = e.getMessage() != null ? e.getMessage() : e.toString(); 
					}
	
				return null;

			}

			@Override
			protected void onPostExecute(Void result) {

				// The dialog is dismissed first so that any alert or chart update is not hidden
				// behind it.
				progressDialog.dismiss();

				if (Gen_ErrNo == 1002) {
					ShowMsg(getString(R.string.msg_Error_Connection), false);
				} else if (Gen_ErrNo == 0 || Gen_ErrNo == 1) {
		 
				    BarChartTitle =getString(R.string.Cp_Account)+" : "+ A_codeValue + "  " + A_NameValue;
					generateDataOfNetSalesBySpecificColumnMonthly();
					

				} else if (Gen_ErrNo == 100) {
					ShowMsg(getString(R.string.msg_Db_not_Found) + "\n"
							+ Gen_ErrNo, false);
				} else if (Gen_ErrNo == 10) {
					ShowMsg(Gen_ErrMsg + "\n" + Gen_ErrNo, false);
				}else if (Gen_ErrNo == 1001) { // Exception Error
					// An exception whose text looks like a socket failure is shown as the
					// connection message rather than as raw text; codes not matched in this chain
					// show nothing.
					if (Gen_ErrMsg.contains("failed to connect")
							|| Gen_ErrMsg.contains("sendto failed")) {
						ShowMsg(getString(R.string.msg_Error_Connection), false);
					} else {
						ShowMsg(Gen_ErrMsg + "\n" + Gen_ErrNo, false);
					}
				}
				 

			}

			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(NetSalesBySpecificColumnMonthly_Activity.this);
				// Not cancelable, so the user waits for the request to finish.
				progressDialog.setCancelable(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getString(R.string.msg_please_wait));
				progressDialog.show();
			}

			@Override
			protected void onProgressUpdate(Void... values) {
			}

		}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			   
			// The spinner position indexes the code list directly because both lists start with
			// the blank entry.
			P_Grp_Code = ListSpecificColumn_Value.get(arg2).toString();

			// Each non-blank selection starts a new task, which reloads the chart for that
			// grouping.
			if (P_Grp_Code.toString().trim().length() != 0) {
		    	
				GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
				GeneralDataBojctTask.execute();

			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	 
	
	/** adapter that supports 3 different item types */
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
			// return the views type
			return getItem(position).getItemType();
		}

		@Override
		public int getViewTypeCount() {
			return 3; // we have 3 different item-types
		}
	}

	
}
