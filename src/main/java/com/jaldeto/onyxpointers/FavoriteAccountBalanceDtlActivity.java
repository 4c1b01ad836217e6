/*
 * Shows one account's debit and credit per currency, in a header grid above a data grid. onCreate
 * sets the language, reads the account and Op_Id from the intent extras, lays out the columns, and
 * then starts an AsyncTask that fetches the rows off the main thread; the menu's update item
 * starts the task again. The task and the screen share COLS_LST_DATA, Gen_ErrNo and Gen_ErrMsg:
 * the fetch fills them, and onPostExecute reads them to bind the grid or choose an alert. In
 * Arabic both the header and the rows are reversed, so the columns run right to left.
 */
package com.jaldeto.onyxpointers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.TextView;

import com.jaldeto.gen.ServiceHandler;
import com.jaldeto.gen.WsPublicVar;
import com.jaldeto.grid.CustomGridData;
import com.jaldeto.grid.CustomGridHeader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The selected account's balance per currency
public class FavoriteAccountBalanceDtlActivity extends Activity {
	/**
	 * Result code of the last fetch. The service supplies 0 (success), 1, 10 and 100; 1001 marks a
	 * caught exception and 1002 means no response or "NoConnect".
	 */
	int Gen_ErrNo = 0;
	String Gen_ErrMsg = "";
	GlobalVar DashPref;
	AlertDialogManager alert;
	GridView gridAccBalanceDtl, gridAccBalanceDtl_Header;
	TextView tvA_code, tvA_Name;
	String LngReturned = "", DefultLng = "";
	/**
	 * 0 for Arabic and 1 for any other language; 0 makes the header and rows reverse their column
	 * order.
	 */
	int LangFlag = 0;
	String titel = "";
	int GridColumnWidth = 0;
	int Grid_Columns_Count = 3;
	/**
	 * Column slots for currency, debit and credit, which prepareGridColumns remaps for Arabic. The
	 * two heights are replaced there by fractions of the screen height.
	 */
	int c_A_cy = 0, c_Dr_amt = 1, c_Cr_amt = 2, Col_HightHeader = 80, Col_HightData = 80;
	/**
	 * Width and index for each slot, both sized Grid_Columns_Count and passed to both grid
	 * adapters.
	 */
	int[] headerCellsWidth;
	int[] headerColsIndex;
	String A_codeValue = "", A_NameValue = "";
	ArrayList<List<String>> COLS_LST_DATA;
	ArrayList<List<String>> HEADER_COLS;
	/**
	 * Stays 2 when the extra is absent; 5 and 8 pick the customer and vendor titles.
	 */
	int Op_Id = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DashPref = new GlobalVar(this);
		// The device language is narrowed to ar or en (for example "fr" becomes "en") and handed
		// to GetCurrentLng, whose result sets the language.
		DefultLng = Locale.getDefault().getLanguage();
		if (!(DefultLng.equals("ar") || DefultLng.equals("en")))
			DefultLng = "en";
		LngReturned = DashPref.GetCurrentLng(DefultLng);
		LangFlag = LngReturned.equals("ar") ? 0 : 1;
		// Runs before the getString calls and setContentView below, so the title and layout
		// resolve in the chosen language.
		setLocale(LngReturned);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			A_codeValue = bundle.getString("A_codeValue");
			A_NameValue = bundle.getString("A_NameValue");
			if (bundle.getString("Op_Id") != null)
				Op_Id = Integer.parseInt(bundle.getString("Op_Id"));
		}
		if (Op_Id == 5)
			titel = getString(R.string.Favorite_Customers_Balance_Dtl);
		else if (Op_Id == 8)
			titel = getString(R.string.Favorite_Vendors_Balance_Dtl);
		else
			titel = getString(R.string.Favorite_Account_Balance_Dtl);
		super.setTitle(titel);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		alert = new AlertDialogManager();
		setContentView(R.layout.favorite_activity_account_balance_dtl);
		tvA_code = (TextView) findViewById(R.id.tvA_code);
		tvA_Name = (TextView) findViewById(R.id.tvA_Name);
		tvA_code.setText(A_codeValue);
		tvA_Name.setText(A_NameValue);
		gridAccBalanceDtl_Header = (GridView) findViewById(R.id.gridAccBalanceDtl_Header);
		gridAccBalanceDtl = (GridView) findViewById(R.id.gridAccBalanceDtl);

		// These arrays must exist before prepareGridColumns writes into them. That method must in
		// turn run before the task, because it creates the COLS_LST_DATA the fetch clears.
		headerCellsWidth = new int[Grid_Columns_Count];
		headerColsIndex = new int[Grid_Columns_Count];
		prepareGridColumns();

		new AsyncCallFavoriteGetAccBalanceDtl().execute();
	}

	public void setLocale(String lang) {
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(lang);
		res.updateConfiguration(conf, dm);
	}

	private void prepareGridColumns() {
		List<String> ListColName = new ArrayList<String>();
		ListColName.add(getString(R.string.c_columnCurr));
		ListColName.add(getString(R.string.Col_Debit));
		ListColName.add(getString(R.string.Col_Credit));
		// In Arabic, currency moves to slot 2 and credit to slot 0, matching the reversed names
		// Credit, Debit, Currency.
		if (LangFlag == 0) {
			c_A_cy = 2; c_Dr_amt = 1; c_Cr_amt = 0;
			Collections.reverse(ListColName);
		}
		COLS_LST_DATA = new ArrayList<List<String>>();
		HEADER_COLS = new ArrayList<List<String>>();
		HEADER_COLS.add(ListColName);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		GridColumnWidth = 0;
		// The percentages add up to 100. On a 1080 px wide display the slots get 324, 378 and 378,
		// and GridColumnWidth ends at 1080; integer division can leave it a few pixels short on
		// other widths.
		prepareGridColumnsWidth(c_A_cy, (width * 30) / 100);
		prepareGridColumnsWidth(c_Dr_amt, (width * 35) / 100);
		prepareGridColumnsWidth(c_Cr_amt, (width * 35) / 100);
		// On a 1920 px tall display the header gets 96 px and each data row 115 px (115.2
		// truncated).
		Col_HightHeader = (height * 5) / 100;
		Col_HightData = (height * 6) / 100;

		gridAccBalanceDtl_Header.setColumnWidth(GridColumnWidth);
		gridAccBalanceDtl.setColumnWidth(GridColumnWidth);
		gridAccBalanceDtl_Header.setAdapter(new CustomGridHeader(this, HEADER_COLS, headerCellsWidth, headerColsIndex, Col_HightHeader));
	}

	private void prepareGridColumnsWidth(int Col, int ColWidth) {
		headerCellsWidth[Col] = ColWidth;
		headerColsIndex[Col] = Col;
		// GridColumnWidth accumulates across calls, which is why it is reset to 0 before the three
		// calls.
		GridColumnWidth += ColWidth;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_update, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		else if (item.getItemId() == R.id.m_Update)
			new AsyncCallFavoriteGetAccBalanceDtl().execute();
		// Every item, matched or not, is reported as handled.
		return true;
	}

	public void ShowMsg(String msg, boolean status) {
		alert.showAlertDialog(this, titel, msg, getString(R.string.msg_Btn_Ok), status);
	}

	public void GetDataofAccountBalanceDtl() throws JSONException, Exception {
		// Cleared first so that a refresh replaces the rows instead of appending to them.
		COLS_LST_DATA.clear();
		// Two decimals: 3250.5 becomes "3250.50" and 0 becomes "0.00".
		DecimalFormat f = new DecimalFormat("#0.00");

		WsPublicVar wsPublicVar = new WsPublicVar(this);
		String MethodsUrl = wsPublicVar.GetFavoriteAccountBalanceUrl(Op_Id, A_codeValue);

		ServiceHandler sh = new ServiceHandler();
		String jsonStr = sh.makeServiceCall(MethodsUrl, 1);
		// A null body and the "NoConnect" marker both become 1002 without any parsing.
		if (jsonStr != null && !jsonStr.equals("NoConnect")) {
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONObject Obj = jsonObj.getJSONObject("_Result");
			// The error fields are read from _Result first. Rows are read only when _ErrNo is 0,
			// so an error response leaves the list empty.
			Gen_ErrNo = Obj.getInt("_ErrNo");
			Gen_ErrMsg = Obj.getString("_ErrMsg");
			if (Gen_ErrNo == 0) {
				JSONArray contacts = jsonObj.getJSONArray("_FavoriteAccountBalanceOBojct");
				for (int i = 0; i < contacts.length(); i++) {
					JSONObject c = contacts.getJSONObject(i);
					List<String> ListColData = new ArrayList<String>();
					ListColData.add(c.getString("_A_cy"));
					ListColData.add(f.format(c.getDouble("_Dr_Amt")));
					ListColData.add(f.format(c.getDouble("_Cr_Amt")));
					// Each row is reversed to match the header, e.g. [USD, 0.00, 22750.00] becomes
					// [22750.00, 0.00, USD].
					if (LangFlag == 0)
						Collections.reverse(ListColData);
					COLS_LST_DATA.add(ListColData);
				}
			}
		} else {
			Gen_ErrNo = 1002;
		}
	}

	private class AsyncCallFavoriteGetAccBalanceDtl extends AsyncTask<String, Void, Void> {
		private ProgressDialog progressDialog;

		@Override
		protected Void doInBackground(String... params) {
			try {
				GetDataofAccountBalanceDtl();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception from the request or parsing becomes 1001, with its message (or its
				// toString when the message is null), so onPostExecute can report it.
				Gen_ErrNo = 1001;
				Gen_ErrMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed before branching, so it closes on every code, including
			// codes no branch matches.
			progressDialog.dismiss();
			if (Gen_ErrNo == 1002)
				ShowMsg(getString(R.string.msg_Error_Connection), false);
			else if (Gen_ErrNo == 0) {
				// When there are no rows, the data grid's adapter is left as it was.
				if (COLS_LST_DATA.size() > 0)
					gridAccBalanceDtl.setAdapter(new CustomGridData(FavoriteAccountBalanceDtlActivity.this, COLS_LST_DATA, headerCellsWidth, headerColsIndex, Col_HightData));
			} else if (Gen_ErrNo == 1)
				ShowMsg(getString(R.string.msg_Not_Balance), false);
			else if (Gen_ErrNo == 100)
				ShowMsg(getString(R.string.msg_Db_not_Found) + "\n" + Gen_ErrNo, false);
			else if (Gen_ErrNo == 10)
				ShowMsg(Gen_ErrMsg + "\n" + Gen_ErrNo, false);
			else if (Gen_ErrNo == 1001) {
				// Exception text containing "failed to connect" is shown as the plain connection
				// message instead of the raw text.
				if (Gen_ErrMsg.contains("failed to connect"))
					ShowMsg(getString(R.string.msg_Error_Connection), false);
				else
					ShowMsg(Gen_ErrMsg + "\n" + Gen_ErrNo, false);
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(FavoriteAccountBalanceDtlActivity.this);
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.msg_please_wait) + " ....");
			progressDialog.show();
		}
	}
}
