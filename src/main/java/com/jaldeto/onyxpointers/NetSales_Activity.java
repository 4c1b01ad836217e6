/*
 * Fetches two net-sales summaries from a web service on a background task and shows each one as a
 * bar chart row in a ListView. onCreate picks the app language, applies it, builds the views and
 * starts GeneralDataBojctCallWS. Its doInBackground calls GetDataofNetSales, builds NetSalesData
 * from the shared amount fields, then calls GetDataofNetSalesWithDiscount, which overwrites those
 * same fields, so the first chart has to be built between the two fetches. onPostExecute reads the
 * error-number fields to choose which charts or messages to show, then hands the charts to
 * ChartDataAdapter. The Update menu item runs the whole sequence again.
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

public class NetSales_Activity extends MainBase{
GlobalVar DashPref;
AlertDialogManager alert;
ArrayList<ChartItem> list;
ListView lv;	
MyMarkerView mv;	
BarData NetSalesData;

/**
 * Amounts shared between the fetch methods and the chart builders. Both fetches write Sales,
 * Rt_Sales and Net_Sales, so they hold the values from whichever fetch ran last. Only the discount
 * fetch writes Disc_Sales and Disc_Rt_Sales.
 */
Double  
Sales =0.00, 
Disc_Sales=0.00,
Rt_Sales=0.00, 
Disc_Rt_Sales=0.00, 
Net_Sales=0.00;

/**
 * Result codes read by onPostExecute: 0 is success, 1 means zero amounts, 1002 means no response,
 * and 100 and 10 each show a message. A value of 1001 stays when a fetch threw before reading
 * "_Result". Gen_ErrNo becomes 1001 when the background work threw.
 */
int 
NetSalesWithDis_ErrNo=1001, 
NetSales_ErrNo=1001,
Gen_ErrNo=0;

String 
NetSalesWithDis_ErrMsg="", 
NetSales_ErrMsg="",
Gen_ErrMsg="";	


String 
titel="", 	
BarChartTitle="",	
lng="", 
LngReturned="", 
DefultLng="";

/**
 * Set to 0 when the chosen language is "ar" and to 1 for any other language.
 */
int LangFlag=0;
/**
 * Holds the last "_NetSalesOBojct" array parsed by either fetch.
 */
JSONArray contacts = null;

@Override
protected void onCreate(Bundle savedInstanceState) {
	// An exception anywhere in setup is caught with no action, so the steps after the failing one
	// do not run.
	try {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
                 WindowManager.LayoutParams.FLAG_FULLSCREEN,
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);

		 DashPref = new GlobalVar(this);	
		// Only "ar" and "en" are kept, so a device language of "fr" becomes "en". The result is
		// passed to GetCurrentLng as the fallback.
		DefultLng = Locale.getDefault().getLanguage();

        if (!DefultLng.equals("ar") && !DefultLng.equals("en"))
          {
            DefultLng="en";
          }

      	LngReturned = DashPref.GetCurrentLng(DefultLng);

      if (LngReturned.equals("ar"))
  		  {
  		    LangFlag=0;
  		  }
  		else
  		 {
  		   LangFlag=1;
  		 }

	    	// The locale is applied before setContentView and the getString calls below, so the
	    	// layout and the title resolve in the chosen language.
	    	setLocale(LngReturned);

		getActionBar().setDisplayHomeAsUpEnabled(true);	 		
		setContentView(R.layout.activity_listview_gen_chart);	
		
		 alert = new AlertDialogManager();

		 
		 lv=(ListView)findViewById(R.id.listGenView);
		 list= new ArrayList<ChartItem>();	
		  
		 titel=getString(R.string.Cp_NetSales)+" " + getString(R.string.Char_Title_Summery);
		 setTitle(titel);		 
		 
		  mv = new MyMarkerView(this, R.layout.custom_marker_view);
		  
		// The progress dialog appears in the task's onPreExecute, before any network work starts.
		GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
		GeneralDataBojctTask.execute();
		
		} 
				catch (Exception e) 
				{  
	}
}

