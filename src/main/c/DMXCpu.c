/*
 * Native methods of com.syrerio.dmunix.ep.providers.DMXCpu, on AIX's libperfstat.
 * refresh() measures the idle, user and sys clock ticks since the previous sample; the getters
 * return those interval values and the current load averages.
 */
#include <jni.h>
#include <libperfstat.h>
#ifdef _AIX
#include <sys/proc.h>
#endif

static perfstat_cpu_total_t previous;
static float deltaIdle, deltaUser, deltaSys;

/* Takes a sample into buf; returns 0, or -1 when perfstat fails. */
static int sample(perfstat_cpu_total_t *buf)
{
    return perfstat_cpu_total(NULL, buf, sizeof(perfstat_cpu_total_t), 1) == 1 ? 0 : -1;
}

static jfloat loadAvg(int i)
{
    perfstat_cpu_total_t now;
    if (sample(&now) != 0)
        return -1.0f;
    return (jfloat) now.loadavg[i] / (1 << SBITS);
}

JNIEXPORT void JNICALL Java_com_syrerio_dmunix_ep_providers_DMXCpu_initCpu(JNIEnv *env, jclass cls)
{
    sample(&previous);
}

JNIEXPORT jint JNICALL Java_com_syrerio_dmunix_ep_providers_DMXCpu_refresh(JNIEnv *env, jclass cls)
{
    perfstat_cpu_total_t now;
    if (sample(&now) != 0) {
        deltaIdle = deltaUser = deltaSys = 0;
        return -1;
    }
    deltaIdle = (float) (now.idle - previous.idle);
    deltaUser = (float) (now.user - previous.user);
    deltaSys = (float) (now.sys - previous.sys);
    previous = now;
    return 0;
}

JNIEXPORT void JNICALL Java_com_syrerio_dmunix_ep_providers_DMXCpu_reset(JNIEnv *env, jclass cls, jboolean full)
{
    sample(&previous);
    if (full)
        deltaIdle = deltaUser = deltaSys = 0;
}

JNIEXPORT jfloat JNICALL Java_com_syrerio_dmunix_ep_providers_DMXCpu_getIdleTime(JNIEnv *env, jclass cls)
{
    return deltaIdle;
}

JNIEXPORT jfloat JNICALL Java_com_syrerio_dmunix_ep_providers_DMXCpu_getUserTime(JNIEnv *env, jclass cls)
{
    return deltaUser;
}

JNIEXPORT jfloat JNICALL Java_com_syrerio_dmunix_ep_providers_DMXCpu_getSysTime(JNIEnv *env, jclass cls)
{
    return deltaSys;
}

JNIEXPORT jfloat JNICALL Java_com_syrerio_dmunix_ep_providers_DMXCpu_getLoadAvg1(JNIEnv *env, jclass cls)
{
    return loadAvg(0);
}

JNIEXPORT jfloat JNICALL Java_com_syrerio_dmunix_ep_providers_DMXCpu_getLoadAvg5(JNIEnv *env, jclass cls)
{
    return loadAvg(1);
}

JNIEXPORT jfloat JNICALL Java_com_syrerio_dmunix_ep_providers_DMXCpu_getLoadAvg15(JNIEnv *env, jclass cls)
{
    return loadAvg(2);
}
