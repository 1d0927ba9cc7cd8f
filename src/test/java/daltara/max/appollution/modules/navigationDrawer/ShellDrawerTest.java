/*
 * Checks the drawer rows tapped after the app's start against a local server: the about dialog,
 * the share chooser, the user guide tour, the state kept when the screen is recreated, and the
 * contact list. start runs the server and the app before each test and stop stops the server after
 * it. position finds a row by its title string, and tapRow opens the drawer, clicks that row and
 * runs one second of the main looper. The recreation test builds its own MapGoogleActivity and
 * replaces the activity field, so tapRow then acts on the new screen.
 */
package daltara.max.appollution.modules.navigationDrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import daltara.max.appollution.R;
import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.models.DrawerItem;
import daltara.max.appollution.modules.contactUs.ContactUsFragment;
import daltara.max.appollution.modules.launch.LaunchActivity;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapGoogleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;

import java.time.Duration;

/** The drawer rows About, Share app, User guide and Contact us, tapped after the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ShellDrawerTest {
    private ApiServer server;
    private MapBaseActivity activity;

    @Before
    public void start() throws Exception {
        server = AppHost.startServer("stubs/apiserver/sample-data.json");
        activity = (MapBaseActivity) AppHost.run(LaunchActivity.class, 6000);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The drawer's position of the row with the given title. */
    private int position(int title) {
        // Compares each item's name with the string for the title in the current locale; returns
        // -1 when no row has it.
        ListView list = activity.mNavigationDrawerFragment.getLvDrawerMenu();
        for (int i = 0; i < list.getCount(); i++) {
            if (((DrawerItem) list.getItemAtPosition(i)).getItemName().equals(activity.getString(title))) return i;
        }
        return -1;
    }

    /** Opens the drawer and taps the row with the given title. */
    private void tapRow(int title) {
        activity.mNavigationDrawerFragment.openDrawer();
        ListView list = activity.mNavigationDrawerFragment.getLvDrawerMenu();
        int i = position(title);
        // Hands performItemClick a freshly built row view with the row's position and id, as a tap
        // on a laid-out row would.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
        // Advances the main looper by one second so work posted by the click runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aboutShowsTheVersion() {
        // the row stays shown when the list hands it the collapsed view of the map's row to reuse
        ListView list = activity.mNavigationDrawerFragment.getLvDrawerMenu();
        // Row 0 built without a view to reuse comes out GONE; handing it to the About row must
        // still give VISIBLE, so the adapter resets visibility on reuse.
        View collapsed = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, collapsed.getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(position(R.string.menu_about), collapsed, list).getVisibility());

        tapRow(R.string.menu_about);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("About", ((TextView) dialog.findViewById(R.id.dialog_output_fragment_about_label)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_output_fragment_body_input)).getText().toString().contains("Version 2.6.3"));
        dialog.findViewById(R.id.dialog_output_fragment_close_action).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareAppOffersTheAppLink() {
        tapRow(R.string.menu_shareApp);
        // The share row starts a chooser whose EXTRA_INTENT holds the ACTION_SEND intent with the
        // link text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://onelink.to/"));
    }

    @Test
    public void userGuideStartsTheTour() {
        tapRow(R.string.menu_user_guide);
        // Searches the whole decor view tree, since the tour is attached to the window.
        GuideView guide = find((ViewGroup) activity.getWindow().getDecorView(), GuideView.class);
        assertNotNull(guide);
        assertTrue(guide.isShowing());
    }

    @Test
    public void aRecreatedScreenKeepsTheListAndTheAboutTextOpenAndStillStartsTheUserGuide() throws Exception {
        // Built directly rather than through LaunchActivity; setup runs create, start and resume.
        ActivityController<MapGoogleActivity> controller = Robolectric.buildActivity(MapGoogleActivity.class).setup();
        AppHost.idle();
        // The two drawer codes open the screens checked after recreation: the about dialog and the
        // search list.
        controller.get().SelectItem(5);
        AppHost.idle();
        controller.get().SelectItem(4);
        AppHost.idle();
        // recreate destroys and rebuilds the activity; the field is reassigned so the rest of the
        // test acts on the new instance.
        activity = controller.recreate().get();
        AppHost.idle();
        // After recreation the dialog is found through its restored fragment, not ShadowDialog.
        Dialog about = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("OutputDialogFragment")).getDialog();
        assertTrue(((TextView) about.findViewById(R.id.dialog_output_fragment_body_input)).getText().toString().contains("Version 2.6.3"));
        about.dismiss();
        // The last back-stack entry names the screen that must stay on top.
        assertEquals("FragmentSearchList", activity.getSupportFragmentManager()
                .getBackStackEntryAt(activity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName());
        tapRow(R.string.menu_user_guide);
        assertTrue(find((ViewGroup) activity.getWindow().getDecorView(), GuideView.class).isShowing());
    }

    @Test
    public void contactUsListsTheBundledContacts() throws Exception {
        tapRow(R.string.menu_contact_us);
        ContactUsFragment contacts = (ContactUsFragment) activity.getSupportFragmentManager().findFragmentByTag(ContactUsFragment.getTAG());
        RecyclerView list = contacts.getView().findViewById(R.id.rvContactsUs);
        // Waits up to about two seconds of real time for the adapter to fill, running the main
        // looper after each sleep so posted results are delivered.
        for (int i = 0; i < 40 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Measuring and laying out the list makes it create the child views that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Monitoring network office", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("health@example.org", ((TextView) list.getChildAt(1).findViewById(R.id.tvEmail)).getText().toString());
        contacts.getView().findViewById(R.id.dialog_output_fragment_close_action).performClick();
        assertFalse(AppHost.fragments(activity).contains("ContactUsFragment"));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) return (T) child;
            if (child instanceof ViewGroup && find((ViewGroup) child, type) != null) return find((ViewGroup) child, type);
        }
        return null;
    }
}
