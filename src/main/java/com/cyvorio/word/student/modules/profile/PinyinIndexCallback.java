/*
 * Receives a start signal, then the flattened list of entries and section header positions.
 */
package com.cyvorio.word.student.modules.profile;

import com.cyvorio.word.student.base.bean.PinyinIndexModel;

import java.util.ArrayList;
import java.util.List;

public interface PinyinIndexCallback {
	void onStart();

	void onLoaded(List<PinyinIndexModel> items,
		ArrayList<Integer> sectionPositions);
}
