/*
 * ViewPager subclass whose XML-inflation constructor keeps two pages alive on each side of the
 * current one.
 */
package com.talvelix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the reading screen. Its pages hold zoomable PhotoViews.
 */
public class ReadChapterViewPager extends ViewPager {

    public ReadChapterViewPager(Context context) {
        // This constructor leaves ViewPager's default limit of one page.
        super(context);
    }

    public ReadChapterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Preloading keeps two pages on each side; ArtworkActivity lowers it to one when disabled.
        setOffscreenPageLimit(2);
    }

}
