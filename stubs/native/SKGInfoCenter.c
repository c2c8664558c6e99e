/*
 * Stand-in for the engine library SKGInfoCenter, which no registry serves (README, "Stand-ins").
 * Thin: each native method of SKCynoDex, SKBusinessModule, SKCellBU, SKControl, SKOrg and
 * GlobalData that the app calls is handed on, with its arguments, to the static method of the
 * same name and signature (less the receiver) of com.cynodex.engine.Engine (stubs/java), which
 * does the work. The class is looked up through the class loader of the caller, on each call.
 */
#include <jni.h>
#include <stdarg.h>

#define ENGINE "com/cynodex/engine/Engine"

static jclass engine(JNIEnv *env, const char *name, const char *sig, jmethodID *method)
{
	jclass cls = (*env)->FindClass(env, ENGINE);
	if (cls == NULL)
		return NULL;
	*method = (*env)->GetStaticMethodID(env, cls, name, sig);
	if (*method == NULL) {
		(*env)->DeleteLocalRef(env, cls);
		return NULL;
	}
	return cls;
}

/* call_<kind>(env, name, signature, arguments...): the Engine method's result, 0 on an error
 * (the Java exception stays pending and is thrown when the native method returns). */
#define CALL(kind, ctype, Call) \
	static ctype call_##kind(JNIEnv *env, const char *name, const char *sig, ...) \
	{ \
		jmethodID method; \
		jclass cls = engine(env, name, sig, &method); \
		ctype result; \
		va_list args; \
		if (cls == NULL) \
			return (ctype)0; \
		va_start(args, sig); \
		result = (*env)->CallStatic##Call##MethodV(env, cls, method, args); \
		va_end(args); \
		(*env)->DeleteLocalRef(env, cls); \
		return result; \
	}

CALL(Z, jboolean, Boolean)
CALL(I, jint, Int)
CALL(L, jobject, Object)

static void call_V(JNIEnv *env, const char *name, const char *sig, ...)
{
	jmethodID method;
	jclass cls = engine(env, name, sig, &method);
	va_list args;
	if (cls == NULL)
		return;
	va_start(args, sig);
	(*env)->CallStaticVoidMethodV(env, cls, method, args);
	va_end(args);
	(*env)->DeleteLocalRef(env, cls);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	(void)vm;
	(void)reserved;
	return JNI_VERSION_1_6;
}

/* P(...) lists a native's parameters after the receiver; the arguments follow the signature. */
#define P(...) , __VA_ARGS__
#define JNAME(cls, name) JNAME2(cls, name)
#define JNAME2(cls, name) Java_##cls##_##name
#define NATIVE(ret, kind, cls, name, sig, params, ...) \
	JNIEXPORT ret JNICALL JNAME(cls, name)(JNIEnv *env, jobject self params) \
	{ \
		(void)self; \
		return (ret)call_##kind(env, #name, sig, ##__VA_ARGS__); \
	}
