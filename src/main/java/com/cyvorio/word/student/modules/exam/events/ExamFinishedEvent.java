package com.cyvorio.word.student.modules.exam.events;

/**
 * Posted when the exam is handed in; the class type alone is the signal.
 */
public class ExamFinishedEvent {
}
