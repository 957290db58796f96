package MelnoRen.Photo;

import MelnoRen.Photo.data.PathConfig;

final class SqlExecThread extends Thread
{

    SqlExecThread(Activity05Settings activity05settings, String s, String s1)
    {
        super(s);
        settings = activity05settings;
        sql = s1;
    }

    @Override
    public void run()
    {
        // Runs off the UI thread with no result returned; any exception ends the thread.
        PathConfig.database.execSQL(sql);
    }

    final Activity05Settings settings;
    private final String sql;
}
