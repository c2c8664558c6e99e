/*
 * Stand-in for the terminal's print plugin manager (com.brimenix.os.IPaxPrintPluginManager, whose
 * interface the SDK carries), which no registry serves: it keeps which print services (package and
 * class) are enabled.
 */
package pax.terminal;

import com.brimenix.os.IPaxPrintPluginManager;

import java.util.LinkedHashSet;
import java.util.Set;

public class PrintPluginService extends IPaxPrintPluginManager.Stub {

	private final Set<String> enabled = new LinkedHashSet<>();

	/** false for an empty package or class name. */
	@Override
	public synchronized boolean setPrintServiceEnable(String pkg, String cls, boolean enable) {
		if (pkg == null || pkg.isEmpty() || cls == null || cls.isEmpty()) {
			return false;
		}
		if (enable) {
			enabled.add(pkg + "/" + cls);
		} else {
			enabled.remove(pkg + "/" + cls);
		}
		return true;
	}

	public synchronized Set<String> enabled() {
		return new LinkedHashSet<>(enabled);
	}
}
