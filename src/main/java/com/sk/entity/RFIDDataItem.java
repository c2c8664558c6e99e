/*
 * Holds the descriptive fields of one RFID-tagged asset: its number, name, inventory number,
 * owning department and location, each starting as an empty string.
 */
package com.sk.entity;

public class RFIDDataItem {
	private String AssetNumber = "";
	private String AssetName = "";
	private String InventoryNumber = "";
	private String belongingDept = "";
	private String Location = "";
	
	public String getAssetNumber() {
		// Setters store null as given, and this getter and the name, department and location
		// getters turn null back into "", so callers can compare or append without checking.
		return AssetNumber==null ? "" : AssetNumber;
	}
	public void setAssetNumber(String assetNumber) {
		AssetNumber = assetNumber;
	}
	public String getAssetName() {
		return AssetName==null ? "" : AssetName;
	}
	public void setAssetName(String assetName) {
		AssetName = assetName;
	}
	public String getInventoryNumber() {
		// Unlike the other getters, this one returns null if null was set.
		return InventoryNumber;
	}
	public void setInventoryNumber(String inventoryNumber) {
		InventoryNumber = inventoryNumber;
	}
	public String getBelongingDept() {
		return belongingDept==null ? "" : belongingDept;
	}
	public void setBelongingDept(String belongingDept) {
		this.belongingDept = belongingDept;
	}
	public String getLocation() {
		return Location == null ? "" : Location;
	}
	public void setLocation(String location) {
		Location = location;
	}
	
}
