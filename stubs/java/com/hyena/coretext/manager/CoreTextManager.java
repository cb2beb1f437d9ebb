// Stand-in for the hyena coretext library's CoreTextManager: written from the app's calls.
package com.hyena.coretext.manager;

import com.hyena.coretext.blocks.CYBlockProvider;
import com.hyena.coretext.blocks.EditableBlock;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the block providers that CYSinglePageView asks for the blocks of its text.
 */
public class CoreTextManager {

    private static final CoreTextManager INSTANCE = new CoreTextManager();

    private final List<CYBlockProvider> providers = new CopyOnWriteArrayList<CYBlockProvider>();

    public static CoreTextManager getInstance() {
        return INSTANCE;
    }

    public void register(CYBlockProvider provider) {
        providers.add(provider);
    }

    /**
     * The block the first willing provider makes for the description, or null.
     */
    public EditableBlock createBlock(JSONObject description) {
        for (CYBlockProvider provider : providers) {
            EditableBlock block = provider.createBlock(description);
            if (block != null) {
                return block;
            }
        }
        return null;
    }
}
