/*
 * Background service that registers an SReceiver for power-connected and battery-changed
 * broadcasts each time it is started, and unregisters it when destroyed. onBind returns null, so
 * clients only start and stop it.
 */
package cool.appss.fastbattery;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

public class Servicex extends Service {

	IntentFilter filters = null;
	BroadcastReceiver xReceiver = null;

	

	public IBinder onBind(Intent intent) {

		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		
		filters = new IntentFilter(
				"android.intent.action.ACTION_POWER_CONNECTED");
		// BATTERY_CHANGED is sticky, so the receiver gets the current battery state as soon as it
		// is registered.
		filters.addAction("android.intent.action.BATTERY_CHANGED");
		xReceiver = new SReceiver();
		
		registerReceiver(xReceiver, filters);

		return super.onStartCommand(intent, flags, startId);
	}

	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(xReceiver);
	}
	

	public void onCreate() {
		super.onCreate();

	}

	public class LocalBinder extends Binder {

		Servicex getService() {
			return Servicex.this;
		}
	}

}
