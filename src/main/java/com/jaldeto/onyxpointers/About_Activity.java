/*
 * Shows the About screen in the language stored in GlobalVar, with a version line built from the
 * app's own package info; the action bar's Up button closes it.
 */
package com.jaldeto.onyxpointers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.Locale;

public class About_Activity extends Activity {
	GlobalVar DashPref;
	TextView tvVer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DashPref = new GlobalVar(this);
		// The locale must be set before setContentView and getString so that the layout and title
		// load in the stored language; "en" is used when none is stored.
		setLocale(DashPref.GetCurrentLng("en"));
		setContentView(R.layout.about_layout);
		super.setTitle(getString(R.string.Menu_About));
		getActionBar().setDisplayHomeAsUpEnabled(true);

		tvVer = (TextView) findViewById(R.id.tvVer);
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tvVer.setText(getString(R.string.textView_Ver) + " " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package info cannot be found, the label is shown with no version.
			tvVer.setText(getString(R.string.textView_Ver));
		}
	}

	public void setLocale(String lang) {
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(lang);
		res.updateConfiguration(conf, dm);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return true;
	}
}
