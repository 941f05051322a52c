/*
 * Stand-in for the native library EnccpJni (the DCE and cell-management library of the console).
 * A JNI shim without logic: each native of common/Session (17), common/Jlib (20), common/Enccp (2),
 * eaj/SeriousEventSubscription (2, instance) and eaj/AttributeValidation (1, instance) forwards its
 * arguments unchanged to the static Java method of the same name and descriptor on a class of
 * com.quatato.encina.admin.standin (an instance native passes its receiver first). An exception
 * thrown there is left pending, so it propagates to the Java caller. Function names and signatures
 * as `javac -h` generates them for those classes.
 */
#include <jni.h>

#define STANDIN "com/quatato/encina/admin/standin/"
enum { SESSION, JLIB, SUBSCRIPTION };
static const char *const backendName[] = {STANDIN "SessionBackend", STANDIN "JlibBackend", STANDIN "SubscriptionBackend"};
static jclass backendClass[3];

/* The static method of a backend class (looked up once, kept as a global reference), or NULL with
   the lookup's exception pending. */
static jmethodID backend(JNIEnv *env, int which, const char *name, const char *sig, jclass *cls)
{
    if (backendClass[which] == NULL) {
        jclass c = (*env)->FindClass(env, backendName[which]);
        if (c == NULL)
            return NULL;
        backendClass[which] = (*env)->NewGlobalRef(env, c);
        (*env)->DeleteLocalRef(env, c);
    }
    *cls = backendClass[which];
    return (*env)->GetStaticMethodID(env, *cls, name, sig);
}

/* ---- common/Session */
JNIEXPORT jint JNICALL Java_com_quatato_encina_admin_common_Session_secManagement
  (JNIEnv *env, jclass cls, jstring a1, jstring a2, jint a3, jint a4)
{
    jclass c;
    jmethodID m = backend(env, SESSION, "secManagement", "(Ljava/lang/String;Ljava/lang/String;II)I", &c);
    return m == NULL ? 0 : (*env)->CallStaticIntMethod(env, c, m, a1, a2, a3, a4);
}

JNIEXPORT jint JNICALL Java_com_quatato_encina_admin_common_Session_nullIdentity
  (JNIEnv *env, jclass cls)
{
    jclass c;
    jmethodID m = backend(env, SESSION, "nullIdentity", "()I", &c);
    return m == NULL ? 0 : (*env)->CallStaticIntMethod(env, c, m);
}

JNIEXPORT void JNICALL Java_com_quatato_encina_admin_common_Session_freeSession
  (JNIEnv *env, jclass cls, jint a1)
{
    jclass c;
    jmethodID m = backend(env, SESSION, "freeSession", "(I)V", &c);
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, c, m, a1);
}

JNIEXPORT jint JNICALL Java_com_quatato_encina_admin_common_Session_duplicateSession
  (JNIEnv *env, jclass cls, jint a1)
{
    jclass c;
    jmethodID m = backend(env, SESSION, "duplicateSession", "(I)I", &c);
    return m == NULL ? 0 : (*env)->CallStaticIntMethod(env, c, m, a1);
}

JNIEXPORT jint JNICALL Java_com_quatato_encina_admin_common_Session_updateCurrentLoginContext
  (JNIEnv *env, jclass cls, jint a1, jstring a2, jstring a3)
{
    jclass c;
    jmethodID m = backend(env, SESSION, "updateCurrentLoginContext", "(ILjava/lang/String;Ljava/lang/String;)I", &c);
    return m == NULL ? 0 : (*env)->CallStaticIntMethod(env, c, m, a1, a2, a3);
}

JNIEXPORT jint JNICALL Java_com_quatato_encina_admin_common_Session_login
  (JNIEnv *env, jclass cls, jstring a1, jstring a2)
{
    jclass c;
    jmethodID m = backend(env, SESSION, "login", "(Ljava/lang/String;Ljava/lang/String;)I", &c);
    return m == NULL ? 0 : (*env)->CallStaticIntMethod(env, c, m, a1, a2);
}

