/*
 * Changes the ShowView's character cell size on its own thread, then persists the size and lays
 * the page out again. While it runs, view.animating is true. It moves the words directory aside
 * under a time-stamped name and grows or shrinks charWidth by 10%, with a step of at least 8
 * pixels. It derives charHeight from the new width, saves both to preferences and releases the
 * cached bitmaps. It then recomputes the column and row counts from the view size and lays out
 * from topWordId.
 */
package MelnoRen.Photo.View;

import java.io.File;

import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.data.PathConfig;

/**
 * 字体大小调整线程
 */
final class FontResizeThread extends Thread {

  private final boolean enlarge;

  final ShowView view;

  FontResizeThread(ShowView view, boolean enlarge) {
    super();
    this.view = view;
    this.enlarge = enlarge;
  }

  @Override
  public void run() {
    this.view.animating = true;

    final float ratio = 0.1f;
    final float minSize = 8.0f;

    // 将文字目录按当前时间改名
    (new File(PathConfig.wordsDir)).renameTo(
        new File(PathConfig.deleteDir + "Words_" + AppUtils.formatNow("yyyyMMdd_HH_mm_ss")));

    if (this.enlarge) {
      // 加大字体
      this.view.charWidth += (this.view.charWidth * ratio < minSize ? minSize : this.view.charWidth * ratio);
    } else if (!this.enlarge) {
      // 缩小字体
      this.view.charWidth -= (this.view.charWidth * ratio < minSize ? minSize : this.view.charWidth * ratio);
      // Shrinking stops at 10 pixels; e.g. width 12 gives a step of 8 because 1.2 is below the
      // minimum, leaving 4, which is raised to 10.
      if (this.view.charWidth < 10) {
        this.view.charWidth = 10;
      }
    }

    // The height follows the width by a fixed ratio; e.g. width 46 gives height 60.
    this.view.charHeight = (int) (this.view.charWidth * 1.3043479F);

    // 保存配置
    AppUtils.prefs.edit().
        putInt("PARAM_FONT_SIZE_WIDTH", this.view.charWidth).
        putInt("PARAM_FONT_SIZE_HEIGHT", this.view.charHeight).commit();

    // 释放缓存的图片
    this.view.releaseBitmaps(-1);

    // 重新计算每页的列数和行数
    this.view.maxColumns = (this.view.getWidth() - 10 - 10) / this.view.charWidth - 1;
    this.view.maxRows = (this.view.getHeight() - 10 - 10) / this.view.charHeight - 1;

    // 重新定位页面
    this.view.layoutFrom(this.view.topWordId);

    this.view.animating = false;
  }

}
