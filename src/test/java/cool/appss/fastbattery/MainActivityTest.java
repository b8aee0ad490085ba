/*
 * Robolectric tests that drive MainActivity, Servicex and SReceiver against shadowed system
 * services, then check the radios, the "cnx" and "etat" preferences, notification 103, the art on
 * bt and r, and which package was killed in the background. plug() swaps the sticky battery
 * broadcast that MainActivity.isConnected reads, and the @Before sets it to unplugged for every
 * test. Preferences written by a click are read back here through the same "myPrefs" file, so each
 * test checks stored state rather than view state alone.
 */
package cool.appss.fastbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * Native graphics lets the first test draw the real decor view into a bitmap rather than a blank
 * one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	private final ActivityManager activityManager = (ActivityManager) app
			.getSystemService(Context.ACTIVITY_SERVICE);

	/** The host's part: a device always holds a sticky battery broadcast. */
	private void plug(int plugged) {
		// A new sticky broadcast with the same action replaces the old one, so isConnected sees
		// only the latest plug value; idling the main looper lets registered receivers handle it
		// before the test goes on.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void radiosOn() {
		wifi.setWifiEnabled(true);
		bluetooth.enable();
	}

	private void assertRadios(boolean on) {
		assertEquals(on, wifi.isWifiEnabled());
		assertEquals(on, bluetooth.isEnabled());
	}

	/**
	 * setup() runs the activity through create, start and resume, so bt, r and g3 are ready to
	 * click.
	 */
	private MainActivity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	/**
	 * getDrawable returns a new Drawable on each call, so the art is matched by shared constant
	 * state, which is the same only for the same resource.
	 */
	private void assertArt(MainActivity activity, int button, int screen) {
		assertSame(activity.getDrawable(button).getConstantState(), activity.bt.getBackground().getConstantState());
		assertSame(activity.getDrawable(screen).getConstantState(), activity.r.getBackground().getConstantState());
	}

	@Before
	public void unplugged() {
		// Value 0 reports no charger, so tests that never call plug() run unplugged.
		plug(0);
	}

	@Test
	public void launchShowsTheScreenOffAndSavesAPicture() throws Exception {
		MainActivity activity = launch();
		assertTrue(activity.g3.isChecked());
		assertArt(activity, R.drawable.off, R.drawable.back);

		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// FileOutputStream throws if the target directory does not exist, which fails this test.
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void theBoxStoresWhetherRadiosGoOff() {
		MainActivity activity = launch();
		// The box starts checked, so the first click stores cnx 1 and the second click stores 0
		// again; SReceiver turns the radios off only for cnx 0.
		activity.g3.performClick();
		assertEquals(1, prefs.getInt("cnx", -1));
		activity.g3.performClick();
		assertEquals(0, prefs.getInt("cnx", -1));
	}

	@Test
	public void turningOnOnTheChargerClearsTheRadiosKillsOthersAndNotifies() {
		plug(BatteryManager.BATTERY_PLUGGED_AC);
		radiosOn();
		// Another installed package gives the kill something to name; with only the app itself,
		// the later test expects no package at all.
		PackageInfo other = new PackageInfo();
		other.packageName = "a.other.app";
		shadowOf(app.getPackageManager()).installPackage(other);
		MainActivity activity = launch();

		activity.bt.performClick();
		assertEquals(Servicex.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertRadios(false);
		assertEquals("a.other.app", shadowOf(activityManager).getBackgroundPackage());
		assertArt(activity, R.drawable.on, R.drawable.back2);
		assertEquals(1, prefs.getInt("etat", 0));
		Notification notification = shadowOf(notifications).getNotification(103);
		assertEquals("fast charger battery pro 2016", shadowOf(notification).getContentTitle());
		assertEquals("Active!", shadowOf(notification).getContentText());
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void turningOffStopsTheServiceAndClearsTheNotification() {
		MainActivity activity = launch();
		activity.bt.performClick();
		activity.bt.performClick();
		assertEquals(Servicex.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(notifications).getNotification(103));
		assertArt(activity, R.drawable.off, R.drawable.back);
		assertEquals(0, prefs.getInt("etat", 1));
	}

	@Test
	public void theServiceTurnsTheRadiosOffWhenTheChargerIsPluggedIn() {
		plug(BatteryManager.BATTERY_PLUGGED_USB);
		// The radios are turned on only after the service has started, so their off state at the
		// end can only come from the POWER_CONNECTED broadcast.
		Robolectric.buildService(Servicex.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		radiosOn();

		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		assertRadios(false);
	}

	@Test
	public void theKillNeverNamesTheAppItself() {
		launch().bt.performClick();
		assertNull(shadowOf(activityManager).getBackgroundPackage());
	}

	@Test
	public void onlyAcAndUsbCountAsACharger() {
		plug(BatteryManager.BATTERY_PLUGGED_AC);
		assertTrue(MainActivity.isConnected(app));
		plug(BatteryManager.BATTERY_PLUGGED_USB);
		assertTrue(MainActivity.isConnected(app));
		plug(BatteryManager.BATTERY_PLUGGED_WIRELESS);
		assertFalse(MainActivity.isConnected(app));
		// An intent with no EXTRA_PLUGGED counts as unplugged, as wireless charging does.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		assertFalse(MainActivity.isConnected(app));
	}

	@Test
	public void theRadiosStayOnUnpluggedOrWithTheBoxUnchecked() {
		radiosOn();
		MainActivity activity = launch();
		activity.bt.performClick();
		assertEquals(1, prefs.getInt("etat", 0));
		// Here etat is 1 but the battery is still unplugged from the @Before, so the receiver must
		// leave the radios on.
		new SReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
		assertRadios(true);

		plug(BatteryManager.BATTERY_PLUGGED_AC);
		// Unchecking stores cnx 1; the two clicks on bt turn the app off and on again, so etat
		// goes 1, 0, 1 while the charger is plugged in.
		activity.g3.performClick();
		activity.bt.performClick();
		activity.bt.performClick();
		assertEquals(1, prefs.getInt("etat", 0));
		new SReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
		assertRadios(true);
	}

	@Test
	public void aDeviceWithoutBluetoothOrMobileDataTurnsOnOnTheCharger() {
		plug(BatteryManager.BATTERY_PLUGGED_AC);
		// With no Bluetooth adapter and no mobile network info, this test asserts only the stored
		// state; the turn-on clicks and the receiver call must simply not throw.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		MainActivity activity = launch();
		activity.bt.performClick();
		activity.bt.performClick();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		activity.bt.performClick();
		assertEquals(1, prefs.getInt("etat", 0));
		new SReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
	}

	@Test
	public void aRelaunchWhileOnShowsTheOnArt() {
		// commit() writes at once, so the activity reads etat 1 as soon as it is created.
		prefs.edit().putInt("etat", 1).commit();
		assertArt(launch(), R.drawable.on, R.drawable.back2);
	}
}
