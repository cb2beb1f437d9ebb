/*
 * Fetches listen-time data for one exam on a background thread, then reports an error on the main
 * thread if the response is missing or unavailable. doInBackground builds the URL from examId, the
 * first execute argument and the constant 1, and issues a GET. requestExam and handleResult are
 * protected, so either step can be overridden.
 */
package com.cyvorio.word.student.modules.exam;

import android.os.AsyncTask;

import com.hyena.framework.error.ErrorReporter;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.base.api.ApiUrls;

public class ExamRequestTask extends AsyncTask<String, Void, TaskResult> {

    private String examId;

    public ExamRequestTask(String id){
        this.examId = id;
    }


    @Override
    protected TaskResult doInBackground(String... params) {
        return requestExam(params);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        handleResult(result);
    }

    protected TaskResult requestExam(String...params){
        // execute must be given at least one string, or params[0] throws.
        String url = ApiUrls.getListenTimeUrl(examId, params[0], 1);
        HttpRequest<TaskResult> request = new HttpRequest<>();
        return request.get(url, new TaskResult(), 0l);
    }

    protected void handleResult(TaskResult result){
        super.onPostExecute(result);
        if(result ==null || !result.isAvailable() ){
            ErrorReporter.report("");
        }
    }
}
