/*
 * Holds a bitmap and the x,y offset where it is placed for a ShowView; both coordinates start at 0
 * and the bitmap at null until set.
 */
package MelnoRen.Photo.View;

import android.graphics.Bitmap;

/**
 * 图片偏移坐标类
 */
final class ImageOffset {

  /**
   * 横坐标
   */
  float offsetX;

  /**
   * 纵坐标
   */
  float offsetY;

  Bitmap bitmap;

  final ShowView view;

  ImageOffset(ShowView view) {
    this.view = view;

    this.offsetX = 0;
    this.offsetY = 0;

    this.bitmap = null;

  }

  /**
   * 设置偏移位置
   *
   * @param offsetX
   *            横坐标
   * @param offsetY
   *            纵坐标
   */
  public void setOffset(float offsetX, float offsetY) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }
}
