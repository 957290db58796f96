/*
 * Background thread that asks the server for the message-board count and stores it under
 * PARAM_MESSAGE_BOARD_MSG_COUNT_OLD.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.data.AppUtils;

final class MessageCountSyncThread extends Thread
{

    MessageCountSyncThread(Activity05Settings activity05settings, String name)
    {
        super(name);
        settings = activity05settings;
    }

    @Override
    public void run()
    {
        long messageCount;
        try
        {
            // A reply that is not a whole number after trimming throws here, is caught below and
            // leaves the stored count unchanged.
            messageCount = Long.parseLong(AppUtils.requestUrl((new StringBuilder(String.valueOf(AppUtils.baseUrl))).append("getParamValue.asp?Param=MsgCount").toString()).trim());
            AppUtils.prefs.edit().putLong("PARAM_MESSAGE_BOARD_MSG_COUNT_OLD", messageCount).commit();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return;
    }

    final Activity05Settings settings;
}
