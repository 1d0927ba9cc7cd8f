// Stand-in for BubbleShowCase's BubbleShowCaseBuilder (not served here): holds one bubble's title,
// description, image and target. The project never shows its bubbles.
package com.elconfidencial.bubbleshowcase;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BubbleShowCaseBuilder {
    final Activity activity;
    String title, description;
    Drawable image;
    View targetView;

    public BubbleShowCaseBuilder(Activity activity) {
        this.activity = activity;
    }

    public BubbleShowCaseBuilder title(String title) {
        this.title = title;
        return this;
    }

    public BubbleShowCaseBuilder description(String description) {
        this.description = description;
        return this;
    }

    public BubbleShowCaseBuilder image(Drawable image) {
        this.image = image;
        return this;
    }

    public BubbleShowCaseBuilder targetView(View targetView) {
        this.targetView = targetView;
        return this;
    }
}
