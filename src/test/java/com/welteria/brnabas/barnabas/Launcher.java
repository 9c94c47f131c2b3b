package com.welteria.brnabas.barnabas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.FeedServer;
import stubs.MailService;

/**
 * The start: brings up the stand-ins of stubs/, launches Home with the launcher Intent as Android
 * does, lets the feed refresh end and prints what the screen shows. Not named *Test, so the test
 * run skips it; README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        FeedServer.start();
        MailService.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(main, launch).setup().get();
        awaitFeedRefresh();
        print(screen.getWindow().getDecorView());
        for (File cache : screen.getCacheDir().listFiles()) {
            System.out.println(cache.getName() + ": " + cache.length() + " bytes");
        }
    }

    /** Waits for the download threads that Home's getRSSFile started. */
    static void awaitFeedRefresh() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(Home.class.getName() + "$")) thread.join(10000);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