JNIEXPORT void JNICALL Java_com_quatato_encina_admin_common_Session_setConnectingCell
  (JNIEnv *env, jclass cls, jint a1, jstring a2)
{
    jclass c;
    jmethodID m = backend(env, SESSION, "setConnectingCell", "(ILjava/lang/String;)V", &c);
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, c, m, a1, a2);
}

JNIEXPORT jstring JNICALL Java_com_quatato_encina_admin_common_Session_getConnectingCell
  (JNIEnv *env, jclass cls, jint a1)
{
    jclass c;
    jmethodID m = backend(env, SESSION, "getConnectingCell", "(I)Ljava/lang/String;", &c);
    return m == NULL ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, c, m, a1);
}

JNIEXPORT void JNICALL Java_com_quatato_encina_admin_common_Session_connectCell__ILjava_lang_String_2
  (JNIEnv *env, jclass cls, jint a1, jstring a2)
{
    jclass c;
    jmethodID m = backend(env, SESSION, "connectCell", "(ILjava/lang/String;)V", &c);
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, c, m, a1, a2);
}

JNIEXPORT void JNICALL Java_com_quatato_encina_admin_common_Session_connectCell__ILjava_lang_String_2Lcom_quatato_encina_admin_eaj_CommandStatusListener_2
  (JNIEnv *env, jclass cls, jint a1, jstring a2, jobject a3)
{
    jclass c;
    jmethodID m = backend(env, SESSION, "connectCell", "(ILjava/lang/String;Lcom/quatato/encina/admin/eaj/CommandStatusListener;)V", &c);
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, c, m, a1, a2, a3);
}

JNIEXPORT jint JNICALL Java_com_quatato_encina_admin_common_Session_getCurrentLoginContext
  (JNIEnv *env, jclass cls)
{
    jclass c;
    jmethodID m = backend(env, SESSION, "getCurrentLoginContext", "()I", &c);
    return m == NULL ? 0 : (*env)->CallStaticIntMethod(env, c, m);
}

JNIEXPORT jstring JNICALL Java_com_quatato_encina_admin_common_Session_getCurrentLoginPrincipal
  (JNIEnv *env, jclass cls)
{
    jclass c;
    jmethodID m = backend(env, SESSION, "getCurrentLoginPrincipal", "()Ljava/lang/String;", &c);
    return m == NULL ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, c, m);
}

JNIEXPORT jboolean JNICALL Java_com_quatato_encina_admin_common_Session_isLoginValid
  (JNIEnv *env, jclass cls, jint a1)
{
    jclass c;
    jmethodID m = backend(env, SESSION, "isLoginValid", "(I)Z", &c);
    return m == NULL ? 0 : (*env)->CallStaticBooleanMethod(env, c, m, a1);
}

JNIEXPORT jlong JNICALL Java_com_quatato_encina_admin_common_Session_getLoginExpiration
  (JNIEnv *env, jclass cls, jint a1)
{
    jclass c;
    jmethodID m = backend(env, SESSION, "getLoginExpiration", "(I)J", &c);
    return m == NULL ? 0 : (*env)->CallStaticLongMethod(env, c, m, a1);
}

JNIEXPORT jboolean JNICALL Java_com_quatato_encina_admin_common_Session_checkRegistryLocations
  (JNIEnv *env, jclass cls)
{
    jclass c;
    jmethodID m = backend(env, SESSION, "checkRegistryLocations", "()Z", &c);
    return m == NULL ? 0 : (*env)->CallStaticBooleanMethod(env, c, m);
}

