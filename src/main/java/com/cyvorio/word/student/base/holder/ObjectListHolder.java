/*
 * Owns one ObjectList, created in the constructor for each holder.
 */
package com.cyvorio.word.student.base.holder;

public class ObjectListHolder {
    private ObjectList list;

    public ObjectListHolder() {
        this.list = new ObjectList();
    }
}
