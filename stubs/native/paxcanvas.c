/*
 * Stand-in for the terminal receipt canvas library paxcanvas (PaxCanvasApi),
 * which no registry serves.
 * Thin: every function hands its call on to the Java stand-in of the same name under
 * stubs/java/pax/terminal. Written by build/jni-forward.py; do not edit by hand.
 */
#include "jni_forward.h"

JNIEXPORT jbyte JNICALL Java_pax_util_PaxCanvasApi_CanvasOpen(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Canvas", "CanvasOpen", "()B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_PaxCanvasApi_CanvasClose(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Canvas", "CanvasClose", "()V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m);
}

JNIEXPORT void JNICALL Java_pax_util_PaxCanvasApi_CanvasStep(JNIEnv *env, jclass cls, jshort a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Canvas", "CanvasStep", "(S)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_pax_util_PaxCanvasApi_CanvasGetDotLine(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Canvas", "CanvasGetDotLine", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_PaxCanvasApi_SetCanvasWidth(JNIEnv *env, jclass cls, jshort a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Canvas", "SetCanvasWidth", "(S)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_pax_util_PaxCanvasApi_CanvasLeftIndent(JNIEnv *env, jclass cls, jshort a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Canvas", "CanvasLeftIndent", "(S)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_pax_util_PaxCanvasApi_CanvasAttrSet(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Canvas", "CanvasAttrSet", "(I)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_pax_util_PaxCanvasApi_CanvasSelectFont(JNIEnv *env, jclass cls, jobject a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Canvas", "CanvasSelectFont", "([I[I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_PaxCanvasApi_CanvasSetFont(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Canvas", "CanvasSetFont", "([B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_PaxCanvasApi_CanvasFontSet(JNIEnv *env, jclass cls, jbyte a0, jbyte a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Canvas", "CanvasFontSet", "(BB)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT jbyte JNICALL Java_pax_util_PaxCanvasApi_CanvasLogo(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Canvas", "CanvasLogo", "([B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_PaxCanvasApi_CanvasStrGB(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Canvas", "CanvasStrGB", "([B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_PaxCanvasApi_CanvasDoubleWidth(JNIEnv *env, jclass cls, jint a0, jint a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Canvas", "CanvasDoubleWidth", "(II)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT void JNICALL Java_pax_util_PaxCanvasApi_CanvasDoubleHeight(JNIEnv *env, jclass cls, jint a0, jint a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Canvas", "CanvasDoubleHeight", "(II)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT void JNICALL Java_pax_util_PaxCanvasApi_CanvasSpaceSet(JNIEnv *env, jclass cls, jint a0, jint a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Canvas", "CanvasSpaceSet", "(II)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT jlong JNICALL Java_pax_util_PaxCanvasApi_CanvasGetData(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Canvas", "CanvasGetData", "([B)J", &k);
	(void)cls;
	return m ? (*env)->CallStaticLongMethod(env, k, m, a0) : 0;
}
