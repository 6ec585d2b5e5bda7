/*
 * Drives the boot receiver directly with a boot-completed intent and checks what it starts,
 * depending on the store's shared preferences.
 */
package teldenex.appstore.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	@Test
	public void atTheBoxsStartTheSettingsStartTheUpdateCheckAndTheStore() {
		Application app = RuntimeEnvironment.getApplication();
		// Set to false first, so the assertion below shows that the receiver itself writes true.
		app.getSharedPreferences("kantvstore", 0).edit().putBoolean("startservice", false).commit();
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

		// Robolectric keeps separate queues for started services and started activities, so each
		// queue is read on its own.
		assertEquals(CheckAppUpdateService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(true, app.getSharedPreferences("kantvstore", 0).getBoolean("startservice", false));
		assertEquals("com.norvovex.StartActivity",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsSwitchedOffStartNothing() {
		Application app = RuntimeEnvironment.getApplication();
		// With both keys at 1, the receiver starts neither the update check nor the store, so both
		// queues stay empty.
		app.getSharedPreferences("kantvstore", 0).edit().putInt("update_start", 1)
				.putInt("system_start", 1).commit();
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
