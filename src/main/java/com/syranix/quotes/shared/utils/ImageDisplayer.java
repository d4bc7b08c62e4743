/*
 * Keeps a single ImageDisplayer and hands out the library's global ImageLoader. The loader is
 * initialized on the first request, with default options that cache images in memory and on disk.
 */
package com.syranix.quotes.shared.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syranix.quotes.shared.app.QuotesApp;

/**
 * Gives the image loader of the app, set up on first use with memory and disk caches.
 */
public class ImageDisplayer {

    private static ImageDisplayer mInstance;

    public static synchronized ImageDisplayer getInstance() {
        if (mInstance == null) {
            mInstance = new ImageDisplayer();
        }
        return mInstance;
    }

    /**
     * Synchronized so that two threads calling at once cannot both see an uninitialized loader and
     * init it twice; later calls return it unchanged.
     */
    public synchronized ImageLoader getImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).build();
            imageLoader.init(new ImageLoaderConfiguration.Builder(QuotesApp.getContext())
                    .defaultDisplayImageOptions(options).build());
        }
        return imageLoader;
    }
}
