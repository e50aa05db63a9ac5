package com.melletix.k9.utility;

import android.graphics.Point;

import androidx.appcompat.widget.Toolbar;

/**
 * Looks up the toolbar child by viewId on every call to a().
 */
public class ToolbarPointProvider implements d.b.a.a.t.a {

    private final Toolbar toolbar;
    private final int viewId;

    public ToolbarPointProvider(Toolbar toolbar, int viewId) {
        this.toolbar = toolbar;
        this.viewId = viewId;
    }

    @Override
    public Point a() {
        d.b.a.a.t.b_2 viewTarget = new d.b.a.a.t.b_2(toolbar.findViewById(viewId));
        return viewTarget.a();
    }

}
