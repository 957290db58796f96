package MelnoRen.Photo.View;

import android.graphics.Bitmap;

/**
 * 中文字的位置及图片
 */
final class CharSlot {

  /**
   * 横坐标
   */
  float offsetX;

  /**
   * 纵坐标
   */
  float offsetY;

  /**
   * 中文字图片
   */
  Bitmap bitmap;

  /**
   * Starts null and is never set.
   */
  Bitmap scaledBitmap;

  int color;

  final SetupView owner;

  /**
   * 构造方法
   */
  CharSlot(SetupView view) {
    super();
    this.owner = view;

    this.offsetX = 0;
    this.offsetY = 0;
    this.bitmap = null;
    this.scaledBitmap = null;
    this.color = 0;
  }

}
