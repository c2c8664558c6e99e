/*
 * Wraps the native SLE4442 calls in OsPaxApi behind one lazily created shared instance. Each
 * method validates its arguments, holds the RpcClient's mLock for the native call, and turns a
 * nonzero return into a Sle4442Exception carrying that code. Slots, addresses and lengths are ints
 * here. In Sle4442Open and Sle4442Close an IOException is converted through its message, so a
 * no-support message maps to NO_SUPPORT_ERROR; every other method reports an IOException as
 * CONN_ERROR.
 */
package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

public class Sle4442Manager {
	private static final String TAG = "Sle4442Manager";
	private RpcClient mRpcClient;
	private static Sle4442Manager uniqueInstance = null;

	/**
	 * The class-level lock keeps construction to one instance; a constructor failure leaves the
	 * field null for a later retry.
	 */
	public static synchronized Sle4442Manager getInstance() throws Sle4442Exception {
		if (uniqueInstance == null) {
			uniqueInstance = new Sle4442Manager();
		}
		return uniqueInstance;
	}

	/**
	 * A PosSideException while obtaining the client becomes CONN_ERROR, and registration with
	 * synManagersStatus happens only after the client is set.
	 */
	private Sle4442Manager() throws Sle4442Exception {
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new Sle4442Exception(Sle4442Exception.CONN_ERROR);
		}
		RpcClient.synManagersStatus(this, true);
	}

	public void Sle4442Open(int slot) throws Sle4442Exception{
		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4442Open(slot);
				if(iRet != 0)
					throw new Sle4442Exception(iRet);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4442Exception(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4442Exception( Sle4442Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	
	public void Sle4442Close(int slot) throws Sle4442Exception{
		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4442Close(slot);
				if(iRet != 0)
					throw new Sle4442Exception(iRet);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4442Exception(e.getMessage());
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4442Exception( Sle4442Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	
	public byte[] Sle4442Reset(int slot) throws Sle4442Exception{
		// The native layer writes into a 33-byte buffer, and a fresh array receives the prefix so
		// the caller never sees the unused tail.
		byte[] ATR = new byte[33];
		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4442Reset(slot, ATR);
				if(iRet != 0)
					throw new Sle4442Exception(iRet);
				else{
					// only the first 4 bytes of the ATR are returned
					int len = 4;
					byte[] atr = new byte[len];
					System.arraycopy(ATR, 0, atr, 0, len);
					return atr;
				}
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				// Here the I/O message is discarded and CONN_ERROR is used directly.
				throw new Sle4442Exception(Sle4442Exception.CONN_ERROR);
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4442Exception( Sle4442Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	
	public byte[] Sle4442ReadMMem(int slot, int Addr, int length) throws Sle4442Exception{
		// Negative addresses and non-positive lengths fail before the lock is taken. The output
		// array is sized exactly to length, so length 16 returns 16 bytes.
		if ( (Addr < 0) || (length <= 0) )
			throw new Sle4442Exception( Sle4442Exception.ERR_INVALID_ARGUMENT );
		byte[] dataOut = new byte[length];
		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4442ReadMMem(slot, Addr, length, dataOut);
				if(iRet != 0)
					throw new Sle4442Exception(iRet);
				else
					return dataOut;
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4442Exception(Sle4442Exception.CONN_ERROR);
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4442Exception( Sle4442Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	
	public void Sle4442WriteMMem(int slot, int Addr,int length, byte[] dataIn) throws Sle4442Exception{
		// dataIn must hold at least length bytes. The null test comes before the length tests, so
		// dataIn.length is never read on null.
		if ( (Addr < 0) || (length <= 0) || (dataIn == null)||(dataIn.length ==0)||(dataIn.length < length) )
			throw new Sle4442Exception( Sle4442Exception.ERR_INVALID_ARGUMENT );

		// Copying the first length bytes gives the native call an array of exactly length bytes,
		// so a 10-byte dataIn with length 4 sends bytes 0 to 3. The caller's array itself is not
		// passed on.
		byte[] in = new byte[length];
		System.arraycopy(dataIn, 0, in, 0, length);
		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4442WriteMMem(slot, Addr, length, in);
				if(iRet != 0)
					throw new Sle4442Exception(iRet);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4442Exception(Sle4442Exception.CONN_ERROR);
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4442Exception( Sle4442Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	
	public byte[] Sle4442ReadProMMem(int slot) throws Sle4442Exception{
		// Fixed 4-byte output, filled by the native call and returned whole.
		byte[] dataOut = new byte[4];
		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4442ReadProMMem(slot, dataOut);
				if(iRet != 0)
					throw new Sle4442Exception(iRet);
				else
					return dataOut;
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4442Exception(Sle4442Exception.CONN_ERROR);
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4442Exception( Sle4442Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	
	public void Sle4442WriteProMMem(int slot, int Addr ,int length, byte[] dataIn) throws Sle4442Exception{
		// The dataIn checks come first here. A non-positive length passes them and is caught by
		// the second test, and both tests raise ERR_INVALID_ARGUMENT.
		if ( (dataIn == null) || (dataIn.length <=0) ||(dataIn.length < length) )
			throw new Sle4442Exception( Sle4442Exception.ERR_INVALID_ARGUMENT );
		if ( (Addr < 0) || (length <= 0) )
			throw new Sle4442Exception( Sle4442Exception.ERR_INVALID_ARGUMENT );

		// As in Sle4442WriteMMem, only the first length bytes of dataIn are sent.
		byte[] in = new byte[length];
		System.arraycopy(dataIn, 0, in, 0, length);
		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4442WriteProMMem(slot, Addr, length, in);
				if(iRet != 0)
					throw new Sle4442Exception(iRet);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4442Exception(Sle4442Exception.CONN_ERROR);
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4442Exception( Sle4442Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	
	public void Sle4442VerifySc(int slot, byte[] pwd) throws Sle4442Exception{
		// The security code must be exactly 3 bytes; null or any other length is refused before
		// the card is touched.
		if ( (pwd == null) || (pwd.length !=3 ) )
			throw new Sle4442Exception( Sle4442Exception.ERR_INVALID_ARGUMENT );

		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4442VerifySc(slot, pwd);
				if(iRet != 0)
					throw new Sle4442Exception(iRet);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4442Exception(Sle4442Exception.CONN_ERROR);
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4442Exception( Sle4442Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	
	public void Sle4442UpdateSc(int slot, byte[] newPwd) throws Sle4442Exception{
		// Same 3-byte rule for the replacement code.
		if ( (newPwd == null) || (newPwd.length !=3 ) )
			throw new Sle4442Exception( Sle4442Exception.ERR_INVALID_ARGUMENT );

		synchronized(mRpcClient.mLock){
			try{
				int iRet= OsPaxApi.Sle4442UpdateSc(slot, newPwd);
				if(iRet != 0)
					throw new Sle4442Exception(iRet);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new Sle4442Exception(Sle4442Exception.CONN_ERROR);
			}catch (UnsatisfiedLinkError e) {
				throw new Sle4442Exception( Sle4442Exception.NO_SUPPORT_ERROR );
			}
		}
	}
	
}
