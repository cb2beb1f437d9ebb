/*
 * Marks item click listeners that handle taps on the share menu.
 */
package com.cyvorio.word.student.modules.common.share;

import android.widget.AdapterView;

public interface ShareItemListener extends AdapterView.OnItemClickListener {}
