/*
 * Shows a grid of favorite balances in local currency for accounts, customers or vendors, chosen
 * by the "Op_Id" extra (1, 4 or 7). onCreate settles the language, title and follow-up operation
 * ids, then builds the header columns. It then starts an AsyncTask that fetches JSON from a web
 * service and fills COLS_LST_DATA on a worker thread. onPostExecute turns the shared Gen_ErrNo
 * code into an alert, or binds the rows to the data grid. Columns are mirrored for Arabic, so the
 * c_* fields give each logical column's position in both header and rows. A tapped row supplies
 * the code and name that the menu actions need before they open detail or monthly screens.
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
import android.widget.AdapterView;
import android.widget.GridView;

import com.jaldeto.gen.ServiceHandler;
import com.jaldeto.gen.WsPublicVar;
import com.jaldeto.grid.CustomGridData;
import com.jaldeto.grid.CustomGridHeader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteAccountBalanceActivity extends Activity  implements AdapterView.OnItemClickListener {
	/**
	 * Written by the background fetch and read in onPostExecute: 0 is success, 1002 is no
	 * connection, 1001 is a caught exception, and any other value is the server's _ErrNo.
	 */
	int Gen_ErrNo = 0;
	 String Gen_ErrMsg = "";
	GlobalVar DashPref;
	MenuItem Mn_Blns_inLocalCurrncy;
	AlertDialogManager alert;
	Intent intent;
	GridView gridAccBalance, gridAccBalance_Header;
	int Branch_No = 0,  ActiveNo = 0;
	 int DbYear = 0;
	String ServerName = "";
	String lng = "", LngReturned = "", DefultLng = "";
	int LangFlag = 0;
	String  titel = "",BalanceTitle = "",Cashinhand="",Cashinbank="",
			Cp_Credit="",Cp_Debit="",Cp_SumLoacal_Blanse = "";
	int ACC_SHOW_DILOG_FLG = 1;
	int GridColumnWidth = 0;
	int Grid_Columns_Count = 4;
	/**
	 * The c_* values are positions of code, name, debit and credit inside each row list; the
	 * defaults match English order and prepareGridColumns reverses them for Arabic.
	 */
	int c_A_code = 0,c_A_Name = 1,c_Dr_amt = 2,c_Cr_amt = 3,Op_type = 1,Col_HightHeader = 80,Col_HightData = 80;
	int[] headerCellsWidth;
	int[] headerColsIndex;

	String A_codeValue="",A_NameValue="";
	List<String> ListColName;
	List<String> ListColData;
	ArrayList<List<String>> COLS_DATA;
	ArrayList<List<String>> COLS_LST_DATA;
	ArrayList<List<String>> HEADER_COLS;
	JSONArray contacts = null;
	int Op_Id=0;
	int OpSub_Id=0,OpDtl_Id=0;

	   @Override
	   protected void onCreate(Bundle savedInstanceState) {
		   try {
			   super.onCreate(savedInstanceState);
		       getWindow().setFlags(
		               WindowManager.LayoutParams.FLAG_FULLSCREEN,
		               WindowManager.LayoutParams.FLAG_FULLSCREEN);
		       
		       DashPref = new GlobalVar(this); 
		       
				DefultLng = Locale.getDefault().getLanguage();

				// Only Arabic and English are kept as the default; any other device language falls
				// back to "en" before the stored preference is read.
				if ((DefultLng.equals("ar")) == true || (DefultLng.equals("en")) == true) {

				} else {
					DefultLng = "en";
				}
				LngReturned = DashPref.GetCurrentLng(DefultLng);
				// LangFlag 0 means Arabic (right-to-left column order); any other returned
				// language gives 1.
				if (LngReturned.equals("ar")) {
					LangFlag = 0;
				} else {
					LangFlag = 1;
				}
				setLocale(LngReturned);
		       
		       
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					// The id arrives as a string extra and is parsed here; a parse failure is
					// caught below and reported through ShowMsg.
					Op_Id = Integer.parseInt(bundle.getString("Op_Id"));
				}

				// Each Op_Id picks the title, OpSub_Id (sent to the monthly screen) and OpDtl_Id
				// (sent to the detail screen); for example, customers (4) give 6 and 5.
				if (Op_Id == 1)
				{
					titel = getString(R.string.Char_Title_Favorite_Account_Balance)+"("
							+ getString(R.string.Cp_Local_Curr)+")";
					OpSub_Id = 3;
					OpDtl_Id = 2;
				}
				else if (Op_Id == 4)
				{
					titel = getString(R.string.Char_Title_Favorite_Customers_Balance)+"("
							+ getString(R.string.Cp_Local_Curr)+")";
					OpSub_Id = 6;
					OpDtl_Id = 5;
				}
				else if (Op_Id == 7)
				{
					titel = getString(R.string.Char_Title_Favorite_Vendors_Balance)+"("
							+ getString(R.string.Cp_Local_Curr)+")";
					OpSub_Id = 9;
					OpDtl_Id = 8;
				}

		       super.setTitle(titel);
		       getActionBar().setDisplayHomeAsUpEnabled(true); 
		        
		        // Stored numbers default to "1" when nothing is saved.
		        Branch_No = Integer.parseInt(DashPref.GetBranchNo("1"));
		        ActiveNo = Integer.parseInt(DashPref.GetActiveNo("1"));
		        DbYear = Integer.parseInt( DashPref.GetYearNo("1"));
		        ServerName = DashPref.GetServerName("");
		        
				alert = new AlertDialogManager();		
				setContentView(R.layout.favorite_activity_account_balance);
				
				Cp_Credit = getString(R.string.Cp_Credit);
				Cp_Debit = getString(R.string.Cp_Debit);
				Cp_SumLoacal_Blanse = getString(R.string.textView_SumLoacal_Blanse);
		   	    
	            gridAccBalance_Header = (GridView) findViewById(R.id.gridAccBalance_Header);
	            gridAccBalance = (GridView) findViewById(R.id.gridAccBalance);
	            gridAccBalance.setOnItemClickListener(this);
		        
	            // Both arrays hold Grid_Columns_Count (4) slots, indexed by the c_* positions.
	            headerCellsWidth = new int[Grid_Columns_Count];
	            headerColsIndex = new int[Grid_Columns_Count];
	            
	            // Must run before the fetch starts, because it creates COLS_LST_DATA, which
	            // GetDataofAccountsBalances clears and fills.
	            prepareGridColumns(0);
	            
       	    // The fetch runs off the UI thread; onPreExecute shows a spinner the user cannot
       	    // dismiss.
       	    AsyncCallFavoriteGetAccBalance FavoriteGetAccBalanceTask = new AsyncCallFavoriteGetAccBalance();
       	    FavoriteGetAccBalanceTask.execute();

			}
			catch ( Exception ex ) { 
				ShowMsg(ex.getMessage(), false);
			} 
	   }

		/**
		 * Replaces the resources' configuration locale so that later getString calls resolve in
		 * the chosen language.
		 */
		public void setLocale(String lang) {
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = new Locale(lang);
			res.updateConfiguration(conf, dm);
		}
	   
		/**
		 * ReSize 0 rebuilds the header names and empties the data lists; ReSize 1 keeps the lists,
		 * recomputes widths from the current display and rebinds any loaded rows.
		 */
		private void prepareGridColumns( int ReSize)
		{
		      GridColumnWidth = 0;

		      if (ReSize == 0)   //*** Reload Data in Columns Array
		      {		      
					ListColName = new ArrayList<String>();
			      if (LangFlag == 0)
			      {
					  	// Arabic reverses the columns (credit 0, debit 1, name 2, code 3) so the
					  	// grid reads right-to-left; rows built in GetDataofAccountsBalances follow
					  	// the same order.
					  	c_A_code = 3;c_A_Name = 2;c_Dr_amt = 1;c_Cr_amt = 0;

					  	ListColName.add(getString(R.string.Col_Credit));
						ListColName.add(getString(R.string.Col_Debit));
						
						if(Op_Id == 1) {
							ListColName.add(getString(R.string.c_columnName));
							ListColName.add(getString(R.string.c_columnCode));
						}
						else if(Op_Id == 4) {
							ListColName.add(getString(R.string.c_column_Cust_Name));
							ListColName.add(getString(R.string.c_column_Cust_Code));
						}
						else if(Op_Id == 7) {
							ListColName.add(getString(R.string.c_column_Vendor_Name));
							ListColName.add(getString(R.string.c_column_Vendor_Code));
						}
			      }
			      else
			      {
						if(Op_Id == 1) {
							ListColName.add(getString(R.string.c_columnCode));
							ListColName.add(getString(R.string.c_columnName));
						}
						else if(Op_Id == 4) {
							ListColName.add(getString(R.string.c_column_Cust_Code));
							ListColName.add(getString(R.string.c_column_Cust_Name));
						}
						else if(Op_Id == 7) {
							ListColName.add(getString(R.string.c_column_Vendor_Code));
							ListColName.add(getString(R.string.c_column_Vendor_Name));
						}
						
						ListColName.add(getString(R.string.Col_Debit));
						ListColName.add(getString(R.string.Col_Credit));
						
			       }
				COLS_DATA = new ArrayList<List<String>>();
				COLS_LST_DATA = new ArrayList<List<String>>();
				HEADER_COLS = new ArrayList<List<String>>();
				HEADER_COLS.add(ListColName);
		      	
		      }

	      Display display = getWindowManager().getDefaultDisplay();
	      int width = display.getWidth();
	      int height = display.getHeight();
	      
	      // Widths are 22, 30, 24 and 24 percent of the screen width; with integer division a 1080
	      // px display gives 237, 324, 259 and 259, totalling 1079.
	      prepareGridColumnsWidth(c_A_code, (width * 22)/100);
	      prepareGridColumnsWidth(c_A_Name, (width * 30)/100);
	      prepareGridColumnsWidth(c_Dr_amt, (width * 24)/100);
	      prepareGridColumnsWidth(c_Cr_amt, (width * 24)/100);
	      
	      // A 1920 px tall display gives a header height of 96 and a row height of 115.
	      Col_HightHeader = (height * 5)/100;
	      Col_HightData = (height * 6)/100;
	      
	      // Both grids get the same total width so the header cells line up with the data cells.
	      gridAccBalance_Header.setColumnWidth(GridColumnWidth);
	      gridAccBalance.setColumnWidth(GridColumnWidth);
	      
	      //-------- Prepare Headers Araay
	      gridAccBalance_Header.setAdapter(new CustomGridHeader(this, HEADER_COLS , headerCellsWidth, headerColsIndex , Col_HightHeader));      	    

			//----Fill Data in Data Grid
			if (ReSize == 1)
			{
			    // With no rows loaded, the data grid keeps whatever adapter it already had.
			    if (COLS_LST_DATA.size() > 0)
			    {
			    	gridAccBalance.setAdapter(new CustomGridData(this,COLS_LST_DATA,headerCellsWidth, headerColsIndex, Col_HightData));
			    }
			}
		}

		/**
		 * Stores the width at the column's position and adds it to GridColumnWidth, which
		 * prepareGridColumns resets to 0 so that repeated calls do not accumulate.
		 */
		private void prepareGridColumnsWidth( int Col, int ColWidth )
		{
			headerCellsWidth[Col] = ColWidth;
			headerColsIndex[Col] = Col;
			GridColumnWidth += ColWidth;
		}
		  
		  @Override
		  public void onConfigurationChanged(Configuration newConfig)
		  {
			  super.onConfigurationChanged(newConfig);
		      
		      // Recomputes the layout for the new screen size without refetching, then reapplies
		      // the chosen locale on top of the changed configuration.
		      prepareGridColumns(1);
			  setLocale(LngReturned);
		  }

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.menu_favorite_balances, menu);
			// The title of this item is set per Op_Id in onPrepareOptionsMenu.
			Mn_Blns_inLocalCurrncy = menu.findItem(R.id.m_favorite_Blc_dtl);
			return super.onCreateOptionsMenu(menu);
		}
			
		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
	    	
			Mn_Blns_inLocalCurrncy = menu.findItem(R.id.m_favorite_Blc_dtl);

			if(Op_Id == 1) {
				Mn_Blns_inLocalCurrncy.setTitle( getString(R.string.Favorite_Account_Balance_Dtl) );
			}
			else if(Op_Id == 4) {
				Mn_Blns_inLocalCurrncy.setTitle( getString(R.string.Favorite_Customers_Balance_Dtl) );
			}
			else if(Op_Id == 7) {
				Mn_Blns_inLocalCurrncy.setTitle( getString(R.string.Favorite_Vendors_Balance_Dtl) );
			}
	    	
			return super.onPrepareOptionsMenu(menu);
		}
			
		
	    public boolean onOptionsItemSelected(MenuItem item)
	    {
	       // handle button activities
	       super.onOptionsItemSelected(item);
	       switch (item.getItemId()) 
	       {
	          case android.R.id.home:
	        	  finish();
	          break;
	          // Refetches; the rows are cleared at the start of GetDataofAccountsBalances, so
	          // results are replaced, not appended.
	          case R.id.m_Update:
	    	    AsyncCallFavoriteGetAccBalance FavoriteGetAccBalanceTask = new AsyncCallFavoriteGetAccBalance();
	    	    FavoriteGetAccBalanceTask.execute();
	          break;
	          case R.id.m_favorite_Blc_dtl:
		       		// Both values stay empty until a row is tapped, so the detail screen needs a
		       		// selection first.
		       		if (A_codeValue.toString().trim().length() <= 0 || A_NameValue.toString().trim().length() <= 0)
		       		{
							    this.ShowMsg(getString(R.string.msg_Select_Account), false);
		       		}
		       		else
		       		{
		       			// The account detail screen gets no Op_Id; customers and vendors share the
		       			// other screen, which tells them apart by OpDtl_Id.
		       			if (Op_Id == 1) {
							this.intent = new Intent(this, FavoriteAccountBalanceDtlActivity.class);
						}
		       			else {
							this.intent = new Intent(this, FavoriteOthersBalanceDtlActivity.class);
							this.intent.putExtra("Op_Id", "" +OpDtl_Id );
						}
						this.intent.putExtra("A_codeValue", A_codeValue);
						this.intent.putExtra("A_NameValue", A_NameValue);
						startActivity(this.intent);
		       		}
	          break;
	          case R.id.m_favorite_Month:
		       		if (A_codeValue.toString().trim().length() <= 0 || A_NameValue.toString().trim().length() <= 0)
		       		{
							    this.ShowMsg(getString(R.string.msg_Select_Account), false);
		       		}
		       		else 
		       		{
					   Intent intent = new Intent(this, FavoriteAccountBalanceMonthlyActivity.class);
					   intent.putExtra("A_codeValue", A_codeValue);
					   intent.putExtra("A_NameValue", A_NameValue);
					   // The monthly screen is told the kind of balance through OpSub_Id, sent as
					   // text.
					   intent.putExtra("Op_Id", "" +OpSub_Id );
					   startActivity(intent);
		       		}
		       	break;

	       }
	       // Returns true for every item, handled or not.
	       return true;
	    	
	    }

	    public void ShowMsg(String msg, boolean status)
		{
	    	
			// The alert is titled with the current screen title; status is passed on unchanged.
			alert.showAlertDialog(FavoriteAccountBalanceActivity.this, titel, msg, getString(R.string.msg_Btn_Ok), status);
		}
		
	    /**
	     * Runs on the AsyncTask worker thread and reports only through COLS_LST_DATA, Gen_ErrNo
	     * and Gen_ErrMsg; JSON errors propagate to doInBackground, which records them as 1001.
	     */
	    public void GetDataofAccountsBalances( ) throws JSONException, Exception{
	    	  
	    	COLS_LST_DATA.clear();
    		// Two decimals with at least one integer digit; for example, 1234.5 becomes "1234.50"
    		// and 0.456 becomes "0.46".
    		DecimalFormat f = new DecimalFormat("#0.00");

	    	Cp_SumLoacal_Blanse = getString(R.string.textView_SumLoacal_Blanse);

			WsPublicVar wsPublicVar = new WsPublicVar(this);
			String MethodsUrl = wsPublicVar.GetFavoriteAccountBalanceUrl(Op_Id, "");

	    	//Creating Service handler class instance
	    	ServiceHandler sh = new ServiceHandler();
	    	String jsonStr = sh.makeServiceCall(MethodsUrl, 1);
	    	// "NoConnect" is the handler's marker for a failed connection, handled in the else
	    	// branch together with a null response.
	    	if ( jsonStr != null && jsonStr.equals("NoConnect") == false)
	    	{
	    		//*** Get Account Balanace Data
				JSONObject jsonObj = new JSONObject(jsonStr);
				// The "_Result" object carries the status; rows are read only when its _ErrNo is
				// 0, otherwise the server code is left for onPostExecute.
				JSONObject Obj = jsonObj.getJSONObject("_Result");
				
				Gen_ErrNo = Obj.getInt("_ErrNo");
				Gen_ErrMsg = Obj.getString("_ErrMsg");
				
	    		if ( Gen_ErrNo == 0)
	    		{
					contacts = jsonObj.getJSONArray("_FavoriteAccountBalanceOBojct");
					
					// Each row is built in the same column order as the header; in English that is
					// code, name, debit, credit.
					for (int i = 0; i < contacts.length(); i++) {
						   JSONObject c = contacts.getJSONObject(i);
	
						   ListColData = new ArrayList<String>();
						   if(LangFlag == 0)
						   {
							    ListColData.add(f.format(c.getDouble("_Cr_Amt")));
	                        	ListColData.add(f.format(c.getDouble("_Dr_Amt")));
	                        	ListColData.add(c.getString("_A_Name"));
	                        	ListColData.add(c.getString("_A_Code"));
						   }
						   else
						   {
								ListColData.add(c.getString("_A_Code"));
								ListColData.add(c.getString("_A_Name"));
	                        	ListColData.add(f.format(c.getDouble("_Dr_Amt")));
								ListColData.add(f.format(c.getDouble("_Cr_Amt")));
						   }
						   
						   COLS_LST_DATA.add(ListColData);
					}
	    		}
	    	}
	    	else
	    	{
	    		// Both a null response and "NoConnect" end as 1002; only the null case is logged.
	    		if("NoConnect".equals(jsonStr))
	    		{
	    				Gen_ErrNo = 1002;
	    		}
	    		else
	    		{
	    		       Gen_ErrNo = 1002;
	                   Log.e("ServiceHandler", "Couldn't get any data from the url");
	    		}
	    	}
	    }   
		// Remember the selected row's code and name for the menu actions
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
			// arg2 is the tapped position; reading through the c_* positions picks the right cells
			// in either language order.
			A_codeValue = COLS_LST_DATA.get(arg2).get(c_A_code).toString();
			A_NameValue = COLS_LST_DATA.get(arg2).get(c_A_Name).toString();
		}
	   
	    /**
	     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
	     * thread between them.
	     */
	    private class AsyncCallFavoriteGetAccBalance extends AsyncTask<String, Void, Void> {
	    	
	    	private ProgressDialog progressDialog;

	        @Override
	        protected Void doInBackground(String... params) {
	        	try
	        	{

	                GetDataofAccountsBalances();
	        	}
				catch (JSONException e) 
		        {
					// 1001 marks any exception; its message is checked in onPostExecute.
					Gen_ErrNo = 1001;
					Gen_ErrMsg = e.getMessage();
		            e.printStackTrace();
				}
	            catch (Exception e) {
	                e.printStackTrace();
					Gen_ErrNo = 1001;
					// Falls back to toString when the exception has no message, so the text shown
					// is not null.
					Gen_ErrMsg = e.getMessage() != null ? e.getMessage() : e.toString();
	            }
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void result) {
	            // Closes the spinner before any alert or grid update.
	            progressDialog.dismiss();	        	
        		if(Gen_ErrNo == 1002)
        		{
        			ShowMsg(getString(R.string.msg_Error_Connection), false);
        		}
        		else if(Gen_ErrNo ==0)
        		{
	        	    // A successful fetch with no rows shows nothing and leaves the grid as it was.
	        	    if(COLS_LST_DATA.size() > 0)
	        	    {
	        	    	gridAccBalance.setAdapter(new CustomGridData(FavoriteAccountBalanceActivity.this,COLS_LST_DATA,headerCellsWidth, headerColsIndex, Col_HightData));
        		    }
        		}
        		else if(Gen_ErrNo == 1)
        		{
        			//-- "No Data"
    				ShowMsg( getString(R.string.msg_Not_Balance), false);
        		}
        		else if (Gen_ErrNo ==100) {
					// Codes 100, 10 and 1 come straight from the server's _ErrNo.
					ShowMsg( getString(R.string.msg_Db_not_Found)+"\n"+Gen_ErrNo, false);
				}
				else if (Gen_ErrNo ==10) {
					ShowMsg( Gen_ErrMsg+"\n"+Gen_ErrNo, false);
				}
        		else if(Gen_ErrNo == 1001)
        		{
        			//--1001 Error Connection assync
        			if(Gen_ErrMsg.contains("failed to connect") )
        			{
        				// Exception text containing "failed to connect" is shown as the connection
        				// message instead of the raw error.
        				ShowMsg(getString(R.string.msg_Error_Connection), false);
        			}
        			else
        			{
        				ShowMsg(Gen_ErrMsg+"\n"+Gen_ErrNo, false);
        			}
        		}
	        }
	        
	        @Override
	        protected void onPreExecute() {
	            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
	            progressDialog = new ProgressDialog(FavoriteAccountBalanceActivity.this);
	            progressDialog.setCancelable(false);
	            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            progressDialog.setMessage(getString(R.string.msg_please_wait)+" ....");
	            progressDialog.show();
	        }

	        @Override
	        protected void onProgressUpdate(Void... values) {
	        }
	    }

}
