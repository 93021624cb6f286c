/*
 * Stand-in for the third-party rolling-number view's direction type, which no reachable registry
 * serves. Written from this app's calls only; it is not the library's code.
 */
package com.yy.mobile.rollingtextview.strategy;

/**
 * The way the characters move while they roll.
 */
public enum Direction {
    // Characters move down: the next one enters from above.
    SCROLL_DOWN
}
