/*
 * Holds one stroke's color, black by default, and a growable list of its points, tied to the
 * ShowView that owns it.
 */
package MelnoRen.Photo.View;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import MelnoRen.model.Point;

/**
 * 笔画数据类
 */
final class ColorStrokes {

  final ShowView view;

  /**
   * 笔画颜色
   */
    public int color;

    /**
     * 笔画点列表
     */
    public List<Point> strokes;

    ColorStrokes(ShowView view){
    	this.view = view;
    	color = Color.BLACK;
    	strokes = new ArrayList<Point>();
    }
}
