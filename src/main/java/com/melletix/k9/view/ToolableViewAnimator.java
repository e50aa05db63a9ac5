/*
 * Lets a layout or subclass pass a default style attribute. Because the three-argument constructor
 * drops it, both constructors build the same ViewAnimator from attrs alone.
 */
package com.melletix.k9.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

/**
 * A ViewAnimator that can be built with a default style, as layouts and subclasses do.
 */
public class ToolableViewAnimator extends ViewAnimator {

    public ToolableViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ViewAnimator takes no default style, so it is not applied.
     */
    public ToolableViewAnimator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }
}
