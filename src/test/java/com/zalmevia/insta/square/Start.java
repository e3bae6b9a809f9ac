/*
 * Runs the app once instead of testing it: registers the media provider, inserts the photos named
 * in the "photos" property, and starts the activity that the manifest's launcher intent names. It
 * then runs the main looper for a while so thumbnails loaded on other threads arrive. Last, it
 * prints every shown text and the recent-list count, and draws the window into target/launch.png.
 */
package com.zalmevia.insta.square;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, not a test: `mvn test -Dtest=Start -Dphotos=a.jpg,b.jpg` launches the app as a
 * phone's launcher does, with the named photos in the media provider, prints what the screen
 * shows and writes a picture of it to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        Photos.registerMediaStore();
        long taken = System.currentTimeMillis();
        // An absent property gives "", which splits to one empty entry; isEmpty skips it and any
        // empty piece between commas.
        for (String path : System.getProperty("photos", "").split(",")) {
            if (!path.isEmpty()) {
                // taken++ dates each photo one millisecond after the one before, so with
                // newest-first order the last named photo lists first.
                Photos.add(new File(path).getAbsoluteFile(), taken++);
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launcher intent, so changing the manifest's main activity needs
        // no change here; asSubclass throws if it is not an Activity.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().visible().get();
        // Thumbnails arrive from the image loader's threads, which batch them over the clock.
        for (int i = 0; i < 20; i++) {
            // The real sleep lets loader threads work, and idleFor then moves the looper clock 250
            // ms so their posted and delayed messages run: about 2 s real and 5 s looper time over
            // 20 rounds.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }

        View window = activity.getWindow().getDecorView();
        System.out.println("Started " + main.getSimpleName());
        printTexts(window);
        System.out.println("Recent photos listed: " + ((AdapterView<?>) activity.findViewById(R.id.lstViewRecent)).getCount());
        // The window has a size only because visible() attached it; createBitmap throws on a zero
        // width or height.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // FileOutputStream creates no folders, so target must exist under the working directory.
        File png = new File("target", "launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first, descending into every group, but prints only TextViews,
     * including subclasses such as buttons, whose isShown is true.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
