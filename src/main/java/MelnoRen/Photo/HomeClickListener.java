/*
 * Calls Activity01MelnoRen.goHome only when the clicked view is the activity's homeButton; clicks
 * from any other view sharing this listener do nothing.
 */
package MelnoRen.Photo;

import android.view.View;

final class HomeClickListener
    implements android.view.View.OnClickListener
{

    HomeClickListener(Activity01MelnoRen activity)
    {
        note = activity;
    }

    @Override
    public void onClick(View view)
    {
        if(view == note.homeButton)
        {
            Activity01MelnoRen.goHome(note);
        }
    }

    final Activity01MelnoRen note;

}
