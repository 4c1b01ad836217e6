/*
 * Shows net purchases for each period (month, half-year or quarter, chosen by Op_Id from the
 * launching intent) as three charts in a list view. onCreate reads the language and company
 * settings from GlobalVar, picks the JSON field that holds the period label and the title, then
 * starts GeneralDataBojctCallWS. That task runs GetDataofNetPurchase off the UI thread, which
 * fills four parallel string lists and sets Gen_ErrNo. onPostExecute then reads Gen_ErrNo and
 * either builds pie and bar chart items from those lists or shows an alert, so the lists and the
 * error fields are the state shared between the two steps.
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
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jaldeto.chart.BarChartItem;
import com.jaldeto.chart.ChartItem;
import com.jaldeto.chart.PieChartItem;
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

/*
* Gen 0 Done No Error
* Gen 1001 Done Json Error
* Gen 1002 Done No Connection
* WS 10 Error message from the service
* WS 100 Done No Database Name Found
*/

public class NetPurchaseByPeriod_Activity extends MainBase {
	GlobalVar DashPref;
	/**
	 * Result code written by the background fetch and read by onPostExecute: 0 and 1 lead to
	 * charts, 1002 to a connection message, 1001 to the exception or JSON message, and 10 and 100
	 * to messages from the service.
	 */
	int Gen_ErrNo=0;
	String  Gen_ErrMsg = "",lng = "",LngReturned = "",DefultLng = "";
	AlertDialogManager alert;
	String Cp_Date = "",Cp_Until_Date="",ServerName="",TNS_Server_Name="",TNS_Host="";
	int Branch_No = 0,ActiveNo=0,DbYear=0,User_No=0,TNS_Port=0,LangFlag=0,Op_Id=0;
	JSONArray contacts = null;
	ListView lv;
	ArrayList<ChartItem> list;

	//بيانات الرسم البياني
	String PieChartTitle = "",BarChartTitle = "",LineChartTitle = "",titel="";
	/**
	 * Parallel lists with one entry per row of the reply, so index i in each list refers to the
	 * same period; amounts are kept as text with two decimals and parsed back to float by the
	 * chart builders.
	 */
	ArrayList<String> ListPeriod;
	ArrayList<String> ListPurchase;
	ArrayList<String> ListRt_Purchase;
	ArrayList<String> ListNet_Purchase;
	MyMarkerView mv;
	/**
	 * PeriodFieldName is the JSON key read for each row's period label; when Op_Id is not 3, 5 or
	 * 6 it stays empty, as do the caption and the title.
	 */
	String MonthCaption="",PeriodCaption="",PeriodFieldName="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All setup sits in one try, so an exception at any step skips every later step, including
		// starting the data fetch.
		try {
			super.onCreate(savedInstanceState);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			DashPref = new GlobalVar(this);
			// ......................................Get Current Language
			// ................................
			DefultLng = Locale.getDefault().getLanguage();
			// Only Arabic and English are handled; any other device language falls back to English
			// as the default for the stored-language lookup.
			if (!(DefultLng.equals("ar") || DefultLng.equals("en"))) {
				DefultLng = "en";
			}
			LngReturned = DashPref.GetCurrentLng(DefultLng);
			// LangFlag is 0 for Arabic and 1 for any other stored language.
			if (LngReturned.equals("ar")) {
				LangFlag = 0;
			} else {
				LangFlag = 1;
			}
			setLocale(LngReturned);

			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// Op_Id arrives as a string extra and picks the period grouping; with no extras it
				// stays 0, and non-numeric text makes parseInt throw into the catch below.
				Op_Id = Integer.parseInt(bundle.getString("Op_Id"));
			}

			getActionBar().setDisplayHomeAsUpEnabled(true);
			setContentView(R.layout.activity_listview_gen_chart);
			// Settings are stored as text with the given defaults used when absent, and each is
			// parsed with Integer.parseInt, so a non-numeric stored value ends onCreate through
			// the catch.
			Branch_No = Integer.parseInt(DashPref.GetBranchNo("1"));

			// ...................................... Get Company Info
			// .................................
			ActiveNo = Integer.parseInt(DashPref.GetActiveNo("1"));
			DbYear = Integer.parseInt(DashPref.GetYearNo("1"));
			ServerName = DashPref.GetServerName("");
			TNS_Server_Name = DashPref.GetTNS_Server_Name("");
			TNS_Host = DashPref.GetTNS_Host("");
			TNS_Port = Integer.parseInt(DashPref.GetTNS_Port("1521"));
			User_No = Integer.parseInt(DashPref.GetUserNo("1"));

