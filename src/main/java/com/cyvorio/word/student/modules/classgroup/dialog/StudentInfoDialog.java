/*
 * Concrete FrameDialog that adds nothing to its parent's behavior.
 */
package com.cyvorio.word.student.modules.classgroup.dialog;

public class StudentInfoDialog extends FrameDialog {
}
