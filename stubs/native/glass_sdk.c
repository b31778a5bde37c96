// Stand-in for the glasses' USB SDK (not served): a plain device behind the native methods of
// com.zenvivik.glasssdk.core.GlassManager. It keeps the device's state (versions, SN, brightness,
// 2D/3D mode, screen, film, IMU switch) in statics, answers the MCU messages GlassManager sends
// (ids as in MsgConstant.Key), and its OTA reads the firmware file, reports progress for the MCU
// and DP parts through GlassManager's java_on_* callbacks, then reports and keeps the flashed
// version (the file's name without ".bin"). Built with gcc into lib.so by build/android.sh.
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define GET_FW_VERSION_FROM_DEVICE 1
#define GET_BRIGHTNESS 5
#define SET_BRIGHTNESS 6
#define GET_2D_3D 7
#define SET_2D_3D 8
#define GET_FW_VERSION_7911_FROM_BIN 11
#define SET_FILM 14
#define GET_SN 16
#define SET_IMU 21
#define GET_FW_VERSION_7911_FROM_DEVICE 22
#define SET_OLED 263

#define DISPLAY_2D 0x31
#define DISPLAY_3D 0x32
#define BRIGHTNESS_MIN 1
#define BRIGHTNESS_MAX 6

// HidType codes
#define TYPE_APP 1

static char s_version[64] = "1.0.0";
static char s_version_7911[64] = "1.2.0";
static const char *s_sn = "GS2024000001";
static int s_brightness = 3;
static int s_display = DISPLAY_2D;
static int s_screen_on = 1;
static int s_film = 0;
static int s_imu_on = 0;
static int s_imu_count = 0;
static int s_mcu_fd = -1;
static int s_imu_fd = -1;

static jbyteArray new_bytes(JNIEnv *env, const void *data, int len) {
    jbyteArray array = (*env)->NewByteArray(env, len);
    if (array != NULL && len > 0) {
        (*env)->SetByteArrayRegion(env, array, 0, len, (const jbyte *) data);
    }
    return array;
}

static jbyteArray new_ack(JNIEnv *env, int cmd, int value) {
    jbyte ack[2] = {(jbyte) cmd, (jbyte) value};
    return new_bytes(env, ack, 2);
}

// The first byte of the message's data, or -1 when there is none.
static int first_byte(JNIEnv *env, jbyteArray data) {
    if (data == NULL || (*env)->GetArrayLength(env, data) < 1) {
        return -1;
    }
    jbyte b;
    (*env)->GetByteArrayRegion(env, data, 0, 1, &b);
    return (unsigned char) b;
}

// The device reports a changed setting back as an event (java_on_event).
static void on_event(JNIEnv *env, jobject thiz, int cmd, int value) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID mid = (*env)->GetMethodID(env, cls, "java_on_event", "(I[B)V");
    jbyte b = (jbyte) value;
    (*env)->CallVoidMethod(env, thiz, mid, cmd, new_bytes(env, &b, 1));
}

static void on_ota_progress(JNIEnv *env, jobject thiz, const char *type, int progress) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID mid = (*env)->GetMethodID(env, cls, "java_on_ota_progress", "(Ljava/lang/String;I)V");
    (*env)->CallVoidMethod(env, thiz, mid, (*env)->NewStringUTF(env, type), progress);
}

static void on_ota_result(JNIEnv *env, jobject thiz, const char *type, int success) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID mid = (*env)->GetMethodID(env, cls, "java_on_ota_result", "(Ljava/lang/String;Z)V");
    (*env)->CallVoidMethod(env, thiz, mid, (*env)->NewStringUTF(env, type), success ? JNI_TRUE : JNI_FALSE);
}

static void on_fw_version(JNIEnv *env, jobject thiz, int type, const char *version) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID mid = (*env)->GetMethodID(env, cls, "java_on_fw_version", "(ILjava/lang/String;)V");
    (*env)->CallVoidMethod(env, thiz, mid, type, (*env)->NewStringUTF(env, version));
}

// One IMU report: a counter and a device at rest (gravity on z), 16-bit little-endian values.
static void on_imu(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID mid = (*env)->GetMethodID(env, cls, "java_on_imu", "([B)V");
    short values[4] = {(short) ++s_imu_count, 0, 0, 1000};
    unsigned char report[8];
    for (int i = 0; i < 4; i++) {
        report[2 * i] = (unsigned char) (values[i] & 0xff);
        report[2 * i + 1] = (unsigned char) ((values[i] >> 8) & 0xff);
    }
    (*env)->CallVoidMethod(env, thiz, mid, new_bytes(env, report, 8));
}

JNIEXPORT jint JNICALL
Java_com_zenvivik_glasssdk_core_GlassManager_native_1mcu_1init(JNIEnv *env, jobject thiz, jint fd, jint type) {
    if (fd < 0) {
        return 0;
    }
    s_mcu_fd = fd;
    return 1;
}

JNIEXPORT jint JNICALL
Java_com_zenvivik_glasssdk_core_GlassManager_native_1mcu_1deinit(JNIEnv *env, jobject thiz) {
    s_mcu_fd = -1;
    return 0;
}

