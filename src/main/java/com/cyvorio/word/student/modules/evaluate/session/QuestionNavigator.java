/*
 * Tracks which question of a paper is shown and the time limit that applies, starting from the
 * paper's saved currentIndex and remainTime. jumpToQuestion moves the index and, except for choice
 * questions, replaces the limit with that question's own answer time.
 */
package com.cyvorio.word.student.modules.evaluate.session;

import com.cyvorio.word.student.modules.exam.QuestionTypeUtil;
import com.cyvorio.word.student.modules.exam.model.ExamData;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

import java.util.List;

public class QuestionNavigator {
    protected List<ExamQuestion> questions;
    protected int index;
    protected int timeLimit;

    protected QuestionNavigator(ExamData paper) {
        this.questions = paper.questions;
        // A saved index equal to the question count is clamped to the last question: with 5
        // questions, 5 becomes 4.
        if(paper.currentIndex == paper.questions.size()){
            this.index = paper.questions.size() - 1;
        } else {
            this.index = paper.currentIndex;
        }
        this.timeLimit = paper.remainTime;
    }

    public void jumpToQuestion(int index, int questionType){
        this.index = index;

        if(!QuestionTypeUtil.isChoiceCode(questionType)){
            // An answerTime of -1 becomes 0. For code 35 the previous limit is kept.
            timeLimit = questions.get(this.index).timing.answerTime == -1 ? 0 : questions.get(this.index).timing.answerTime;
        }
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public int getIndex() {
        return index;
    }

    public int getTimeLimit(){
        return timeLimit;
    }
}
