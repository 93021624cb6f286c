/*
 * Stand-in for the third-party rolling-number view's character strategy, which no reachable
 * registry serves. Written from this app's calls only; it is not the library's code.
 */
package com.yy.mobile.rollingtextview.strategy;

/**
 * How RollingTextView rolls a character to the next one. Both strategies go forward through the
 * character order; they differ only in the way the characters move on screen.
 */
public final class Strategy {
    private final boolean scrollDown;

    private Strategy(boolean scrollDown) {
        this.scrollDown = scrollDown;
    }

    /**
     * Characters move up: the next one enters from below.
     */
    public static Strategy NormalAnimation() {
        return new Strategy(false);
    }

    /**
     * Characters move the given way.
     */
    public static Strategy SameDirectionAnimation(Direction direction) {
        return new Strategy(direction == Direction.SCROLL_DOWN);
    }

    public boolean scrollsDown() {
        return scrollDown;
    }
}
