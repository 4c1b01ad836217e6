/*
 * Fetches net cash and credit sales totals and a monthly breakdown from a web service on a
 * background task, then shows each as a bar chart in a list. onCreate applies the stored language,
 * builds the views and starts GeneralDataBojctCallWS. Its doInBackground calls the two fetch
 * methods in order; they fill shared fields (the totals, three parallel month lists and
 * per-request error codes) that onPostExecute then reads on the UI thread. onPostExecute picks,
 * from each error code, whether to add a chart or show a message. The menu's update item reruns
 * the same task.
 */
package com.jaldeto.onyxpointers;

import android.annotation.SuppressLint;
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

public class NetSalesCashAndCredit_Activity extends MainBase
{
	/**
	 * Preferences wrapper; here it only supplies the stored language code.
	 */
	GlobalVar DashPref;
	AlertDialogManager alert;

	ListView lv;

	ArrayList<ChartItem> list;

	/**
	 * Written by GetDataofNetSalesCashAndCredit and read by generateNetSalesCashAndCredit; they
	 * keep their previous values when a response carries no records.
	 */
	Double Net_Cash_Sales =0.0, Net_Credit_Sales =0.0;

	/**
	 * Parallel lists in which one index refers to one month; GetDataofNetSalesCashAndCreditMonthly
	 * fills them and generateNetSalesCashAndCreditMonthly reads them.
	 */
	ArrayList<String> ListNet_Cash_Sales,ListNet_Credit_Sales,ListPeriod;

	/**
	 * 1001 is the preset value before a response is read, and 1002 marks a failed connection.
	 * Gen_ErrNo becomes 1001 only when a fetch throws.
	 */
	int NetSalesCashAndCredit_ErrNo = 1001, NetSalesCashAndCredit_Monthly_ErrNo = 1001, Gen_ErrNo = 0;
	String NetSalesCashAndCredit_ErrMsg = "", NetSalesCashAndCredit_Monthly_ErrMsg = "", Gen_ErrMsg = "";
	String titel = "", BarChartTitle = "";
	String lng="",LngReturned="",DefultLng="";
	int LangFlag=0;

	JSONArray contacts = null;
	MyMarkerView mv;

	String MonthCaption="";
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			DashPref=new GlobalVar(this);
			// Only Arabic or English is kept from the device language; any other falls back to
			// "en" before the stored preference is looked up.
			DefultLng=Locale.getDefault().getLanguage();
			if(!(DefultLng.equals("ar") || DefultLng.equals("en")))
				DefultLng="en";
			LngReturned=DashPref.GetCurrentLng(DefultLng);
			if(LngReturned.equals("ar")) LangFlag=0; else LangFlag=1;
			// Set before setContentView and the getString calls below, so the layout and titles
			// resolve in the chosen language.
			setLocale(LngReturned);

			getActionBar().setDisplayHomeAsUpEnabled(true);

			setContentView(R.layout.activity_listview_gen_chart);
			alert = new AlertDialogManager();
			lv = (ListView) findViewById(R.id.listGenView);
			list = new ArrayList<ChartItem>();

			titel=getString(R.string.Menu_Net_Sales_by_Payment_Methods);
			setTitle(titel);

			MonthCaption=getString(R.string.Cp_Month)+" ";

			mv = new MyMarkerView(this, R.layout.custom_marker_view);

