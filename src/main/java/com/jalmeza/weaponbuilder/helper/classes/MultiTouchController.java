package com.jalmeza.weaponbuilder.helper.classes;

import android.view.MotionEvent;

/**
 * Turns touch events into drag, pinch-scale and rotate gestures on one object of a canvas. One
 * finger moves the object; two fingers move it by their midpoint, scale it by their distance and,
 * when the canvas allows it, rotate it by the angle of the line between them. Only the first two
 * pointers of an event are tracked.
 */
public class MultiTouchController<T> {

    /** Most pointers tracked at once. */
    private static final int MAX_POINTS = 2;

    private final MultiTouchObjectCanvas<T> canvas;
    private final PointInfo currPt = new PointInfo();

    /** Object being dragged, or null when the gesture started on empty canvas. */
    private T selectedObject;

    /** Object values and finger state at the start (or restart) of the current gesture. */
    private final PositionAndScale startPos = new PositionAndScale();
    private float startX, startY, startDist, startSpanX, startSpanY, startAngle;

    public MultiTouchController(MultiTouchObjectCanvas<T> canvas) {
        this.canvas = canvas;
    }

    /**
     * Feeds one touch event to the controller. Returns true for the actions it handles, including
     * those of a gesture that started on empty canvas, so the whole gesture keeps coming here.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currPt.fill(event, -1, true);
                selectedObject = canvas.getDraggableObjectAtPoint(currPt);
                canvas.selectObject(selectedObject, currPt);
                startGesture();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                currPt.fill(event, -1, true);
                startGesture();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting pointer is still in the event; leave it out.
                currPt.fill(event, event.getActionIndex(), true);
                startGesture();
                return true;
            case MotionEvent.ACTION_MOVE:
                currPt.fill(event, -1, true);
                moveObject();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currPt.fill(event, -1, false);
                selectedObject = null;
                canvas.selectObject(null, currPt);
                return true;
            default:
                return false;
        }
    }

    /** Records the object's current values and the finger positions as the gesture start. */
    private void startGesture() {
        if (selectedObject == null) return;
        canvas.getPositionAndScale(selectedObject, startPos);
        startX = midX();
        startY = midY();
        if (currPt.numPoints >= 2) {
            float dx = currPt.xs[1] - currPt.xs[0];
            float dy = currPt.ys[1] - currPt.ys[0];
            startDist = (float) Math.hypot(dx, dy);
            startSpanX = Math.abs(dx);
            startSpanY = Math.abs(dy);
            startAngle = (float) Math.atan2(dy, dx);
        }
    }

    /** Applies the finger travel since the gesture start to the start values. */
    private void moveObject() {
        if (selectedObject == null) return;
        PositionAndScale s = startPos;
        float xOff = s.xOff + (midX() - startX);
        float yOff = s.yOff + (midY() - startY);
        float scale = s.scale, scaleX = s.scaleX, scaleY = s.scaleY, angle = s.angle;
        if (currPt.numPoints >= 2) {
            float dx = currPt.xs[1] - currPt.xs[0];
            float dy = currPt.ys[1] - currPt.ys[0];
            if (s.updateScale && startDist != 0) {
                scale = s.scale * (float) Math.hypot(dx, dy) / startDist;
            }
            if (s.updateScaleXY) {
                if (startSpanX != 0) scaleX = s.scaleX * Math.abs(dx) / startSpanX;
                if (startSpanY != 0) scaleY = s.scaleY * Math.abs(dy) / startSpanY;
            }
            if (s.updateAngle) {
                angle = s.angle + ((float) Math.atan2(dy, dx) - startAngle);
            }
        }
        PositionAndScale newPos = new PositionAndScale();
        newPos.set(xOff, yOff, s.updateScale, scale, s.updateScaleXY, scaleX, scaleY,
                s.updateAngle, angle);
        canvas.setPositionAndScale(selectedObject, newPos, currPt);
    }

    private float midX() {
        return currPt.numPoints >= 2 ? (currPt.xs[0] + currPt.xs[1]) / 2 : currPt.xs[0];
    }

    private float midY() {
        return currPt.numPoints >= 2 ? (currPt.ys[0] + currPt.ys[1]) / 2 : currPt.ys[0];
    }

    /** What a view must provide so its objects can be dragged, scaled and rotated. */
    public interface MultiTouchObjectCanvas<T> {

        /** Returns the object under the first finger, or null for empty canvas. */
        T getDraggableObjectAtPoint(PointInfo pt);

        /** Fills out with the object's current values and which of them a gesture may change. */
        void getPositionAndScale(T obj, PositionAndScale out);

        /** Applies new values to the object; returns whether it accepted them. */
        boolean setPositionAndScale(T obj, PositionAndScale newPosAndScale, PointInfo touchPoint);

        /** Called with the touched object at the first finger down, and with null at the end. */
        void selectObject(T obj, PointInfo touchPoint);
    }

    /**
     * Touch state: up to two points with their pressures, and whether a finger is down. The
     * array getters return the internal arrays; only the first getNumTouchPoints() entries count.
     */
    public static class PointInfo {
        private final float[] xs = new float[MAX_POINTS];
        private final float[] ys = new float[MAX_POINTS];
        private final float[] pressures = new float[MAX_POINTS];
        private int numPoints;
        private boolean down;

        /** Copies the event's first pointers, skipping pointer index skipIndex (-1 for none). */
        private void fill(MotionEvent event, int skipIndex, boolean isDown) {
            int n = 0;
            int count = event.getPointerCount();
            for (int i = 0; i < count && n < MAX_POINTS; i++) {
                if (i == skipIndex) continue;
                xs[n] = event.getX(i);
                ys[n] = event.getY(i);
                pressures[n] = event.getPressure(i);
                n++;
            }
            numPoints = n;
            down = isDown;
        }

        /** Copies all state from other. */
        public void set(PointInfo other) {
            System.arraycopy(other.xs, 0, xs, 0, MAX_POINTS);
            System.arraycopy(other.ys, 0, ys, 0, MAX_POINTS);
            System.arraycopy(other.pressures, 0, pressures, 0, MAX_POINTS);
            numPoints = other.numPoints;
            down = other.down;
        }

        public float getX() { return xs[0]; }

        public float getY() { return ys[0]; }

        public float[] getXs() { return xs; }

        public float[] getYs() { return ys; }

        public float[] getPressures() { return pressures; }

        public int getNumTouchPoints() { return numPoints; }

        /** True from the first finger down until the last finger up or a cancel. */
        public boolean isDown() { return down; }
    }

    /**
     * An object's centre, scale and angle (radians), with flags telling which of uniform scale,
     * separate X/Y scale and angle a gesture may change.
     */
    public static class PositionAndScale {
        private float xOff, yOff, scale = 1, scaleX = 1, scaleY = 1, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale,
                        boolean updateScaleXY, float scaleX, float scaleY,
                        boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getXOff() { return xOff; }

        public float getYOff() { return yOff; }

        public float getScale() { return scale; }

        public float getScaleX() { return scaleX; }

        public float getScaleY() { return scaleY; }

        public float getAngle() { return angle; }
    }
}
