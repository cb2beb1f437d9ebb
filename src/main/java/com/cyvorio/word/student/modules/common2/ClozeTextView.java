package com.cyvorio.word.student.modules.common2;

import com.hyena.coretext.blocks.CYBlockProvider;
import com.hyena.coretext.blocks.EditableBlock;

import org.json.JSONObject;

/**
 * Makes the fill-in blanks of cloze questions: the {"class":"fillin", "type":"blank", "id":n}
 * blocks that FillInBlankParser writes into the question text.
 */
public class ClozeTextView implements CYBlockProvider {

    @Override
    public EditableBlock createBlock(JSONObject description) {
        if ("fillin".equals(description.optString("class"))
                && "blank".equals(description.optString("type"))) {
            return new EditableBlock(description.optInt("id"));
        }
        return null;
    }
}
