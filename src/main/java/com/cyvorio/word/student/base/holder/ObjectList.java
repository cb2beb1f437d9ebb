/*
 * Wraps a private list of objects, created empty with each instance.
 */
package com.cyvorio.word.student.base.holder;

import java.util.ArrayList;
import java.util.List;

public class ObjectList {
    private List<Object> items = new ArrayList<>();
}
