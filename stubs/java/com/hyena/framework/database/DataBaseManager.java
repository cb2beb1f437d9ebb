// Stand-in for the hyena app framework's database manager: written from the app's calls.
// Holds the database the app registers at start and hands out its tables and helper.
package com.hyena.framework.database;

public class DataBaseManager {

    private static final DataBaseManager INSTANCE = new DataBaseManager();

    private volatile BaseDataBase mDataBase;

    private DataBaseManager() {
    }

    public static DataBaseManager getInstance() {
        return INSTANCE;
    }

    public void registerDatabase(BaseDataBase dataBase) {
        mDataBase = dataBase;
    }

    /** The registered table of this class, or null when none is registered. */
    public <T extends BaseTable<?>> T getTable(Class<T> tableClass) {
        BaseDataBase dataBase = mDataBase;
        return dataBase == null ? null : dataBase.getTable(tableClass);
    }

    /** The registered database's helper, or null when none is registered. */
    public DataBaseHelper getDbHelper() {
        BaseDataBase dataBase = mDataBase;
        return dataBase == null ? null : dataBase.getDbHelper();
    }
}
