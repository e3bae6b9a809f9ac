/*
 * Robolectric tests of the launch screen and its three ways to RatioActivity: the recent-photo
 * list, a gallery pick and a camera capture. Each test registers the media provider, inserts any
 * photos, then starts the screen. Each way is checked by popping the next started intent and
 * reading its "path" extra.
 */
package com.zalmevia.insta.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private LaunchActivity activity;

    @Before
    public void setUp() {
        // Photos.add and the launch screen's queries both go through this provider, so it must
        // exist before any insert or start().
        Photos.registerMediaStore();
    }

    private void start() {
        // setup() runs create, start and resume, so views and the recent list exist on return;
        // photos must be inserted before this call to be listed.
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    private void assertRatioOpenedWith(String path) {
        // Each call removes and returns the oldest intent not yet read, or null when none is left.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RatioActivity.class.getName(), next.getComponent().getClassName());
        // The ratio screen gets a file path in the "path" extra, not a content URI.
        assertEquals(path, next.getStringExtra("path"));
    }

    @Test
    public void startShowsGalleryAndCamera() {
        start();
        assertEquals("Gallery", ((TextView) activity.findViewById(R.id.txtGallery)).getText().toString());
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.txtCamera)).getText().toString());
        assertTrue(activity.findViewById(R.id.adView_launch).isShown());
    }

    @Test
    public void recentPhotosAreListedNewestFirstAndOpenTheRatioScreen() throws Exception {
        // DATE_TAKEN 1000 for older and 2000 for newer, so newest-first order puts newer at
        // position 0 and older at 1.
        File older = Photos.file("older.png", 40, 30), newer = Photos.file("newer.png", 40, 30);
        Photos.add(older, 1000);
        Photos.add(newer, 2000);
        start();
        HorizontalListView recent = (HorizontalListView) activity.findViewById(R.id.lstViewRecent);
        assertEquals(2, recent.getAdapter().getCount());
        assertEquals(newer.getAbsolutePath(), recent.getAdapter().getItem(0));
        // Position 1 is the older photo, so a correct click opens older's path.
        recent.performItemClick(null, 1, 1);
        assertRatioOpenedWith(older.getAbsolutePath());
    }

    @Test
    public void galleryPickOpensTheRatioScreenWithTheFilePath() throws Exception {
        File photo = Photos.file("picked.png", 40, 30);
        Uri row = Photos.add(photo, 1000);
        start();
        activity.findViewById(R.id.txtGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals("image/*", pick.getType());

        // A cancelled pick carries no data and must start nothing; the assertNull shows no intent
        // was queued.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The result holds only the provider row URI, so the screen must look up that row's file
        // path before opening RatioActivity.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(row));
        assertRatioOpenedWith(photo.getAbsolutePath());
    }

    /**
     * Takes a photo with the camera app, which writes it into the row it was given; the launch
     * screen may be recreated while the camera app is in front.
     */
    private void takeCameraPhoto(boolean recreatedMeanwhile) throws Exception {
        // The controller is kept so the same screen can be recreated in the middle of the capture.
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.txtCamera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app's work is done here: a 40x30 PNG written through the resolver into the
        // EXTRA_OUTPUT row.
        Photos.write(Photos.twoColour(40, 30), activity.getContentResolver().openOutputStream(output));

        if (recreatedMeanwhile) {
            // The result reaches the new instance, which must still know the output row, or it
            // could not find the photo.
            activity = controller.recreate().get();
        }
        // Null data with RESULT_OK: the screen has to rely on the URI it put in EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Cursor row = activity.getContentResolver().query(output, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        // A non-empty file at the row's DATA path shows the written bytes landed in the file that
        // is opened.
        assertTrue(new File(row.getString(0)).length() > 0);
        assertRatioOpenedWith(row.getString(0));
    }

    @Test
    public void cameraPhotoOpensTheRatioScreenWithItsFile() throws Exception {
        takeCameraPhoto(false);
    }

    @Test
    public void cameraPhotoStillOpensTheRatioScreenAfterTheScreenIsRecreated() throws Exception {
        takeCameraPhoto(true);
    }
}
