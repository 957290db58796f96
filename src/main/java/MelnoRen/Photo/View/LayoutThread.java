/*
 * Runs the ShowView's startBackgroundTask on a separate thread.
 */
package MelnoRen.Photo.View;

final class LayoutThread extends Thread {

  final ShowView view;

  LayoutThread(ShowView showView) {
    super();
    this.view = showView;
  }

  @Override
  public void run() {
    this.view.startBackgroundTask();
  }

}
