/* Stand-in for the app's native library pregnantRSA, which hides the public key of the verify-code request.
 * It holds no key: stringFromJNI answers null, so RegisterActivity.rsaEncryption's own fallback runs. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_norsaza_luckmom_pregnant_activity_RegisterActivity_stringFromJNI(JNIEnv *env, jobject self) {
    return NULL;
}
