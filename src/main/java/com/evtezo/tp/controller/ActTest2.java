/*
 * Declares an empty Android activity with no behavior of its own.
 */
package com.evtezo.tp.controller;

import android.app.Activity;

public class ActTest2 extends Activity {
}
