/*
 * Stand-in for the support-v4 FragmentActivity (not served at a version that has it): the
 * platform Activity is all that the app's code needs of it.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
