/*
 * Parses a class-detail response into a ClassInfo, including its optional student list, and keeps
 * the logged-in user's stored role in step with that list. Only when isSuccess() holds and "data"
 * exists is a fresh ClassInfo built. Its fields map one to one from JSON keys: ids, codes and
 * counts become strings, while grade, subject, role and type become ints. For each student whose
 * userID matches the login user, the student's role is compared as text with the stored role and
 * persisted through AppUtils.saveUserInfo only when it differs.
 */
package com.cyvorio.word.student.base.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.base.net.ClassInfo;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.modules.common2.AppUtils;

public class ClassInfo2 extends TaskResult {

    public ClassInfo classInfo;


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (isSuccess() && jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            // A new ClassInfo replaces any earlier one on each successful parse; nothing from a
            // previous result is merged in.
            classInfo = new ClassInfo();
            classInfo.classId = data.optString("classID");
            classInfo.className = data.optString("className");
            classInfo.classCode = data.optString("classCode");
            classInfo.teacherName = data.optString("teacherName");
            classInfo.schoolName = data.optString("schoolName");
            classInfo.grade = data.optInt("grade");
            classInfo.subject = data.optInt("subject");

            classInfo.image = data.optString("image");
            classInfo.headPhoto = data.optString("headPhoto");
            classInfo.userId = data.optString("userID");
            classInfo.groupId = data.optString("groupID");
            classInfo.role = data.optInt("role");
            classInfo.type = data.optInt("type");
            classInfo.bulletin = data.optString("bulletin");
            // The same "image" value fills both image and imageUrl.
            classInfo.imageUrl = data.optString("image");
            // Student counts are kept as strings exactly as received.
            classInfo.studentCount = data.optString("studentCount");
            classInfo.maxStudentCount = data.optString("maxStudentCount");

            // Students are filled only when the key is present; without it, students keeps
            // whatever the new ClassInfo starts with.
            if (data.has("studentList")) {
                JSONArray students = data.optJSONArray("studentList");
                // Reusing or creating the list means the loop always appends into an empty list; a
                // studentList that is not an array still leaves an empty, non-null list.
                if (classInfo.students != null) {
                    classInfo.students.clear();
                } else {
                    classInfo.students = new ArrayList<>();
                }
                if (students != null) {
                    for (int i = 0; i < students.length(); i++) {
                        JSONObject student = students.optJSONObject(i);
                        StudentItemInfo item = new StudentItemInfo();
                        item.studentId = student.optString("studentID");
                        item.userName = student.optString("userName");
                        item.userId = student.optString("userID");
                        item.headPhoto = student.optString("headPhoto");
                        item.sex = student.optString("sex");
                        item.role = student.optInt("role");
                        classInfo.students.add(item);

                        // keep the stored role of the logged-in user in sync with the class list
                        UserInfo loginInfo = AppUtils.getLoginInfo();
                        if (loginInfo != null && loginInfo.userId.equals(item.userId)) {
                            // UserInfo stores role as a string, so the int is turned into text
                            // before comparing, e.g. role 2 becomes "2". The user info is saved
                            // only on a real change, not on every parse.
                            String roleString = item.role + "";
                            if (!roleString.equals(loginInfo.role)) {
                                loginInfo.role = roleString;
                                AppUtils.saveUserInfo(loginInfo);
                            }
                        }
                    }
                }
            }

        }

    }
}
