/*
 * Reads a book-progress response into book fields and a tree of units, each holding its tests.
 * parse reads the membership flag first. Only when that flag is non-zero does it fill the book
 * fields and hand each unitList entry to UnitItem.parse, which in turn hands each testList entry
 * to TestItem.parse. Both item types are inner classes that are created and filled by this parse
 * chain.
 */
package com.cyvorio.word.student.base.bean.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.hyena.framework.network.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookProgress extends TaskResult {

    public int inTeacherClass;
    public int unitIDCursor;
    public int editionID;
    public String editionName;
    public int bookID;
    public String bookName;
    public int classID;

    /**
     * Created at construction and only appended to, so calling parse twice on one object adds
     * units after the earlier ones.
     */
    public List<UnitItem> units = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if (isSuccess() && jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            inTeacherClass = data.optInt("isInTeacherClass");

            // Book and unit data are only read when isInTeacherClass is non-zero
            if (inTeacherClass != 0) {
                unitIDCursor = data.optInt("unitIDCursor");
                editionID = data.optInt("editionID");
                editionName = data.optString("editionName");
                bookID = data.optInt("bookID");
                bookName = data.optString("bookName");
                classID = data.optInt("classID");

                JSONArray unitList = data.optJSONArray("unitList");
                if (unitList != null) {
                    for (int i = 0; i < unitList.length(); i++) {
                        UnitItem unitItem = new UnitItem();
                        // optJSONObject gives null for a non-object entry. UnitItem.parse then
                        // sets nothing, but the empty unit is still added, so units.size() equals
                        // the array length.
                        unitItem.parse(unitList.optJSONObject(i));
                        units.add(unitItem);
                    }
                }
            }


        }
    }

    /**
     * A non-static inner class, so each instance holds a reference to its BookProgress and is
     * created from one, as parse does.
     */
    public class UnitItem implements Serializable {
        public int unitID;
        public String name;
        public String title;
        public List<TestItem> tests = new ArrayList<>();

        public void parse(JSONObject jsonObject) {
            if (jsonObject != null) {
                unitID = jsonObject.optInt("unitID");
                name = jsonObject.optString("name");
                title = jsonObject.optString("title");

                JSONArray testList = jsonObject.optJSONArray("testList");
                if (testList != null) {
                    for (int i = 0; i < testList.length(); i++) {
                        TestItem testItem = new TestItem();
                        // As with units, a null entry still adds an empty TestItem, so
                        // tests.size() equals the testList length.
                        testItem.parse(testList.optJSONObject(i));
                        tests.add(testItem);
                    }
                }
            }
        }
    }

    public class TestItem implements Serializable {
        public String name;
        public int type;
        public int status;
        /**
         * Boxed, but assigned from optDouble, so a missing key gives NaN rather than null.
         */
        public Double exerciseRightRate;
        public int star;
        public boolean buttonEnabled;
        public int issueWord;
        public int totalWord;
        public int lastRightRate;

        public void parse(JSONObject jsonObject) {
            if (jsonObject != null) {
                name = jsonObject.optString("name");
                type = jsonObject.optInt("type");
                status = jsonObject.optInt("status");
                exerciseRightRate = jsonObject.optDouble("exerciseRightRate");
                star = jsonObject.optInt("star");
                // Only an enableButton value of exactly 1 enables the button.
                buttonEnabled = jsonObject.optInt("enableButton") == 1;
                issueWord = jsonObject.optInt("issueWord");
                totalWord = jsonObject.optInt("totalWord");
                lastRightRate = jsonObject.optInt("lastRightRate");
            }
        }
    }
}
