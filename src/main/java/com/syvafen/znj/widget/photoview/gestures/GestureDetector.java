package com.syvafen.znj.widget.photoview.gestures;

import android.view.MotionEvent;

/**
 * Interface definition for a class that detects various touch events and
 * converts them into usable information.
 * 
 */
public interface GestureDetector {
    
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    /**
     * The listener receives the drag, fling and scale callbacks this detector raises.
     */
    void setOnGestureListener(OnGestureListener listener);
}
