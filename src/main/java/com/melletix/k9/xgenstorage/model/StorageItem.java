/*
 * Base for folders and files, holding a type tag that stays null until something sets it.
 */
package com.melletix.k9.xgenstorage.model;

public abstract class StorageItem {
    private ItemType type = null;

    public ItemType getType() {
        return type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public enum ItemType {
        FOLDER,
        FILE
    }
}
