/*
 * Callback with three outcomes of a load: started, succeeded with a ChiVoxResult for a
 * QuestionInfo, or failed for that QuestionInfo.
 */
package com.cyvorio.word.student.modules.gym.a;

import com.cyvorio.word.student.base.bean.ChiVoxResult;
import com.cyvorio.word.student.base.net.QuestionInfo;

public interface LoadCallback {
    void onStarted();

    void onSucceeded(ChiVoxResult response, QuestionInfo questionInfo);

    void onFailed(QuestionInfo questionInfo);
}
