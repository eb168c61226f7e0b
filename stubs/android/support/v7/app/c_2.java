/*
 * Stand-in for the support library's AppCompatActivity, under its obfuscated name. It hands on to
 * the framework's Activity: its fragment manager, and a framework Toolbar as the action bar.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class c_2 extends Activity {
    /** getSupportFragmentManager */
    public a.a.c.b.q j() {
        return new a.a.c.b.q(getFragmentManager());
    }

    /** setSupportActionBar */
    public void y(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** getSupportActionBar */
    public a_2 t() {
        return new a_2(getActionBar());
    }
}
