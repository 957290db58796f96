/*
 * Runs one update fetch per click off the UI thread, so the settings screen does not block while
 * it waits for the network.
 */
package MelnoRen.Photo;

import android.view.View;

import MelnoRen.Photo.data.AppUtils;

/**
 * Reads the newest version's introduction on a background thread, keeps it in PARAM_NEW_APP_TEXT and
 * hands it to resultHandler as message 5; message 7 then enables the button again.
 */
final class CheckUpdateThread extends Thread
{

    CheckUpdateThread(CheckUpdateClickListener checkupdateclicklistener, String name, View view)
    {
        super(name);
        listener = checkupdateclicklistener;
        button = view;
    }

    @Override
    public void run()
    {
        // Format: "<versionCode>|<text>"; any other reply changes no text.
        String[] items = AppUtils.getCtrlParam("WritePhotoUpdate").split("[|]");
        // Example: "12|new text" splits into two items, so the text is stored and sent. A reply
        // with a second "|" splits into three items and is ignored.
        if(items.length == 2)
        {
            // commit writes synchronously, which does not stall the UI because this runs on a
            // background thread.
            AppUtils.prefs.edit().putString("PARAM_NEW_APP_TEXT", items[1]).commit();
            AppUtils.sendMessage(listener.settings.resultHandler, 5, items[1]);
        }
        // Sent on every run, so the button is enabled again even when the reply could not be used.
        AppUtils.sendMessage(listener.settings.resultHandler, 7, button);
    }

    final CheckUpdateClickListener listener;
    final View button;
}
