package com.cyvorio.word.student.modules.evaluate.session;

import com.cyvorio.word.student.modules.exam.model.ExamData;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

import java.util.List;

public class EvaluateState extends QuestionNavigator {
    private ExamData paper;
    private String paperTitle;
    private String paperNote;
    private ExamQuestion currentItem;

    private EvaluateState(ExamData paper) {
        super(paper);
        this.paper = paper;
        this.paperTitle = this.paper.paperTitle;
        this.paperNote = this.paper.paperNote;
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
        return paper.questions.get(index).status;
    }

    public String getCurrentAnswer(){
        return paper.questions.get(index).answer;
    }

    public int getCurrentRank(){
        return paper.questions.get(index).rank;
    }

    public int getCurrentType(){
        return paper.questions.get(index).type;
    }

    public int getCurrentNumber(){
        return Integer.valueOf(paper.questions.get(index).number);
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
            paper.questions.clear();
            paper.questions = null;
            paper = null;
        }
    }
}
