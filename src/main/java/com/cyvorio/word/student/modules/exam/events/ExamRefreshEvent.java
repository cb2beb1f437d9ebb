package com.cyvorio.word.student.modules.exam.events;

/**
 * Asks the exam lists to load again; the class type alone is the signal.
 */
public class ExamRefreshEvent {
}
