package com.cyvorio.word.student.modules.exam.events;

/**
 * Posted when an evaluation countdown ends; the class type alone is the signal.
 */
public class CountdownEndEvent {
}
