package com.cyvorio.word.student.modules.model;

/**
 * Coin count update for the pages that show the student's coins.
 */
public class ExamCounter {

    public int index;
}
