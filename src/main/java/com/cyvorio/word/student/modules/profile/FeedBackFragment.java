/*
 * Declares a UI fragment with no behaviour beyond its base class.
 */
package com.cyvorio.word.student.modules.profile;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

public class FeedBackFragment extends BaseUIFragment<AudioPlayHelper> {
}
