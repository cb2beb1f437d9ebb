package com.cyvorio.word.student.modules.exam.events;

/**
 * Posted when the exam countdown reaches its last seconds; the class type alone is the signal.
 */
public class ExamTimeUpEvent {
}
