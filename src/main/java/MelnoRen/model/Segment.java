/*
 * A plain holder whose fields stay null and 0 until a builder such as LayoutBuilder.layout fills
 * them.
 */
package MelnoRen.model;

/** One drawn piece of a stroke, from start to end, with its pen width in target pixels. */
public class Segment {
	public Point start;
	public Point end;
	public float width;
}
