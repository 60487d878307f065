/*
 * Feeds touch events to the editing canvas through touch() and checks each part's centre, scale
 * and angle afterwards. gesture() sends the usual order of first finger down, second finger down,
 * one move, second finger up and first finger up, so one move carries the whole change.
 * ImageHandlerView.mUIMode is a static that tests set to choose which two-finger changes apply,
 * and it is put back to 1 after each test. Panel icons are checked by the drawable resource each
 * was created from.
 */
package com.jalmeza.weaponbuilder;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.jalmeza.weaponbuilder.view.Image;
import com.jalmeza.weaponbuilder.view.ImageHandlerView;

import org.junit.After;
import org.junit.Test;

/** Tap selects, one finger drags, two fingers scale and rotate. */
public class TouchEditingTest extends AppTestBase {

    /**
     * Pointer index 1 in the index bits, so the event names the second finger.
     */
    private static final int SECOND_DOWN = ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT);
    private static final int SECOND_UP = ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT);
    private static final int[] ICONS = {R.id.btn_lock, R.id.btn_rotation, R.id.btn_zoom, R.id.btn_top, R.id.btn_bottom};

    @After
    public void restoreMode() {
        // mUIMode is static, so a mode set in one test would otherwise carry into later tests.
        ImageHandlerView.mUIMode = 1;
    }

    /** Start coordinates (1 or 2 fingers) then end coordinates: down, one move, up. */
    private void gesture(float... p) {
        // p holds start points and then end points in equal halves: eight values mean two fingers,
        // four mean one. gesture(80, 320, 180, 370) is down at (80, 320), a move to (180, 370),
        // and up there.
        int n = p.length / 2;
        float[] a = java.util.Arrays.copyOfRange(p, 0, n), b = java.util.Arrays.copyOfRange(p, n, p.length);
        touch(ACTION_DOWN, a[0], a[1]);
        if (n > 2) touch(SECOND_DOWN, a);
        touch(ACTION_MOVE, b);
        if (n > 2) touch(SECOND_UP, b);
        touch(ACTION_UP, b[0], b[1]);
    }

    private void assertAt(Image image, float x, float y, float scaleX, float scaleY, float angle) {
        // Centre x and y, scale x and y, and the angle in radians, each within 0.001.
        assertArrayEquals(new float[] {x, y, scaleX, scaleY, angle}, new float[] {image.getCenterX(),
                image.getCenterY(), image.getScaleX(), image.getScaleY(), image.getAngle()}, 1e-3f);
    }

    private void assertIcons(int... resIds) {
        for (int i = 0; i < ICONS.length; i++) {
            ImageView icon = activity.findViewById(ICONS[i]);
            assertEquals(resIds[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    private static int haloAlpha(Image image) {
        // Alpha at one fixed pixel of the part's bitmap, read as whether the selection halo is
        // drawn into it.
        return image.getDrawable().getBitmap().getPixel(5, 19) >>> 24;
    }

    @Test
    public void tapSelectsPartWithHaloAndPanelIconsFollowItsFlags() {
        pick(R.id.spnr_barrel, 2);
        pick(R.id.spnr_mag, 2);
        Image barrel = images().get(0), mag = images().get(1);
        // A tap is a gesture whose start and end are the same point: (80, 320) hits the barrel and
        // (150, 290) the magazine.
        gesture(80, 320, 80, 320);
        assertSame(barrel, images().get(selectedIndex()));
        assertTrue(haloAlpha(barrel) > 0);
        // Lock, rotation and top are set on the barrel, then zoom and bottom on the magazine;
        // reselecting each part must show its own icons.
        click(R.id.btn_lock);
        click(R.id.btn_rotation);
        click(R.id.btn_top);
        gesture(150, 290, 150, 290);
        assertSame(mag, images().get(selectedIndex()));
        assertEquals(0, haloAlpha(barrel));
        click(R.id.btn_zoom);
        click(R.id.btn_bottom);
        gesture(80, 320, 80, 320);
        assertIcons(R.drawable.toogle_lock, R.drawable.rotation_lock, R.drawable.zoom, R.drawable.top_lock, R.drawable.bottom);
        gesture(150, 290, 150, 290);
        assertIcons(R.drawable.toogle, R.drawable.rotation, R.drawable.zoom_lock, R.drawable.top, R.drawable.bottom_lock);

        // The locked barrel stays put under a drag, and the zoom-locked magazine keeps scale 1
        // under a spread while it still moves.
        gesture(80, 320, 180, 370);
        assertAt(barrel, 150, 320, 1, 1, 0);
        gesture(150, 290, 150, 350, 150, 240, 150, 420);
        assertAt(mag, 150, 330, 1, 1, 0);
    }

    @Test
    public void oneFingerDragMovesPartByFingerTravelAndEmptyCanvasMovesNothingAndDeselects() {
        pick(R.id.spnr_barrel, 2);
        Image barrel = images().get(0);
        // A drag of (+100, +50) moves the centre by the same amount, from (150, 320) to (250,
        // 370).
        gesture(80, 320, 180, 370);
        assertAt(barrel, 250, 370, 1, 1, 0);
        // A drag that starts off every part moves nothing and clears the selection, so the remove
        // button that follows leaves the barrel in place.
        gesture(300, 100, 350, 200);
        assertAt(barrel, 250, 370, 1, 1, 0);
        click(R.id.btn_remove);
        assertSame(barrel, images().get(0));
    }

    @Test
    public void twoFingersScaleAndRotateAsTheGestureModeAllows() {
        pick(R.id.spnr_barrel, 2);
        Image barrel = images().get(0);
        ImageHandlerView.mUIMode = 1;
        // In mode 1, fingers 100 apart spreading to 200 double both scales, and the centre stays
        // at the unchanged midpoint (150, 320).
        gesture(100, 320, 200, 320, 50, 320, 250, 320);
        assertAt(barrel, 150, 320, 2, 2, 0);
        // Turning the finger line from horizontal to vertical adds π/2.
        gesture(100, 320, 200, 320, 150, 270, 150, 370);
        assertAt(barrel, 150, 320, 2, 2, (float) Math.PI / 2);
        ImageHandlerView.mUIMode = 0;
        // Mode 0 ignores both the pinch back and the turn back.
        gesture(150, 270, 150, 370, 100, 320, 200, 320);
        assertAt(barrel, 150, 320, 2, 2, (float) Math.PI / 2);
        ImageHandlerView.mUIMode = 2;
        // Mode 2 scales x by the horizontal span ratio (100 to 200, so 2 becomes 4) and leaves y
        // and the angle alone, even though the finger line's slope changes.
        gesture(100, 300, 200, 340, 50, 300, 250, 340);
        assertAt(barrel, 150, 320, 4, 2, (float) Math.PI / 2);
    }

    @Test
    public void liftingOneOfTwoFingersLeavesThePartWhereItIs() {
        pick(R.id.spnr_barrel, 2);
        Image barrel = images().get(0);
        ImageHandlerView.mUIMode = 1;
        touch(ACTION_DOWN, 100, 320);
        touch(SECOND_DOWN, 100, 320, 200, 320);
        // The span doubles and the midpoint moves from (150, 320) to (180, 330), giving scale 2
        // and the same shift of the centre.
        touch(ACTION_MOVE, 80, 330, 280, 330);
        assertAt(barrel, 180, 330, 2, 2, 0);
        // No index bits, so the first finger lifts; the next move at the second finger's spot must
        // not make the part jump.
        touch(ACTION_POINTER_UP, 80, 330, 280, 330);
        touch(ACTION_MOVE, 280, 330);
        assertAt(barrel, 180, 330, 2, 2, 0);
        // The remaining finger now drags by its own travel: (+10, +10) takes the centre to (190,
        // 340).
        touch(ACTION_MOVE, 290, 340);
        touch(ACTION_UP, 290, 340);
        assertAt(barrel, 190, 340, 2, 2, 0);
    }
}
