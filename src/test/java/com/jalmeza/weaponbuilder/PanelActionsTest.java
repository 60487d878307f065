/*
 * Exercises each panel button on a selected part, plus the slider, back and the D-pad centre. It
 * uses AppTestBase's picks, clicks and synthetic touches. twist is the common gesture: from its
 * effect a test can tell which of position, scale and angle a lock or mode let through. faces
 * tells whether a part's bitmap matches its asset directly or mirrored. ImageHandlerView.mUIMode
 * is static, so it is set back to 1 after each test.
 */
package com.jalmeza.weaponbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import com.jalmeza.weaponbuilder.view.Image;
import com.jalmeza.weaponbuilder.view.ImageHandlerView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

/** The panel buttons, the slider, back and the D-pad centre. */
public class PanelActionsTest extends AppTestBase {

    @After
    public void restoreMode() {
        // Mode 1 is what launch starts with, as the D-pad test shows when it cycles 1, 2, 0 and
        // back to 1.
        ImageHandlerView.mUIMode = 1;
    }

    /** Two fingers 10 px apart at x, y spread to 28 px at 45 degrees; their midpoint moves 25 px right. */
    private void twist(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // OR-ing 256 puts pointer index 1 into the action, so the second finger is the one going
        // down here and lifting later.
        touch(MotionEvent.ACTION_POINTER_DOWN | 256, x, y, x + 10, y);
        // Worked numbers: the fingers go from 10 px apart at angle 0 to dx 20, dy 20. That is a
        // distance of about 28.28 (scale about 2.83) at atan2(20,20) = PI/4. The midpoint moves
        // from x+5 to x+30.
        touch(MotionEvent.ACTION_MOVE, x + 20, y - 10, x + 40, y + 10);
        // After the second finger lifts, the gesture restarts from the remaining finger, so the
        // final up at the same point moves nothing.
        touch(MotionEvent.ACTION_POINTER_UP | 256, x + 20, y - 10, x + 40, y + 10);
        touch(MotionEvent.ACTION_UP, x + 20, y - 10);
    }

    private void twist(Image p) {
        twist(p.getCenterX(), p.getCenterY());
    }

