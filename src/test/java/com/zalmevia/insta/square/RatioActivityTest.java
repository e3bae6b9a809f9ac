/*
 * Tests RatioActivity, which decodes the file named by the "path" extra into the static bmpSource,
 * shows it scaled to screen width in imgCrop, and on Done or Skip starts EditorActivity with the
 * chosen ratio label. Because bmpSource is static and outlives each activity, setUp clears it
 * first. The tests cover cropping, skipping, Up, EXIF rotation and an unreadable file.
 */
package com.zalmevia.insta.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RatioActivityTest {

    @Before
    public void setUp() {
        // Without this, a bitmap left by an earlier test would survive and the assertNull checks
        // could not fail.
        RatioActivity.bmpSource = null;
    }

    private RatioActivity open(File photo) {
        return Robolectric.buildActivity(RatioActivity.class, new Intent().putExtra("path", photo.getPath())).setup().get();
    }

    @Test
    public void ratioButtonSetsTheFrameAndDoneOpensTheEditorCropped() throws Exception {
        RatioActivity activity = open(Photos.file("photo.png", 400, 300));
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        ImageView crop = (ImageView) activity.findViewById(R.id.imgCrop);
        Bitmap shown = ((BitmapDrawable) crop.getDrawable()).getBitmap();
        // A 400x300 photo keeps its 4:3 shape at screen width: on a 480-wide screen it shows at
        // 480x360.
        assertEquals(screenWidth, shown.getWidth());
        assertEquals(screenWidth * 3 / 4, shown.getHeight());

        View tapped = activity.findViewById(R.id.btnRatio_3_4);
        tapped.performClick();
        ViewGroup buttons = (ViewGroup) tapped.getParent();
        // Only the tapped button turns grey4 and each sibling stays grey3; every child of this row
        // must have a ColorDrawable background or the cast fails.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            int colour = ((ColorDrawable) buttons.getChildAt(i).getBackground()).getColor();
            int expected = activity.getColor(buttons.getChildAt(i) == tapped ? R.color.color_grey4 : R.color.color_grey3);
            assertEquals(expected, colour);
        }

        shadowOf(activity).clickMenuItem(R.id.action_done);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3:4", next.getStringExtra("ratio"));
        // Done crops to 3:4 keeping the shown height: 360 high gives 270 wide, and 270*4 equals
        // 360*3.
        assertEquals(shown.getHeight(), RatioActivity.bmpSource.getHeight());
        assertEquals(RatioActivity.bmpSource.getWidth() * 4, RatioActivity.bmpSource.getHeight() * 3);
        // Done also finishes the ratio screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipKeepsThePhotoUncroppedAndUpCloses() throws Exception {
        RatioActivity activity = open(Photos.file("photo.png", 400, 300));
        Bitmap loaded = RatioActivity.bmpSource;
        activity.findViewById(R.id.btnRatio_16_9).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_skip);
        assertEquals("16:9", shadowOf(activity).getNextStartedActivity().getStringExtra("ratio"));
        // Skip hands over the very bitmap that was loaded, uncropped.
        assertSame(loaded, RatioActivity.bmpSource);

        // A second screen is opened because the first one has already finished after Skip.
        RatioActivity other = open(Photos.file("photo.png", 400, 300));
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void exifOrientationTurnsThePhotoUpright() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Photos.twoColour(400, 300).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        // Rotate-90 is stored only as an EXIF tag; the pixels stay 400x300 in the file.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        RatioActivity activity = open(photo);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The stored 400 side still maps to screen width but ends up vertical: on a 480-wide
        // screen the result is 360x480.
        assertEquals(screenWidth * 3 / 4, RatioActivity.bmpSource.getWidth());
        assertEquals(screenWidth, RatioActivity.bmpSource.getHeight());
        // Turned clockwise: the red left half is now on top.
        int top = RatioActivity.bmpSource.getPixel(RatioActivity.bmpSource.getWidth() / 2, 10);
        // The thresholds leave room for JPEG quality-95 loss; the sample sits mid-width, 10 pixels
        // from the top.
        assertTrue(Color.red(top) > 200 && Color.blue(top) < 60);
    }

    @Test
    public void aFileThatIsNoImageLeavesTheScreenEmpty() throws Exception {
        File text = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("no image".getBytes());
        }
        RatioActivity activity = open(text);
        // Text does not decode, so bmpSource stays null and no drawable is set, while the screen
        // stays open.
        assertNull(RatioActivity.bmpSource);
        assertNull(((ImageView) activity.findViewById(R.id.imgCrop)).getDrawable());
        assertFalse(activity.isFinishing());
    }
}
