/*
 * Keeps a reference to Activity02ShowFile and implements EmptyMarker without adding any methods.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.View.EmptyMarker;

final class ShowFileViewListener implements EmptyMarker {
	
	final Activity02ShowFile activity;
	
	
	ShowFileViewListener(Activity02ShowFile activity) {
		this.activity = activity;
	}

}
