package com.cyvorio.word.student.modules.principle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.word.student.AppTest;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.gym.ImagePreviewEditFragment;
import com.cyvorio.word.student.modules.gym.MainGymFragment;
import com.cyvorio.word.student.modules.main.MainFragment;
import com.cyvorio.word.student.modules.principle.fragment.PrincipleWordInfoFragment;
import com.cyvorio.word.student.modules.principle.fragment.SubmitUgcFragment;
import com.cyvorio.word.student.modules.principle.fragment.WordPlayGroundFragment;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

/** The word playground: a word opened from the gym's playground, its best contribution liked once, an explanation
 * submitted and listed, its picture opened and saved. */
public class PlaygroundJobsTest extends AppTest {

    /** The row of the first contribution in the word's explanation list (after its header), as the list draws it. */
    private View likeRow(ListView list) {
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    private int likes(View row) {
        return Integer.parseInt(((TextView) row.findViewById(R.id.principle_item_like_count)).getText().toString());
    }

    /** Logs in, opens the playground from the gym and its first word; the word's explanation list once loaded. */
    private ListView openWord() throws Exception {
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
        return principles;
    }

    @Test
    public void likeAWordOnce() throws Exception {
        ListView principles = openWord();
        int before = likes(likeRow(principles));
        likeRow(principles).findViewById(R.id.principle_item_like_image).performClick();
        waitUntil(() -> likes(likeRow(principles)) == before + 1);

        likeRow(principles).findViewById(R.id.principle_item_like_image).performClick();
        waitUntil(() -> "请勿重复点赞哟！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, likes(likeRow(principles)));
    }

    @Test
    public void submitAnExplanation() throws Exception {
        ListView principles = openWord();
        click(top(), R.id.principle_select);
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.principle_submit_explain).performClick();

        SubmitUgcFragment submit = waitForTop(SubmitUgcFragment.class);
        type(submit, R.id.etWordExplain, "苹果一天一个");
        click(submit, R.id.tvSubmit);
        waitForTop(PrincipleWordInfoFragment.class);
        waitUntil(() -> explanations(principles).contains("苹果一天一个"));

        // one explanation a word: a second one only gets the server's tip
        click(top(), R.id.principle_select);
        ShadowDialog.getLatestDialog().findViewById(R.id.principle_submit_explain).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvContent) != null);
        assertEquals("你已经提交过了", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
        assertTrue(top() instanceof PrincipleWordInfoFragment);
    }

    /** The explanations the list shows, row by row. */
    private String explanations(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            text.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.principle_item_cn_content)).getText()).append('\n');
        }
        return text.toString();
    }

    /** Native graphics: saving hands the file to the gallery, which decodes it (ImageDecoder). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openAWordPictureAndSaveIt() throws Exception {
        ListView principles = openWord();
        ViewGroup pictures = principles.getAdapter().getView(0, null, principles).findViewById(R.id.principle_picture_images);
        pictures.getChildAt(0).performClick();

        ImagePreviewEditFragment preview = waitForTop(ImagePreviewEditFragment.class);
        assertEquals("1", ((TextView) view(preview, R.id.header4_count_text)).getText().toString());
        assertEquals(View.GONE, view(preview, R.id.footer_layout).getVisibility());
        // the picture the server keeps for the word, in place of the placeholder
        PhotoView photo = view(preview, R.id.image);
        waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 320);

        // a long press offers to save it
        Dialog before = ShadowDialog.getLatestDialog();
        long down = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        photo.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_list);
        menu.performItemClick(null, 0, 0);
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Cyvorio_student").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }
}
