// Stand-in for MaterialIntroView's Focus (not served here): the size of the focus circle.
package co.mobiwise.materialintro.shape;

public enum Focus {
    /** A circle fitting the target's shorter side. */
    MINIMUM
}
