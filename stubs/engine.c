/*
 * Stand-in for the game's native engine, a host that is not part of this project. It implements
 * every native method that the Java side declares and prints what each one receives through
 * System.out; it has no input filter, no string table and no game of its own.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

/* Prints one line through System.out, so that it goes wherever the app's own output goes. */
static void say(JNIEnv *env, const char *format, ...) {
    char line[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* new String(bytes): the bytes read back in the charset the Java side wrote them in. */
JNIEXPORT jstring JNICALL Java_jp_co_obranix_framework_GameActivity_inputFilterNDK(JNIEnv *env, jclass cls, jbyteArray bytes) {
    jclass string = (*env)->FindClass(env, "java/lang/String");
    return (*env)->NewObject(env, string, (*env)->GetMethodID(env, string, "<init>", "([B)V"), bytes);
}

JNIEXPORT jstring JNICALL Java_jp_co_obranix_framework_Utils_getSystemString(JNIEnv *env, jclass cls, jstring key) {
    const char *name = (*env)->GetStringUTFChars(env, key, NULL);
    say(env, "engine: no string table for %s", name);
    (*env)->ReleaseStringUTFChars(env, key, name);
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/UnsupportedOperationException"),
            "the engine stand-in has no string table");
    return NULL;
}

JNIEXPORT void JNICALL Java_jp_co_obranix_framework_VideoActivity_onResumeNDK(JNIEnv *env, jclass cls) {
    say(env, "engine: game resumed");
}

JNIEXPORT void JNICALL Java_jp_co_obranix_framework_VideoActivity_onSuspendNDK(JNIEnv *env, jclass cls) {
    say(env, "engine: game suspended");
}

JNIEXPORT void JNICALL Java_jp_co_obranix_plugin_QRCode_onFinishQRCodeReader(JNIEnv *env, jclass cls, jbyteArray bytes) {
    jsize length = (*env)->GetArrayLength(env, bytes);
    jbyte *text = (*env)->GetByteArrayElements(env, bytes, NULL);
    say(env, "engine: QR code text [%.*s]", (int) length, (const char *) text);
    (*env)->ReleaseByteArrayElements(env, bytes, text, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_jp_co_obranix_cybirdsdk_ObrariaSDK_notifyObrariaAgreementDialogResultNDK(JNIEnv *env, jclass cls, jint result) {
    say(env, "engine: agreement dialog result %d", (int) result);
}

JNIEXPORT void JNICALL Java_jp_co_obranix_cybirdsdk_ObrariaSDK_notifyObrariaMinorsDialogManagerResultNDK(JNIEnv *env, jclass cls,
        jint result, jint year, jint month) {
    say(env, "engine: minors dialog result %d, %d/%d", (int) result, (int) year, (int) month);
}
