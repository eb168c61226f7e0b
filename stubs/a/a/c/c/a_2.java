/*
 * Stand-in for the support library's ContextCompat, under its obfuscated name.
 */
package a.a.c.c;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {
    /** getDrawable(context, id) */
    public static Drawable b(Context context, int id) {
        return context.getDrawable(id);
    }
}
