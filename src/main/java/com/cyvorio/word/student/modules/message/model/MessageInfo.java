/*
 * Plain mutable holder for a message's type, content, count, position and title.
 */
package com.cyvorio.word.student.modules.message.model;

public class MessageInfo {

    public int type;
    public String content;
    public int count;

    public int position;

    public String title;

}
