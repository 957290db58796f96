/*
 * Callback for a finished task; the blank-character notice is optional and does nothing by
 * default.
 */
package MelnoRen.Photo.View;

/**
 * 完成通知接口
 */
public interface OnFinishListener {

    void onFinished();

    default void onBlankCharacter() {
    }

}
