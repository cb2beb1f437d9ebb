/*
 * Holds the answering session for one paper, on top of QuestionNavigator. It keeps the paper, its
 * title and note (taken from matchId and matchStudentId), the current question item, and the
 * sub-question position inside the current question. The getCurrent methods read fields of the
 * question at the navigator's index, so they follow jumpToQuestion. release empties and drops the
 * question list. After that the paper getters return null and the index-based getters cannot be
 * used.
 */
package com.cyvorio.word.student.modules.evaluate.session;

import com.cyvorio.word.student.modules.exam.model.ExamData;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

import java.util.List;

public class EvaluateState extends QuestionNavigator {
    private ExamData paper;
    private String paperTitle;
    private String paperNote;
    private ExamQuestion currentItem;
    /**
     * The sub-question being answered in the current question; it starts where the paper was left
     * and goes back to 0 when another question is shown.
     */
    private int questionIndex;

    private EvaluateState(ExamData paper) {
        super(paper);
        this.paper = paper;
        this.paperTitle = this.paper.matchId;
        this.paperNote = this.paper.matchStudentId;
        // A negative saved sub-index, for example -1, starts at 0.
        this.questionIndex = Math.max(paper.currentSubIndex, 0);
    }

    public static EvaluateState create(ExamData paper){
        return new EvaluateState(paper);
    }

    public ExamData getPaper() {
        return paper;
    }

    public String getPaperTitle() {
        return paperTitle;
    }

    public ExamQuestion getCurrentQuestion() {
        return questions.get(index);
    }

    public List<ExamQuestion> getQuestions(){
        return paper.questions;
    }

    public int getOptionCount(){
        return paper.questions.get(index).options == null?
                0: paper.questions.get(index).options.size();
    }

    public int getCurrentStatus(){
        return paper.questions.get(index).isAnswered;
    }

    public String getCurrentAnswer(){
        return paper.questions.get(index).questionId;
    }

    public int getCurrentRank(){
        return paper.questions.get(index).questionIndex;
    }

    public int getCurrentType(){
        return paper.questions.get(index).dim;
    }

    public int getCurrentNumber(){
        // category is a string, and a non-numeric value throws NumberFormatException.
        return Integer.valueOf(paper.questions.get(index).category);
    }

    @Override
    public void jumpToQuestion(int index, int questionType) {
        // The check runs before super overwrites this.index. Jumping to the question already shown
        // keeps the sub-question position.
        if (index != this.index) {
            questionIndex = 0;
        }
        super.jumpToQuestion(index, questionType);
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public String getPaperNote() {
        return paperNote;
    }

    public ExamQuestion getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(ExamQuestion currentItem) {
        this.currentItem = currentItem;
    }

    public void release(){
        if(paper != null){
            // The navigator's questions field refers to this same list, so clearing it empties
            // that view too.
            paper.questions.clear();
            paper.questions = null;
            paper = null;
        }
    }
}
