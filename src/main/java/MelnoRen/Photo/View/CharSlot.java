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
   * Starts null; nothing shown here sets it, and the owner is fixed at construction.
   */
  Bitmap scaledBitmap;

  int index;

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
    this.index = 0;
  }

}
