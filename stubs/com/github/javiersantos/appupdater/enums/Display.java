// Stand-in for AppUpdater's Display (not served here): how an available update would be announced.
package com.github.javiersantos.appupdater.enums;

public enum Display {
    DIALOG
}
