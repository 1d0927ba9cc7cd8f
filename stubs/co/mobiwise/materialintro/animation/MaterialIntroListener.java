// Stand-in for MaterialIntroView's MaterialIntroListener (not served here): told when an intro is tapped away.
package co.mobiwise.materialintro.animation;

public interface MaterialIntroListener {
    void onUserClicked(String materialIntroViewId);
}
