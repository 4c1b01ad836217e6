/*
 * Shows account balances: four read-only fields hold local-currency cash in hand, cash in bank and
 * the due receipt and payment cheques, and a two-column grid lists one balance per currency.
 * onCreate reads stored settings through GlobalVar, applies the chosen language, builds the grid
 * header, and starts GeneralDataBojctCallWS. That task calls two web-service URLs one after the
 * other on a background thread, storing values and error codes in shared fields that onPostExecute
 * then turns into field text, grid rows or messages. The four buttons rebuild the grid rows for
 * another balance kind from the per-currency lists cached by the last run. In Arabic (LangFlag 0)
 * the balance column comes first and the currency column second; otherwise the order is reversed.
 */
package com.jaldeto.onyxpointers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jaldeto.gen.ServiceHandler;
import com.jaldeto.gen.WsPublicVar;
import com.jaldeto.grid.CustomGridData;
import com.jaldeto.grid.CustomGridHeader;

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
 * Acts as the click listener for all four balance buttons; onClick tells them apart by view id.
 */
public class Balance_Activity extends Activity implements View.OnClickListener {
	
	/**
	 * Disabled in onCreate, so these fields only display values set by onPostExecute.
	 */
	EditText edCashinhand,edCashinbank,edDue_receipt_cheque,edDue_payment_cheque;
	Button btCashinhand,btCashinbank,btDue_receipt_cheque,btDue_payment_cheque;
	TextView tvBalanceTitle,tvCashinhand,tvCashinbank,tvBalanceDetails;
	
	GlobalVar DashPref;
	/**
	 * Error codes written on the background thread and read in onPostExecute: 0 means success, 1
	 * no data, 10 a server message, 100 database not found, 1001 set before a call or after an
	 * exception, and 1002 no connection.
	 */
	int 	Gen_ErrNo=0;
	String	Gen_ErrMsg ="";
	int 	Balances_Local_ErrNo=0;
	String	Balances_Local_ErrMsg ="";
	int 	Balances_All_ErrNo=0;
	String	Balances_All_ErrMsg ="";
	int 	Branch_No = 0;
	int 	ActiveNo = 0;
	int 	DbYear = 0;
	String  ServerName = "";

	String 	lng ="";
	String 	LngReturned="";
	String DefultLng="";
	/**
	 * 0 when the returned language is "ar" and 1 otherwise; it decides the column order in the
	 * header and in every data row.
	 */
	int 	LangFlag =0;
	String titel = "";

	String BalanceTitle ="";
	String Cashinhand ="";
	String Cashinbank ="";
	String Due_receipt_cheque ="";
	String Due_payment_cheque ="";
	
	String Cp_Credit ="";
	String Cp_Debit ="";
	String Cp_Cashinhand ="";
	String Cp_Cashinbank ="";
	
	String TNS_Server_Name="";
	String TNS_Host ="";
	int TNS_Port=0;
	int User_No=0;
	
	/**
	 * Running total of the column widths, reset at the start of each prepareGridColumns and
	 * increased by prepareGridColumnsWidth.
	 */
	int GridColumnWidth =0;
	
	GridView gridBalance_Header,gridBalance;
	/**
	 * The grid has two columns, and headerCellsWidth and headerColsIndex are indexed by column
	 * position 0 or 1.
	 */
	int 	Grid_Columns_Count =2;
	int 	headerCellsWidth[];
	int 	headerColsIndex[];
	List<String> ListColName;
	List<String> ListColData;
	ArrayList<List<String>> COLS_DATA;
	ArrayList<List<String>> HEADER_COLS;
	ArrayList<List<String>> COLS_LST_DATA;
	
	/**
	 * Column positions of the currency and balance columns; prepareGridColumns swaps them to 1 and
	 * 0 for Arabic.
	 */
	int 	c_Curr=0,c_Balance=1;
	/**
	 * Replaced in prepareGridColumns with 5% of the screen height.
	 */
	int 	Col_HightHeader =80,Col_HightData =80;
	
	/**
	 * These five lists run in parallel: index i refers to the same currency in each, matching one
	 * element of the service's array.
	 */
	ArrayList<String> ListCashinhand;
	ArrayList<String> ListCashinbank;
	ArrayList<String> ListDue_receipt_cheque;
	ArrayList<String> ListDue_payment_cheque;
	ArrayList<String> ListA_cy;
	
