/*
 * Checks that the app's string resources resolve and that the engine's native library loads.
 */
package com.sk.build;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildTest {
	@Test
	public void resourcesAndEngineLibraryLoad() {
		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals("Selsaria", ctx.getString(com.sk.cfw.selsaria.R.string.app_name));
		// Both R classes hold the same id, so the customize module's string is merged into the
		// app's resources.
		assertEquals(com.sk.cfw.selsaria.R.string.app_name, com.sk.customize.R.string.app_name);
		// Throws UnsatisfiedLinkError if the library cannot be found, which fails the test.
		System.loadLibrary("SKGInfoCenter");
	}
}
