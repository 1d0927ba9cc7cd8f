/*
 * Drives the smell hazard report opened with drawer code 16 through its three steps against a
 * local server. Step one takes a name and phone, step two fills an address from the server's
 * cities and streets and the smell's strength and character, and step three shows a summary that
 * closes all steps only once its confirmation box is checked. last takes the newest fragment after
 * each step and texts collects the summary's text. The server is stopped in a finally block.
 */
package daltara.max.appollution.modules.smellHazard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import apiserver.ApiServer;

import daltara.max.appollution.R;
import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.modules.launch.LaunchActivity;
import daltara.max.appollution.modules.map.MapBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The smell hazard report from the drawer code 16, through its three steps. */
@RunWith(RobolectricTestRunner.class)
public class ShellSmellHazardTest {

    @Test
    public void reportGoesThroughTheStepsWithTheServersCitiesAndStreets() throws Exception {
        ApiServer server = AppHost.startServer("stubs/apiserver/sample-data.json");
        try {
            MapBaseActivity activity = (MapBaseActivity) AppHost.run(LaunchActivity.class, 6000);
            activity.SelectItem(16);
            AppHost.idle(300);
            // requireView throws if step one has no view yet, failing the test at that point.
            View one = activity.getSupportFragmentManager().findFragmentByTag(StepOneFragment.getTAG()).requireView();
            ((EditText) one.findViewById(R.id.tv_first_name)).setText("Dana");
            ((EditText) one.findViewById(R.id.tv_last_name)).setText("Levi");
            ((EditText) one.findViewById(R.id.tv_phone)).setText("0521234567");
            // Moving on is expected to add step two as the newest fragment.
            one.findViewById(R.id.passStep1Button).performClick();
            AppHost.idle(300);

            StepTwoFragment two = (StepTwoFragment) last(activity);
            View view = two.requireView();
            // Chooses the typed address option, whose fields the city and street lookups fill.
            view.findViewById(R.id.rb_fill_address).performClick();
            AutoCompleteTextView city = view.findViewById(R.id.city_smell);
            // Polls up to 50 times, 100 ms apart, for the cities from the server to reach the
            // field's adapter.
            for (int i = 0; i < 50 && city.getAdapter() == null; i++) AppHost.idle(100);
            // the server's cities only
            assertEquals(2, city.getAdapter().getCount());
            assertEquals("Lakeside", city.getAdapter().getItem(0));
            city.setText("Lakeside");
            // Calls the listener directly with position 0 and no views, as picking Lakeside from
            // the list would; this is what loads the city's streets.
            city.getOnItemClickListener().onItemClick(null, null, 0, 0);
            AutoCompleteTextView street = view.findViewById(R.id.address_smell);
            // Polls again for the street list to arrive.
            for (int i = 0; i < 50 && street.getAdapter() == null; i++) AppHost.idle(100);
            assertEquals("Market Lane", street.getAdapter().getItem(1));
            street.setText("Market Lane");
            ((EditText) view.findViewById(R.id.house_number_smell)).setText("5");
            ((CheckBox) view.findViewById(R.id.cb_not_relevant)).setChecked(true);
            ((Spinner) view.findViewById(R.id.strength_of_smell_spinner)).setSelection(3);
            ((Spinner) view.findViewById(R.id.character_smell_spinner)).setSelection(1);
            // Lets the spinners' selections be delivered before the send button reads them.
            AppHost.idle(100);
            view.findViewById(R.id.btn_send).performClick();
            AppHost.idle(300);

            StepThreeFragment three = (StepThreeFragment) last(activity);
            String summary = texts(three.requireView());
            // The summary is passed as the failure message so a failing check prints what step
            // three showed.
            assertTrue(summary, summary.contains("Dana Levi") && summary.contains("Market Lane 5 Lakeside")
                    && summary.contains("Strong") && summary.contains("Burning"));
            // finishing needs the confirmation; then the three steps close
            ViewGroup root = (ViewGroup) ((ViewGroup) three.requireView()).getChildAt(0);
            // The finish button is the second child of the fifth child of the layout root; the
            // confirmation box is its fourth child.
            View finish = ((ViewGroup) root.getChildAt(4)).getChildAt(1);
            // Without the confirmation nothing closes and step three stays added.
            finish.performClick();
            assertTrue(three.isAdded());
            ((CheckBox) root.getChildAt(3)).setChecked(true);
            finish.performClick();
            AppHost.idle(300);
            // Once confirmed, no fragment named with "Step" is left.
            assertFalse(AppHost.fragments(activity).toString().contains("Step"));
        } finally {
            server.stop();
        }
    }

    private static androidx.fragment.app.Fragment last(MapBaseActivity activity) {
        java.util.List<androidx.fragment.app.Fragment> all = activity.getSupportFragmentManager().getFragments();
        // The newest fragment is the last one in the manager's list.
        return all.get(all.size() - 1);
    }

    private static String texts(View view) {
        // Depth-first over the tree: each TextView, buttons and edit fields included, adds its
        // text and a newline; other views add nothing themselves.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }
}
