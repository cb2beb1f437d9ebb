/*
 * Fetches a list of PinyinIndexModel entries over HTTP in the background and sorts them by sort
 * key. It then flattens them into one list where a header row comes before each run of entries
 * sharing a section letter. The callback gets onStart from onPreExecute before the work starts.
 * loadIndex runs in doInBackground, and onPostExecute passes the filled items and sectionPositions
 * fields to onLoaded.
 */
package com.cyvorio.word.student.modules.profile;

import android.os.AsyncTask;

import com.hyena.framework.network.HttpRequest;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.PinyinIndexModel;
import com.cyvorio.word.student.base.bean.PinyinIndexResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 拼音字母索引表
 */
public class PinyinIndexTask extends AsyncTask<String, Void, Void> {

	/**
	 * Header models mixed in with data models; the callback receives this same list object, as it
	 * does sectionPositions.
	 */
	private ArrayList<PinyinIndexModel> items = new ArrayList<PinyinIndexModel>();
	private ArrayList<Integer> sectionPositions = new ArrayList<Integer>();

	private PinyinIndexCallback callback;

	public PinyinIndexTask(PinyinIndexCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		this.callback.onStart();
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(String... params) {
		return loadIndex(params);
	}

	/**
	 * Orders entries by getSortKey, ignoring case; compare simply delegates to compareByPinyin.
	 */
	class PinyinComparator implements Comparator<PinyinIndexModel> {
		public int compare(PinyinIndexModel o1, PinyinIndexModel o2) {
			return compareByPinyin(o1, o2);
		}

		public int compareByPinyin(PinyinIndexModel o1, PinyinIndexModel o2) {
			return o1.getSortKey().compareToIgnoreCase(o2.getSortKey());
		}
	}

	/**
	 * Needs at least one parameter; params[0] is the city id passed to getSchoolUrl. Both lists are cleared
	 * first, so a failed or empty response delivers empty lists.
	 */
	protected Void loadIndex(String... params) {
		this.items.clear();
		this.sectionPositions.clear();
		HttpRequest<PinyinIndexResult> request = new HttpRequest<PinyinIndexResult>();
		String requestUrl = ApiUrls.getSchoolUrl(params[0]);
		PinyinIndexResult result = request.get(requestUrl,
				new PinyinIndexResult(), -1);
		if (result != null && result.isAvailable()) {
			List<PinyinIndexModel> list = result.models;
			if (list.size() > 0) {
				// Sorts result.models in place. A header is added whenever the section letter
				// differs from the previous entry's. For example, letters A, B, B give items
				// [A-header, a1, B-header, b1, b2] and sectionPositions [0, 2], the header's index
				// found through indexOf. A letter that comes back after a different one gets a
				// second header.
				Collections.sort(list, new PinyinComparator());
				String lastSectionName = "";
				for (PinyinIndexModel model : list) {
					String sectionName = model.getSectionLetter();
					if (!lastSectionName.equals(sectionName)) {
						PinyinIndexModel sectionModel = new PinyinIndexModel(
								"", sectionName);
						sectionModel.setSortKey(sectionName);
						this.items.add(sectionModel);
						items.add(model);
						sectionPositions
								.add(items.indexOf(sectionModel));
						lastSectionName = sectionName;
					} else {
						items.add(model);
					}
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		notifyResult(result);
	}

	protected void notifyResult(Void result) {
		// Nothing is delivered to the callback once the task has been cancelled.
		if (!isCancelled()) {
			this.callback.onLoaded(this.items, this.sectionPositions);
		}
		super.onPostExecute(result);
	}
}
