/*
 * Lets the user resize the handwriting view of Activity03WritePhoto by dragging a handle in
 * 18-pixel steps, storing accepted heights under PARAM_WRITE_VIEW_HEIGHT; a plain tap switches
 * between 180 pixels and the stored height. downX, downY and moved on the activity carry the
 * gesture from one event to the next, and every event is consumed.
 */
package MelnoRen.Photo;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import MelnoRen.Photo.data.AppUtils;
import com.analytics.agent.EventLogger;

/**
 * 改变手写控件大小的监听器
 */
final class WritePhotoResizeTouchListener implements View.OnTouchListener {
	final Activity03WritePhoto activity;

	WritePhotoResizeTouchListener(Activity03WritePhoto activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		// 监听按下
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Stores the start point and clears moved, so ACTION_UP can tell a tap from a drag.
			view.setBackgroundColor(0xDDEFEFEF);
			activity.downX = x;
			activity.downY = y;
			activity.moved = false;
			// 监听移动
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Moves under 18 pixels on both axes leave the reference point unchanged, so slow
			// drags build up until they pass the threshold.
			if (Math.abs(x - activity.downX) < 18
					&& Math.abs(y - activity.downY) < 18) {
				return true;
			}
			// 若x的变化量大于y的变化量就根据x的变化量增加或者减小高度，否则根据y的变化量增加或者减小高度
			final float relDelta = Math.abs(activity.downX - x) > Math
					.abs(activity.downY - y) ? activity.downX - x : activity.downY - y;
			// The axis that moved more sets the direction, and up or left grows the view: at
			// height 250, moving x from 300 to 260 with little vertical change gives 40, so 268.
			final int newHeight = ((relDelta) > 0 ? 18 : -18)
					+ activity.writeView.getHeight();
			// Shrinking is refused once the result would be 100 or less; for example, 110 minus 18
			// gives 92, which is refused.
			if (newHeight < activity.writeView.getHeight() && newHeight <= 100) {
				AppUtils.sendMessage(activity.messageHandler, 0, "不能再小了。。。");
			} else if ((newHeight > activity.writeView.getHeight())
					&& (AppUtils.getScreenHeight(Activity03WritePhoto
							.getInstance(activity)) > AppUtils
							.getScreenWidth(Activity03WritePhoto
									.getInstance(activity)))
					&& (newHeight >= AppUtils
							.getStatusBarHeight(Activity03WritePhoto
									.getInstance(activity)) * 2 / 3)) {
				AppUtils.sendMessage(activity.messageHandler, 0, "不能再大了。。。");
			} else {
				Activity03WritePhoto.resizeWriteView(activity,
						newHeight);
				// 保存参数
				AppUtils.prefs.edit()
						.putInt("PARAM_WRITE_VIEW_HEIGHT", newHeight).commit();
			}
			// The reference point and moved update even after a refused resize, and the event
			// is logged either way.
			activity.downX = x;
			activity.downY = y;
			activity.moved = true;
			EventLogger.onEvent(Activity03WritePhoto
					.getInstance(activity),
					"ShengChengTuPian_TiaoZhengShouXieBanDaXiao");
			// 监听抬起
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			view.setBackgroundColor(Color.TRANSPARENT);
			// Only a release within 6 pixels with no accepted move counts as a tap: above 180 the
			// view drops to 180, otherwise the stored height returns, 300 if none was stored.
			if (Math.abs(activity.downX - x) < 6
					&& Math.abs(activity.downY - y) < 6 && !activity.moved) {
				// 设置手写板大小的相对算法
				int iNewHeight;
				AppUtils.sendMessage(activity.messageHandler, 0, "拖拉可调整大小。");
				if (activity.writeView.getHeight() > 180) {
					iNewHeight = 180;
				} else {
					iNewHeight = AppUtils.prefs.getInt(
							"PARAM_WRITE_VIEW_HEIGHT", 300);
				}
				Activity03WritePhoto.resizeWriteView(activity,
						iNewHeight);
			}
		}
		return true;
	}
}
