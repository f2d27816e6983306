/*
 * Holds one process-wide Volley request queue, created from the application context on first
 * access, and an image loader whose memory cache keeps up to 20 bitmaps, evicting the least
 * recently used once full.
 */
package com.ixvinix.glabels.util

import android.graphics.Bitmap
import androidx.collection.LruCache

import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.Volley
import com.ixvinix.glabels.GLabels

object VolleyHolder {
    private val requestQueue: RequestQueue = Volley.newRequestQueue(GLabels.application)

    val imageLoader: ImageLoader = ImageLoader(requestQueue, object : ImageLoader.ImageCache {

        // In-memory bitmap cache keyed by URL
        private val cache = LruCache<String, Bitmap>(20)

        // Returns null on a miss, so the loader fetches the image over the network.
        override fun getBitmap(url: String): Bitmap? {
            return cache.get(url)
        }

        override fun putBitmap(url: String, bitmap: Bitmap) {
            cache.put(url, bitmap)
        }
    })
}
