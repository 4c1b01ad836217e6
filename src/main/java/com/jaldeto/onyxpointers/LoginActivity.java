/*
 * Runs the sign-in screen. It applies the interface language, collects year, active number, user
 * id and password, and checks them against a web service on a background task. GlobalVar
 * preferences supply the language and saved login fields at start, and receive the connection and
 * user settings before the check and again after a successful one. Pressing OK validates the
 * fields, handles three special id/password pairs locally, then runs CheckLoginCallWS, whose
 * result code ErrNo decides between opening MainActivity and showing an error dialog.
 */
package com.jaldeto.onyxpointers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldeto.gen.ServiceHandler;
import com.jaldeto.gen.WsPublicVar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements OnClickListener,
		OnItemSelectedListener {
	AlertDialogManager alert;
	GlobalVar DashPref;
	Spinner SpinnerLang;
	EditText edYear, edActiveNo, edUserPass, edUserId;
	TextView tvDemo;
	Button btOk, btCancel;
	/**
	 * Branch_No and User_name start with defaults. User_name is replaced by the service reply
	 * before the settings are stored a second time.
	 */
	String YearID = "", ActiveID = "", Branch_No = "1", UserID = "0",
			User_name = "operator", User_Pass = "", HasPrv = "0", u_pass = "", valBranch = "";
	CharSequence DateNowSqlServer;
	Date dt = new Date();
	String titel = "" ;
	String valYear = "", valActiveNo = "", valBranchNo = "", valUserPass = "",
			valUserId = "";
	/**
	 * 1 means portrait and 2 landscape. The value is saved as text with the other settings.
	 */
	int Orientation_Type = 1;
	List<String> listLng;

	Locale myLocale;
	String lng = "";
	Intent intent;
	String LngReturned = "";
	String DefultLng = "";
	/**
	 * selectItemAouto is true while the language spinner is being rebuilt and false once Initial
	 * returns. IsSaveLogin makes Initial refill the fields from preferences.
	 */
	boolean selectItemAouto = true, IsSaveLogin = true;
	String ServerUser = "";
	/**
	 * LangFlag is 0 for Arabic and 1 otherwise. ErrNo is written by the background task and read
	 * on the UI thread in onPostExecute.
	 */
	int LangFlag = 0, ErrNo = 0;
	String ErrMsg ="";
	String ServerName = "192.168.1.12";

	/**
	 * 1 selects fixed server settings and sample login values. 0 reads the server name from
	 * preferences instead.
	 */
	int IsTrail = 1;
	
	String TNS_Server_Name = "" ,TNS_Host = "" ;
	int TNS_Port = 1521 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DashPref = new GlobalVar(LoginActivity.this);
		DefultLng = Locale.getDefault().getLanguage();
		// The device language is kept only when it is Arabic or English; any other language falls
		// back to English.
		if (!(DefultLng.equals("ar") || DefultLng.equals("en")))
			DefultLng = "en";
		LngReturned = DashPref.GetCurrentLng(DefultLng);
		if (LngReturned.equals("ar"))
			LangFlag = 0;
		else
			LangFlag = 1;
		// The locale is applied before setContentView so that the inflated layout and getString
		// calls use the chosen language.
		setLocale(LngReturned);

		Orientation_Type = 1;
		if (Orientation_Type == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (Orientation_Type == 2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		setContentView(R.layout.activity_login);
		// Initial looks up views, so it must run after setContentView.
		Initial();
		selectItemAouto = false;
		titel = getString(R.string.ActLogin_name) ;
		
		// These sample values overwrite those Initial just loaded from preferences, so on this
		// path the saved login is not shown.
		if (IsTrail == 1) {
			ServerName = "mapp.server.example";
			TNS_Server_Name = "orcl.service.example" ;
			TNS_Host = "203.0.113.10" ;
			TNS_Port = 1521 ;
			
			tvDemo.setText("Demo Version 1.0.0.19102015");
			edYear.setText("2015");
			edActiveNo.setText("101");
			edUserId.setText("1");
			edUserPass.setText("1");
		} else {
			ServerName = DashPref.GetServerName("0");
			// "0" is the default returned when no server is saved, so the settings screen opens
			// and this one closes.
			if (ServerName.equals("0")) {
				intent = new Intent(getApplicationContext(),
						ActivitySetting.class);
				startActivity(intent);
				finish();
			}
		}
	}

	public void setLocale(String lang) {
		DashPref.SetLngValue(lang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(lang);
		res.updateConfiguration(conf, dm);

	}

	public void ChangLang(String lang) {
		// The spinner always lists the current language at position 0, and attaching it reports
		// that position as a selection. That report therefore equals LngReturned and changes
		// nothing, which keeps the rebuild below from repeating.
		if (!LngReturned.equals(lang)) {
			DashPref.SetLngValue(lang);
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = new Locale(lang);
			res.updateConfiguration(conf, dm);
			LngReturned = DashPref.GetCurrentLng(lang);
			if (LngReturned.equals("ar"))
				LangFlag = 0;
			else
				LangFlag = 1;

			// Re-inflating with the new locale replaces every view, so Initial must reassign the
			// view fields and listeners.
			setContentView(R.layout.activity_login);
			Initial();
			selectItemAouto = false;

		}

	}

	public void GetSpinnerValus(Spinner spinner, String sVal) {
		ArrayAdapter<String> myAdap = (ArrayAdapter<String>) spinner
				.getAdapter();
		// The selection index comes from the label's position in the adapter's list.
		int spinnerPosition = myAdap.getPosition(sVal);
		// set the default according to value
		spinner.setSelection(spinnerPosition);
	}

	public void ItemSpinnerLang(String slng) {
		List<String> categories = new ArrayList<String>();
		listLng = new ArrayList<String>();
		categories.clear();
		listLng.clear();
		selectItemAouto = true;
		// listLng is kept parallel to the labels, with the current language first. With "en"
		// active, position 1 maps to "ar", so picking the second entry switches to Arabic.
		if (LngReturned.equals("ar")) {
			listLng.add("ar");
			listLng.add("en");

			categories.add(getString(R.string.spLang_Ar));
			categories.add(getString(R.string.spLang_En));
		} else if (LngReturned.equals("en")) {
			listLng.add("en");
			listLng.add("ar");
			categories.add(getString(R.string.spLang_En));
			categories.add(getString(R.string.spLang_Ar));
		}

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, categories);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		SpinnerLang.setAdapter(dataAdapter);

	}

	public void Initial() {
		btOk = (Button) findViewById(R.id.btOk);
		btCancel = (Button) findViewById(R.id.btCancel);

		btOk.setOnClickListener(this);
		btCancel.setOnClickListener(this);
		SpinnerLang = (Spinner) findViewById(R.id.sp_Lang);

		edYear = (EditText) findViewById(R.id.edYear);
		edActiveNo = (EditText) findViewById(R.id.edActiveNo);
		edUserPass = (EditText) findViewById(R.id.edUserPass);
		edUserId = (EditText) findViewById(R.id.edUserId);

		tvDemo = (TextView) findViewById(R.id.tvDemo);
		if (IsTrail == 1) {
			tvDemo.setText("Demo Version 14-10-2015");
			edYear.setText("2015");
			edActiveNo.setText("101");
			edUserId.setText("1");
			edUserPass.setText("1");
		} else {
			tvDemo.setText("27-07-2015");
		}

		SpinnerLang.setOnItemSelectedListener(this);

		ItemSpinnerLang(getString(R.string.spLang_Ar));

		alert = new AlertDialogManager();

		String app_name = getString(R.string.app_name);
		app_name = app_name + " [" + getString(R.string.ActLogin_name)
				+ " ]";

		super.setTitle(app_name);

		// The saved year, active number and user id are restored, and focus moves to the password
		// as the only field left to type.
		if (IsSaveLogin) {
			String Prf_valYear = DashPref.GetYearNo("");
			String Prf_valActiveNo = DashPref.GetActiveNo("");
			String Prf_valBranchId = DashPref.GetBranchNo("");
			String Prf_valUserId = DashPref.GetUserNo("");
			edYear.setText(Prf_valYear);
			edActiveNo.setText(Prf_valActiveNo);
			edUserId.setText(Prf_valUserId);
			edUserPass.requestFocus();

		} else
			edYear.requestFocus();

	}

	/**
	 * Builds three entries: a blank one, then the Arabic and English labels.
	 */
	public void ItemSpinnerLang() {
		List<String> categories = new ArrayList<String>();
		categories.clear();
		categories.add("");
		categories.add(getString(R.string.spLang_Ar));
		categories.add(getString(R.string.spLang_En));

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, categories);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		SpinnerLang.setAdapter(dataAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btCancel:
			finish();
			break;
		case R.id.btOk:
			valYear = edYear.getText().toString().trim();
			valActiveNo = edActiveNo.getText().toString().trim();
			// The branch is always 1 here, whatever is stored.
			valBranchNo = "1";
			valUserPass = edUserPass.getText().toString().trim();
			valUserId = edUserId.getText().toString().trim();
			
			// The checks run in field order; the first empty field shows its message, takes focus
			// and ends the click.
			if (valYear.equals("")) {
				Toast.makeText(this, getString(R.string.msg_Year),
						Toast.LENGTH_SHORT).show();
				edYear.requestFocus();
				break;
			}
			if (valActiveNo.equals("")) {
				Toast.makeText(this, getString(R.string.msg_ActiveId),
						Toast.LENGTH_SHORT).show();
				edActiveNo.requestFocus();
				break;
			}
			if (valUserId.equals("")) {
				Toast.makeText(this, getString(R.string.msg_UserId),
						Toast.LENGTH_SHORT).show();
				edUserId.requestFocus();
				break;
			}
			if (valUserPass.equals("")) {
				Toast.makeText(this, getString(R.string.msg_UserPass),
						Toast.LENGTH_SHORT).show();
				edUserPass.requestFocus();
				break;
			}
			// Oriantateon=1;Portrait
			// Oriantateon=2;LandScape
			if (valUserId.equals("1") && valUserPass.equals("ysortp")) {
				Orientation_Type = 1;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			}
			if (valUserId.equals("1") && valUserPass.equals("ysortl")) {
				Orientation_Type = 2;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			}

			// Opens the settings screen, only in the full version
			if (valUserId.equals("1") && valUserPass.equals("seting123")) {
				if (IsTrail == 0) {
					intent = new Intent(getApplicationContext(),
							ActivitySetting.class);
					startActivity(intent);
					finish();
				}
				break;
			}
			
			// The entered values are saved before the check. User_name still holds its earlier
			// value at this point.
			GetSetingConnection();
			CheckLoginCallWS CheckLogintask;
			CheckLogintask = new CheckLoginCallWS();
			CheckLogintask.execute();
			break;
		default:
			break;

		}
	}

	public void checkLoginUserWs() throws JSONException, Exception {
		// The method starts at 1001 so that a failure before the reply is parsed does not leave an
		// older code in place.
		ErrNo = 1001 ;
		ErrMsg = "";
		final WsPublicVar wsPublicVar = new WsPublicVar(this);
		String MethodsUrl = wsPublicVar.GetCheckLogInUrl(valUserPass);

		Boolean IsLogin = false;
		ServiceHandler ServicesObj = new ServiceHandler();
		String jsonStr = null;

		jsonStr = ServicesObj.makeServiceCall(MethodsUrl, 1);

		// ServiceHandler returns "NoConnect" or null when nothing was received. Both are reported
		// as 1002, the connection-error code.
		if (!(jsonStr == null) && !jsonStr.equals("NoConnect")) {
			JSONObject jsonObj = new JSONObject(jsonStr);

			JSONObject Obj = jsonObj.getJSONObject("_Result");
			ErrNo = Obj.getInt("_ErrNo");
			ErrMsg = Obj.getString("_ErrMsg");
			// The user name is read from the top level of the reply, not from the _Result object.
			User_name = jsonObj.getString("_User_Name");
		} else if ("NoConnect".equals(jsonStr)) {
			ErrNo = 1002;
		} else {
			ErrNo = 1002;
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}

	}




	/**
	 * Always returns true. The settings are read back by screens that run after login.
	 */
	private boolean GetSetingConnection() {
		DashPref.SetOrientation_TypeValue(Orientation_Type + "");

		DashPref.SetBranchNoValue(valBranchNo);
		DashPref.SetActiveNoValue(valActiveNo);
		DashPref.SetYearNoValue(valYear);
		DashPref.SetUserNoValue(valUserId);
		DashPref.SetUserNameValue(User_name);
		DashPref.SetServerNameValue(ServerName);
		
		DashPref.SetTNS_Host(TNS_Host);
		DashPref.SetTNS_Port(TNS_Port+"");
		DashPref.SetTNS_Server_Name(TNS_Server_Name);

		return true;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// arg2 is the spinner position, used as an index into the parallel listLng.
		ChangLang(listLng.get(arg2));

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}



	/**
	 * Returns the device id, or null if it cannot be read
	 */
	public String getManufacturerSerialNumber() {
		String serial = null;
		try {
			TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			serial = tManager.getDeviceId();
		} catch (Exception e) {
		}
		return serial;
	}


	@SuppressWarnings("deprecation")
	public void ShowMsg(String msg, boolean IsSucess) {
		alert.showAlertDialog(LoginActivity.this, titel, msg,
				getString(R.string.msg_Btn_Ok), IsSucess);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		View v = getCurrentFocus();
		// Focus is read before dispatch, so v is the field that was focused when the touch began.
		boolean ret = super.dispatchTouchEvent(event);

		if (v instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// This converts the raw screen point into the field's parent coordinates. Example: a
			// field whose left edge is 20 in its parent sits at screen x 100; a touch at raw x 90
			// gives 90 + 20 − 100 = 10, which is below 20, so the touch counts as outside.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];

			// Hide the keyboard when a touch ends outside the focused field
			if (event.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight()
							|| y < w.getTop() || y > w.getBottom())) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
						.getWindowToken(), 0);
			}
		}
		return ret;
	}	
	
	/**
	 * Runs the login request off the UI thread while a spinner dialog blocks input. The result is
	 * then mapped to navigation or a message.
	 */
	private class CheckLoginCallWS extends AsyncTask<String, Void, Void> {
		private ProgressDialog progressDialog;

		@Override
		protected Void doInBackground(String... params) {

			try {
				checkLoginUserWs();

			} catch (JSONException e) {
				e.printStackTrace();
				// Any exception becomes code 1001 with its message. onPostExecute inspects that
				// message for socket failures.
				ErrNo = 1001;
				ErrMsg = e.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
				ErrNo = 1001;
				ErrMsg = e.getMessage();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog created in onPreExecute is closed before any result is shown.
			progressDialog.dismiss();
			// 1002 is a connection error and 0 is success. 1, 2, 3 and 100 are server codes with
			// their own messages, and other codes show the raw message.
			if (ErrNo == 1002)
				ShowMsg(getString(R.string.msg_Error_Connection), false);
			else if (ErrNo == 0) {
				// Saving again stores the User_name just returned by the service.
				GetSetingConnection();
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				// CLEAR_TOP plus finish() leaves MainActivity without this screen under it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else if (ErrNo == 1)
				ShowMsg(getString(R.string.msg_Branch_not_found) + "\n" + ErrNo, false);
			else if (ErrNo == 2)
				ShowMsg(getString(R.string.msg_User_not_found) + "\n" + ErrNo, false);
			else if (ErrNo == 3)
				ShowMsg(getString(R.string.msg_ValaditUserPass) + "\n" + ErrNo, false);
			else if (ErrNo == 100)
				ShowMsg(getString(R.string.msg_Db_not_Found) + "\n" + ErrNo + "\n" + ErrMsg, false);
			else if (ErrNo == 1001)
				if (ErrMsg.contains("failed to connect")
						|| ErrMsg.contains("sendto failed"))
					ShowMsg(getString(R.string.msg_Error_Connection), false);
				else
					ShowMsg(ErrMsg + "\n" + ErrNo, false);
			else
				ShowMsg(ErrMsg + "\n" + ErrNo, false);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(LoginActivity.this);
			// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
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
