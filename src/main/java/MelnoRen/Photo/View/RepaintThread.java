/*
 * Lays the handler's ShowView out again from its current topWordId, on a separate thread.
 */
package MelnoRen.Photo.View;

final class RepaintThread extends Thread {

  final ShowHandler handler;

  RepaintThread(ShowHandler showHandler) {
    super();
    this.handler = showHandler;
  }

  @Override
  public void run() {
    this.handler.view.layoutFrom(this.handler.view.topWordId);
  }

}
