// Stand-in for the ShowCaseView fork's DismissType (not served here).
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    /** A tap anywhere on the overlay dismisses it (towards the next guide). */
    anywhere
}
