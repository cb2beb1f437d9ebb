/*
 * Builds an answer sheet as a vertical stack of groups, each a header above a grid of numbered
 * circles, one circle per question. setData and setAnswerType both call refresh, which clears the
 * views, buckets questions by questionType in first-seen order, and adds the grids. Spoken types
 * get one grid per parent question's subQuestions, with dashed dividers between them; other types
 * get one grid per type. nextNumber carries the running start number from grid to grid, and a tap
 * reports that start plus the cell position to the listener.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.HomeworkResult;
import com.cyvorio.word.student.base.bean.HomeworkResult.QuestionItem;
import com.cyvorio.word.student.modules.common2.LabelUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 答案卡视图
 *
 */
public class AnswerSheetView extends LinearLayout {

	/**答案点击监听*/
	private AnswerSheetView.AnswerClickListener answerClickListener;
	/** 有序map */
	private LinkedHashMap<Integer, List<HomeworkResult.QuestionItem>> groupedAnswers = new LinkedHashMap<Integer, List<QuestionItem>>();
	/** 所有的答案 */
	private List<HomeworkResult.QuestionItem> answers;

	/**
	 * 1 draws each circle from serialNumber and correctScore; 2 draws the running count and a done
	 * or undone look from expanded; any other value sets only the number's default colour.
	 */
	private int answerType = 1;
	/**
	 * Start number of the next grid: refresh resets it to 1 and each addGroupView advances it by
	 * its group's size, so grids must be added in display order.
	 */
	private int nextNumber = 1;

	public AnswerSheetView(Context context) {
		super(context);
		init();
	}

	public AnswerSheetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * 设置数据，刷新ui
	 *
	 * @param answers
	 *            数据
	 */
	public void setData(List<HomeworkResult.QuestionItem> answers) {
		this.answers = answers;
		refresh();
	}

	public void setAnswerType(int answerType) {
		this.answerType = answerType;
		// The sheet is rebuilt even though the adapters read answerType each time they bind a
		// cell.
		refresh();
	}

	/**
	 * 刷新答案卡数据。
	 */
	public void refresh() {
		// Numbering restarts at 1, and the map is cleared so groups from the previous data are not
		// added again.
		this.nextNumber = 1;
		this.removeAllViews();
		this.groupedAnswers.clear();
		// With null answers the sheet is left empty.
		if (this.answers != null) {
			for (int i = 0; i < this.answers.size(); i++) {
				HomeworkResult.QuestionItem item = this.answers.get(i);
				// The LinkedHashMap keeps the order in which each type first appears: types 3, 5,
				// 3 give a type-3 group of two items followed by a type-5 group of one, so items
				// of a type are pulled together even when they are not adjacent.
				List<QuestionItem> group = this.groupedAnswers
						.get(item.questionType);
				if (group == null) {
					group = new ArrayList<QuestionItem>();
					this.groupedAnswers.put(item.questionType, group);
				}
				group.add(item);
			}
			addAllGroups();
		}
	}

	/**
	 * 增加所有的答案组视图。
	 */
	private void addAllGroups() {
		for (Map.Entry<Integer, List<QuestionItem>> entry : groupedAnswers.entrySet()) {
			int questionType = entry.getKey();
			List<QuestionItem> group = groupedAnswers.get(questionType);
			if (group == null || group.isEmpty())
				continue;

			// Spoken types are split into one grid per parent question; any other type becomes a
			// single grid whose header is named from its first item.
			if (LabelUtils.isSpokenType(questionType)) {
				addSection(questionType, group);
			} else {
				addGroupView(group.get(0), group, true, -1);
			}
		}
	}