	// contacts JSONArray
	JSONArray contacts = null;
	
	AlertDialogManager alert;
   
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every setup step runs inside this try, and the catch only reads the exception message,
        // so a failure here stops the remaining steps without showing any message.
        try{
        		super.onCreate(savedInstanceState);
        		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        							 WindowManager.LayoutParams.FLAG_FULLSCREEN);

        		DashPref = new GlobalVar( this );
        		// The device language is captured before the default locale is forced to US, so
        		// DecimalFormat later writes "." as the decimal separator whatever the device
        		// language is.
        		DefultLng =Locale.getDefault().getLanguage();
        		Locale.setDefault(Locale.US);
        		
        		// Only Arabic and English are supported; any other device language falls back to
        		// "en".
        		if (!(DefultLng.equals("ar") || DefultLng.equals("en"))) {
        			DefultLng ="en";
        		}
        		
        		// The language GlobalVar returns for DefultLng decides LangFlag: "ar" gives 0, and
        		// anything else gives 1.
        		LngReturned = DashPref.GetCurrentLng(DefultLng);
        		if (LngReturned.equals("ar")) {
        			LangFlag= 0;
        		}else{
        			LangFlag= 1;
        		}
        		
        		// Applied before any getString call, so the title, labels and column names resolve
        		// in the chosen language.
        		setLocale(LngReturned);

        		String app_name =getString(R.string.Menu_Balances);
        		super.setTitle( app_name );
        		titel = getString(R.string.Menu_Balances);

        		getActionBar().setDisplayHomeAsUpEnabled(true);
        
        		// Stored values are parsed as ints; a non-numeric value throws
        		// NumberFormatException, which the outer catch absorbs before the layout is set.
        		Branch_No = Integer.parseInt(DashPref.GetBranchNo("1"));
        		ActiveNo = Integer.parseInt(DashPref.GetActiveNo("1"));
        		DbYear = Integer.parseInt(DashPref.GetYearNo("1"));
        		ServerName = DashPref.GetServerName(""); 
        
         		TNS_Server_Name = DashPref.GetTNS_Server_Name("");
         		TNS_Host = DashPref.GetTNS_Host("");
         		TNS_Port = Integer.parseInt(DashPref.GetTNS_Port("1521"));
         		User_No = Integer.parseInt(DashPref.GetUserNo("1"));

         		alert = new AlertDialogManager();
        
         		setContentView(R.layout.activity_balance);
          
        
        		edCashinhand = (EditText)findViewById(R.id.edCashinhand);
        		edCashinbank = (EditText)findViewById(R.id.edCashinbank);
        		edDue_receipt_cheque = (EditText)findViewById(R.id.edDue_receipt_cheque);
        		edDue_payment_cheque = (EditText)findViewById(R.id.edDue_payment_cheque);
        
        		edCashinhand.setEnabled(false);
        		edCashinbank.setEnabled(false);
        		edDue_receipt_cheque.setEnabled(false);
        		edDue_payment_cheque.setEnabled(false);

        		tvBalanceTitle = (TextView)findViewById(R.id.tvBalanceTitle);
        		tvCashinhand = (TextView)findViewById(R.id.tvCashinhand);
        		tvCashinbank = (TextView)findViewById(R.id.tvCashinbank);
        		tvBalanceDetails = (TextView)findViewById(R.id.tvBalanceDetails);
        
        		btCashinhand = (Button) findViewById(R.id.btCashinhand);
        		btCashinbank = (Button) findViewById(R.id.btCashinbank);
        		btDue_receipt_cheque = (Button) findViewById(R.id.btDue_receipt_cheque);
        		btDue_payment_cheque = (Button) findViewById(R.id.btDue_payment_cheque);
        
        		btCashinhand.setOnClickListener(this);
        		btCashinbank.setOnClickListener(this);
        		btDue_receipt_cheque.setOnClickListener(this);
        		btDue_payment_cheque.setOnClickListener(this);
         
        		Cp_Credit =  getString(R.string.Cp_Credit);
        		Cp_Debit =  getString(R.string.Cp_Debit);
        		Cp_Cashinhand =  getString(R.string.tv_Cashinhand);
        		Cp_Cashinbank =  getString(R.string.tv_Cashinbank);
     
        		BalanceTitle =  getString(R.string.Menu_Balances);  
        
