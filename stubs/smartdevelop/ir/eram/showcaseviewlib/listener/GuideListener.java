// Stand-in for the ShowCaseView fork's GuideListener (not served here): told which way the guide was left.
package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public interface GuideListener {
    void onDismiss(View view, GuideView.Direction direction);
}