JNIEXPORT jboolean JNICALL Java_com_quatato_encina_admin_common_Session_accountExists
  (JNIEnv *env, jclass cls, jstring a1, jstring a2, jstring a3)
{
    jclass c;
    jmethodID m = backend(env, SESSION, "accountExists", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z", &c);
    return m == NULL ? 0 : (*env)->CallStaticBooleanMethod(env, c, m, a1, a2, a3);
}

JNIEXPORT jboolean JNICALL Java_com_quatato_encina_admin_common_Session_hasCdsPermissions
  (JNIEnv *env, jclass cls, jint a1, jstring a2, jobject a3)
{
    jclass c;
    jmethodID m = backend(env, SESSION, "hasCdsPermissions", "(ILjava/lang/String;Lcom/quatato/encina/admin/eaj/CommandStatusListener;)Z", &c);
    return m == NULL ? 0 : (*env)->CallStaticBooleanMethod(env, c, m, a1, a2, a3);
}


/* ---- common/Jlib */
JNIEXPORT jobjectArray JNICALL Java_com_quatato_encina_admin_common_Jlib_getDefaultRegistryLocations
  (JNIEnv *env, jclass cls)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "getDefaultRegistryLocations", "()[Ljava/lang/String;", &c);
    return m == NULL ? NULL : (jobjectArray) (*env)->CallStaticObjectMethod(env, c, m);
}

JNIEXPORT void JNICALL Java_com_quatato_encina_admin_common_Jlib_setRegistryLocations
  (JNIEnv *env, jclass cls, jstring a1, jstring a2)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "setRegistryLocations", "(Ljava/lang/String;Ljava/lang/String;)V", &c);
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, c, m, a1, a2);
}

JNIEXPORT void JNICALL Java_com_quatato_encina_admin_common_Jlib_createObject
  (JNIEnv *env, jclass cls, jstring a1, jobject a2)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "createObject", "(Ljava/lang/String;Lcom/quatato/encina/admin/eaj/CommandStatusListener;)V", &c);
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, c, m, a1, a2);
}

JNIEXPORT void JNICALL Java_com_quatato_encina_admin_common_Jlib_startObject
  (JNIEnv *env, jclass cls, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5, jstring a6, jstring a7, jstring a8, jboolean a9, jboolean a10, jboolean a11, jobject a12)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "startObject", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;ZZZLcom/quatato/encina/admin/eaj/CommandStatusListener;)V", &c);
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, c, m, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
}

JNIEXPORT void JNICALL Java_com_quatato_encina_admin_common_Jlib_deleteObject
  (JNIEnv *env, jclass cls, jstring a1, jstring a2, jboolean a3, jobject a4)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "deleteObject", "(Ljava/lang/String;Ljava/lang/String;ZLcom/quatato/encina/admin/eaj/CommandStatusListener;)V", &c);
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, c, m, a1, a2, a3, a4);
}

JNIEXPORT void JNICALL Java_com_quatato_encina_admin_common_Jlib_modifyObject
  (JNIEnv *env, jclass cls, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5, jobjectArray a6, jboolean a7, jobject a8)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "modifyObject", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;ZLcom/quatato/encina/admin/eaj/CommandStatusListener;)V", &c);
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, c, m, a1, a2, a3, a4, a5, a6, a7, a8);
}

JNIEXPORT jstring JNICALL Java_com_quatato_encina_admin_common_Jlib_showObject
  (JNIEnv *env, jclass cls, jstring a1, jstring a2, jobjectArray a3, jboolean a4, jboolean a5, jobject a6)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "showObject", "(Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;ZZLcom/quatato/encina/admin/eaj/CommandStatusListener;)Ljava/lang/String;", &c);
    return m == NULL ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, c, m, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT void JNICALL Java_com_quatato_encina_admin_common_Jlib_stopObject
  (JNIEnv *env, jclass cls, jstring a1, jstring a2, jint a3, jboolean a4, jobject a5)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "stopObject", "(Ljava/lang/String;Ljava/lang/String;IZLcom/quatato/encina/admin/eaj/CommandStatusListener;)V", &c);
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, c, m, a1, a2, a3, a4, a5);
}

