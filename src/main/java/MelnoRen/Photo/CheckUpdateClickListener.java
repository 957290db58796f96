/*
 * Starts the update check on a background thread when the settings button is clicked, and disables
 * the button until the check reports back.
 */
package MelnoRen.Photo;

import android.view.View;

final class CheckUpdateClickListener
    implements android.view.View.OnClickListener
{

    CheckUpdateClickListener(Activity05Settings activity05settings)
    {
        settings = activity05settings;
    }

    @Override
    public void onClick(View view)
    {
        (new CheckUpdateThread(this, "Check Update", view)).start();
        // Stays disabled until the thread posts message 7, whose handler case enables it again.
        view.setEnabled(false);
    }

    /**
     * Gives the thread the settings screen's resultHandler to post its results to.
     */
    final Activity05Settings settings;

}
