/*
 * Stand-in for the third-party rolling-number view's character strategy, which no reachable
 * registry serves. Written from this app's calls only; it is not the library's code.
 */
package com.yy.mobile.rollingtextview.do_;

/**
 * How RollingTextView rolls a character to the next one. Both strategies go forward through the
 * character order; they differ only in the way the characters move on screen.
 */
public final class case_ {
    private final boolean scrollDown;

    private case_(boolean scrollDown) {
        this.scrollDown = scrollDown;
    }

    /**
     * Characters move up: the next one enters from below.
     */
    public static case_ for__3() {
        return new case_(false);
    }

    /**
     * Characters move the given way.
     */
    public static case_ do__6(for_ direction) {
        return new case_(direction == for_.SCROLL_DOWN);
    }

    public boolean scrollsDown() {
        return scrollDown;
    }
}
