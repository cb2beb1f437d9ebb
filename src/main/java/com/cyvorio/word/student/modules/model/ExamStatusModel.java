package com.cyvorio.word.student.modules.model;

/**
 * Posted when a test has been answered, so the test detail loads again. The class type alone is the signal.
 */
public class ExamStatusModel {
}
