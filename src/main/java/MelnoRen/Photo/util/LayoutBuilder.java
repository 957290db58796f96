/*
 * Turns reference-frame points into scaled segments, one per consecutive pair of non-null points,
 * with a width that narrows as the two points lie further apart; it keeps no state between calls.
 */
package MelnoRen.Photo.util;

import java.util.ArrayList;
import java.util.List;

import MelnoRen.model.Point;
import MelnoRen.model.Segment;

/**
 * Lays out stroke points given in the 460 x 600 reference frame onto a w x h target: n points give
 * n-1 segments. The pen is 20 reference units wide, thinner for longer (faster) segments, down to
 * half of that, and scaled with the target size.
 */
public final class LayoutBuilder {

	private static final float PEN_WIDTH = 20f;

	public static List<Segment> layout(List<Point> points, int w, int h) {
		List<Segment> segments = new ArrayList<Segment>();
		float scaleX = w / 460f;
		float scaleY = h / 600f;
		// Read by index from a size taken first: the pad keeps adding points on another thread.
		int count = points.size();
		Point previous = null;
		for (int i = 0; i < count; i++) {
			Point point = points.get(i);
			// A null point is skipped without resetting previous, so the next segment bridges the
			// gap.
			if (point == null) {
				continue;
			}
			if (previous != null) {
				Segment segment = new Segment();
				segment.start = new Point(previous.x * scaleX, previous.y * scaleY);
				segment.end = new Point(point.x * scaleX, point.y * scaleY);
				float length = (float) Math.hypot(point.x - previous.x, point.y - previous.y);
				// Length is measured in reference units, before scaling: a 25-unit step gives
				// max(10, 15) = 15, and any step of 50 or more gives 10; with w = 920 (scaleX 2)
				// these become 30 and 20, while scaleY never enters.
				segment.width = Math.max(PEN_WIDTH / 2, PEN_WIDTH - length / 5) * scaleX;
				segments.add(segment);
			}
			previous = point;
		}
		return segments;
	}
}
