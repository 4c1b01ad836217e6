/*
 * Builds a dashboard screen that fetches two monthly financial summaries from a web service and
 * shows them as a pie chart and two bar charts in a list, with a side navigation drawer that opens
 * the other report screens. onCreate applies the stored language, reads connection settings,
 * builds the drawer and starts a background task. That task runs the two fetch methods in order,
 * and each one fills parallel string lists and an error code field. Back on the UI thread, the
 * task reads those codes, picks which chart builders to call, and hands the resulting chart items
 * to a list adapter. The refresh menu item repeats the same task.
 */
package com.jaldeto.onyxpointers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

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
import com.jaldeto.gen.YsNavDrawerItem;
import com.jaldeto.gen.YsNavDrawerListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainChartActivity extends MainBase 
{
	//Connection Parameter//
	GlobalVar DashPref;
	//-------------------------------------------------------------------
	ArrayList<String> ListMonth_SalesAndRtSales;
	ArrayList<String> SaleValue,RtSaleValue;
	ArrayList<String> ListMonth_PurchasesAndRtPurchases;
	ArrayList<String> ListPurchasesValue,ListRtPurchasesValue;
	ArrayList<String> ListMonth_ReceiptsAndExpenses;
	/**
	 * Error codes per request, set by the fetch methods and read in onPostExecute. 0 means rows
	 * arrived, 1 means the service reported no rows and one zero row was added, and 1002 means no
	 * usable response, while 100 and 10 only produce a message. 1001 is the starting value and
	 * matches no branch in onPostExecute, so a request that threw before setting its code draws
	 * nothing.
	 */
	int SalesAndRtSales_ErrNo=1001,ReceiptsAndExpenses_ErrNo=1001,PurchasesAndRtPurchases_ErrNo=1001;
	String SalesAndRtSales_ErrMsg="",ReceiptsAndExpenses_ErrMsg="",PurchasesAndRtPurchases_ErrMsg="";
	int ProfitAndLoss_ErrNo=1001;
	String ProfitAndLoss_ErrMsg="";
	AlertDialogManager alert;
	/**
	 * Set to 1001 by the background task when either fetch throws, with the message taken from the
	 * exception. onPostExecute maps messages containing "failed to connect" or "sendto failed" to
	 * the connection message.
	 */
	int Gen_ErrNo=0;
	String Gen_ErrMsg="";
	/**
	 * Title for ShowMsg and the exit prompt, read from the app name string after setLocale has
	 * run.
	 */
	String titel="";
	int Branch_No=0;
	// Charts
	ListView lv;
	/**
	 * Chart items shown in lv; onPostExecute replaces it with a new list on every load.
	 */
	ArrayList<ChartItem> list;
	/**
	 * MonthCaption is the Cp_Month string plus a space, placed before each month number on the
	 * monthly bar chart axis.
	 */
	String LineChartTitle="",BarChartTitle="",PieChartTitle="",MonthCaption="";
	/**
	 * Operation codes parallel to navDrawerItems: entry i is the code displayView switches on when
	 * drawer row i is tapped, so both lists must be appended together.
	 */
	List<String> listOp;
	private ArrayList<YsNavDrawerItem> navDrawerItems;
	private YsNavDrawerListAdapter adapter;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle,mTitle;
	String lng="",LngReturned="",DefultLng="";
	/**
	 * 0 when the chosen language is Arabic, 1 otherwise; passed to the drawer adapter.
	 */
	int LangFlag=0 ;
	Intent intent;
	/**
	 * ListProfitAndLossValue, ListMonthlyReceiptsValue, ListMonthlyExpensesValue and
	 * ListMonth_ProfitAndLoss are index-aligned: entry i of each comes from element i of the same
	 * JSON array.
	 */
	ArrayList<String> ListProfitAndLossValue;
	/**
	 * ListReceiptsValue, ListExpensesValue, ListDiffValue and ListMonth_ReceiptsAndExpenses are
	 * aligned the same way and filled by GetDataofReceiptsAndExpenses; only their first entry is
	 * charted.
	 */
	ArrayList<String> ListReceiptsValue,ListMonthlyReceiptsValue;
	ArrayList<String> ListSaleValue,ListRtSaleValue;
	ArrayList<String> ListMonth_ProfitAndLoss;
	ArrayList<String> ListExpensesValue,ListMonthlyExpensesValue;
	ArrayList<String> ListDiffValue;
	/**
	 * Profit and loss words used as pie slice labels according to the sign of each value.
	 */
	String Cp_Profit ="",Cp_Loss="";
	int ActiveNo = 0;
	int DbYear=0;
	String ServerName="",TNS_Server_Name="",TNS_Host="";
	int TNS_Port=0;
	int User_No=0;
	// contacts JSONArray
    JSONArray contacts = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		try 
		{
		    super.onCreate(savedInstanceState);
		    getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			DashPref =new GlobalVar(MainChartActivity.this);
			//Connection Parameter//
			DefultLng=Locale.getDefault().getLanguage();
			// The device language is read on the line above before the JVM default locale is
			// forced to US; reversing the two would always yield en.
			Locale.setDefault(Locale.US);
			// Any device language other than Arabic or English falls back to English before it is
			// handed to GetCurrentLng.
			if((!DefultLng.equals("ar"))&&(!DefultLng.equals("en")))
			{
			 DefultLng="en";
			}
			
			LngReturned=DashPref.GetCurrentLng(DefultLng);
			if(LngReturned.equals("ar"))
			{
				LangFlag=0 ;
			}
			else
			{
				LangFlag=1 ;
			}
			// Must run before the getString calls and setContentView below so that titles,
			// captions and the layout resolve in the chosen language.
			setLocale(LngReturned);
			String app_name=getString(R.string.MainFace_name);
			// Calls the inherited setTitle rather than this class's override, so mTitle is not
			// updated here. The next assignment then starts both mTitle and mDrawerTitle from this
			// title, and the drawer listener switches between them.
			super.setTitle(app_name);
			titel=getString(R.string.MainFace_name);
		    
			//Get title for naving Bar
			mTitle = mDrawerTitle = getTitle();
			
		    setContentView(R.layout.activity_listview_chart);
		    //Connection Parameter//
			Branch_No=Integer.parseInt(DashPref.GetBranchNo("1"));
			ActiveNo=Integer.parseInt(DashPref.GetActiveNo("1"));
			DbYear=Integer.parseInt(DashPref.GetYearNo("1"));
			ServerName=DashPref.GetServerName("");
			TNS_Server_Name=DashPref.GetTNS_Server_Name("");
			TNS_Host=DashPref.GetTNS_Host("");
			TNS_Port=Integer.parseInt(DashPref.GetTNS_Port("1521"));
			User_No=Integer.parseInt(DashPref.GetUserNo("1"));
			
			//-------------------------------------------------------------------
			alert=new AlertDialogManager();
			lv = (ListView) findViewById(R.id.listView1);
				
			
			list = new ArrayList<ChartItem>();
			
			MonthCaption=getString(R.string.Cp_Month)+" ";
			Cp_Profit =getString(R.string.Cp_Profit);
			Cp_Loss=getString(R.string.Cp_Loss);
			
			//Make naving Bar
			PrepairDrawerLayout();
			
			//Get Value of Data from DB
			GeneralDataBojctCallWS GeneralDataBojctTask=new GeneralDataBojctCallWS();
			// The first load starts only after lv, list, the captions and the drawer exist, since
			// onPostExecute uses them.
			GeneralDataBojctTask.execute();
		  } 
		  catch (Exception e) 
		  {
		    e.getMessage();
		  }
		
	}

	
	
	/**
	 * Replaces the locale in the shared resource configuration, so later string and layout lookups
	 * through these resources use lang. onConfigurationChanged calls it again with the same stored
	 * language.
	 */
	public void setLocale(String lang) 
	{ 
		Resources res = getResources(); 
		// Change locale settings in the app. 
		DisplayMetrics dm = res.getDisplayMetrics(); 
		android.content.res.Configuration conf = res.getConfiguration(); 
		conf.locale = new Locale(lang); 
		res.updateConfiguration(conf, dm);
	}	