#define VNATIVE(cls, name, sig, params, ...) \
	JNIEXPORT void JNICALL JNAME(cls, name)(JNIEnv *env, jobject self params) \
	{ \
		(void)self; \
		call_V(env, #name, sig, ##__VA_ARGS__); \
	}

/* com.cynodex.SKCynoDex */
#define DEX com_cynodex_SKCynoDex
VNATIVE(DEX, JniSetLoginInfo, "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
	P(jint dm, jstring name, jstring uuid, jstring gateway, jstring account, jstring token),
	dm, name, uuid, gateway, account, token)
VNATIVE(DEX, JniSetLogin, "(Z)V", P(jboolean login), login)
NATIVE(jboolean, Z, DEX, JniLoadContent, "(II)Z", P(jint version, jint build), version, build)
NATIVE(jboolean, Z, DEX, JniLoadDBViews, "()Z", )
NATIVE(jboolean, Z, DEX, JniLoadTables, "()Z", )
NATIVE(jboolean, Z, DEX, JniLoadDbFunc, "()Z", )
NATIVE(jboolean, Z, DEX, JniLoadDbPromptCfg, "()Z", )
NATIVE(jboolean, Z, DEX, JniLoadSNData, "()Z", )
NATIVE(jboolean, Z, DEX, JniLoadVar, "()Z", )
NATIVE(jboolean, Z, DEX, JniLoadOutExec, "()Z", )
NATIVE(jboolean, Z, DEX, JniLoadQueryCondition, "()Z", )
NATIVE(jboolean, Z, DEX, JniLoadOperaPriv, "()Z", )
NATIVE(jboolean, Z, DEX, JniLoadDataPriv, "()Z", )
NATIVE(jboolean, Z, DEX, JniHandleCellCtrlEvent, "(IIIIIIIIIIII)Z",
	P(jint a, jint b, jint c, jint d, jint e, jint f, jint g, jint h, jint i, jint j, jint k, jint l),
	a, b, c, d, e, f, g, h, i, j, k, l)
NATIVE(jbyteArray, L, DEX, JniBEFunction, "([BI)[B", P(jbyteArray data, jint size), data, size)
VNATIVE(DEX, JniAsyncScanerData, "([BI)V", P(jbyteArray data, jint size), data, size)
VNATIVE(DEX, JniNotifyDeviceEventType, "(I)V", P(jint type), type)
VNATIVE(DEX, JniNotifyTimeChangeEvent, "()V", )
VNATIVE(DEX, JniHandleAsyncFaceData, "([BI)V", P(jbyteArray data, jint size), data, size)
VNATIVE(DEX, JniHandleAsyncRegFace, "([BI)V", P(jbyteArray data, jint size), data, size)
VNATIVE(DEX, JniSetNotiMsgRead, "(I)V", P(jint id), id)
NATIVE(jbyteArray, L, DEX, JniGetNotiMsg, "(I)[B", P(jint cellbu), cellbu)
NATIVE(jint, I, DEX, JniGetNotiMsgCount, "(I)I", P(jint cellbu), cellbu)
VNATIVE(DEX, JniCleanEvent, "()V", )
VNATIVE(DEX, JniHandleMsgBoxOperaRet, "(I)V", P(jint ret), ret)
VNATIVE(DEX, JniHandleDelTipRet, "(I)V", P(jint ret), ret)
VNATIVE(DEX, JniClearPendingEventAndOpera, "()V", )
VNATIVE(DEX, JniSetMsgNoti, "(I)V", P(jint id), id)
NATIVE(jboolean, Z, DEX, JniSaveQueryCondition, "(ZILjava/lang/String;Z)Z",
	P(jboolean add, jint ctrl, jstring caption, jboolean reset), add, ctrl, caption, reset)
VNATIVE(DEX, JniSendGetClusterPdu, "()V", )

/* com.cynodex.SKBusinessModule */
#define MOD com_cynodex_SKBusinessModule
NATIVE(jstring, L, MOD, JniGetTopModuleJson, "()Ljava/lang/String;", )
NATIVE(jstring, L, MOD, JniGetEmployeesJson, "()Ljava/lang/String;", )
NATIVE(jint, I, MOD, JniGetHomePageCellBUID, "()I", )
NATIVE(jint, I, MOD, JniViewstyle, "(I)I", P(jint module), module)

/* com.cynodex.SKCellBU */
#define BU com_cynodex_SKCellBU
NATIVE(jstring, L, BU, JniGetCellBUName, "(I)Ljava/lang/String;", P(jint cellbu), cellbu)
VNATIVE(BU, JniClearCellBUByCellBUID, "(I)V", P(jint cellbu), cellbu)
NATIVE(jboolean, Z, BU, JniSerializeBU, "(IIIZI)Z",
	P(jint cellbu, jint width, jint height, jboolean datas, jint dpi), cellbu, width, height, datas, dpi)
NATIVE(jint, I, BU, JniGetSearchSubCellBUID, "(I)I", P(jint cellbu), cellbu)
NATIVE(jboolean, Z, BU, JniIsValidCellBUID, "(I)Z", P(jint cellbu), cellbu)
NATIVE(jboolean, Z, BU, JniIsReLoadData, "(I)Z", P(jint cellbu), cellbu)
NATIVE(jboolean, Z, BU, JniNeedTabTrigger, "(I)Z", P(jint cellbu), cellbu)
NATIVE(jstring, L, BU, JniCellBUJson, "(I)Ljava/lang/String;", P(jint cellbu), cellbu)
NATIVE(jbyteArray, L, BU, JniGetPartitionArray, "(I)[B", P(jint cellbu), cellbu)

/* com.cynodex.SKControl */
#define CTL com_cynodex_SKControl
NATIVE(jbyteArray, L, CTL, JniCtrlFunction, "([BI)[B", P(jbyteArray data, jint len), data, len)
VNATIVE(CTL, JniSyncDateCtrlText, "(ZI)V", P(jboolean fathertosub, jint ctrl), fathertosub, ctrl)
NATIVE(jboolean, Z, CTL, JniHistoryAdvancedQuery, "(II)Z", P(jint cond, jint ctrl), cond, ctrl)
NATIVE(jint, I, CTL, JniGetDefaultPageCount, "(I)I", P(jint ctrl), ctrl)
NATIVE(jboolean, Z, CTL, JniIsSupportCtrlEvent, "(II)Z", P(jint ctrl, jint event), ctrl, event)
NATIVE(jboolean, Z, CTL, JniBuildQueryCondition, "(ILjava/lang/String;I)Z",
	P(jint ctrl, jstring cond, jint relation), ctrl, cond, relation)

/* com.sk.org.SKOrg */
VNATIVE(com_sk_org_SKOrg, jniLoadOrg, "()V", )

/* com.cynodex.data.GlobalData */
#define GD com_cynodex_data_GlobalData
VNATIVE(GD, jniRestartLastOpera, "()V", )
VNATIVE(GD, JniCalculateControlValue, "(IIZ)V", P(jint ctrl, jint row, jboolean notify), ctrl, row, notify)
VNATIVE(GD, JniClouRFIDData, "([Ljava/lang/String;[Ljava/lang/String;)V",
	P(jobjectArray epc, jobjectArray tid), epc, tid)
VNATIVE(GD, JniClouRFIDCancel, "()V", )
