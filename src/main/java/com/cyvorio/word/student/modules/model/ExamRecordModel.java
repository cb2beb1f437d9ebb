package com.cyvorio.word.student.modules.model;

/**
 * Posted when a match or test page is closed, so the lists behind it load again and restart their countdowns. The class type alone is the signal.
 */
public class ExamRecordModel {
}