/**
 * Replaces the locale in the app Resources configuration and pushes it with updateConfiguration,
 * so later resource lookups use lang.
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
 // A configuration change such as rotation brings in the system locale, so the stored language is
 // applied again.
 setLocale(LngReturned); 
  }


/**
 * Converts yyyyMMdd text to yyyy-MM-dd. If parsing fails, myDate stays null and the format call on
 * the next line throws.
 */
public String GetDateFormatForSQLServer(String sDate)
{
	 SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyyMMdd", Locale.US );
  Date myDate = null;
try{ 
   // get the java.util.Date object
   myDate = dateFormat.parse(sDate);
   
  } catch (ParseException e) {
                               e.printStackTrace();
   }
   // format it as required by microsoft date
   SimpleDateFormat timeFormat =new SimpleDateFormat( "yyyy-MM-dd", Locale.US );
   String finalDate = timeFormat.format( myDate );
   return finalDate;
}

public void GetDataofNetSales() throws JSONException,Exception
{
	// Reset so that an exception thrown before "_Result" is read leaves a code that onPostExecute
	// treats as neither success nor a message case.
	NetSales_ErrNo=1001;

	 WsPublicVar wsPublicVar=new WsPublicVar(this);	 
	 
	 String	 MethodsUrl= wsPublicVar.GetNetSalesUrl(1);//NetSales
	 ServiceHandler sh = new ServiceHandler();
	 // A null reply and the "NoConnect" reply both lead to code 1002 below.
	 String jsonStr =sh.makeServiceCall(MethodsUrl, 1);
	 if (jsonStr != null &&  !jsonStr.equals("NoConnect"))
     {
		JSONObject jsonObj = new JSONObject(jsonStr);
		JSONObject Obj = jsonObj.getJSONObject("_Result");
		NetSales_ErrNo=Obj.getInt("_ErrNo");
		NetSales_ErrMsg=Obj.getString("_ErrMsg");
   
   if (NetSales_ErrNo==0)
   {
	contacts = jsonObj.getJSONArray("_NetSalesOBojct");    
	
	// Each element overwrites the same fields, so only the last element's amounts remain. With two
	// entries, the second one's values are charted.
	for (int i = 0; i < contacts.length(); i++) 
	{
	JSONObject c = contacts.getJSONObject(i); 
	Sales=c.getDouble("_Sales");
	Rt_Sales=c.getDouble("_Rt_Sales");  
	Net_Sales=c.getDouble("_Net_Sales");
	}
   }
    else if (NetSales_ErrNo==1)
    {
    	Sales =0.00; 
    	Rt_Sales=0.00;  
    	Net_Sales=0.00;	
    }
    } // if (jsonStr != null)
    else
    {
    	// Both branches set the same code and log the same line.
    	if ("NoConnect".equals(jsonStr))
      	{
    		NetSales_ErrNo=1002;
      	 Log.e("ServiceHandler", "Couldn't get any data from the url"); 
        }
    	else
    	{
    		NetSales_ErrNo=1002;
    	 Log.e("ServiceHandler", "Couldn't get any data from the url"); 
       }
     }
}

