package com.jaldeto.onyxpointers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import webonyxpointers.Service1;

// Runs the app's screens against the web service stand-in on the JVM's proxy port
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	PausedExecutorService executor;
	Service1 service;

	@Before
	public void startService() throws Exception {
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		service = new Service1(new File("stubs/service/demo-data.json"));
		service.start(Integer.parseInt(System.getProperty("http.proxyPort")));
	}

	@After
	public void stopService() {
		if (service != null)
			service.stop();
	}

	// Runs the screen's web-service calls and what they post back
	void settle() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Logs in as the demo user through LoginActivity, in the given language; returns the main menu
	MainActivity logIn(String lng) {
		new GlobalVar(RuntimeEnvironment.getApplication()).SetLngValue(lng);
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.btOk).performClick();
		settle();
		return open(MainActivity.class, shadowOf(login).getNextStartedActivity());
	}

	// The intent that the main menu's item puts, after logging in
	Intent fromMenu(String lng, int group, int child) {
		MainActivity main = logIn(lng);
		main.onChildClick(main.expListView, null, group, child, 0);
		return shadowOf(main).getNextStartedActivity();
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}
}
