/*
 * Exercises the monitoring layer: cost collection and periodic reporting, probe limits for
 * accesses from Java and from script loops, and nested timeouts on Java calls, including a script
 * that Java invokes through a mixture proxy. Reporters and the report interval come from system
 * properties read by ReportService.start. ProbeContext and TimeoutChecker are entered and left in
 * pairs around the watched code, and the tests check that leaving restores the outer state or
 * clears it.
 */
package kd.sdk.kingscript.monitor;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.sdk.kingscript.engine.KingScriptEngine;
import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.mixture.MixtureFactory;
import kd.sdk.kingscript.mixture.MixtureProxy;
import kd.sdk.kingscript.monitor.cost.Collector;
import kd.sdk.kingscript.monitor.cost.Cost;
import kd.sdk.kingscript.monitor.cost.CostData;
import kd.sdk.kingscript.monitor.cost.probe.ProbeContext;
import kd.sdk.kingscript.monitor.cost.probe.ProbeLoop;
import kd.sdk.kingscript.monitor.report.LogReporter;
import kd.sdk.kingscript.monitor.report.ReportService;
import kd.sdk.kingscript.monitor.report.Reporter;
import kd.sdk.kingscript.monitor.stat.Stat;
import kd.sdk.kingscript.monitor.timeout.ApiCallTimeoutException;
import kd.sdk.kingscript.monitor.timeout.TimeoutChecker;
import kd.sdk.kingscript.security.UnlimitSecurityController;
import kd.sdk.kingscript.types.ScriptValue;

class MonitorTest {

    public static class CapturingReporter implements Reporter {
        /**
         * Static because ReportService creates reporters from class names, so the test cannot
         * reach the instance; copy-on-write so the test can stream over it while reports keep
         * arriving.
         */
        static final CopyOnWriteArrayList<Map<String, Map<String, CostData>>> reports = new CopyOnWriteArrayList<>();

        @Override
        public void report(Map<String, Map<String, CostData>> values) {
            // Empty rounds are dropped, so a non-empty list means some cost data was really
            // reported.
            if (!values.isEmpty()) {
                reports.add(values);
            }
        }
    }

