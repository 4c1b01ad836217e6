/*
 * Shows a bar chart of net profit grouped by a column the user picks from a spinner. Picking a
 * non-blank entry, or tapping Update, stores the column expression in P_Grp_Code and starts a
 * GeneralDataBojctCallWS task. Its background step calls a web service and parses the JSON reply
 * into two parallel string lists of group codes and formatted amounts. Its UI-thread step then
 * reads Gen_ErrNo, which both threads share, and either shows an error dialog or builds a one-set
 * bar chart from those lists. The display language is chosen once in onCreate and applied again on
 * every configuration change.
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

public class SummaryProfitWithSpecificColumn_Activity extends MainBase implements AdapterView.OnItemSelectedListener
{
	
	BarChart mChart;
	Spinner sp_Specific_Column;
	AlertDialogManager alert ;
	ListView lv;
	Typeface tf;
	GlobalVar DashPref;
	/**
	 * Status code shared by the background fetch and onPostExecute: 0 and 1 draw the chart, 1002
	 * means no reply, 1001 means an exception, and 10 and 100 show their own messages.
	 */
	int Gen_ErrNo=0;
	String Gen_ErrMsg="";
	

	String titel="";
	String LineChartTitle="";
	String BarChartTitle="";
	String PieChartTitle="";
	String MonthCaption="";
	String lng="" ;
	String LngReturned="";
	String DefultLng ="";
	/**
	 * Set to 0 when the stored language is "ar" and to 1 for anything else.
	 */
	int  LangFlag=0;
	String Cp_Date ="";
	String Cp_Until_Date ="";
	int ActiveNo=0;
	int DbYear=0;
	MyMarkerView mv;
	
	
	String ServerName="";
	String TNS_Server_Name="";
	String TNS_Host="";
	int TNS_Port=0;
	int User_No=0;	
	
	JSONArray contacts = null;	
	
	String A_codeValue="";
	String A_NameValue="";
	/**
	 * Spinner captions and their column expressions are parallel lists, so the caption at index i
	 * maps to the value at index i; index 0 is blank in both.
	 */
	ArrayList<String> ListSpecificColumn_Cp;
	ArrayList<String> ListSpecificColumn_Value;
	/**
	 * Starts as the branch column, but the spinner's first report of position 0 overwrites it with
	 * blank. The value is passed to the URL builder and picks the bar color.
	 */
	String P_Grp_Code="M.Brn_No";
	
	/**
	 * Filled in step by GetDataofSummaryProfitBySpecificColumn: the code at index i labels the
	 * amount at index i.
	 */
	ArrayList<String> ListSpecific_Column_Value;  	
	ArrayList<String> ListNet_Pl_Amt_Value;
	ArrayList<ChartItem> list ;	
	/**
	 * Read from the launching intent; 5 and 6 add a currency caption to the title, and the value
	 * is also passed to the URL builder.
	 */
	int Op_Id =0;

	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		  
		  DashPref = new GlobalVar(this);
	      // The device language is captured before the default locale is forced to US. The forced
	      // default makes DecimalFormat write "." as the decimal separator, which Float.parseFloat
	      // in the chart builder needs.
	      DefultLng = Locale.getDefault().getLanguage();
		  Locale.setDefault(Locale.US);	
	      // Any device language other than Arabic or English falls back to English.
	      if(!DefultLng.equals("ar") && !DefultLng.equals("en"))
	      {
	    	  DefultLng ="en";
	      }
	      
	      LngReturned = DashPref.GetCurrentLng(DefultLng);
	      if(LngReturned.equals("ar"))
	      {
	    	  LangFlag=0;
	      }
	      else
	      {
	    	  LangFlag =1;
	      }
	      
	      // Applied before setContentView so the layout and getString calls resolve in the chosen
	      // language.
	      setLocale(LngReturned);
	      Bundle bundle = getIntent().getExtras();
	      if (bundle !=null)
	      {
	    	  // Integer.parseInt throws NumberFormatException if the extras exist but "Op_Id" is
	    	  // missing or not numeric.
	    	  Op_Id = Integer.parseInt(bundle.getString("Op_Id"));   	  
	      }
	      mv = new MyMarkerView (this,R.layout.custom_marker_view);
	      
		 ActionBar actionBar = getActionBar();
	   	 actionBar.setDisplayHomeAsUpEnabled(true);
		 
		  setContentView(R.layout.activity_net_salse_by_specific_column_chart);
	      
	      titel=getString(R.string.Menu_Summary_Profit_by_Specific_Column);
	      if (Op_Id==5)
	      {
	    	  titel=getString(R.string.Menu_Summary_Profit_by_Specific_Column) + " " + getString(R.string.Cp_Stock_Curr);
	      }
	      else
	      {
	    	  if (Op_Id==6)
	      		 {
	    		  	titel=getString(R.string.Menu_Summary_Profit_by_Specific_Column) + " " +getString(R.string.Cp_Local_Curr);  
	      		 }  
	      }
	      setTitle(titel);
	      // The typeface must load before InitChart runs, because the axes use tf.
	      tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");      
	      mChart = (BarChart) findViewById(R.id.sp_chart);
	      mChart.setMarkerView(mv); 
	      
	      
	      	      
	      sp_Specific_Column = (Spinner) findViewById(R.id.sp_Specific_Column);
	      // When the spinner first lays out, it reports position 0. That value is blank, so no
	      // request is sent until the user picks a real column.
	      sp_Specific_Column.setOnItemSelectedListener(this);		   
	      

	      
		  InitChart();		  
	      alert = new AlertDialogManager() ;     
	      list = new ArrayList<ChartItem>();
	      
	      MonthCaption=getString(R.string.Cp_Month)+" ";
	      
	      AddItemSpinnersSpecificColumn();
	      	      	     
	}	
	
	
	/**
	 * Hides the grid, bar shadow and right-axis labels. With setStartAtZero(false), the left axis
	 * range follows the data, so negative profit totals stay visible.
	 */
	private void InitChart()
	{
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
	      leftAxis.setSpaceTop(20f);
	      leftAxis.setStartAtZero(false);

	      YAxis rightAxis = mChart.getAxisRight();
	      rightAxis.setTypeface(tf);
	      rightAxis.setLabelCount(5);
	      rightAxis.setSpaceTop(20f);
	      rightAxis.setStartAtZero(false);
	      rightAxis.setDrawLabels(false);
		
	}
	
	
	/**
	 * Replaces the locale in the shared resources configuration, so later string and layout
	 * lookups use that language.
	 */
	public void setLocale(String lang) 
	{
	    
	      Resources res = getResources();
 	      DisplayMetrics dm = res.getDisplayMetrics();
	      android.content.res.Configuration conf = res.getConfiguration();
          conf.locale = new Locale(lang);
          res.updateConfiguration(conf, dm);	      
	      
	}
	
	/**
	 * Builds seven entries, a blank at 0 and then six captions, each paired with the column
	 * expression at the same index. For example, position 2 yields "M.Brn_No".
	 */
	public void AddItemSpinnersSpecificColumn()
	{		
		ListSpecificColumn_Cp = new ArrayList<String>();
		ListSpecificColumn_Value = new ArrayList<String>();
		ListSpecificColumn_Cp.clear();
		ListSpecificColumn_Cp.add("");
		ListSpecificColumn_Value.clear();
		ListSpecificColumn_Value.add("");
		ListSpecificColumn_Cp.add(getString(R.string.Cp_ListSpecificColumn_1));
		ListSpecificColumn_Cp.add(getString(R.string.Cp_ListSpecificColumn_2));
		ListSpecificColumn_Cp.add(getString(R.string.Cp_ListSpecificColumn_3));
		ListSpecificColumn_Cp.add(getString(R.string.Cp_ListSpecificColumn_4));
		ListSpecificColumn_Cp.add(getString(R.string.Cp_ListSpecificColumn_5));
		ListSpecificColumn_Cp.add(getString(R.string.Cp_ListSpecificColumn_6));
		ListSpecificColumn_Value.add("M.Actv_No");
		ListSpecificColumn_Value.add("M.Brn_No");
		ListSpecificColumn_Value.add("M.Pj_No");
		ListSpecificColumn_Value.add("M.Cc_Code");
		ListSpecificColumn_Value.add("M.W_Code");
		ListSpecificColumn_Value.add("M.Rep_Code");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				ListSpecificColumn_Cp);
	    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    sp_Specific_Column.setAdapter(dataAdapter);
	}
	

	
	
	/**
	 * Selects the entry whose text equals sVal; ArrayAdapter.getPosition returns -1 when the text
	 * is not in the list.
	 */
	public void GetSpinnerValus(Spinner spinner,String sVal)
	{
		ArrayAdapter myAdap = (ArrayAdapter) spinner.getAdapter();
	    int spinnerPosition = myAdap.getPosition(sVal);
	    spinner.setSelection(spinnerPosition);
	}
	
	
	
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) 
	{
	      super.onConfigurationChanged(newConfig);      
	      // A configuration change can reset the resources locale, so the chosen language is
	      // applied again here.
	      setLocale(LngReturned);
	}
	
	/**
	 * Parses a compact year-month-day string and returns it with dashes between year, month and
	 * day.
	 */
	public String GetDateFormatForSQLServer(String sDate)
	{
		Date myDate = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",Locale.US); 
		try {
			myDate = dateFormat.parse(sDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}   		
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		String finalDate = timeFormat.format(myDate);
		return finalDate;
	}
	

	
	/**
	 * Runs on the background thread. Callers go by Gen_ErrNo and the two lists, not by the return
	 * value, which stays false. Gen_ErrNo starts at 1001, so an exception thrown before the reply
	 * is read keeps that code.
	 */
	public boolean GetDataofSummaryProfitBySpecificColumn()throws JSONException,Exception
	{
		Gen_ErrNo=1001;
		ListSpecific_Column_Value = new ArrayList<String>();
		ListNet_Pl_Amt_Value = new ArrayList<String>();
		ListSpecific_Column_Value.clear();
		ListNet_Pl_Amt_Value.clear();
		// The pattern always writes two decimals and no grouping, e.g. 1234.5 becomes "1234.50"
		// and 0.5 becomes ".50". Float.parseFloat still reads ".50".
		DecimalFormat f=new DecimalFormat("##.00");	
		
		WsPublicVar wsPublicVar = new WsPublicVar(this);
        
		String MethodsUrl = wsPublicVar.GetSummaryProfitUrl(Op_Id,P_Grp_Code);
						
		Boolean result=false;
		ServiceHandler sh = new ServiceHandler();
		String jsonStr = sh.makeServiceCall(MethodsUrl, 1);
		// ServiceHandler signals a failed connection with the string "NoConnect" and may also
		// return null.
		if (jsonStr!=null && !jsonStr.equals("NoConnect")) 
		{
	            JSONObject jsonObj = new JSONObject(jsonStr);
	            // The reply holds a "_Result" object with "_ErrNo" and "_ErrMsg". On 0 it also
	            // holds a "_SummaryProfitOBojct" array whose items carry "_Grp_Code" and
	            // "_Net_Pl_Amt".
	            JSONObject Obj=jsonObj.getJSONObject("_Result");
				Gen_ErrNo=Obj.getInt("_ErrNo");
				Gen_ErrMsg=Obj.getString("_ErrMsg");
				Log.d("GetDataofSummaryProfitBySpecificColumn", jsonStr);
				if (Gen_ErrNo==0)
				{		
	
					 	contacts = jsonObj.getJSONArray("_SummaryProfitOBojct");					
						for (int i = 0; i < contacts.length(); i++) {	
								JSONObject  c = contacts.getJSONObject(i);
								ListSpecific_Column_Value.add(c.getString("_Grp_Code"));
								ListNet_Pl_Amt_Value.add(f.format(c.getDouble("_Net_Pl_Amt")));
						}
				}
				else {if (Gen_ErrNo==1)
				     {
					     // Code 1 still draws a chart, so a single "0" row with amount "0" is
					     // stored in place of data.
					     ListSpecific_Column_Value.add("0");
					     ListNet_Pl_Amt_Value.add("0");
				     }
			         }
			
		}
		else
		{
			// Both the "NoConnect" reply and a null reply map to 1002; only the null case is
			// logged.
			if("NoConnect".equals(jsonStr))
			{
			  Gen_ErrNo=1002;
			}
			else
			{  
				Gen_ErrNo=1002;
	            Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
		}

		return result;
	}

	
	public void ShowMsg(String msg,boolean status)
	{
	    alert.showAlertDialog(this,titel,msg,getString(R.string.msg_Btn_Ok),status);	
	}
	
	 
	/**
	 * Turns the two parallel lists into one bar set, with x labels from the group codes and
	 * heights from the amounts. When there is exactly one row, a blank label with amount "0" is
	 * appended. For example, code 1 yields labels ["0",""] and heights [0,0].
	 */
	private void generateDataOfSummaryProfitBySpecificColumn() {

	        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
	        ArrayList<String> xVals = new ArrayList<String>();
	        
	        int i=0;
	        if( ListSpecific_Column_Value.size()==1)
	        {
	        	ListSpecific_Column_Value.add("");
		        ListNet_Pl_Amt_Value.add("0");
	        }	     
	        
            for (i=0;i<ListSpecific_Column_Value.size();i++)
            {
            	xVals.add(ListSpecific_Column_Value.get(i));
            }

            for(i = 0; i < ListSpecific_Column_Value.size(); i++) 
            {
                // Relies on the "." decimal separator set up by the forced US default locale.
                float val=Float.parseFloat(ListNet_Pl_Amt_Value.get(i).toString());
            	// The x index i ties this bar to the label at xVals index i.
            	yVals1.add(new BarEntry(val, i));
            }
            
            


	        String Balance_Cap=getString(R.string.Cp_Profit_margin);

	        BarDataSet set1 = new BarDataSet(yVals1, Balance_Cap);
	        set1.setBarSpacePercent(35f);
	        // The color is picked by column. Activity and warehouse share MONTH_COLORS[7], and an
	        // unmatched column keeps the library's default color.
	        if (P_Grp_Code.equals("M.Actv_No"))
	    	{
	        	set1.setColor(ColorTemplate.MONTH_COLORS[7]);
	    	}
	        if (P_Grp_Code.equals("M.Brn_No"))
	    	{
	        	set1.setColor(ColorTemplate.MONTH_COLORS[9]);
	    	}
	        if (P_Grp_Code.equals("M.Pj_No"))
	    	{
	        	set1.setColor(ColorTemplate.MONTH_COLORS[11]);
	    	}
	        if (P_Grp_Code.equals("M.Cc_Code"))
	    	{
	        	set1.setColor(ColorTemplate.MONTH_COLORS[8]);
	    	}
	        if (P_Grp_Code.equals("M.W_Code"))
	    	{
	        	set1.setColor(ColorTemplate.MONTH_COLORS[7]);
	    	}
	        if (P_Grp_Code.equals("M.Rep_Code"))
	    	{
	        	set1.setColor(ColorTemplate.MONTH_COLORS[10]);
	    	}
	        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
	        dataSets.add(set1);  	
	        
	        BarData cd = new BarData(xVals, dataSets);
	        // Value labels are turned off for the data and for each set, so only bar heights and
	        // the marker view show amounts.
	        cd.setDrawValues(false);
	        mChart.setData(cd);
	        for (BarDataSet set : mChart.getData().getDataSets())
	        set.setDrawValues(false);
		    // Animates the bars growing upward over 700 ms; invalidate makes the chart redraw with
		    // the new data.
		    mChart.animateY(700);
		    mChart.invalidate(); 
	 }
	
	
	
   @Override
   public boolean onCreateOptionsMenu(Menu menu) 
   {
        
       // The menu_update item (m_Update) reloads data for the selected column.
       getMenuInflater().inflate(R.menu.menu_update, menu);
       return true;
   }
   
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {        
        return super.onPrepareOptionsMenu(menu);
	}
	
	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) 
	 {	
		 
	     if (item.getItemId() == R.id.m_Update) 
		 {
	    	 // A blank column means the blank spinner entry is selected, so the user is prompted
	    	 // to pick a column and the spinner gets focus.
	    	 if(P_Grp_Code.toString().trim().length()==0)
	  		 {
	   		   ShowMsg(getString(R.string.textView_Specific_Column),false);
	   		   sp_Specific_Column.requestFocusFromTouch();  		
	  		 }
	  		 else
	  		 {
	   		   // An AsyncTask can run only once, so each reload makes a new instance.
	   		   GeneralDataBojctCallWS  GeneralDataBojctTask= new GeneralDataBojctCallWS();
	   		   GeneralDataBojctTask.execute();
	  		 }	
	     } 
	     
		 else if (item.getItemId() == android.R.id.home) 
		 {
			finish();
		 }	 
	    
	    return true;
	 }	
	 

	 

		/**
		 * Fetches on a worker thread and draws on the UI thread. The two threads communicate only
		 * through the activity fields Gen_ErrNo, Gen_ErrMsg and the result lists.
		 */
		private class GeneralDataBojctCallWS extends AsyncTask<String, Void, Void>
		 {
			
			 ProgressDialog progressDialog;
		         @Override
		         protected Void doInBackground(String... arg0)
		         {
		        	try {
		        		
		        		// Any exception becomes code 1001 with its message kept, so onPostExecute
		        		// can report it.
		        		GetDataofSummaryProfitBySpecificColumn();
		        		
					} 
		        	catch (JSONException e) {
		        		Gen_ErrNo=1001;
		        		Gen_ErrMsg=e.getMessage();						
						e.printStackTrace();
					
					}
		        	 catch (Exception e) {
		        		 e.printStackTrace();	
		        		 Gen_ErrNo=1001;
			             Gen_ErrMsg=e.getMessage() != null ? e.getMessage() : e.toString();
		        	 }
		        	 
		             return null;
		         }

		         @Override
		         protected void onPostExecute(Void result) 
		         {
		        	 
		        	 // The dialog made in onPreExecute is dismissed first, so error dialogs and
		        	 // the chart are not hidden behind it.
		        	 progressDialog.dismiss();
		        	 if (Gen_ErrNo==1002)
		        	 {
		        		 ShowMsg(getString(R.string.msg_Error_Connection),false);
		        	 }
		        	 else
		        	  {
		        		// Code 1 reaches the chart with its placeholder zero row; codes not
		        		// handled below show no message.
		        		if (Gen_ErrNo==0 || Gen_ErrNo==1)
		         		{
		        			BarChartTitle=getString(R.string.Cp_Account) + " : " + A_codeValue+"  "+A_NameValue;
		         			generateDataOfSummaryProfitBySpecificColumn();
		         		}
		        		else { if (Gen_ErrNo==100)	 
		        		      {
		        			 	ShowMsg(getString(R.string.msg_Db_not_Found)+"\n" +Gen_ErrNo,false);
		        		      }
		        		else { if (Gen_ErrNo==10)	 
		        	            {
		        			       ShowMsg(Gen_ErrMsg+"\n" +Gen_ErrNo,false);
		        		        }
		        		else { if (Gen_ErrNo==1001)	 
    	 				          {	
    			              // Socket errors are recognized by their message text and shown as
    			              // the general connection error, not the raw text.
    			              if (Gen_ErrMsg.contains("failed to connect") ||Gen_ErrMsg.contains("sendto failed"))
    			                {
    			            	   ShowMsg(getString(R.string.msg_Error_Connection),false);
    			                }
    					        else
    					        {
    					    	   ShowMsg(Gen_ErrMsg+"\n" +Gen_ErrNo,false);
    					        }
    				          }
		        			   }
		        		      }
		        	        } 
		        	    }
		         }

		         @Override
		         protected void onPreExecute()
		         {
		        	 // The dialog cannot be cancelled, so the screen stays blocked until the fetch
		        	 // finishes.
		        	 progressDialog = new ProgressDialog(SummaryProfitWithSpecificColumn_Activity.this);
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
	 
	 
		 
		 
	 /**
	  * Hands view creation and view type to each ChartItem. Every getItemType value must lie in 0
	  * to 2 to match the count of 3 that getViewTypeCount returns.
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
	            return 3; // we have 3 different item-types
	        }
	    }
	 	 

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
   	  // The position indexes the value list, which lines up with the caption list because both
   	  // were built in the same order.
   	  P_Grp_Code=ListSpecificColumn_Value.get(position).toString();
  	  if(P_Grp_Code.toString().trim().length()==0)
	  {
		  
	  }
	else
	 {
	   GeneralDataBojctCallWS  GeneralDataBojctTask= new GeneralDataBojctCallWS();
	   GeneralDataBojctTask.execute();		 
	 }		
	
	}	
	 
	 
	 
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	} 
	 
	
	 
}
