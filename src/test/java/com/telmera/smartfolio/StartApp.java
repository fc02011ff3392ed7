/*
 * Renders the folio rather than testing it: start closes the cover and turns the screen on, then
 * show prints the window's texts and draws it, with native graphics, into target/folio.png. demo
 * runs with DemoApp, which creates the demo trigger file before the app starts. It waits for
 * DemoTask's timer to run a pass and advances the main looper for 40 s in 16 ms frames, printing
 * the window about every 3 s. It then shows the window and stops the demo.
 */
package com.telmera.smartfolio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.telmera.smartfolio.demo.DemoTask;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The start (see README): the phone closes the cover and turns the screen on; prints what the folio window shows and
 * writes target/folio.png. demo() does the same in demo mode and runs the demo's first pass. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends FolioHost {

    /** The app on a demo phone: the demo trigger file is there before the app starts. */
    public static class DemoApp extends SmartFolioApplication {
        @Override
        public void onCreate() {
            try {
                // Created before super.onCreate so the app finds the file as it starts; a failure
                // stops the run with IllegalStateException.
                new File(Environment.getExternalStorageDirectory(), getString(R.string.demo_file_key)).createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }

        /** Waits (at most 10 s) until DemoTask's timer thread has run a pass (posted its steps): a task queued behind it. */
        static void awaitPass(Context context) throws InterruptedException {
            // Reads DemoTask's private timer. A Timer runs its tasks one at a time on one thread,
            // so this delay-0 task runs only after the task the timer is busy with.
            Timer timer = ReflectionHelpers.getField(DemoTask.getInstance(context), "mTimer");
            CountDownLatch ran = new CountDownLatch(1);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ran.countDown();
                }
            }, 0);
            // Fails after 10 s rather than blocking the run.
            if (!ran.await(10, TimeUnit.SECONDS)) throw new AssertionError("the demo timer did not run");
        }
    }

    @Before
    public void frames() {
        framesFollowTheClock();
    }

    @Test
    public void start() throws Exception {
        cover(true);
        screen(true);
        show();
    }

    @Test
    @Config(application = DemoApp.class)
    public void demo() throws Exception {
        cover(true);
        screen(true);
        DemoApp.awaitPass(app());
        // 2500 frames of 16 ms; ms % 3000 < 16 is true once per 3 s mark, e.g. at ms 3008 it
        // prints "3 s" (ms 3000 is never reached, as it is not a multiple of 16).
        for (int ms = 16; ms <= 40000; ms += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (ms % 3000 < 16) System.out.println("Demo, " + ms / 1000 + " s: " + (folio() == null ? "not shown" : texts(folio())));
        }
        show();
        // Stops the demo once the window has been shown.
        DemoTask.getInstance(app()).stop();
    }

    private void show() throws IOException {
        View window = folio();
        System.out.println("Folio window: " + (window == null ? "not shown" : texts(window)));
        if (window == null) return;
        // The bitmap takes the window's laid-out size, so the window must have been measured and
        // laid out before this.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/folio.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
