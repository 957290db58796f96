package MelnoRen.Photo.View;

import MelnoRen.Photo.util.LayoutBuilder;
import MelnoRen.model.Segment;

/**
 * 手写数据生成图片线程
 */
final class RenderThread extends Thread {
  final WriteView view;

  /**
   *
   * @param writeView
   * @param name
   */
  RenderThread(WriteView writeView, String name) {
    super(name);
    this.view = writeView;
  }

  @Override
  public void run() {
    // Returns at once without a canvas or while a render is running; needsWait blocks overlapping
    // runs.
    // Checked and set under one lock, so two threads started together can't both pass.
    synchronized (this.view) {
      if (this.view.tempCanvas == null || this.view.needsWait) {
        return;
      }
      this.view.needsWait = true;
    }
    // 处理手写数据
    this.view.strokeSegments = LayoutBuilder.layout(this.view.points, this.view.getWidth(), this.view.getHeight());

    // 绘制笔迹
    for (int i = 0; i < this.view.strokeSegments.size(); i++) {

      Segment segment = this.view.strokeSegments.get(i);

      WriteView.drawStrokeOn(this.view,
          segment,
          this.view.tempCanvas,
          SetupView.currentColor);
    }

    // postInvalidate because this runs off the UI thread; needsWait is cleared only after
    // stopWaiting.
    this.view.postInvalidate();
    WriteView.stopWaiting(this.view);
    this.view.needsWait = false;
  }
}
