/*
 * Fetches two series of cash receipt and payment totals from a web service on a background task
 * and shows them as bar charts in a list. onCreate applies the stored language, loads settings
 * from GlobalVar and starts GeneralDataBojctCallWS, and the Update menu item starts it again. The
 * task runs the monthly fetch, then the last-five-day fetch. Each fetch fills parallel string
 * lists and sets its own error code. onPostExecute reads those codes to choose between error
 * dialogs and chart items, and builds the chart data from the lists. The lists and error fields
 * are written on the background thread and read afterwards on the UI thread.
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

public class ReceiptsAndPaymentsActivity extends MainBase {
	GlobalVar DashPref;	
	
	/**
	 * Error state of the last-five-day series: 1001 means not fetched yet, 0 means rows were read,
	 * 1 means a single zero placeholder row, 100 and 10 are server-reported errors, and 1002 means
	 * the request got no usable response.
	 */
	int Last5Day_ErrNo = 1001;
	String Last5Day_ErrMsg = "";
	
	/**
	 * Error state of the monthly series, using the same codes as Last5Day_ErrNo.
	 */
	int R_P_Month_ErrNo = 1001;
	String R_P_Month_ErrMsg = "";

	/**
	 * Becomes 1001 when either fetch throws, with Gen_ErrMsg holding the exception text;
	 * doInBackground resets it to 0 at the start of each run.
	 */
	int Gen_ErrNo = 0;
	String Gen_ErrMsg = "";
	
    AlertDialogManager alert;
    	
	 
	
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
     * 0 when the chosen language is Arabic, 1 for any other language.
     */
    int LangFlag = 0;	
    String Cp_Date = "";	
    String Cp_Until_Date = "";	
	
	
    ListView lv;
       
    ArrayList<ChartItem> list;

    MyMarkerView mv;
    	
	int ActiveNo= 0;
	int DbYear = 0;
	String ServerName = "";
	String TNS_Server_Name = "";
	String TNS_Host = "";
	int TNS_Port = 0;
	int User_No = 0;		
	/**
	 * Applies the stored language before inflating the layout, reads the connection settings, then
	 * starts the first data load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					             WindowManager.LayoutParams.FLAG_FULLSCREEN);
			DashPref=new GlobalVar(this);			
			
	        DefultLng =  Locale.getDefault().getLanguage();
	      
	        // Only Arabic and English are accepted as the device default; any other device
	        // language falls back to English before the stored preference is looked up.
	        if(DefultLng.equals("ar") || DefultLng.equals("en"))
	        {
	        	
	        }
	        else
	        {
	        	DefultLng = "en";
	        }
	        // Kept in a field so onConfigurationChanged can apply the same language again.
	        LngReturned = DashPref.GetCurrentLng(DefultLng);
			if(LngReturned.equals("ar"))
			{
				LangFlag = 0;
			}
			else
			{
				LangFlag = 1;
			}			       
			// Runs before setContentView and the getString calls below, so the layout and captions
			// resolve in the chosen language.
			setLocale(LngReturned);        
			getActionBar().setDisplayHomeAsUpEnabled(true);
			this.setContentView(R.layout.activity_listview_gen_chart);
			
			// A stored value that is not numeric makes parseInt throw NumberFormatException, which
			// jumps to the catch below and skips the rest of setup, including the data load.
			Branch_No = Integer.parseInt(DashPref.GetBranchNo("1"));
			ActiveNo = Integer.parseInt(DashPref.GetActiveNo("1"));
			DbYear = Integer.parseInt(DashPref.GetYearNo("1"));
			ServerName =DashPref.GetServerName("");
			TNS_Server_Name = DashPref.GetTNS_Server_Name("");
			TNS_Host = DashPref.GetTNS_Host("");
			TNS_Port = Integer.parseInt(DashPref.GetTNS_Port("1521"));
			User_No = Integer.parseInt(DashPref.GetUserNo("1"));
			alert = new AlertDialogManager();			
	
			lv = (ListView)findViewById(R.id.listGenView);			
			list = new ArrayList<ChartItem>();
			
			// The trailing spaces let these captions be used as label prefixes, e.g. MonthCaption
			// plus "3" gives the caption, a space, then 3.
			MonthCaption = getString(R.string.Cp_Month)+" ";
			Cp_Date = getString(R.string.Cp_Date)+" ";
			Cp_Until_Date = getString(R.string.Cp_Until_Date)+" ";
			titel = getString(R.string.Char_Title_Receipt_and_Payment_cash);
			// Title				 
			 
			setTitle(getString(R.string.Char_Title_Receipt_and_Payment_cash));

			
			
			mv = new MyMarkerView(this, R.layout.custom_marker_view);
			
			// The web calls run off the UI thread; the task shows a spinner until results arrive.
			GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
			GeneralDataBojctTask.execute();
 
		}
		catch (Exception e)
		{
			// Any exception during setup is swallowed here, so the activity stays open without
			// showing an error.
			e.getMessage();
		}
		
		
	}
	
	 /**
	  * Replaces the locale in the current resource configuration, so later string and layout
	  * lookups use the given language code.
	  */
	 public void setLocale(String lang) {
		  Resources res = getResources();        
		  DisplayMetrics dm = res.getDisplayMetrics();        
		  Configuration conf = res.getConfiguration();
		  conf.locale = new Locale(lang);

		  res.updateConfiguration(conf, dm);
		 
	 }    
	    
	 	/**
	 	 * When a configuration change is delivered here, the resources take the system locale from
	 	 * it, so the stored language is applied again after the super call.
	 	 */
	 	@Override 
	 	public void onConfigurationChanged(Configuration newConfig)
		{
	 		
			super.onConfigurationChanged(newConfig);
			setLocale(LngReturned);
		 	 
		}
	 	
	 	 
	 	
	 	
	 	/**
	 	 * Parallel lists of the monthly series: index i in each list belongs to the same row, and
	 	 * the chart builder indexes the value lists by the size of ListMonth, so all three must
	 	 * have the same length.
	 	 */
	 	ArrayList<String> ListValueReceiptsMonth;
	 	ArrayList<String> ListRtValuePaymentsMonth;
		ArrayList<String> ListMonth ;
		
	 	/**
	 	 * Parallel lists of the last-five-day series, with the same equal-length rule, keyed by
	 	 * ListDateLast5Day.
	 	 */
	 	ArrayList<String> ListReceiptValueInLast5Day;
	 	ArrayList<String> ListPaymentValueInLast5Day;
		ArrayList<String> ListDateLast5Day;		
		
		/**
		 * Shared by both fetch methods and replaced on each call.
		 */
		JSONArray contacts = null;
		/**
		 * Resets the error code to 1001 and rebuilds the three lists, then takes the error code
		 * and message from the response's "_Result" object. A missing key throws JSONException,
		 * which reaches the task's catch.
		 */
		public void GetDataofReceiptsAndPaymentLast5Day() throws JSONException,Exception
		{
		
			Last5Day_ErrNo = 1001;
			ListReceiptValueInLast5Day = new ArrayList<String>();
			ListPaymentValueInLast5Day = new ArrayList<String>();
			ListDateLast5Day = new ArrayList<String>();
	    	ListReceiptValueInLast5Day.clear();
	    	ListPaymentValueInLast5Day.clear();
	    	ListDateLast5Day.clear();
	    	
			// The pattern "##.00" with US symbols always uses a dot separator, two decimals and no
			// grouping, so Float.parseFloat can read the text back under an Arabic locale, e.g.
			// 1234.5 becomes "1234.50" and 0.5 becomes ".50".
			DecimalFormat f = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
			
			WsPublicVar wsPublicVar = new WsPublicVar(this);
			String MethodsUrl = wsPublicVar.GetReceiptAndPaymentCashForLastFiveDaysUrl();
			// Creating service handler class instance
	        ServiceHandler sh = new ServiceHandler();
	         
	        // Making a request to url and getting response
	        String jsonStr = sh.makeServiceCall(MethodsUrl, 1);
	        
	        // A null response and the "NoConnect" marker both mean the request failed; both
	        // branches below set 1002.
	        if (jsonStr != null && !jsonStr.equals("NoConnect")) {
		                JSONObject jsonObj = new JSONObject(jsonStr);
		                // Getting result object
		                JSONObject Obj = jsonObj.getJSONObject("_Result");
		    			// Getting error number and message
		    			Last5Day_ErrNo = Obj.getInt("_ErrNo");    			
		    			Last5Day_ErrMsg = Obj.getString("_ErrMsg");  
		                
		                // On success, each array element gives one date with its receipt value
		                // ("_Vlaue1") and payment value ("_Vlaue2").
		                if(Last5Day_ErrNo == 0)
		                {
		                	// Getting Array of Items
				    			 contacts = jsonObj.getJSONArray("_GeneralDataBojct");
				    			 for (int i = 0; i < contacts.length(); i++) {
				                  
				                     JSONObject c = contacts.getJSONObject(i);
				                     
				                     // For this series "_Month_No" holds a yyyyMMdd date, which is
				                     // turned into a yyyy-MM-dd label.
				                     ListDateLast5Day.add(GetDateFormatForSQLServer(c.getString("_Month_No")));
				                     ListReceiptValueInLast5Day.add(f.format(c.getDouble("_Vlaue1")));
				                     ListPaymentValueInLast5Day.add(f.format(c.getDouble("_Vlaue2")));				                     				                     
				                            
				                 }
		                }
		                else if(Last5Day_ErrNo == 1)
		                {
	                    	 ListDateLast5Day.add("0");
	                         ListReceiptValueInLast5Day.add("0");
	                         ListPaymentValueInLast5Day.add("0");
		                }		                
		            
	        } else if("NoConnect".equals(jsonStr))
	        {
	        	Last5Day_ErrNo = 1002;
                Log.e("ServiceHandler", "Couldn't get any data from the url");
	        }
			else
		        {
                	Last5Day_ErrNo = 1002;
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
		        }
			
			
		}
	 	
		
		
		 /**
		  * Parses yyyyMMdd text and rewrites it as yyyy-MM-dd. If parsing fails, myDate stays
		  * null, format throws, and the exception reaches the task as a general error.
		  */
		 public String GetDateFormatForSQLServer(String sDate)
			{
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
		 * Works like the last-five-day fetch, but keeps "_Month_No" as raw label text and records
		 * its result in R_P_Month_ErrNo and R_P_Month_ErrMsg.
		 */
		public void GetDataofReceiptsAndPaymentMonth() throws JSONException,Exception
		{
		
			R_P_Month_ErrNo = 1001;
			ListValueReceiptsMonth = new ArrayList<String>();
			ListRtValuePaymentsMonth = new ArrayList<String>();
			ListMonth = new ArrayList<String>();
	    	ListValueReceiptsMonth.clear();
	    	ListRtValuePaymentsMonth.clear();
	    	ListMonth.clear();
	    	
			DecimalFormat f = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
			
			WsPublicVar wsPublicVar = new WsPublicVar(this);
			String MethodsUrl = wsPublicVar.GetReceiptAndPaymentCashMonthlyUrl();
			Boolean DataReceiptsAndPayments = false;
			// Creating service handler class instance
	        ServiceHandler sh = new ServiceHandler();
	         
	        // Making a request to url and getting response
	        String jsonStr = sh.makeServiceCall(MethodsUrl, 1);
	        
	        if (jsonStr != null && !jsonStr.equals("NoConnect")) {
		                JSONObject jsonObj = new JSONObject(jsonStr);
		                // Getting result object
		                JSONObject Obj = jsonObj.getJSONObject("_Result");
		    			// Getting error number and message
		    			R_P_Month_ErrNo = Obj.getInt("_ErrNo");    			
		    			R_P_Month_ErrMsg = Obj.getString("_ErrMsg");  
		                
		                // Each element gives the month label with its receipt and payment values,
		                // formatted as in the other series.
		                if(R_P_Month_ErrNo == 0)
		                {
		                	// Getting Array of Items
				    			 contacts = jsonObj.getJSONArray("_GeneralDataBojct");
				    			 for (int i = 0; i < contacts.length(); i++) {
				                  
				                     JSONObject c = contacts.getJSONObject(i);
				                     
				                     ListMonth.add(c.getString("_Month_No"));
				                     ListValueReceiptsMonth.add(f.format(c.getDouble("_Vlaue1")));
				                     ListRtValuePaymentsMonth.add(f.format(c.getDouble("_Vlaue2")));				                     				                     
				                            
				                 }
		                }
		                else if(R_P_Month_ErrNo == 1)
		                {
		                	ListMonth.add("0");
		                	ListValueReceiptsMonth.add("0");
		                	ListRtValuePaymentsMonth.add("0");
		                }
		            
	        } else if("NoConnect".equals(jsonStr))
	        {
	        	R_P_Month_ErrNo = 1002;
                Log.e("ServiceHandler", "Couldn't get any data from the url");
	        }
			else
		        {
                	R_P_Month_ErrNo = 1002;
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
		        }			
			
		}
	 	// Show AlertDialog
		public void ShowMsg(String msg,boolean status)
		{
			// Uses the activity title text as the dialog title and passes status through to
			// AlertDialogManager unchanged.
			alert.showAlertDialog(ReceiptsAndPaymentsActivity.this, titel, msg,
					getString(R.string.msg_Btn_Ok), status); 
		}	 	
		
		/**
		 * Builds a grouped bar chart: x labels are the date caption plus each date, and each x
		 * index i holds one receipt bar and one payment bar. Float.parseFloat reads back the
		 * strings made by the fetch's DecimalFormat.
		 */
		private BarData generateDataOfReceiptAndPaymentCashLast5Day() {

			
			ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
			ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
			ArrayList<String> xVals = new ArrayList<String>();

			for (int i = 0; i < ListDateLast5Day.size(); i++) {
				xVals.add(Cp_Date+ListDateLast5Day.get(i));
			}
			for (int i = 0; i < ListDateLast5Day.size(); i++) {
				float val = Float.parseFloat(ListReceiptValueInLast5Day
						.get(i).toString());
						yVals1.add(new BarEntry(val, i));
			}	
			
			for (int i = 0; i < ListDateLast5Day.size(); i++) {
				float val = Float.parseFloat(ListPaymentValueInLast5Day
						.get(i).toString());
						yVals2.add(new BarEntry(val, i));
			}			

			BarDataSet set1;
			BarDataSet set2;


			set1 = new BarDataSet(yVals1, getString(R.string.Cp_M_Receipts));
			// Sets 35 percent of each bar slot as space, with palette entries 1 and 2; the monthly
			// chart uses entries 6 and 7, so the two charts have different colours.
			set1.setBarSpacePercent(35f);
			set1.setColor(ColorTemplate.MONTH_COLORS[1]);
			
			set2 = new BarDataSet(yVals2, getString(R.string.Cp_Payments));
			set2.setColor(ColorTemplate.MONTH_COLORS[2]);
			set2.setBarSpacePercent(35f);			

			ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
			dataSets.add(set1);
			dataSets.add(set2);

			BarData cd = new BarData(xVals, dataSets);
			// Hides the numeric value labels above the bars.
			cd.setDrawValues(false);
			return cd;
		}	
		
		
		/**
		 * Same construction as the last-five-day chart, using the month caption as the label
		 * prefix and the monthly lists.
		 */
		private BarData generateDataOfReceiptAndPaymentCashMonthly() {

			
			ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
			ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
			ArrayList<String> xVals = new ArrayList<String>();

			for (int i = 0; i < ListMonth.size(); i++) {
				xVals.add(MonthCaption+ListMonth.get(i));
			}
			for (int i = 0; i < ListMonth.size(); i++) {
				float val = Float.parseFloat(ListValueReceiptsMonth
						.get(i).toString());
						yVals1.add(new BarEntry(val, i));
			}	
			
			for (int i = 0; i < ListMonth.size(); i++) {
				float val = Float.parseFloat(ListRtValuePaymentsMonth
						.get(i).toString());
						yVals2.add(new BarEntry(val, i));
			}			

			BarDataSet set1;
			BarDataSet set2;


			set1 = new BarDataSet(yVals1, getString(R.string.Cp_M_Receipts));
			set1.setBarSpacePercent(35f);
			set1.setColor(ColorTemplate.MONTH_COLORS[6]);
			
			set2 = new BarDataSet(yVals2, getString(R.string.Cp_Payments));
			set2.setColor(ColorTemplate.MONTH_COLORS[7]);
			set2.setBarSpacePercent(35f);			

			ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
			dataSets.add(set1);
			dataSets.add(set2);

			BarData cd = new BarData(xVals, dataSets);
			cd.setDrawValues(false);
			return cd;
		}	
		
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.menu_update, menu);
			// Returning true makes the inflated update menu visible.
			return true;
		}
		
		@Override
		public boolean onPrepareOptionsMenu(Menu menu)
		{
			return super.onPrepareOptionsMenu(menu);
		}
		 
		/**
		 * Update starts a new fetch of both series, and the home arrow closes the activity. Every
		 * item is reported as handled.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			if(item.getItemId() == R.id.m_Update)
			{
				GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
				GeneralDataBojctTask.execute();				
			}
			else if(item.getItemId() == android.R.id.home)
			{		
				finish();							
			}
			return true;
		}
		
		 /**
		  * Lets each ChartItem build its own row view. The resource id 0 passed to the superclass
		  * is never inflated, because getView is overridden.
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
		            // ListView recycles rows by type, so every getItemType value must fall within
		            // 0 to 2.
		            return 3; // we have 3 different item-types
		        }
		    }		 
		 
		
	 	/**
	 	 * Runs both fetches in the background, then builds the chart list on the UI thread from
	 	 * the fields they set.
	 	 */
	 	private class GeneralDataBojctCallWS extends AsyncTask<String, Void, Void> {
		 	    private ProgressDialog progressDialog;
		 	    protected Void doInBackground(String... urls) {
		 	       // If the monthly fetch throws, the last-five-day fetch is skipped. Resetting
		 	       // its code to 1001 here keeps an earlier run's 0 from drawing stale data. The
		 	       // monthly code needs no reset because its fetch always runs first and resets
		 	       // it.
		 	       Gen_ErrNo = 0; Last5Day_ErrNo = 1001;
		 	       try {
		 	    	  
		 	    	  GetDataofReceiptsAndPaymentMonth();
		 	    	  GetDataofReceiptsAndPaymentLast5Day();
		 	    	   
		 	        } catch (JSONException e) {
		 	    	    e.printStackTrace();
		 	    	    Gen_ErrNo = 1001;
		 	    	    Gen_ErrMsg = e.getMessage();		 	    	    
		 	        } catch (Exception e) {
		 	    	    e.printStackTrace();
		 	    	    Gen_ErrNo = 1001;
		 	    	    // Some exceptions have no message, so toString is used to keep Gen_ErrMsg
		 	    	    // non-null for the contains checks in onPostExecute.
		 	    	    Gen_ErrMsg = e.getMessage() != null ? e.getMessage() : e.toString();		 	    	    
		 	        }
		 
		 	       return null;
		 	    }
		 
		 	   protected void onPostExecute(Void result) {
		       // The dialog is dismissed first, so it closes even when building the charts throws.
		       progressDialog.dismiss();
			   try 
			    {

				    list = new ArrayList<ChartItem>();
				      
				     // A connection failure in either series shows one connection message and
				     // skips both charts.
				     if(R_P_Month_ErrNo == 1002 || Last5Day_ErrNo == 1002)
				     {
				    	 ShowMsg(getString(R.string.msg_Error_Connection), false);
				     }
				     else
				     {
				     
				    	 // Each series is handled on its own: 0 or 1 adds a chart, and 100 or 10
				    	 // shows a message with the code. Any other code, such as 1001 after a
				    	 // skipped fetch, adds nothing. The last-five-day chart is added first, so
				    	 // it appears above the monthly one.
				    	 if(Last5Day_ErrNo == 0 || Last5Day_ErrNo == 1)
					     {

							BarChartTitle = getString(R.string.Char_Title_Receipt_and_Payment_cash)+" "+getString(R.string.Char_Title_ForLst5DayS);	 					 
				    		 list.add(new BarChartItem(generateDataOfReceiptAndPaymentCashLast5Day(), ReceiptsAndPaymentsActivity.this, BarChartTitle, 1));					        					        
					     }
				    	 else if(Last5Day_ErrNo == 100)
					     {
					    	 ShowMsg(getString(R.string.msg_Db_not_Found) +"\n"+ Last5Day_ErrNo, false);
					     }
				    	 else if(Last5Day_ErrNo == 10)
					     {
					    	 ShowMsg(Last5Day_ErrMsg + "\n" + Last5Day_ErrNo,false);
					     }
				    	 if(R_P_Month_ErrNo == 0 || R_P_Month_ErrNo == 1)
					     {
				        	
							BarChartTitle = getString(R.string.Char_Title_Receipt_and_Payment_cash)+" "+getString(R.string.Char_Title_Monthly);	 					 
				    		list.add(new BarChartItem(generateDataOfReceiptAndPaymentCashMonthly(), ReceiptsAndPaymentsActivity.this, BarChartTitle, 1));
				    	 }	 					     
					     else if(R_P_Month_ErrNo == 100)
					     {
					    	 ShowMsg(getString(R.string.msg_Db_not_Found) +"\n"+ R_P_Month_ErrNo, false);
					     }
					     else if(R_P_Month_ErrNo == 10)
					     {
					    	 ShowMsg(R_P_Month_ErrMsg + "\n" + R_P_Month_ErrNo,false);
					     }				    				     
					     
					      
					     // The adapter is replaced only when at least one chart was built, so a
					     // refresh that fails on both series leaves the previous charts showing.
					     if(list.size() > 0)
					     {
					    	 ChartDataAdapter cda = new ChartDataAdapter(ReceiptsAndPaymentsActivity.this, list);
							 lv.setAdapter(cda);
					     }

					     // Exception texts that contain these socket failure phrases are shown as
					     // the connection message; any other text is shown with its code.
					     if(Gen_ErrNo == 1001)
					    	 if(Gen_ErrMsg.contains("failed to connect") || Gen_ErrMsg.contains("sendto failed"))
					    		 ShowMsg(getString(R.string.msg_Error_Connection), false);
					    	 else
					    		 ShowMsg(Gen_ErrMsg + "\n" + Gen_ErrNo, false);
				     }
			    }
			    catch (Exception er) 
			    {
			    	// Any failure while building the charts is reported in a dialog instead of
			    	// being thrown.
			    	ShowMsg(er.getMessage(), false);
			    }
		 	    }
		 
		 	    protected void onPreExecute() {
		         // Created here so onPostExecute can dismiss it. It cannot be cancelled, so the
		         // user waits until both fetches finish.
		         progressDialog = new ProgressDialog(ReceiptsAndPaymentsActivity.this);
		         progressDialog.setCancelable(false);
		         progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		         progressDialog.setMessage(getString(R.string.msg_please_wait));
		         progressDialog.show();
		 	    }
		 
		 	    protected void onProgressUpdate(Void... values) {
		 	    }
		 	}
		
	 	
	 	 
}
