/*
 * Abstract dialog base that fixes BoxCustomDialog's type parameter to AudioPlayHelper.
 */
package com.cyvorio.word.student.modules.classgroup.dialog;

import com.cyvorio.base.app.BoxCustomDialog;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

public abstract class FrameDialog extends BoxCustomDialog<AudioPlayHelper> {
}
