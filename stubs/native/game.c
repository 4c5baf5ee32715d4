/*
 * Stand-in for the native game (libgame.so, a C++ engine): the four native methods that the
 * Java side calls, each printing what it received through System.out.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *text)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jclass printStream = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, text));
}

static void sayKind(JNIEnv *env, const char *name, jint kind)
{
    char text[64];
    snprintf(text, sizeof text, "game: %s(%d)", name, (int) kind);
    say(env, text);
}

JNIEXPORT void JNICALL Java_com_velnovia_tuhao2_mm_wxapi_IAPListener_nativePaySucces(JNIEnv *env, jclass cls, jint code, jint tag)
{
    char text[64];
    snprintf(text, sizeof text, "game: nativePaySucces(%d, %d)", (int) code, (int) tag);
    say(env, text);
}

JNIEXPORT void JNICALL Java_com_velnovia_tuhao2_mm_wxapi_JsonData_nativeSheQu(JNIEnv *env, jclass cls, jint kind)
{
    sayKind(env, "nativeSheQu", kind);
}

JNIEXPORT void JNICALL Java_com_velnovia_tuhao2_mm_wxapi_JsonData_nativeJiFenQiang(JNIEnv *env, jclass cls, jint kind)
{
    sayKind(env, "nativeJiFenQiang", kind);
}

JNIEXPORT void JNICALL Java_com_velnovia_tuhao2_mm_wxapi_JsonData_nativeGuangGao(JNIEnv *env, jclass cls, jint kind)
{
    sayKind(env, "nativeGuangGao", kind);
}
