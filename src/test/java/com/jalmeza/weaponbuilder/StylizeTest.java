/*
 * Drives the part-style dialog through the app's own UI: most tests add a barrel and a butt, tap
 * one, open the dialog with the style button and work its bars, colour picker, texture picker and
 * buttons. The pixel helpers read results from the part's drawable, from a full redraw of the
 * canvas view, or from ColorFilterGenerator's filter painted onto one pixel. Expected colours are
 * therefore computed through the same filter rather than hard-coded. The tests cover bars moving
 * the preview, reset, cancel restoring the part, apply and apply-all carrying levels, and a
 * flipped part staying mirrored.
 */
package com.jalmeza.weaponbuilder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jalmeza.weaponbuilder.constants.Constants;
import com.jalmeza.weaponbuilder.dialogs.DialogBackground;
import com.jalmeza.weaponbuilder.dialogs.DialogStylize;
import com.jalmeza.weaponbuilder.view.ColorFilterGenerator;
import com.jalmeza.weaponbuilder.view.Image;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Style opens DialogStylize on the selected part. */
public class StylizeTest extends AppTestBase {

    /**
     * Same order as levels() and as filtered()'s level arguments, so index i names the same level
     * in all three.
     */
    private static final int[] BARS = {R.id.brightness_bar, R.id.contrast_bar, R.id.saturation_bar, R.id.hue_bar};

    /** Adds a barrel and a butt (on top); returns the butt. */
    private Image twoParts() {
        pick(R.id.spnr_barrel, 2);
        pick(R.id.spnr_butt, 2);
        // Index 1 because the butt was picked after the barrel.
        return images().get(1);
    }

    private Dialog style(Image part) {
        // Tapping first makes this part the selected one that the style button then opens on.
        tap(part);
        click(R.id.btn_stylize);
        return ShadowDialog.getLatestDialog();
    }

    private static SeekBar bar(Dialog d, int id) {
        return d.findViewById(id);
    }

