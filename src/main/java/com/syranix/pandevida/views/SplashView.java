/*
 * Draws a full-screen splash: a background image, the app name on a translucent band, the app icon
 * below it and a logo near the bottom. The constructor creates the background, icon and logo views
 * and adds them. onLayout places every child by hand from the view's own size, using portrait or
 * landscape proportions, and rebuilds the name label on each pass. onDestroyView recycles the
 * background bitmap and clears the child references, so onLayout must not run after it.
 */
package com.syranix.pandevida.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syranix.pandevida.R;
import com.syranix.quotes.shared.model.Screen;
import com.syranix.quotes.shared.screens.utils.ScreenUtils;
import com.syranix.quotes.shared.themes.ThemeFactory;
import com.syranix.quotes.shared.utils.Utils;
import com.syranix.quotes.shared.views.BottomRightImageView;

import me.grantland.widget.AutofitTextView;

public class SplashView extends RelativeLayout{

    private static final String TAG = "SplashView";

    /**
     * Either a plain ImageView with a repeating tile as its background, or a BottomRightImageView
     * holding one bitmap, depending on which drawable exists.
     */
    protected ImageView backgroundBox;

    /**
     * Rebuilt by every onLayout, so it is null until the first layout.
     */
    protected AutofitTextView appNameBox;
    protected ImageView syranixLogoBox;
    protected ImageView appIconBox;

