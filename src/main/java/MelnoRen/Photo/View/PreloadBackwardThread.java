/*
 * Loops at maximum priority until the view stops. While allBitmapsReady is false, it preloads one
 * bitmap for each visible word, from last to first, and skips errors. Otherwise it sleeps 10 ms
 * between checks.
 */
package MelnoRen.Photo.View;

import MelnoRen.Photo.data.AppUtils;

/**
 * 页面预加载（倒序）
 */
final class PreloadBackwardThread extends Thread {

  final ShowView view;

  PreloadBackwardThread(ShowView showView) {
    super();
    this.view = showView;
  }

  public void run() {
    // 设置为最高优先级运行
    setPriority(MAX_PRIORITY);

    while (!this.view.stopped) {
      if (!this.view.allBitmapsReady) {
        for (int i = this.view.visibleWordIds.size() - 1; i >= 0; i--) {
          try {
            this.view.preloadBitmaps(this.view.visibleWordIds.get(i), 1);
          } catch (Exception e) {
            // ignore exception
          }
        }
      } else {
        AppUtils.sleepQuietly(10L);
      }
    }
  }

}
