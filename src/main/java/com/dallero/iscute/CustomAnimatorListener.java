package com.dallero.iscute;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener whose callbacks do nothing unless overridden.
 */
public abstract class CustomAnimatorListener extends AnimatorListenerAdapter {
}