// Answers a GET message; null while the MCU is not initialised or for an unknown message.
JNIEXPORT jbyteArray JNICALL
Java_com_zenvivik_glasssdk_core_GlassManager_native_1mcu_1rsp(JNIEnv *env, jobject thiz, jint cmd, jbyteArray data) {
    if (s_mcu_fd < 0) {
        return NULL;
    }
    switch (cmd) {
        case GET_FW_VERSION_FROM_DEVICE:
            return new_bytes(env, s_version, (int) strlen(s_version));
        case GET_FW_VERSION_7911_FROM_DEVICE:
        case GET_FW_VERSION_7911_FROM_BIN:
            return new_bytes(env, s_version_7911, (int) strlen(s_version_7911));
        case GET_SN:
            return new_bytes(env, s_sn, (int) strlen(s_sn));
        case GET_BRIGHTNESS:
            return new_ack(env, cmd, s_brightness);
        case GET_2D_3D:
            return new_ack(env, cmd, s_display);
        default:
            return NULL;
    }
}

// Runs a SET message: 0 when done, -1 when the MCU is not initialised or the message is refused.
JNIEXPORT jint JNICALL
Java_com_zenvivik_glasssdk_core_GlassManager_native_1mcu_1exec(JNIEnv *env, jobject thiz, jint cmd, jbyteArray data) {
    if (s_mcu_fd < 0) {
        return -1;
    }
    int value = first_byte(env, data);
    switch (cmd) {
        case SET_BRIGHTNESS:
            if (value < BRIGHTNESS_MIN || value > BRIGHTNESS_MAX) {
                return -1;
            }
            s_brightness = value;
            break;
        case SET_2D_3D:
            if (value != DISPLAY_2D && value != DISPLAY_3D) {
                return -1;
            }
            s_display = value;
            break;
        case SET_OLED:
            if (value != 0 && value != 1) {
                return -1;
            }
            s_screen_on = value;
            break;
        case SET_FILM:
            if (value != 0 && value != 1) {
                return -1;
            }
            s_film = value;
            break;
        default:
            return -1;
    }
    on_event(env, thiz, cmd, value);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_zenvivik_glasssdk_core_GlassManager_native_1mcu_1notify(JNIEnv *env, jobject thiz, jint cmd, jint param) {
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_zenvivik_glasssdk_core_GlassManager_native_1imu_1init(JNIEnv *env, jobject thiz, jint fd, jint type) {
    if (fd < 0) {
        return 0;
    }
    s_imu_fd = fd;
    return 1;
}

JNIEXPORT jint JNICALL
Java_com_zenvivik_glasssdk_core_GlassManager_native_1imu_1deinit(JNIEnv *env, jobject thiz) {
    s_imu_fd = -1;
    s_imu_on = 0;
    return 0;
}

// SET_IMU 1 switches the IMU on, and the device sends a report; 0 switches it off.
JNIEXPORT jint JNICALL
Java_com_zenvivik_glasssdk_core_GlassManager_native_1imu_1exec(JNIEnv *env, jobject thiz, jint cmd, jint param) {
    if (s_imu_fd < 0 || cmd != SET_IMU || (param != 0 && param != 1)) {
        return -1;
    }
    s_imu_on = param;
    if (s_imu_on) {
        on_imu(env, thiz);
    }
    return 0;
}

// Reads the whole file once per part, reporting progress per tenth; 0 when a read fails.
static int flash_part(JNIEnv *env, jobject thiz, const char *type, const char *path, long size) {
    FILE *file = fopen(path, "rb");
    if (file == NULL) {
        return 0;
    }
    long step = (size + 9) / 10;
    long done = 0;
    char buffer[4096];
    on_ota_progress(env, thiz, type, 0);
    while (done < size) {
        long chunk = size - done < step ? size - done : step;
        long read = 0;
        while (read < chunk) {
            size_t want = chunk - read < (long) sizeof(buffer) ? (size_t) (chunk - read) : sizeof(buffer);
            size_t got = fread(buffer, 1, want, file);
            if (got == 0) {
                fclose(file);
                return 0;
            }
            read += (long) got;
        }
        done += chunk;
        on_ota_progress(env, thiz, type, (int) (done * 100 / size));
    }
    fclose(file);
    return 1;
}

JNIEXPORT jboolean JNICALL
Java_com_zenvivik_glasssdk_core_GlassManager_native_1ota(JNIEnv *env, jobject thiz, jint fd, jint type, jstring file) {
    if (fd < 0 || file == NULL) {
        return JNI_FALSE;
    }
    const char *path = (*env)->GetStringUTFChars(env, file, NULL);
    long size = -1;
    FILE *f = fopen(path, "rb");
    if (f != NULL) {
        if (fseek(f, 0, SEEK_END) == 0) {
            size = ftell(f);
        }
        fclose(f);
    }
    // The MCU part is flashed first, then the DP part.
    int ok = size > 0 && flash_part(env, thiz, "mcu", path, size);
    if (!ok) {
        on_ota_result(env, thiz, "mcu", 0);
    } else if (!flash_part(env, thiz, "dp", path, size)) {
        ok = 0;
        on_ota_result(env, thiz, "dp", 0);
    }
    if (ok) {
        // The flashed version is the file's name without its folder and ".bin".
        const char *name = strrchr(path, '/');
        name = name == NULL ? path : name + 1;
        size_t len = strlen(name);
        if (len > 4 && strcmp(name + len - 4, ".bin") == 0) {
            len -= 4;
        }
        if (len >= sizeof(s_version)) {
            len = sizeof(s_version) - 1;
        }
        memcpy(s_version, name, len);
        s_version[len] = '\0';
        // After the update the glasses restart into the app.
        on_fw_version(env, thiz, TYPE_APP, s_version);
        on_ota_result(env, thiz, "mcu", 1);
        on_ota_result(env, thiz, "dp", 1);
    }
    (*env)->ReleaseStringUTFChars(env, file, path);
    return ok ? JNI_TRUE : JNI_FALSE;
}
