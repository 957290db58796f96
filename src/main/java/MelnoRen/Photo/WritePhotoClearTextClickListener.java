/*
 * Empties the photo screen's text input on click and logs the clear as an analytics event.
 */
package MelnoRen.Photo;

import android.view.View;

import com.analytics.agent.EventLogger;

final class WritePhotoClearTextClickListener implements View.OnClickListener {
    final Activity03WritePhoto photoActivity;

    WritePhotoClearTextClickListener(final Activity03WritePhoto activity03WritePhoto) {
        photoActivity = activity03WritePhoto;
    }

    @Override
    public final void onClick(final View v) {
        // Setting empty text notifies the field's text watchers like any other edit.
        photoActivity.inputText.setText("");
        EventLogger.onEvent(photoActivity, "ShengChengTuPian_ZiBuHuiXie_QingChu");
    }
}
