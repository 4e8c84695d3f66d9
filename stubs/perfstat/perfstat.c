/*
 * Stand-in for AIX's libperfstat, filling perfstat_cpu_total from Linux's /proc/stat (aggregate
 * cpu line; nice counts as user, as on AIX) and /proc/loadavg. On AIX the library links with the
 * real libperfstat instead.
 */
#include <stdio.h>
#include "libperfstat.h"

int perfstat_cpu_total(perfstat_id_t *name, perfstat_cpu_total_t *userbuff, int sizeof_userbuff,
                       int desired_number)
{
    u_longlong_t user, nice, sys, idle;
    double avg[3];
    int i, n;
    FILE *f;

    if ((f = fopen("/proc/stat", "r")) == NULL)
        return -1;
    n = fscanf(f, "cpu %llu %llu %llu %llu", &user, &nice, &sys, &idle);
    fclose(f);
    if (n != 4)
        return -1;
    if ((f = fopen("/proc/loadavg", "r")) == NULL)
        return -1;
    n = fscanf(f, "%lf %lf %lf", &avg[0], &avg[1], &avg[2]);
    fclose(f);
    if (n != 3)
        return -1;

    userbuff->user = user + nice;
    userbuff->sys = sys;
    userbuff->idle = idle;
    for (i = 0; i < 3; i++)
        userbuff->loadavg[i] = (u_longlong_t) (avg[i] * (1 << SBITS) + 0.5);
    return 1;
}
