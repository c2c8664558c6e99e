/*
 * Stand-in for the terminal printer library monprnjni (MonPrinter),
 * which no registry serves.
 * Thin: every function hands its call on to the Java stand-in of the same name under
 * stubs/java/pax/terminal. Written by build/jni-forward.py; do not edit by hand.
 */
#include "jni_forward.h"

JNIEXPORT jbyte JNICALL Java_pax_util_MonPrinter_PrnOpen(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnOpen", "()B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_MonPrinter_PrnInit(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnInit", "()B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_MonPrinter_PrnSetGray(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnSetGray", "(I)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_pax_util_MonPrinter_PrnFontSet(JNIEnv *env, jclass cls, jbyte a0, jbyte a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnFontSet", "(BB)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT jbyte JNICALL Java_pax_util_MonPrinter_PrnStatus(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnStatus", "()B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_MonPrinter_PrnStrGB(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnStrGB", "([B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_MonPrinter_PrnLeftIndent(JNIEnv *env, jclass cls, jshort a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnLeftIndent", "(S)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_pax_util_MonPrinter_PrnSpaceSet(JNIEnv *env, jclass cls, jbyte a0, jbyte a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnSpaceSet", "(BB)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT jbyte JNICALL Java_pax_util_MonPrinter_PrnLogo(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnLogo", "([B)B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m, a0) : 0;
}

JNIEXPORT jbyte JNICALL Java_pax_util_MonPrinter_PrnStart(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnStart", "()B", &k);
	(void)cls;
	return m ? (*env)->CallStaticByteMethod(env, k, m) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_MonPrinter_PrnStep(JNIEnv *env, jclass cls, jshort a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnStep", "(S)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_pax_util_MonPrinter_PrnClose(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnClose", "()V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m);
}

JNIEXPORT void JNICALL Java_pax_util_MonPrinter_PrnDoubleWidth(JNIEnv *env, jclass cls, jint a0, jint a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnDoubleWidth", "(II)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT void JNICALL Java_pax_util_MonPrinter_PrnDoubleHeight(JNIEnv *env, jclass cls, jint a0, jint a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnDoubleHeight", "(II)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT jint JNICALL Java_pax_util_MonPrinter_CashDrawerOpen(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "CashDrawerOpen", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_MonPrinter_CashDrawerStatus(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "CashDrawerStatus", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_MonPrinter_PrnGetDotLine(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnGetDotLine", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_MonPrinter_PrnSetEffect(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnSetEffect", "(I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_MonPrinter_PrnGetEffect(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnGetEffect", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_MonPrinter_PrnSetFont(JNIEnv *env, jclass cls, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnSetFont", "([B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_MonPrinter_PrnGetGBFontDot(JNIEnv *env, jclass cls, jint a0, jobject a1, jobject a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnGetGBFontDot", "(I[B[B)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_MonPrinter_PrnGetCutMode(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnGetCutMode", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_MonPrinter_PrnSelectFont(JNIEnv *env, jclass cls, jobject a0, jobject a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnSelectFont", "([I[I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0, a1) : 0;
}

JNIEXPORT void JNICALL Java_pax_util_MonPrinter_PrnAttrSet(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnAttrSet", "(I)V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_pax_util_MonPrinter_PrnCutPaper(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnCutPaper", "(I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_MonPrinter_PrnPresetCutPaper(JNIEnv *env, jclass cls, jint a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnPresetCutPaper", "(I)I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m, a0) : 0;
}

JNIEXPORT jint JNICALL Java_pax_util_MonPrinter_PrnGetTemperature(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/Printer", "PrnGetTemperature", "()I", &k);
	(void)cls;
	return m ? (*env)->CallStaticIntMethod(env, k, m) : 0;
}
