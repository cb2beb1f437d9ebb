package com.cyvorio.word.student.base.net;

import com.hyena.framework.database.BaseItem;

import java.io.Serializable;

/**
 * Both text buffers start empty, never null, so callers can append at once.
 */
public class StudyRecord extends BaseItem implements Serializable {

    public String title;
    public String subject;
    public String note;
    public int size;
    public String url;
    public StringBuffer partialText = new StringBuffer();
    public StringBuffer fullText = new StringBuffer();
}
