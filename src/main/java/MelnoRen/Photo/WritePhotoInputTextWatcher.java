/*
 * Feeds every change in the photo screen's text input to its writing view as practice text. It
 * then applies the practice-writing limits kept in shared preferences. Only onTextChanged does any
 * work; the other two callbacks are empty.
 */
package MelnoRen.Photo;

import static MelnoRen.Photo.data.AppUtils.prefs;

import android.text.Editable;
import android.text.TextWatcher;

import MelnoRen.Photo.data.AppUtils;
import com.analytics.agent.EventLogger;

final class WritePhotoInputTextWatcher implements TextWatcher {
    final Activity03WritePhoto photoActivity;

    WritePhotoInputTextWatcher(final Activity03WritePhoto activity03WritePhoto) {
        photoActivity = activity03WritePhoto;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
    }

    @Override
    public final void beforeTextChanged(
            final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        EventLogger.onEvent(photoActivity, "ShengChengTuPian_ZiBuHuiXie");
        String inputWord = s.toString();

        // Every change updates the practice text and hides the guide first; a limit branch below
        // may show the guide again in the same call.
        photoActivity.writeView.setPracticeText(inputWord);
        photoActivity.writeView.hideGuide();

        // Limits only apply when free practice is off and the purchase has expired
        if (!prefs.getBoolean("PARAM_PW_FREE_STATUS", true) &&
                prefs.getLong("PARAM_PRACTICE_WRITING_EXPIRE_DATE", 0L) <= System.currentTimeMillis()) {
            // Missing preferences lead to no limits, because free status defaults to true, while a
            // missing expiry of 0 counts as expired. The old-user flag defaults to true. New users
            // are stopped at 30 used words; old users are stopped when the free count, default 9,
            // reaches 0.
            if (!prefs.getBoolean("PARAM_IS_OLD_USER", true)){
                // start 0 means the change begins at the first character. Example: with 30 words
                // used, an edit at start 0 posts message 1 and one at start 3 does not. The text
                // was already applied above in both cases.
                if ((start == 0) &&
                        prefs.getLong("PARAM_PRACTICE_WRITING_USED_NUMBER", 0L) >= 30L) {
                    AppUtils.sendMessage(photoActivity.messageHandler, 1, "练字，请前往设置购买！");
                }
            } else if (prefs.getInt("PARAM_FREE_PRACTICE_WRITING_WROD_NUMBER", 9) <= 0) {
                // Old users with no free words left see the guide again, and the free-trial check
                // runs.
                photoActivity.writeView.showGuide();
                photoActivity.checkFreeTrial();
            }
        }
    }
}
