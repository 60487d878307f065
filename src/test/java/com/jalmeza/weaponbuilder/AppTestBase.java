package com.jalmeza.weaponbuilder;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;

import com.jalmeza.weaponbuilder.view.Image;
import com.jalmeza.weaponbuilder.view.ImageHandlerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Launches MainActivity as the app starts and drives it as a user does: spinner picks, button
 * clicks and touches on the canvas.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MainActivity activity;
    protected ImageHandlerView canvas;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        canvas = activity.findViewById(R.id.photoSortrView1);
    }

    /** Runs posted work and lets every 800 ms panel animation end. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    protected void pick(int spinnerId, int row) {
        // setSelection(row, false): Robolectric's setSelection(row) also calls the listener itself.
        ((Spinner) activity.findViewById(spinnerId)).setSelection(row, false);
        idle();
    }

    protected void click(int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    protected List<Image> images() {
        return (List<Image>) field("mImages");
    }

    protected int selectedIndex() {
        return (Integer) field("mSelectedIndex");
    }

    private Object field(String name) {
        try {
            Field field = ImageHandlerView.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(canvas);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The asset's bitmap as a newly loaded part shows it. */
    protected Bitmap fresh(String path) {
        Image p = new Image(path, activity.getResources(), "");
        p.load(activity, activity.getResources());
        return p.getDrawable().getBitmap();
    }

    /** Sends one touch event to the canvas; xy holds x, y of each finger down. */
    protected void touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        canvas.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap on the centre of the image: selects it. */
    protected void tap(Image image) {
        touch(MotionEvent.ACTION_DOWN, image.getCenterX(), image.getCenterY());
        touch(MotionEvent.ACTION_UP, image.getCenterX(), image.getCenterY());
    }
}
