package com.cyvorio.word.student.modules.model;

/**
 * Posted when a match or test page is opened, so the lists behind it stop their countdowns. The class type alone is the signal.
 */
public class ExamItemModel {
}
