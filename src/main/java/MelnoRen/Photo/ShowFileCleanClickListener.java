/*
 * Handles the chat screen's clean button. It logs the click and clears the writing pad's strokes;
 * when the pad was already empty it deletes the selected word instead.
 */
package MelnoRen.Photo;

import android.view.View;

import com.analytics.agent.EventLogger;

final class ShowFileCleanClickListener
    implements android.view.View.OnClickListener
{

    ShowFileCleanClickListener(ShowFileActivity showfileactivity)
    {
        activity = showfileactivity;
    }

    @Override
    public void onClick(View view)
    {
        EventLogger.onEvent(ShowFileActivity.getContext(activity), "clickBuHao");
        // clearResult takes clearStrokes's return on every click; only a return of 101 (pad already
        // empty) also deletes the selected word.
        activity.clearResult = activity.writeView.clearStrokes();
        if(101 == activity.clearResult)
        {
            activity.showView.deleteSelectedWord();
        }
    }

    /**
     * The activity whose pad and note view this listener acts on, and whose clearResult it writes.
     */
    final ShowFileActivity activity;
}
