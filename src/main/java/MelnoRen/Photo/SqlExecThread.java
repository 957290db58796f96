/*
 * Executes the one SQL statement passed at construction against PathConfig.database when the
 * thread runs, and returns no result to the caller.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.data.PathConfig;

final class SqlExecThread extends Thread
{

    SqlExecThread(Activity05Settings activity05settings, String name, String statement)
    {
        super(name);
        settings = activity05settings;
        sql = statement;
    }

    @Override
    public void run()
    {
        PathConfig.database.execSQL(sql);
    }

    final Activity05Settings settings;
    private final String sql;
}
