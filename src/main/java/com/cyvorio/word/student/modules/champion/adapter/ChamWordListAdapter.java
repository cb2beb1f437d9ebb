/*
 * Shows a list of words with their translations and plays a word's audio when its row's sound area
 * is tapped. Rows are reused through a holder kept in the view tag. The audio URL comes from each
 * item's extra field, and playback goes to an AudioPlayer the caller supplies. A spacer is shown
 * only under the last row.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.content.Context;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.WordPackInfo;
import com.cyvorio.word.student.base.playback.AudioPlayer;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;

public class ChamWordListAdapter extends BaseListAdapter<WordPackInfo.WordItem> {
    /**
     * The player is supplied by the caller. This adapter only calls play on it and never creates
     * or releases it.
     */
    private AudioPlayer soundPlayer;

    public ChamWordListAdapter(Context context, AudioPlayer soundPlayer) {
        super(context);
        this.soundPlayer = soundPlayer;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(this.mContext, R.layout.layout_item_cham_word, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final WordPackInfo.WordItem item = getItem(i);

        holder.tvWord.setText(item.wordContent);
        holder.tvWordZH.setText(item.translation);
        // Without audio, the icon is INVISIBLE rather than GONE, so it keeps its space and the
        // text doesn't shift. The listener is also removed so a recycled row can't replay the
        // previous word.
        if (TextUtils.isEmpty(item.extra)) {
            holder.ivPlaySound.setVisibility(View.INVISIBLE);
            holder.llPlaySound.setOnClickListener(null);
        } else {
            holder.ivPlaySound.setVisibility(View.VISIBLE);
            // The listener captures the final item, so a tap plays the word bound at that moment.
            // A later rebind replaces the listener.
            holder.llPlaySound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event is logged first, and then extra is passed as the audio
                    // URL.
                    AnalyticsUtils.logEvent("cha_details_play_word_voice", null);
                    playSound(item.extra);
                }
            });

        }

        // With getCount 5, only position 4 shows the spacer. Every other row hides it with GONE,
        // which also resets recycled rows.
        if (i == getCount() - 1)
            holder.space.setVisibility(View.VISIBLE);
        else
            holder.space.setVisibility(View.GONE);
        return view;
    }

    /**
     * soundPlayer is used without a null check, so the constructor must receive a non-null player
     * before any row is tapped.
     */
    private void playSound(String audioUrl) {
        soundPlayer.play(audioUrl);
    }

    static class ViewHolder {
        @Bind(R.id.tvWord)
        TextView tvWord;
        @Bind(R.id.tvWordZH)
        TextView tvWordZH;
        @Bind(R.id.ivPlaySound)
        ImageView ivPlaySound;
        @Bind(R.id.ll_play_sound)
        LinearLayout llPlaySound;
        @Bind(R.id.space)
        Space space;

        ViewHolder(View view) {
            // Fills all five fields from the row view and throws if layout_item_cham_word is
            // missing any of those ids.
            ButterKnife.bind(this, view);
        }
    }


}
