/*
 * Stand-in for the maker's native library "qidunkey" behind com.velreren.qidun.Qidun (not to be had).
 * qdc(context, qyid, url) answers a key computed from qyid and url: the FNV-1a 64-bit hash of "qyid|url", in hex.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>

static uint64_t fnv(uint64_t h, const char *s) {
    for (; *s; s++) {
        h ^= (unsigned char) *s;
        h *= 1099511628211ULL;
    }
    return h;
}

JNIEXPORT jstring JNICALL Java_com_velreren_qidun_Qidun_qdc(JNIEnv *env, jobject self, jobject context, jstring qyid, jstring url) {
    if (qyid == NULL || url == NULL) return NULL;
    const char *q = (*env)->GetStringUTFChars(env, qyid, NULL);
    const char *u = (*env)->GetStringUTFChars(env, url, NULL);
    uint64_t h = fnv(fnv(fnv(14695981039346656037ULL, q), "|"), u);
    (*env)->ReleaseStringUTFChars(env, qyid, q);
    (*env)->ReleaseStringUTFChars(env, url, u);
    char out[17];
    snprintf(out, sizeof out, "%016llx", (unsigned long long) h);
    return (*env)->NewStringUTF(env, out);
}
