/*
 * Launches Home through Screens, then prints the class and text of every visible text view, depth
 * first, and the size of each cache file.
 */
package com.welteria.brnabas.barnabas;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: brings up the stand-ins of stubs/, launches Home with the launcher Intent as Android
 * does, lets the feed refresh end and prints what the screen shows. Not named *Test, so the test
 * run skips it; README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Activity screen = Screens.home();
        print(screen.getWindow().getDecorView());
        for (File cache : screen.getCacheDir().listFiles()) {
            System.out.println(cache.getName() + ": " + cache.length() + " bytes");
        }
    }

    private static void print(View view) {
        // A hidden group is skipped with all its children, so only what shows on screen is
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
