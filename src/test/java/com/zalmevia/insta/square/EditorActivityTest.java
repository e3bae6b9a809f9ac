/*
 * Robolectric tests that open EditorActivity through Photos.openEditor with a ratio string, then
 * drive it through its views, adapters, menu items and touch events. They check several
 * behaviours: the frame size for a ratio, the blurred or patterned background, effects, how list
 * rows behave when rebound, the photo's border, placing and moving stickers, undo, and the
 * confirmation shown before leaving. Work that the editor posts to the main looper only runs when
 * a test idles that looper, which is why the tests idle it after clicks.
 */
package com.zalmevia.insta.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.zalmevia.insta.square.adapter.ColorAdapter;
import com.zalmevia.insta.square.adapter.EffectsAdapter;
import com.zalmevia.insta.square.classes.Img;
import com.zalmevia.insta.square.classes.Utils;
import com.zalmevia.insta.square.widget.InstaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    private static Bitmap background(EditorActivity editor) {
        // The cast assumes the background holds a BitmapDrawable, which is the case for the
        // blurred photo.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivBlurImg)).getDrawable()).getBitmap();
    }

    @Test
    public void frameTakesTheRatioAndTheBackgroundIsThePhotoBlurred() throws Exception {
        EditorActivity editor = Photos.openEditor("3:4");
        int screenWidth = editor.getResources().getDisplayMetrics().widthPixels;
        // With a 1080-pixel-wide screen the cap is 1188. A 3:4 frame at full width would need 1440
        // pixels of height, so the height is held at 1188 and the width becomes 1188 * 3 / 4 =
        // 891.
        int maxHeight = (int) (screenWidth * 1.1);
        View frame = editor.findViewById(R.id.lytMain);
        // 3:4 of the width is taller than the cap, so the height is capped and the width follows.
        assertEquals(maxHeight, frame.getHeight());
        assertEquals(maxHeight * 3 / 4, frame.getWidth());

        // The blurred photo's red-blue edge comes out graded: a row holds colours between the two.
        Bitmap blurred = background(editor);
        // Only the middle row is scanned, and a pixel counts as graded when its red channel lies
        // strictly between 20 and 235.
        int y = blurred.getHeight() / 2, graded = 0;
        for (int x = 0; x < blurred.getWidth(); x++) {
            int red = Color.red(blurred.getPixel(x, y));
            if (red > 20 && red < 235) {
                graded++;
            }
        }
        // At least three in-between pixels are required, so one stray pixel on the edge does not
        // pass as a blur.
        assertTrue(graded > 2);

        ((SeekBar) editor.findViewById(R.id.seekbarBlurRadius)).setProgress(8);
        Bitmap sharper = background(editor);
        assertNotSame(blurred, sharper);
        // A smaller radius must give a new bitmap object and also different pixels, not the same
        // image put back.
        assertFalse(blurred.sameAs(sharper));
        assertEquals("8", ((TextView) editor.findViewById(R.id.tvBlurRadius)).getText().toString());
    }

    @Test
    public void aPatternReplacesTheBlurUntilTheFirstEntryBringsItBack() throws Exception {
        EditorActivity editor = Photos.openEditor("1:1");
        editor.findViewById(R.id.btnBackground).performClick();
        HorizontalListView patterns = (HorizontalListView) editor.findViewById(R.id.lstViewPatterns);
        ImageView background = (ImageView) editor.findViewById(R.id.ivBlurImg);

        patterns.performItemClick(null, 2, 2);
        // Robolectric's shadow records which resource the drawable was loaded from, so this checks
        // that position 2 maps to pattern_2.
        assertEquals(R.drawable.pattern_2, shadowOf(background.getDrawable()).getCreatedFromResId());
        // The blur control is disabled while a pattern is shown instead of the photo.
        assertFalse(editor.findViewById(R.id.btnBlur).isEnabled());

        patterns.performItemClick(null, 0, 0);
        // A square photo is blurred at a quarter of its size, as other shapes are.
        assertEquals(RatioActivity.bmpSource.getWidth() / 4, background(editor).getWidth());
        assertTrue(editor.findViewById(R.id.btnBlur).isEnabled());
    }

    @Test
    public void anEffectRendersThePhotoAndTheFirstEntryRestoresIt() throws Exception {
        EditorActivity editor = Photos.openEditor("4:3");
        InstaView canvas = (InstaView) editor.findViewById(R.id.instaView);
        // The bitmap from before the effect is kept so the first entry can later be checked
        // against its pixels.
        Bitmap original = canvas.getBitmap();
        HorizontalListView effects = (HorizontalListView) editor.findViewById(R.id.lstViewEffects);
        // The list has one entry for each name in the effects array.
        assertEquals(editor.getResources().getStringArray(R.array.effects).length, effects.getAdapter().getCount());

        // Any entry other than 0 would do here; the rendered result must be a new bitmap of the
        // same size as the photo.
        effects.performItemClick(null, 13, 13);
        Bitmap rendered = canvas.getBitmap();
        assertNotSame(original, rendered);
        assertEquals(original.getWidth(), rendered.getWidth());
        assertEquals(original.getHeight(), rendered.getHeight());

        effects.performItemClick(null, 0, 0);
        // sameAs compares pixels, so entry 0 has to give back the photo's exact content, not just
        // an image of the same size.
        assertTrue(original.sameAs(canvas.getBitmap()));
    }

    private static Bitmap thumbnail(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.ivEffect)).getDrawable()).getBitmap();
    }

    /**
     * Binds the selected first row on the screen until it has grown, then rebinds it to the second.
     */
    private static void assertASelectedRowShrinksWhenRebound(BaseAdapter adapter, int imageId, ViewGroup screen) {
        View row = adapter.getView(0, null, screen);
        screen.addView(row);
        // The row is attached first so that its animation runs, then the looper is idled for a
        // second, which is longer than scaleView's 500 ms growth.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View image = row.findViewById(imageId);
        assertEquals(1.1f, image.getScaleX(), 0.01f);
        adapter.getView(1, row, screen);
        // No idling happens after the rebind, so the scale must return to 1 at once rather than by
        // an animation.
        assertEquals(1f, image.getScaleX(), 0.01f);
    }

    @Test
    public void aReboundListRowShowsOnlyItsOwnThumbnailAndSize() throws Exception {
        EditorActivity editor = Photos.openEditor("1:1");
        ViewGroup screen = (ViewGroup) editor.findViewById(android.R.id.content);
        // The adapter renders its thumbnails from a 40x40 two-colour bitmap.
        EffectsAdapter effects = new EffectsAdapter(editor.getResources().getStringArray(R.array.effects), Photos.twoColour(40, 40), editor);
        List<Runnable> renders = new ArrayList<>();
        // Background tasks are collected in a list instead of being run, so the test decides when
        // each thumbnail render finishes.
        ShadowPausedAsyncTask.overrideExecutor(renders::add);
        View original = effects.getView(0, null, screen), cached = effects.getView(2, null, screen);
        // Only the first queued render runs here, and idling the main looper delivers its result
        // to its row.
        renders.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();

        // Each row's render is still running when the row is bound to the original, or to a cached effect.
        View toOriginal = effects.getView(1, null, screen), toCached = effects.getView(3, null, screen);
        // Both rows are rebound while their own renders are still queued, so a late render must
        // not overwrite what the row now shows.
        effects.getView(0, toOriginal, screen);
        effects.getView(2, toCached, screen);
        // All remaining renders run in queue order, and the looper is then idled so their results
        // are delivered.
        while (!renders.isEmpty()) {
            renders.remove(0).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame requires the rebound rows to show the very bitmap objects of the rows they
        // now stand for.
        assertSame(thumbnail(original), thumbnail(toOriginal));
        assertSame(thumbnail(cached), thumbnail(toCached));

        assertASelectedRowShrinksWhenRebound(effects, R.id.ivEffect, screen);
        assertASelectedRowShrinksWhenRebound(new ColorAdapter(editor.getResources().getIntArray(R.array.picker_color), editor), R.id.imgColor, screen);
    }

    /**
     * The canvas as it draws, sampled at the row through the photo's centre.
     */
    private static int canvasPixel(InstaView canvas, int x) {
        // The view is drawn into a bitmap of its own size so that single pixels can be read; the
        // row read is Utils.imageY, which passes through the photo's centre.
        Bitmap drawn = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(drawn));
        return drawn.getPixel(x, Utils.imageY);
    }

    @Test
    public void theBorderTakesTheChosenColourAndWidth() throws Exception {
        EditorActivity editor = Photos.openEditor("1:1");
        InstaView canvas = (InstaView) editor.findViewById(R.id.instaView);
        // The photo's left edge is its centre minus half the width of the canvas bitmap.
        int left = Utils.imageX - canvas.getBitmap().getWidth() / 2;
        editor.findViewById(R.id.btnStroke).performClick();
        editor.findViewById(R.id.btnStrokeColor).performClick();
        // Entry 5 of the picker colours is the one the list click at position 5 below selects.
        int green = editor.getResources().getIntArray(R.array.picker_color)[5];
        ((HorizontalListView) editor.findViewById(R.id.lstViewStrokeColors)).performItemClick(null, 5, 5);

        // At the default width, a point 2 pixels inside the edge falls on the border, while 10
        // pixels inside still shows the red photo.
        assertEquals(green, canvasPixel(canvas, left + 2));
        assertEquals(Color.RED, canvasPixel(canvas, left + 10));

        editor.findViewById(R.id.btnWidth).performClick();
        ((SeekBar) editor.findViewById(R.id.seekbarStrokeWidth)).setProgress(20);
        // After the width is raised to 20, the point 10 pixels inside falls on the border as well.
        assertEquals(green, canvasPixel(canvas, left + 10));
    }

    private static DialogFragment openStickerChooser(EditorActivity editor) {
        editor.findViewById(R.id.btnSticker).performClick();
        // Idling lets the fragment transaction that shows the chooser run before the chooser is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("");
    }

    /**
     * Taps the first sticker of the chooser's first tab.
     */
    private static void tapSticker(DialogFragment chooser) {
        ((GridView) chooser.getDialog().findViewById(R.id.stickerGrid)).performItemClick(null, 0, 0);
        // Idling lets the chooser's dismissal and the new sticker, posted to the main looper, take
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent touch(int action, float... xy) {
        // The arguments are x,y pairs, one per pointer, and the pointers get ids 0 upward.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0, there is no meta or button state, precision is 1 on each
        // axis, and the device, edge flags, source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aChosenStickerLandsOnThePhotoAndFollowsTheFingers() throws Exception {
        EditorActivity editor = Photos.openEditor("1:1");
        DialogFragment chooser = openStickerChooser(editor);
        // The chooser is expected to offer nine tabs.
        assertEquals(9, ((TabLayout) chooser.getDialog().findViewById(R.id.tabLayout)).getTabCount());
        tapSticker(chooser);
        // Tapping a sticker is expected to close the chooser.
        assertFalse(chooser.isAdded());

        InstaView canvas = (InstaView) editor.findViewById(R.id.instaView);
        // The newest image is the last in the list, and id 0 marks a sticker, as opposed to id 1
        // for the photo.
        Img sticker = canvas.mImgDrawables.get(canvas.mImgDrawables.size() - 1);
        assertEquals(0, sticker.getId());
        float x = sticker.getCenterX(), y = sticker.getCenterY();
        assertEquals(Utils.imageX, x, 0.5);

        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 30, y + 20));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 30, y + 20));
        // With one finger, MultiTouchController adds the touch's movement to the start position,
        // so moving by (30, 20) shifts the centre by exactly that much.
        assertEquals(x + 30, sticker.getCenterX(), 0.5);
        assertEquals(y + 20, sticker.getCenterY(), 0.5);

        x += 30;
        y += 20;
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - 10, y));
        // The action carries pointer index 1 in its index bits. On the second finger the move
        // re-anchors at the fingers' midpoint, x, with a spread of 20 pixels.
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 10, y));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - 20, y, x + 20, y));
        // The spread grows from 20 to 40 pixels, so the scale doubles from its starting value of
        // 1. The midpoint stays at x, so the centre does not move, and both fingers share y, so
        // the angle stays unchanged.
        assertEquals(2, sticker.getScaleX(), 0.01);
        assertEquals(x, sticker.getCenterX(), 0.5);
    }

    @Test
    public void undoRemovesTheNewestStickerButNeverThePhoto() throws Exception {
        EditorActivity editor = Photos.openEditor("1:1");
        InstaView canvas = (InstaView) editor.findViewById(R.id.instaView);
        tapSticker(openStickerChooser(editor));
        tapSticker(openStickerChooser(editor));
        // Index 0 is the photo, so index 1 is the first sticker added.
        Img first = canvas.mImgDrawables.get(1);
        shadowOf(editor).clickMenuItem(R.id.action_undo);
        // One undo removes only the second sticker.
        assertEquals(2, canvas.mImgDrawables.size());
        assertSame(first, canvas.mImgDrawables.get(1));
        shadowOf(editor).clickMenuItem(R.id.action_undo);
        // The third undo is issued with only the photo left; the list must still hold that photo,
        // id 1.
        shadowOf(editor).clickMenuItem(R.id.action_undo);
        assertEquals(1, canvas.mImgDrawables.size());
        assertEquals(1, canvas.mImgDrawables.get(0).getId());
    }

    @Test
    public void leavingAsksFirst() throws Exception {
        EditorActivity editor = Photos.openEditor("1:1");
        // Pressing back asks for confirmation instead of leaving at once.
        editor.onBackPressed();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.txt_confirm), dialog.getTitleView().getText().toString());
        assertEquals(editor.getString(R.string.txt_exit_msg), dialog.getContentView().getText().toString());
        // The negative button closes the dialog and keeps the editor open.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());

        // The home item asks in the same way, and the positive button then finishes the editor.
        shadowOf(editor).clickMenuItem(android.R.id.home);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(editor.isFinishing());
    }
}
