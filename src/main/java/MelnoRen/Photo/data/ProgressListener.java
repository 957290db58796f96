/*
 * Subclasses override onProgress to receive bytes so far and the total, or -1.
 */
package MelnoRen.Photo.data;

public abstract class ProgressListener {
    public void onProgress(long progress, long max) {
    }
}
