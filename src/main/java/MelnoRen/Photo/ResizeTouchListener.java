/*
 * Resizes the handwriting view by dragging: each move beyond 18 pixels changes the height by 18 in
 * the dominant direction, within limits, and saves it. A plain tap switches between 180 and the
 * saved height.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.data.AppUtils;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.analytics.agent.EventLogger;

final class ResizeTouchListener implements View.OnTouchListener {
	ResizeTouchListener(ShowFileActivity activity) {
		this.activity = activity;
	}

	final ShowFileActivity activity;

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundColor(Color.RED);
			activity.downX = x;
			activity.downY = y;
			activity.moved = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Smaller moves keep the old reference point, so slow drags add up until one crosses
			// 18.
			if (Math.abs(x - activity.downX) < 18.0f && Math.abs(y - activity.downY) < 18.0f) {
				return true;
			}
			int height;
			// Dragging up or left grows the view; from downY 200 to y 170 a 300-high view becomes
			// 318.
			if (Math.abs(activity.downX - x) > Math.abs(activity.downY - y)) {
				height = activity.downX - x > 0.0f ? 18 : -18;
			} else {
				height = activity.downY - y > 0.0f ? 18 : -18;
			}
			height += activity.writeView.getHeight();
			// Heights of 100 or less are refused; in portrait growth stops at two thirds of
			// getStatusBarHeight.
			if (height < activity.writeView.getHeight() && height <= 100) {
				AppUtils.sendMessage(activity.uiHandler, 0, "不能再小了。。。");
			} else if (height > activity.writeView.getHeight() && AppUtils.getScreenHeight(ShowFileActivity.getContext(activity)) > AppUtils.getScreenWidth(ShowFileActivity.getContext(activity))) {
				if (height >= AppUtils.getStatusBarHeight(ShowFileActivity.getContext(activity)) * 2 / 3) {
					AppUtils.sendMessage(activity.uiHandler, 0, "不能再大了。。。");
				} else {
					ShowFileActivity.resizeWriteView(activity, height);
					AppUtils.prefs.edit().putInt("PARAM_WRITE_VIEW_HEIGHT", height).commit();
				}
			} else {
				ShowFileActivity.resizeWriteView(activity, height);
				AppUtils.prefs.edit().putInt("PARAM_WRITE_VIEW_HEIGHT", height).commit();
			}
			EventLogger.onEvent(ShowFileActivity.getContext(activity), "BianJiYe_TiaoZhengShouXieBanDaXiao");
			// Setting moved keeps the following up event from counting as a tap.
			activity.downX = x;
			activity.downY = y;
			activity.moved = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int height;
			v.setBackgroundColor(Color.TRANSPARENT);
			// A tap within 6 pixels: at most 180 restores the saved height (default 300), else
			// 180; nothing is saved.
			if (Math.abs(activity.downX - x) < 6.0f && Math.abs(activity.downY - y) < 6.0f && !activity.moved) {
				AppUtils.sendMessage(activity.uiHandler, 0, "拖拉可调整大小。");
				if (activity.writeView.getHeight() <= 180) {
					height = MelnoRen.Photo.data.AppUtils.prefs.getInt("PARAM_WRITE_VIEW_HEIGHT", 300);
				} else {
					height = 180;
				}
				ShowFileActivity.resizeWriteView(activity, height);
			}
		}
		return true;
	}
}
