// Stand-in for Firebase Storage's FileDownloadTask (not served, and no servers here): the completed copy of a local
// object to a file, a success with the byte counts or a failure with the exception.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileDownloadTask extends Task<FileDownloadTask.TaskSnapshot> {
    private FileDownloadTask(TaskSnapshot snapshot, Exception e) {
        super(snapshot, e);
    }

    static FileDownloadTask copy(File source, File destination) {
        try {
            if (!source.isFile()) throw new java.io.FileNotFoundException("Object does not exist: " + source);
            Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new FileDownloadTask(new TaskSnapshot(source.length()), null);
        } catch (Exception e) {
            return new FileDownloadTask(null, e);
        }
    }

    /** Called once, posted, with the finished transfer (not on failure). */
    public FileDownloadTask addOnProgressListener(final OnProgressListener<? super TaskSnapshot> listener) {
        if (isSuccessful()) post(new Runnable() {
            public void run() {
                listener.onProgress(getResult());
            }
        });
        return this;
    }

    public static class TaskSnapshot {
        private final long bytes;

        TaskSnapshot(long bytes) {
            this.bytes = bytes;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }
    }
}
