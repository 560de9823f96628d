/*
 * The native library "keys" that util/Constants loads: it answers the base addresses of the
 * main, dream and ads servers, Base64-encoded. The build (build/android.sh) defines them from the
 * keys.* properties of the pom.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_melbeza_LottoDream_util_Constants_mainconfig(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, MAIN_CONFIG);
}

JNIEXPORT jstring JNICALL Java_com_melbeza_LottoDream_util_Constants_dreamconfig(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, DREAM_CONFIG);
}

JNIEXPORT jstring JNICALL Java_com_melbeza_LottoDream_util_Constants_adsconfig(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, ADS_CONFIG);
}
