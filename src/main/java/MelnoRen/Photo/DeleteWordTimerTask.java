/*
 * Timer task that deletes the selected word from showView on each tick. Once the view is empty, it
 * posts a short toast message (what=0) to the activity's messageHandler.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.data.AppUtils;

final class DeleteWordTimerTask extends java.util.TimerTask {
    final DeleteWordLongClickListener longClickListener;

    DeleteWordTimerTask(final DeleteWordLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public final void run() {
        // This runs on the timer's thread, so the message goes through the handler. While the
        // timer keeps running, the message repeats on every tick once the view is empty.
        longClickListener.photoActivity.showView.deleteSelectedWord();
        if (longClickListener.photoActivity.showView.isEmpty())
            AppUtils.sendMessage(longClickListener.photoActivity.messageHandler, 0, "文件已空！");
    }
}
