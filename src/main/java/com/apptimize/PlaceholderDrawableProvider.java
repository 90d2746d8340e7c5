package com.apptimize;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

class PlaceholderDrawableProvider implements bV {

    final gr outer;
    private List<URI> requestedUris;
    private Bitmap placeholderBitmap;
    private BitmapDrawable placeholderDrawable;

    PlaceholderDrawableProvider(gr outer) {
        this.outer = outer;
        requestedUris = new ArrayList<URI>();
        placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        placeholderDrawable = new BitmapDrawable(a(), placeholderBitmap);
    }

    @Override
    public synchronized void b() {
        requestedUris.clear();
    }

    @Override
    public synchronized List<URI> c() {
        return new ArrayList<URI>(requestedUris);
    }

    @Override
    public void a(Drawable drawable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public URI b(Drawable drawable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public synchronized Drawable a(URI uri) {
        requestedUris.add(uri);
        return placeholderDrawable;
    }

    public Resources a() {
        return outer.e();
    }
}
