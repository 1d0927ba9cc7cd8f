// Stand-in for TutoShowcase (not served here): records, per target view of the activity, the circle, its
// border and the click listener. Like the library it displays only on show(), which the project never calls.
package com.github.florent37.tutoshowcase;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class TutoShowcase {
    private final Activity activity;
    private final List<ViewActions> targets = new ArrayList<>();

    private TutoShowcase(Activity activity) {
        this.activity = activity;
    }

    public static TutoShowcase from(Activity activity) {
        return new TutoShowcase(activity);
    }

    /** The actions for the activity's view with this id (null view when the id is not on screen). */
    public ViewActions on(int viewId) {
        ViewActions actions = new ViewActions(activity.findViewById(viewId));
        targets.add(actions);
        return actions;
    }

    public static final class ViewActions {
        private final View view;
        private boolean circle, border;
        private View.OnClickListener onClickListener;

        ViewActions(View view) {
            this.view = view;
        }

        public ViewActions addCircle() {
            circle = true;
            return this;
        }

        public ViewActions withBorder() {
            border = true;
            return this;
        }

        public ViewActions onClick(View.OnClickListener listener) {
            onClickListener = listener;
            return this;
        }
    }
}
