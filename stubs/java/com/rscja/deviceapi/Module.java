// Stand-in for com.rscja.deviceapi.Module of the Chainway (rscja) device SDK, which no registry
// serves: the GPIO lines of the handheld through which modules are powered. It keeps the level
// that each line was last set to.
package com.rscja.deviceapi;

import com.rscja.deviceapi.exception.ConfigurationException;

import java.util.HashMap;
import java.util.Map;

public class Module {

	private static Module single;

	private final Map<Integer, Boolean> lines = new HashMap<Integer, Boolean>();

	public static synchronized Module getInstance() throws ConfigurationException {
		if (single == null) {
			single = new Module();
		}
		return single;
	}

	/** Drives GPIO line gpio high (true) or low. */
	public synchronized boolean ioctl_gpio(int gpio, boolean high) throws ConfigurationException {
		if (gpio < 0) {
			throw new ConfigurationException("no GPIO line " + gpio);
		}
		lines.put(gpio, high);
		return true;
	}
}
