/*
 * Click listener with an empty onClick, so clicks reaching it have no effect.
 */
package MelnoRen.Photo;

import android.view.View;

final class NoOpClickListener
    implements android.view.View.OnClickListener
{

    NoOpClickListener(Activity05Settings activity05settings)
    {
        settings = activity05settings;
    }

    @Override
    public void onClick(View view)
    {
    }

    final Activity05Settings settings;

}
