/*
 * Stand-in for the game's native library "game" (the Cocos2d-x engine and the game's C++ code),
 * which is not in this repository. It implements the native methods that the Java code calls,
 * and each only records what it was given by logging it through android.util.Log, tag "game".
 */
#include <jni.h>
#include <stdio.h>

static void record(JNIEnv *env, const char *what) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, what));
}

JNIEXPORT void JNICALL Java_com_obnolia_zhishangtanbing_PartnerHelper_afterInitSDK(JNIEnv *env, jobject self) {
    record(env, "afterInitSDK");
}

JNIEXPORT void JNICALL Java_com_obnolia_zhishangtanbing_PartnerHelper_cancelPurchaseWaiting(JNIEnv *env, jobject self, jint errorCode) {
    char what[64];
    snprintf(what, sizeof what, "cancelPurchaseWaiting %d", (int) errorCode);
    record(env, what);
}

JNIEXPORT void JNICALL Java_com_obnolia_zhishangtanbing_PartnerHelper_sendNotification(JNIEnv *env, jobject self, jstring name) {
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    char what[256];
    snprintf(what, sizeof what, "sendNotification %s", chars);
    (*env)->ReleaseStringUTFChars(env, name, chars);
    record(env, what);
}

JNIEXPORT void JNICALL Java_com_obnolia_zhishangtanbing_SGMultipleResolutionImp_terminateApp(JNIEnv *env, jobject self) {
    record(env, "terminateApp");
}

JNIEXPORT void JNICALL Java_com_obnolia_zhishangtanbing_SGMultipleResolutionImp_showYesNoDialogCallback(JNIEnv *env, jobject self, jint tag, jint result) {
    char what[64];
    snprintf(what, sizeof what, "showYesNoDialogCallback %d %d", (int) tag, (int) result);
    record(env, what);
}

JNIEXPORT void JNICALL Java_com_obnolia_zhishangtanbing_SGVideoImp_onOver(JNIEnv *env, jobject self) {
    record(env, "onOver");
}
