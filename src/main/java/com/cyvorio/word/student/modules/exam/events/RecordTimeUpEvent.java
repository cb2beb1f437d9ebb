package com.cyvorio.word.student.modules.exam.events;

/**
 * Posted when the recording time of a question has run out, so the recorder hands the answer in.
 */
public class RecordTimeUpEvent {
}
