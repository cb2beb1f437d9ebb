/*
 * Screen for submitting one user-written item for a word: an explanation in mode 0, or an English
 * and Chinese example sentence pair in mode 1, chosen by the SUBMIT_UGC_TYPE argument.
 * onCreateImpl reads the arguments, and onCreateViewImpl then binds the views, shows the matching
 * input block, attaches text watchers and restores a saved draft. The watchers keep the character
 * counters, per-field validity flags and the submit button in step. A submit click runs task 1
 * through loadData; onProcess builds and posts the JSON, and onGet clears the draft, notifies the
 * listener and closes. Unsent text is stored per word id on destroy.
 */
package com.cyvorio.word.student.modules.principle.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitUgcFragment extends BaseUIFragment<AudioPlayHelper> {


    @Bind(R.id.ibBack)
    ImageButton ibBack;

    @Bind(R.id.tvSubmit)
    TextView tvSubmit;

    @Bind(R.id.tvTitle)
    TextView tvTitle;

    @Bind(R.id.tvExplainWord)
    TextView tvExplainWord;

    @Bind(R.id.etWordExplain)
    EditText etWordExplain;

    @Bind(R.id.tvTipExplain)
    TextView tvTipExplain;

    @Bind(R.id.llWordExplain)
    LinearLayout llWordExplain;

    @Bind(R.id.tvWordSentence)
    TextView tvWordSentence;

    @Bind(R.id.tvWordExplainNum)
    TextView tvWordExplainNum;

    @Bind(R.id.etSentenceEnglish)
    EditText etSentenceEnglish;

    @Bind(R.id.tvSentenceEnglishNum)
    TextView tvSentenceEnglishNum;

    @Bind(R.id.etSentenceChinese)
    EditText etSentenceChinese;

    @Bind(R.id.tvSentenceChineseNum)
    TextView tvSentenceChineseNum;

    @Bind(R.id.tvTipExplainSentence)
    TextView tvTipExplainSentence;

    @Bind(R.id.llSentence)
    LinearLayout llSentence;

    /**
     * Set once from the arguments in onCreateImpl. wordId also keys the stored drafts and is the
     * first parameter of the submit task.
     */
    private String wordId;
    /**
     * 0 selects explanation mode and 1 selects sentence mode. With any other value, every switch
     * on it runs no branch and the title stays empty.
     */
    private int submitType = -1;
    private String wordContent;
    private String tip;

    /**
     * Notified after a successful submit, before the fragment finishes; it may stay null.
     */
    public SubmitListener listener;

    /**
     * Recomputed by the count updaters on each text change, and submit proceeds only when the
     * active mode's flags are true. The inactive mode's flags stay false, because its fields get
     * no watchers.
     */
    private boolean wordExplainValid = false;
    private boolean sentenceEnValid = false;
    private boolean sentenceCnValid = false;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSystemBarTintEnable(true);

        // Without arguments there is no mode or word to work with, so the screen closes right
        // away.
        Bundle bundle = getArguments();
        if (bundle == null) {
            finish();
            return;
        }

        // A missing key reads as 0, which selects explanation mode.
        submitType = bundle.getInt("SUBMIT_UGC_TYPE");
        wordId = bundle.getString("WORD_ID");
        wordContent = bundle.getString("WORD_CONTENT");
        tip = bundle.getString("TIP");
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.fragment_submit_ugc, null);
        // Binding has to come first, because the mode setup, the draft restore and the title all
        // use the bound fields.
        ButterKnife.bind(this, view);

        switch (submitType) {
            case 0:
                setupWordExplainMode();
                break;
            case 1:
                setupSentenceMode();
                break;
        }

        // Runs after the watchers are attached, so setting the draft text fires them. The
        // counters, validity flags and submit button then reflect the restored draft.
        restoreDraft();

        return view;
    }

    private void setupWordExplainMode() {
        llWordExplain.setVisibility(View.VISIBLE);
        llSentence.setVisibility(View.GONE);

        tvExplainWord.setText(wordContent);
        etWordExplain.addTextChangedListener(new UgcTextWatcher(InputType.TYPE_WORD_EXPLAIN));

        if(!TextUtils.isEmpty(tip)) {
            // 高亮 <s></s> 之间的文字
            int start = tip.indexOf("<s>");
            // The span end is measured in the stripped string: removing the three-character
            // opening tag shifts the closing tag left by three. For "ab<s>cd</s>e", start is 2 and
            // the closing tag sits at 7, so end is 4 and the stripped "abcde" highlights "cd".
            int end = tip.indexOf("</s>") - 3;
            // Replaces the tip field with its untagged text, which is the text the span offsets
            // refer to.
            tip = tip.replace("<s>", "").replace("</s>", "");
            SpannableString spannableString = new SpannableString(tip);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_ffb343));
            spannableString.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTipExplain.setText(spannableString);
        }
    }

    /**
     * Mirrors the explanation setup for the sentence block. It attaches one watcher per language
     * field and sends the highlighted tip to the sentence tip label.
     */
    private void setupSentenceMode() {
        llWordExplain.setVisibility(View.GONE);
        llSentence.setVisibility(View.VISIBLE);

        tvWordSentence.setText(wordContent);
        etSentenceEnglish.addTextChangedListener(new UgcTextWatcher(InputType.TYPE_SENTENCE_EN));
        etSentenceChinese.addTextChangedListener(new UgcTextWatcher(InputType.TYPE_SENTENCE_CN));

        if(!TextUtils.isEmpty(tip)) {
            // 高亮 <s></s> 之间的文字
            int start = tip.indexOf("<s>");
            // The same shift as in explanation mode applies: end subtracts the three characters of
            // the removed opening tag.
            int end = tip.indexOf("</s>") - 3;
            tip = tip.replace("<s>", "").replace("</s>", "");
            SpannableString spannableString = new SpannableString(tip);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_ffb343));
            spannableString.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTipExplainSentence.setText(spannableString);
        }
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The framework title bar is hidden; the layout's own tvTitle and ibBack take its place.
        getUIFragmentHelper().getTitleBar().setVisibility(View.GONE);

        String title = "";
        switch (submitType) {
            case 0:
                title = getString(R.string.btn_submit_ugc_word_explain);
                break;
            case 1:
                title = getString(R.string.title_submit_ugc_sentence);
                break;
        }
        tvTitle.setText(title);
    }

    @Override
    public TaskResult onProcess(int taskType, int requestMode, Object... params) {
        // Task 1 is the only task this screen starts. Its params follow the order given in
        // onClick: the word id first, then either the explanation or the English and Chinese
        // sentences.
        if (taskType == 1) {
            String url = ApiUrls.getUgcSubmitUrl();
            // For mode 1 the body holds word_id, type "1" and a content object with en and cn.
            // Mode 0 puts only cn in content and sets type "0".
            JSONObject data = new JSONObject();
            try {
                data.put("word_id", params[0]);

                JSONObject content = new JSONObject();
                switch (submitType) {
                    case 0:
                        content.put("cn", params[1]);
                        data.put("type", "0");
                        break;
                    case 1:
                        content.put("en", params[1]);
                        content.put("cn", params[2]);
                        data.put("type", "1");
                        break;
                }
                data.put("content", content);
            } catch (JSONException ex) {
                // A JSON error is only printed, and the request is still posted with the fields
                // added so far.
                ex.printStackTrace();
            }
            return new HttpRequest<>().post(url, data.toString(), new TaskResult());
        }
        // Any other task type produces no result.
        return null;
    }

    @Override
    public void onGet(int taskType, int requestMode, TaskResult taskResult, Object... params) {
        super.onGet(taskType, requestMode, taskResult, params);
        // For task 1, clears the active mode's fields and stored drafts, shows a success toast,
        // tells the listener and then finishes.
        if (taskType == 1) {
            switch (submitType) {
                case 0:
                    // Clearing the field fires its watcher, which resets the counter and the flag.
                    // The stored draft is overwritten with an empty string, and because saveDraft
                    // skips empty text, the later destroy does not write the old content back.
                    etWordExplain.setText("");
                    PrefsUtil.putString("SUBMIT_UGC_WORD_EXPLAIN_" + wordId, "");
                    ToastUtils.showToast(getActivity(), getString(R.string.tv_submit_ugc_explain_suc));
                    break;
                case 1:
                    etSentenceEnglish.setText("");
                    etSentenceChinese.setText("");
                    PrefsUtil.putString("SUBMIT_UGC_SENTENCE_EN_" + wordId, "");
                    PrefsUtil.putString("SUBMIT_UGC_SENTENCE_CN_" + wordId, "");
                    ToastUtils.showToast(getActivity(), getString(R.string.tv_submit_ugc_sentence_suc));
                    break;
            }

            if (listener != null) {
                listener.onSubmitSuccess();
            }

            finish();
        }
    }

    @Override
    public void onFail(int taskType, int requestMode, TaskResult taskResult, Object... params) {
        // There is no local handling: the fields stay filled, and the draft is saved on destroy as
        // usual.
        super.onFail(taskType, requestMode, taskResult, params);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Saves before unbinding, because saveDraft reads the EditText fields that unbind sets to
        // null.
        saveDraft();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.ibBack, R.id.tvSubmit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                // Back only closes the screen; onDestroyImpl then keeps whatever was typed as a
                // draft.
                finish();
                break;
            case R.id.tvSubmit:
                switch (submitType) {
                    case 0:
                        // Relies on the validity flags the watchers keep. When a flag is false, a
                        // toast reports missing input instead of sending.
                        if (wordExplainValid) {
                            AnalyticsUtils.logEvent("btn_submit_ugc_word", null);
                            // Task type 1 matches onProcess and onGet.
                            loadData(1, 2, wordId, etWordExplain.getText().toString()); // 提交词义
                        } else {
                            ToastUtils.showToast(getActivity(), getString(R.string.tv_has_data_not_input));
                        }
                        break;
                    case 1:
                        // Sentence mode needs both language fields to contain a non-space
                        // character.
                        if (sentenceEnValid && sentenceCnValid) {
                            AnalyticsUtils.logEvent("btn_submit_ugc_sentence", null);
                            loadData(1, 2, wordId, etSentenceEnglish.getText().toString(), etSentenceChinese.getText().toString()); // 提交例句
                        } else {
                            ToastUtils.showToast(getActivity(), getString(R.string.tv_has_data_not_input));
                        }

                        break;
                }
                break;
        }
    }

    /**
     * Each key joins a mode prefix with the word id. For word id 42 in sentence mode, it reads
     * SUBMIT_UGC_SENTENCE_EN_42 and SUBMIT_UGC_SENTENCE_CN_42, so each word and mode keeps its own
     * draft.
     */
    private void restoreDraft() {
        switch (submitType) {
            case 0:
                String wordExplain = PrefsUtil.getString("SUBMIT_UGC_WORD_EXPLAIN_" + wordId);
                etWordExplain.setText(wordExplain);
                break;
            case 1:
                String sentenceEn = PrefsUtil.getString("SUBMIT_UGC_SENTENCE_EN_" + wordId);
                String sentenceCn = PrefsUtil.getString("SUBMIT_UGC_SENTENCE_CN_" + wordId);
                etSentenceEnglish.setText(sentenceEn);
                etSentenceChinese.setText(sentenceCn);
                break;
        }
    }

    /**
     * Writes only non-empty text, so emptying a field does not replace an earlier stored draft;
     * onGet clears drafts explicitly after a successful submit.
     */
    private void saveDraft() {
        switch (submitType) {
            case 0:
                String wordExplain = etWordExplain.getText().toString();
                if (!TextUtils.isEmpty(wordExplain)) {
                    PrefsUtil.putString("SUBMIT_UGC_WORD_EXPLAIN_" + wordId, wordExplain);
                }
                break;
            case 1:
                String sentenceEn = etSentenceEnglish.getText().toString();
                if (!TextUtils.isEmpty(sentenceEn)) {
                    PrefsUtil.putString("SUBMIT_UGC_SENTENCE_EN_" + wordId, sentenceEn);
                }
                String sentenceCn = etSentenceChinese.getText().toString();
                if (!TextUtils.isEmpty(sentenceCn)) {
                    PrefsUtil.putString("SUBMIT_UGC_SENTENCE_CN_" + wordId, sentenceCn);
                }
                break;
        }
    }

    public void setSubmitListener(SubmitListener listener) {
        this.listener = listener;
    }

    public interface SubmitListener {
        void onSubmitSuccess();
    }

    /**
     * Tells a shared watcher class which field's counter and flag to update.
     */
    private enum InputType {
        TYPE_WORD_EXPLAIN,
        TYPE_SENTENCE_EN,
        TYPE_SENTENCE_CN
    }

    /**
     * One instance is attached per input field. Only afterTextChanged does work, once the edit has
     * been applied.
     */
    private class UgcTextWatcher implements TextWatcher {

        private InputType type;

        UgcTextWatcher(InputType type) {
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each branch refreshes its own counter and flag before the button, because the button
            // reads the flags.
            switch (type) {
                case TYPE_WORD_EXPLAIN:
                    updateWordExplainCount();
                    updateSubmitButton();
                    break;
                case TYPE_SENTENCE_EN:
                    updateSentenceEnCount();
                    updateSubmitButton();
                    break;
                case TYPE_SENTENCE_CN:
                    updateSentenceCnCount();
                    updateSubmitButton();
                    break;
            }
        }
    }

    private void updateWordExplainCount() {
        int wordExplainLength = etWordExplain.getText().toString().length();
        // The counter is the current length followed by the tv_to_fifth string, and only the part
        // before the first "/" is coloured: color_333333 below 135 characters, color_red from 135.
        // For 12 characters with a suffix that starts at "/", end is 2 and "12" is coloured.
        String numText = wordExplainLength + getString(R.string.tv_to_fifth);
        if (wordExplainLength > 0) {
            SpannableString spannableString = new SpannableString(numText);
            ForegroundColorSpan span;
            if(wordExplainLength < 135) {
                span = new ForegroundColorSpan(getResources().getColor(R.color.color_333333));
            } else {
                span = new ForegroundColorSpan(getResources().getColor(R.color.color_red));
            }
            int end = numText.indexOf("/");
            spannableString.setSpan(span, 0, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvWordExplainNum.setText(spannableString);
            // Length counts spaces, but validity removes them: three spaces show a count of 3 yet
            // leave the flag false. Only the space character is removed, not tabs or newlines.
            wordExplainValid = etWordExplain.getText().toString().replaceAll(" ", "").length() > 0;
        } else {
            // With zero characters, the counter is shown plain with no span.
            tvWordExplainNum.setText(numText);
            wordExplainValid = false;
        }
    }

    /**
     * Uses the same counting, colouring and validity as the explanation counter, for the English
     * sentence field and its flag.
     */
    private void updateSentenceEnCount() {
        int sentenceEnLength = etSentenceEnglish.getText().toString().length();
        String numText = sentenceEnLength + getString(R.string.tv_to_fifth);
        if (sentenceEnLength > 0) {
            SpannableString spannableString = new SpannableString(numText);
            ForegroundColorSpan span;
            if(sentenceEnLength < 135) {
                span = new ForegroundColorSpan(getResources().getColor(R.color.color_333333));
            } else {
                span = new ForegroundColorSpan(getResources().getColor(R.color.color_red));
            }
            int end = numText.indexOf("/");
            spannableString.setSpan(span, 0, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvSentenceEnglishNum.setText(spannableString);
            sentenceEnValid = etSentenceEnglish.getText().toString().replaceAll(" ", "").length() > 0;
        } else {
            tvSentenceEnglishNum.setText(numText);
            sentenceEnValid = false;
        }
    }

    /**
     * Same again for the Chinese sentence field and its flag.
     */
    private void updateSentenceCnCount() {
        int sentenceCnLength = etSentenceChinese.getText().toString().length();
        String numText = sentenceCnLength + getString(R.string.tv_to_fifth);
        if (sentenceCnLength > 0) {
            SpannableString spannableString = new SpannableString(numText);
            ForegroundColorSpan span;
            if(sentenceCnLength < 135) {
                span = new ForegroundColorSpan(getResources().getColor(R.color.color_333333));
            } else {
                span = new ForegroundColorSpan(getResources().getColor(R.color.color_red));
            }
            int end = numText.indexOf("/");
            spannableString.setSpan(span, 0, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvSentenceChineseNum.setText(spannableString);
            sentenceCnValid = etSentenceChinese.getText().toString().replaceAll(" ", "").length() > 0;
        } else {
            tvSentenceChineseNum.setText(numText);
            sentenceCnValid = false;
        }
    }

    private void updateSubmitButton() {
        // The OR covers both modes at once, which works because the inactive mode's flags stay
        // false. Clickable state and text colour switch together, between white and color_9ea0a3.
        if (wordExplainValid || (sentenceCnValid && sentenceEnValid)) {
            tvSubmit.setClickable(true);
            tvSubmit.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvSubmit.setClickable(false);
            tvSubmit.setTextColor(getResources().getColor(R.color.color_9ea0a3));
        }
    }
}
