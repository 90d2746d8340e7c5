/*
 * Checks the provider that the factory builds over the Robolectric application. It returns one
 * shared 1x1 bitmap drawable for any URI and remembers the requested URIs until they are cleared.
 */
package com.apptimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.net.URI;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaceholderDrawableProviderTest {

    @Test
    public void handsOutOnePlaceholderAndRecordsTheUris() {
        DrawableProvider provider = new DrawableProviderFactory(RuntimeEnvironment.getApplication()).create();
        URI first = URI.create("https://example.com/a.png");
        URI second = URI.create("file:///b.png");

        Drawable drawable = provider.getDrawable(first);
        // Different URIs, one https and one file, get the same drawable instance.
        assertSame(drawable, provider.getDrawable(second));
        assertEquals(1, ((BitmapDrawable) drawable).getBitmap().getWidth());
        assertEquals(1, ((BitmapDrawable) drawable).getBitmap().getHeight());
        // URIs are listed in request order.
        assertEquals(Arrays.asList(first, second), provider.getRequestedUris());

        provider.clearRequestedUris();
        assertTrue(provider.getRequestedUris().isEmpty());
        assertThrows(UnsupportedOperationException.class, () -> provider.a(drawable));
        // Mapping a drawable back to its URI is not supported.
        assertThrows(UnsupportedOperationException.class, () -> provider.getUri(drawable));
    }
}
