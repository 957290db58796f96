package MelnoRen.Photo.View;

/**
 * 标记接口
 */
public interface EmptyMarker {

}
