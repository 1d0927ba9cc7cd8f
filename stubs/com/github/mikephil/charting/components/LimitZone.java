// Stand-in for the LimitZone class of the MPAndroidChart fork the project uses (not served here): a coloured band between two y values.
package com.github.mikephil.charting.components;

public class LimitZone {

    private final float mUpper, mLower;
    private final int mColor;

    public LimitZone(float upper, float lower, int color) {
        mUpper = upper;
        mLower = lower;
        mColor = color;
    }

    public float getUpper() {
        return mUpper;
    }

    public float getLower() {
        return mLower;
    }

    public int getColor() {
        return mColor;
    }
}
