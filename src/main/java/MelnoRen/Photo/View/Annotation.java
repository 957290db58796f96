/*
 * Holds a text string and its color, which starts as black, tied to the ShowView that owns it.
 */
package MelnoRen.Photo.View;

import android.graphics.Color;

/**
 * 文字及其颜色的数据类
 */
final class Annotation {

  final ShowView view;

  /**
   * 文字数据
   */
  String text;

  /**
   * 文字颜色
   */
  int color;

  /**
   * 构造方法
   */
  Annotation(ShowView view) {
    this.view = view;
    color = Color.BLACK;
  }
}
