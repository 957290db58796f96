package MelnoRen.Photo.View;

import java.util.List;

/**
 * 文字及笔画的数据类
 */
final class TextLayer {

  final ShowView view;

  int kind;

    /**
     * 文字数据
     */
    Annotation annotation;

    /**
     * 笔画列表
     */
    List<ColorStrokes> layers;

  /**
   * 构造方法
   */
  TextLayer(ShowView view) {
    // kind starts at 1; annotation and layers stay null until assigned.
    this.view = view;

    this.kind = 1;
  }
}
