/*
 * Groups Firebase Storage references under one prefix reference: the constructor starts an empty
 * list, addNewItem appends items in call order, and getItemList returns that same live list.
 */
package com.ellezo.raywatermark.Fragments.Sticker.Sticker;

import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;

public class StickerFamily {

    StorageReference prefixReference;
    public ArrayList<StorageReference>  ItemList;

    public StickerFamily(StorageReference prefix){
        prefixReference =prefix;
        ItemList = new ArrayList<>();
    }

    public void addNewItem(StorageReference item){
        ItemList.add(item);
    }

    public ArrayList<StorageReference> getItemList() {
        return ItemList;
    }
}
