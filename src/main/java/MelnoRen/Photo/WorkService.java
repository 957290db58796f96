package MelnoRen.Photo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import MelnoRen.Photo.data.AppUtils;
import com.tencent.d.a.c_2;
import com.tencent.d.a.d_2;
import com.tencent.d.a.e;

/**
 * Runs the worker on a handler message and reschedules it periodically.
 */
public class WorkService extends Service {

	private final String logTag = "WorkService.java";
	Handler workHandler = new WorkServiceHandler(this);
	d_2 worker;
	c_2 listener = new WorkServiceLocationListener(this);
	private final int workMessage = 1;
	int failCount = 0;
	private boolean started = false;
	
	/**
	 * 对执行的操作进行重新计划。
	 */
	final void scheduleWork(int delay) {
		
		// The pending message is removed first, so at most one work message is ever queued.
		// Repeated calls replace it instead of stacking.
		workHandler.removeMessages(workMessage);
		workHandler.sendEmptyMessageDelayed(workMessage, delay);
	}

	static void startWorker(WorkService service) {

		// The worker is created once and only when a network is available. If an exception is
		// thrown it is set back to null, so a later call retries.
		if (service.worker == null && AppUtils.isNetworkAvailable(service)) {
			AppUtils.init(service);
			try {
				e request = e.a();
				request.b();
				request.c();
				service.worker = d_2.a(service);
				service.worker.a(request, service.listener, Looper.myLooper());
				service.failCount = 0;
			} catch (Exception ex) {
				ex.printStackTrace();
				service.worker = null;
			}
		}
	}

	static void scheduleNextWork(WorkService service) {

		// 900000 ms is 15 minutes.
		service.scheduleWork(900000);
	}

	static Context getContext(WorkService service) {

		return service;
	}
	
	/**
	 * 停止定位。
	 */
	public final void stopLocationUpdates() {

		// Requires worker to have been set by startWorker.
		worker.a();
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}
	
	@Override
	public void onCreate() {
		
		Log.i(logTag, "工作服务启动。");
		super.onCreate();
	}

	@Override
	public void onDestroy() {

		// Ends the schedule and the location updates with the service.
		workHandler.removeMessages(workMessage);
		if (worker != null) {
			worker.a();
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
		super.onStart(intent, startId);
		scheduleWork(0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		super.onStartCommand(intent, flags, startId);
		// super.onStartCommand calls onStart, which already schedules. This second call replaces
		// that message, so the work runs once.
		scheduleWork(0);
		// START_STICKY asks the system to restart the service after it is killed.
		return START_STICKY;
	}
}
