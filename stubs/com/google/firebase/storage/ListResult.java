// Stand-in for Firebase Storage's ListResult (com.google.firebase.storage), which no registry serves.
package com.google.firebase.storage;

import java.util.List;

public class ListResult {

    List<StorageReference> prefixes;
    List<StorageReference> items;

    ListResult(List<StorageReference> prefixes, List<StorageReference> items) {
        this.prefixes = prefixes;
        this.items = items;
    }

    public List<StorageReference> getPrefixes() {
        return prefixes;
    }

    public List<StorageReference> getItems() {
        return items;
    }
}
