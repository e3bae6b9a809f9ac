/*
 * Runs the editor to share path: Photos.openEditor lays out a cropped photo in EditorActivity, and
 * the share item composes the static bmpFinal and starts ShareActivity. ShareActivity previews
 * that same bitmap, saves it as a JPEG under a folder named after the app, registers the file in
 * the media provider and sends it with ACTION_SEND. setUp registers the provider because saving
 * inserts a row.
 */
package com.zalmevia.insta.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Before
    public void setUp() {
        Photos.registerMediaStore();
    }

    @Test
    public void composeSaveAndShare() throws Exception {
        EditorActivity editor = Photos.openEditor("4:3");
        shadowOf(editor).clickMenuItem(R.id.action_share);
        Bitmap composed = EditorActivity.bmpFinal;
        ImageView background = (ImageView) editor.findViewById(R.id.ivBlurImg);
        // The composed image takes the size of the laid-out background view, which is why
        // openEditor makes the editor visible and idles the looper.
        assertEquals(background.getWidth(), composed.getWidth());
        assertEquals(background.getHeight(), composed.getHeight());

        Intent next = shadowOf(editor).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        // assertSame: the preview shows the identical bitmap object, not a copy passed through the
        // intent.
        assertSame(composed, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.imgPreview)).getDrawable()).getBitmap());

        share.findViewById(R.id.lytSave).performClick();
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), share.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the header is read, giving size and MIME type without
        // decoding pixels.
        BitmapFactory.decodeFile(saved[0].getPath(), bounds);
        assertEquals(composed.getWidth(), bounds.outWidth);
        assertEquals(composed.getHeight(), bounds.outHeight);
        assertEquals("image/jpeg", bounds.outMimeType);
        Cursor row = share.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        // The saved file's absolute path is what the provider row records.
        assertEquals(saved[0].getAbsolutePath(), row.getString(0));
        // Saving starts no other activity.
        assertNull(shadowOf(share).getNextStartedActivity());

        share.findViewById(R.id.lytShare).performClick();
        share.findViewById(R.id.lytShare).performClick();
        // Two share taps queue two SEND intents, both pointing at the file already saved.
        for (int i = 0; i < 2; i++) {
            Intent send = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // Sharing after a save writes no second file.
        assertEquals(1, saved[0].getParentFile().listFiles().length);
    }

    @Test
    public void shareSavesFirstWhenNothingIsSaved() throws Exception {
        EditorActivity editor = Photos.openEditor("1:1");
        shadowOf(editor).clickMenuItem(R.id.action_share);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        share.findViewById(R.id.lytShare).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), share.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        // With nothing saved, one share tap saves exactly one file and shares its file URI.
        assertEquals(Uri.fromFile(saved[0]), shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
