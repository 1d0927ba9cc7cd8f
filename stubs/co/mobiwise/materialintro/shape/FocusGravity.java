// Stand-in for MaterialIntroView's FocusGravity (not served here): where on the target the focus sits.
package co.mobiwise.materialintro.shape;

public enum FocusGravity {
    /** On the target's centre. */
    CENTER
}