public void GetDataofNetSalesWithDiscount() throws JSONException,Exception
{
	// Reset for the same reason as in GetDataofNetSales, so a throw before "_Result" is read
	// leaves 1001.
	NetSalesWithDis_ErrNo=1001;
	 WsPublicVar wsPublicVar=new WsPublicVar(this);
	 String	 MethodsUrl= wsPublicVar.GetNetSalesUrl(2);//NetSales with discount
	 ServiceHandler sh = new ServiceHandler();
	 String jsonStr =sh.makeServiceCall(MethodsUrl, 1);
	 if (jsonStr != null &&  !jsonStr.equals("NoConnect"))
     {
		JSONObject jsonObj = new JSONObject(jsonStr);
		JSONObject Obj = jsonObj.getJSONObject("_Result");
		NetSalesWithDis_ErrNo=Obj.getInt("_ErrNo");
		NetSalesWithDis_ErrMsg=Obj.getString("_ErrMsg");
   if (NetSalesWithDis_ErrNo==0)
   {
	// Reads the same array key as the plain fetch, plus the two discount fields.
	contacts = jsonObj.getJSONArray("_NetSalesOBojct");    
	
	for (int i = 0; i < contacts.length(); i++) 
	{
	JSONObject c = contacts.getJSONObject(i); 
	Sales=c.getDouble("_Sales");
	Disc_Sales=c.getDouble("_Disc_Sales");
	Rt_Sales=c.getDouble("_Rt_Sales");  
	Disc_Rt_Sales=c.getDouble("_Disc_Rt_Sales");
	Net_Sales=c.getDouble("_Net_Sales");
	}
   }
    else if (NetSalesWithDis_ErrNo==1)
    {
    	Sales =0.00;  
    	Disc_Sales=0.00;
    	Rt_Sales=0.00;  
    	Disc_Rt_Sales=0.00;
    	Net_Sales=0.00;	
    }
    } // if (jsonStr != null)
    else
    {
    	if ("NoConnect".equals(jsonStr))
      	{
    		NetSalesWithDis_ErrNo=1002;
      	 Log.e("ServiceHandler", "Couldn't get any data from the url"); 
    	}
    	else
    	{
    		NetSalesWithDis_ErrNo=1002;
    	 Log.e("ServiceHandler", "Couldn't get any data from the url");
    	} 
    }
}

/**
 * Uses the activity title as the dialog title and passes status through to the dialog manager.
 */
public void ShowMsg(String msg,boolean status)
{
	 alert.showAlertDialog(this, titel, msg,getString(R.string.msg_Btn_Ok), status);
}

 /**
  * Builds a single x slot with an empty label and three one-bar datasets from the current field
  * values. Each amount is rounded to two decimals through text, so 1234.567 becomes "1234.57" and
  * then 1234.57f. Locale.US symbols keep the '.' decimal point and ASCII digits that
  * Float.parseFloat needs, even under Arabic.
  */
 private BarData generateNetSales() {
		 
     ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
     ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
     ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();
    
     ArrayList<String> xVals = new ArrayList<String>();
     xVals.add("");
     float val;
     
     DecimalFormat f = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
     
     val=Float.parseFloat(f.format(Sales));
     yVals1.add(new BarEntry(val, 0));
     val=Float.parseFloat(f.format(Rt_Sales));
     yVals2.add(new BarEntry(val, 0));
     val=Float.parseFloat(f.format(Net_Sales));
     yVals3.add(new BarEntry(val, 0));
     
     BarDataSet set1 = new BarDataSet(yVals1, getString(R.string.Cp_Sales));
     // Sets the space between bars as a percentage of the bar width, using the same 35 for every
     // set.
     set1.setBarSpacePercent(35f);
     
     
     set1.setColor(Color.rgb(119, 166,100));
     
     BarDataSet set2 = new BarDataSet(yVals2, getString(R.string.Cp_Return));
     set2.setColor(Color.rgb(255, 190, 120));
     set2.setBarSpacePercent(35f);
     
     BarDataSet set3 = new BarDataSet(yVals3, getString(R.string.Cp_NetAmt));
     set3.setColor(Color.rgb(255, 113, 80));
     set3.setBarSpacePercent(35f);
    
     ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
     dataSets.add(set1);
     dataSets.add(set2);
     dataSets.add(set3);
     
     // Hides the numeric labels above the bars.
     BarData cd = new BarData(xVals, dataSets);
     cd.setDrawValues(false);
    
     return cd;
 }


 /**
  * Called from onPostExecute after both fetches, so it charts the discount fetch's values. It
  * builds five one-bar datasets coloured from MONTH_COLORS entries 0 to 4, with the same rounding
  * as generateNetSales.
  */
 private BarData generateNetSalesWithDiscount() {
	 
     ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
     ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
     ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();
     ArrayList<BarEntry> yVals4 = new ArrayList<BarEntry>();
     ArrayList<BarEntry> yVals5 = new ArrayList<BarEntry>();
     ArrayList<String> xVals = new ArrayList<String>();
   
     xVals.add("");
     float val;
     DecimalFormat f = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
     
     val=Float.parseFloat(f.format(Sales));
     yVals1.add(new BarEntry(val, 0));
     val=Float.parseFloat(f.format(Disc_Sales));
     yVals2.add(new BarEntry(val, 0));
     val=Float.parseFloat(f.format(Rt_Sales));
     yVals3.add(new BarEntry(val, 0));
     val=Float.parseFloat(f.format(Disc_Rt_Sales));
     yVals4.add(new BarEntry(val, 0));
     val=Float.parseFloat(f.format(Net_Sales));
     yVals5.add(new BarEntry(val, 0));

     BarDataSet set1 = new BarDataSet(yVals1, getString(R.string.Cp_Sales));
     set1.setBarSpacePercent(35f);
     set1.setColor(ColorTemplate.MONTH_COLORS[0]);

     BarDataSet set2 = new BarDataSet(yVals2,getString(R.string.Cp_DisSales));
     set2.setColor(ColorTemplate.MONTH_COLORS[1]);
     set2.setBarSpacePercent(35f);

     BarDataSet set3 = new BarDataSet(yVals3, getString(R.string.Cp_Return));
     set3.setColor(ColorTemplate.MONTH_COLORS[2]);
     set3.setBarSpacePercent(35f);

     BarDataSet set4 = new BarDataSet(yVals4,getString(R.string.Cp_DisRtSales));
     set4.setColor(ColorTemplate.MONTH_COLORS[3]);
     set4.setBarSpacePercent(35f);
     
     BarDataSet set5 = new BarDataSet(yVals5, getString(R.string.Cp_NetAmt));
     set5.setColor(ColorTemplate.MONTH_COLORS[4]);
     set5.setBarSpacePercent(35f);
    
     ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
     dataSets.add(set1);
     dataSets.add(set2);
     dataSets.add(set3);
     dataSets.add(set4);
     dataSets.add(set5);
     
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
	
	if( item.getItemId() == R.id.m_Update) 
	{	
		GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
		GeneralDataBojctTask.execute();		 		
	}	
	else if(item.getItemId()==android.R.id.home)
	{
	 finish();
	}
    // Reports every item as handled, including items matching neither branch.
    return true;
}


