/*
 * Resizes the handwriting view from a touch handle. Drags change its height in 18-pixel steps and
 * store accepted heights under PARAM_WRITE_VIEW_HEIGHT, while a plain tap switches between a
 * 180-pixel height and the stored one. The gesture state is kept on the activity in lastX, lastY
 * and isDragging.
 */
package MelnoRen.Photo;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import MelnoRen.Photo.data.AppUtils;
import com.analytics.agent.EventLogger;

/**
 * 调整手写控件大小的监听器
 */
final class HandwritingResizeTouchListener implements View.OnTouchListener {
	final Activity02ShowFile activity;

	HandwritingResizeTouchListener(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		// 监听按下
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundColor(0xDDEFEFEF);
			activity.lastX = x;
			activity.lastY = y;
			activity.isDragging = false;
			// 监听拖动
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			final float xD = x - activity.lastX;
			final float yD = y - activity.lastY;
			// Moves under 18 pixels on both axes leave the reference point unchanged, so small
			// moves add up until one passes the threshold.
			if (Math.abs(xD) < 18 && Math.abs(yD) < 18) {
				return true;
			}
			// 若x的变化量大于y的变化量就根据x的变化量增加或者减小高度，否则根据y的变化量增加或者减小高度
			final float relDelta = Math.abs(activity.lastX - x) > Math
					.abs(activity.lastY - y) ? activity.lastX - x : activity.lastY - y;
			// The axis that moved more sets the sign, and a finger moving up or left grows the
			// view: at height 300, moving y from 500 to 470 gives 30, so 318.
			final int newHeight = ((relDelta) > 0 ? 18 : -18)
					+ activity.writeView.getHeight();
			// Shrinking is refused once the result would be 100 or less.
			if (newHeight < activity.writeView.getHeight() && newHeight <= 100) {
				AppUtils.sendMessage(activity.handler, 0, "不能再小了。。。");
			} else if (newHeight > activity.writeView.getHeight()
					&& AppUtils.getScreenHeight(Activity02ShowFile
							.contextOf(activity)) > AppUtils
							.getScreenWidth(Activity02ShowFile
									.contextOf(activity))
					&& newHeight >= AppUtils.getStatusBarHeight(Activity02ShowFile
							.contextOf(activity)) * 2 / 3) {
				AppUtils.sendMessage(activity.handler, 0, "不能再大了。。。");
			} else {
				activity.resizeWriteView(newHeight);
				// 保存参数
				AppUtils.prefs.edit()
						.putInt("PARAM_WRITE_VIEW_HEIGHT", newHeight).commit();
			}
			EventLogger.onEvent(Activity02ShowFile.contextOf(activity),
					"BianJiYe_TiaoZhengShouXieBanDaXiao");
			activity.lastX = x;
			activity.lastY = y;
			activity.isDragging = true;
			// 监听抬起
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundColor(Color.TRANSPARENT);
			// A tap is a release within 6 pixels of the down point with no accepted move: above
			// 180 the view drops to 180, otherwise the stored height returns, 300 by default.
			if (Math.abs(activity.lastX - x) < 6
					&& Math.abs(activity.lastY - y) < 6 && !activity.isDragging) {
				// 设置手写板大小的相对算法
				int newHeight;
				AppUtils.sendMessage(activity.handler, 0, "拖拉可调整大小。");
				if (activity.writeView.getHeight() > 180) {
					newHeight = 180;
				} else {
					newHeight = AppUtils.prefs.getInt(
							"PARAM_WRITE_VIEW_HEIGHT", 300);
				}
				activity.resizeWriteView(newHeight);
			}
		}
		return true;
	}
}
