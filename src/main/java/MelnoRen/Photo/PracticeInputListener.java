/*
 * Receives the finish callback from the writing view. When the view holds writing, the word is
 * saved through photoActivity.saveWord(), and a reminder about switching input mode may then be
 * posted.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.View.OnFinishListener;

final class PracticeInputListener implements OnFinishListener {
    final Activity03WritePhoto photoActivity;

    PracticeInputListener(final Activity03WritePhoto activity03WritePhoto) {
        photoActivity = activity03WritePhoto;
    }

    @Override
    public final void onFinished() {
        // An empty writing view is ignored, so finishing without writing saves nothing.
        if (!photoActivity.writeView.isEmpty()) {
            photoActivity.saveWord();

            // The reminder is sent as what=6, which opens a dialog. It is sent only when
            // backgroundColorDefault leaves remainder 2 when divided by 3 and AppUtils.takeUsage
            // returns less than 1 for PARAM_INPUT_SWITCH_REMIND.
            if ((photoActivity.backgroundColorDefault % 3 == 2) &&
                    (AppUtils.takeUsage("PARAM_INPUT_SWITCH_REMIND") < 1L)) {
                AppUtils.sendMessage(photoActivity.messageHandler, 6, "长按‘自动’按钮\n可切换至‘手动’输入！");
            }
        }
    }
}
