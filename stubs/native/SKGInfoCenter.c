/*
 * Stand-in for the engine library SKGInfoCenter, which no registry serves (README, "Stand-ins").
 * It loads so that SKInfoApplication and the com.cynodex classes start; the natives that the jobs
 * call are added here as they come in, each handing on to Java under stubs/.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	(void)vm;
	(void)reserved;
	return JNI_VERSION_1_6;
}
