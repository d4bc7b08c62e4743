/*
 * Reads the current display size in pixels from the context's resources and wraps it as a Screen
 * of width and height.
 */
package com.syranix.quotes.shared.screens.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.syranix.quotes.shared.model.Screen;

/**
 * Screen measures.
 */
public class ScreenUtils {

    public static Screen getScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Screen(metrics.widthPixels, metrics.heightPixels);
    }
}
