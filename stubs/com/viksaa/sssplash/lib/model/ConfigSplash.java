// Stand-in for AwesomeSplash's ConfigSplash (not served here): holds the splash settings it is given.
package com.viksaa.sssplash.lib.model;

import com.daimajia.androidanimations.library.Techniques;

/**
 * Only stores the values; nothing here reads them back or draws a splash, as the real
 * AwesomeSplash does with them.
 */
public class ConfigSplash {
    private int backgroundColor, animCircularRevealDuration, revealFlagX, revealFlagY;
    private int logoSplash, animLogoSplashDuration;
    private Techniques animTitleTechnique;
    private String titleSplash;
    private int titleTextColor, animTitleDuration;
    private float titleTextSize;

    public void setBackgroundColor(int colorRes) {
        backgroundColor = colorRes;
    }

    public void setAnimCircularRevealDuration(int millis) {
        animCircularRevealDuration = millis;
    }

    public void setRevealFlagX(int flag) {
        revealFlagX = flag;
    }

    public void setRevealFlagY(int flag) {
        revealFlagY = flag;
    }

    public void setLogoSplash(int drawableRes) {
        logoSplash = drawableRes;
    }

    public void setAnimLogoSplashDuration(int millis) {
        animLogoSplashDuration = millis;
    }

    public void setAnimTitleTechnique(Techniques technique) {
        animTitleTechnique = technique;
    }

    public void setTitleSplash(String title) {
        titleSplash = title;
    }

    public void setTitleTextColor(int colorRes) {
        titleTextColor = colorRes;
    }

    public void setTitleTextSize(float size) {
        titleTextSize = size;
    }

    public void setAnimTitleDuration(int millis) {
        animTitleDuration = millis;
    }
}
