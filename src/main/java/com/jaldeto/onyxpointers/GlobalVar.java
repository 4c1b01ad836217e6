/*
 * Each getter and setter reads or writes one string under a fixed key in the private "DashPref"
 * preferences file, so every GlobalVar instance in the app sees the same values.
 */
package com.jaldeto.onyxpointers;

import android.content.Context;
import android.content.SharedPreferences;

// The app's settings, kept in SharedPreferences
public class GlobalVar {
	SharedPreferences DashPref;

	public GlobalVar(Context context) {
		DashPref = context.getSharedPreferences("DashPref", Context.MODE_PRIVATE);
	}

	private String GetValue(String key, String defValue) {
		// defValue is returned when the key has never been written.
		return DashPref.getString(key, defValue);
	}

	private void SetValue(String key, String value) {
		// commit writes to disk synchronously on the calling thread, so the value is saved before
		// the setter returns.
		DashPref.edit().putString(key, value).commit();
	}

	public String GetCurrentLng(String defValue) {
		return GetValue("CurrentLng", defValue);
	}

	public void SetLngValue(String value) {
		SetValue("CurrentLng", value);
	}

	public String GetBranchNo(String defValue) {
		return GetValue("BranchNo", defValue);
	}

	public void SetBranchNoValue(String value) {
		SetValue("BranchNo", value);
	}

	public String GetActiveNo(String defValue) {
		return GetValue("ActiveNo", defValue);
	}

	public void SetActiveNoValue(String value) {
		SetValue("ActiveNo", value);
	}

	public String GetYearNo(String defValue) {
		return GetValue("YearNo", defValue);
	}

	public void SetYearNoValue(String value) {
		SetValue("YearNo", value);
	}

	public String GetUserNo(String defValue) {
		return GetValue("UserNo", defValue);
	}

	public void SetUserNoValue(String value) {
		SetValue("UserNo", value);
	}

	/**
	 * UserName and Orientation_Type have setters only; nothing here reads them back.
	 */
	public void SetUserNameValue(String value) {
		SetValue("UserName", value);
	}

	public void SetOrientation_TypeValue(String value) {
		SetValue("Orientation_Type", value);
	}

	public String GetServerName(String defValue) {
		return GetValue("ServerName", defValue);
	}

	public void SetServerNameValue(String value) {
		SetValue("ServerName", value);
	}

	public String GetTNS_Server_Name(String defValue) {
		return GetValue("TNS_Server_Name", defValue);
	}

	public void SetTNS_Server_Name(String value) {
		SetValue("TNS_Server_Name", value);
	}

	public String GetTNS_Host(String defValue) {
		return GetValue("TNS_Host", defValue);
	}

	public void SetTNS_Host(String value) {
		SetValue("TNS_Host", value);
	}

	/**
	 * The port is stored as text, and ActivitySetting saves whatever was typed, trimmed, without
	 * checking that it is a number.
	 */
	public String GetTNS_Port(String defValue) {
		return GetValue("TNS_Port", defValue);
	}

	public void SetTNS_Port(String value) {
		SetValue("TNS_Port", value);
	}
}
