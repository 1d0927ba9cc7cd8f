// Stand-in for the ShowCaseView fork's Gravity (not served here): where the message box goes.
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum Gravity {
    /** Centred horizontally on the target. */
    auto,
    /** Centred horizontally on the screen. */
    center
}
