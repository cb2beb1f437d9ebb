package com.cyvorio.word.student.widgets;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Display option for head photos: the loaded photo is shown cut to a circle.
 */
public class HeadPhotoOptions extends CircleBitmapDisplayer {
}
