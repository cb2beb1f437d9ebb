/*
 * Binds the views of the short-section analysis layout into the fields of an
 * ExamAnalyzeSpeakShortSectionView and releases them again. bind looks up thirteen required ids in
 * the given source through the Finder and casts each view to its field's type. unbind nulls all
 * thirteen fields. A missing id or a mismatched view type fails inside the Finder, which reports
 * it with the quoted field name.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

import pl.droidsonroids.gif.GifImageView;

public class ExamAnalyzeSpeakShortSectionView$$ViewBinder<T extends ExamAnalyzeSpeakShortSectionView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mllSpeakTop = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_speak_top, "field 'mllSpeakTop'"), R.id.ll_speak_top, "field 'mllSpeakTop'");
        target.mTvShortSectionContent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_short_section_content, "field 'mTvShortSectionContent'"), R.id.tv_short_section_content, "field 'mTvShortSectionContent'");
        target.mTvAnserContent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_anser_content, "field 'mTvAnserContent'"), R.id.tv_anser_content, "field 'mTvAnserContent'");
        target.mLlAnswerContent = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_answer_content, "field 'mLlAnswerContent'"), R.id.ll_answer_content, "field 'mLlAnswerContent'");
        target.mTvPlaySoundDes = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_play_sound_des, "field 'mTvPlaySoundDes'"), R.id.tv_play_sound_des, "field 'mTvPlaySoundDes'");
        target.mTvHitToPlay = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_hit_to_play, "field 'mTvHitToPlay'"), R.id.tv_hit_to_play, "field 'mTvHitToPlay'");
        // The field named for content playback is bound to the iv_standerd_play_sound id, and
        // mIvPlaySound is bound to iv_play_sound. The host view's click handlers and playback
        // listeners depend on this pairing when they swap icons.
        target.mIvContentPlaySound = (GifImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_standerd_play_sound, "field 'mIvContentPlaySound'"), R.id.iv_standerd_play_sound, "field 'mIvContentPlaySound'");
        target.mIvPlaySound = (GifImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_play_sound, "field 'mIvPlaySound'"), R.id.iv_play_sound, "field 'mIvPlaySound'");
        target.mQuestionContentAudioProgress = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.question_content_audio_progress, "field 'mQuestionContentAudioProgress'"), R.id.question_content_audio_progress, "field 'mQuestionContentAudioProgress'");
        // In the same way, mQuestionContentAudioProgress comes from
        // question_content_audio_progress, while mQuestionAudioProgress comes from
        // progress_play_sound.
        target.mQuestionAudioProgress = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.progress_play_sound, "field 'mQuestionAudioProgress'"), R.id.progress_play_sound, "field 'mQuestionAudioProgress'");
        target.mLlStanderdPlaySound = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_standerd_play_sound, "field 'mLlStanderdPlaySound'"), R.id.ll_standerd_play_sound, "field 'mLlStanderdPlaySound'");
        target.mllPlaySound = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_play_sound, "field 'mllPlaySound'"), R.id.ll_play_sound, "field 'mllPlaySound'");
        // mSsc is a custom ExamSpeakShortSectionContentView, so the cast succeeds only if this id
        // resolves to that class.
        target.mSsc = (ExamSpeakShortSectionContentView) finder.castView((View) finder.findRequiredView(source, R.id.ssc, "field 'mSsc'"), R.id.ssc, "field 'mSsc'");
    }

    @Override
    public void unbind(T target) {
        // Nulls each field that bind assigned, so the target no longer holds the views after
        // unbinding.
        target.mllSpeakTop = null;
        target.mTvShortSectionContent = null;
        target.mTvAnserContent = null;
        target.mLlAnswerContent = null;
        target.mTvPlaySoundDes = null;
        target.mTvHitToPlay = null;
        target.mIvContentPlaySound = null;
        target.mIvPlaySound = null;
        target.mQuestionContentAudioProgress = null;
        target.mQuestionAudioProgress = null;
        target.mLlStanderdPlaySound = null;
        target.mllPlaySound = null;
        target.mSsc = null;
    }
}
