/*
 * Robolectric tests for the login screen: required fields, the alert for each service refusal,
 * special passwords, the language switch, and what a successful login stores. clickOk presses OK,
 * lets background work settle and returns the latest alert message, which is null when no alert
 * appeared.
 */
package com.jaldeto.onyxpointers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaldeto.gen.WsPublicVar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ScreenTest {
	private LoginActivity login;

	private void type(int field, String text) {
		((EditText) login.findViewById(field)).setText(text);
	}

	private String clickOk() {
		login.findViewById(R.id.btOk).performClick();
		settle();
		return alertMessage();
	}

	@Test
	public void demoUserLogsInToTheMainMenu() {
		login = open(LoginActivity.class, null);
		// The year field opens filled with 2015.
		assertEquals("2015", ((TextView) login.findViewById(R.id.edYear)).getText().toString());
		clickOk();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		// what the screens then ask the service is built from what the login stored
		assertTrue(new WsPublicVar(login).GetNetSalesUrl(1).startsWith(
				"http://mapp.server.example/WebOnyxPointers/Service1.svc/GetNetSales?YearNo=2015&ActvieNo=101&Branch_No=1"));
	}

	@Test
	public void anEmptyFieldIsToldAndNothingIsAsked() {
		int[] fields = { R.id.edYear, R.id.edActiveNo, R.id.edUserId, R.id.edUserPass };
		int[] messages = { R.string.msg_Year, R.string.msg_ActiveId, R.string.msg_UserId, R.string.msg_UserPass };
		login = open(LoginActivity.class, null);
		for (int i = 0; i < fields.length; i++) {
			// Only one field is blank per round, and it is refilled at the end, so each round
			// tests only its own field.
			type(fields[i], "");
			// A blank field gives its own toast and no alert.
			assertNull(clickOk());
			assertEquals(login.getString(messages[i]), ShadowToast.getTextOfLatestToast());
			type(fields[i], i == 0 ? "2015" : i == 1 ? "101" : "1");
		}
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void theServiceRefusalsShowTheirAlert() {
		login = open(LoginActivity.class, null);
		type(R.id.edUserId, "7");
		// Unknown user 7 returns service code 2, a wrong password returns 3, and the unknown year
		// 2099 returns 100 with a trailing newline.
		assertEquals(login.getString(R.string.msg_User_not_found) + "\n2", clickOk());
		type(R.id.edUserId, "1");
		type(R.id.edUserPass, "wrong");
		assertEquals(login.getString(R.string.msg_ValaditUserPass) + "\n3", clickOk());
		type(R.id.edYear, "2099");
		assertEquals(login.getString(R.string.msg_Db_not_Found) + "\n100\n", clickOk());
		service.stop();
		service = null;
		type(R.id.edYear, "2015");
		type(R.id.edUserPass, "1");
		// With the service stopped, the connection error message is shown on its own.
		assertEquals(login.getString(R.string.msg_Error_Connection), clickOk());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void userOnesKeywordsSetTheOrientationAndTheSettingsStayClosedInTheTrial() {
		login = open(LoginActivity.class, null);
		// These passwords set the orientation instead of logging in.
		type(R.id.edUserPass, "ysortl");
		clickOk();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, login.getRequestedOrientation());
		type(R.id.edUserPass, "ysortp");
		clickOk();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, login.getRequestedOrientation());
		type(R.id.edUserPass, "seting123");
		// This password shows no alert and starts no screen.
		assertNull(clickOk());
		assertNull(shadowOf(login).getNextStartedActivity());
		login.findViewById(R.id.btCancel).performClick();
		assertTrue(login.isFinishing());
	}

	@Test
	public void arabicRelaysTheScreenAndTheMainMenuFollows() {
		login = open(LoginActivity.class, null);
		Spinner spLang = (Spinner) login.findViewById(R.id.sp_Lang);
		assertEquals("English", spLang.getSelectedItem());
		// Position 1 selects Arabic; the OK button's text and the spinner's selection both reflect
		// it.
		spLang.getOnItemSelectedListener().onItemSelected(spLang, null, 1, 1);
		assertEquals("موافق", ((Button) login.findViewById(R.id.btOk)).getText().toString());
		assertEquals("العربية", ((Spinner) login.findViewById(R.id.sp_Lang)).getSelectedItem());
		// The fields are typed again after the switch, before logging in.
		type(R.id.edYear, "2015");
		type(R.id.edActiveNo, "101");
		type(R.id.edUserId, "1");
		clickOk();
		MainActivity main = open(MainActivity.class, shadowOf(login).getNextStartedActivity());
		assertEquals("القائمة الرئيسية", main.getTitle().toString());
		assertEquals("المؤشرات المالية", main.listAdapter.getGroup(0));
	}
}
