package MelnoRen.Photo;

import android.view.View;

import com.analytics.agent.EventLogger;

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
        EventLogger.onEvent(ShowFileActivity.getContext(activity), "clickBuHao");
        // pageIndex takes clearStrokes's return on every click; only a return of 101 (pad already
        // empty) also deletes the selected word.
        activity.pageIndex = activity.writeView.clearStrokes();
        if(101 == activity.pageIndex)
        {
            activity.showView.deleteSelectedWord();
        }
    }

    final ShowFileActivity activity;
}