    /** Opens the colour picker from the style dialog, sets its red, green and blue bars in that order, and presses OK. */
    private void pickColour(Dialog d, int... rgb) {
        d.findViewById(R.id.colorPickBtn).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup bars = (ViewGroup) Shadows.shadowOf(picker).getView();
        // The picker's children are the preview strip, then label and bar pairs, so channel i's
        // bar is child 2 + 2i: red 2, green 4, blue 6. Fewer values leave the later channels at
        // the picker's initial colour; pickColour(d, 255) sets red only.
        for (int i = 0; i < rgb.length; i++) {
            ((SeekBar) bars.getChildAt(2 + 2 * i)).setProgress(rgb[i]);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the texture picker from the style dialog and taps its second texture. */
    private void pickTexture(Dialog d) {
        d.findViewById(R.id.texButton).performClick();
        // The picker's content holds one layout whose child 1 is the texture tapped, which is why
        // tests then expect Constants.TEXTURE_LIST[1] on the part.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof DialogBackground);
        ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        idle();
    }

    /** True when the part's outline is its asset's outline mirrored left to right. */
    private boolean mirrored(Image part) {
        // Only alpha (bits 24 to 31), that is the outline, is compared, so colour, texture and
        // levels do not matter. Pixel x of a freshly loaded asset is matched against pixel width -
        // 1 - x of the part.
        Bitmap a = part.getDrawable().getBitmap(), b = fresh(part.getPath());
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (a.getPixel(b.getWidth() - 1 - x, y) >>> 24 != b.getPixel(x, y) >>> 24) return false;
        return true;
    }

    private static int[] levels(Image p) {
        return new int[] {p.getBrightness(), p.getContrast(), p.getSaturation(), p.getHue()};
    }

    /** Centre pixel of the drawable, drawn with its colour filter. */
    private static int px(Drawable d) {
        // Drawing through draw() applies whatever colour filter the drawable carries, which
        // reading its bitmap directly would not.
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private int onCanvas(Image part) {
        // Redraws the whole canvas view and samples at the part's centre, truncated to int, so the
        // result is what the view draws there, not just the part's drawable.
        Bitmap b = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(b));
        return b.getPixel((int) part.getCenterX(), (int) part.getCenterY());
    }

    /** The colour drawn through ColorFilterGenerator's filter for brightness, contrast, saturation, hue. */
    private static int filtered(int color, int... l) {
        // Gives the expected colour for any four levels without knowing the filter's matrix; l
        // needs at least four values.
        Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setColor(color);
        p.setColorFilter(ColorFilterGenerator.adjustColor(l[0], l[1], l[2], l[3]));
        new Canvas(b).drawPaint(p);
        return b.getPixel(0, 0);
    }

    /** Each channel within 3: Skia rounds filtered colours differently by drawing path. */
    private static void near(int want, int got) {
        // Shifts 0, 8, 16 and 24 walk blue, green, red and alpha; the failure message shows the
        // actual colour in hex.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(Integer.toHexString(got), want >> shift & 255, got >> shift & 255, 3);
        }
    }

    @Test
    public void barsResetTextureThenCancelRestoresThePart() {
        Image part = twoParts();
        Dialog d = style(part);
        assertTrue(d instanceof DialogStylize && d.isShowing());
        ImageView preview = d.findViewById(R.id.wpnPreviewImg);
        // The preview holds the part's own drawable object, so changes seen on the preview are
        // changes to the part.
        assertSame(part.getDrawable(), preview.getDrawable());
        // Unfiltered colour before any bar moves; reset and cancel are later checked against it
        // exactly.
        int open = px(preview.getDrawable());
        int[] set = {50, 50, 50, 120};
        for (int i = 0; i < 4; i++) {
            int before = px(preview.getDrawable());
            bar(d, BARS[i]).setProgress(set[i]);
            assertNotEquals(before, px(preview.getDrawable()));
        }
        assertArrayEquals(set, levels(part));
        // The four bars set one after another must match all four levels applied at once to the
        // opening colour, within rounding.
        near(filtered(open, set), px(preview.getDrawable()));

        d.findViewById(R.id.resetButton).performClick();
        assertArrayEquals(new int[4], levels(part));
        for (int id : BARS) {
            assertEquals(0, bar(d, id).getProgress());
        }
        assertEquals(open, px(preview.getDrawable()));

        // A nonzero brightness is in place first, so the texture is checked to change an already
        // levelled pixel.
        bar(d, R.id.brightness_bar).setProgress(40);
        int plain = px(part.getDrawable());
        pickTexture(d);
        assertEquals(Constants.TEXTURE_LIST[1], part.getTextureIndexID());
        assertNotEquals(plain, px(part.getDrawable()));

        // Close cancels: levels go back to zero and the drawn pixel to the opening colour,
        // although a texture had been picked.
        d.findViewById(R.id.closeButton).performClick();
        idle();
        assertFalse(d.isShowing());
        assertArrayEquals(new int[4], levels(part));
        assertEquals(open, px(part.getDrawable()));
    }

    @Test
    public void cancelLeavesAColouredLevelledPartAsItWas() {
        Image part = twoParts();
        Dialog d = style(part);
        // Colour and brightness 60 are applied, so the part carries both before it is reopened and
        // cancelled with no change.
        pickColour(d, 128, 144, 192);
        bar(d, R.id.brightness_bar).setProgress(60);
        d.findViewById(R.id.applyButton).performClick();
        idle();
        int before = onCanvas(part);

        style(part).findViewById(R.id.closeButton).performClick();
        idle();
        assertEquals(Integer.toHexString(before), before, onCanvas(part));
    }

    @Test
    public void aFlippedPartStaysMirroredAndLevelledThroughColourTextureReopenAndCancel() {
        Image part = twoParts();
        tap(part);
        // Flipped before styling, so every later colour, texture and cancel step runs on a
        // mirrored part.
        click(R.id.btn_flip);
        Dialog d = style(part);
        pickColour(d, 255);
        assertTrue(mirrored(part));
        bar(d, R.id.brightness_bar).setProgress(60);
        d.findViewById(R.id.applyButton).performClick();
        idle();
        int shown = onCanvas(part);
        d = style(part);
        // Merely reopening the dialog must not change what is drawn.
        assertEquals(Integer.toHexString(shown), shown, onCanvas(part));
        pickTexture(d);
        assertTrue(mirrored(part));
        d.findViewById(R.id.applyButton).performClick();
        idle();
        shown = onCanvas(part);

        d = style(part);
        // Green is picked over the applied texture and then cancelled; the part must stay textured
        // rather than colour-filled and drawn as after the last apply.
        pickColour(d, 0, 255);
        d.findViewById(R.id.closeButton).performClick();
        idle();
        assertTrue(part.getIsTextured() && !part.getIsIntColor());
        assertEquals(Integer.toHexString(shown), shown, onCanvas(part));
    }

    @Test
    public void colourApplyThenApplyAllKeepsUnmovedLevelsOnEveryPart() {
        Image part = twoParts(), other = images().get(0);
        // The mask keeps alpha and red only; after picking red 255 the centre pixel must equal it,
        // with green and blue zero.
        int red = px(part.getDrawable()) & 0xffff0000, otherRed = px(other.getDrawable()) & 0xffff0000;
        Dialog d = style(part);
        pickColour(d, 255);
        assertEquals(red, px(part.getDrawable()));
        bar(d, R.id.brightness_bar).setProgress(30);
        d.findViewById(R.id.applyButton).performClick();
        idle();
        assertFalse(d.isShowing());
        near(filtered(red, 30, 0, 0, 0), onCanvas(part));

        d = style(part);
        // The reopened dialog starts from the brightness already applied.
        assertEquals(30, bar(d, R.id.brightness_bar).getProgress());
        bar(d, R.id.hue_bar).setProgress(90);
        // Apply-all gives every part the dialog's levels: brightness 30 kept, hue 90 new, the rest
        // 0.
        d.findViewById(R.id.applyAllButton).performClick();
        idle();
        int[] shown = {30, 0, 0, 90};
        for (Image p : images()) {
            assertArrayEquals(shown, levels(p));
        }
        near(filtered(red, shown), px(part.getDrawable()));
        // Uses the other part's own masked starting colour as the base before the shared levels.
        near(filtered(otherRed, shown), px(other.getDrawable()));
    }

    @Test
    public void filterIsIdentityAtZeroAndEachLevelActsInItsDirection() {
        // Channels 0x40, 0x80 and 0xc0 leave room for each level to push them either up or down.
        int c = 0xff4080c0;
        assertEquals(c, filtered(c, 0, 0, 0, 0));
        int b = filtered(c, 50, 0, 0, 0);
        assertTrue(Color.red(b) > 0x40 && Color.green(b) > 0x80 && Color.blue(b) > 0xc0);
        // Contrast 50 moves the channel below the middle (red 0x40) down and the one above it
        // (blue 0xc0) up.
        int k = filtered(c, 0, 50, 0, 0);
        assertTrue(Color.red(k) < 0x40 && Color.blue(k) > 0xc0);
        int s = filtered(c, 0, 0, 50, 0);
        // Saturation must widen the blue-to-red gap beyond its starting 0x80.
        assertTrue(Color.blue(s) - Color.red(s) > 0x80);
        // Hue 120 on a red-dominant colour must make green the largest channel.
        int h = filtered(0xffc04040, 0, 0, 0, 120);
        assertTrue(Color.green(h) > Color.red(h) && Color.green(h) > Color.blue(h));
    }
}