/**
 * Runs on the background thread. It requests the monthly profit URL and expects JSON with a
 * _Result object holding _ErrNo and _ErrMsg; on code 0 it copies each element of _GeneralDataBojct
 * into the four monthly lists by index. The returned value is the local result, which stays false,
 * so the outcome is reported only through ProfitAndLoss_ErrNo and the lists. JSON errors propagate
 * to the caller.
 */
public boolean GetDataofProfitAndLoss() throws JSONException, Exception
{

	// Reset first so that an exception thrown before the response is read leaves 1001, which
	// onPostExecute treats as nothing to draw for this request.
	ProfitAndLoss_ErrNo=1001;
	Boolean result=false;
	
	// Fresh lists on each call, so a refresh never appends to the previous load's months.
	ListProfitAndLossValue=new ArrayList<String>();
	ListMonth_ProfitAndLoss=new ArrayList<String>();

	ListMonthlyReceiptsValue=new ArrayList<String>();
	ListMonthlyExpensesValue=new ArrayList<String>();
	
	ListProfitAndLossValue.clear();
	ListMonth_ProfitAndLoss.clear();
	
	ListMonthlyReceiptsValue.clear();
	ListMonthlyExpensesValue.clear();
	
	WsPublicVar wsPublicVar=new WsPublicVar(MainChartActivity.this);
	String MethodsUrl= wsPublicVar.GetProfitAndLostMonthlyUrl();
	
			 ServiceHandler sh = new ServiceHandler();

	        // Making a request to url and getting response
	        String jsonStr = sh.makeServiceCall(MethodsUrl, 1);

	        // A null response and the literal NoConnect string both end as code 1002 below; only
	        // the null case is logged.
	        if (jsonStr != null && !jsonStr.equals("NoConnect")) 
	        {
	            JSONObject jsonObj = new JSONObject(jsonStr);
	            // getJSONObject throws JSONException when _Result is missing, which the background
	            // task catches and reports through Gen_ErrNo.
	            JSONObject Obj=jsonObj.getJSONObject("_Result");
	            
	            ProfitAndLoss_ErrNo=Obj.getInt("_ErrNo");
	            ProfitAndLoss_ErrMsg=Obj.getString("_ErrMsg");
	            
	            if(ProfitAndLoss_ErrNo==0)
	            {
	            	// Getting JSON Array node
	            	contacts = jsonObj.getJSONArray("_GeneralDataBojct");

	            	// looping through All Contacts
	            	for (int i = 0; i < contacts.length(); i++) 
	            	{
	            		// Each element supplies one month. For example,
	            		// {"_Month_No":"3","_Vlaue1":"1200","_Vlaue2":"900","_Vlaue3":"250"} adds
	            		// "3" to the month list, "1200" to receipts, "900" to expenses and "250"
	            		// to the profit values. Values stay strings until the chart builders parse
	            		// them as floats.
	            		JSONObject c = contacts.getJSONObject(i);

	            		ListMonth_ProfitAndLoss.add(c.getString("_Month_No"));
	            		ListMonthlyReceiptsValue.add(c.getString("_Vlaue1"));
	            		ListMonthlyExpensesValue.add(c.getString("_Vlaue2"));
	            		ListProfitAndLossValue.add(c.getString("_Vlaue3"));
	            	}
	            }
	            else if(ProfitAndLoss_ErrNo==1)
	            {
	            	// Code 1 yields one zero row, so the pie and monthly bar builders get a single
	            	// month "0" with zero values instead of empty lists. The pie then labels it
	            	// "0:".
	            	ListMonth_ProfitAndLoss.add("0");
	            	ListProfitAndLossValue.add("0");
	            	ListMonthlyReceiptsValue.add("0");
	            	ListMonthlyExpensesValue.add("0");
	            }
	            
	        } 
	        else 
	        {
	        	if("NoConnect".equals(jsonStr))
	        	{
	        		ProfitAndLoss_ErrNo=1002;
	        	}
	        	else
		        {
	        		ProfitAndLoss_ErrNo=1002;
		            Log.e("ServiceHandler", "Couldn't get any data from the url");
		        }
	        }
	        
	        return result;
}


