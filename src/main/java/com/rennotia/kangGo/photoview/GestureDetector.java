/*
 * Contract for a touch detector that takes MotionEvents, reports whether a scale is in progress
 * and notifies an OnGestureListener.
 */
package com.rennotia.kangGo.photoview;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean isScaling();

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);
}
