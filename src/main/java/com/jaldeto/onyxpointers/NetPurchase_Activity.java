/*
 * Shows a screen of purchase bar charts fetched from a web service. onCreate fixes the display
 * language, then starts GeneralDataBojctCallWS, which the update menu item also restarts. Its
 * background step calls GetDataofNetPurchase, builds the first chart data, then calls
 * GetDataofNetPurchaseWithDiscount; its UI step turns the two status codes into chart rows for the
 * ListView or into alert messages. Both fetches write the same amount fields and the contacts
 * array, while each keeps its own ErrNo/ErrMsg pair, so the order of the background steps decides
 * which amounts each chart shows.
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

public class NetPurchase_Activity extends MainBase {
	
    ListView lv;
    ArrayList<ChartItem> list;
    BarData NetPurchaseData;
    /**
     * Amounts last parsed from a service response. Both fetches write Purchase, Rt_Purchase and
     * Net_Purchase, and only the discount fetch writes the two Disc_ fields; a response status
     * other than 0 or 1 leaves them at their previous values.
     */
    Double 	Purchase				= 0.00;
    Double 	Disc_Purchase			= 0.00;
    Double 	Rt_Purchase				= 0.00;
    Double 	Disc_Rt_Purchase		= 0.00;
    Double 	Net_Purchase			= 0.00;
    
    /**
     * Status of the discount fetch: 1001 before a result is read, 1002 when no response came,
     * otherwise the _ErrNo from the response. onPostExecute draws the chart only for 0 or 1 and
     * shows messages for 10 and 100.
     */
    int		NetPurchaseWithDis_ErrNo = 1001;
	String  NetPurchaseWithDis_ErrMsg = "";
	
	int		NetPurchase_ErrNo 		= 1001;
	String  NetPurchase_ErrMsg 		= "";
	
	/**
	 * Stays 0 while the background step succeeds; set to 1001, with the exception text in
	 * Gen_ErrMsg, when either fetch or the chart build throws.
	 */
	int		Gen_ErrNo 				= 0;
	String  Gen_ErrMsg 				= "";
	String 	titel 					= "";
	
    
    String BarChartTitle 	= "";
    String			lng 			= "";
	String			LngReturned 	= "";
	String			DefultLng 		= "";
	int				LangFlag 		= 0;
	AlertDialogManager	alert		= null; 
	
	/**
	 * Last _PurchaseOBojct array parsed, overwritten by whichever fetch ran last.
	 */
	JSONArray 	contacts 			= null;
	MyMarkerView mv = null;
    GlobalVar DashPref;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	try
    	{
		    super.onCreate(savedInstanceState);
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    
			DashPref = new GlobalVar(this);
			// Only ar and en are supported; any other system language falls back to en before
			// being passed as the default for the stored preference.
			DefultLng = Locale.getDefault().getLanguage();
			if (!DefultLng.equals("ar") && !DefultLng.equals("en"))
				DefultLng = "en";
			LngReturned = DashPref.GetCurrentLng(DefultLng);
			if (LngReturned.equals("ar"))
				LangFlag = 0;
			else
				LangFlag = 1;
			// Applied before setContentView and the getString calls below so the layout and the
			// title come from the chosen language's resources.
			setLocale(LngReturned);	
			getActionBar().setDisplayHomeAsUpEnabled(true);
		    setContentView(R.layout.activity_listview_gen_chart);
		    alert = new AlertDialogManager();
		    lv = (ListView) findViewById(R.id.listGenView);
		    list = new ArrayList<ChartItem>();	
		    titel =  getString(R.string.Cp_NetPurchase) + " " + getString(R.string.Char_Title_Summery);
		    setTitle(titel);
		    mv = new MyMarkerView(this, R.layout.custom_marker_view);
		    // Loading runs off the UI thread; the task's onPostExecute fills lv.
		    GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
			GeneralDataBojctTask.execute();
    	}catch (Exception ex)
    	{
    		ex.getMessage();
    	}
    }
    /**
     * Overwrites the locale in the app resources' configuration, so later string lookups use the
     * resources for lang, for example the Arabic strings for ar.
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the stored language so a configuration change such as rotation does not bring
        // back the system locale.
        setLocale(LngReturned);
    }
    /**
     * Parses sDate as yyyyMMdd and reformats it as yyyy-MM-dd, both with the US locale so the
     * digits stay ASCII.
     */
    public  String GetDateFormatForSQLServer(String sDate)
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
    	 * Runs on the background thread; requests the plain summary (URL variant 1) and copies the
    	 * amounts from the response into the shared fields.
    	 */
    	public void GetDataofNetPurchase() throws JSONException , Exception {
    		// Reset first so that an exception thrown below leaves 1001, which onPostExecute
    		// neither draws nor reports through the status branches.
    		NetPurchase_ErrNo = 1001;
    		WsPublicVar wsPublicVar = new WsPublicVar(this);
    		String MethodsUrl = wsPublicVar.GetNetPurchaseUrl(1);
    		ServiceHandler sh = new ServiceHandler();
    		String jsonStr = sh.makeServiceCall(MethodsUrl, 1);
    		// A null body and the literal NoConnect marker from ServiceHandler both end in the
    		// else branch with status 1002.
    		if (jsonStr != null && jsonStr.equals("NoConnect") == false) {
			    JSONObject  jsonObj = new JSONObject (jsonStr);
			    JSONObject  Obj = jsonObj.getJSONObject("_Result");
			    	NetPurchase_ErrNo 	= Obj.getInt("_ErrNo");
			    	NetPurchase_ErrMsg	= Obj.getString("_ErrMsg");
			    	if (NetPurchase_ErrNo == 0){
			    		// Each array element overwrites the same fields, so with several elements
			    		// only the last one's amounts remain, and an empty array leaves the
			    		// previous values.
			    		contacts = jsonObj.getJSONArray("_PurchaseOBojct");
			    		for (int i = 0; i < contacts.length(); i++) {
			    			 JSONObject c = contacts.getJSONObject(i);
			    			 Purchase = c.getDouble("_Pur_Amt");
			    			 Rt_Purchase = c.getDouble("_Rt_Pur_Amt");
			    			 Net_Purchase = c.getDouble("_Net_Pur_Amt");
			    		}
			    	}else if (NetPurchase_ErrNo == 1){
			    		Purchase = 0.00;
			    		Rt_Purchase = 0.00;
			    		Net_Purchase = 0.00;
			    	}
			    } else {
			    	if ("NoConnect".equals(jsonStr)){
			    		NetPurchase_ErrNo = 1002;
			            Log.e("ServiceHandler", "Couldn't get any data from the url");
			    	}else{
			    		NetPurchase_ErrNo = 1002;
			            Log.e("ServiceHandler", "Couldn't get any data from the url");
			    	}
			    }
    	}
    	
    	/**
    	 * Same flow as GetDataofNetPurchase with URL variant 2, also reading the two discount
    	 * amounts. Because it rewrites Purchase, Rt_Purchase and Net_Purchase, the plain chart
    	 * data must be built before this call.
    	 */
    	public void GetDataofNetPurchaseWithDiscount() throws JSONException , Exception {
    		NetPurchaseWithDis_ErrNo = 1001;
    		WsPublicVar wsPublicVar = new WsPublicVar(this);
    		String MethodsUrl = wsPublicVar.GetNetPurchaseUrl(2);
    		ServiceHandler sh = new ServiceHandler();
    		String jsonStr = sh.makeServiceCall(MethodsUrl, 1);
    		if (jsonStr != null && jsonStr.equals("NoConnect") == false) {
			    JSONObject  jsonObj = new JSONObject (jsonStr);
			    JSONObject  Obj = jsonObj.getJSONObject("_Result");
			    	NetPurchaseWithDis_ErrNo 	= Obj.getInt("_ErrNo");
			    	NetPurchaseWithDis_ErrMsg	= Obj.getString("_ErrMsg");
			    	if (NetPurchaseWithDis_ErrNo == 0){
			    		contacts = jsonObj.getJSONArray("_PurchaseOBojct");
			    		for (int i = 0; i < contacts.length(); i++) {
			    			 JSONObject c = contacts.getJSONObject(i);
			    			 Purchase = c.getDouble("_Pur_Amt");
			    			 Disc_Purchase = c.getDouble("_Disc_Pur_Amt");
			    			 Rt_Purchase = c.getDouble("_Rt_Pur_Amt");
			    			 Disc_Rt_Purchase = c.getDouble("_Disc_Rt_Pur_Amt");
			    			 Net_Purchase = c.getDouble("_Net_Pur_Amt");
			    		}
			    	}else if(NetPurchaseWithDis_ErrNo == 1){
			    		Purchase = 0.00;
			    		Disc_Purchase = 0.00;
			    		Rt_Purchase = 0.00;
			    		Disc_Rt_Purchase = 0.00;
			    		Net_Purchase = 0.00;
			    	}
			    } else {
			    	if ("NoConnect".equals(jsonStr)){
			            Log.e("ServiceHandler", "Couldn't get any data from the url");
			            NetPurchaseWithDis_ErrNo = 1002;
			    	}else{
			            Log.e("ServiceHandler", "Couldn't get any data from the url");
			            NetPurchaseWithDis_ErrNo = 1002;
			    	}
			    }
    	}    	
    	/**
    	 * status is passed straight to AlertDialogManager; every call in this class passes false.
    	 */
    	public void ShowMsg(String msg, boolean status){
    		alert.showAlertDialog(this,titel,msg, getString(R.string.msg_Btn_Ok), status);
    	}
    	/**
    	 * Builds one group of three bars (purchases, returns, net); each dataset holds a single
    	 * entry at x index 0 under one empty label, so the bars sit side by side.
    	 */
    	private BarData generateNetPurchase() {
    		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
    		ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
    		ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();
    	    ArrayList<String> xVals = new ArrayList<String>();
    		xVals.add("");
    		// Rounds to two decimals through text. US symbols keep the dot separator that
    		// Float.parseFloat needs, and the pattern has no grouping; for example 1234.567
    		// formats as 1234.57, and 0 as .00, which parses to 0.0.
    		DecimalFormat f = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
    		float val = Float.parseFloat(f.format(Purchase)); 		
    		yVals1.add(new BarEntry(val,0));
    		val = Float.parseFloat(f.format(Rt_Purchase)); 		
    		yVals2.add(new BarEntry(val,0));
    		val = Float.parseFloat(f.format(Net_Purchase)); 		
    		yVals3.add(new BarEntry(val,0));
    		BarDataSet set1 = new BarDataSet(yVals1,  getString(R.string.Cp_Purchases));
    		set1.setBarSpacePercent(35f);
    		set1.setColor(Color.rgb(119, 166, 100));
    		BarDataSet set2 = new BarDataSet(yVals2,  getString(R.string.Cp_Return));
    		set2.setColor(Color.rgb(255, 190, 120));
    		set2.setBarSpacePercent(35f);
    		BarDataSet set3 = new BarDataSet(yVals3, getString(R.string.Cp_NetAmt));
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
    	 * Five-bar variant of generateNetPurchase for the discount fetch, coloured from the first
    	 * five ColorTemplate.MONTH_COLORS entries. It reads the fields when called, so it runs
    	 * from onPostExecute after both fetches have finished.
    	 */
    	private BarData generateNetPurchaseWithDiscount() {
    		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
    		ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
    		ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();
    		ArrayList<BarEntry> yVals4 = new ArrayList<BarEntry>();
    		ArrayList<BarEntry> yVals5 = new ArrayList<BarEntry>();
    	    ArrayList<String> xVals = new ArrayList<String>();
    		xVals.add("");
    		DecimalFormat f = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
    		float val = Float.parseFloat(f.format(Purchase)); 		
    		yVals1.add(new BarEntry(val,0));
    		val = Float.parseFloat(f.format(Disc_Purchase)); 		
    		yVals2.add(new BarEntry(val,0));
    		val = Float.parseFloat(f.format(Rt_Purchase)); 		
    		yVals3.add(new BarEntry(val,0));
    		val = Float.parseFloat(f.format(Disc_Rt_Purchase)); 		
    		yVals4.add(new BarEntry(val,0));
    		val = Float.parseFloat(f.format(Net_Purchase)); 		
    		yVals5.add(new BarEntry(val,0));
    		BarDataSet set1 = new BarDataSet(yVals1, getString(R.string.Cp_Purchases));
    		set1.setBarSpacePercent(35f);
    		set1.setColor(ColorTemplate.MONTH_COLORS[0]);
    		BarDataSet set2 = new BarDataSet(yVals2, getString(R.string.Cp_DisPurchase));
    		set2.setColor(ColorTemplate.MONTH_COLORS[1]);
    		set2.setBarSpacePercent(35f);
    		BarDataSet set3 = new BarDataSet(yVals3, getString(R.string.Cp_Return));
    		set3.setColor(ColorTemplate.MONTH_COLORS[2]);
    		set3.setBarSpacePercent(35f);
    		BarDataSet set4 = new BarDataSet(yVals4, getString(R.string.Cp_DisRtPurchase));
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
        // Update starts a new task instance, since an AsyncTask can execute only once; home closes
        // the activity.
        if (item.getItemId() == R.id.m_Update){
			GeneralDataBojctCallWS GeneralDataBojctTask = new GeneralDataBojctCallWS();
			GeneralDataBojctTask.execute();
        }else if (item.getItemId() == android.R.id.home){
			finish();
        }
        return true;
    }
    
    /**
     * adapter that supports 3 different item types
     */
	private class ChartDataAdapter extends ArrayAdapter<ChartItem> {

		public ChartDataAdapter(Context context, List<ChartItem> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// return the item's view
			return getItem(position).getView(position, convertView, getContext());
		}

		@Override
		public int getItemViewType(int position) {
			// return the type of view our current item needs
			return getItem(position).getItemType();
		}

		@Override
		public int getViewTypeCount() {
			return 3; // we have 3 different item-types
		}
	}
	/**
	 * Runs both fetches and the first chart build on a worker thread, then renders on the UI
	 * thread, replacing list with a fresh one on each run.
	 */
	private class GeneralDataBojctCallWS extends AsyncTask<String, Void, Void> { 
	private ProgressDialog progressDialog;
		@Override
		protected Void doInBackground(String... arg0) {
			 // Resetting the discount status to 1001 means that if the first fetch throws, the
			 // discount chart is not drawn from stale amounts.
			 Gen_ErrNo = 0; NetPurchaseWithDis_ErrNo = 1001;
			 try{
				 GetDataofNetPurchase();
				 // Built here, between the two fetches, because the next call overwrites the
				 // shared amounts.
				 NetPurchaseData = generateNetPurchase();
				 GetDataofNetPurchaseWithDiscount();
			 }catch (JSONException e){
				 e.printStackTrace();
				 Gen_ErrNo = 1001;
				 Gen_ErrMsg = e.getMessage();
			 }catch (Exception e){
				 e.printStackTrace();
				 Gen_ErrNo = 1001;
				 // Some exceptions carry a null message; toString keeps at least the class name
				 // for the alert.
				 Gen_ErrMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			 }
			 return null;
		}
		@Override
	    protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			try
			{
				list = new ArrayList<ChartItem>();
				// A 1002 from either fetch means no response, so only the connection message is
				// shown and neither chart is drawn.
				if (NetPurchase_ErrNo != 1002 && NetPurchaseWithDis_ErrNo != 1002)
				{
					// 0 or 1 adds a chart row; 100 and 10 show messages with the code appended;
					// any other value, including 1001 left by an exception, adds nothing here.
					if (NetPurchase_ErrNo == 0 || NetPurchase_ErrNo == 1)
					{
					    BarChartTitle 	= getString(R.string.Cp_NetPurchase);
					    list.add(new BarChartItem(NetPurchaseData, NetPurchase_Activity.this, BarChartTitle, 1));
					}else if (NetPurchase_ErrNo==100){
						 ShowMsg(getString(R.string.msg_Db_not_Found) +"\n" + NetPurchase_ErrNo, false);
					}else if (NetPurchase_ErrNo==10){
		    			ShowMsg(NetPurchase_ErrMsg+ "\n" + NetPurchase_ErrNo, false);
		    		}	
				    if (NetPurchaseWithDis_ErrNo == 0 || NetPurchaseWithDis_ErrNo == 1)
				    {
					    BarChartTitle 	= getString(R.string.Cp_NetPurchaseWithDiscount);
					    list.add(new BarChartItem(generateNetPurchaseWithDiscount(), NetPurchase_Activity.this, BarChartTitle, 1));	
				    }else if (NetPurchaseWithDis_ErrNo==100){
						 ShowMsg(getString(R.string.msg_Db_not_Found) +"\n" + NetPurchaseWithDis_ErrNo, false);
					}else if (NetPurchaseWithDis_ErrNo==10){
		    			ShowMsg(NetPurchaseWithDis_ErrMsg+ "\n" + NetPurchaseWithDis_ErrNo, false);
		    		}					
					// With no chart rows, setAdapter is not called and lv keeps whatever adapter
					// it already had.
					if (list.size() > 0 ){
						ChartDataAdapter cda = new ChartDataAdapter(NetPurchase_Activity.this, list);
						lv.setAdapter(cda);
					}
					if (Gen_ErrNo == 1001){
		    			// Socket failures are recognised by these texts in the message and mapped
		    			// to the connection-error string; other errors show the raw message
		    			// followed by 1001.
		    			if (Gen_ErrMsg.contains("failed to connect") ||Gen_ErrMsg.contains("sendto failed")){
		    				ShowMsg(getString(R.string.msg_Error_Connection),false);
		    			}else{
		    				ShowMsg(Gen_ErrMsg+ "\n" + Gen_ErrNo, false);
		    			}	    			
		    		}	
				}else{
					 ShowMsg(getString(R.string.msg_Error_Connection), false);
				}
			}catch (Exception e){
				ShowMsg(e.getMessage(), false);
			}
			
	    }
		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
			// dismisses it.
			progressDialog = new ProgressDialog(NetPurchase_Activity.this);
		    progressDialog.setCancelable(false);
		    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    progressDialog.setMessage(getString(R.string.msg_please_wait));
		    progressDialog.show();
		}
		@Override
		protected void onProgressUpdate(Void... values) {
		}	
	}			
}//End Class
