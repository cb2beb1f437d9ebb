package com.cyvorio.word.student.modules.exam.events;

/**
 * Posted when the recording of an answer is stopped and handed in.
 */
public class RecordStoppedEvent {
}
