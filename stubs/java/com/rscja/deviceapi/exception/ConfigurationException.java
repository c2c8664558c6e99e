// Stand-in for com.rscja.deviceapi.exception.ConfigurationException of the Chainway (rscja) device
// SDK, which no registry serves: thrown when a device module cannot be set up.
package com.rscja.deviceapi.exception;

public class ConfigurationException extends Exception {

	public ConfigurationException(String message) {
		super(message);
	}
}
