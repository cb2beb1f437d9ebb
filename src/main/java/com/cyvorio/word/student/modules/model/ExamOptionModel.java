package com.cyvorio.word.student.modules.model;

/**
 * Asks the test result page to load the result again. The class type alone is the signal.
 */
public class ExamOptionModel {
}
