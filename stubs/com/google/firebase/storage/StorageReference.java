// Stand-in for Firebase Storage's StorageReference (com.google.firebase.storage), which no registry serves:
// a path below the local storage root folder; results come as play-services Tasks (listeners on the main thread).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorageReference {

    File root;
    String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    File getFile() {
        return new File(root, path);
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getBucket() {
        return root.getName();
    }

    public Task<ListResult> listAll() {
        File[] files = getFile().listFiles();
        // A missing folder fails here, whereas Firebase, whose folders are only name prefixes,
        // gives empty lists.
        if (files == null)
            return Tasks.forException(new FileNotFoundException("No folder " + path));
        Arrays.sort(files);
        List<StorageReference> prefixes = new ArrayList<>();
        List<StorageReference> items = new ArrayList<>();
        String base = path.equals("/") ? "" : path;
        for (File f : files) {
            StorageReference child = new StorageReference(root, base + "/" + f.getName());
            if (f.isDirectory())
                prefixes.add(child);
            else
                items.add(child);
        }
        return Tasks.forResult(new ListResult(prefixes, items));
    }

    /**
     * Gives a file: Uri of the local file, not Firebase's https download URL.
     */
    public Task<Uri> getDownloadUrl() {
        File file = getFile();
        if (!file.isFile())
            return Tasks.forException(new FileNotFoundException("No file " + path));
        return Tasks.forResult(Uri.fromFile(file));
    }
}
