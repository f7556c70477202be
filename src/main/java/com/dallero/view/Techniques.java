package com.dallero.view;

/**
 * Animations that YoYo plays, each as the rotation angles (degrees) it passes through.
 */
public enum Techniques {
    Swing(0, 10, -10, 6, -6, 3, -3, 0);

    final float[] rotation;

    Techniques(float... rotation) {
        this.rotation = rotation;
    }
}
