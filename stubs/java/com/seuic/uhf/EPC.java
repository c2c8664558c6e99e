// Stand-in for com.seuic.uhf.EPC of the Seuic UHF SDK, which no registry serves: one tag of an
// inventory.
package com.seuic.uhf;

public class EPC {

	private final String id;

	public EPC(String id) {
		this.id = id;
	}

	/** The tag's EPC in hex. */
	public String getId() {
		return id;
	}
}
