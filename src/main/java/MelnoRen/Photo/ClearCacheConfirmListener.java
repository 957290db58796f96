package MelnoRen.Photo;

import android.content.DialogInterface;
import android.widget.Toast;

import MelnoRen.Photo.data.AppUtils;

final class ClearCacheConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    ClearCacheConfirmListener(ClearCacheToggleListener clearcachetogglelistener)
    {
        listener = clearcachetogglelistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int which)
    {
        // Runs only from the dialog's negative button. The toast uses LENGTH_LONG and appears
        // after backupWords returns.
        AppUtils.backupWords();
        Toast.makeText(Activity05Settings.getActivity(listener.settings), "\u606D\u559C\uFF0C\u6E05\u7406\u5B8C\u6210\u3002", Toast.LENGTH_LONG).show();
    }

    final ClearCacheToggleListener listener;
}