private class GeneralDataBojctCallWS extends AsyncTask<String, Void, Void> {
	 private ProgressDialog progressDialog;
	  
	     @Override
	     protected Void doInBackground(String... params) {
	    		 
	        	// The discount code is preset to 1001 so that, if the first fetch throws, no
	        	// discount chart or discount message appears. Only the general error is shown in
	        	// that case.
	        	Gen_ErrNo = 0; NetSalesWithDis_ErrNo = 1001;
	        	try {
					GetDataofNetSales();
					// Must run before the discount fetch, which overwrites Sales, Rt_Sales and
					// Net_Sales.
					NetSalesData = generateNetSales();
					GetDataofNetSalesWithDiscount();												
					}catch (JSONException e) {
		                 e.printStackTrace();
		                 Gen_ErrNo = 1001;  
		        		 Gen_ErrMsg = e.getMessage();	                 
					}	
				 catch (Exception e) {
					 e.printStackTrace(); 
					 Gen_ErrNo = 1001; 
					 // getMessage may be null. The toString fallback keeps the contains checks in
					 // onPostExecute from failing.
					 Gen_ErrMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				}		      
	    
				return null;
	     }

	     @Override
	     protected void onPostExecute(Void param) {    	    
	    	 progressDialog.dismiss();	
	    		    	
	    	 try
		 		{   
	    		// A fresh list on each run keeps Update from adding duplicate charts.
	    		list = new ArrayList<ChartItem>();
	    		
	    		 // A 1002 from either fetch shows only the connection message and skips both
	    		 // charts and the general-error check.
	    		 if (NetSales_ErrNo==1002 || NetSalesWithDis_ErrNo==1002 )
	    		 {
	    			 ShowMsg(getString(R.string.msg_Error_Connection),false);
	    		 }
	    		 else
	    		 {	    	
	    		
	    		// For example, with net code 0 and discount code 100, the list gets the first
	    		// chart and a dialog shows the not-found text followed by 100.
	    		if (NetSales_ErrNo==0 || NetSales_ErrNo==1 )
	 	    	  {	    		 
	 	    		BarChartTitle = getString(R.string.Cp_NetSales);
	 	    		
	 	    		list.add(new BarChartItem(NetSalesData,NetSales_Activity.this, BarChartTitle,1));
	 	    	 }
	 	    	else if (NetSales_ErrNo==100)
	 	        {
	 	        	ShowMsg( getString(R.string.msg_Db_not_Found)+ "\n" + NetSales_ErrNo,false);
	 	        }
	 	        else if (NetSales_ErrNo==10)
	 	        {
	 	        	ShowMsg(NetSales_ErrMsg + "\n" + NetSales_ErrNo,false);
	 	        }	    	
	    	
	    	
	    	 if( NetSalesWithDis_ErrNo==0 || NetSalesWithDis_ErrNo==1)
		       {	
		    	BarChartTitle = getString(R.string.Cp_NetSalesWithDiscount);
		    	list.add(new BarChartItem(generateNetSalesWithDiscount(),NetSales_Activity.this, BarChartTitle,1));   
		       }

		    	else if (NetSalesWithDis_ErrNo==100)
		      	{
		      		ShowMsg(getString(R.string.msg_Db_not_Found)+ "\n"  + NetSalesWithDis_ErrNo,false);
		      	}
		      	else if (NetSalesWithDis_ErrNo==10)
		      	{
		      		ShowMsg(NetSalesWithDis_ErrMsg + "\n" + NetSalesWithDis_ErrNo,false);
		      	}	         	
	    	           	
	         // With no charts, the adapter is not replaced, so the ListView keeps whatever it
	         // showed before.
	         if (list.size()>0)
		          {	
		         ChartDataAdapter cda = new ChartDataAdapter(NetSales_Activity.this, list);
		         lv.setAdapter(cda); 
		          }
	    		 
				// 1001: an exception was raised while loading the data
				if (Gen_ErrNo == 1001)
				{
				 // Connection failures inside exceptions are recognised only by these substrings
				 // in the message.
				 if (Gen_ErrMsg.contains("failed to connect") 
					|| Gen_ErrMsg.contains("sendto failed")){
				  ShowMsg(getString(R.string.msg_Error_Connection),false); 
			   		 }
				 else 
				 {
					 ShowMsg(Gen_ErrMsg+ "\n" +Gen_ErrNo,false); 
				 }	
			   		 }
		    		 
	    		 }
		      
	           }
	    	 catch (Exception e) 
				{  
	    		 // An exception while building rows or dialogs is shown as a dialog.
	    		 ShowMsg(e.getMessage(),false);
				}
	     }

	     @Override
	     protected void onPreExecute() {	    	
	    	 // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
	    	 progressDialog = new ProgressDialog(NetSales_Activity.this);
	    	 progressDialog.setCancelable(false);
		     progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);		    
		     progressDialog.setMessage(getString(R.string.msg_please_wait));
		     progressDialog.show();
	     }

	     @Override
	     protected void onProgressUpdate(Void... values) {}
	}

/**
 * Each row's view and view type come from its ChartItem, and this adapter only delegates.
 */
private class ChartDataAdapter extends ArrayAdapter<ChartItem> {

    public ChartDataAdapter(Context context, List<ChartItem> objects) {
        super(context, 0, objects);        
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passes convertView through so the item can reuse a recycled row of the same type.
        return getItem(position).getView(position, convertView, getContext());
    }

    @Override
    public int getItemViewType(int position) {
        // return the views type
        return getItem(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        // Every getItemType result must lie between 0 and 2, because ListView recycling needs view
        // types below this count.
        return 3; // we have 3 different item-types
    }
}
}
