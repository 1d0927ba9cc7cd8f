// Stand-in for MPAndroidChart's Easing (not served here): only the option the project passes to animateX.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuart
    }
}
