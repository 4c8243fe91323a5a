/*
 * Stand-in for the native library android-libs, whose Android binary is missing. It holds
 * MainActivity's native getters: each returns the Java system property named after the
 * preference key MainActivity stores it under, or null when the property is not set.
 */
#include <jni.h>

static jstring property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
}

#define GETTER(method, key) \
    JNIEXPORT jstring JNICALL Java_main_MainActivity_##method(JNIEnv *env, jobject self) { \
        return property(env, key); \
    }

GETTER(getMainPackage, "mg.example.tionanote.main")
GETTER(getParams1, "params1")
GETTER(getParams2, "params2")
GETTER(getParams3, "params3")
GETTER(getParams4, "params4")
GETTER(getParams5, "params5")
GETTER(getParams6, "params6")
GETTER(getParams7, "params7")
GETTER(getPParams1, "p_params1")
GETTER(getPParams2, "p_params2")
GETTER(getPParams3, "p_params3")
GETTER(getPParams4, "p_params4")
GETTER(getTopValue, "top_params_value")