    @Test
    void costsAreCountedAndReported() throws Exception {
        // Reporters are given as comma-separated class names; the short interval of 50 lets a
        // report arrive within the wait loop below.
        System.setProperty(ReportService.REPORTERS, LogReporter.class.getName() + "," + CapturingReporter.class.getName());
        System.setProperty(ReportService.INTERVAL, "50");
        ReportService.start();
        try {
            for (int i = 0; i < 2; i++) {
                // Each round sleeps 5 ms inside a cost under "job8", so after two rounds the
                // aggregate must show 2 times, a minimum of at least 5 and a total of at least 10.
                try (Cost ignore = Collector.cost("job8", "run" + i)) {
                    Thread.sleep(5);
                }
            }
            // Polls for up to 5 seconds until aggregation has seen both costs and the capturing
            // reporter has received something.
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end && (Stat.getTotalStatAggregated().get("job8") == null
                    || Stat.getTotalStatAggregated().get("job8").getTimes() < 2 || CapturingReporter.reports.isEmpty())) {
                Thread.sleep(20);
            }
        } finally {
            // Stopped in finally so a failed wait does not leave the service running.
            ReportService.stop();
        }
        CostData cd = Stat.getTotalStatAggregated().get("job8");
        assertEquals(2, cd.getTimes());
        assertTrue(cd.getMinCost() >= 5 && cd.getTotalCost() >= 10);
        assertTrue(CapturingReporter.reports.stream().anyMatch(r -> r.values().stream().anyMatch(m -> m.containsKey("job8"))));
    }

    @Test
    void configuredProbesAreLimited() {
        // The test relies on "db" being configured with a limit of two accesses, so the third
        // throws with "maxTimes=2" in its message.
        ProbeContext.enter();
        try {
            ProbeContext.access("db");
            ProbeContext.access("db");
            ScriptException e = assertThrows(ScriptException.class, () -> ProbeContext.access("db"));
            assertTrue(e.getMessage().contains("maxTimes=2"));
        } finally {
            ProbeContext.leave();
        }
        // After leave() the thread has no probe context.
        assertNull(ProbeContext.get());

        ProbeContext.enter();
        try {
            // an unconfigured probe is only counted, also inside a loop
            try (ProbeLoop loop = new ProbeLoop(1)) {
                ProbeContext.access("unconfigured");
                assertDoesNotThrow(loop::checkLoopAccess);
            }
            // A "db" access inside a loop opened with 1 makes checkLoopAccess throw, whereas the
            // unconfigured probe above passed the same check.
            ProbeLoop loop = new ProbeLoop(1);
            ProbeContext.access("db");
            ScriptException e = assertThrows(ScriptException.class, loop::checkLoopAccess);
            assertTrue(e.getMessage().contains("\"db\" in loop"));
            // Closed by hand because this loop is not in a try-with-resources.
            loop.close();
        } finally {
            ProbeContext.leave();
        }
    }

    /** Java code that scripts call; each call hits the named probe. */
    public static class Resource {
        public void use(String probe) {
            // Each call counts one access to the probe in the current context.
            ProbeContext.access(probe);
        }
    }

    @Test
    void scriptLoopsMayNotHitProbesThatForbidLoops() {
        // PROBE is replaced by a quoted probe name; the loop runs two rounds.
        String loop = "for (let i = 0; i < 2; i++) { res.use(PROBE); }";
        try (KingScriptEngine engine = KingScriptEngine.create()) {
            engine.getBindings().put("res", new Resource());
            ScriptException e = assertThrows(ScriptException.class, () -> engine.eval(loop.replace("PROBE", "'db'")));
            // "db" is refused at once, in the first round, reported as "rounding 0".
            assertTrue(e.getMessage().contains("\"db\" in loop(rounding 0)."), e.getMessage());
            // a probe checked at the end is judged when the loop ends
            e = assertThrows(ScriptException.class, () -> engine.eval(loop.replace("PROBE", "'cache'")));
            // So both rounds run and the message reports 2 rounds.
            assertTrue(e.getMessage().contains("\"cache\" in loop(2 rounded)."), e.getMessage());
            // One "db" access outside a loop is allowed, and an unconfigured probe may be hit
            // inside the loop.
            engine.eval("res.use('db'); " + loop.replace("PROBE", "'unconfigured'"));
            // a script function that Java calls outside an eval
            engine.eval("export function sum(n: number): number { let s = 0; for (let i = 0; i < n; i++) { s += i; } return s; }");
            // sum(3) is 0+1+2 = 3; it runs from Java after the eval has returned, and its loop
            // must still work there.
            assertEquals(3, ((Number) engine.getBindings().getExport().getMember("sum").execute(3).asJavaObject()).intValue());
        }
        // With debug options enabled the same "db" loop runs without error, so the loop check does
        // not apply in debug mode.
        try (KingScriptEngine engine = KingScriptEngine.create(options -> options.getDebugOptions().setEnabled(true))) {
            engine.getBindings().put("res", new Resource());
            engine.eval(loop.replace("PROBE", "'db'"));
        }
    }

    @Test
    void javaCallPastItsTimeoutIsStopped() throws Exception {
        // No checker is set up yet, so checkIfSetup returns false.
        assertTrue(!TimeoutChecker.checkIfSetup());
        try (TimeoutChecker outer = TimeoutChecker.setupJavaCall(60_000)) {
            // The inner 10 ms checker shadows the outer one; after sleeping 30 ms its check
            // throws.
            try (TimeoutChecker inner = TimeoutChecker.setupJavaCall(10)) {
                assertSame(inner, TimeoutChecker.get());
                Thread.sleep(30);
                assertThrows(ApiCallTimeoutException.class, TimeoutChecker::checkIfSetup);
            }
            // Closing the inner checker restores the outer one, whose 60 s budget is not spent, so
            // its check returns true.
            assertSame(outer, TimeoutChecker.get());
            assertTrue(TimeoutChecker.checkIfSetup());
        }
        // Closing the outermost checker leaves none on the thread.
        assertNull(TimeoutChecker.get());
    }

    /** A Java type a script implements; Java calls it through a mixture proxy. */
    public static class Worker implements Supplier<String> {
        @Override
        public String get() {
            return "java";
        }
    }

    @Test
    void scriptCalledFromJavaIsStoppedAtItsNextJavaCallPastTheTimeout(@TempDir Path dir) throws Exception {
        Path script = Files.createDirectories(dir.resolve("@demo/slow")).resolve("worker.ts");
        // The script's get() sleeps 100 × 20 ms, about 2 s in all, calling Java on each round.
        Files.writeString(script, "const w = extendClass('" + Worker.class.getName() + "', {\n"
                + "  get: function (): string {\n"
                + "    const T = $.type('java.lang.Thread');\n"
                + "    for (let i = 0; i < 100; i++) { T.sleep(20); }\n"
                + "    return 'done';\n  }\n});\nexport const worker = w;\n");
        // With a 200 ms Java call timeout the script must stop at one of its sleep calls, well
        // before the 1500 ms bound.
        System.setProperty(TimeoutChecker.JAVA_CALL_TIMEOUT_CONFIG_KEY, "200");
        try {
            Supplier<String> worker = MixtureFactory.createMixtureProxy(new MixtureProxy(script.toString().replace('\\', '/'),
                    path -> KingScriptEngine.create(o -> o.setSecurityController(UnlimitSecurityController.INSTANCE))) {
                @Override
                protected ScriptValue getMixture() {
                    // The "worker" export is the script object that backs the proxy.
                    return engine.getBindings().getExport().getMember("worker");
                }
            });
            long start = System.currentTimeMillis();
            RuntimeException e = assertThrows(RuntimeException.class, worker::get);
            long used = System.currentTimeMillis() - start;
            assertTrue(used < 1500, "stopped after " + used + " ms");
            Throwable t = e;
            // The timeout may arrive wrapped, so the cause chain is walked until an
            // ApiCallTimeoutException or a message with "Execute timeout" is found.
            while (t != null && !(t instanceof ApiCallTimeoutException) && !String.valueOf(t.getMessage()).contains("Execute timeout")) {
                t = t.getCause();
            }
            assertTrue(t != null, String.valueOf(e));
        } finally {
            System.clearProperty(TimeoutChecker.JAVA_CALL_TIMEOUT_CONFIG_KEY);
        }
    }
}