JNIEXPORT void JNICALL Java_com_quatato_encina_admin_common_Jlib_eraseServer
  (JNIEnv *env, jclass cls, jstring a1, jstring a2, jboolean a3, jobject a4)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "eraseServer", "(Ljava/lang/String;Ljava/lang/String;ZLcom/quatato/encina/admin/eaj/CommandStatusListener;)V", &c);
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, c, m, a1, a2, a3, a4);
}

JNIEXPORT jboolean JNICALL Java_com_quatato_encina_admin_common_Jlib_pingServer
  (JNIEnv *env, jclass cls, jstring a1, jstring a2, jobject a3)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "pingServer", "(Ljava/lang/String;Ljava/lang/String;Lcom/quatato/encina/admin/eaj/CommandStatusListener;)Z", &c);
    return m == NULL ? 0 : (*env)->CallStaticBooleanMethod(env, c, m, a1, a2, a3);
}

JNIEXPORT jstring JNICALL Java_com_quatato_encina_admin_common_Jlib_listObjects
  (JNIEnv *env, jclass cls, jstring a1, jstring a2, jboolean a3, jobject a4)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "listObjects", "(Ljava/lang/String;Ljava/lang/String;ZLcom/quatato/encina/admin/eaj/CommandStatusListener;)Ljava/lang/String;", &c);
    return m == NULL ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, c, m, a1, a2, a3, a4);
}

JNIEXPORT jobjectArray JNICALL Java_com_quatato_encina_admin_common_Jlib_listObjectsAndAttrs
  (JNIEnv *env, jclass cls, jstring a1, jobjectArray a2, jstring a3, jboolean a4, jobject a5)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "listObjectsAndAttrs", "(Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;ZLcom/quatato/encina/admin/eaj/CommandStatusListener;)[Ljava/lang/String;", &c);
    return m == NULL ? NULL : (jobjectArray) (*env)->CallStaticObjectMethod(env, c, m, a1, a2, a3, a4, a5);
}

JNIEXPORT jstring JNICALL Java_com_quatato_encina_admin_common_Jlib_findReferences
  (JNIEnv *env, jclass cls, jstring a1, jstring a2, jobject a3)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "findReferences", "(Ljava/lang/String;Ljava/lang/String;Lcom/quatato/encina/admin/eaj/CommandStatusListener;)Ljava/lang/String;", &c);
    return m == NULL ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, c, m, a1, a2, a3);
}

JNIEXPORT jstring JNICALL Java_com_quatato_encina_admin_common_Jlib_showTransaction
  (JNIEnv *env, jclass cls, jstring a1, jstring a2, jint a3, jint a4, jobjectArray a5, jobject a6)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "showTransaction", "(Ljava/lang/String;Ljava/lang/String;II[Ljava/lang/String;Lcom/quatato/encina/admin/eaj/CommandStatusListener;)Ljava/lang/String;", &c);
    return m == NULL ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, c, m, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT jstring JNICALL Java_com_quatato_encina_admin_common_Jlib_listTransactions
  (JNIEnv *env, jclass cls, jstring a1, jstring a2, jint a3, jobject a4)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "listTransactions", "(Ljava/lang/String;Ljava/lang/String;ILcom/quatato/encina/admin/eaj/CommandStatusListener;)Ljava/lang/String;", &c);
    return m == NULL ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, c, m, a1, a2, a3, a4);
}

JNIEXPORT void JNICALL Java_com_quatato_encina_admin_common_Jlib_transactionOperation
  (JNIEnv *env, jclass cls, jstring a1, jstring a2, jint a3, jint a4, jboolean a5, jint a6, jobject a7)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "transactionOperation", "(Ljava/lang/String;Ljava/lang/String;IIZILcom/quatato/encina/admin/eaj/CommandStatusListener;)V", &c);
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, c, m, a1, a2, a3, a4, a5, a6, a7);
}

