/*
 * Caches a row's TextView in the view's tag so that getView skips findViewById.
 */
package MelnoRen.Photo.adapter;

import android.widget.TextView;

final class ViewHolder {
	TextView textView;
}