/**
 * Repeats the request-and-parse steps of GetDataofProfitAndLoss against the receipts-and-expenses
 * URL, filling the four aligned receipts lists and ReceiptsAndExpenses_ErrNo; its result also
 * stays false. It reuses the shared contacts field, overwriting the array left by the profit
 * request.
 */
public boolean GetDataofReceiptsAndExpenses() throws JSONException, Exception
{

	ReceiptsAndExpenses_ErrNo=1001;
	Boolean result=false;
	
	ListMonth_ReceiptsAndExpenses=new ArrayList<String>();
	ListReceiptsValue=new ArrayList<String>();
	ListExpensesValue=new ArrayList<String>();
	ListDiffValue=new ArrayList<String>();
	

	ListReceiptsValue.clear();
	ListExpensesValue.clear();
	ListMonth_ReceiptsAndExpenses.clear();
	ListDiffValue.clear();

	
	WsPublicVar wsPublicVar=new WsPublicVar(MainChartActivity.this);
	String MethodsUrl= wsPublicVar.GetReceiptsAndExpensesUrl();
	
			 ServiceHandler sh = new ServiceHandler();

	        // Making a request to url and getting response
	        String jsonStr = sh.makeServiceCall(MethodsUrl, 1);

	        if (jsonStr != null && !jsonStr.equals("NoConnect")) 
	        {
	            JSONObject jsonObj = new JSONObject(jsonStr);
	            JSONObject Obj=jsonObj.getJSONObject("_Result");
	            
	            ReceiptsAndExpenses_ErrNo=Obj.getInt("_ErrNo");
	            ReceiptsAndExpenses_ErrMsg=Obj.getString("_ErrMsg");
	            
	            if(ReceiptsAndExpenses_ErrNo==0)
	            {
	            	// Getting JSON Array node
	            	contacts = jsonObj.getJSONArray("_GeneralDataBojct");

	            	// looping through All Contacts
	            	for (int i = 0; i < contacts.length(); i++) 
	            	{
	            		JSONObject c = contacts.getJSONObject(i);
	            		
	            		ListMonth_ReceiptsAndExpenses.add(c.getString("_Month_No"));
	            		ListReceiptsValue.add(c.getString("_Vlaue1"));
	            		ListExpensesValue.add(c.getString("_Vlaue2"));
	            		ListDiffValue.add(c.getString("_Vlaue3"));
	                }
	            }
	            else if(ReceiptsAndExpenses_ErrNo==1)
	            {
	            	// Code 1 stores a single zero row, so generateReceiptsAndExpenses, which reads
	            	// index 0, has a value to read.
	            	ListMonth_ReceiptsAndExpenses.add("0");
	            	ListReceiptsValue.add("0");
            		ListExpensesValue.add("0");
            		ListDiffValue.add("0");
	            }
	            
	        } 
	        else 
	        {
	        	if("NoConnect".equals(jsonStr))
	        	{
	        		ReceiptsAndExpenses_ErrNo=1002;
	        	}
	        	else
		        {
	        		ReceiptsAndExpenses_ErrNo=1002;
		            Log.e("ServiceHandler", "Couldn't get any data from the url");
		        }
	        }
	        
	        return result;
}



//Display AlertDialog
public void ShowMsg(String msg,boolean status)
{
		// Shows a one-button dialog titled with titel; status is passed to AlertDialogManager
		// unchanged.
		alert.showAlertDialog(MainChartActivity.this,titel, msg,getString(R.string.msg_Btn_Ok), status);
}




/**
 * Builds a two-line chart whose x labels are ListMonth_SalesAndRtSales. Entry i of each line is
 * parsed from index i of ListSaleValue and ListRtSaleValue, so both must hold at least as many
 * values as there are months, and each value must parse as a float.
 */
