/*
 * Runs under Robolectric with a plain Application and checks how QuestionTypeUtil maps question
 * codes to numbered categories and how its two category tests answer.
 */
package com.cyvorio.word.student.modules.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuestionTypeUtilTest {

    @Test
    public void questionCodesFallIntoTheirCategories() {
        // Nearby codes land in different categories (32 in 1, 34 in 3), so each line pins one code
        // rather than a range.
        assertEquals(2, QuestionTypeUtil.toCategory(23));
        assertEquals(3, QuestionTypeUtil.toCategory(34));
        assertEquals(4, QuestionTypeUtil.toCategory(41));
        assertEquals(1, QuestionTypeUtil.toCategory(32));
        assertTrue(QuestionTypeUtil.isWordCategory(41));
        assertTrue(QuestionTypeUtil.isListenOrSpeakCategory(31));
        // The one negative case: code 11 is not a listening-or-speaking question.
        assertFalse(QuestionTypeUtil.isListenOrSpeakCategory(11));
    }
}
