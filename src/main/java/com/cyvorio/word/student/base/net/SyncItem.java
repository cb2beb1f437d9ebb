/*
 * Serializable framework item with an id, a state that starts at -1 and counts as finished only at
 * 4, a check mark and display fields; two items are equal when their item ids match.
 */
package com.cyvorio.word.student.base.net;

import com.hyena.framework.database.BaseItem;

import java.io.Serializable;

public class SyncItem extends BaseItem implements Serializable{

    public String itemId;
    public int state = -1;
    public boolean checked = false;
    public String userName;
    public String headPhoto;

    public boolean isFinished() {
        return state == 4;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SyncItem) {
            SyncItem otherItem = (SyncItem) obj;
            // The receiving item's itemId must be non-null, or the comparison throws.
            return itemId.equals(otherItem.itemId);
        }
        return super.equals(obj);
    }

}