private LineData generateSalesAndRtSales()
 {

    ArrayList<Entry> e1 = new ArrayList<Entry>();
    float vl=0;
    for (int i = 0; i < ListMonth_SalesAndRtSales.size(); i++) 
      {
    	vl=Float.parseFloat(ListSaleValue.get(i).toString());
        // Each Entry carries its month index as x, which pairs it with the label at the same
        // position in the month list.
        e1.add(new Entry(vl, i));
      }
    LineDataSet d1 = new LineDataSet(e1, getString(R.string.Cp_Sales));
    d1.setLineWidth(2.5f);
    d1.setCircleSize(4.5f);
    d1.setHighLightColor(Color.rgb(255, 0, 0));
    d1.setColor(ColorTemplate.VORDIPLOM_COLORS[1]);
    d1.setDrawValues(false);
   
    ArrayList<Entry> e2 = new ArrayList<Entry>();
    
    for (int i = 0; i < ListMonth_SalesAndRtSales.size(); i++) 
      {
	   	  vl=Float.parseFloat(ListRtSaleValue.get(i).toString());
	       	 e2.add(new Entry(vl, i));
      }
    
    LineDataSet d2 = new LineDataSet(e2, getString(R.string.Cp_Return));
    d2.setLineWidth(2.5f);
    d2.setCircleSize(4.5f);
    d2.setHighLightColor(Color.rgb(0, 0, 153));
    d2.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
    d2.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);
    d2.setDrawValues(false);
   
    ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
    sets.add(d1);
    sets.add(d2);

    LineData cd = new LineData(ListMonth_SalesAndRtSales, sets);
    return cd;
  }


/**
 * Builds a grouped bar chart of monthly receipts and expenses from the profit request lists. If
 * the caption were "Month " and the months "1" and "2", the x labels would be "Month 1" and "Month
 * 2". Bar i of each set is parsed from index i of ListMonthlyReceiptsValue and
 * ListMonthlyExpensesValue.
 */
private BarData generateReceiptsAndExpensesMonthly()
{

 ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
 ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
 
 ArrayList<String> xVals = new ArrayList<String>();

 for (int i = 0; i < ListMonth_ProfitAndLoss.size(); i++) 
	{
	 xVals.add(MonthCaption +ListMonth_ProfitAndLoss.get(i));
	}

 for (int i = 0; i < ListMonth_ProfitAndLoss.size(); i++) 
   {

 	 float val=Float.parseFloat(ListMonthlyReceiptsValue.get(i).toString());
       yVals1.add(new BarEntry(val, i));
   }
 
 
 for (int i = 0; i < ListMonth_ProfitAndLoss.size(); i++) 
	   {
	   	 	float val=Float.parseFloat(ListMonthlyExpensesValue.get(i).toString());
	        yVals2.add(new BarEntry(val, i));
	   }
 
 
 
 BarDataSet set1 = new BarDataSet(yVals1,getString(R.string.Cp_Receipts));
 set1.setBarSpacePercent(35f);
 set1.setColor(Color.rgb(119,166,100));
 
 BarDataSet set2 = new BarDataSet(yVals2, getString(R.string.Cp_Expenses));
 set2.setColor(Color.rgb(255,190,120));
 set2.setBarSpacePercent(35f);
 

 ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
 dataSets.add(set1); 
 dataSets.add(set2); 

 
 
 BarData cd = new BarData(xVals, dataSets);
 // Turns off value labels on the bars for the whole chart.
 cd.setDrawValues(false);
 return cd;
}

/**
 * Builds one group of three bars (receipts, expenses, and a third set labelled
 * Cp_Profit_margin_or_loss) at a single blank x label. It uses only index 0 of each list, so
 * further rows are ignored and an empty list makes get(0) throw.
 */
