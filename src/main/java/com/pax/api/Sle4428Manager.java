/*
 * Wraps the native SLE4428 memory-card calls in OsPaxApi behind one lazily created shared
 * instance. Each public method checks its arguments, then holds the RpcClient's mLock for the
 * native call, so calls through that client run one at a time. A nonzero native return becomes a
 * Sle4428Exception carrying that code. An IOException becomes one built from its message, and a
 * native method that cannot be linked (UnsatisfiedLinkError) becomes NO_SUPPORT_ERROR.
 */
package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

public class Sle4428Manager {
	private static final String TAG = "Sle4428Manager";
	private RpcClient mRpcClient;
	/**
	 * Created at most once by getInstance; if construction throws, the field stays null and the
	 * next call retries.
	 */
	private static Sle4428Manager uniqueInstance = null;

	/**
	 * Synchronized on the class so two threads cannot both see null and build two instances.
	 */
	public static synchronized Sle4428Manager getInstance() throws Sle4428Exception {
		if (uniqueInstance == null) {
			uniqueInstance = new Sle4428Manager();
		}
		return uniqueInstance;
	}

	/**
	 * A PosSideException from RpcClient.getInstance is reported as CONN_ERROR; the manager is
	 * registered through synManagersStatus only after the client has been obtained.
	 */
	private Sle4428Manager() throws Sle4428Exception {
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new Sle4428Exception(Sle4428Exception.CONN_ERROR);
		}
		RpcClient.synManagersStatus(this, true);
	}

	public void Sle4428Open(byte slot) throws Sle4428Exception{
		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4428Open(slot);
				// The exception thrown for a nonzero code is not caught by the catch clauses
				// below; it propagates and releases the lock on the way out.
				if(iRet != 0)
					throw new Sle4428Exception(iRet);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				// The message-based constructor stores CONN_ERROR unless the message is recognised
				// as a no-support message, in which case it stores NO_SUPPORT_ERROR.
				throw new Sle4428Exception(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				// When the native method could not be linked, NO_SUPPORT_ERROR is reported instead
				// of letting the Error escape.
				throw new Sle4428Exception( Sle4428Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	
	public void Sle4428Close(byte slot) throws Sle4428Exception{
		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4428Close(slot);
				if(iRet !=0)
					throw new Sle4428Exception(iRet);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4428Exception( Sle4428Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	
	public byte[] Sle4428Reset(byte slot) throws Sle4428Exception{
		// The native call fills this fixed 4-byte buffer, which is returned whole.
		byte[] dataOut = new byte[4];
		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4428Reset(slot, dataOut);
				if(iRet != 0)
					throw new Sle4428Exception(iRet);
				return dataOut;
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4428Exception( Sle4428Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	/*
	 * 读卡类型
	 */
	public byte[] Sle4428IccInit(byte slot) throws Sle4428Exception{
		// Uses the same fixed 4-byte output as Sle4428Reset and returns it without trimming.
		byte[] cardType = new byte[4];
		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4428IccInit(slot, cardType);
				if(iRet != 0)
					throw new Sle4428Exception(iRet);
				return cardType;
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4428Exception( Sle4428Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	/*
	 * 从不带保护位区读数
	 * addr: to read addr
	 * dataLen: how much bytes to read
	 * return dataOut: data content
	 */
	public byte[] Sle4428ReadWithoutPB(byte slot, short addr, short dataLen) throws Sle4428Exception{
		// Zero or negative lengths and negative addresses are refused before the lock is taken, so
		// they never reach the card.
		if ( (addr < 0) || (dataLen <= 0) )
			throw new Sle4428Exception( Sle4428Exception.ERR_INVALID_ARGUMENT );
		// The native call is given a buffer twice the requested length, and only the first dataLen
		// bytes are kept. For example, dataLen 3 gives a 6-byte buffer and a 3-byte result. A
		// short doubled is at most 65534, so the int product cannot overflow.
		byte[] tmpBuf = new byte[dataLen *2];
		byte[] dataOut = new byte[dataLen];
		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4428ReadWithoutPB(slot, addr, dataLen, tmpBuf);
				if(iRet != 0)
					throw new Sle4428Exception(iRet);
				System.arraycopy(tmpBuf, 0, dataOut, 0, dataLen);
				return dataOut;
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4428Exception( Sle4428Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	
	/*
	 * 从带保护位区读数
	 * addr: to read addr
	 * dataLen: how much bytes to read
	 * return dataOut: data content + PB
	 */
	public byte[] Sle4428ReadWithPB(byte slot, short addr, short dataLen) throws Sle4428Exception{
		if ((addr < 0) || (dataLen <= 0) )
			throw new Sle4428Exception( Sle4428Exception.ERR_INVALID_ARGUMENT );
		// Unlike the unprotected read, the whole doubled buffer is returned, so a request of 4
		// bytes yields 8.
		byte[] tmpBuf = new byte[dataLen *2];
		
		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4428ReadWithPB(slot, addr, dataLen, tmpBuf);
				if(iRet != 0)
					throw new Sle4428Exception(iRet);
				
				return tmpBuf;
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4428Exception( Sle4428Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	
	/*
	 * 读密码验证错误次数计数器
	 * return counter
	 */
	public byte Sle4428ReadPinCounter(byte slot) throws Sle4428Exception{
		// A one-element array lets the native call write the counter back.
		byte[] counter = new byte[1];
		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4428ReadPinCounter(slot, counter);
				if(iRet != 0)
					throw new Sle4428Exception(iRet);
				// Returned as a signed byte; callers wanting a value from 0 to 255 must mask it
				// with 0xFF.
				return counter[0];
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4428Exception( Sle4428Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	
	/*
	 * 修改密码验证错误次数计数器
	 * counter: new counter value
	 */
	public void Sle4428EditPinCounter(byte slot, byte counter) throws Sle4428Exception{
		synchronized(mRpcClient.mLock){
			try{
				// The new counter value is passed to the native call unchecked; any byte is
				// accepted here.
				int iRet= OsPaxApi.Sle4428EditPinCounter(slot, counter);
				if(iRet != 0)
					throw new Sle4428Exception(iRet);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4428Exception( Sle4428Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	
	/*
	 * 校验密码，密码为两个字节
	 */
	public void Sle4428VerifyPin(byte slot, byte[] pinBuf) throws Sle4428Exception{
		// Null and any length other than 2 are rejected with ERR_INVALID_ARGUMENT before the card
		// is touched.
		if ((pinBuf == null) || (pinBuf.length != 2) )
			throw new Sle4428Exception( Sle4428Exception.ERR_INVALID_ARGUMENT );
		
		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4428VerifyPin(slot, pinBuf);
				if(iRet != 0)
					throw new Sle4428Exception(iRet);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4428Exception( Sle4428Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	/*
	 * 修改密码
	 */
	public void Sle4428EditPin(byte slot, byte[] pinBuf) throws Sle4428Exception{
		// Same 2-byte rule as Sle4428VerifyPin.
		if ((pinBuf == null) || (pinBuf.length != 2) )
			throw new Sle4428Exception( Sle4428Exception.ERR_INVALID_ARGUMENT );
		
		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4428EditPin(slot, pinBuf);
				if(iRet != 0)
					throw new Sle4428Exception(iRet);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4428Exception( Sle4428Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	/*
	 * 写不带保护位区
	 * addr: to write addr
	 * dataLen: how much bytes to write
	 * dataIn: data content
	 */
	public void Sle4428WriteWithoutPB(byte slot, short addr, short dataLen, byte[] dataIn) throws Sle4428Exception{
		if ( (addr < 0) || (dataLen <= 0) ) 
			throw new Sle4428Exception( Sle4428Exception.ERR_INVALID_ARGUMENT );
		// dataIn may be longer than dataLen. It is passed as is, and the native call is told to
		// use dataLen bytes, for example a 10-byte array with dataLen 4.
		if ( (dataIn == null) || (dataIn.length <=0) ||(dataIn.length < dataLen) ) 
			throw new Sle4428Exception( Sle4428Exception.ERR_INVALID_ARGUMENT );
		
		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4428WriteWithoutPB(slot, addr, dataLen, dataIn);
				if(iRet != 0)
					throw new Sle4428Exception(iRet);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4428Exception( Sle4428Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	/*
	 * 写带保护位区
	 * addr: to write addr
	 * dataLen: how much bytes to write
	 * dataIn: data content
	 */
	public void Sle4428WriteWithPB(byte slot, short addr, short dataLen, byte[] dataIn) throws Sle4428Exception{
		if ( (addr < 0) || (dataLen <= 0) ) 
			throw new Sle4428Exception( Sle4428Exception.ERR_INVALID_ARGUMENT );
		// Same argument rules as Sle4428WriteWithoutPB.
		if ( (dataIn == null) || (dataIn.length <=0) ||(dataIn.length < dataLen) ) 
			throw new Sle4428Exception( Sle4428Exception.ERR_INVALID_ARGUMENT );

		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4428WriteWithPB(slot, addr, dataLen, dataIn);
				if(iRet != 0)
					throw new Sle4428Exception(iRet);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4428Exception( Sle4428Exception.NO_SUPPORT_ERROR );
			}
		}
	
	}
	/*
	 * 设置保护位
	 * addr: to set addr
	 * dataLen: how much bytes to set
	 * dataIn: data content
	 */
	public void Sle4428SetPB(byte slot, short addr, short dataLen, byte[] dataIn) throws Sle4428Exception{
		// Argument checks match the two write methods: a non-negative address, a positive length,
		// and a dataIn of at least that length.
		if ( (addr < 0) || (dataLen <= 0) ) 
			throw new Sle4428Exception( Sle4428Exception.ERR_INVALID_ARGUMENT );
		if ( (dataIn == null) || (dataIn.length <=0) ||(dataIn.length < dataLen) ) 
			throw new Sle4428Exception( Sle4428Exception.ERR_INVALID_ARGUMENT );

		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4428SetPB(slot, addr, dataLen, dataIn);
				if(iRet != 0)
					throw new Sle4428Exception(iRet);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4428Exception( Sle4428Exception.NO_SUPPORT_ERROR );
			}
		}
	}
}
