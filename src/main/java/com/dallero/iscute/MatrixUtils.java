/*
 * Reads a Matrix's x and y translation by copying its nine values out and picking two.
 */
package com.dallero.iscute;

import android.graphics.Matrix;

public class MatrixUtils {

    /** The matrix's translation: [0] x, [1] y. */
    public static float[] getTransXY(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return new float[]{values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
    }
}
