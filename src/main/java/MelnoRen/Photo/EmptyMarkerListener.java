/*
 * Implements EmptyMarker with nothing but a reference to ShowFileActivity.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.View.EmptyMarker;

final class EmptyMarkerListener implements EmptyMarker {
	EmptyMarkerListener(ShowFileActivity activity) {
		this.activity = activity;
	}

	final ShowFileActivity activity;
}
