/*
 * Relays Picasso's load callbacks into a DragImageView. That view's setImageDrawable override
 * refits the picture each time a drawable arrives.
 */
package com.dallero.iscute;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Puts what Picasso loads (the placeholder, then the picture) into a card.
 */
public class CustomTarget implements Target {
    private final DragImageView view;

    public CustomTarget(DragImageView view) {
        this.view = view;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        view.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // A null error drawable leaves the current picture in place rather than blanking the card.
        if (errorDrawable != null) {
            view.setImageDrawable(errorDrawable);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // A null placeholder likewise leaves whatever the card already shows.
        if (placeHolderDrawable != null) {
            view.setImageDrawable(placeHolderDrawable);
        }
    }
}
