package com.cyvorio.word.student.modules.common.imagepicker;

/**
 * Selecting and unselecting images in the picker; each answers whether the change was made.
 */
public interface ImageSelectionListener {

    boolean selectImage(ImageBean image);

    boolean unselectImage(ImageBean image);
}
