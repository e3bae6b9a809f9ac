package com.zalmevia.insta.square;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import mediastore.MediaStoreProvider;

/**
 * Test photos, the phone's media provider, and the way from a photo to the editor.
 */
class Photos {

    /**
     * Registers the media provider stand-in, as a phone has its media provider.
     */
    static void registerMediaStore() {
        // Binds the provider class to the real media authority so MediaStore URIs resolve;
        // Robolectric clears it between tests.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * A PNG of the given size, red on its left half and blue on its right.
     */
    static Bitmap twoColour(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Integer halving: for width 40, columns 0 to 19 are red; with an odd width the middle
        // column stays blue.
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    static void write(Bitmap bitmap, OutputStream out) throws Exception {
        // Closes the caller's stream even when compress throws.
        try (OutputStream stream = out) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    static File file(String name, int width, int height) throws Exception {
        // The same name overwrites the earlier file.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        write(twoColour(width, height), new FileOutputStream(file));
        return file;
    }

    /**
     * Adds a file to the media provider, as the phone's camera would, and returns its row.
     */
    static Uri add(File file, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // The launch screen lists photos newest first by this value.
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Opens a 400x300 photo on the ratio screen, taps the ratio button with this label and Done,
     * then opens the editor with what the ratio screen sent, laid out.
     */
    static EditorActivity openEditor(String ratioLabel) throws Exception {
        File photo = file("photo.png", 400, 300);
        RatioActivity ratio = Robolectric.buildActivity(RatioActivity.class, new Intent().putExtra("path", photo.getPath())).setup().get();
        // "3:4" becomes btnRatio_3_4; an unknown label gives id 0 and a null view.
        int id = ratio.getResources().getIdentifier("btnRatio_" + ratioLabel.replace(':', '_'), "id", ratio.getPackageName());
        ratio.findViewById(id).performClick();
        shadowOf(ratio).clickMenuItem(R.id.action_done);
        Intent editor = shadowOf(ratio).getNextStartedActivity();
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, editor).setup().visible().get();
        // Runs work posted during setup before the editor is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
