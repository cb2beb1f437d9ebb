package com.cyvorio.word.student.modules.champion;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvorio.word.student.AppTest;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.champion.fragment.ChamCountySecondFragment;
import com.cyvorio.word.student.modules.champion.fragment.ChamDetailFragment;
import com.cyvorio.word.student.modules.champion.fragment.ChamWordListFragment;
import com.cyvorio.word.student.modules.champion.fragment.CountryChamFragment;
import com.cyvorio.word.student.modules.champion.fragment.HistoryPowerListFragment;
import com.cyvorio.word.student.modules.champion.fragment.PowerListFragment;
import com.cyvorio.word.student.modules.gym.MainGymFragment;
import com.cyvorio.word.student.modules.main.MainFragment;
import com.cyvorio.word.student.modules.main.MainSyncTestFragment;

import org.junit.Test;

/** Championships (jobs 24-30): the national lobby, a match detail with its rank and words, the power ranking. */
public class ChampionJobsTest extends AppTest {

    private static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private void waitForItems(AdapterView<?> list) throws Exception {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    @Test
    public void nationalLobbyListsMatches() throws Exception {
        MainFragment main = login();
        click(main, R.id.main_tab_gym);
        waitUntil(() -> find(MainGymFragment.class) != null && find(MainGymFragment.class).getView() != null);
        click(find(MainGymFragment.class), R.id.tv_champion);
        CountryChamFragment lobby = waitForTop(CountryChamFragment.class);
        waitUntil(() -> lobby.getView() != null);
        AdapterView<?> victories = view(lobby, R.id.rv_country_win_cham);
        waitForItems(victories);

        clickItem(victories, 0);
        waitForTop(ChamCountySecondFragment.class);
    }

    @Test
    public void classMatchDetailShowsRankWordsAndPower() throws Exception {
        MainFragment main = login();
        click(main, R.id.main_tab_cham);
        waitUntil(() -> find(MainSyncTestFragment.class) != null && find(MainSyncTestFragment.class).getView() != null
                && view(find(MainSyncTestFragment.class), R.id.stv_class).getVisibility() == View.VISIBLE);
        clickItem(view(find(MainSyncTestFragment.class), R.id.stv_class).findViewById(R.id.alv_sync), 0);
        ChamDetailFragment detail = waitForTop(ChamDetailFragment.class);
        waitUntil(() -> detail.getView() != null);
        waitUntil(() -> "0/2".equals(((TextView) view(detail, R.id.tv_cham_detail_play_num)).getText().toString()));

        click(detail, R.id.tv_cham_detail_nation_top);
        ChamWordListFragment words = waitForTop(ChamWordListFragment.class);
        waitUntil(() -> words.getView() != null);
        waitForItems(view(words, R.id.gridView));
        words.finish();

        waitUntil(() -> top() == detail);
        view(detail, R.id.title_bar_icon).performClick();
        PowerListFragment power = waitForTop(PowerListFragment.class);
        waitUntil(() -> power.getView() != null);
        waitForItems(view(power, R.id.list_view));
        waitUntil(() -> view(power, R.id.title_bar_menu).getVisibility() == View.VISIBLE);
        view(power, R.id.title_bar_menu).performClick();
        waitForTop(HistoryPowerListFragment.class);
    }
}
