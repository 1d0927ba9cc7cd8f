// Stand-in for Firebase Storage's StorageReference (not served, and no servers here): a path in the local folder
// that FirebaseStorage serves.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {
    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(root, path.isEmpty() ? child : path + "/" + child);
    }

    public String getPath() {
        return "/" + path;
    }

    File file() {
        return new File(root, path);
    }

    /** A file: URI of the object, or a failure when it does not exist. */
    public Task<Uri> getDownloadUrl() {
        File f = file();
        return f.isFile() ? Tasks.forResult(Uri.fromFile(f))
                : Tasks.<Uri>forException(new FileNotFoundException("Object does not exist at location " + getPath()));
    }

    /** Copies the object to destination at once; the task reports how that went. */
    public FileDownloadTask getFile(File destination) {
        return FileDownloadTask.copy(file(), destination);
    }
}
