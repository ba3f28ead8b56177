/*
 * Empty activity subclass of the support library's ActionBarActivity, with no behaviour of its
 * own.
 */
package com.fentevel.ishootgroups02.play;

import android.support.v7.app.ActionBarActivity;

public class IUGoogleCastControlActivityOld extends ActionBarActivity {
}
