/* Stand-in for the game's native library (libgame.so), whose C++ side is not here: the callback that
 * WPHandler calls after the offer wall paid out, logging the gold under the tag "afterAddWall". */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_cyrenia_addwall_WPHandler_afterAddWall(JNIEnv *env, jobject thiz, jint addgold)
{
	char gold[16];
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	snprintf(gold, sizeof gold, "%d", addgold);
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "afterAddWall"), (*env)->NewStringUTF(env, gold));
}
