/*
 * A plain holder with no constructor logic; color starts at 0 and segments at null until they are
 * assigned.
 */
package MelnoRen.model;

import java.util.List;

/** A laid-out stroke: its colour and its segments. */
public class Stroke {
	public int color;
	public List<Segment> segments;
}
