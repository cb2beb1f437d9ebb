/*
 * Sends one page's answer through the host fragment's loadData, with the page id and action code
 * 2. Before sending, it stamps the answer with the ext value as its match id and with the
 * milliseconds elapsed since startTime. The clock starts when create is called and can be moved
 * with setStartTime. resubmit reuses the last stored answer, so it must follow submitAnswer.
 */
package com.cyvorio.word.student.modules.evaluate.session;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.modules.exam.model.ExamAnswer;

public class AnswerSubmitter {
    private BaseUIFragment fragment;
    private int pageId;
    private ExamAnswer answer;
    private long startTime;

    private AnswerSubmitter(BaseUIFragment fragment, int pageId) {
        this.fragment = fragment;
        this.pageId = pageId;
        this.startTime = System.currentTimeMillis();
    }

    public static AnswerSubmitter create(BaseUIFragment fragment, int pageId){
        return new AnswerSubmitter(fragment, pageId);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void submitAnswer(ExamAnswer answer, String ext){
        this.answer = answer;
        this.answer.setMatchId(ext);
        // Example: created at 1000 ms and submitted at 8500 ms, timeUsed is 7500.
        this.answer.setTimeUsed(System.currentTimeMillis()-startTime);
        fragment.loadData(pageId, 2, this.answer.toJson());
    }

    public void resubmit(){
        // A submit does not reset startTime, so a resubmit reports the full time since start:
        // 12000 ms if it comes 4500 ms after the submit above.
        answer.setTimeUsed(System.currentTimeMillis()-startTime);
        fragment.loadData(pageId, 2, this.answer.toJson());
    }
}
