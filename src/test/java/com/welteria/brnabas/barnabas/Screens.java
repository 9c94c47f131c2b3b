/*
 * Helpers the tests share to reach screens the way a user would. home() starts the servers,
 * launches Home through the launcher Intent and waits for its threads. click() presses a view and
 * builds the activity from the Intent it started, so tests can chain one click into the next. The
 * remaining helpers store a region, write cache files, build feeds and read text, pictures and
 * page HTML back from the views.
 */
package com.welteria.brnabas.barnabas;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.FeedServer;
import stubs.MailService;

/** The app's screens as the launcher and their buttons start them, for the tests and the start. */
final class Screens {

    /** Home launched by the launcher Intent, with the stand-ins up and the feed refresh ended. */
    static Activity home() throws Exception {
        // start returns at once if the server is already up, so every test can call it.
        FeedServer.start();
        MailService.start();
        Context context = RuntimeEnvironment.getApplication();
        // The launch Intent names Home as the launcher's activity, so build creates Home as a
        // device would.
        Activity home = build(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        downloads();
        return home;
    }

    /**
     * Waits for Home's threads: the online check and the downloads that it starts. They are in this
     * thread's group, whose list holds a thread from its start to its end, so the online check or
     * the downloads that it started are always in it.
     */
    static void downloads() throws InterruptedException {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        // A pass that joined any thread is followed by another, because a joined thread may have
        // started new ones. For example, the first pass joins the online check, the second its
        // downloads, and the third finds none and stops.
        for (boolean waited = true; waited; ) {
            waited = false;
            // The extra room covers threads started between the count and enumerate, which drops
            // any thread that does not fit.
            Thread[] threads = new Thread[group.activeCount() * 2 + 8];
            for (int i = 0, n = group.enumerate(threads); i < n; i++) {
                // Threads are picked by class name: any class nested in Home.
                if (threads[i].getClass().getName().startsWith(Home.class.getName() + "$")) {
                    // Each join waits at most 10 s, so a hung thread slows the test down but does
                    // not block it.
                    threads[i].join(10000);
                    waited = true;
                }
            }
        }
    }

    /** Clicks the view and builds the screen from the Intent that the click started. */
    static Activity click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return build(started(screen));
    }

    static Intent started(Activity screen) {
        // Each call takes the next started Intent off the shadow's queue, so calling started twice
        // returns two different Intents.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    static Activity build(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs the activity through create, start and resume, so its views are filled in
            // before the test reads them.
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void region(String countrycode) {
        // commit writes at once, so a Home built right after sees the new code.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putString("countrycode", countrycode).commit();
    }

    static void cache(String name, String rss) throws IOException {
        try (FileWriter out = new FileWriter(new File(RuntimeEnvironment.getApplication().getCacheDir(), name))) {
            out.write(rss);
        }
    }

    /** A feed of items "Item 1" to "Item n", each with its picture, donate link and project. */
    static String feed(int n) {
        StringBuilder rss = new StringBuilder("<rss><channel><title>feed</title>");
        for (int i = 1; i <= n; i++) {
            rss.append("<item><title>Item ").append(i).append("</title><pubDate>d</pubDate><description>x</description><image>/")
                    .append(i).append(".png</image><donatelink>/donate?project=").append(i).append("</donatelink><project>Proj ").append(i).append("</project></item>");
        }
        return rss.append("</channel></rss>").toString();
    }

    /** The title in the view with this id in the grid's last row. */
    static String lastRow(Activity screen, int id) {
        ViewGroup grid = screen.findViewById(R.id.girdviewcustom);
        // The grid's last child is its last row, and the id is looked up only inside it.
        return ((TextView) grid.getChildAt(grid.getChildCount() - 1).findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The picture that the ImageView shows once Picasso has handed it to the main looper. */
    static Drawable picture(Activity screen, int id) throws InterruptedException {
        ImageView view = screen.findViewById(id);
        // At most 50 rounds, each sleeping 100 ms and running 300 ms of looper time. The drawable
        // may therefore still be null, which the caller's assertion reports.
        for (int i = 0; i < 50 && view.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        return view.getDrawable();
    }

    /** The HTML that the WebView was given, with the app's URL encoding undone. */
    static String page(Activity screen, int id) {
        String data = shadowOf((WebView) screen.findViewById(id)).getLastLoadData().data;
        // URLDecoder also turns any + into a space and throws on a % that is not followed by two
        // hex digits.
        return URLDecoder.decode(data.replace(" ", "%20"), StandardCharsets.UTF_8);
    }
}
