package com.sk.entity;

/**
 * One debug trace line as the trace list shows it: the trace text and its time text.
 */
public class SKTraceItem {
	private String debugInfo = "";
	private String tracetimeInfo = "";

	public String getDebugInfo() {
		return debugInfo;
	}

	// The setters have no caller in the code; GlobalData, which keeps the trace list, fills them.
	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	public String getTracetimeInfo() {
		return tracetimeInfo;
	}

	public void setTracetimeInfo(String tracetimeInfo) {
		this.tracetimeInfo = tracetimeInfo;
	}
}
