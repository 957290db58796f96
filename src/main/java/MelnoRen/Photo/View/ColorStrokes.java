package MelnoRen.Photo.View;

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

    /**
     * Starts opaque black with an empty point list.
     */
    ColorStrokes(ShowView view){
    	this.view = view;
    	color = 0xff000000;
    	strokes = new ArrayList<Point>();
    }
}
