package MelnoRen.Photo.View;

import android.view.View;

/**
 * 页面位置通知接口
 */
public interface OnPositionListener {

  /**
   * 页面位置通知<br>
   *
   * @param view
   *            页面所在容器
   * @param positionX
   *            页面的水平位置
   * @param positionY
   *            页面的垂直位置
   */
  void onPageTouched(View view, int positionX, int positionY);

}