	private void addSection(int questionType, List<HomeworkResult.QuestionItem> group) {
		// Counts the sub-questions across the whole section; this total is passed along with each
		// parent's grid.
		int subCount = 0;
		for (int i = 0; i < group.size(); i++) {
			List<QuestionItem> subQuestions = group.get(i).subQuestions;
			if (subQuestions != null) {
				subCount += subQuestions.size();
			}
		}
		for (int i = 0; i < group.size(); i++) {
			HomeworkResult.QuestionItem questionItem = group.get(i);
			// A parent without sub-questions gets no grid and takes up no numbers.
			if (questionItem.subQuestions != null && !questionItem.subQuestions.isEmpty()) {
				// The header is shown only when i is 0, so it appears only if the first parent has
				// sub-questions.
				addGroupView(questionItem, questionItem.subQuestions, i == 0, subCount);
				// A divider follows each parent that has a grid, except the last parent in the
				// list.
				if (i != group.size() - 1) {
					View line = new View(this.getContext());
					line.setBackgroundResource(R.drawable.dash_line);
					// The divider is 0.5dp tall and spans the full width less 22dp on each side.
					LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(0.5f));
					params.leftMargin = DensityUtils.dip2px(22f);
					params.rightMargin = params.leftMargin;
					this.addView(line, params);
				}
			}
		}
	}

	/**
	 * 增加一个组视图。
	 *
	 * @param question 题目
	 * @param group    分组数据
	 * @param subCount 用作口语题的块内题目总数
	 */
	private void addGroupView(HomeworkResult.QuestionItem question, List<HomeworkResult.QuestionItem> group, boolean showHeader, int subCount) {
		View groupView = View.inflate(this.getContext(),
				R.layout.answersheet_answer_group, null);
		groupView.findViewById(R.id.answersheet_header).setVisibility(showHeader ? VISIBLE : GONE);
		if (showHeader) {
			TextView txtGroupName = (TextView) groupView
					.findViewById(R.id.answersheet_group_name);
			txtGroupName.setText(LabelUtils.getQuestionTypeName(question));
		}

		GridView gridView = (GridView) groupView
				.findViewById(R.id.answersheet_gridview);
		// The adapter captures the current nextNumber as its first number before that value is
		// advanced below.
		final AnswerSheetAdapter adapter = new AnswerSheetAdapter(this.getContext(), nextNumber);
		adapter.setItems(group);
		gridView.setAdapter(adapter);
		// A tap reports startIndex plus position: after a first grid of 5 items the second grid
		// starts at 6, so its third cell (position 2) reports 8.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				HomeworkResult.QuestionItem answer = (HomeworkResult.QuestionItem) adapter
						.getItem(position);
				if (answerClickListener != null) {
					int startIndex = adapter.getStartIndex();
					answerClickListener.onAnswerClick(startIndex + position, answer);
				}
			}
		});

		// After the view is added, nextNumber grows by this group's size, so the next grid
		// continues the count.
		this.addView(groupView);
		// 增加number的值。
		nextNumber += group.size();
	}

	/**
	 * 设置答案点击监听器
	 *
	 */
	public void setAnswerClickListener(
			AnswerClickListener answerClickListener) {
		this.answerClickListener = answerClickListener;
	}

	/**
	 * 答案点击监听器
	 */
	public interface AnswerClickListener {
		/**
		 * index is the 1-based running number across all grids, and answer is the tapped item.
		 */
		public void onAnswerClick(int index, HomeworkResult.QuestionItem answer);
	}


	/**
	 * 答案卡的适配器
	 */
	private class AnswerSheetAdapter extends
			BaseListAdapter<HomeworkResult.QuestionItem> {

		/**
		 * The number shown for position 0 in mode 2, also used for the index reported on a tap.
		 */
		private int startIndex;

		public AnswerSheetAdapter(Context context, int startIndex) {
			super(context);
			this.startIndex = startIndex;
		}

		public int getStartIndex() {
			return startIndex;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(this.mContext,
						R.layout.answersheet_answer_group_item, null);
				holder = new ViewHolder();
				holder.numberText = (TextView) convertView
						.findViewById(R.id.answersheet_gridview_txt);
				holder.voiceFlag = (ImageView) convertView
						.findViewById(R.id.answersheet_gridview_voice_flag);
				// The layout's own text colours are saved once per cell, so every bind can restore
				// them before it may turn the text grey.
				holder.defaultTextColors = holder.numberText.getTextColors();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HomeworkResult.QuestionItem item = (HomeworkResult.QuestionItem) getItem(position);
			// A recycled cell may still have grey text from its previous item; resetting first
			// keeps each item's colour correct.
			holder.numberText.setTextColor(holder.defaultTextColors);
			if (answerType == 1) {
				// Mode 1 shows the item's own serialNumber, not the running count.
				holder.numberText.setText(item.serialNumber + "");
				holder.voiceFlag.setVisibility(item.hasAudio() ? VISIBLE : GONE);
				// Type 8 looks only at whether correctScore is -1: a value of -1 gives grey, and
				// any other value gives blue.
				if (item.questionType == 8) {
					if (item.correctScore != -1) {
						holder.numberText
								.setBackgroundResource(R.drawable.shape_circle_icon_question_blue);
					} else {
						holder.numberText.setTextColor(getResources()
								.getColor(R.color.color_gray_uncorrect));
						holder.numberText
								.setBackgroundResource(R.drawable.shape_circle_icon_question_gray);
					}
				} else {
					// -1 gives grey text on grey, 0 red, 1 yellow and 2 blue; any other score
					// keeps whatever background the recycled cell already had.
					switch (item.correctScore) {
						case -1:
							holder.numberText.setTextColor(getResources()
									.getColor(R.color.color_gray_uncorrect));
							holder.numberText
									.setBackgroundResource(R.drawable.shape_circle_icon_question_gray);
							break;
						case 0 :
							holder.numberText
									.setBackgroundResource(R.drawable.shape_circle_icon_question_red);
							break;
						case 1 :
							holder.numberText
							.setBackgroundResource(R.drawable.shape_circle_icon_question_yellow);
							break;
						case 2 :
							holder.numberText
							.setBackgroundResource(R.drawable.shape_circle_icon_question_blue);
							break;
					}
				}

			} else if (answerType == 2) {
				// Mode 2 numbers by the running count: with a start of 6, position 2 shows 8.
				holder.numberText.setText(((startIndex + position)) + "");

				// An expanded item gets the done background; otherwise the text turns grey and the
				// undone background is used.
				if (item.expanded) {
					holder.numberText
							.setBackgroundResource(R.drawable.shape_circle_icon_question_done);
				} else {
					holder.numberText.setTextColor(getResources().getColor(
							R.color.color_gray_uncorrect));
					holder.numberText
							.setBackgroundResource(R.drawable.shape_circle_icon_question_un_do);
				}
			}
			return convertView;
		}

		class ViewHolder {
			public TextView numberText;
			public ImageView voiceFlag;
			public ColorStateList defaultTextColors;
		}
	}

}
