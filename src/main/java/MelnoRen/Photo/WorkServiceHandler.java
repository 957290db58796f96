package MelnoRen.Photo;

import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class WorkServiceHandler extends Handler {

	final WorkService service;
	
	
	WorkServiceHandler(WorkService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// Drops any other pending what=1 messages, so queued triggers collapse into one run of
			// startWorker then scheduleNextWork.
			service.workHandler.removeMessages(1);
			Calendar calendar = Calendar.getInstance();
			new SimpleDateFormat("yyyy.MM.dd").format(calendar.getTime());
			WorkService.startWorker(service);
			WorkService.scheduleNextWork(service);
			break;
		}
	}

}
