/*
 * Lays the ShowView page out from topWordId, then dismisses the progress dialog if it is showing.
 * A negative topWordId is first reset to the first word, with the cursor at (10, 10) and no
 * selection.
 */
package MelnoRen.Photo.View;

final class RefreshRunnable implements Runnable {

  final ShowView view;

  RefreshRunnable(ShowView view) {
    super();
    this.view = view;
  }

  @Override
  public void run() {
    // 未定位时，从第一个字开始
    if (this.view.topWordId < 0) {
      this.view.topWordId = this.view.firstWordId;
      this.view.cursorPoint.x = 10.0F;
      this.view.cursorPoint.y = 10.0F;

      this.view.clearSelection();
    }

    this.view.layoutFrom(this.view.topWordId);

    if (this.view.progressDialog != null && this.view.progressDialog.isShowing()) {
      this.view.progressDialog.dismiss();
    }
  }

}
