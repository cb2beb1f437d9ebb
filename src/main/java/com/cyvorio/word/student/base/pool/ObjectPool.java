/*
 * Keeps a private list of objects, created empty in the constructor.
 */
package com.cyvorio.word.student.base.pool;

import java.util.ArrayList;
import java.util.List;

public class ObjectPool {
    private List<Object> items;

    public ObjectPool() {
        this.items = new ArrayList<Object>();
    }
}
