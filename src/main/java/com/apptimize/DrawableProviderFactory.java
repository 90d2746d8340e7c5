/*
 * Keeps the app context and exposes its Resources; create builds a new drawable provider on each
 * call and passes the factory itself to it.
 */
package com.apptimize;

import android.content.Context;
import android.content.res.Resources;

/**
 * Makes the drawable provider, with the app's resources.
 */
class DrawableProviderFactory {

    private final Context context;

    DrawableProviderFactory(Context context) {
        this.context = context;
    }

    Resources getResources() {
        return context.getResources();
    }

    DrawableProvider create() {
        return new PlaceholderDrawableProvider(this);
    }
}