private BarData generateReceiptsAndExpenses()
{

 ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
 ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
 ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();


 ArrayList<String> xVals = new ArrayList<String>();
 // The single empty label gives the one bar group no axis text.
 xVals.add("");
 
 float val=Float.parseFloat(ListReceiptsValue.get(0).toString());
 yVals1.add(new BarEntry(val, 0));
   val=Float.parseFloat(ListExpensesValue.get(0).toString());
        yVals2.add(new BarEntry(val, 0));
 
 val=Float.parseFloat(ListDiffValue.get(0).toString());
 yVals3.add(new BarEntry(val, 0));
 
 BarDataSet set1 = new BarDataSet(yVals1,getString(R.string.Cp_Receipts));
 set1.setBarSpacePercent(35f);
 set1.setColor(Color.rgb(119,166,100));
 
 BarDataSet set2 = new BarDataSet(yVals2, getString(R.string.Cp_Expenses));
 set2.setColor(Color.rgb(255,190,120));
 set2.setBarSpacePercent(35f);

 BarDataSet set3 = new BarDataSet(yVals3, getString(R.string.Cp_Profit_margin_or_loss));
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
 * Builds a pie with one slice per month, where the sign of each profit value picks the label word
 * and its absolute value sets the slice size. For example, values "-500", "300" and "0" for months
 * "1", "2" and "3" give labels "1:"+Cp_Loss, "2:"+Cp_Profit and "3:", with slices 500, 300 and 0.
 */
private PieData generateProfitAndLoss()
{
	 
	ArrayList<Entry> entries = new ArrayList<Entry>();
	ArrayList<String> xVals = new ArrayList<String>();
	ArrayList<String> valuDesc = new ArrayList<String>();
	float valu=0 ,val=0;
	
	for (int i = 0; i < ListMonth_ProfitAndLoss.size(); i++) 
		{
			valu=Float.parseFloat(ListProfitAndLossValue.get(i).toString());
			if(valu<0)
			{
				valuDesc.add(Cp_Loss);
			}
			else if(valu>0)
			{
				valuDesc.add(Cp_Profit);
			}
			else if(valu==0) 
			{
				// Zero still adds an entry so that valuDesc stays index-aligned with the month
				// list read in the next loop.
				valuDesc.add("");
			}
		}
	
	for (int i = 0; i < ListMonth_ProfitAndLoss.size(); i++) 
		{
			
			xVals.add(ListMonth_ProfitAndLoss.get(i)+":"+valuDesc.get(i));

		}
	
	
	for (int i = 0; i < ListMonth_ProfitAndLoss.size(); i++) 
	   {
		 // Math.abs is applied because slices are sized by magnitude; the sign of a profit or loss
		 // survives only in the label built above.
		 val=Math.abs(Float.parseFloat(ListProfitAndLossValue.get(i).toString()));
		 entries.add(new Entry(val, i));
	   }
	  
	 PieDataSet d = new PieDataSet(entries, "");
	 d.setSliceSpace(2f);
	 d.setColors(ColorTemplate.MONTH_COLORS);
	 PieData cd = new PieData(xVals,d);
	 return cd;
}





/**
 * Fills the drawer rows and the parallel listOp codes, attaches the click listener and adapter,
 * and creates the toggle that switches the action bar title when the drawer opens or closes. Any
 * exception is shown as a toast.
 */
@SuppressLint("NewApi")

private void PrepairDrawerLayout()
{
	try
	{
	//Make Main layout holder
	mDrawerLayout = (DrawerLayout) findViewById(R.id.InvDocListContier);
	mDrawerList = (ListView) findViewById(R.id.Gen_slidermenu);

	//Main NavDrawer Items
	navDrawerItems = new ArrayList<YsNavDrawerItem>();
	listOp=new ArrayList<String>();
	
			
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Menu_Acc_Balances), R.drawable.ic_balances));
	// The code added after each row equals its position, 0 through 20; displayView parses it back
	// and switches on it.
	listOp.add("0");
	
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Char_Title_Receipt_and_Payment_cash), R.drawable.ic_recept));
	listOp.add("1");
	
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Char_Title_Favorite_Account_Balance), R.drawable.ic_acc_balances));
	listOp.add("2");
	
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Cp_NetSales), R.drawable.ic_balances));
	listOp.add("3");
	
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Cp_NetSales)+" "+getString(R.string.Char_Title_Monthly), R.drawable.ic_acc_balances));
	listOp.add("4");
	
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Cp_NetSales)+" "+getString(R.string.Char_Title_Half), R.drawable.ic_acc_balances));
	listOp.add("5");
	
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Cp_NetSales)+" "+getString(R.string.Char_Title_Quarter), R.drawable.ic_avlqty));
	listOp.add("6");
	
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Menu_Net_Sales_by_Payment_Methods), R.drawable.ic_acc_balances));
	listOp.add("7");
	
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Menu_Net_Sales_by_Specific_Column), R.drawable.ic_acc_balances));
	listOp.add("8");
	
	
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Menu_Max_Net_Sales_by_Specific_Column), R.drawable.ic_acc_balances));
	listOp.add("9");
	
	
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Menu_Max_Sales_by_Specific_Column), R.drawable.ic_acc_balances));
	listOp.add("10");
	
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Menu_Max_Return_Sales_by_Specific_Column), R.drawable.ic_acc_balances));
	listOp.add("11");
	
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Menu_Summary_Profit), R.drawable.ic_acc_balances));
	listOp.add("12");
	
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Menu_Summary_Profit_Monthly), R.drawable.ic_acc_balances));
	listOp.add("13");
	
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Menu_Top_Profit)+" "+getString(R.string.Cp_Stock_Curr), R.drawable.ic_acc_balances));
	listOp.add("14");
	
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Menu_Top_Profit)+" "+getString(R.string.Cp_Local_Curr), R.drawable.ic_acc_balances));
	listOp.add("15");
	
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Menu_Summary_Profit_by_Specific_Column)+" "+getString(R.string.Cp_Stock_Curr), R.drawable.ic_acc_balances));
	listOp.add("16");
	
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Menu_Summary_Profit_by_Specific_Column)+" "+getString(R.string.Cp_Local_Curr), R.drawable.ic_acc_balances));
	listOp.add("17");
	
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Cp_Purchases), R.drawable.ic_acc_balances));
	listOp.add("18");
	
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Cp_Purchases)+" "+getString(R.string.Char_Title_Monthly), R.drawable.ic_acc_balances));
	listOp.add("19");

	// Code 20 opens the exit confirmation rather than a new screen.
	navDrawerItems.add(new YsNavDrawerItem(getString(R.string.Cp_Logout), R.drawable.ic_logout));
	listOp.add("20");
	
	//Make Listener for NavDrawer
	mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

	//Add adapter
	adapter = new YsNavDrawerListAdapter(getApplicationContext(),navDrawerItems,LangFlag);
	mDrawerList.setAdapter(adapter);

	getActionBar().setDisplayHomeAsUpEnabled(true);
	getActionBar().setHomeButtonEnabled(true);

	mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,R.drawable.ic_drawer, //nav menu toggle icon
	             R.string.app_name, // nav drawer open - description for accessibility
	             R.string.app_name) // nav drawer close - description for accessibility
	{
	    @Override
	    public void onDrawerClosed(View view) 
	    {
	     	 // Restores the page title kept by setTitle; mDrawerTitle, shown while the drawer is
	     	 // open, is the title captured in onCreate.
	     	 getActionBar().setTitle(mTitle);
	        // calling onPrepareOptionsMenu() to show action bar icons
	        invalidateOptionsMenu();
	    }

	    @Override
	    public void onDrawerOpened(View drawerView) 
	    {
	       
	    	 getActionBar().setTitle(mDrawerTitle);
	        // calling onPrepareOptionsMenu() to hide action bar icons
	        invalidateOptionsMenu();
	    }
	};
	
	
	mDrawerLayout.setDrawerListener(mDrawerToggle);
	
	
	}
	catch(Exception e)
	{
	Toast.makeText(this, e.getMessage(),Toast.LENGTH_LONG).show();	
	}

}


