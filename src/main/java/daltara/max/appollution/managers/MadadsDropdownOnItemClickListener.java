/*
 * Item click listener that flashes the tapped row with a 10 ms fade-in and shows a short toast
 * with the id held in the row's tag.
 */
package daltara.max.appollution.managers;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

public class MadadsDropdownOnItemClickListener implements AdapterView.OnItemClickListener {

    String TAG="MadadsDropdownOnItemClickListener.java";

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

        Context context = view.getContext();
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
        animation.setDuration(10);
        view.startAnimation(animation);

        // The clicked view must be a TextView with its tag set. The tag's toString is the id
        // shown.
        String madadsID = ((TextView)view).getTag().toString();
        Toast.makeText(context, "Madads ID is: " +madadsID,
                Toast.LENGTH_SHORT).show();

    }
}
