/*
 * Owns one ObjectPool, created in the constructor for each holder.
 */
package com.cyvorio.word.student.base.pool;

public class ObjectPoolHolder {
    private ObjectPool pool;

    public ObjectPoolHolder() {
        this.pool = new ObjectPool();
    }
}
