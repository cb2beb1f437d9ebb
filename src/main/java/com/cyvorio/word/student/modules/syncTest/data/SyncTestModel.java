/*
 * Declares an empty class that holds no fields and no methods.
 */
package com.cyvorio.word.student.modules.syncTest.data;

public class SyncTestModel {
}