/*
 * Slide menu item click listener...
 * 
 */
private class SlideMenuClickListener implements ListView.OnItemClickListener 
{
/**
 * position is the tapped row index, which displayView maps through listOp.
 */
@Override
public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
{
 // display view for selected nav drawer item
    displayView(position);
}
}


@SuppressLint("NewApi")
@Override
public void setTitle(CharSequence title) 
{
	// Keeps the title in mTitle so that closing the drawer shows it again.
	mTitle = title;
	getActionBar().setTitle(mTitle);

}
/*
 * When using the ActionBarDrawerToggle, you must call it during
 *  onPostCreate() and onConfigurationChanged()...
 */


@Override
protected void onPostCreate(Bundle savedInstanceState) {
	  super.onPostCreate(savedInstanceState);
	  // Relies on mDrawerToggle having been built during onCreate.
	  mDrawerToggle.syncState();
}

@Override
public void onConfigurationChanged(Configuration newConfig) {
	 // Reapplies the stored language after the framework updates the configuration, so resources
	 // keep the chosen language rather than the one in newConfig.
	 super.onConfigurationChanged(newConfig);
		//Chang Language Config
	  setLocale(LngReturned);
	 mDrawerToggle.onConfigurationChanged(newConfig);
}

private void displayView(int position) 
{
	
	// position indexes listOp, so a position outside it throws. The parsed code, not the position,
	// selects the case.
	int poNo=Integer.parseInt(listOp.get(position));
	switch(poNo)
	{
	case 0:
 		intent = new Intent(this, Balance_Activity.class);
		startActivity(intent);
		break;
	case 1:
		 // كشف الاستلامات و المدفوعات النقدي
	intent = new Intent(this, ReceiptsAndPaymentsActivity.class);
	startActivity(intent);
	break;
	case 2: //ListFavoriteAccountBalance
 		intent = new Intent(this, FavoriteAccountBalanceActivity.class);
		intent.putExtra("Op_Id", "1");
		startActivity(intent);
		break;
	case 3:
 		
 		intent = new Intent(this, NetSales_Activity.class);
 		
		startActivity(intent);
		break;
	case 4:
 		// كشف صافي المبيعات الشهري
 		intent = new Intent(this, NetSalesByPeriod_Activity.class);
 		// Several codes reuse one screen and differ only in the Op_Id extra: codes 4, 5 and 6 all
 		// open NetSalesByPeriod_Activity with Op_Id 3, 5 and 7.
 		intent.putExtra("Op_Id", "3");
		startActivity(intent);
		break;
      
	case 5:
 		// كشف صافي المبيعات النصف سنوي
 		intent = new Intent(this, NetSalesByPeriod_Activity.class);
 		intent.putExtra("Op_Id", "5");
		startActivity(intent);
		break;
	case 6:
 		
 		// كشف صافي المبيعات الربع سنوي
 		intent = new Intent(this, NetSalesByPeriod_Activity.class);
 		intent.putExtra("Op_Id", "7");
		startActivity(intent);
		break;
	case 7:
 		// كشف مبيعات دفع النقدي ودفع الدين
 		intent = new Intent(this, NetSalesCashAndCredit_Activity.class);
 		
		startActivity(intent);
		break;
	case 8:
		// كشف صافي المبيعات بحسب العمود المحدد الشهري
 		intent = new Intent(this, NetSalesBySpecificColumnMonthly_Activity.class);
 		
		startActivity(intent);
		break;
	case 9:
 		// كشف بأعلى الأصناف مبيعاً على مستوى صافي المبيعات
 		intent = new Intent(this, Top10Sales_Activity.class);
 		// Codes 9 to 11 share Top10Sales_Activity and differ only by Op_Id 12, 13 and 14.
 		intent.putExtra("Op_Id", "12");
		startActivity(intent);
		break;
	case 10:
 		// كشف بأعلى الأصناف مبيعاً على مستوى المبيعات
 		intent = new Intent(this, Top10Sales_Activity.class);
 		intent.putExtra("Op_Id", "13");
		startActivity(intent);
		break;
	case 11:
 		// كشف بأعلى الأصناف المرتجعة ( الأكثر مرتجعاً )
 		intent = new Intent(this, Top10Sales_Activity.class);
 		intent.putExtra("Op_Id", "14");
		startActivity(intent);
		break;
	case 12:
		// كشف ملخص الأرباح 
 		intent = new Intent(this, SummaryProfit_Activity.class);
 		intent.putExtra("Op_Id", "1");
		startActivity(intent);
		break;
	case 13:
		// كشف ملخص الأرباح الشهري
 		intent = new Intent(this, SummaryProfit_Activity.class);
 		intent.putExtra("Op_Id", "3");
		startActivity(intent);
		break;
	case 14:
		// كشف بأعلى مجموعة من الأصناف ربحاً على مستوى الملخص للأرباح - عملة الاستيراد
 		intent = new Intent(this, Top10Profit_Activity.class);
 		intent.putExtra("Op_Id", "7");
		startActivity(intent);
		break;
      
	case 15:
		// كشف بأعلى مجموعة من الأصناف ربحاً على مستوى الملخص للأرباح - العملة المحلية
 		intent = new Intent(this, Top10Profit_Activity.class);
 		intent.putExtra("Op_Id", "8");
		startActivity(intent);
		break;
	case 16:
	 // كشف ملخص الربح بحسب العمود المحدد ( الاستيراد )
		intent = new Intent(this, SummaryProfitWithSpecificColumn_Activity.class);
 		intent.putExtra("Op_Id", "5");
		startActivity(intent);
		
		break;
	case 17:
	 // كشف ملخص الربح بحسب العمود المحدد ( المحلي )
		intent = new Intent(this, SummaryProfitWithSpecificColumn_Activity.class);
 		intent.putExtra("Op_Id", "6");
		startActivity(intent);
		
		break;
	case 18:
 		// كشف المشتريات
 		intent = new Intent(this, NetPurchase_Activity.class);
 		
		startActivity(intent);
		break;
	case 19:
 		// كشف المشتريات الشهري
 		intent = new Intent(this, NetPurchaseByPeriod_Activity.class);
 		intent.putExtra("Op_Id", "3");
		startActivity(intent);
		break;
	case 20:
		// Exit 

		finishActivity();
		break;
	default:
		break;
	}

	
	// Runs for every code, including 20, so the tapped row is marked and the drawer closes even
	// while the exit dialog is showing.
	mDrawerList.setItemChecked(position, true);
	mDrawerList.setSelection(position);
	
	mDrawerLayout.closeDrawer(mDrawerList);

}



