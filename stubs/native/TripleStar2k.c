/*
 * Stand-in for the game's native engine, libTripleStar2k.so, which is not part of this project.
 * It exports every method that NativeLib declares and logs each call, with its arguments,
 * through android.util.Log.i under the tag "TripleStar2k". It keeps the activity that
 * SetActivity gives, GetIAPKey returns an empty string and RunNativeCommand returns true.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define NATIVE(type, name, ...) \
	JNIEXPORT type JNICALL Java_com_norrenix_ts2k_NativeLib_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)

static jobject activity = NULL;

static void say(JNIEnv *env, const char *format, ...)
{
	char text[2048];
	va_list args;
	va_start(args, format);
	vsnprintf(text, sizeof text, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "TripleStar2k"),
			(*env)->NewStringUTF(env, text));
}

static void sayText(JNIEnv *env, const char *name, jstring value)
{
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	say(env, "%s %s", name, chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
}

NATIVE(jobject, GetActivity) { say(env, "GetActivity"); return activity; }
NATIVE(void, NativeCreate) { say(env, "NativeCreate"); }
NATIVE(void, NativeInit, jint width, jint height) { say(env, "NativeInit %d %d", width, height); }
NATIVE(void, NativeUpdate) { say(env, "NativeUpdate"); }
NATIVE(void, NativeResize, jint width, jint height) { say(env, "NativeResize %d %d", width, height); }
NATIVE(void, OnTouchBegin, jint x, jint y) { say(env, "OnTouchBegin %d %d", x, y); }
NATIVE(void, OnTouchEnd, jint x, jint y) { say(env, "OnTouchEnd %d %d", x, y); }
NATIVE(void, OnTouchMove, jint x, jint y) { say(env, "OnTouchMove %d %d", x, y); }
NATIVE(void, NativeDestroy) { say(env, "NativeDestroy"); }
NATIVE(void, OnPause) { say(env, "OnPause"); }
NATIVE(void, OnResume) { say(env, "OnResume"); }
NATIVE(jstring, GetIAPKey) { say(env, "GetIAPKey"); return (*env)->NewStringUTF(env, ""); }
NATIVE(void, SetSaveDataPath, jstring path) { sayText(env, "SetSaveDataPath", path); }
NATIVE(void, SetAPKPath, jstring path) { sayText(env, "SetAPKPath", path); }
NATIVE(jstring, stringFromJNI) { say(env, "stringFromJNI"); return (*env)->NewStringUTF(env, "TripleStar2k stand-in"); }

NATIVE(void, SetActivity, jobject obj)
{
	if (activity != NULL) (*env)->DeleteGlobalRef(env, activity);
	activity = (*env)->NewGlobalRef(env, obj);
	say(env, "SetActivity");
}

NATIVE(jboolean, RunNativeCommand, jstring cmd)
{
	sayText(env, "RunNativeCommand", cmd);
	return JNI_TRUE;
}
