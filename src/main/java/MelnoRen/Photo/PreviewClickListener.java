/*
 * Saves the composed page as an image. A click exports showView as a Bitmap and hands it to
 * Activity03WritePhoto.saveToAlbum. It then increments the local PARAM_PREVIEW_USED_NUMBER
 * counter, sends a usage count request and logs an analytics event.
 */
package MelnoRen.Photo;

import android.graphics.Bitmap;
import android.view.View;

import MelnoRen.Photo.data.AppUtils;
import com.analytics.agent.EventLogger;

final class PreviewClickListener implements View.OnClickListener {
    final Activity03WritePhoto photoActivity;

    PreviewClickListener(final Activity03WritePhoto activity03WritePhoto) {
        photoActivity = activity03WritePhoto;
    }

    @Override
    public final void onClick(final View v) {
        // A new bitmap is exported on every click, so the saved image matches the page at that
        // moment.
        final Bitmap bitmap = photoActivity.showView.exportBitmap();
        Activity03WritePhoto.saveToAlbum(photoActivity, bitmap);

        AppUtils.incrementCounter("PARAM_PREVIEW_USED_NUMBER");
        AppUtils.postAsync(AppUtils.baseUrl + "DataCount.asp?Flag=OpenPreview");

        EventLogger.onEvent(photoActivity, "ShengChengTuPian_ShengChengTuPian");
    }
}
