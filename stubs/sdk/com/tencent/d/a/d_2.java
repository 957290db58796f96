// Stand-in for the location SDK's manager. It hands on to Android: the last known location of
// LocationManager, named by Geocoder (admin area = province, locality = city), so the host gives
// the fix. a(request, listener, looper) reports on the looper at once and then each interval until
// a() stops it; no fix gives the listener a non-zero status.
package com.tencent.d.a;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class d_2 {

	private final Context context;
	private Handler handler;
	private Runnable task;

	private d_2(Context context) {
		this.context = context;
	}

	public static d_2 a(Context context) {
		return new d_2(context);
	}

	public void a(final e request, final c_2 listener, Looper looper) {
		a();
		handler = new Handler(looper);
		task = new Runnable() {
			public void run() {
				handler.postDelayed(this, request.interval);
				report(listener);
			}
		};
		handler.post(task);
	}

	public void a() {
		if (handler != null) {
			handler.removeCallbacks(task);
		}
	}

	private void report(c_2 listener) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			for (String provider : manager.getProviders(false)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (fix == null || last.getTime() > fix.getTime())) {
					fix = last;
				}
			}
		} catch (SecurityException ex) {
			listener.a(null, 2, "no permission: " + ex.getMessage());
			return;
		}
		if (fix == null) {
			listener.a(null, 1, "no fix");
			return;
		}
		try {
			List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (found == null || found.isEmpty()) {
				listener.a(null, 3, "no address");
				return;
			}
			Address address = found.get(0);
			listener.a(new b_2(address.getAdminArea(), address.getLocality()), 0, "");
		} catch (Exception ex) {
			listener.a(null, 4, String.valueOf(ex.getMessage()));
		}
	}
}
