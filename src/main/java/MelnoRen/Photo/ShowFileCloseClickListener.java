package MelnoRen.Photo;

import android.view.View;

final class ShowFileCloseClickListener
    implements android.view.View.OnClickListener
{

    ShowFileCloseClickListener(ShowFileActivity showfileactivity)
    {
        activity = showfileactivity;
    }

    @Override
    public void onClick(View view)
    {
        // Only titleView closes the file view; other views sharing this listener are ignored.
        if(view == activity.titleView)
        {
            ShowFileActivity.closeShowFile(activity);
        }
    }

    final ShowFileActivity activity;
}
