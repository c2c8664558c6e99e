// Stand-in for com.rscja.deviceapi.interfaces.KeyEventCallback of the Chainway (rscja) device SDK,
// which no registry serves: told the code of a key pressed on the reader.
package com.rscja.deviceapi.interfaces;

public interface KeyEventCallback {

	void onKeyDown(int keyCode);
}
