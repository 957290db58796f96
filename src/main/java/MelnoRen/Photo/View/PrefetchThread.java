/*
 * Loops at maximum priority until the view stops, preloading bitmaps around the top word once
 * allBitmapsReady is set and topWordId is positive.
 */
package MelnoRen.Photo.View;

import MelnoRen.Photo.data.AppUtils;

/**
 * 页面预加载（批量）
 */
final class PrefetchThread extends Thread {

  final ShowView view;

  PrefetchThread(ShowView showView) {
    super();
    this.view = showView;
  }

  public void run() {
    // 设置为最高优先级运行
    setPriority(MAX_PRIORITY);

    while (!this.view.stopped) {
      if (this.view.allBitmapsReady && this.view.topWordId > 0) {
        // 一屏最多能显示的字数
        int visibleMax = this.view.getWidth() * this.view.getHeight() / (this.view.charWidth * this.view.charHeight);
        try {
          // Starts one screen before topWordId and covers three screens; e.g. a 600x780 view with
          // 40x52 cells fits 225 words, so 675 are preloaded.
          int beginWordID = this.view.moveWordId(this.view.topWordId, -visibleMax);
          this.view.preloadBitmaps(beginWordID, visibleMax * 3);
        } catch (Exception e) {
          // ignore exception
        }

        if (!this.view.loading) {
          AppUtils.sleepQuietly(10L);
        }
      }
    }
  }

}
