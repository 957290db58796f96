/*
 * Click handler whose only effect is logging the analytics event SheZhi_JingPinTuiJian against the
 * settings activity; it changes no state.
 */
package MelnoRen.Photo;

import android.view.View;

import com.analytics.agent.EventLogger;

final class FeaturedRecommendClickListener
    implements android.view.View.OnClickListener
{

    FeaturedRecommendClickListener(Activity05Settings activity05settings)
    {
        settings = activity05settings;
    }

    @Override
    public void onClick(View view)
    {
        EventLogger.onEvent(Activity05Settings.getActivity(settings), "SheZhi_JingPinTuiJian");
    }

    final Activity05Settings settings;

}
