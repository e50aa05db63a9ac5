/*
 * Gives the showcase library a target point for a view inside a Toolbar, found by its view id; the
 * point returned is the one ViewTarget computes for that child.
 */
package com.melletix.k9.utility;

import android.graphics.Point;

import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

/**
 * Looks up the toolbar child by viewId on every call to getPoint().
 */
public class ToolbarPointProvider implements Target {

    private final Toolbar toolbar;
    private final int viewId;

    public ToolbarPointProvider(Toolbar toolbar, int viewId) {
        this.toolbar = toolbar;
        this.viewId = viewId;
    }

    @Override
    public Point getPoint() {
        ViewTarget viewTarget = new ViewTarget(toolbar.findViewById(viewId));
        return viewTarget.getPoint();
    }

}
