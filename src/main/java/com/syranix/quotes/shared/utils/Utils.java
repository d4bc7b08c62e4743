package com.syranix.quotes.shared.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Helpers shared by the quotes apps.
 */
public class Utils {

    /**
     * Removes one "name=value" parameter from a url's query, with the '&' or '?' that joined it.
     */
    public static String removeParameter(String url, String parameter) {
        // parameter is the whole "name=value". E.g. "a?x=1&y=2" without "y=2" gives "a?x=1", and
        // "a?x=1&y=2" without "x=1" gives "a?y=2".
        String result = url.replace("&" + parameter, "").replace("?" + parameter + "&", "?");
        // Covers the case where it is the only parameter: "a?y=2" (length 5) minus 3 + 1
        // characters leaves "a".
        return result.endsWith("?" + parameter) ? result.substring(0, result.length() - parameter.length() - 1) : result;
    }

    /**
     * The two strings joined and read as one number, e.g. "1433529844" and "12" give 143352984412.
     */
    public static long fromTwoStringToALong(String first, String second) {
        // Throws NumberFormatException if either part is not digits or the joined number exceeds
        // the long range.
        return Long.parseLong(first + second);
    }

    /**
     * Decodes a drawable scaled down by a power of two to no less than the requested size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass fills outWidth and outHeight without allocating the pixels.
        BitmapFactory.decodeResource(res, resId, options);

        int inSampleSize = 1;
        // E.g. 2000x1000 with 400x300 requested: 2 passes (1000x500), 4 fails (500x250 < 300), so
        // the result is 1000x500.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
