/*
 * Serializable record of one traced run. It holds a type string, the originating SQL, and the
 * cell, module and control ids the run came from. It also holds start and end time strings,
 * database and network costs and a result code.
 */
package com.sk.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes that value, and copies serialized earlier can then no longer be read
 * back.
 */
public class SKTraceRunItem implements Serializable{
	private String Type = "";
    /**
     * Every int field starts at -1 and every String at "", so those values mean the field was
     * never set.
     */
    private int id = -1;
    private int Description = -1;
    private String OriginSql = "";
    private int CellBUID = -1; 
    private int ModuleID = -1;
    private int ControlID = -1;
    private String StartTime = "";
    private String EndTime = "";
    private int DBCost = -1;
    private int NetCost = -1;
    private int bRet = -1;
    
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public int getDescription() {
		return Description;
	}
	public void setDescription(int description) {
		Description = description;
	}
	public String getOriginSql() {
		return OriginSql;
	}
	public void setOriginSql(String originSql) {
		OriginSql = originSql;
	}
	public int getModuleID() {
		return ModuleID;
	}
	public void setModuleID(int moduleID) {
		ModuleID = moduleID;
	}
	public int getCellBUID() {
		return CellBUID;
	}
	public void setCellBUID(int cellBUID) {
		CellBUID = cellBUID;
	}
	public int getControlID() {
		return ControlID;
	}
	public void setControlID(int controlID) {
		ControlID = controlID;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public int getDBCost() {
		return DBCost;
	}
	public void setDBCost(int dBCost) {
		DBCost = dBCost;
	}
	public int getNetCost() {
		return NetCost;
	}
	public void setNetCost(int netCost) {
		NetCost = netCost;
	}
	/**
	 * Despite the is-prefix, this returns the int result code, not a boolean; it stays -1 until
	 * setbRet is called.
	 */
	public int isbRet() {
		return bRet;
	}
	public void setbRet(int bRet) {
		this.bRet = bRet;
	}
    
    
}
