/*
 * Holds a width and two x coordinates, x1 and x2, as plain public fields.
 */
package com.lz.beauty.compare.shop.support.utils.widget.flowtextview.models;

public class Area {
    public float width;
    public float x1, x2;
}