			// lv, list and alert are set above because the task's onPostExecute uses them.
			GeneralDataBojctCallWS GeneralDataBojctTask=new GeneralDataBojctCallWS();
			GeneralDataBojctTask.execute();
		}
		catch(Exception ex)
		{
			ex.getMessage();
		}
	}

	/**
	 * Replaces the locale on the shared Resources configuration, so later string lookups in this
	 * activity use the given language.
	 */
	public void setLocale(String lang)
	{
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(lang);
		res.updateConfiguration(conf, dm);
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Re-applied so that a handled configuration change does not leave the device locale in
		// place of the chosen one.
		setLocale(LngReturned);        
	}

	/**
	 * Converts a compact yyyyMMdd string into the dashed yyyy-MM-dd form, parsing and formatting
	 * with US locale rules.
	 */
	public String GetDateFormatForSQLServer(String sDate)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",Locale.US);
		Date myDate = null;
		try
		{
			myDate = dateFormat.parse(sDate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		String finalDate = timeFormat.format(myDate);

		return finalDate;
	}

	/**
	 * Reads the totals from endpoint 9. A null response or the "NoConnect" marker gives 1002, and
	 * _Result._ErrNo 0 reads the records, while 1 zeroes both totals. Any other code leaves the
	 * totals unchanged. Malformed JSON throws to the caller.
	 */
	public void GetDataofNetSalesCashAndCredit() throws JSONException, Exception
	{
		// Reset first so that a code from an earlier run is not reused if the call throws before
		// _ErrNo is read.
		NetSalesCashAndCredit_ErrNo=1001;

		WsPublicVar wsVars=new WsPublicVar(this);
		String MethodsUrl=wsVars.GetNetSalesUrl(9);

		ServiceHandler sh = new ServiceHandler();
		String jsonStr = sh.makeServiceCall(MethodsUrl, 1);

		if(jsonStr != null && !jsonStr.equals("NoConnect"))
		{
			JSONObject jsonObj = new JSONObject(jsonStr);

			JSONObject Obj=jsonObj.getJSONObject("_Result");
			NetSalesCashAndCredit_ErrNo=Obj.getInt("_ErrNo");
			NetSalesCashAndCredit_ErrMsg=Obj.getString("_ErrMsg");

			if(NetSalesCashAndCredit_ErrNo==0)
			{
				contacts = jsonObj.getJSONArray("_NetSalesOBojct");

				// Each record overwrites the totals, so only the last record's values remain.
				for (int i = 0; i < contacts.length(); i++)
				{
					JSONObject c = contacts.getJSONObject(i);
					Net_Cash_Sales = c.getDouble("_Net_Cash_Sales");
					Net_Credit_Sales = c.getDouble("_Net_Credit_Sales");
				}
			}
			else if(NetSalesCashAndCredit_ErrNo==1)
			{
				Net_Cash_Sales = 0.0; 
				Net_Credit_Sales= 0.0;
			}
		}
		else if("NoConnect".equals(jsonStr))
		{
			NetSalesCashAndCredit_ErrNo=1002; // Connection error

			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}
		else
		{   NetSalesCashAndCredit_ErrNo=1002; // Connection error

		Log.e("ServiceHandler", "Couldn't get any data from the url");

		}

	}	
	
	/**
	 * Reads per-month values from endpoint 10. The lists are rebuilt on every call, so a refresh
	 * replaces the old months instead of appending to them.
	 */
	public void GetDataofNetSalesCashAndCreditMonthly() throws JSONException, Exception
	{
		NetSalesCashAndCredit_Monthly_ErrNo=1001;

		ListNet_Cash_Sales =new ArrayList<String>();
		ListNet_Credit_Sales =new ArrayList<String>();
		ListPeriod = new ArrayList<String>();
		ListNet_Cash_Sales.clear();
		ListNet_Credit_Sales.clear();
		ListPeriod.clear();

		// Pattern with US symbols gives a dot decimal that Float.parseFloat can read back: 1234.5
		// becomes "1234.50", and 0.5 becomes ".50".
		DecimalFormat f = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));

		WsPublicVar wsVars=new WsPublicVar(this);
		String MethodsUrl=wsVars.GetNetSalesUrl(10);

		ServiceHandler sh = new ServiceHandler();
		String jsonStr = sh.makeServiceCall(MethodsUrl, 1);

		if(jsonStr != null && !jsonStr.equals("NoConnect"))
		{
			JSONObject jsonObj = new JSONObject(jsonStr);

			JSONObject Obj=jsonObj.getJSONObject("_Result");
			NetSalesCashAndCredit_Monthly_ErrNo=Obj.getInt("_ErrNo");
			NetSalesCashAndCredit_Monthly_ErrMsg=Obj.getString("_ErrMsg");

			if(NetSalesCashAndCredit_Monthly_ErrNo==0)
			{
				contacts = jsonObj.getJSONArray("_NetSalesOBojct");

				for (int i = 0; i < contacts.length(); i++)
				{
					JSONObject c = contacts.getJSONObject(i);
					ListPeriod.add(c.getString("_Month_Period"));
					ListNet_Cash_Sales.add(f.format(c.getDouble("_Net_Cash_Sales")));
					ListNet_Credit_Sales.add(f.format(c.getDouble("_Net_Credit_Sales")));
				}
			}
			else if(NetSalesCashAndCredit_Monthly_ErrNo==1)
			{
				// Code 1 yields a single placeholder month "0" with zero values, so the monthly
				// chart is still drawn.
				ListPeriod.add("0");
				ListNet_Cash_Sales.add("0");
				ListNet_Credit_Sales.add("0");
			}
		}
		else if("NoConnect".equals(jsonStr))
		{
			NetSalesCashAndCredit_Monthly_ErrNo=1002; // Connection error

			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}
		else
		{   NetSalesCashAndCredit_Monthly_ErrNo=1002; // Connection error

		Log.e("ServiceHandler", "Couldn't get any data from the url");

		}

	}

	/**
	 * Dialog title is the activity title; status is passed unchanged to AlertDialogManager.
	 */
	public void ShowMsg(String msg,boolean status)
	{
		alert.showAlertDialog(NetSalesCashAndCredit_Activity.this,titel,msg,getString(R.string.msg_Btn_Ok),status);
	}

	/*----------------------General Data for Charts----------------------------*/
	private class GeneralDataBojctCallWS extends AsyncTask<String, Void, Void> 
	{  
		/**
		 * Created in onPreExecute and dismissed first thing in onPostExecute.
		 */
		private ProgressDialog progressDialog ;

		@Override  
		protected Void doInBackground(String... params)
		{
			// The monthly code is preset here because the totals fetch may throw before the
			// monthly fetch runs and resets it.
			Gen_ErrNo=0; NetSalesCashAndCredit_Monthly_ErrNo=1001;
			try
			{					
				// Totals first, then monthly. If the first throws, the second never runs and its
				// code stays 1001, so no monthly chart is added.
				GetDataofNetSalesCashAndCredit();
				GetDataofNetSalesCashAndCreditMonthly();

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Gen_ErrNo=1001;
				Gen_ErrMsg=e.getMessage();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Gen_ErrNo=1001;
				// Falls back to toString when the message is null, so Gen_ErrMsg stays non-null
				// for the contains checks in onPostExecute.
				Gen_ErrMsg=e.getMessage() != null ? e.getMessage() : e.toString();
			}

			return null;

		}  

		@Override  
		protected void onPostExecute(Void result) 
		{  
			progressDialog.dismiss();

			try
			{
				// New list each run, so a refresh shows fresh charts rather than adding to the
				// earlier ones.
				list = new ArrayList<ChartItem>();

				// A connection failure on either request shows only the connection message and
				// adds no chart, even if the other request succeeded.
				if(NetSalesCashAndCredit_ErrNo==1002 || NetSalesCashAndCredit_Monthly_ErrNo==1002)// error in jSon Object connection interrupted
				{
					ShowMsg(getString(R.string.msg_Error_Connection),false);
				}
				else
				{
					// Codes 0 and 1 draw a chart, 100 reports a missing database and 10 shows the
					// server's message. Other codes, such as 1001 after an exception, are left to
					// the Gen_ErrNo check below.
					if(NetSalesCashAndCredit_ErrNo==0 || NetSalesCashAndCredit_ErrNo==1)
					{
						BarChartTitle=getString(R.string.Menu_Net_Sales_by_Payment_Methods);
						list.add(new BarChartItem(generateNetSalesCashAndCredit(),NetSalesCashAndCredit_Activity.this,BarChartTitle,1));
					}
					else if(NetSalesCashAndCredit_ErrNo==100)
					{
						ShowMsg(getString(R.string.msg_Db_not_Found)+"\n"+NetSalesCashAndCredit_ErrNo, false);
					}
					else if(NetSalesCashAndCredit_ErrNo==10)
					{
						ShowMsg(NetSalesCashAndCredit_ErrMsg+"\n"+NetSalesCashAndCredit_ErrNo, false);
					}						

					if(NetSalesCashAndCredit_Monthly_ErrNo==0 || NetSalesCashAndCredit_Monthly_ErrNo==1)
					{
						BarChartTitle=getString(R.string.Menu_Net_Sales_by_Payment_Methods)+" "+getString(R.string.Char_Title_Monthly);
						list.add(new BarChartItem(generateNetSalesCashAndCreditMonthly(),NetSalesCashAndCredit_Activity.this,BarChartTitle,1));
					}
					else if(NetSalesCashAndCredit_Monthly_ErrNo==100)
					{
						ShowMsg(getString(R.string.msg_Db_not_Found)+"\n"+NetSalesCashAndCredit_Monthly_ErrNo, false);
					}
					else if(NetSalesCashAndCredit_Monthly_ErrNo==10)
					{
						ShowMsg(NetSalesCashAndCredit_Monthly_ErrMsg+"\n"+NetSalesCashAndCredit_Monthly_ErrNo, false);
					}

					// With no charts the adapter is not replaced, so the list keeps whatever it
					// showed before.
					if(list.size()>0)
					{
						ChartDataAdapter cda = new ChartDataAdapter(NetSalesCashAndCredit_Activity.this, list);
						lv.setAdapter(cda);
					}

					if(Gen_ErrNo==1001) // exception while fetching the data
					{
						// Network failures are recognised only by these substrings in the
						// exception text and get the generic connection message.
						if(Gen_ErrMsg.contains("failed to connect")|| Gen_ErrMsg.contains("sendto failed"))
						{
							ShowMsg(getString(R.string.msg_Error_Connection),false);
						}
						else
							ShowMsg(Gen_ErrMsg+"\n"+Gen_ErrNo,false);
					}
				}
			}
			catch(Exception ex)
			{
				ShowMsg(ex.getMessage(),false);
			}

		}

		@Override
		protected void onPreExecute()
		{
			progressDialog = new ProgressDialog(NetSalesCashAndCredit_Activity.this);
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.msg_please_wait));
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
		}

	}

	/** to generate the net cash and credit sales chart */
	private BarData generateNetSalesCashAndCredit() 
	{
		// One x slot with an empty label; the cash and credit sets each hold one entry at index 0,
		// drawn side by side.
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();

		ArrayList<String> xVals = new ArrayList<String>();
		xVals.add("");

		DecimalFormat f = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));

		// Rounded to two decimals by formatting then reparsing, so 1234.567 becomes "1234.57" and
		// then 1234.57f.
		float val = Float.parseFloat(f.format(Net_Cash_Sales));
		yVals1.add(new BarEntry(val,0));

		val = Float.parseFloat(f.format(Net_Credit_Sales));
		yVals2.add(new BarEntry(val,0));

		BarDataSet set1 = new BarDataSet(yVals1, getString(R.string.Char_Title_Cash));
		set1.setBarSpacePercent(35f);
		set1.setColor(Color.rgb(119, 166, 100));

		BarDataSet set2 = new BarDataSet(yVals2, getString(R.string.Char_Title_Credit));
		set2.setColor(Color.rgb(255, 190, 120));
		set2.setBarSpacePercent(35f);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);
		dataSets.add(set2);

		BarData cd = new BarData(xVals, dataSets);
		cd.setDrawValues(false);

		return cd;
	}

	/** adapter that supports 3 different item types */
	private class ChartDataAdapter extends ArrayAdapter<ChartItem>
	{
		public ChartDataAdapter(Context context, List<ChartItem> objects) {
			// Layout resource 0 is unused because getView hands the work to each ChartItem.
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Each ChartItem builds or reuses its own view from convertView.
			return getItem(position).getView(position, convertView, getContext());
		}

		@Override
		public int getItemViewType(int position)
		{
			// return the views type
			return getItem(position).getItemType();
		}

		@Override
		public int getViewTypeCount()
		{
			// Every getItemType value must fall in 0 to 2 for list view recycling to work.
			return 3; // we have 3 different item-types
		}
	}


	/** to generate the monthly net cash and credit sales chart */
	private BarData generateNetSalesCashAndCreditMonthly()
	{
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();

		ArrayList<String> xVals = new ArrayList<String>();

		// Labels come from the period strings; period "3" is shown as MonthCaption followed by
		// "3". Entry index i below lines up with label i.
		for (int i = 0; i < ListPeriod.size(); i++)
			xVals.add(MonthCaption+ListPeriod.get(i)); // month captions for the x-axis labels

		for (int i = 0; i < ListPeriod.size(); i++)
		{
			// The strings were produced by the formatter in the monthly fetch, so they parse with
			// a dot decimal; both sales lists must be at least as long as ListPeriod.
			float val = Float.parseFloat(ListNet_Cash_Sales.get(i).toString());
			yVals1.add(new BarEntry(val,i));
		}
		
		for (int i = 0; i < ListPeriod.size(); i++)
		{
			float val = Float.parseFloat(ListNet_Credit_Sales.get(i).toString());
			yVals2.add(new BarEntry(val,i));
		}

		BarDataSet set1 = new BarDataSet(yVals1, getString(R.string.Char_Title_Cash));
		set1.setBarSpacePercent(35f);
		set1.setColor(Color.rgb(119, 166, 100));

		BarDataSet set2 = new BarDataSet(yVals2, getString(R.string.Char_Title_Credit));
		set2.setColor(Color.rgb(255, 190, 120));
		set2.setBarSpacePercent(35f);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);
		dataSets.add(set2);

		BarData cd = new BarData(xVals, dataSets);
		cd.setDrawValues(false);

		return cd;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The inflated menu supplies the m_Update item handled in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.menu_update, menu);

		return true;
	}

	/*Android Options Menu Associated with codes*/
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		// Update reruns the whole task, with a new progress dialog and fresh data for both
		// requests; the home arrow closes the activity.
		if(item.getItemId() == R.id.m_Update)
		{
			GeneralDataBojctCallWS GeneralDataBojctTask=new GeneralDataBojctCallWS();
			GeneralDataBojctTask.execute();
		}
		else if (item.getItemId() == android.R.id.home)
			finish();

		return true;
	}
	
}
