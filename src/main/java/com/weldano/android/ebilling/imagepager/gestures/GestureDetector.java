/*
 * Defines the contract for a touch-gesture detector that reports drag, fling and scale to a
 * listener.
 */
package com.weldano.android.ebilling.imagepager.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
