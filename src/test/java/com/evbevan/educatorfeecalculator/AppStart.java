/*
 * Starts the app under Robolectric through AppTest.startApp, lets it run for three seconds, then
 * prints every visible non-empty text in the window and saves a PNG of the decor view. The NATIVE
 * graphics mode lets root.draw paint real pixels into the bitmap, and the qualifiers fix the
 * screen at 400 by 800 dp.
 */
package com.evbevan.educatorfeecalculator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): starts the app as Android does, MyApplication and then the
 * launcher activity, lets the main looper settle, prints the texts on the screen and writes a
 * picture of it to target/app-start.png. It is not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class AppStart extends AppTest {
    @Test
    public void start() throws Exception {
        MainActivity activity = startApp().get();
        // The deadline is wall-clock time. Each round moves the looper clock on by 100 ms and
        // sleeps 50 ms, so about 60 rounds run and background threads get real time to answer.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the stream constructor throws
        // FileNotFoundException if target does not exist.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/app-start.png");
    }

    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree, so text inside a gone or invisible
        // container is never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
