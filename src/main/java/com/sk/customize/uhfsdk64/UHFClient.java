/*
 * Powers up the UHF module through three GPIO lines, opens its serial link at 115200 baud and
 * keeps one shared client; Disconnect closes the link, drives the lines low and clears the
 * instance so that the next getInstance repeats the whole start-up.
 */
package com.sk.customize.uhfsdk64;

import com.rscja.deviceapi.Module;
import com.rscja.deviceapi.exception.ConfigurationException;

import jni.Linuxc;

import uhf.api.UHF;

public class UHFClient {

	private static UHFClient instance = null;
	public static UHF mUHF;
	public static int gpio_fd = -1;

	public static UHFClient getInstance() {
		if (instance == null) {
			try {
				Module.getInstance().ioctl_gpio(66, false);
				Thread.sleep(100);
				Module.getInstance().ioctl_gpio(63, true);
				Module.getInstance().ioctl_gpio(67, true);
				Thread.sleep(100);
				Module.getInstance().ioctl_gpio(66, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			mUHF = new UHF(ShellUtils.dev_point, Linuxc.BAUD_RATE_115200, 1, 0);
			mUHF.com_fd = mUHF.transfer_open(mUHF);
			// If the port fails to open, no instance is stored, so null is returned and the next
			// call runs the power sequence again.
			if (0 < mUHF.com_fd) {
				instance = new UHFClient();
			}

		}
		return instance;
	}

	public void Disconnect() {
		if (instance != null) {
			if (mUHF != null) {
				mUHF.transfer_close(mUHF);
				try {
					Module.getInstance().ioctl_gpio(63, false);
					Module.getInstance().ioctl_gpio(67, false);
					Module.getInstance().ioctl_gpio(66, false);
				} catch (ConfigurationException e) {
					e.printStackTrace();
				}
				mUHF = null;
			}

			instance = null;
		}
	}

}
