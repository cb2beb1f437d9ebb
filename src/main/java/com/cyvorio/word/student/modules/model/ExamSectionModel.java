package com.cyvorio.word.student.modules.model;

/**
 * Posted when a championship battle is over, so the match detail loads again. The class type alone is the signal.
 */
public class ExamSectionModel {
}
