package com.jaldeto.onyxpointers;

import android.app.Activity;

// The base of the app's chart screens
public class MainBase extends Activity {
}
