/*
 * Immutable width and height pair.
 */
package com.syranix.quotes.shared.model;

/**
 * Size of the screen in pixels.
 */
public class Screen {

    private final int width;
    private final int height;

    public Screen(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
