/*
 * Callback that GymEvents calls with the box GymStateImpl just added or removed.
 */
package com.cyvorio.word.student.modules.gym.a;

import com.cyvorio.word.student.base.bean.BoxListResult;

public interface BoxListener {
    void onBoxChanged(BoxListResult.BoxInfo box);
}