			alert = new AlertDialogManager();
			lv = (ListView) findViewById(R.id.listGenView);
			list = new ArrayList<ChartItem>();

			// For example, Op_Id 5 reads each row's label from "_Haf_Prd" and uses the half-year
			// caption in the chart titles and the activity title.
			if (Op_Id==3) {
				MonthCaption =  getString(R.string.Char_Title_Monthly);
				PeriodFieldName="_Month_Period";
				titel= getString(R.string.Cp_NetPurchase) + " " + getString(R.string.Char_Title_Monthly) ;
			}
			else if (Op_Id==5) {
				MonthCaption =  getString(R.string.Char_Title_Half);
				PeriodFieldName="_Haf_Prd";
				titel= getString(R.string.Cp_NetPurchase) + " " + getString(R.string.Char_Title_Half) ;
			}
			else if (Op_Id==6) {
				MonthCaption =  getString(R.string.Char_Title_Quarter);
				PeriodFieldName="_Qtr_Prd";
				titel= getString(R.string.Cp_NetPurchase) + " " + getString(R.string.Char_Title_Quarter) ;
			}

			setTitle(titel);
			mv = new MyMarkerView (this, R.layout.custom_marker_view);

			// An AsyncTask can be executed only once, so a new instance is created for each fetch,
			// here and again on the Update menu item.
			GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
			GeneralDataBojctTask.execute();

		} catch (Exception e) {
			e.getMessage();
		}
	}

	// setLocale :: Start
	public void setLocale(String lang) {
		// Replaces the locale in the resource configuration so later getString calls return text
		// in the chosen language.
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		android.content.res.Configuration conf = res.getConfiguration();
		conf.locale = new Locale(lang);
		res.updateConfiguration(conf, dm);
	}

	// setLocale :: End
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the stored language so strings keep it after a configuration change.
		setLocale(LngReturned);
	}

	public void GetDataofNetPurchase() throws 	JSONException,Exception{
		
		// Starts as 1001 so any exit before the reply's own code is read counts as an error.
		Gen_ErrNo=1001;
		// Fresh lists on every call, so a refresh replaces the previous rows instead of appending
		// to them.
		ListPeriod   = new ArrayList<String>();
		ListPurchase   = new ArrayList<String>();
		ListRt_Purchase   = new ArrayList<String>();
		ListNet_Purchase   = new ArrayList<String>();
		
		ListPeriod.clear();
		ListPurchase.clear();
		ListRt_Purchase.clear();
		ListNet_Purchase.clear();
		
		// US symbols keep a dot as the decimal separator so Float.parseFloat can read the text on
		// any device locale; 1234.5 becomes "1234.50" and 0.5 becomes ".50", which parses back to
		// 0.5.
		DecimalFormat f = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
		
		WsPublicVar wsPublicVar=new WsPublicVar(this);

		String MethodsUrl=wsPublicVar.GetNetPurchaseUrl(Op_Id);
		
		ServiceHandler sh = new ServiceHandler();
		String jsonStr = sh.makeServiceCall(MethodsUrl, 1);
		// A null reply or "NoConnect" both end with code 1002 and empty lists.
		if (jsonStr != null && !jsonStr.equals("NoConnect")) {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// The reply must hold a "_Result" object with "_ErrNo" and "_ErrMsg"; a missing key
			// throws JSONException, which doInBackground turns into 1001.
			JSONObject Obj = jsonObj.getJSONObject("_Result");
			Gen_ErrNo = Obj.getInt("_ErrNo");
			Gen_ErrMsg =  Obj.getString("_ErrMsg");

			if (Gen_ErrNo==0)
			{


				// Each row appends to all four lists together, which keeps them the same length
				// and aligned by index.
				contacts = jsonObj.getJSONArray("_PurchaseOBojct");

				for (int i = 0; i < contacts.length(); i++) {
					JSONObject c = contacts.getJSONObject(i);

					ListPeriod.add( c.getString(PeriodFieldName)  );
					ListPurchase.add(  f.format( c.getDouble("_Pur_Amt") )  );
					ListRt_Purchase.add(  f.format( c.getDouble("_Rt_Pur_Amt")  )   );
					ListNet_Purchase.add(  f.format( c.getDouble("_Net_Pur_Amt")   ));
				}

			}
			else if (Gen_ErrNo==1)
			{
				// Code 1 yields a single placeholder row labelled "0" with zero amounts, so
				// onPostExecute still draws the charts.
				ListPeriod.add("0");
				ListPurchase.add("0");
				ListRt_Purchase.add("0");
				ListNet_Purchase.add("0");
			}

		} else if ("NoConnect".equals(jsonStr)) {
			Gen_ErrNo=1002;
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		} else {
			Gen_ErrNo=1002;
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}

	}
	// GetDateFormatForSQLServer :: Start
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

	public void ShowMsg(String msg, boolean status) {

		// Shows an alert titled with the activity title and a single OK button, passing status
		// through to AlertDialogManager.
		alert.showAlertDialog(NetPurchaseByPeriod_Activity.this, titel, msg,
				getString(R.string.msg_Btn_Ok), status);
	}
	
	private PieData generateNetPurchaseOnlyCircle() {

		ArrayList<Entry> entries = new ArrayList<Entry>();
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < ListPeriod.size(); i++)
		    xVals.add(ListPeriod.get(i));

		float val = 0.0f;
		for (int i = 0; i < ListPeriod.size(); i++) {
			// Slices use the absolute net amount, so a period whose returns exceed its purchases
			// still gets a slice sized by its magnitude; "-150.00" becomes 150.
			val= Math.abs ( Float.parseFloat (ListNet_Purchase.get(i).toString() )  );
			// The x index i ties each slice to the label at the same position in xVals.
			entries.add(new Entry(val, i));
		}

	    PieDataSet d = new PieDataSet(entries, "");

	    // space between slices
	    d.setSliceSpace(2f);
	    d.setColors(ColorTemplate.MONTH_COLORS);

	    PieData cd = new PieData(xVals, d);
	    return cd;
	}
	
	/**
	 * Single-series bar chart of signed net amounts; unlike the pie, negative values stay negative
	 * here.
	 */
	private BarData generateNetPurchaseOnly() {

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
		
		ArrayList<String> xVals = new ArrayList<String>();

		for (int i = 0; i < ListPeriod.size(); i++) 
		    xVals.add(ListPeriod.get(i));
		
		float valSale = 0.0f;
		
		for (int i = 0; i < ListPeriod.size(); i++) {
			valSale=Float.parseFloat (ListNet_Purchase.get(i).toString());
			
			yVals1.add(new BarEntry(valSale, i));

		}

		BarDataSet set1;

		set1 = new BarDataSet(yVals1, getString(R.string.Cp_NetPurchase));
		set1.setBarSpacePercent(35f);
		set1.setColor(ColorTemplate.MONTH_COLORS[8]);
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);

		BarData cd = new BarData(xVals, dataSets);
		// Hides the numeric labels above each bar.
		cd.setDrawValues(false);

		return cd;
	}
	
	/**
	 * Grouped bar chart with purchases, returns and net amount at each period index; all three
	 * series use the same index i, so each group lines up with its label.
	 */
	private BarData generateNetPurchase() {

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();

		ArrayList<String> xVals = new ArrayList<String>();

		for (int i = 0; i < ListPeriod.size(); i++) 
		    xVals.add(ListPeriod.get(i));

		float valBuy = 0.0f;
		float valRtBuy = 0.0f;
		float valNetBuy = 0.0f;

		for (int i = 0; i < ListPeriod.size(); i++) {
			valBuy= Float.parseFloat (ListPurchase.get(i).toString());
			yVals1.add(new BarEntry(valBuy, i));
		}

		for (int i = 0; i < ListPeriod.size(); i++) {
			valRtBuy= Float.parseFloat (ListRt_Purchase.get(i).toString());
			yVals2.add(new BarEntry(valRtBuy, i));
		}

		for (int i = 0; i < ListPeriod.size(); i++) {
			valNetBuy= Float.parseFloat (ListNet_Purchase.get(i).toString());
			yVals3.add(new BarEntry(valNetBuy, i));
		}


		BarDataSet set1;
		BarDataSet set2;
		BarDataSet set3;
		
		set1 = new BarDataSet(yVals1, getString(R.string.Cp_Purchases));
		set1.setBarSpacePercent(35f);
		set1.setColor(ColorTemplate.MONTH_COLORS[0]);
		
		set2 = new BarDataSet(yVals2, getString(R.string.Cp_Return));
		set2.setColor(ColorTemplate.MONTH_COLORS[1]);
		set2.setBarSpacePercent(35f);
		
		set3 = new BarDataSet(yVals3, getString(R.string.Cp_NetAmt));
		set3.setColor(ColorTemplate.MONTH_COLORS[2]);
		set3.setBarSpacePercent(35f);
		
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);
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
        // Handle item selection
    	if (item.getItemId() == R.id.m_Update) {
	    	// Update re-runs the fetch with a new task; the charts are rebuilt in onPostExecute.
	    	GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
			GeneralDataBojctTask.execute();

    	}
    	else if (item.getItemId() == android.R.id.home) {
    		finish();
    	}
    	// Returns true for every item, so each selection is treated as handled here.
    	return true;
    }


	/**
	 * Lets each ChartItem build its own row view, so pie and bar items can share one list.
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
			// return the views type
			return getItem(position).getItemType();

		}

		@Override
		public int getViewTypeCount() {

			// Android requires every value from getItemViewType to be below this count, so item
			// types must fall in 0 to 2 for recycled views to match their type.
			return 3;  // we have 3 different item-types
		}
	}

	/**
	 * onPreExecute shows a spinner, doInBackground runs the fetch and turns any exception into
	 * code 1001 with its message, and onPostExecute dismisses the spinner and acts on the code.
	 */
	private class GeneralDataBojctCallWS extends AsyncTask<String, Void, Void> {
		private ProgressDialog progressDialog;
		@Override
		protected Void doInBackground(String... params) {

			try {
				GetDataofNetPurchase();
			} catch (JSONException e) {

				e.printStackTrace();
				Gen_ErrNo = 1001;
				Gen_ErrMsg = e.getMessage();
			}
			catch (Exception e) {
				e.printStackTrace();
				Gen_ErrNo = 1001;
				// Falls back to toString when the exception has no message, so the contains checks
				// in onPostExecute get text to search.
				Gen_ErrMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			try {


				// A new list each run replaces the old charts; on error paths the list stays
				// empty, the adapter is not replaced, and the earlier charts stay on screen.
				list = new ArrayList<ChartItem>();
				if (Gen_ErrNo==1002) {
					ShowMsg(getString(R.string.msg_Error_Connection) , false);
				} else if (Gen_ErrNo==0 || Gen_ErrNo==1) {
					PieChartTitle = getString(R.string.Cp_NetPurchase) + " " + MonthCaption ;
					list.add(new PieChartItem(generateNetPurchaseOnlyCircle(), NetPurchaseByPeriod_Activity.this , PieChartTitle));
					BarChartTitle = getString(R.string.Cp_NetPurchase) + " " + MonthCaption ;
					list.add(new BarChartItem(generateNetPurchaseOnly(), NetPurchaseByPeriod_Activity.this , BarChartTitle,1));
					BarChartTitle = getString(R.string.Cp_Purchases) + " " + MonthCaption ;
					list.add(new BarChartItem(generateNetPurchase(), NetPurchaseByPeriod_Activity.this , BarChartTitle,1));

				}
				else if (Gen_ErrNo==100) {
					ShowMsg(getString(R.string.msg_Db_not_Found) + "\n"+ Gen_ErrNo , false);
				}

				else if (Gen_ErrNo==10) {
					ShowMsg(Gen_ErrMsg + "\n" + Gen_ErrNo , false);
				}

				if(list.size()>0){
					ChartDataAdapter cda = new ChartDataAdapter(NetPurchaseByPeriod_Activity.this, list);
					lv.setAdapter(cda);
				}
				
				if (Gen_ErrNo==1001) {
					// A 1001 message containing these socket error phrases is shown as a
					// connection error; any other is shown as is with its code.
					if (    Gen_ErrMsg.contains("failed to connect") ||  Gen_ErrMsg.contains("sendto failed")   ) {
						ShowMsg(getString(R.string.msg_Error_Connection) , false);
					}
					else {
						ShowMsg(Gen_ErrMsg + "\n" + Gen_ErrNo , false);
					}
				}

			} catch (Exception e) {
				// Any exception while building the charts, such as parseFloat failing on malformed
				// amount text, is shown as an alert.
				ShowMsg(e.getMessage() , false);
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(NetPurchaseByPeriod_Activity.this);
			// Not cancelable, so the user cannot dismiss the spinner before onPostExecute does.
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
