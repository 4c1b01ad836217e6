package com.jaldeto.onyxpointers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class LoginActivityTest extends ScreenTest {
	@Test
	public void demoUserLogsInToTheMainMenu() {
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.btOk).performClick();
		settle();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
