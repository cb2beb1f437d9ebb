package com.cyvorio.word.student;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvorio.word.student.modules.gym.pk.GymPkFragment;
import com.cyvorio.word.student.modules.gym.pk.GymPkResultFragment;
import com.cyvorio.word.student.modules.gym.pk.GymSingleQuestionFragment;
import com.cyvorio.word.student.modules.gym.widget.KoDialog;
import com.cyvorio.word.student.modules.login.IntroduceFragment;
import com.cyvorio.word.student.modules.login.LoginFragment;
import com.cyvorio.word.student.modules.main.MainFragment;
import com.cyvorio.word.student.widgets.CleanableEditText;
import com.hyena.framework.app.fragment.BaseFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import stub.server.StubServer;

/** Starts the server stand-in and the app from MainActivity, as a user would; the job tests extend it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "abc123";

    protected static StubServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/seed.json"));
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @After
    public void closeApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // nineoldandroids keeps its running animations in thread statics; left over, they stop its frame loop in the next test.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
    }

    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Launches the app and logs in as MOBILE through the guide's login button and LoginFragment. */
    protected MainFragment login() throws Exception {
        return login(MOBILE, PASSWORD);
    }

    protected MainFragment login(String mobile, String password) throws Exception {
        launch();
        return signIn(mobile, password);
    }

    /** From the guide or LoginFragment (after start or logout), logs in through LoginFragment's UI. */
    protected MainFragment signIn(String mobile, String password) throws Exception {
        waitUntil(() -> top() instanceof IntroduceFragment || top() instanceof LoginFragment);
        if (top() instanceof IntroduceFragment) {
            click(top(), R.id.introduce_login_btn);
        }
        LoginFragment page = waitForTop(LoginFragment.class);
        ((CleanableEditText) view(page, R.id.et_login_phone_number)).getEditText().setText(mobile);
        ((CleanableEditText) view(page, R.id.et_login_password)).getEditText().setText(password);
        click(page, R.id.login_btn);
        return waitForTop(MainFragment.class);
    }

    /** The first fragment of the type among the activity's fragments and their children, or null. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T find(Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    protected BaseFragment top() {
        return activity.getTopFragment();
    }

    /** Runs the UI thread and lets background work finish until the condition holds (at most about 20 s). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not reached");
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T waitForTop(final Class<T> type) throws Exception {
        waitUntil(() -> type.isInstance(top()));
        return (T) top();
    }

    protected <T extends View> T view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    protected void type(Fragment fragment, int id, String text) {
        ((EditText) view(fragment, id)).setText(text);
    }

    protected void click(Fragment fragment, int id) {
        view(fragment, id).performClick();
    }

    /** The first fragment of the type with a view below root, or null. */
    protected static <T extends Fragment> T find(Fragment root, Class<T> type) {
        for (Fragment f : root.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f, type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Answers apple right and banana wrong, then runs the battle's 60 s out frame by frame (a view animation moves one
     * frame a step): the KO dialog shows and closes by itself, and the result page is returned.
     */
    protected GymPkResultFragment fightOut(GymPkFragment pk) throws Exception {
        answer(pk, "apple", "苹果", true);
        answer(pk, "banana", "香蕉", false);
        for (int i = 0; i < 4500 && !(top() instanceof GymPkResultFragment); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            Thread.sleep(1);
        }
        GymPkResultFragment result = waitForTop(GymPkResultFragment.class);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof KoDialog));
        return result;
    }

    /** Taps the option of the shown battle question whose meaning is (or, if right is false, is not) the given one. */
    protected void answer(GymPkFragment pk, String word, String meaning, boolean right) throws Exception {
        waitUntil(() -> {
            GymSingleQuestionFragment page = find(pk, GymSingleQuestionFragment.class);
            TextView content = page == null ? null : view(page, R.id.gym_question_conent_text);
            ViewGroup options = page == null ? null : view(page, R.id.gym_question_options);
            return content != null && word.equals(content.getText().toString()) && options.getChildCount() == 4;
        });
        ViewGroup options = view(find(pk, GymSingleQuestionFragment.class), R.id.gym_question_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView value = options.getChildAt(i).findViewById(R.id.gym_option_value);
            if (meaning.equals(value.getText().toString()) == right) {
                options.getChildAt(i).performClick();
                return;
            }
        }
    }
}
