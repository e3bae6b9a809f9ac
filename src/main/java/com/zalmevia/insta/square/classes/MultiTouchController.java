package com.zalmevia.insta.square.classes;

import android.view.MotionEvent;

/**
 * Turns touches on a canvas into moves of one of its objects: one finger drags the object under
 * it; two fingers also scale it by their spread and turn it by the angle between them.
 */
public class MultiTouchController<T> {

    /**
     * The canvas whose objects are moved; it reads and writes each object's position.
     */
    public interface MultiTouchObjectCanvas<T> {
        /**
         * Null means nothing is under the touch, and the gesture is then not taken.
         */
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        /**
         * The controller ignores the returned flag.
         */
        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        /**
         * obj is null when the fingers are lifted.
         */
        void selectObject(T obj, PointInfo touchPoint);
    }

    /**
     * Where the touch is: the first finger, or the middle of two.
     */
    public static class PointInfo {
        private float x, y;
        private boolean multiTouch;

        public void set(PointInfo other) {
            x = other.x;
            y = other.y;
            multiTouch = other.multiTouch;
        }

        private void set(MotionEvent event) {
            multiTouch = event.getPointerCount() > 1;
            // With three or more fingers, only the first two count.
            x = multiTouch ? (event.getX(0) + event.getX(1)) / 2 : event.getX(0);
            y = multiTouch ? (event.getY(0) + event.getY(1)) / 2 : event.getY(0);
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /**
     * An object's centre, scale and angle (in radians); the update flags say which of them may change.
     */
    public static class PositionAndScale {
        private float xOff, yOff, scale, scaleX, scaleY, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateAngle, float angle) {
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

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }

        public boolean isUpdateScaleXY() {
            return updateScaleXY;
        }
    }

    private final MultiTouchObjectCanvas<T> objectCanvas;
    private final PointInfo currPt = new PointInfo(), startPt = new PointInfo();
    private final PositionAndScale startPos = new PositionAndScale(), newPos = new PositionAndScale();
    private T selectedObject;
    /**
     * Set only when a move is anchored with two fingers down.
     */
    private float startSpread, startAngle;

    public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
        this.objectCanvas = objectCanvas;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Read before the switch, so every case sees this event's point.
        currPt.set(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selectedObject = objectCanvas.getDraggableObjectAtPoint(currPt);
                if (selectedObject == null) {
                    // No object is under the finger: the touch is not taken and nothing is
                    // selected.
                    return false;
                }
                objectCanvas.selectObject(selectedObject, currPt);
                anchor(event);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (selectedObject != null) {
                    // A finger came or went: the move goes on from here with the fingers now down.
                    if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                        // The event still counts the lifted finger, so the point comes from the
                        // finger that stays. That point is marked single-touch, so scale and angle
                        // hold until a finger goes down again.
                        currPt.set(withoutLiftedPointer(event));
                    }
                    // Re-anchoring keeps the object from jumping by the gap between the old point
                    // and the new one, e.g. from one finger to the middle of two.
                    anchor(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selectedObject != null) {
                    float scale = startPos.scale, angle = startPos.angle;
                    // A pinch needs two fingers both now and at the start. startSpread above zero
                    // guards the division when the fingers began on one spot.
                    if (currPt.multiTouch && startPt.multiTouch && startSpread > 0) {
                        // E.g. fingers 20 apart at the start and 40 apart now double the start
                        // scale.
                        scale *= spread(event) / startSpread;
                        angle += angle(event) - startAngle;
                    }
                    // The position follows the touch point's travel since the start. The separate
                    // axes keep their ratio to the single scale: start scale 1 with scaleX 1.5,
                    // doubled, gives scaleX 3.
                    newPos.set(startPos.xOff + currPt.x - startPt.x, startPos.yOff + currPt.y - startPt.y,
                            startPos.updateScale, startPos.updateScale ? scale : startPos.scale,
                            startPos.updateScaleXY, startPos.scaleX * scale / startPos.scale, startPos.scaleY * scale / startPos.scale,
                            startPos.updateAngle, startPos.updateAngle ? angle : startPos.angle);
                    objectCanvas.setPositionAndScale(selectedObject, newPos, currPt);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel ends the move and clears the selection.
                selectedObject = null;
                objectCanvas.selectObject(null, currPt);
                return true;
        }
        // Other actions are taken only while an object is being moved.
        return selectedObject != null;
    }

    /**
     * Takes the object's position and the touch as they are now as the start of the move.
     */
    private void anchor(MotionEvent event) {
        objectCanvas.getPositionAndScale(selectedObject, startPos);
        startPt.set(currPt);
        // With one finger the earlier spread and angle stay but go unused, since startPt is then
        // single-touch.
        if (currPt.multiTouch) {
            startSpread = spread(event);
            startAngle = angle(event);
        }
    }

    /**
     * The touch point of the finger that stays down when one of two is lifted.
     */
    private PointInfo withoutLiftedPointer(MotionEvent event) {
        PointInfo remaining = new PointInfo();
        // The action index is the finger being lifted; of the first two fingers, the other one
        // stays.
        int index = event.getActionIndex() == 0 ? 1 : 0;
        remaining.x = event.getX(index);
        remaining.y = event.getY(index);
        return remaining;
    }

    private static float spread(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }
}
