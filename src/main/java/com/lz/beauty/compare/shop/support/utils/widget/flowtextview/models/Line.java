package com.lz.beauty.compare.shop.support.utils.widget.flowtextview.models;

/**
 * Encapsulates a line of text on the screen so we know what is occupying 
 * the space.
 */
public class Line {
    /**
     * Both bounds are in the same horizontal units as the text drawing and are set by whoever
     * fills the line.
     */
    public float leftBound;        // The left bound of the line of text.
    public float rightBound;// The right bound of a line of text
    
}
