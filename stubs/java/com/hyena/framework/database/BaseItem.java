// Stand-in for the hyena app framework's database row bean base: written from the app's calls.
package com.hyena.framework.database;

import java.io.Serializable;

public class BaseItem implements Serializable {

    public BaseItem() {
    }
}
