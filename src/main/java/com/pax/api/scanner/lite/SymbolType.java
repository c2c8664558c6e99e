package com.pax.api.scanner.lite;

/**
 * A symbology a decoder knows, by name and by the decoder's id, and whether it is turned on.
 */
public class SymbolType {
	private final String name;
	private final int id;
	private boolean checked;

	public SymbolType(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
