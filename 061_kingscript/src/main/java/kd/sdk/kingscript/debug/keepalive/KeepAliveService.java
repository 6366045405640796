/*
 * Tracks a deadline for each debug session and disables the debugger for any session that stops
 * refreshing it. setKeepAlive records a session's timeout and turns keep-alive mode on.
 * touchKeepAlive then pushes that deadline forward. Both calls wake a single background checker
 * thread that is started on demand. The checker scans about every five seconds, sends
 * DebuggerDisable for expired or missing entries, and exits once no listed session is still alive;
 * the next call starts it again.
 */
package kd.sdk.kingscript.debug.keepalive;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kd.sdk.kingscript.config.ConfigurableItem;
import kd.sdk.kingscript.debug.client.inspect.domain.request.DebuggerDisable;
import kd.sdk.kingscript.debug.client.registry.DebugInfoRegistry;
import kd.sdk.kingscript.log.Loggable;
import kd.sdk.kingscript.util.Tuple;

/**
 * 自动撤销断点
 */
public final class KeepAliveService implements Loggable {




    @ConfigurableItem(desc = "keep alive timeout")
    public final static String CONFIG_DEBUG_KEEP_ALIVE_TIMEOUT = "kingscript.debug.keepAliveTimeout";
    /**
     * Timeout in milliseconds for sessions with no stored setting. The static block replaces it
     * with the system property value, and a non-numeric value makes class loading fail.
     */
    private static long keepAliveTimeout = 30_000L;
    /**
     * Pause in milliseconds between checker scans, unless notifyAll wakes the checker sooner.
     */
    private static long checkInterval = 5_000L;
    /**
     * Stays false until the first setKeepAlive call for any session; until then touchKeepAlive
     * does nothing.
     */
    private static boolean debuggerSupportKeepAlive = false;

    /**
     * 断点存活时间
     */
    static {
        // 默认超时时间(毫秒)
        keepAliveTimeout = Long.parseLong(
                // 参数配置
                System.getProperty(
                        // 命令行请使用 -D
                        CONFIG_DEBUG_KEEP_ALIVE_TIMEOUT,
                        // 默认30秒
                        String.valueOf(keepAliveTimeout)
                )
        );
    }

    public static long getDefaultAliveTimeout() {
        return keepAliveTimeout;
    }


    public static void touchKeepAlive(String debugId) {

        // 调试器未启用KeepAlive时不处理
        if (!debuggerSupportKeepAlive) {
            return;
        }

        DebugInfoRegistry registry = DebugInfoRegistry.get();
        // Each entry is a pair of (timeout length, absolute deadline in epoch milliseconds).
        Tuple<Long, Long> keepAlive = registry.getKeepAlive(debugId);
        if (keepAlive == null) {
            // A session with no entry gets the default timeout; a touch at time 1000 with the
            // 30000 default sets its deadline to 31000.
            keepAlive = new Tuple<>(keepAliveTimeout, genTimeoutTS(keepAliveTimeout));
        } else {
            // Keeps the session's own timeout length and only moves the deadline to now plus that
            // length.
            keepAlive.setValue(genTimeoutTS(keepAlive.getKey()));
        }
        registry.setKeepAlive(debugId, keepAlive);

        // Waking the checker makes it rescan at once instead of sleeping out the rest of its
        // interval.
        synchronized (lock) {
            // 确保线程启动
            ensureStartTimeoutChecker();
            // 唤醒检查线程
            lock.notifyAll();
        }
    }

    public static void setKeepAlive(String debugId, long aliveTimeout) {
        // CDP协议支持KeepAlive
        if (!debuggerSupportKeepAlive) {
            // One setKeepAlive call turns keep-alive checks on for every session from then on.
            debuggerSupportKeepAlive = true;
        }
        DebugInfoRegistry registry = DebugInfoRegistry.get();
        // 获取超时设置
        Tuple<Long, Long> keepAlive = registry.getKeepAlive(debugId);
        if (keepAlive == null) {
            keepAlive = new Tuple<>(aliveTimeout, genTimeoutTS(aliveTimeout));
        } else {
            // 设置过期时间
            keepAlive.setKey(aliveTimeout);
            // Both the length and the deadline are replaced, so later touches use the new length.
            keepAlive.setValue(genTimeoutTS(aliveTimeout));
        }
        logger.info("[" + debugId + "] " + "Debugger.keepAlive" + " setKeepAlive=" + aliveTimeout);
        registry.setKeepAlive(debugId, keepAlive);
        synchronized (lock) {
            // 确保线程启动
            ensureStartTimeoutChecker();
            // 唤醒检查线程
            lock.notifyAll();
        }
    }

    private static long genTimeoutTS(long timeout) {
        return System.currentTimeMillis() + timeout;
    }

    public static void remove(String debugId) {
        // Once the registry list is empty, the checker leaves its loop at its next scan.
        DebugInfoRegistry.get().removeKeepAlive(debugId);
    }

    private final static AtomicBoolean threadStarted = new AtomicBoolean();
    private final static AtomicInteger threadSeq = new AtomicInteger();
    private final static Object lock = new Object();

    private static void ensureStartTimeoutChecker() {
        // The compare-and-set lets only one checker run at a time; callers reach this point while
        // holding lock.
        if (threadStarted.compareAndSet(false, true)) {
            // 现存的debugId
            DebugInfoRegistry registry = DebugInfoRegistry.get();
            Thread th = new Thread(() -> {
                // The thread holds lock except inside wait, and it resets threadStarted before
                // releasing it. Callers test the flag under the same lock, so a caller either
                // finds this thread alive and wakes it, or finds the flag false and starts a new
                // thread.
                synchronized (lock) {
                    while (true) {
                        List<String> debugIdList = registry.getKeepAliveDebugIdList();
                        // 无断点，不需要线程存在
                        if (debugIdList.isEmpty()) {
                            break;
                        }
                        long now = System.currentTimeMillis();
                        int removed = 0;
                        for (String debugId : debugIdList) {
                            Tuple<Long, Long> keepAlive = registry.getKeepAlive(debugId);
                            // 如果没有发现过期或者过期时间已过
                            boolean timeout = keepAlive == null || (keepAlive.getValue() < now);
                            if (timeout) {

                                if (keepAlive != null) {
                                    logger.warn("[" + debugId + "] " + "Debugger will be disable cause keep alive timeout("
                                            + keepAlive.getValue() + "<now): "
                                            + KeepAliveService.CONFIG_DEBUG_KEEP_ALIVE_TIMEOUT + "=" + keepAlive.getKey());
                                }
                                // 递增移除个数
                                removed++;
                                // 发送撤销断点的命令
                                DebuggerDisable.disable(debugId);
                            }
                        }
                        // 无断点，不需要线程存在
                        if (debugIdList.size() == removed) {
                            // The thread exits if every listed session expired in this pass. With
                            // two sessions and one expired, it waits and rescans.
                            break;
                        }
                        // 检查间隔
                        try {
                            // wait releases lock, so touchKeepAlive and setKeepAlive can get in
                            // and wake the checker early; an interrupt ends the thread.
                            lock.wait(checkInterval);
                        } catch (InterruptedException e) {
                            // ignore
                            break;
                        }
                    }
                    // 修改状态
                    threadStarted.set(false);
                }
            });
            // As a daemon thread, the checker does not keep the JVM running. Successive threads
            // are named KingScript-Debug-KeepAliveService-1, -2 and so on.
            th.setDaemon(true);
            th.setName("KingScript-Debug-" + KeepAliveService.class.getSimpleName() + "-" + threadSeq.incrementAndGet());
            th.start();
        }
    }

}