    private void tapAt(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the top left corner of a part, clear of the parts stacked over its centre. */
    private void tapEdge(Image p) {
        // Two pixels inside the part's top-left corner, so the touch lands on this part and not on
        // a part drawn over its middle.
        tapAt(p.getMinX() + 2, p.getMinY() + 2);
    }

    private void icon(int viewId, int drawableId) {
        ImageView view = activity.findViewById(viewId);
        assertEquals(drawableId, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private void at(int index, Image p) {
        assertSame(p, images().get(index));
        assertEquals(index, selectedIndex());
    }

    private Bitmap bitmap(Image p) {
        return p.getDrawable().getBitmap();
    }

    /** True when every opaque pixel of the asset shows in a at its place, or mirrored. */
    private static boolean faces(Bitmap a, Bitmap asset, boolean mirrored) {
        // Only fully opaque asset pixels are compared, so transparent margins are ignored. In
        // mirrored mode, column x of the asset is checked against column w-1-x.
        int w = asset.getWidth();
        for (int y = 0; y < asset.getHeight(); y++)
            for (int x = 0; x < w; x++) {
                int c = asset.getPixel(x, y);
                if (c >>> 24 == 255 && a.getPixel(mirrored ? w - 1 - x : x, y) != c) return false;
            }
        return true;
    }

    private int panelWidth() {
        return activity.findViewById(R.id.layout_buttons).getLayoutParams().width;
    }

    @Test
    public void lockZoomAndRotationTogglesFreezeTheSelectedPart() {
        pick(R.id.spnr_barrel, 1);
        Image p = images().get(0);
        tap(p);
        click(R.id.btn_lock);
        icon(R.id.btn_lock, R.drawable.toogle_lock);
        twist(p);
        // With the lock on, the twist must leave the centre at its spawn x of 150 and the angle at
        // 0.
        assertEquals(150, p.getCenterX(), 0);
        assertEquals(0, p.getAngle(), 0);
        click(R.id.btn_lock);
        icon(R.id.btn_lock, R.drawable.toogle);
        click(R.id.btn_zoom);
        icon(R.id.btn_zoom, R.drawable.zoom_lock);
        // With zoom locked, the scale stays while the centre moves 25 px and the angle turns to
        // PI/4.
        float scale = p.getScaleX();
        twist(p);
        assertEquals(scale, p.getScaleX(), 0);
        assertEquals(175, p.getCenterX(), 1e-3);
        assertEquals(Math.PI / 4, p.getAngle(), 1e-3);
        click(R.id.btn_zoom);
        icon(R.id.btn_zoom, R.drawable.zoom);
        click(R.id.btn_rotation);
        icon(R.id.btn_rotation, R.drawable.rotation_lock);
        // With rotation locked, the angle stays at PI/4 while the spread of about 2.83 raises the
        // scale above double.
        twist(p);
        assertEquals(Math.PI / 4, p.getAngle(), 1e-3);
        assertTrue(p.getScaleX() > scale * 2);
        click(R.id.btn_rotation);
        icon(R.id.btn_rotation, R.drawable.rotation);
    }

    @Test
    public void flipMirrorsTheSelectedPart() {
        pick(R.id.spnr_butt, 1);
        Image p = images().get(0);
        tap(p);
        click(R.id.btn_flip);
        assertTrue(faces(bitmap(p), fresh(p.getPath()), true));
        // A tap away from the part must not undo the mirroring.
        tapAt(350, 5);
        assertTrue(faces(bitmap(p), fresh(p.getPath()), true));
    }

    @Test
    public void upDownTopBottomRestackTheSelectedPart() {
        pick(R.id.spnr_barrel, 1);
        pick(R.id.spnr_butt, 1);
        pick(R.id.spnr_grip, 1);
        Image barrel = images().get(0), grip = images().get(2);
        tap(grip);
        // Positions are indices in mImages. at also checks that the selected index follows the
        // part. Down moves the grip from 2 to 0, and up brings it back to 2.
        click(R.id.btn_down);
        at(0, grip);
        click(R.id.btn_up);
        at(2, grip);
        click(R.id.btn_top);
        at(2, grip);
        // Top acts as a toggle that keeps the part last: the trigger added next goes below it, so
        // the grip ends at index 3.
        icon(R.id.btn_top, R.drawable.top_lock);
        pick(R.id.spnr_trigger, 1);
        at(3, grip);
        tapEdge(barrel);
        click(R.id.btn_up);
        at(2, barrel);
        click(R.id.btn_bottom);
        at(0, barrel);
        icon(R.id.btn_bottom, R.drawable.bottom_lock);
        // With the barrel pinned at the bottom and the grip at the top, the new magazine goes
        // between them.
        pick(R.id.spnr_mag, 1);
        assertSame(barrel, images().get(0));
        assertSame(grip, images().get(4));
        tap(grip);
        // Down now stops just above the bottom-pinned barrel, so the grip lands at 1 rather than
        // 0.
        click(R.id.btn_down);
        at(1, grip);
    }

    @Test
    public void swapReplacesTheSelectedPartInPlaceFacingTheSameWay() {
        pick(R.id.spnr_butt, 1);
        pick(R.id.spnr_barrel, 1);
        Image old = images().get(0), barrel = images().get(1);
        // Starting the twist at the butt's corner selects the butt and changes its centre, scale
        // and angle, giving the swap non-default values to carry over.
        twist(old.getMinX() + 2, old.getMinY() + 2);
        click(R.id.btn_lock);
        click(R.id.btn_zoom);
        click(R.id.btn_rotation);
        click(R.id.btn_swap);
        // Swap opens the butt spinner's own drop-down, anchored to that spinner.
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(popup.isShowing());
        assertSame(activity.findViewById(R.id.spnr_butt), popup.getAnchorView());
        pick(R.id.spnr_butt, 2);
        Image now = images().get(0);
        // The replacement takes index 0, the old part's place, and the barrel stays where it was.
        assertEquals(Arrays.asList(now, barrel), images());
        assertEquals("butt_2.png", now.getPath());
        assertEquals(old.getCenterX(), now.getCenterX(), 0);
        assertEquals(old.getCenterY(), now.getCenterY(), 0);
        assertEquals(old.getScaleX(), now.getScaleX(), 0);
        assertEquals(old.getAngle(), now.getAngle(), 0);
        assertTrue(now.getIsItemLocked() && now.getIsZoomLocked() && !now.getIsRotateable());
        // The old part was not flipped, so the new one faces the asset's way; after the flip
        // below, the next swap comes out mirrored.
        assertTrue(faces(bitmap(now), fresh(now.getPath()), false));
        click(R.id.btn_flip);
        click(R.id.btn_swap);
        pick(R.id.spnr_butt, 3);
        assertTrue(faces(bitmap(images().get(0)), fresh("butt_3.png"), true));
        click(R.id.btn_swap);
        // After the popup is dismissed, picking the grip adds a part instead of swapping, giving
        // three parts.
        ShadowListPopupWindow.getLatestListPopupWindow().dismiss();
        pick(R.id.spnr_grip, 1);
        assertEquals(3, images().size());
    }

    @Test
    public void removeTakesOnlyTheSelectedPartAndClearTakesAll() {
        pick(R.id.spnr_barrel, 1);
        pick(R.id.spnr_butt, 1);
        pick(R.id.spnr_grip, 1);
        Image butt = images().get(1), grip = images().get(2);
        tapEdge(images().get(0));
        click(R.id.btn_remove);
        // The second remove finds no selection, so only the barrel goes.
        click(R.id.btn_remove);
        assertEquals(Arrays.asList(butt, grip), images());
        tap(grip);
        // Only the first remove acts here. The later buttons run with nothing selected and must
        // leave the list as it is.
        for (int id : new int[] {R.id.btn_remove, R.id.btn_remove, R.id.btn_up, R.id.btn_down,
                R.id.btn_top, R.id.btn_bottom, R.id.btn_swap}) {
            click(id);
        }
        assertEquals(Arrays.asList(butt), images());
        assertEquals(-1, selectedIndex());
        pick(R.id.spnr_mag, 1);
        assertEquals(2, images().size());
        click(R.id.img_clear);
        assertTrue(images().isEmpty());
    }

    @Test
    public void sliderOpensAndClosesThePanel() {
        click(R.id.btn_Slider);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, panelWidth());
        icon(R.id.btn_Slider, R.drawable.left_arrow);
        click(R.id.btn_Slider);
        assertEquals(activity.findViewById(R.id.btn_Slider).getWidth(), panelWidth());
        icon(R.id.btn_Slider, R.drawable.right_arrow);
    }

    @Test
    public void backAsksBeforeClosing() {
        // Back asks first: the negative button keeps the activity running, and the positive button
        // finishes it.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dpadCentreCyclesTheGestureMode() {
        pick(R.id.spnr_barrel, 1);
        Image p = images().get(0);
        KeyEvent centre = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, centre));
        assertEquals(2, ImageHandlerView.mUIMode);
        twist(p);
        // In mode 2 the x span goes from 10 to 20, so scaleX doubles. The starting y span is 0,
        // which MultiTouchController skips, so scaleY stays 1 and the angle is not changed.
        assertEquals(2, p.getScaleX(), 1e-3);
        assertEquals(1, p.getScaleY(), 0);
        assertEquals(0, p.getAngle(), 0);
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, centre);
        assertEquals(0, ImageHandlerView.mUIMode);
        twist(p);
        assertEquals(p.getScaleX(), p.getScaleY(), 0);
        // In mode 0 the spread of about 2.83 scales both axes together, so they are expected to
        // end equal and above 4, with no rotation.
        assertTrue(p.getScaleY() > 4);
        assertEquals(0, p.getAngle(), 0);
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, centre);
        assertEquals(1, ImageHandlerView.mUIMode);
        twist(p);
        // Back in mode 1 the twist rotates again, by PI/4.
        assertEquals(Math.PI / 4, p.getAngle(), 1e-3);
    }
}
