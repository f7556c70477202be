/*
 * Declares direction constants and STATE_ codes for callbacks that report each drag step with its
 * matrix, a drag-out and a reset, plus signals when these finish.
 */
package com.dallero.iscute;

import android.graphics.Matrix;

public interface DragListener{
    public final static int LEFT = 1;
    public final static int RIGHT = 2;

    int STATE_DRAGING = 100;

    int STATE_RESET_FROM_RIGHT = 101;
    int STATE_RESET_FROM_LEFT = 102;
    int STATE_DRAG_TO_LEFT = 103;
    int STATE_DRAG_TO_RIGHT = 104;
    
    int STATE_RESET_REBOUND = 105;
    
    public void onDrag(Matrix matrix, int state);
    public void onDragOut(int direction);
    public void onDragOutFinish(int direction);
    public void onDragReset(int from);
    public void onDragResetFinish();
}
