package MelnoRen.Photo;

import android.view.View;

import com.analytics.events.EventLogger;

final class ShowFileNextClickListener
    implements android.view.View.OnClickListener
{

    ShowFileNextClickListener(ShowFileActivity showfileactivity)
    {
        activity = showfileactivity;
    }

    @Override
    public void onClick(View view)
    {
        EventLogger.logEvent(ShowFileActivity.getContext(activity), "clickBuHao");
        // pageIndex takes markBad's return on every click; only a return of 101 also refreshes
        // showView.
        activity.pageIndex = activity.writeView.markBad();
        if(101 == activity.pageIndex)
        {
            activity.showView.refresh();
        }
    }

    final ShowFileActivity activity;
}
