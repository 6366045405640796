package com.oracle.truffle.r.runtime;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

public class ThreadTimings {
    private static ThreadMXBean bean;

    /**
     * Fetches the bean on first use only.
     */
    private static void checkBean() {
        if (bean == null) {
            bean = ManagementFactory.getThreadMXBean();
        }
    }

    /**
     * Returns a two-element array of longs that represent the {@code user} and {@code sys} time for
     * the current thread. The unit is nanoseconds. If {@link FastRConfig#UseMXBeans} is
     * {@code false} {@code null} is returned.
     */
    public static long[] userSysTimeInNanos() {
        if (!FastRConfig.UseMXBeans) {
            return null;
        }
        checkBean();
        long userTimeInNanos = bean.getCurrentThreadUserTime();
        // System time is derived as CPU time minus user time, for example 5,000,000 ns CPU and
        // 3,000,000 ns user give 2,000,000 ns sys.
        return new long[]{userTimeInNanos, bean.getCurrentThreadCpuTime() - userTimeInNanos};
    }
}
