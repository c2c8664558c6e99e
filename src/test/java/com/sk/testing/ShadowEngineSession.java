package com.sk.testing;

import com.cynodex.SKCynoDex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test double of the engine's session natives (SKCynoDex) for the login and session tests, until
 * the engine stand-in is merged into this branch: it records what the login hands the engine
 * (JniSetLoginInfo, JniSetLogin, the version of JniLoadContent) and lets the content load, so that
 * the tests reach the logged-in state the server jobs start from. The tests that use it instrument
 * com.cynodex.SKCynoDex and com.sk.org.SKOrg (Config.instrumentedPackages); their other natives
 * then do nothing and answer 0/false/null. They instrument com.sk.application.SKInfoApplication too:
 * in instrumented classes Robolectric makes System.loadLibrary a no-op, and the engine library
 * must not be loaded in their sandbox, since the JVM lets only one class loader (the sandbox of the
 * other tests) load it.
 */
@Implements(SKCynoDex.class)
public class ShadowEngineSession {

	public static volatile boolean login = false;
	public static volatile int domainId = 0;
	public static volatile String domainName = null;
	public static volatile String gatewayAddr = null;
	public static volatile String account = null;
	public static volatile int loadedVersion = -1;
	public static volatile int loadedBuildId = -1;

	public static void reset() {
		login = false;
		domainId = 0;
		domainName = null;
		gatewayAddr = null;
		account = null;
		loadedVersion = -1;
		loadedBuildId = -1;
	}

	@Implementation
	protected static void JniSetLogin(boolean bLogin) {
		login = bLogin;
	}

	@Implementation
	protected static void JniSetLoginInfo(int nDmId, String strDmName, String strUUID,
			String strGatewayAddr, String userAccount, String strUserToken) {
		domainId = nDmId;
		domainName = strDmName;
		gatewayAddr = strGatewayAddr;
		account = userAccount;
	}

	@Implementation
	protected boolean JniLoadContent(int nVersion, int nBuildId) {
		loadedVersion = nVersion;
		loadedBuildId = nBuildId;
		return true;
	}
}
