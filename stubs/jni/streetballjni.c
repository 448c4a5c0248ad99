/*
 * Stand-in for libstreetballjni, the game's native engine and renderer, which is not rebuilt here.
 * Each native method of com.melverex.streetball.StreetballJNI logs what it received to the Android
 * log (android.util.Log, tag streetballjni); the key methods answer false (not consumed).
 */
#include <jni.h>
#include <stdio.h>

#define FN(name) Java_com_melverex_streetball_StreetballJNI_##name

static void log_line(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "streetballjni");
	jstring msg = (*env)->NewStringUTF(env, text);
	(*env)->CallStaticIntMethod(env, log, info, tag, msg);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

JNIEXPORT void JNICALL FN(inputevent)(JNIEnv *env, jclass cls, jint event, jint finger, jfloat x, jfloat y)
{
	char text[96];
	snprintf(text, sizeof text, "inputevent %d %d %.1f %.1f", event, finger, x, y);
	log_line(env, text);
}

JNIEXPORT void JNICALL FN(onSurfaceChanged)(JNIEnv *env, jclass cls, jint width, jint height, jfloat scale)
{
	char text[96];
	snprintf(text, sizeof text, "onSurfaceChanged %d %d %.2f", width, height, scale);
	log_line(env, text);
}

JNIEXPORT void JNICALL FN(onNameSet)(JNIEnv *env, jclass cls, jstring name)
{
	char text[160];
	const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
	snprintf(text, sizeof text, "onNameSet %s", chars);
	(*env)->ReleaseStringUTFChars(env, name, chars);
	log_line(env, text);
}

#define LOGGED(name) JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jclass cls) { log_line(env, #name); }
#define NOT_CONSUMED(name) JNIEXPORT jboolean JNICALL FN(name)(JNIEnv *env, jclass cls) { log_line(env, #name); return JNI_FALSE; }

LOGGED(onSurfaceCreated)
LOGGED(onDrawFrame)
LOGGED(onPauseView)
LOGGED(onResumeView)
NOT_CONSUMED(onSearchPressed)
NOT_CONSUMED(onMenuPressed)
NOT_CONSUMED(onBackPressed)
