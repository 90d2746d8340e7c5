package com.apptimize;

import android.content.Context;
import android.content.res.Resources;

/**
 * Makes the drawable provider, with the app's resources.
 */
class gr {

    private final Context context;

    gr(Context context) {
        this.context = context;
    }

    Resources e() {
        return context.getResources();
    }

    bV a() {
        return new PlaceholderDrawableProvider(this);
    }
}
