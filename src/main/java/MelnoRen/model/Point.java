/*
 * A mutable two-float point; adjustTo divides by the view size, so a zero width or height gives
 * infinite or NaN coordinates.
 */
package MelnoRen.model;

/**
 * A point of a stroke. adjustTo maps a point of a width x height view into the 460 x 600
 * reference frame that strokes are laid out from.
 */
public class Point {
	public float x;
	public float y;

	public Point() {
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** Returns a new point; this one is left unchanged. */
	public Point adjustTo(int width, int height) {
		// Example: (115, 150) in a 230 x 300 view maps to (230, 300).
		return new Point(x * 460f / width, y * 600f / height);
	}

	@Override
	public String toString() {
		return x + "," + y;
	}
}