    public SplashView(Context context) {
        super(context);

        Screen mScreen = ScreenUtils.getScreen(context);

        //Obtengo la imagen de background
        int resBackgroundPattern = context.getResources().getIdentifier("splash_background_bg", "drawable", "com.syranix.pandevida");
        // A drawable named splash_background_bg is tiled in both directions to cover any screen
        // size; without it, the single splash_background image is used.
        if (resBackgroundPattern != 0) {
            backgroundBox = new ImageView(context);
            BitmapDrawable tile = new BitmapDrawable(
                    BitmapFactory.decodeResource(context.getResources(),resBackgroundPattern));
            tile.setTileModeX(Shader.TileMode.REPEAT);
            tile.setTileModeY(Shader.TileMode.REPEAT);
            backgroundBox.setBackgroundDrawable(tile);
        } else {
            int resBackground = context.getResources().getIdentifier("splash_background", "drawable", "com.syranix.pandevida");
            backgroundBox = new BottomRightImageView(context);
            int screenWidth = mScreen.getWidth();
            int screenHeight = mScreen.getHeight();

            // The screen width and height are passed as the target size for decoding.
            Bitmap bmp = Utils.decodeSampledBitmapFromResource(context.getResources(), resBackground, screenWidth, screenHeight);
            backgroundBox.setImageBitmap(bmp);
        }
        // Added first, so the children added later draw on top of it.
        this.addView(backgroundBox);

        // Both views exist before decoding, so onLayout can lay them out even when a decoding
        // failure below leaves them empty and unattached.
        appIconBox = new ImageView(context);
        syranixLogoBox = new ImageView(context);
        // OutOfMemoryError gets its own clause because it is an Error, which the Exception clause
        // would not catch.
        try {
            appIconBox.setBackgroundResource(R.drawable.app_icon_border);
            // The CLASSIC theme gets the dark variant of the logo.
            if ("CLASSIC".equals(ThemeFactory.getActiveTheme())) {
                syranixLogoBox.setImageResource(R.drawable.syranix_splash_logo_dark);
            } else {
                syranixLogoBox.setImageResource(R.drawable.syranix_splash_logo);
            }
            appIconBox.setImageResource(context.getResources().getIdentifier("app_icon", "drawable", "com.syranix.pandevida"));

            this.addView(appIconBox);
            this.addView(syranixLogoBox);
        }
        catch (OutOfMemoryError ex) {
            Log.i(TAG, "OutOfMemoryError: "+ex.getMessage());
        }
        catch (Exception ex) {
            Log.i(TAG, "Throwable: "+ex.getMessage());
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // A square view counts as portrait.
        boolean isPortrait = height >= width;

        backgroundBox.layout(0, 0, width, height);

        int appNameHeight;
        int appNameTop;

        int appIconWidth;
        int appIconLeft;
        int appIconTop;

        int syranixLogoHeight;
        int syranixLogoWidth;
        int syranixLogoLeft;
        int syranixLogoTop;

        // The label is removed and rebuilt on each layout pass, so only one exists after any pass.
        if (appNameBox != null) {
            removeView(appNameBox);
            appNameBox = null;
        }
        Context context = this.getContext();
        appNameBox = new AutofitTextView(context);
        appNameBox.setTextColor(Color.WHITE);
        // Alpha 102 of 255, about 40% black, sits behind the white text.
        appNameBox.setBackgroundColor(Color.argb(102, 0, 0, 0));
        appNameBox.setPadding(10, 5, 10, 5);
        appNameBox.setGravity(Gravity.CENTER);
        addView(appNameBox);

        // Portrait sizes come from width and height. At 1080x1920 the icon is 648 wide at left
        // 216, and the band starts at 288 and is 96 high (text at most 76). The icon top is
        // 288+96+19=403, and the logo is 486x204 at left 297 and top 1920-96-204=1620.
        if (isPortrait) {
            appIconWidth = (int) (width * 0.60);
            appIconLeft = (width - appIconWidth) / 2;

            appNameTop = (int) (height * 0.15);

            appNameHeight = (int) (height * 0.05);
            // The band is at least 40 pixels high, so the maximum text size never drops below 20.
            if (appNameHeight < 40) appNameHeight = 40;
            appNameBox.setMaxTextSize(appNameHeight - 20);
            appNameBox.layout(appIconLeft, appNameTop,
                    appIconLeft + appIconWidth, appNameTop + appNameHeight);

            // A gap of 1% of the height separates the band from the icon, which is square.
            appIconTop = appNameTop + appNameHeight + (int) (height * 0.01);
            appIconBox.layout(appIconLeft, appIconTop,
                    appIconLeft + appIconWidth, appIconTop + appIconWidth);

            syranixLogoWidth = (int) (width * 0.45);
            // The logo keeps a 100:42 width-to-height ratio, and integer division rounds the
            // height down.
            syranixLogoHeight = syranixLogoWidth * 42 / 100;
            syranixLogoLeft = (width - syranixLogoWidth) / 2;
            syranixLogoTop = height - (int) (height * 0.05) - syranixLogoHeight;

            syranixLogoBox.layout(syranixLogoLeft, syranixLogoTop,
                    syranixLogoLeft + syranixLogoWidth, syranixLogoTop + syranixLogoHeight);
        }
        else {
            // In landscape the icon is sized from the height. At 1920x1080 it is 540 square at
            // left 690, and the band starts at 108 and is 108 high. The icon top is 226, and the
            // logo is 378x158 at left 771 and top 1080-10-158=912.
            appIconWidth = (int) (height * 0.50);
            appIconLeft = (width - appIconWidth) / 2;

            appNameTop = (int) (height * 0.10);

            appNameHeight = (int) (height * 0.10);
            if (appNameHeight < 40) appNameHeight = 40;
            appNameBox.setMaxTextSize(appNameHeight - 20);
            appNameBox.layout(appIconLeft, appNameTop,
                    appIconLeft + appIconWidth, appNameTop + appNameHeight);

            appIconTop = appNameTop + appNameHeight + (int) (height * 0.01);
            appIconBox.layout(appIconLeft, appIconTop,
                    appIconLeft + appIconWidth, appIconTop + appIconWidth);

            syranixLogoWidth = (int) (height * 0.35);
            syranixLogoHeight = syranixLogoWidth * 42 / 100;
            syranixLogoLeft = (width - syranixLogoWidth) / 2;
            syranixLogoTop = height - (int) (height * 0.01) - syranixLogoHeight;

            syranixLogoBox.layout(syranixLogoLeft, syranixLogoTop,
                    syranixLogoLeft + syranixLogoWidth, syranixLogoTop + syranixLogoHeight);
        }

        appNameBox.setText(R.string.app_name);

    }

    /**
     * In the tiled branch the bitmap is a background, not the image drawable, so getDrawable
     * returns null and the NullPointerException is only logged.
     */
    public void onDestroyView() {
        try {
            ((BitmapDrawable) backgroundBox.getDrawable()).getBitmap().recycle();
        }
        catch (NullPointerException e) {
            Log.i(TAG, "NullPointerException in recycle of Bitmap.");
        }

        // Only the references are cleared; the views stay attached to this layout.
        if (appIconBox != null) {
            appIconBox = null;
        }

        if (syranixLogoBox != null) {
            syranixLogoBox = null;
        }

        if (appNameBox != null) {
            appNameBox = null;
        }
    }


}
