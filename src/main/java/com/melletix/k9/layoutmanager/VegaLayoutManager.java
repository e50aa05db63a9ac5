package com.melletix.k9.layoutmanager;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list where the row leaving at the top stays in place, shrinking and fading, while the
 * next row slides over it (rows drawn later are drawn on top).
 */
public class VegaLayoutManager extends LinearLayoutManager {

    /**
     * How much a row has shrunk when it is gone.
     */
    private static final float SHRINK = 0.1f;

    public VegaLayoutManager() {
        super(null, RecyclerView.VERTICAL, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        transformChildren();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformChildren();
        return scrolled;
    }

    private void transformChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = getDecoratedTop(child) - getPaddingTop();
            int height = getDecoratedMeasuredHeight(child);
            float gone = top < 0 && height > 0 ? Math.min(1f, -top / (float) height) : 0f;
            child.setTranslationY(gone > 0 ? -top : 0);
            child.setScaleX(1 - gone * SHRINK);
            child.setScaleY(1 - gone * SHRINK);
            child.setAlpha(1 - gone);
        }
    }
}
