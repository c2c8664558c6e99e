/*
 * Stand-in for the ZBar decoder library zbarjni (its Java classes, net.sourceforge.zbar, come with the
 * served zbar AAR; its native library only for Android),
 * which no registry serves.
 * Thin: every function hands its call on to the Java stand-in of the same name under
 * stubs/java/pax/terminal. Written by build/jni-forward.py; do not edit by hand.
 */
#include "jni_forward.h"

JNIEXPORT void JNICALL Java_net_sourceforge_zbar_ImageScanner_init(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "init", "()V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m);
}

JNIEXPORT jlong JNICALL Java_net_sourceforge_zbar_ImageScanner_create(JNIEnv *env, jobject self)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "create", "(Lnet/sourceforge/zbar/ImageScanner;)J", &k);
	return m ? (*env)->CallStaticLongMethod(env, k, m, self) : 0;
}

JNIEXPORT void JNICALL Java_net_sourceforge_zbar_ImageScanner_destroy(JNIEnv *env, jobject self, jlong a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "destroy", "(Lnet/sourceforge/zbar/ImageScanner;J)V", &k);
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, self, a0);
}

JNIEXPORT void JNICALL Java_net_sourceforge_zbar_ImageScanner_setConfig(JNIEnv *env, jobject self, jint a0, jint a1, jint a2)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "setConfig", "(Lnet/sourceforge/zbar/ImageScanner;III)V", &k);
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, self, a0, a1, a2);
}

JNIEXPORT jlong JNICALL Java_net_sourceforge_zbar_ImageScanner_getResults(JNIEnv *env, jobject self, jlong a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "getResults", "(Lnet/sourceforge/zbar/ImageScanner;J)J", &k);
	return m ? (*env)->CallStaticLongMethod(env, k, m, self, a0) : 0;
}

JNIEXPORT jint JNICALL Java_net_sourceforge_zbar_ImageScanner_scanImage(JNIEnv *env, jobject self, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "scanImage", "(Lnet/sourceforge/zbar/ImageScanner;Lnet/sourceforge/zbar/Image;)I", &k);
	return m ? (*env)->CallStaticIntMethod(env, k, m, self, a0) : 0;
}

JNIEXPORT void JNICALL Java_net_sourceforge_zbar_Image_init(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "init", "()V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m);
}

JNIEXPORT jlong JNICALL Java_net_sourceforge_zbar_Image_create(JNIEnv *env, jobject self)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "create", "(Lnet/sourceforge/zbar/Image;)J", &k);
	return m ? (*env)->CallStaticLongMethod(env, k, m, self) : 0;
}

JNIEXPORT void JNICALL Java_net_sourceforge_zbar_Image_destroy(JNIEnv *env, jobject self, jlong a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "destroy", "(Lnet/sourceforge/zbar/Image;J)V", &k);
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, self, a0);
}

JNIEXPORT void JNICALL Java_net_sourceforge_zbar_Image_setFormat(JNIEnv *env, jobject self, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "setFormat", "(Lnet/sourceforge/zbar/Image;Ljava/lang/String;)V", &k);
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, self, a0);
}

JNIEXPORT jint JNICALL Java_net_sourceforge_zbar_Image_getWidth(JNIEnv *env, jobject self)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "getWidth", "(Lnet/sourceforge/zbar/Image;)I", &k);
	return m ? (*env)->CallStaticIntMethod(env, k, m, self) : 0;
}

JNIEXPORT jint JNICALL Java_net_sourceforge_zbar_Image_getHeight(JNIEnv *env, jobject self)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "getHeight", "(Lnet/sourceforge/zbar/Image;)I", &k);
	return m ? (*env)->CallStaticIntMethod(env, k, m, self) : 0;
}

JNIEXPORT void JNICALL Java_net_sourceforge_zbar_Image_setSize__II(JNIEnv *env, jobject self, jint a0, jint a1)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "setSize", "(Lnet/sourceforge/zbar/Image;II)V", &k);
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, self, a0, a1);
}

JNIEXPORT void JNICALL Java_net_sourceforge_zbar_Image_setData___3B(JNIEnv *env, jobject self, jobject a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "setData", "(Lnet/sourceforge/zbar/Image;[B)V", &k);
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, self, a0);
}

JNIEXPORT void JNICALL Java_net_sourceforge_zbar_SymbolSet_init(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "init", "()V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m);
}

JNIEXPORT void JNICALL Java_net_sourceforge_zbar_SymbolSet_destroy(JNIEnv *env, jobject self, jlong a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "destroy", "(Lnet/sourceforge/zbar/SymbolSet;J)V", &k);
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, self, a0);
}

JNIEXPORT jint JNICALL Java_net_sourceforge_zbar_SymbolSet_size(JNIEnv *env, jobject self)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "size", "(Lnet/sourceforge/zbar/SymbolSet;)I", &k);
	return m ? (*env)->CallStaticIntMethod(env, k, m, self) : 0;
}

JNIEXPORT jlong JNICALL Java_net_sourceforge_zbar_SymbolSet_firstSymbol(JNIEnv *env, jobject self, jlong a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "firstSymbol", "(Lnet/sourceforge/zbar/SymbolSet;J)J", &k);
	return m ? (*env)->CallStaticLongMethod(env, k, m, self, a0) : 0;
}

JNIEXPORT void JNICALL Java_net_sourceforge_zbar_Symbol_init(JNIEnv *env, jclass cls)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "init", "()V", &k);
	(void)cls;
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m);
}

JNIEXPORT void JNICALL Java_net_sourceforge_zbar_Symbol_destroy(JNIEnv *env, jobject self, jlong a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "destroy", "(Lnet/sourceforge/zbar/Symbol;J)V", &k);
	if (m)
		(*env)->CallStaticVoidMethod(env, k, m, self, a0);
}

JNIEXPORT jint JNICALL Java_net_sourceforge_zbar_Symbol_getType(JNIEnv *env, jobject self, jlong a0)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "getType", "(Lnet/sourceforge/zbar/Symbol;J)I", &k);
	return m ? (*env)->CallStaticIntMethod(env, k, m, self, a0) : 0;
}

JNIEXPORT jobject JNICALL Java_net_sourceforge_zbar_Symbol_getData(JNIEnv *env, jobject self)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "getData", "(Lnet/sourceforge/zbar/Symbol;)Ljava/lang/String;", &k);
	return m ? (*env)->CallStaticObjectMethod(env, k, m, self) : 0;
}

JNIEXPORT jobject JNICALL Java_net_sourceforge_zbar_Symbol_getDataBytes(JNIEnv *env, jobject self)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "getDataBytes", "(Lnet/sourceforge/zbar/Symbol;)[B", &k);
	return m ? (*env)->CallStaticObjectMethod(env, k, m, self) : 0;
}

JNIEXPORT jlong JNICALL Java_net_sourceforge_zbar_Symbol_next(JNIEnv *env, jobject self)
{
	jclass k;
	jmethodID m = forward(env, "pax/terminal/ZBar", "next", "(Lnet/sourceforge/zbar/Symbol;)J", &k);
	return m ? (*env)->CallStaticLongMethod(env, k, m, self) : 0;
}
