/*
 * Drives smooth vertical scrolling until the view stops. It uses up scrollOffsetY in steps of 3
 * pixels, or charHeight if that is smaller, and adds each step to translateY. Each time translateY
 * passes one character height, it removes that height and moves a page up or down. Every step
 * applies a 1 ms TranslateAnimation from the last offset to the new one. reporting is true while
 * scrolling and false when idle.
 */
package MelnoRen.Photo.View;

import android.view.animation.TranslateAnimation;

import MelnoRen.Photo.data.AppUtils;

/**
 * 页面滚动动画线程
 */
final class ScrollAnimator extends Thread {

  final ShowView view;

  ScrollAnimator(ShowView view, String name) {
    super(name);
    this.view = view;
  }

  @Override
  public void run() {
    while (!this.view.stopped) {

      if (this.view.scrollOffsetY != 0) {
        // 滚动动画
        this.view.reporting = true;

        // 每次滚动的像素以中文字高度为上限
        int speedY = 3;
        if (speedY >= this.view.charHeight) {
          speedY = this.view.charHeight;
        }

        if (this.view.scrollOffsetY > 0) {
          this.view.translateY = this.view.translateY + speedY;
          this.view.scrollOffsetY = this.view.scrollOffsetY - speedY;

          // With charHeight 60, translateY 59 plus 3 is 62, which becomes 2, and
          // scrollToPreviousPage runs.
          if (this.view.translateY >= this.view.charHeight) {
            // 滚过一行高度时，重置偏移
            this.view.translateY = this.view.translateY - this.view.charHeight;
            this.view.previousTranslateY = 0;

            this.view.scrollToPreviousPage();
          }
        } else if (this.view.scrollOffsetY < 0) {
          this.view.translateY = this.view.translateY - speedY;
          this.view.scrollOffsetY = this.view.scrollOffsetY + speedY;

          if (this.view.translateY <= -this.view.charHeight) {
            // 滚过一行高度时，重置偏移
            this.view.translateY = this.view.translateY + this.view.charHeight;
            this.view.previousTranslateY = 0;

            this.view.scrollToNextPage();
          }
        }

        TranslateAnimation animMove = new TranslateAnimation(0, 0, this.view.previousTranslateY, this.view.translateY);
        animMove.setFillAfter(true);
        animMove.setDuration(1);
        this.view.setAnimation(animMove);
        this.view.previousTranslateY = this.view.translateY;

        // A remainder no larger than one step is dropped; e.g. 2 pixels left after a step end the
        // scroll.
        if (Math.abs(this.view.scrollOffsetY) <= speedY) {
          this.view.scrollOffsetY = 0;
        }
      } else {
        // 没有滚动时，等待新的滚动
        this.view.reporting = false;
        AppUtils.sleepQuietly(3);
      }
    }
  }

}
