// Stand-in for the hyena app framework's database description: written from the app's calls.
// A subclass names the file and version and registers its tables in initTables.
package com.hyena.framework.database;

import android.content.Context;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseDataBase {

    private final Map<Class<?>, BaseTable<?>> mTables = new LinkedHashMap<>();
    private final DataBaseHelper mHelper;

    public BaseDataBase(Context context, String name, int version) {
        mHelper = new DataBaseHelper(context, name, version, this);
        initTables(mHelper);
    }

    public abstract void initTables(DataBaseHelper helper);

    public void addTable(Class<?> tableClass, BaseTable<?> table) {
        mTables.put(tableClass, table);
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseTable<?>> T getTable(Class<T> tableClass) {
        return (T) mTables.get(tableClass);
    }

    public Collection<BaseTable<?>> getTables() {
        return mTables.values();
    }

    public DataBaseHelper getDbHelper() {
        return mHelper;
    }
}
