/*
 * Stand-in for the terminal firmware library paxapijni (OsPaxApi, PedNative and ApComNative),
 * which no registry serves.
 * Thin: every function hands its call on to the Java stand-in of the same name under
 * stubs/java/pax/terminal. Written by build/jni-forward.py; do not edit by hand.
 */
#include "jni_forward.h"

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_open(JNIEnv *env, jclass cls, jobject a0, jint a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SecureFiles", "open", "([BI)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jlong JNICALL Java_pax_util_OsPaxApi_tell(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SecureFiles", "tell", "(I)J", &k);
	(void)cls;
	return m ? (*env)->CallStaticLongMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_seek(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SecureFiles", "seek", "(III)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_close(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SecureFiles", "close", "(I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_filesize(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SecureFiles", "filesize", "([B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_freesize(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SecureFiles", "freesize", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_fexist(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SecureFiles", "fexist", "([B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_read(JNIEnv *env, jclass cls, jint a0, jobject a1, jint a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SecureFiles", "read", "(I[BI)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_write(JNIEnv *env, jclass cls, jint a0, jobject a1, jint a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SecureFiles", "write", "(I[BI)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_remove(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SecureFiles", "remove", "([B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_truncate(JNIEnv *env, jclass cls, jint a0, jint a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SecureFiles", "truncate", "(II)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_kbflush(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Keypad", "kbflush", "()V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m);
}

JNIEXPORT jchar JNICALL Java_pax_util_OsPaxApi_kbhit(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Keypad", "kbhit", "()C", &k);
	(void)cls;
	return m ? (*env)->CallStaticCharMethod(env, k, m) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_kbmute(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Keypad", "kbmute", "(B)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT jchar JNICALL Java_pax_util_OsPaxApi_getkey(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Keypad", "getkey", "()C", &k);
	(void)cls;
	return m ? (*env)->CallStaticCharMethod(env, k, m) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_Beep(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "Beep", "()V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m);
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_Beef(JNIEnv *env, jclass cls, jbyte a0, jint a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "Beef", "(BI)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_ReadSN(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "ReadSN", "([B)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_BeepF(JNIEnv *env, jclass cls, jbyte a0, jint a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "BeepF", "(BI)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_BaseReboot(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "BaseReboot", "()V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m);
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_LedControl(JNIEnv *env, jclass cls, jbyte a0, jbyte a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "LedControl", "(BB)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_DevNotifyLight(JNIEnv *env, jclass cls, jbyte a0, jbyte a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "DevNotifyLight", "(BB)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_PiccSetup(JNIEnv *env, jclass cls, jbyte a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Picc", "PiccSetup", "(B[B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_PiccOpen(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Picc", "PiccOpen", "()B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_PiccClose(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Picc", "PiccClose", "()V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m);
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_PiccLight(JNIEnv *env, jclass cls, jbyte a0, jbyte a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Picc", "PiccLight", "(BB)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_PiccRemove(JNIEnv *env, jclass cls, jbyte a0, jbyte a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Picc", "PiccRemove", "(BB)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_IccIsoCommand(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jobject a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Icc", "IccIsoCommand", "(B[B[B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_iccSetup(JNIEnv *env, jclass cls, jbyte a0, jbyte a1, jobject a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Icc", "iccSetup", "(BB[B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_IccDetect(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Icc", "IccDetect", "(B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_IccInit(JNIEnv *env, jclass cls, jbyte a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Icc", "IccInit", "(B[B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_PiccIsoCommand(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jobject a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Picc", "PiccIsoCommand", "(B[B[B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_IccLight(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Icc", "IccLight", "(B)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_IccLockCard(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Icc", "IccLockCard", "()B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_IccUnlockCard(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Icc", "IccUnlockCard", "()B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_IccAutoResp(JNIEnv *env, jclass cls, jbyte a0, jbyte a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Icc", "IccAutoResp", "(BB)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_IccClose(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Icc", "IccClose", "(B)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_HangOff(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Modem", "HangOff", "()B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_OnHook(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Modem", "OnHook", "()B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_ModemAsyncGet(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Modem", "ModemAsyncGet", "([B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_ModemCheck(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Modem", "ModemCheck", "()B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_ModemDial(JNIEnv *env, jclass cls, jobject a0, jobject a1, jbyte a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Modem", "ModemDial", "([B[BB)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_ModemExCommand(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jshort a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Modem", "ModemExCommand", "([B[B[BS)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_ModemReset(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Modem", "ModemReset", "()B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_ModemRxd(JNIEnv *env, jclass cls, jobject a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Modem", "ModemRxd", "([B[B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_ModemTxd(JNIEnv *env, jclass cls, jobject a0, jshort a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Modem", "ModemTxd", "([BS)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PortAvailableDataLen(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ports", "PortAvailableDataLen", "(B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_PortOpen(JNIEnv *env, jclass cls, jbyte a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ports", "PortOpen", "(B[B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_PortSends(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jint a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ports", "PortSends", "(B[BI)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PortRecvs(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jint a2, jint a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ports", "PortRecvs", "(B[BII)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PortPeep(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jshort a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ports", "PortPeep", "(B[BS)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_PortTxPoolCheck(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ports", "PortTxPoolCheck", "(B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_PortClose(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ports", "PortClose", "(B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_PortReset(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ports", "PortReset", "(B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_OpenAT24Cxx(JNIEnv *env, jclass cls, jint a0, jint a1, jbyte a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "OpenAT24Cxx", "(IIB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_CloseAT24Cxx(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "CloseAT24Cxx", "(I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_ReadAT24Cxx(JNIEnv *env, jclass cls, jint a0, jint a1, jobject a2, jint a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "ReadAT24Cxx", "(II[BI)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_WriteAT24Cxx(JNIEnv *env, jclass cls, jint a0, jint a1, jobject a2, jint a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "WriteAT24Cxx", "(II[BI)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_ProgAT88SC1608FS(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "ProgAT88SC1608FS", "(B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_ProgAT88SC1608CZ(JNIEnv *env, jclass cls, jbyte a0, jint a1, jobject a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "ProgAT88SC1608CZ", "(BI[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_ProgAT88SC1608UZ(JNIEnv *env, jclass cls, jbyte a0, jint a1, jobject a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "ProgAT88SC1608UZ", "(BI[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_ReadAT88SC1608FS(JNIEnv *env, jclass cls, jbyte a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "ReadAT88SC1608FS", "(B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_ReadAT88SC1608CZ(JNIEnv *env, jclass cls, jbyte a0, jint a1, jobject a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "ReadAT88SC1608CZ", "(BI[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_ReadAT88SC1608UZ(JNIEnv *env, jclass cls, jbyte a0, jint a1, jobject a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "ReadAT88SC1608UZ", "(BI[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_SetAT88SC1608UZA(JNIEnv *env, jclass cls, jbyte a0, jint a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "SetAT88SC1608UZA", "(BI)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_OpenAT88SC1608(JNIEnv *env, jclass cls, jbyte a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "OpenAT88SC1608", "(B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_CloseAT88SC1608(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "CloseAT88SC1608", "(B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_VerifyAT88SC1608SC(JNIEnv *env, jclass cls, jbyte a0, jint a1, jint a2, jobject a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "VerifyAT88SC1608SC", "(BII[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_ProgAT88SC153FS(JNIEnv *env, jclass cls, jbyte a0, jbyte a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "ProgAT88SC153FS", "(BB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_ProgAT88SC153EEPROM(JNIEnv *env, jclass cls, jbyte a0, jbyte a1, jint a2, jint a3, jobject a4)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "ProgAT88SC153EEPROM", "(BBII[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_ReadAT88SC153FS(JNIEnv *env, jclass cls, jbyte a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "ReadAT88SC153FS", "(B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_ReadAT88SC153EEPROM(JNIEnv *env, jclass cls, jbyte a0, jbyte a1, jint a2, jint a3, jobject a4)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "ReadAT88SC153EEPROM", "(BBII[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_OpenAT88SC153(JNIEnv *env, jclass cls, jbyte a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "OpenAT88SC153", "(B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_CloseAT88SC153(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "CloseAT88SC153", "(B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_VerifyAT88SC153SC(JNIEnv *env, jclass cls, jbyte a0, jint a1, jint a2, jobject a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "VerifyAT88SC153SC", "(BII[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4442Open(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4442Open", "(I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4442Close(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4442Close", "(I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4442Reset(JNIEnv *env, jclass cls, jint a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4442Reset", "(I[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4442ReadProMMem(JNIEnv *env, jclass cls, jint a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4442ReadProMMem", "(I[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4442WriteProMMem(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jobject a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4442WriteProMMem", "(III[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4442ReadMMem(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jobject a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4442ReadMMem", "(III[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4442WriteMMem(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jobject a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4442WriteMMem", "(III[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4442VerifySc(JNIEnv *env, jclass cls, jint a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4442VerifySc", "(I[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4442UpdateSc(JNIEnv *env, jclass cls, jint a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4442UpdateSc", "(I[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_AT88SC102PowerOn(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "AT88SC102PowerOn", "(I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_AT88SC102PowerOff(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "AT88SC102PowerOff", "(I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_AT88SC102Reset(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "AT88SC102Reset", "(I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_AT88SC102UpdateSC(JNIEnv *env, jclass cls, jint a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "AT88SC102UpdateSC", "(I[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_AT88SC102VerifySC(JNIEnv *env, jclass cls, jint a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "AT88SC102VerifySC", "(I[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_AT88SC102ReadString(JNIEnv *env, jclass cls, jint a0, jint a1, jobject a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "AT88SC102ReadString", "(II[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Des(JNIEnv *env, jclass cls, jobject a0, jobject a1, jint a2, jobject a3, jbyte a4)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Crypto", "Des", "([B[BI[BB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Tdes(JNIEnv *env, jclass cls, jobject a0, jobject a1, jint a2, jobject a3, jint a4, jbyte a5)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Crypto", "Tdes", "([B[BI[BIB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4, a5) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_AES(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jint a3, jbyte a4)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Crypto", "AES", "([B[B[BIB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_Hash(JNIEnv *env, jclass cls, jobject a0, jint a1, jobject a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Crypto", "Hash", "([BI[B)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2);
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_FileToMonitor(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SecureFiles", "FileToMonitor", "([B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_FileToApp(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SecureFiles", "FileToApp", "([B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_FileToBaseMonitor(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "FileToBaseMonitor", "([B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_FileToParam(JNIEnv *env, jclass cls, jobject a0, jobject a1, jint a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SecureFiles", "FileToParam", "([B[BI)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_FileToFont(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SecureFiles", "FileToFont", "([B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_GetEnv(JNIEnv *env, jclass cls, jobject a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "GetEnv", "([B[B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_PutEnv(JNIEnv *env, jclass cls, jobject a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "PutEnv", "([B[B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_ReadTUSN(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "ReadTUSN", "([B)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_GetTimerCount(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "GetTimerCount", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_TimerSet(JNIEnv *env, jclass cls, jbyte a0, jint a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "TimerSet", "(BI)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_TimerCheck(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "TimerCheck", "(B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_SetTime(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "SetTime", "([B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_GetTime(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "GetTime", "([B)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_GetLastError(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SecureFiles", "GetLastError", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_CheckApiLock(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "CheckApiLock", "(I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_ReadVerInfo(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "ReadVerInfo", "([B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_ReadCSN(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "ReadCSN", "([B)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_WriteCSN(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "WriteCSN", "([B)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_ReadPuk(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jobject a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "ReadPuk", "(B[B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_WritePuk(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jint a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "WritePuk", "(B[BI)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_PciGetRandom(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "PciGetRandom", "([B)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_M1Operate(JNIEnv *env, jclass cls, jbyte a0, jbyte a1, jobject a2, jbyte a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Picc", "M1Operate", "(BB[BB)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_M1Authority(JNIEnv *env, jclass cls, jbyte a0, jbyte a1, jobject a2, jobject a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Picc", "M1Authority", "(BB[B[B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_M1ReadBlock(JNIEnv *env, jclass cls, jbyte a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Picc", "M1ReadBlock", "(B[B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_M1WriteBlock(JNIEnv *env, jclass cls, jbyte a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Picc", "M1WriteBlock", "(B[B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_PiccDetect(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jobject a2, jobject a3, jobject a4)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Picc", "PiccDetect", "(B[B[B[B[B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1, a2, a3, a4) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_PiccInitFelica(JNIEnv *env, jclass cls, jbyte a0, jbyte a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Picc", "PiccInitFelica", "(BB)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_PiccInitIso15693(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Picc", "PiccInitIso15693", "(B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_PiccResetCarrier(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Picc", "PiccResetCarrier", "()B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_PiccCmdExchange(JNIEnv *env, jclass cls, jint a0, jobject a1, jobject a2, jobject a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Picc", "PiccCmdExchange", "(I[B[I[B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_MagOpen(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Mag", "MagOpen", "()V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m);
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_MagClose(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Mag", "MagClose", "()V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m);
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_MagStatus(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Mag", "MagStatus", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_MagReset(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Mag", "MagReset", "()V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m);
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_MagSwiped(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Mag", "MagSwiped", "()B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_MagRead(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Mag", "MagRead", "([B[B[B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_OsPaxApi_MagReadJIS(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jobject a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Mag", "MagReadJIS", "([B[B[B[B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_MagGetVer(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Mag", "MagGetVer", "([B)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedEraseKey(JNIEnv *env, jclass cls, jbyte a0, jbyte a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedEraseKey", "(BB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedErase(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedErase", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedEraseKeysEx(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedEraseKeysEx", "(B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedGetVer(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedGetVer", "([B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedGetPinBlock(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jobject a2, jobject a3, jbyte a4, jint a5)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedGetPinBlock", "(B[B[B[BBI)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4, a5) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedCalcHMAC(JNIEnv *env, jclass cls, jint a0, jobject a1, jint a2, jint a3, jobject a4, jobject a5)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedCalcHMAC", "(I[BII[B[I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4, a5) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedGetPinBlocksession(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jobject a3, jbyte a4, jint a5)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/PedAuth", "PedGetPinBlocksession", "([B[B[B[BBI)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4, a5) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedSetOfflinePinModesession(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jobject a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/PedAuth", "PedSetOfflinePinModesession", "(B[B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedGetMac(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jint a2, jobject a3, jbyte a4)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedGetMac", "(B[BI[BB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedCalcDES(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jint a2, jobject a3, jbyte a4)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedCalcDES", "(B[BI[BB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedReadRsaKey(JNIEnv *env, jclass cls, jbyte a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedReadRsaKey", "(B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedSetIntervaltime(JNIEnv *env, jclass cls, jint a0, jint a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedSetIntervaltime", "(II)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedRsaRecover(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jobject a2, jobject a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedRsaRecover", "(B[B[B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedWriteRsaKey(JNIEnv *env, jclass cls, jbyte a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedWriteRsaKey", "(B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedWriteKey(JNIEnv *env, jclass cls, jobject a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedWriteKey", "([B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedWriteKeyEx(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedWriteKeyEx", "([B[B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedWriteAesKey(JNIEnv *env, jclass cls, jobject a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedWriteAesKey", "([B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedWriteKeyMultAlg(JNIEnv *env, jclass cls, jobject a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedWriteKeyMultAlg", "([B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedWriteTIK(JNIEnv *env, jclass cls, jbyte a0, jbyte a1, jbyte a2, jobject a3, jobject a4, jobject a5)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedWriteTIK", "(BBB[B[B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4, a5) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedQueryKeyInfo(JNIEnv *env, jclass cls, jbyte a0, jbyte a1, jobject a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedQueryKeyInfo", "(BB[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedGetPinDukpt(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jobject a2, jobject a3, jobject a4, jbyte a5, jint a6)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedGetPinDukpt", "(B[B[B[B[BBI)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4, a5, a6) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedDukptDataCalc(JNIEnv *env, jclass cls, jbyte a0, jbyte a1, jobject a2, jshort a3, jobject a4, jobject a5, jobject a6, jbyte a7)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedDukptDataCalc", "(BB[BS[B[B[BB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4, a5, a6, a7) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedGetMacDukpt(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jshort a2, jobject a3, jobject a4, jbyte a5)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedGetMacDukpt", "(B[BS[B[BB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4, a5) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedDukptDes(JNIEnv *env, jclass cls, jbyte a0, jbyte a1, jobject a2, jshort a3, jobject a4, jobject a5, jobject a6, jbyte a7)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedDukptDes", "(BB[BS[B[B[BB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4, a5, a6, a7) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedAuthOpen(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/PedAuth", "PedAuthOpen", "([B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedAuthClose(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/PedAuth", "PedAuthClose", "([B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedAuthCloseAll(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/PedAuth", "PedAuthCloseAll", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedAuthDeriveWorkKey(JNIEnv *env, jclass cls, jobject a0, jbyte a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/PedAuth", "PedAuthDeriveWorkKey", "([BB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedAuthEcdhSharedKey(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/PedAuth", "PedAuthEcdhSharedKey", "([B[B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedAuthEcdhPublicKey(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jobject a3, jobject a4)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/PedAuth", "PedAuthEcdhPublicKey", "([B[B[I[B[I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedGetKeyBoardType(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedGetKeyBoardType", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedSetKeyBoardType(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedSetKeyBoardType", "(I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedGetKcv(JNIEnv *env, jclass cls, jbyte a0, jbyte a1, jobject a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedGetKcv", "(BB[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedSetKeyTag(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedSetKeyTag", "([B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedSetFunctionKey(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedSetFunctionKey", "(B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedInputPin(JNIEnv *env, jclass cls, jobject a0, jlong a1, jbyte a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedInputPin", "([BJB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedGetDukptKSN(JNIEnv *env, jclass cls, jbyte a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedGetDukptKSN", "(B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedDukptIncreaseKsn(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedDukptIncreaseKsn", "(B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedVerifyPlainPin(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jobject a2, jbyte a3, jint a4)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedVerifyPlainPin", "(B[B[BBI)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedVerifyCipherPin(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jobject a2, jobject a3, jbyte a4, jint a5)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedVerifyCipherPin", "(B[B[B[BBI)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4, a5) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_GetFileInfo(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SecureFiles", "GetFileInfo", "([B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_GetTermInfo(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "GetTermInfo", "([B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_GetPaxBaseCfgValue(JNIEnv *env, jclass cls, jobject a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "GetPaxBaseCfgValue", "([B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_open_1rpc(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Rpc", "open_rpc", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_usbSwitch(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ports", "usbSwitch", "(B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_close_1rpc(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Rpc", "close_rpc", "()V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m);
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_EnumFont(JNIEnv *env, jclass cls, jobject a0, jint a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "EnumFont", "([BI)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_s_1GetMatrixDot(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jbyte a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "s_GetMatrixDot", "([B[B[BB)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2, a3);
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_getPaxBaseStatus(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "getPaxBaseStatus", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_FsRecycle(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SecureFiles", "FsRecycle", "(I)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_GetTermInfoExt(JNIEnv *env, jclass cls, jobject a0, jint a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "GetTermInfoExt", "([BI)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedGetSaltAttr(JNIEnv *env, jclass cls, jint a0, jobject a1, jobject a2, jobject a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedGetSaltAttr", "(I[B[I[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedPinEndGetPinBlock(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jobject a2, jbyte a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedPinEndGetPinBlock", "(B[B[BB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedPinEndVerifyCipherPin(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jobject a2, jbyte a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedPinEndVerifyCipherPin", "(B[B[BB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedPinEndGetPinDukpt(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jobject a2, jobject a3, jbyte a4)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedPinEndGetPinDukpt", "(B[B[B[BB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedPinEndVerifyPlainPin(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jbyte a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedPinEndVerifyPlainPin", "(B[BB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedWriteKeyVar(JNIEnv *env, jclass cls, jbyte a0, jbyte a1, jbyte a2, jobject a3, jobject a4)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedWriteKeyVar", "(BBB[B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedCalcAes(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jobject a2, jobject a3, jbyte a4)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedCalcAes", "(B[B[B[BB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedControl(JNIEnv *env, jclass cls, jobject a0, jint a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "PedControl", "([II)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_ScanOpenHW(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ScanHead", "ScanOpenHW", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_ScanCloseHW(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ScanHead", "ScanCloseHW", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_ScanReadHW(JNIEnv *env, jclass cls, jobject a0, jobject a1, jint a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ScanHead", "ScanReadHW", "([B[BI)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_ScanStopHW(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ScanHead", "ScanStopHW", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_PedAesDataCalcsession(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jobject a3, jbyte a4)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/PedAuth", "PedAesDataCalcsession", "([B[B[B[BB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_setCustomKeyLayout(JNIEnv *env, jclass cls, jobject a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "setCustomKeyLayout", "([B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_setCustomKeyLayoutOnce(JNIEnv *env, jclass cls, jobject a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "setCustomKeyLayoutOnce", "([B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_setKeyboardLayoutMode(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "setKeyboardLayoutMode", "(B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_CashBoxStatus(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "CashBoxStatus", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_CashBoxPopup(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "CashBoxPopup", "()V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m);
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_SoundPlay(JNIEnv *env, jclass cls, jobject a0, jint a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "SoundPlay", "([BI)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_NpPedWriteKey(JNIEnv *env, jclass cls, jbyte a0, jbyte a1, jbyte a2, jbyte a3, jbyte a4, jobject a5, jbyte a6, jbyte a7, jobject a8)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/PedEx", "NpPedWriteKey", "(BBBBB[BBB[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4, a5, a6, a7, a8) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_NpPedGenRandomKey(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/PedEx", "NpPedGenRandomKey", "(III)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_NpPedGenRsaKey(JNIEnv *env, jclass cls, jbyte a0, jbyte a1, jint a2, jint a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/PedEx", "NpPedGenRsaKey", "(BBII)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4428Open(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4428Open", "(B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4428Close(JNIEnv *env, jclass cls, jbyte a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4428Close", "(B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4428Reset(JNIEnv *env, jclass cls, jbyte a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4428Reset", "(B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4428ReadWithPB(JNIEnv *env, jclass cls, jbyte a0, jshort a1, jshort a2, jobject a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4428ReadWithPB", "(BSS[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4428ReadWithoutPB(JNIEnv *env, jclass cls, jbyte a0, jshort a1, jshort a2, jobject a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4428ReadWithoutPB", "(BSS[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4428WriteWithPB(JNIEnv *env, jclass cls, jbyte a0, jshort a1, jshort a2, jobject a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4428WriteWithPB", "(BSS[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4428WriteWithoutPB(JNIEnv *env, jclass cls, jbyte a0, jshort a1, jshort a2, jobject a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4428WriteWithoutPB", "(BSS[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4428SetPB(JNIEnv *env, jclass cls, jbyte a0, jshort a1, jshort a2, jobject a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4428SetPB", "(BSS[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4428ReadPinCounter(JNIEnv *env, jclass cls, jbyte a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4428ReadPinCounter", "(B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4428VerifyPin(JNIEnv *env, jclass cls, jbyte a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4428VerifyPin", "(B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4428EditPin(JNIEnv *env, jclass cls, jbyte a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4428EditPin", "(B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4428EditPinCounter(JNIEnv *env, jclass cls, jbyte a0, jbyte a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4428EditPinCounter", "(BB)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_Sle4428IccInit(JNIEnv *env, jclass cls, jbyte a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/MemoryCards", "Sle4428IccInit", "(B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_VpEncryptData(JNIEnv *env, jclass cls, jint a0, jobject a1, jobject a2, jobject a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/E2ee", "VpEncryptData", "(I[B[B[I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_VpInitContext(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jobject a2, jobject a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/E2ee", "VpInitContext", "(B[B[B[I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_VpSetIdle(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/E2ee", "VpSetIdle", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_VpSetKeyPeriod(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/E2ee", "VpSetKeyPeriod", "(I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_VpDestroyContext(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/E2ee", "VpDestroyContext", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_VpRetrieveEtb(JNIEnv *env, jclass cls, jobject a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/E2ee", "VpRetrieveEtb", "([B[I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_VpGetVersionInfo(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/E2ee", "VpGetVersionInfo", "([B[I[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_TaInitContext(JNIEnv *env, jclass cls, jint a0, jobject a1, jobject a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/E2ee", "TaInitContext", "(I[B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_TaEncryptData(JNIEnv *env, jclass cls, jint a0, jobject a1, jobject a2, jobject a3, jobject a4)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/E2ee", "TaEncryptData", "(I[B[B[I[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_TaDestroyContext(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/E2ee", "TaDestroyContext", "(I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_RSAKeyPairGen(JNIEnv *env, jclass cls, jobject a0, jobject a1, jint a2, jint a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Crypto", "RSAKeyPairGen", "([B[BII)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_RSAKeyPairVerify(JNIEnv *env, jclass cls, jobject a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Crypto", "RSAKeyPairVerify", "([B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_RSARecover(JNIEnv *env, jclass cls, jobject a0, jint a1, jobject a2, jint a3, jobject a4, jobject a5)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Crypto", "RSARecover", "([BI[BI[B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4, a5) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_getDeviceInfo(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "getDeviceInfo", "([B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_VpEncryptDataNoSigFile(JNIEnv *env, jclass cls, jint a0, jobject a1, jobject a2, jobject a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/E2ee", "VpEncryptDataNoSigFile", "(I[B[B[I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_VpInitContextNoSigFile(JNIEnv *env, jclass cls, jbyte a0, jobject a1, jobject a2, jobject a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/E2ee", "VpInitContextNoSigFile", "(B[B[B[I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_VpSetIdleNoSigFile(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/E2ee", "VpSetIdleNoSigFile", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_OsPaxApi_EXReadSN(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "EXReadSN", "([B)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_GetPaxBaseInfo(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "GetPaxBaseInfo", "([B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_OsPaxApi_GetPaxBaseExInfo(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/SystemDevice", "GetPaxBaseExInfo", "([B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_PedNative_cancelPedInput(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "cancelPedInput", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_PedNative_CustomPedInputKey(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Ped", "CustomPedInputKey", "(I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_ApComNative_open(JNIEnv *env, jclass cls, jint a0, jint a1, jbyte a2, jint a3)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ApCom", "open", "(IIBI)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_ApComNative_close(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ApCom", "close", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_ApComNative_clear_1buffer(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ApCom", "clear_buffer", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_ApComNative_send(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ApCom", "send", "([B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_ApComNative_recv(JNIEnv *env, jclass cls, jobject a0, jint a1, jint a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ApCom", "recv", "([BII)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_ApComNative_getTxSize(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ApCom", "getTxSize", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}