/**
 * Asks the user to confirm leaving the application
 */

private void finishActivity()
{
// Yes finishes this activity and No only dismisses the dialog. onKeyDown builds the same dialog
// for the back key.
AlertDialog.Builder builder = new AlertDialog.Builder(MainChartActivity.this);
builder.setTitle(titel);
builder.setMessage(R.string.msg_Exit_From_System);
builder.setPositiveButton(R.string.msg_Btn_Yes,
 		 new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) 
          {
      	finish();
          }
      });
builder.setNegativeButton(R.string.msg_Btn_No,new DialogInterface.OnClickListener() 
	  {
	       public void onClick(DialogInterface dialog, int id) 
	           {
	       	dialog.cancel();
	           }
	   });
				
builder.show();

}

	// Adds the refresh item to the action bar
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    // Inflates the menu that holds the m_Update refresh item.
	    getMenuInflater().inflate(R.menu.menu_update, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		
 		// After a refresh, control continues to the drawer toggle check, which returns false for
 		// that item, so the call ends in super. The home icon is consumed by the toggle.
 		switch (item.getItemId())
		{
  			case R.id.m_Update:
 				// Reload the chart data
 				GeneralDataBojctCallWS GeneralDataBojctTask=new GeneralDataBojctCallWS();
				GeneralDataBojctTask.execute();
				break;
		}
		
		// Activate the navigation drawer toggle
		if (mDrawerToggle.onOptionsItemSelected(item)) 
		{
		     return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/* Called whenever we call invalidateOptionsMenu()*/
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		
		return super.onPrepareOptionsMenu(menu);
	}
	 
	/**
	 * Back shows the exit confirmation and reports the key as handled, so the activity closes only
	 * when Yes is chosen. Any other key returns false without reaching super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	  {
			//Get Back btn
	        boolean eventHandled = false;

		    if (keyCode == KeyEvent.KEYCODE_BACK) 
		    {
		    	// dialog builder class
		    	
		    		AlertDialog.Builder builder = new AlertDialog.Builder(MainChartActivity.this);
	    			builder.setTitle(titel);
	    			builder.setMessage(R.string.msg_Exit_From_System);
	    			builder.setPositiveButton(R.string.msg_Btn_Yes,
	 		     		 new DialogInterface.OnClickListener() {
	 			     public void onClick(DialogInterface dialog, int id) 
	 			     {
	 			     	finish();
	 			     }
	 			 });
	 			 builder.setNegativeButton(R.string.msg_Btn_No,new DialogInterface.OnClickListener() 
	 			 {
	 			     public void onClick(DialogInterface dialog, int id) 
	 			     {
	 			     	dialog.cancel();
	 			     }
	 			  });
	 			builder.show();
	 			eventHandled=true;
	        }
		  	else
		  	{
		  		eventHandled = false;
		  	}
			return eventHandled;
		    
	  }




	/**
	 * Lets each ChartItem build its own row view. getViewTypeCount must exceed every value
	 * getItemType returns, since ListView recycles views per type.
	 */
	private class ChartDataAdapter extends ArrayAdapter<ChartItem>
	{

	    public ChartDataAdapter(Context context, List<ChartItem> objects) {
	        super(context, 0, objects);
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // convertView is passed to the item, which can reuse it because ListView hands back
	        // only views of the same type.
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
	
	
	/**
	 * Loads both summaries off the UI thread and builds the charts back on it. onPreExecute shows
	 * a spinner, doInBackground runs the two fetches in a fixed order, and onPostExecute dismisses
	 * the spinner and reads the fields those fetches set.
	 */
	private class GeneralDataBojctCallWS extends AsyncTask<String, Void, Void> 
	{ 
		 private ProgressDialog progressDialog;
		
		 protected Void doInBackground(String... urls) 
		 {																		
		 
			 // Clears the general error and resets the receipts code before the fetches. If the
			 // profit fetch throws, the receipts code stays 1001 and no receipts chart is drawn
			 // from an earlier load's lists.
			 Gen_ErrNo=0; ReceiptsAndExpenses_ErrNo=1001;
			 try 
			 {
				 // An exception in the first call skips the second.
				 GetDataofProfitAndLoss();
				 GetDataofReceiptsAndExpenses();
			  } 
		 	catch (final JSONException e) 
		 	{
		 		e.printStackTrace();
		 		Gen_ErrNo=1001;
				 Gen_ErrMsg=e.getMessage(); 
		 	}
		 	catch (final Exception e) 
		 	{
		 		e.printStackTrace();
		 		Gen_ErrNo=1001;
				 // Falls back to toString when the exception has no message, so this branch never
				 // leaves Gen_ErrMsg null for the contains checks in onPostExecute.
				 Gen_ErrMsg=e.getMessage() != null ? e.getMessage() : e.toString(); 
		 	}
		 	
			return null;
		 }
		 				
		 protected void onPostExecute(Void unused) 
		 {
			 progressDialog.dismiss();
			 
			 list = new ArrayList<ChartItem>();
			 
			 // A connection failure on either request shows one connection message and skips both
			 // charts and the Gen_ErrNo check.
			 if((ProfitAndLoss_ErrNo==1002)||(ReceiptsAndExpenses_ErrNo==1002))
			 {
				 ShowMsg(getString(R.string.msg_Error_Connection),false);
			 }
			 else
			 {
				 // Codes 0 and 1 both draw; with code 1 the charts show the single zero row.
				 if((ProfitAndLoss_ErrNo==0)||(ProfitAndLoss_ErrNo==1))
				 {
					 PieChartTitle=getString(R.string.Char_Title_ProfitAndLoss);
					 list.add(new PieChartItem(generateProfitAndLoss(), MainChartActivity.this,PieChartTitle));
					 BarChartTitle=getString(R.string.Char_Title_ReceiptsAndExpenses)+" "+getString(R.string.Char_Title_Monthly);
					 list.add(new BarChartItem(generateReceiptsAndExpensesMonthly(), MainChartActivity.this,BarChartTitle,1));
				 }
				 else if(ProfitAndLoss_ErrNo==100)
		   	     {
					 ShowMsg(getString(R.string.msg_Db_not_Found)+"\n"+ProfitAndLoss_ErrNo,false);
				 }
				 else if(ProfitAndLoss_ErrNo==10)
		   	     {  
					 ShowMsg(ProfitAndLoss_ErrMsg+"\n"+ProfitAndLoss_ErrNo,false);
				 }
		   	     
				 if((ReceiptsAndExpenses_ErrNo==0)||(ReceiptsAndExpenses_ErrNo==1))
				 {
					 BarChartTitle=getString(R.string.Char_Title_ReceiptsAndExpenses);
					 list.add(new BarChartItem(generateReceiptsAndExpenses(), MainChartActivity.this, BarChartTitle,1));
					
				 }
				 else if(ReceiptsAndExpenses_ErrNo==100)
		   	     {
					 ShowMsg(getString(R.string.msg_Db_not_Found)+"\n"+ReceiptsAndExpenses_ErrNo,false);
				 }
				 else if(ReceiptsAndExpenses_ErrNo==10)
		   	     {  
					 ShowMsg(ReceiptsAndExpenses_ErrMsg+"\n"+ReceiptsAndExpenses_ErrNo,false);
				 }
					
				 
				 // When no chart was added, lv keeps its previous adapter, so an earlier
				 // successful load stays on screen.
				 if(list.size()>0)
				 {
					 ChartDataAdapter cda = new ChartDataAdapter(MainChartActivity.this, list);
					 lv.setAdapter(cda);
				 }
				 
				 
				 
			if(Gen_ErrNo==1001)
	   	    {
	   	  	   // Connection failures that surface as exceptions are recognised by their message
	   	  	   // text and get the same connection message as code 1002.
	   	  	   if((Gen_ErrMsg.contains("failed to connect"))||(Gen_ErrMsg.contains("sendto failed")))
	   	   	   {
	   	  		  ShowMsg(getString(R.string.msg_Error_Connection),false);
	   	   	   }
	   	   	   else
	   	  	   {
	   	  		  ShowMsg(Gen_ErrMsg+"\n"+Gen_ErrNo,false);	
	   	  	   }
	   	    }		
			 }
		
		}

		   protected void onProgressUpdate(Void... values) 
		   {
		   }


		@Override
		protected void onPreExecute() 
		{
			progressDialog = new ProgressDialog(MainChartActivity.this);
			// Not cancelable, so the user cannot dismiss the spinner before onPostExecute runs.
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.msg_please_wait));
			progressDialog.show();
		}

		}// End Class GeneralDataBojctCallWS

	
}
