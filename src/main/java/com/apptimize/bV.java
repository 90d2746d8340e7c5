package com.apptimize;

import android.graphics.drawable.Drawable;

import java.net.URI;
import java.util.List;

/**
 * Hands out drawables for URIs.
 */
interface bV {

    Drawable a(URI uri);

    void a(Drawable drawable);

    URI b(Drawable drawable);

    void b();

    List<URI> c();
}
