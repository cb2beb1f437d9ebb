/*
 * Holds one class record plus an optional student roster, filled from a server JSON object by
 * parseFrom.
 */
package com.cyvorio.word.student.base.net;

import com.cyvorio.word.student.base.bean.StudentItemInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassInfo implements Serializable {

    /**
     * 班级Id
     */
    public String classId;

    /**
     * 班级码
     */
    public String classCode;

    /**
     * 班级名称
     */
    public String className;

    /**
     * 年级
     */
    public int grade;

    public int version;

    /**
     * 学科
     */
    public int subject;

    public String teacherName;

    public String groupId;

    public String tag;

    public String imageUrl;

    /**
     * 用户ID
     */
    public String userId;

    public String remark;

    /**
     * 角色
     */
    public int role;

    /**
     * 班级已有人数
     */
    public String studentCount;

    /**
     * 班级最大人数
     */
    public String maxStudentCount;

    /**
     * 类型
     **/
    public int type;

    /**
     * 班级公告
     **/
    public String bulletin;

    /**
     * 班级头像
     **/
    public String image;

    /**
     * 头像
     */
    public String headPhoto;

    /**
     * 学校名称
     **/
    public String schoolName;

    public double score;

    public double ratio;

    public int revision;

    /**
     * 未完成数
     */
    public int undoCount;

    /**
     * 错题数
     */
    public int wrongTopicCount;

    public ArrayList<StudentItemInfo> students;

    /**
     * Uses optString and optInt throughout, so a missing key yields an empty string or 0 instead
     * of throwing. Only the fields read here are overwritten; score, ratio, revision, version,
     * tag, remark, undoCount and wrongTopicCount keep their earlier values.
     */
    public void parseFrom(JSONObject object) {

        // The JSON keys differ in case from the field names, for example classID for classId and
        // userID for userId.
        classId = object.optString("classID");
        className = object.optString("className");
        classCode = object.optString("classCode");
        teacherName = object.optString("teacherName");
        schoolName = object.optString("schoolName");

        grade = object.optInt("grade");
        subject = object.optInt("subject");
        // The same image key also fills imageUrl further down, so both fields always hold the same
        // value after parsing.
        image = object.optString("image");
        headPhoto = object.optString("headPhoto");
        userId = object.optString("userID");
        groupId = object.optString("groupID");
        role = object.optInt("role");
        type = object.optInt("type");
        bulletin = object.optString("bulletin");
        imageUrl = object.optString("image");
        // Both counts are stored as the raw strings received, with no numeric parsing.
        studentCount = object.optString("studentCount");
        maxStudentCount = object.optString("maxStudentCount");

        // The roster changes only when the key exists. An existing list is cleared rather than
        // appended to, so parsing twice does not duplicate students. If the value is not an array,
        // the list ends up empty.
        if (object.has("studentList")) {
            JSONArray subJson = object.optJSONArray("studentList");

            if (students != null) {
                students.clear();
            } else {
                students = new ArrayList<>();
            }

            if (subJson != null) {
                JSONObject student;
                StudentItemInfo stuItem;
                for (int i = 0; i < subJson.length(); i++) {
                    // Each element must be a JSON object, because the result is read without a
                    // null check.
                    student = subJson.optJSONObject(i);
                    stuItem = new StudentItemInfo();
                    stuItem.studentId = student.optString("studentID");
                    stuItem.userName = student.optString("userName");
                    stuItem.userId = student.optString("userID");
                    stuItem.headPhoto = student.optString("headPhoto");
                    stuItem.sex = student.optString("sex");
                    stuItem.role = student.optInt("role");
                    students.add(stuItem);
                }
            }
        }
    }
}
