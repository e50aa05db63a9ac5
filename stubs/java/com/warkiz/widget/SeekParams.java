package com.warkiz.widget;

/** Stand-in for the IndicatorSeekBar library's report of one move (see IndicatorSeekBar). */
public class SeekParams {

    /** The text of the tick the thumb is on. */
    public final String tickText;

    /**
     * Only tickText is set here; the library's SeekParams also carries progress and fromUser.
     */
    SeekParams(int progress) {
        this.tickText = String.valueOf(progress);
    }
}
