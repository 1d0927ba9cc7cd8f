package daltara.max.appollution.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import apiserver.ApiServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapBaseFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of running the app under Robolectric: the API server stand-in on the port that
 * the app's HostName names, the launcher activity started as Android would, each activity that
 * the app starts brought up in turn, and the main looper run until the screen settles.
 */
public class AppHost {
    /** Starts the API server stand-in on the port of the app's HostName setting. */
    public static ApiServer startServer(String dataFile) throws IOException {
        String host = ApplicationProvider.getApplicationContext().getString(R.string.HostName);
        return ApiServer.start(new File(dataFile), Uri.parse(host).getPort());
    }

    /** The shipped sample data, for a test to edit before it starts the server on it. */
    public static JsonObject sampleData() throws IOException {
        return new JsonParser().parse(new FileReader("stubs/apiserver/sample-data.json")).getAsJsonObject();
    }

    /** Starts the server stand-in on the given data, written to a temporary file. */
    public static ApiServer startServer(JsonObject data) throws IOException {
        File file = File.createTempFile("server-data", ".json");
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        return startServer(file.getPath());
    }

    /** Starts the activity and follows the activities it starts for at most the given time. */
    public static Activity run(Class<? extends Activity> launcher, long millis) throws InterruptedException {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher).setup();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            looper.idleFor(java.time.Duration.ofMillis(200));
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                controller = Robolectric.buildActivity(activityClass(next), next).setup();
            }
            Thread.sleep(20);
        }
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for a moment (600 ms of its time), letting background answers arrive. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(30);
        }
    }

    /** Runs the main looper in steps of 100 ms of its time for the given wall-clock time. */
    public static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** True once every station of the map's regions has its latest index. */
    public static boolean allIndexesLoaded(MapBaseFragment map) {
        List<Station> stations = Station.getStationsFromRegions(map.regionListGlobal);
        for (Station station : stations) if (station.getIndexLatest() == null) return false;
        return !stations.isEmpty();
    }

    /** The names of the fragments that show, with their children. */
    public static List<String> fragments(Activity activity) {
        List<String> names = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            addFragments(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), names, "");
        }
        return names;
    }

    private static void addFragments(List<Fragment> fragments, List<String> names, String indent) {
        for (Fragment fragment : fragments) {
            if (!fragment.isAdded()) continue;
            names.add(indent + fragment.getClass().getSimpleName() + (fragment.isVisible() ? "" : " (hidden)"));
            addFragments(fragment.getChildFragmentManager().getFragments(), names, indent + "  ");
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
