/*
 * Toggles a charging mode whose on/off state lives under the "etat" key of the private "myPrefs"
 * preferences. onCreate restores the button and background drawables from that key and wires the
 * checkbox to write the "cnx" key. go, the click handler, flips the state. Switching on starts
 * Servicex, switches off mobile data, Wi-Fi and Bluetooth when the charger is plugged in and cnx
 * is 0, kills other apps' background processes and posts notification 103. Switching off stops the
 * service and cancels that notification.
 */
package cool.appss.fastbattery;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.ironsource.mobilcore.MobileCore;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class MainActivity extends Activity {
	public RelativeLayout r;
	public Button bt;
	public CheckBox g3;
	public CheckBox sound;
	public SharedPreferences sharedPref;
	/**
	 * One editor is reused for every write, and each put is committed at once so that a later
	 * getInt in go sees the new value.
	 */
	public SharedPreferences.Editor editor;
/**
 * Cached copy of the "etat" key: 0 means the mode is off and any other value means on. go reads it
 * again from preferences before acting on it.
 */
int etat=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The ad SDK is initialised for interstitials before the first one is shown at launch; go
		// shows another on every tap.
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH",
				MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);
		MobileCore.showInterstitial(this, null);

		r = findViewById(R.id.po);
		g3 = findViewById(R.id.gg);
		 // Shared Preferences
		sharedPref = getApplicationContext().getSharedPreferences("myPrefs", MODE_PRIVATE);
		 
		bt = findViewById(R.id.bb);
		 editor = sharedPref.edit();
		
		// The mapping is inverted: checked stores cnx=0 and unchecked stores 1. go only switches
		// the radios off when cnx is 0, which is also the default if the box was never touched.
		g3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			  @Override
			  public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				if (isChecked) {
					editor.putInt("cnx", 0);
					editor.commit();
				} else {
					editor.putInt("cnx", 1);
					editor.commit();
				}
				  
			  }
			 });
		// Restores the look of the last saved state: etat 0 gives off/back, and anything else
		// gives on/back2.
		etat=sharedPref.getInt("etat", 0);
		if(etat==0)
		{bt.setBackgroundResource(R.drawable.off);
		r.setBackgroundResource(R.drawable.back);}
		else {bt.setBackgroundResource(R.drawable.on);
		r.setBackgroundResource(R.drawable.back2);}
		

	}

	/**
	 * Example: etat is 0, the charger is on USB, the box is checked and Wi-Fi is connected. The
	 * service starts, data, Wi-Fi and Bluetooth are switched off, background processes are killed,
	 * etat becomes 1 and the notification appears. When etat is 1, the service is stopped and the
	 * notification is removed.
	 */
	public void go(View view) {
		MobileCore.showInterstitial(this, null);
		etat=sharedPref.getInt("etat", 0);
			if(etat==0)
			{
				// The service is started before the charger check, so it runs whether or not the
				// device is plugged in.
				startService(new Intent(getApplicationContext(), Servicex.class));
				// only while the charger is plugged in
				if (isConnected(getApplicationContext())) {

					int co = sharedPref.getInt("cnx", 0);

					final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
							.getDefaultAdapter();

					if (co == 0) {
						// The radios are only touched when something is active: a Wi-Fi or mobile
						// connection, or an enabled Bluetooth adapter. The null check covers
						// devices that have no Bluetooth.
						if (CheckInternet(getApplicationContext())

						|| (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()))

						{

							// turn off both 3g and wifi internet connection
							setMobileDataEnabled(getApplicationContext(), false);
							final WifiManager wifiManager = (WifiManager) getApplicationContext()
									.getSystemService(Context.WIFI_SERVICE);

							// WIFI OFF
							wifiManager.setWifiEnabled(false);

							// BLUETOOTH OFF
							if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
								mBluetoothAdapter.disable();

							}
							
						}
					}
			}
			
			// This runs whether or not the charger is plugged in.
			KillApplication("cool.appss.fastbattery");
			r.setBackgroundResource(R.drawable.back2);
			bt.setBackgroundResource(R.drawable.on);
			// Saving 1 makes the next tap take the off branch.
			editor.putInt("etat", 1);
			editor.commit();
			n_bar();
			}
		
				else{
			try {
				stopService(new Intent(getApplicationContext(), Servicex.class));
				r.setBackgroundResource(R.drawable.back);
				bt.setBackgroundResource(R.drawable.off);
				
				NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

							// 103 is the id that n_bar posts with, so this removes exactly that
							// notification.
							mNotifyMgr.cancel(103);
							
							 editor.putInt("etat", 0);
							  editor.commit();
			} catch (Exception e) {
			}
		}
		}
	
	/**
	 * Posts the status notification with id 103. Tapping it reopens MainActivity through a back
	 * stack built from its declared parent, and FLAG_UPDATE_CURRENT updates any existing pending
	 * intent for request code 0.
	 */
	private void n_bar()
	{
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.icon_notif)
				.setContentTitle("fast charger battery pro 2016")
				.setContentText("Active!");
		
		Intent resultIntent = new Intent(this, MainActivity.class);
	
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
			
		stackBuilder.addParentStack(MainActivity.class);
		
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
		    0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
		    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		mNotificationManager.notify(103, mBuilder.build());
		
		
		
		
		
	}
	 
	/**
	 * Registering a null receiver returns the sticky ACTION_BATTERY_CHANGED intent and leaves
	 * nothing registered. Only AC or USB returns true, so any other plug type or a missing extra
	 * (-1) gives false.
	 */
	public static boolean isConnected(Context context) {

		Intent intent = context.registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

		if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
			return true;
		}

		if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
			return true;
		}
		return false;
	}

	/**
	 * Asks the system to kill the background processes of every installed package except this
	 * app's own.
	 */
	public void KillApplication(String KillPackage) {
		List<ApplicationInfo> installedApplications = getApplicationContext()
				.getPackageManager().getInstalledApplications(0);

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		for (ApplicationInfo applicationInfo : installedApplications) {

			if (applicationInfo.packageName
					.equals(getApplicationContext().getPackageName()))
				continue;
			activityManager
					.killBackgroundProcesses(applicationInfo.packageName);

		}

	}

	
	/**
	 * Reads ConnectivityManager's private mService field by reflection and calls
	 * setMobileDataEnabled(boolean) on that object. Each reflective failure is printed and
	 * swallowed, so the caller cannot tell whether mobile data changed.
	 */
	private void setMobileDataEnabled(Context context, boolean enabled) {
		final ConnectivityManager conman = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			final Class conmanClass = Class.forName(conman.getClass()
					.getName());

			final Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");

			iConnectivityManagerField.setAccessible(true);
			final Object iConnectivityManager = iConnectivityManagerField
					.get(conman);
			final Class iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			final Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);

			setMobileDataEnabledMethod.setAccessible(true);

			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true when Wi-Fi is connected, or when a mobile network exists and is connected. The
	 * null check on mobile covers devices without a mobile radio.
	 */
	public boolean CheckInternet(Context ctx) {
		ConnectivityManager connec = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connec
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (wifi.isConnected() || (mobile != null && mobile.isConnected())) {
			return true;
		} else
			return false;

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}
	
}
