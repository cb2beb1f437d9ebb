package com.cyvorio.word.student.modules.tribe;

import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvorio.word.student.AppTest;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.tribe.widget.RecommendTribeWidget;

import org.junit.Test;

/** The class tab: a student with no class searches a tribe by its code. */
public class TribeJobsTest extends AppTest {

    private static final String STUDENT = "13800000002";

    private View widget(MainTribeFragment tribe) {
        LinearLayout root = view(tribe, R.id.rootLayout);
        return root.getChildCount() == 3 ? root.getChildAt(2) : null;
    }

    @Test
    public void unknownCodeFindsNoTribe() throws Exception {
        server.getState().studentByMobile(STUDENT).put("classID", "");
        click(login(STUDENT, PASSWORD), R.id.main_tab_class);
        waitUntil(() -> find(MainTribeFragment.class) != null && widget(find(MainTribeFragment.class)) instanceof RecommendTribeWidget);
        click(find(MainTribeFragment.class), R.id.tv_search);
        SearchTribeFragment search = waitForTop(SearchTribeFragment.class);
        type(search, R.id.et_search, "999999");
        waitUntil(() -> view(search, R.id.ll_no_search_result) != null && view(search, R.id.ll_no_search_result).isShown());
        assertFalse(view(search, R.id.tribe_info_widget).isShown());
    }
}
