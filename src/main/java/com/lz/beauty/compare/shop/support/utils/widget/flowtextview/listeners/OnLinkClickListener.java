package com.lz.beauty.compare.shop.support.utils.widget.flowtextview.listeners;

/**
 * A click event listener for links that are clicked within the text view.
 */
public interface OnLinkClickListener {
    /**
     * The link represented by the given URI was clicked.
     * @param uri The clicked link.
     */
    public void onLinkClick(String uri);
}
