/*
 * An empty Activity with no behaviour beyond the platform defaults.
 */
package com.brivitix.timer.controller;

import android.app.Activity;

public class LoginActivity extends Activity {
}
