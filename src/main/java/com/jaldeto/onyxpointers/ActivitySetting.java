/*
 * Edits the connection settings kept in GlobalVar: the web service address and the TNS server
 * name, host and port. onCreate fills the fields from the stored values. The Save menu item writes
 * them back and moves on to LoginActivity.
 */
package com.jaldeto.onyxpointers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Locale;

public class ActivitySetting extends Activity {
	GlobalVar DashPref;
	EditText edWebServiceAddress, ed_TNS_Server_Name, ed_TNS_Host, ed_TNS_Port;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DashPref = new GlobalVar(this);
		setLocale(DashPref.GetCurrentLng("en"));
		setContentView(R.layout.activity_setting);
		super.setTitle(getString(R.string.Face_Setting));

		edWebServiceAddress = (EditText) findViewById(R.id.edWebServiceAddress);
		ed_TNS_Server_Name = (EditText) findViewById(R.id.ed_TNS_Server_Name);
		ed_TNS_Host = (EditText) findViewById(R.id.ed_TNS_Host);
		ed_TNS_Port = (EditText) findViewById(R.id.ed_TNS_Port);

		edWebServiceAddress.setText(DashPref.GetServerName(""));
		ed_TNS_Server_Name.setText(DashPref.GetTNS_Server_Name(""));
		ed_TNS_Host.setText(DashPref.GetTNS_Host(""));
		// The port field shows 1521 when no port has been saved; the other fields start empty.
		ed_TNS_Port.setText(DashPref.GetTNS_Port("1521"));
	}

	public void setLocale(String lang) {
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(lang);
		res.updateConfiguration(conf, dm);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menuactivseting, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_Setting_Save) {
			String ServerName = edWebServiceAddress.getText().toString().trim();
			// Only the web service address is required; the TNS fields are trimmed and saved even
			// when empty.
			if (ServerName.equals("")) {
				Toast.makeText(this, getString(R.string.Msg_edServerName),
						Toast.LENGTH_SHORT).show();
				edWebServiceAddress.requestFocus();
				return true;
			}
			DashPref.SetServerNameValue(ServerName);
			DashPref.SetTNS_Server_Name(ed_TNS_Server_Name.getText().toString().trim());
			DashPref.SetTNS_Host(ed_TNS_Host.getText().toString().trim());
			DashPref.SetTNS_Port(ed_TNS_Port.getText().toString().trim());

			// finish removes this screen, so going back from the login screen does not reopen
			// these settings.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		// Reports every menu item as handled, including items other than Save, which do nothing
		// here.
		return true;
	}
}
