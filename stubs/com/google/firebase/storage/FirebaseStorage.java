// Stand-in for Firebase Storage's FirebaseStorage (not served, and no servers here): serves files from a local
// folder, the system property "firebase.storage.root" or else <app files dir>/firebase-storage.
package com.google.firebase.storage;

import android.app.ActivityThread;

import java.io.File;

public class FirebaseStorage {
    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static FirebaseStorage getInstance() {
        String dir = System.getProperty("firebase.storage.root");
        return new FirebaseStorage(dir != null ? new File(dir)
                : new File(ActivityThread.currentApplication().getFilesDir(), "firebase-storage"));
    }

    public StorageReference getReference() {
        return new StorageReference(root, "");
    }
}
