package daltara.max.appollution;

import android.app.Activity;

import apiserver.ApiServer;

import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.modules.launch.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Runs the app (README: "Start the app"): the API server stand-in with the sample data, then the
 * app from its launcher; prints which activity and fragments show and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class StartApp {

    @Test
    public void run() throws Exception {
        ApiServer server = AppHost.startServer(System.getProperty("app.data", "stubs/apiserver/sample-data.json"));
        try {
            Activity activity = AppHost.run(LaunchActivity.class, Long.getLong("app.millis", 15000));
            File screenshot = new File(System.getProperty("app.screenshot", "target/screenshot.png"));
            AppHost.screenshot(activity, screenshot);
            System.out.println("Activity: " + activity.getClass().getName());
            for (String fragment : AppHost.fragments(activity)) System.out.println("Fragment: " + fragment);
            System.out.println("Screenshot: " + screenshot.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
