/*
 * Shared by the terminal's native stand-ins (paxapijni.c, monprnjni.c, paxcanvas.c, paxapi.c):
 * finds the Java stand-in method a native hands its call on to. FindClass, called from a native
 * method, searches the class loader of that method's class, so the stand-in is the one of the
 * same class loader as the SDK (under Robolectric, the sandbox's).
 */
#ifndef JNI_FORWARD_H
#define JNI_FORWARD_H

#include <jni.h>
#include <stddef.h>

static inline jmethodID forward(JNIEnv *env, const char *cls, const char *name, const char *sig, jclass *k)
{
	*k = (*env)->FindClass(env, cls);
	if (*k == NULL)
		return NULL;
	return (*env)->GetStaticMethodID(env, *k, name, sig);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	(void)vm;
	(void)reserved;
	return JNI_VERSION_1_6;
}

#endif
