package com.lz.beauty.compare.shop.support.utils.widget.flowtextview.models;

/**
 * The com.lz.beauty.compare.shop.support.utils.widget.flowtextview.models.Obstacle class represents an area on the screen where text
 * cannot be drawn -- e.g., an image or an advertisement.
 */
public class Obstacle {
    /**
     * Corners are in pixels; nothing here checks that bottomRightx is at least topLeftx or
     * bottomRighty at least topLefty, so an inverted box is accepted as is.
     */
    public int topLeftx;        // The x location of the top-left corner of the obstacle
    public int topLefty;        // The y location of the top-left corner
    public int bottomRightx;    // The x location of the bottom-right corner
    public int bottomRighty; // The y location of the bottom-right corner
}
