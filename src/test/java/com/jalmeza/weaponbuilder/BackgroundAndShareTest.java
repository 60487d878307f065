/*
 * Drives the background picker and the share dialog as a user would. It then checks pixels of the
 * drawn canvas, of the screenshot and of the shared PNG. Background colours are taken from pixel
 * (0,0) of each drawable, and part colours from the centre pixel of each asset.
 * DialogBackground.BACKGROUND is static and outlives the activity, so it is reset after each test.
 */
package com.jalmeza.weaponbuilder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalmeza.weaponbuilder.constants.Constants;
import com.jalmeza.weaponbuilder.dialogs.DialogBackground;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Picking the canvas background, and sharing a screenshot of the canvas. */
public class BackgroundAndShareTest extends AppTestBase {

    /**
     * Without this reset, a picked background would carry into later tests, which expect
     * background_1 at launch.
     */
    @After
    public void restoreBackground() {
        DialogBackground.BACKGROUND = Constants.BACKGROUND_LIST[0];
    }

    /**
     * The first child of the dialog's content frame is the view passed to setContentView: the
     * picture row or the screenshot layout.
     */
    private static ViewGroup content(Dialog dialog) {
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private int colourOf(int drawableId) {
        return BitmapFactory.decodeResource(activity.getResources(), drawableId).getPixel(0, 0);
    }

    /**
     * Draws the canvas view into an offscreen bitmap of its current size, so the check sees the
     * background and parts as drawn.
     */
    private int canvasPixel(int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void pickedBackgroundShowsAndStaysOnRelaunch() {
        click(R.id.img_background);
        ViewGroup pictures = content(ShadowDialog.getLatestDialog());
        assertEquals(Constants.BACKGROUND_LIST.length, pictures.getChildCount());
        // Child 1 is the second picture. A tap on it stores its id and dismisses the dialog.
        pictures.getChildAt(1).performClick();
        idle();
        assertEquals(colourOf(R.drawable.background_2), canvasPixel(5, 5));

        // Builds a fresh activity while the static choice survives, which tests that the picked
        // background is applied again on relaunch.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        canvas = activity.findViewById(R.id.photoSortrView1);
        assertEquals(colourOf(R.drawable.background_2), canvasPixel(5, 5));
    }

    @Test
    public void shareShowsTheCanvasAndSendsItAsPng() throws Exception {
        pick(R.id.spnr_barrel, 2);
        pick(R.id.spnr_mag, 2);
        click(R.id.img_share);
        ViewGroup layout = content(ShadowDialog.getLatestDialog());
        Bitmap shot = ((BitmapDrawable) ((ImageView) layout.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(colourOf(R.drawable.background_1), shot.getPixel(5, 5));
        // Points (100,320) and (150,300) are expected to fall on the barrel and the magazine
        // respectively.
        assertEquals(asset("barrel_2.png"), shot.getPixel(100, 320));
        assertEquals(asset("mag_2.png"), shot.getPixel(150, 300));

        // Child 1 of the screenshot layout is the Share button.
        layout.getChildAt(1).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reads the file back through the content URI, so the check proves the chooser received a
        // readable PNG with the canvas's dimensions.
        Bitmap png = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
        assertEquals(canvas.getWidth(), png.getWidth());
        assertEquals(canvas.getHeight(), png.getHeight());
    }

    private int asset(String name) throws Exception {
        Bitmap part = BitmapFactory.decodeStream(activity.getAssets().open(name));
        return part.getPixel(part.getWidth() / 2, part.getHeight() / 2);
    }
}
