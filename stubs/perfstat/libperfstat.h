/*
 * Stand-in for AIX's <libperfstat.h>: only what DMXCpu.c uses. On AIX the library builds
 * against the real header and links with the real libperfstat instead.
 */
#ifndef LIBPERFSTAT_H
#define LIBPERFSTAT_H

typedef unsigned long long u_longlong_t;

/* load averages are fixed point numbers over 1 << SBITS */
#define SBITS 16

typedef struct {
    char name[64];
} perfstat_id_t;

typedef struct {
    u_longlong_t user;        /* clock ticks spent in user mode since boot */
    u_longlong_t sys;         /* clock ticks spent in system mode since boot */
    u_longlong_t idle;        /* clock ticks spent idle since boot */
    u_longlong_t loadavg[3];  /* 1, 5 and 15 minute load averages */
} perfstat_cpu_total_t;

/* Fills userbuff; returns the number of structures filled (1), or -1 on failure. */
int perfstat_cpu_total(perfstat_id_t *name, perfstat_cpu_total_t *userbuff, int sizeof_userbuff,
                       int desired_number);

#endif
