/* Stand-in for the game's native library (libgame.so), whose C++ side is not here: the callback that
 * WPHandler calls after the offer wall paid out, printing the gold. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_cyrenia_addwall_WPHandler_afterAddWall(JNIEnv *env, jobject thiz, jint addgold)
{
	printf("afterAddWall: %d gold\n", addgold);
	fflush(stdout);
}
