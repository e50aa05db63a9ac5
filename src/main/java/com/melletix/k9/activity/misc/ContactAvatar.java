/*
 * Draws a filled oval in one paint colour and gives it a fixed intrinsic size, so it shows at the
 * same physical size on any screen.
 */
package com.melletix.k9.activity.misc;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * The picture shown for a contact that has none: a circle in the given colour (0 draws nothing
 * visible), 40dp across.
 */
public class ContactAvatar extends ShapeDrawable {

    private static final int SIZE_DP = 40;

    public ContactAvatar(Context context, int color) {
        super(new OvalShape());
        getPaint().setColor(color);
        // At density 2.625, 40 × 2.625 = 105 px; rounding keeps a fractional result whole.
        int size = Math.round(SIZE_DP * context.getResources().getDisplayMetrics().density);
        setIntrinsicWidth(size);
        setIntrinsicHeight(size);
    }
}
