// Stand-in for AwesomeSplash's UIUtil (not served here): turns a reveal flag into a coordinate of the view.
package com.viksaa.sssplash.lib.utils;

import android.view.View;

public final class UIUtil {
    private static final int REVEAL_TOP = 1, REVEAL_BOTTOM = 2, REVEAL_LEFT = 3, REVEAL_RIGHT = 4;

    private UIUtil() {
    }

    /** 0 for REVEAL_TOP / REVEAL_LEFT, the height for REVEAL_BOTTOM, the width for REVEAL_RIGHT, else the centre. */
    public static int getRevealDirection(View view, int flag) {
        switch (flag) {
            case REVEAL_TOP:
            case REVEAL_LEFT:
                return 0;
            case REVEAL_BOTTOM:
                return view.getHeight();
            case REVEAL_RIGHT:
                return view.getWidth();
            default:
                return view.getWidth() / 2;
        }
    }
}
