/*
 * Stands in for real image loading: each getDrawable call records the requested URI and returns
 * the same 1x1 ALPHA_8 placeholder, so callers can later read or clear the list of URIs asked for.
 */
package com.apptimize;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

class PlaceholderDrawableProvider implements DrawableProvider {

    final DrawableProviderFactory factory;
    /**
     * Guarded by this object's lock; keeps duplicates in request order.
     */
    private List<URI> requestedUris;
    private Bitmap placeholderBitmap;
    private BitmapDrawable placeholderDrawable;

    PlaceholderDrawableProvider(DrawableProviderFactory factory) {
        this.factory = factory;
        requestedUris = new ArrayList<URI>();
        placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        // Resources come from the factory during construction, so it must already supply them.
        placeholderDrawable = new BitmapDrawable(getResources(), placeholderBitmap);
    }

    @Override
    public synchronized void clearRequestedUris() {
        requestedUris.clear();
    }

    @Override
    public synchronized List<URI> getRequestedUris() {
        // The copy lets callers iterate without holding the lock.
        return new ArrayList<URI>(requestedUris);
    }

    @Override
    public void a(Drawable drawable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public URI getUri(Drawable drawable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public synchronized Drawable getDrawable(URI uri) {
        requestedUris.add(uri);
        return placeholderDrawable;
    }

    public Resources getResources() {
        return factory.getResources();
    }
}
