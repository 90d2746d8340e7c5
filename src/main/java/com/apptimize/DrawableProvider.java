/*
 * Interface for getting drawables by URI and for tracking which URIs were requested, in a list
 * that can be cleared.
 */
package com.apptimize;

import android.graphics.drawable.Drawable;

import java.net.URI;
import java.util.List;

/**
 * Hands out drawables for URIs.
 */
interface DrawableProvider {

    Drawable getDrawable(URI uri);

    void a(Drawable drawable);

    URI getUri(Drawable drawable);

    void clearRequestedUris();

    List<URI> getRequestedUris();
}
