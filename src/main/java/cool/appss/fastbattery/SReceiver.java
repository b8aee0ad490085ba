package cool.appss.fastbattery;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

public class SReceiver extends BroadcastReceiver {

	/**
	 * While Servicex runs: on AC or USB power with cnx 0, switches Wi-Fi and Bluetooth off, as go
	 * does for a charger that is already plugged in.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (MainActivity.isConnected(context)
				&& context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getInt("cnx", 0) == 0) {
			final WifiManager wifiManager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			wifiManager.setWifiEnabled(false);

			final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.disable();
			}
		}
	}
}
