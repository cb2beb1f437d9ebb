// Stand-in for the hyena coretext library's block provider: the kind of object CoreTextManager.register takes.
package com.hyena.coretext.blocks;

import org.json.JSONObject;

/**
 * Makes the blanks that a text describes as #{...}# blocks.
 */
public interface CYBlockProvider {

    /**
     * The blank for one block description, e.g. {"class":"fillin", "type":"blank", "id":3}, or
     * null when this provider does not make that kind of block.
     */
    EditableBlock createBlock(JSONObject description);
}
