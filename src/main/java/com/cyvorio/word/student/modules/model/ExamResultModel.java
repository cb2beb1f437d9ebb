package com.cyvorio.word.student.modules.model;

/**
 * Posted when the student's class changes (joined, left, renamed), so the class pages load again. The class type alone is the signal.
 */
public class ExamResultModel {
}
