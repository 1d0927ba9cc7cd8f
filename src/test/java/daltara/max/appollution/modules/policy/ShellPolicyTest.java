/*
 * Starts the server and the app, selects drawer code 10 and checks that the policy dialog shows
 * its description and that the continue button closes it and removes the policy fragment. The
 * server is stopped in a finally block so a failed assertion does not leave it running.
 */
package daltara.max.appollution.modules.policy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import apiserver.ApiServer;

import daltara.max.appollution.R;
import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.modules.launch.LaunchActivity;
import daltara.max.appollution.modules.map.MapBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The policy dialog from the drawer code 10 shows the policy and its continue button closes it. */
@RunWith(RobolectricTestRunner.class)
public class ShellPolicyTest {

    @Test
    public void drawerPolicyShowsTheDialogAndContinueClosesIt() throws Exception {
        ApiServer server = AppHost.startServer("stubs/apiserver/sample-data.json");
        try {
            MapBaseActivity activity = (MapBaseActivity) AppHost.run(LaunchActivity.class, 6000);
            activity.SelectItem(10);
            // Runs the main looper's queued work so the dialog is shown before it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(dialog.findViewById(R.id.tvPolicyDescription).isShown());
            dialog.findViewById(R.id.btContinue).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            // Checks the names of the fragments still held by the activity.
            assertFalse(AppHost.fragments(activity).toString().contains("PolicyFragment"));
        } finally {
            server.stop();
        }
    }
}
