/*
 * Tracks two process-wide static flags: whether this search list screen is showing and whether a
 * search was requested. The screen raises the visible flag on start and clears both flags on stop
 * and on destroy, so the getters read false once it leaves the foreground. The navigation drawer
 * is turned off for this screen.
 */
package com.melletix.k9.activity;

public class Search extends MessageList {

    protected static boolean visible = false;
    protected static boolean searchRequested = false;

    public static boolean getVisible() {
        return visible;
    }

    public static boolean getSearchRequested() {
        return searchRequested;
    }

    public static void setSearchVisible(boolean visible) {
        Search.visible = visible;
    }

    public static void markSearchRequested() {
        Search.searchRequested = true;
    }

    public static void setSearchRequested(boolean searchRequested) {
        Search.searchRequested = searchRequested;
    }

    @Override
    protected boolean isDrawerEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        setSearchVisible(false);
        searchRequested = false;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // The flag is set before the superclass runs its own start steps.
        setSearchVisible(true);
        super.onStart();
    }

    @Override
    public void onStop() {
        setSearchVisible(false);
        searchRequested = false;
        super.onStop();
    }
}