        		gridBalance_Header = (GridView)findViewById(R.id.gridBalance_Header);
        		gridBalance = (GridView)findViewById(R.id.gridBalance);
        
        
        		// Both arrays must exist before prepareGridColumns writes column widths and
        		// indexes into them.
        		headerCellsWidth = new int[Grid_Columns_Count];
        		headerColsIndex = new int[Grid_Columns_Count];
        
        
        		// Mode 0 creates the header names and COLS_LST_DATA; it must run before the task,
        		// because GetBalanceForAllCurr clears COLS_LST_DATA.
        		prepareGridColumns(0);
        
        		// The lists start empty, so onClick ignores button presses until the task has
        		// loaded the currencies.
        		ListCashinhand = new ArrayList<String>();
        		ListCashinbank = new ArrayList<String>();
        		ListDue_receipt_cheque = new ArrayList<String>();
        		ListDue_payment_cheque = new ArrayList<String>();
        		ListA_cy = new ArrayList<String>();
           
        
        		ListCashinhand.clear();
        		ListCashinbank.clear();
        		ListDue_receipt_cheque.clear();
        		ListDue_payment_cheque.clear();
        		ListA_cy.clear();

        		// Loads both balance sets off the UI thread; results are applied in onPostExecute.
        		GeneralDataBojctCallWS GeneralDataBojctTask= new GeneralDataBojctCallWS();
        		GeneralDataBojctTask.execute();

        	}catch(Exception e){
        		e.getMessage();
        	}
	}

    
    // Prepare Grid Columns
    private void prepareGridColumns(int ReSize){

	    // Get Screen Width
	    Display display = getWindowManager().getDefaultDisplay(); 
	    int width = 0;
	    int height = 0;
	    
	    GridColumnWidth=0;
    	// Read on every call, so after a rotation the widths and heights follow the new screen
    	// size.
    	width = display.getWidth();
    	height = display.getHeight();
    	// ReSize 0 is the first build and creates the lists; ReSize 1 only recomputes sizes and
    	// keeps the loaded data.
    	if (ReSize==0){
    		
    		// Column Names
    	    ListColName = new ArrayList<String>();
    	    
    	    // For Arabic the positions are swapped and the names are added balance first, so the
    	    // header matches the rows built with the same LangFlag test.
    	    if(LangFlag==0){
    	    	c_Curr=1;
    			c_Balance=0;
    			ListColName.add(getString(R.string.c_columnBalance));
    			ListColName.add(getString(R.string.c_columnCurr));
    		} else {
    	    	ListColName.add(getString(R.string.c_columnCurr));
    			ListColName.add(getString(R.string.c_columnBalance));
    	    }
    	    
    	    // Grid Header
    	    COLS_DATA = new ArrayList<List<String>>();
    	    COLS_LST_DATA = new ArrayList<List<String>>();

    	    HEADER_COLS = new ArrayList<List<String>>();
    	    HEADER_COLS.add(ListColName);

    	}
    		
    	// Widths use integer arithmetic: for a width of 1080 the currency column gets 432 and the
    	// balance column 648, making GridColumnWidth 1080.
    	prepareGridColumnsWidth(c_Curr,width*40/100);
    	prepareGridColumnsWidth(c_Balance,width*60/100);
    	
    	// For a screen height of 1920, both header and data rows become 96 pixels high.
    	Col_HightHeader = height*5/100;
    	Col_HightData = height*5/100;

    	// Set Grid Columns Widths
    	gridBalance_Header.setColumnWidth(GridColumnWidth);	
    	gridBalance.setColumnWidth(GridColumnWidth);
    	
    	// Set Grid Header
    	gridBalance_Header.setAdapter(new CustomGridHeader(this,HEADER_COLS,headerCellsWidth,headerColsIndex,Col_HightHeader));
    	
    	// Set Grid Data
    	if(ReSize==1 && COLS_LST_DATA.size()>0){
    		gridBalance.setAdapter(new CustomGridData(this,COLS_LST_DATA,headerCellsWidth,headerColsIndex,Col_HightData));

    	}

    }
    
   /**
    * Stores the width and the index at position Col and adds the width to the running total, so
    * the caller must reset GridColumnWidth first and pass only 0 or 1.
    */
   private void prepareGridColumnsWidth(int Col,int ColWidth){
	   headerCellsWidth[Col] = ColWidth;
	   headerColsIndex[Col] = Col;
	   GridColumnWidth +=ColWidth;
    }
    
    /**
     * Recomputes grid sizes for the new configuration, then reapplies the chosen language to the
     * resources.
     */
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	prepareGridColumns(1);
    	setLocale(LngReturned);
    } 
    
    /**
     * Changes the locale of the activity's shared Resources configuration in place, so later
     * getString calls use it.
     */
    public void setLocale(String lang) {
    	Resources res = getResources();
    	// Change locale settings in the app.
    	DisplayMetrics dm = res.getDisplayMetrics();
    	Configuration conf = res.getConfiguration();
    	conf.locale = new Locale(lang);
    	res.updateConfiguration(conf, dm);
    }

 
    /**
     * Takes no parameters; doInBackground only writes fields, and onPostExecute reads them on the
     * UI thread.
     */
    private class GeneralDataBojctCallWS extends AsyncTask<String, Void, Void> 
    {
        private ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(String... params) 
        {        	
        	// Gen_ErrNo is cleared so an earlier run's error is not shown again;
        	// Balances_All_ErrNo starts at 1001 so that, if the first call throws, the
        	// all-currency part matches no branch in onPostExecute.
        	Gen_ErrNo=0; Balances_All_ErrNo=1001;
        	try {
				// The calls run in this order, and an exception in the first one skips the second.
				GetDataofBalances();
				GetBalanceForAllCurr();
				
			} catch (JSONException e) {
				e.printStackTrace();
				// Both catches set 1001 and append a tag to the message; onPostExecute searches
				// that text for connection failures.
				Gen_ErrNo=1001;
		        Gen_ErrMsg =e.getMessage()+"\nJSONException";
			} catch (Exception e) {
				e.printStackTrace();
				Gen_ErrNo=1001;
		        Gen_ErrMsg =e.getMessage()+"\nException";
			}    
            return null;
        }
    
        @Override
        protected void onPreExecute() 
        {
        	// A spinner that cannot be cancelled stays up until onPostExecute dismisses it.
        	progressDialog = new ProgressDialog(Balance_Activity.this);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.msg_please_wait));
            progressDialog.show();
        }    

        @Override
        protected void onPostExecute(Void result) 
        {    
        	
        	progressDialog.dismiss();
            // Fields are reset to "0" first, so a failed or empty result shows zeros instead of
            // the previous run's values.
            edCashinhand.setText("0");
            edCashinbank.setText("0");
            edDue_payment_cheque.setText("0");
            edDue_receipt_cheque.setText("0");
       
            tvBalanceTitle.setText(BalanceTitle);
        	
			// A 1002 from either call shows a single connection message and skips every other
			// result and message.
			if(Balances_Local_ErrNo==1002 || Balances_All_ErrNo==1002){
				ShowMsg(getString(R.string.msg_Error_Connection), false);

			} else {

					// Balances Balance For Local Curr
					if(Balances_Local_ErrNo==0){
				        edCashinhand.setText(Cashinhand);
				        edCashinbank.setText(Cashinbank);
				        edDue_receipt_cheque.setText(Due_receipt_cheque);
				        edDue_payment_cheque.setText(Due_payment_cheque);
					} else if(Balances_Local_ErrNo==1){
						ShowMsg(getString(R.string.msg_Data_Not_Found),false);
					} else if(Balances_Local_ErrNo==100){
						ShowMsg(getString(R.string.msg_Db_not_Found)+"\n"+Balances_Local_ErrNo,false);
					} else if(Balances_Local_ErrNo==10){
						ShowMsg(Balances_Local_ErrMsg+"\n"+Balances_Local_ErrNo,false);
					}

					// Balances Balance For All Curr
					
					if(Balances_All_ErrNo==0){
						
					 	// The label names cash in hand because GetBalanceForAllCurr builds the
					 	// first grid rows from _cash_balance.
					 	tvBalanceDetails.setText(getString(R.string.tv_Cashinhand));

					 	// Set Grid Data
					 	if(COLS_LST_DATA.size()>0){
					 		gridBalance.setAdapter(new CustomGridData(Balance_Activity.this,COLS_LST_DATA,headerCellsWidth,headerColsIndex,Col_HightData));

					 	}

					} else if(Balances_All_ErrNo==1){
						ShowMsg(getString(R.string.msg_Not_Balance),false);
					} else if(Balances_All_ErrNo==100){
						ShowMsg(getString(R.string.msg_Db_not_Found)+"\n"+Balances_All_ErrNo,false);
					} else if(Balances_All_ErrNo==10){
						ShowMsg(Balances_All_ErrMsg+"\n"+Balances_All_ErrNo,false);
					}

					// If we have general error
					if(Gen_ErrNo==1001) {
					    		
						// An exception message such as "failed to connect ...\nException" is
						// treated as a connection problem; any other message is shown with the
						// code appended.
						if((Gen_ErrMsg.contains("failed to connect")) || (Gen_ErrMsg.contains("sendto failed")) ){
							ShowMsg(getString(R.string.msg_Error_Connection),false);
						} else{
							ShowMsg(Gen_ErrMsg+"\n"+Gen_ErrNo,false);
						}
			        } 
        	
        	}

        }

		@Override
		protected void onProgressUpdate(Void... values) 
		{
		}
    }
    
	/**
	 * Runs on the background thread and stores the four formatted local-currency values in fields
	 * that onPostExecute reads.
	 */
	public void GetDataofBalances() throws JSONException,Exception{
 
		// Stays 1001 if parsing throws partway, which matches no branch in onPostExecute, so only
		// the general error is reported.
		Balances_Local_ErrNo =1001;
		
		WsPublicVar wsPublicVar = new WsPublicVar( this);
		String MethodsUrl = wsPublicVar.GetNetBalancesInLocalCurrUrl();

		// Creating service handler class instance
		ServiceHandler sh = new ServiceHandler();

		// Making a request to url and getting response
		String jsonStr = sh.makeServiceCall(MethodsUrl, 1);

		// A null response and the "NoConnect" marker both end as 1002; only other text is parsed
		// as JSON.
		if (jsonStr !=null && !jsonStr.equals("NoConnect")) {
		        	JSONObject jsonObj = new JSONObject(jsonStr);
		        	
		        	// _Result
		        	JSONObject Obj = jsonObj.getJSONObject("_Result");
		        	// Status is read from the nested _Result object; the balance values sit at the
		        	// top level of the same response.
		        	Balances_Local_ErrNo = Obj.getInt("_ErrNo");
		        	Balances_Local_ErrMsg = Obj.getString("_ErrMsg");	

		        	
		        	if(Balances_Local_ErrNo==0){
		        		// "#0.00" gives two decimals and at least one integer digit: 0.5 becomes
		        		// "0.50" and 1234.567 becomes "1234.57".
		        		DecimalFormat f = new DecimalFormat("#0.00");

        	 
		        		// getDouble throws JSONException if a key is missing, leaving the earlier
		        		// fields already updated and the later ones unchanged.
		        		Cashinhand = f.format(jsonObj.getDouble("_cash_balance"));
		        		Cashinbank = f.format(jsonObj.getDouble("_bank_balance"));
		        		Due_receipt_cheque = f.format(jsonObj.getDouble("_due_receipt_cheque"));
		        		Due_payment_cheque = f.format(jsonObj.getDouble("_due_payment_cheque"));
        	 
		        	}
        	
		        } else if("NoConnect".equals(jsonStr)) {
		        	Balances_Local_ErrNo =1002;
		        			
		        } else {
		        	Balances_Local_ErrNo =1002;
		            Log.e("ServiceHandler", "Couldn't get any data from the url");
		        }  
    }
    
	
	/**
	 * Reformats an eight-digit year-month-day string into the dash-separated year-month-day form,
	 * parsing and formatting with Locale.US.
	 */
	public String GetDateFormatForSQLServer(String sDate){
		String finalDate="";
		//Convert from String to Date . Input format is /YYYYMMDD/
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMdd",Locale.US);
		
		Date myDate = null;
		try {
			myDate = dateFormat.parse(sDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		//Convert from Date to String . Output format is /YYYY-MM-DD/
		SimpleDateFormat timeFormat = new SimpleDateFormat(
				"yyyy-MM-dd",Locale.US);
		finalDate = timeFormat.format(myDate);
		return finalDate;
	}
	
 
	
	/**
	 * Runs on the background thread and refills the per-currency lists and the grid rows from the
	 * all-currencies service.
	 */
	public void GetBalanceForAllCurr() throws JSONException,Exception{
		Balances_All_ErrNo =1001;
		Balances_All_ErrMsg="";

		// New lists are created on each run, so a refresh does not add onto the previous
		// currencies; COLS_LST_DATA is instead cleared in place.
		ListCashinhand = new ArrayList<String>();
		ListCashinbank = new ArrayList<String>();
		ListDue_receipt_cheque = new ArrayList<String>();
		ListDue_payment_cheque = new ArrayList<String>();
		ListA_cy = new ArrayList<String>();
           
        
		ListCashinhand.clear();
		ListCashinbank.clear();
		ListDue_receipt_cheque.clear();
		ListDue_payment_cheque.clear();
		ListA_cy.clear();
		
		COLS_LST_DATA.clear();

 
		DecimalFormat f = new DecimalFormat("#0.00"); 
		WsPublicVar wsPublicVar = new WsPublicVar( this);
		String MethodsUrl = wsPublicVar.GetNetBalancesInAllCurrUrl();

		// Creating service handler class instance
		ServiceHandler sh = new ServiceHandler();

		// Making a request to url and getting response
		Boolean isUpdated = false;
		String jsonStr = sh.makeServiceCall(MethodsUrl, 1);

		if (jsonStr !=null && !jsonStr.equals("NoConnect")) {
		        	JSONObject jsonObj = new JSONObject(jsonStr);

		        	// _Result
		        	JSONObject Obj = jsonObj.getJSONObject("_Result");
		        	Balances_All_ErrNo = Obj.getInt("_ErrNo");
		        	Balances_All_ErrMsg = Obj.getString("_ErrMsg");	
        	
		        	// The array is read only on _ErrNo 0; for any other code the lists stay empty,
		        	// and the buttons then do nothing.
		        	if(Balances_All_ErrNo==0){
        	 	// Getting JSON Array
        		 	contacts = jsonObj.getJSONArray ("_NetBalancesInAllCurrOBojct");
  	        	
        		 	// One array element per currency; an empty array leaves every list empty and
        		 	// COLS_LST_DATA without rows.
        		 	for (int i = 0; i < contacts.length(); i++) {
        		 		JSONObject c = contacts.getJSONObject(i);	     
	        		 
        		 		ListA_cy.add(c.getString("_A_cy"));
        		 		ListCashinhand.add(f.format(c.getDouble("_cash_balance")));
        		 		ListCashinbank.add(f.format(c.getDouble("_bank_balance")));
        		 		ListDue_receipt_cheque.add(f.format(c.getDouble("_due_receipt_cheque")));
        		 		ListDue_payment_cheque.add(f.format(c.getDouble("_due_payment_cheque")));	

	        		  // Prepare Grid Data
        		 		ListColData =new ArrayList<String>();
	    	            // The cell order follows the same LangFlag rule as the header names, so
	    	            // each value sits under its own column title.
	    	            if(LangFlag==0){
	  	            		ListColData.add(f.format(c.getDouble("_cash_balance")));
	  		        		ListColData.add(c.getString("_A_cy"));
	  	            	}else{
	  		        		ListColData.add(c.getString("_A_cy"));
	  	            		ListColData.add(f.format(c.getDouble("_cash_balance")));
	  	            	}
	  	            
	              		// Adding data to list
	    	    		COLS_LST_DATA.add(ListColData);
    	        
        		 	}	       
        		 	
		        	}
        	
		        } else  if("NoConnect".equals(jsonStr)) {
		        	Balances_All_ErrNo =1002;
		        			
		        } else {
		        	Balances_All_ErrNo =1002;
		            Log.e("ServiceHandler", "Couldn't get any data from the url");
		        }
		
	}
	

	// Show Message
	public void ShowMsg(String msg,boolean status){
		alert.showAlertDialog(Balance_Activity.this, titel,msg, getString(R.string.msg_Btn_Ok), status);
	}
	
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_net_balances, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    return super.onPrepareOptionsMenu(menu);
	}
 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each refresh creates a new task, because an AsyncTask instance can be executed only
		// once.
		if (item.getItemId() == R.id.m_Update) {
        	GeneralDataBojctCallWS GeneralDataBojctTask= new GeneralDataBojctCallWS();
        	GeneralDataBojctTask.execute();
  	        
  	    } else if (item.getItemId() == R.id.m_Net_Blc_Month) {
				Intent intent = new Intent(this,
	        			NetBalancesMonthly.class);
            	startActivity(intent);
            		
        } else if (item.getItemId() == android.R.id.home) {

                // The home button closes this screen and returns to the previous one.
                finish();

        }    	
	
		// Returns true for every item, including ids not handled above.
		return true;
	}

	/**
	 * Rebuilds the grid rows for the pressed button from the cached lists; it does nothing until
	 * the task has loaded at least one currency.
	 */
	@Override
	public void onClick(View v) {
		
		if(ListA_cy.size()>0){
			ListColData.clear();
			COLS_LST_DATA.clear();
			// The grid is first set to an empty adapter, then each case builds new rows and sets a
			// fresh adapter.
			gridBalance.setAdapter(new CustomGridData(this,COLS_LST_DATA,headerCellsWidth,headerColsIndex,Col_HightData));
		
			// The four cases differ only in their label and source list; each builds one row per
			// currency index, using the LangFlag column order.
			switch (v.getId()) {
			case R.id.btCashinhand:
				if(ListA_cy.size()>0){
					tvBalanceDetails.setText(getString(R.string.tv_Cashinhand));

					for(int i = 0; i < ListA_cy.size(); i++) {
						ListColData = new ArrayList<String>();
						if(LangFlag==0){
				 			ListColData.add(ListCashinhand.get(i));
				 			ListColData.add(ListA_cy.get(i));
						} else {
				 			ListColData.add(ListA_cy.get(i));
				 			ListColData.add(ListCashinhand.get(i));

						}
       	              	// Adding data to list
       	              	COLS_LST_DATA.add(ListColData);
       	            }

		     		// Set Grid Data
			 		gridBalance.setAdapter(new CustomGridData(this,COLS_LST_DATA,headerCellsWidth,headerColsIndex,Col_HightData));

	 		    }
		    break;

			case R.id.btCashinbank:
				if(ListA_cy.size()>0){
					tvBalanceDetails.setText(getString(R.string.tv_Cashinbank));
					for(int i = 0; i < ListA_cy.size(); i++) {
						ListColData = new ArrayList<String>();
						if(LangFlag==0){
				 			ListColData.add(ListCashinbank.get(i));
				 			ListColData.add(ListA_cy.get(i));
						} else {
				 			ListColData.add(ListA_cy.get(i));
				 			ListColData.add(ListCashinbank.get(i));
						}
       	              	// Adding data to list
       	              	COLS_LST_DATA.add(ListColData);
       	            }

		     		// Set Grid Data
			 		gridBalance.setAdapter(new CustomGridData(this,COLS_LST_DATA,headerCellsWidth,headerColsIndex,Col_HightData));

	 		    }
				break;

			case R.id.btDue_receipt_cheque:
				if(ListA_cy.size()>0){
					tvBalanceDetails.setText(getString(R.string.textView_Due_receipt_cheque));
					for(int i = 0; i < ListA_cy.size(); i++) {
						ListColData = new ArrayList<String>();
						if(LangFlag==0){
				 			ListColData.add(ListDue_receipt_cheque.get(i));
				 			ListColData.add(ListA_cy.get(i));
						} else {
				 			ListColData.add(ListA_cy.get(i));
				 			ListColData.add(ListDue_receipt_cheque.get(i));
						}
       	              	// Adding data to list
       	              	COLS_LST_DATA.add(ListColData);
       	            }

		     		// Set Grid Data
			 		gridBalance.setAdapter(new CustomGridData(this,COLS_LST_DATA,headerCellsWidth,headerColsIndex,Col_HightData));

	 		    }
				break;

			case R.id.btDue_payment_cheque:
				if(ListA_cy.size()>0){
					tvBalanceDetails.setText(getString(R.string.textView_Due_payment_cheque));
					for(int i = 0; i < ListA_cy.size(); i++) {
						ListColData = new ArrayList<String>();
						if(LangFlag==0){
				 			ListColData.add(ListDue_payment_cheque.get(i));
				 			ListColData.add(ListA_cy.get(i));
						} else {
				 			ListColData.add(ListA_cy.get(i));
				 			ListColData.add(ListDue_payment_cheque.get(i));
						}
       	              	// Adding data to list
       	              	COLS_LST_DATA.add(ListColData);
       	            }

		     		// Set Grid Data
			 		gridBalance.setAdapter(new CustomGridData(this,COLS_LST_DATA,headerCellsWidth,headerColsIndex,Col_HightData));

	 		    }
				break;
			  
			}
		}
		
	}
}