JNIEXPORT jstring JNICALL Java_com_quatato_encina_admin_common_Jlib_setConsequentAttributes
  (JNIEnv *env, jclass cls, jboolean a1, jstring a2, jstring a3, jobject a4)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "setConsequentAttributes", "(ZLjava/lang/String;Ljava/lang/String;Lcom/quatato/encina/admin/eaj/CommandStatusListener;)Ljava/lang/String;", &c);
    return m == NULL ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, c, m, a1, a2, a3, a4);
}

JNIEXPORT void JNICALL Java_com_quatato_encina_admin_common_Jlib_connectToCell
  (JNIEnv *env, jclass cls, jstring a1, jobject a2)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "connectToCell", "(Ljava/lang/String;Lcom/quatato/encina/admin/eaj/CommandStatusListener;)V", &c);
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, c, m, a1, a2);
}

JNIEXPORT void JNICALL Java_com_quatato_encina_admin_common_Jlib_disconnectFromCell
  (JNIEnv *env, jclass cls, jobject a1)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "disconnectFromCell", "(Lcom/quatato/encina/admin/eaj/CommandStatusListener;)V", &c);
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, c, m, a1);
}

JNIEXPORT void JNICALL Java_com_quatato_encina_admin_common_Jlib_changeNodeState
  (JNIEnv *env, jclass cls, jstring a1, jstring a2, jint a3, jobject a4)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "changeNodeState", "(Ljava/lang/String;Ljava/lang/String;ILcom/quatato/encina/admin/eaj/CommandStatusListener;)V", &c);
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, c, m, a1, a2, a3, a4);
}


/* ---- common/Enccp */
JNIEXPORT jstring JNICALL Java_com_quatato_encina_admin_common_Enccp_cmdExecute__ILjava_lang_String_2
  (JNIEnv *env, jclass cls, jint a1, jstring a2)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "cmdExecute", "(ILjava/lang/String;)Ljava/lang/String;", &c);
    return m == NULL ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, c, m, a1, a2);
}

JNIEXPORT jstring JNICALL Java_com_quatato_encina_admin_common_Enccp_cmdExecute__ILjava_lang_String_2Lcom_quatato_encina_admin_eaj_CommandStatusListener_2
  (JNIEnv *env, jclass cls, jint a1, jstring a2, jobject a3)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "cmdExecute", "(ILjava/lang/String;Lcom/quatato/encina/admin/eaj/CommandStatusListener;)Ljava/lang/String;", &c);
    return m == NULL ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, c, m, a1, a2, a3);
}


/* ---- eaj/SeriousEventSubscription */
JNIEXPORT jlong JNICALL Java_com_quatato_encina_admin_eaj_SeriousEventSubscription_subscribe
  (JNIEnv *env, jobject self, jint a1, jint a2)
{
    jclass c;
    jmethodID m = backend(env, SUBSCRIPTION, "subscribe", "(Lcom/quatato/encina/admin/eaj/SeriousEventSubscription;II)J", &c);
    return m == NULL ? 0 : (*env)->CallStaticLongMethod(env, c, m, self, a1, a2);
}

JNIEXPORT void JNICALL Java_com_quatato_encina_admin_eaj_SeriousEventSubscription_cancelSubscription
  (JNIEnv *env, jobject self, jint a1, jlong a2)
{
    jclass c;
    jmethodID m = backend(env, SUBSCRIPTION, "cancelSubscription", "(Lcom/quatato/encina/admin/eaj/SeriousEventSubscription;IJ)V", &c);
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, c, m, self, a1, a2);
}


/* ---- eaj/AttributeValidation */
JNIEXPORT jstring JNICALL Java_com_quatato_encina_admin_eaj_AttributeValidation_SetConsequentAttributes
  (JNIEnv *env, jobject self, jstring a1, jstring a2)
{
    jclass c;
    jmethodID m = backend(env, JLIB, "SetConsequentAttributes", "(Lcom/quatato/encina/admin/eaj/AttributeValidation;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", &c);
    return m == NULL ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, c, m, self, a1, a2);
}
