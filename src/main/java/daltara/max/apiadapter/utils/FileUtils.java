/*
 * Reads a bundled asset as text and turns a byte count into a short size label. The asset reader
 * tries two names in turn and returns the first one that opens. Both methods are static, share no
 * state and need no call order.
 */
package daltara.max.apiadapter.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class FileUtils {

    /**
     * The text of the asset "name.json" (or "name"), or null when there is none.
     */
    public static String getAssetJsonData(Context context, String name) {
        // The ".json" name is tried first, so "stations" finds "stations.json" before a bare
        // "stations". Any IOException, whether from the open or from a read partway through, is
        // logged and the loop moves on to the next name.
        for (String fileName : new String[]{name + ".json", name}) {
            try (InputStream in = context.getAssets().open(fileName)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // The return runs inside try-with-resources, so the stream is closed before the
                // caller gets the text.
                return out.toString("UTF-8");
            } catch (IOException e) {
                LogUtil.d("no asset " + fileName);
            }
        }
        return null;
    }

    /**
     * A byte count as text: "512 B", "1.5 KB", "2.0 MB".
     */
    public static String getStringSizeLengthFile(long size) {
        if (size < 1024) return size + " B";
        // Example: 1536 bytes is 1536 / 1024 = 1.5, giving "1.5 KB". Locale.US keeps the decimal
        // point a dot in every language.
        if (size < 1024 * 1024) return String.format(Locale.US, "%.1f KB", size / 1024f);
        // There is no larger unit, so 3 GB shows as "3072.0 MB".
        return String.format(Locale.US, "%.1f MB", size / (1024f * 1024f));
    }
}
