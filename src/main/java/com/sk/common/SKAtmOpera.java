/*
 * Holds the state of one item keyed by ATM and control IDs: local file name and path, upload time,
 * delete, remote, upload and error flags, an index, a download style and two generic int
 * parameters. The no-argument constructor keeps the field defaults: -1 for the IDs and the index,
 * false flags, empty strings and 0 for the other ints. The byte-array constructor fills a fixed
 * subset of fields from a serialized stream.
 */
package com.sk.common;

import com.mivino.lang.SGByteStream;

public class SKAtmOpera {
	/**
	 * -1 is the starting value until a setter or the stream assigns one.
	 */
	private int nATMID=-1;
	private int nCtrlID=-1;
	private int nOperaID=-1;
	private boolean bIsDelete=false;
	private boolean bIsRemote=false;
	private boolean bIsUpLoaded=false;
	/**
	 * wParam and lParam start at 0 and are never filled from the stream.
	 */
	private int wParam;
	private int lParam;
	private String szLocalFilePath="";
	private String szUploadDatetime="";
	private String szLocalFileName="";
	private int nIndex=-1;
	private int nDownLoadStyle=0;
	private boolean bIsError=false;
	
	public SKAtmOpera(){
		
	}
	/**
	 * Stream order: int ATM ID, int control ID, int download style, int error flag, string file
	 * name, string file path, int index. The operation ID, the delete, remote and upload flags,
	 * the upload time and wParam/lParam keep their defaults. A null array fails on lpData.length.
	 */
	public SKAtmOpera(byte[] lpData){
		SGByteStream os=new SGByteStream(lpData, 0, lpData.length, true);
		nATMID=os.readInt();
		nCtrlID=os.readInt();
		nDownLoadStyle=os.readInt();
		// Any nonzero value counts as an error; for example, 2 reads as true and 0 as false.
		bIsError=os.readInt()==0?false:true;
		szLocalFileName=os.readString();
		szLocalFilePath=os.readString();
		nIndex=os.readInt();
	}	
	
	public int getATMID() {
		return nATMID;
	}
	public void setATMID(int nID) {
		this.nATMID = nID;
	}
	public int getCtrlID() {
		return nCtrlID;
	}
	public void setCtrlID(int nID) {
		this.nCtrlID = nID;
	}
	public int getOperaID() {
		return nOperaID;
	}
	public void setOperaID(int nID) {
		this.nOperaID = nID;
	}
	public boolean getIsDelete() {
		return bIsDelete;
	}
	public void setIsDelete(boolean bDelete) {
		this.bIsDelete = bDelete;
	}	
	public boolean getIsRemote() {
		return bIsRemote;
	}
	public void setIsRemote(boolean bRemote) {
		this.bIsRemote = bRemote;
	}	
	public boolean getIsUpLoaded() {
		return bIsUpLoaded;
	}
	public void setIsUpLoaded(boolean bUpLoaded) {
		this.bIsUpLoaded = bUpLoaded;
	}	
	public String getLocalFilePath(){
		return this.szLocalFilePath;
	}
	public void setLocalFilePath(String strName){
		this.szLocalFilePath=strName;
	}
	public String getUploadDatetime(){
		return this.szUploadDatetime;
	}
	public void setUploadDatetime(String strUploadDatetime){
		this.szUploadDatetime=strUploadDatetime;
	}	
	public String getLocalFileName(){
		return this.szLocalFileName;
	}
	public void setLocalFileName(String strLocalFileName){
		this.szLocalFileName=strLocalFileName;
	}	
	public int getIndex(){
		return this.nIndex;
	}
	public void setIndex(int nIn){
		this.nIndex=nIn;
	}		
	public int getDownLoadStyle(){
		return this.nDownLoadStyle;
	}
	public void setDownLoadStyle(int nStyle){
		this.nDownLoadStyle=nStyle;
	}		
	public  int getWParam(){
		return wParam;
	}
	public  void setWParam(int nWParam){
		this.wParam=nWParam;
	}
	public  int getLParam(){
		return lParam;
	}
	public  void setLParam(int nLParam){
		this.lParam=nLParam;
	}	
	
	public boolean isbIsError() {
		return bIsError;
	}

	public void setbIsError(boolean bIsError) {
		this.bIsError = bIsError;
	}

}
