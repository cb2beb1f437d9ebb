package com.cyvorio.word.student.modules.principle;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.word.student.AppTest;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.gym.MainGymFragment;
import com.cyvorio.word.student.modules.main.MainFragment;
import com.cyvorio.word.student.modules.principle.fragment.PrincipleWordInfoFragment;
import com.cyvorio.word.student.modules.principle.fragment.WordPlayGroundFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The word playground: a word opened from the gym's playground and its best contribution liked once. */
public class PlaygroundJobsTest extends AppTest {

    /** The row of the first contribution in the word's explanation list (after its header), as the list draws it. */
    private View likeRow(ListView list) {
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    private int likes(View row) {
        return Integer.parseInt(((TextView) row.findViewById(R.id.principle_item_like_count)).getText().toString());
    }

    @Test
    public void likeAWordOnce() throws Exception {
        MainFragment main = login();
        click(main, R.id.main_tab_gym);
        waitUntil(() -> find(MainGymFragment.class) != null && find(MainGymFragment.class).getView() != null);
        click(find(MainGymFragment.class), R.id.tv_principle);
        WordPlayGroundFragment playground = waitForTop(WordPlayGroundFragment.class);
        ListView words = view(playground, R.id.word_playground_list);
        waitUntil(() -> words.getAdapter().getCount() > 0);
        // the select tip has been seen before: its endless bounce would keep the paused looper busy
        PrefsUtil.putBoolean("prefs_submit_principle", true);
        words.performItemClick(null, 0, 0);

        PrincipleWordInfoFragment word = waitForTop(PrincipleWordInfoFragment.class);
        ListView principles = view(word, R.id.principle_word_info_principe_list);
        waitUntil(() -> principles.getAdapter() != null && principles.getAdapter().getCount() > principles.getHeaderViewsCount());
        int before = likes(likeRow(principles));
        likeRow(principles).findViewById(R.id.principle_item_like_image).performClick();
        waitUntil(() -> likes(likeRow(principles)) == before + 1);

        likeRow(principles).findViewById(R.id.principle_item_like_image).performClick();
        waitUntil(() -> "请勿重复点赞哟！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, likes(likeRow(principles)));
    }
}
