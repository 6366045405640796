/*
 * Describes the sandbox resource-limit options to the options framework by pairing each of
 * fourteen option keys from SandboxOptions with its full name, help text, category and stability.
 * get resolves one name through a string switch and builds that descriptor on demand. iterator
 * builds the whole set as one list. Neither method keeps state, so every call yields new
 * descriptor objects. Both methods repeat the same fourteen entries in the same order, so adding,
 * renaming or re-describing an option means editing both in step, or lookup and enumeration will
 * disagree.
 */
package com.oracle.truffle.sandbox.enterprise;

import com.oracle.truffle.api.dsl.GeneratedBy;

import java.util.Arrays;
import java.util.Iterator;

import org.graalvm.options.OptionCategory;
import org.graalvm.options.OptionDescriptor;
import org.graalvm.options.OptionDescriptors;
import org.graalvm.options.OptionStability;

/**
 * The annotation ties this class to SandboxOptions, whose static keys give every descriptor its
 * value type and default. The class is package-private and final, so callers reach it only through
 * the OptionDescriptors interface.
 */
@GeneratedBy(SandboxOptions.class)
final class SandboxOptionDescriptors implements OptionDescriptors {

    /**
     * Returns the descriptor whose name equals the argument, building it afresh on each call. An
     * unknown name yields null rather than an exception, so a caller can probe for an option and
     * fall back.
     */
    public OptionDescriptor get(java.lang.String name) {
        // A switch on a String matches with equals, so matching is exact and case-sensitive and
        // the "sandbox." prefix is required: "sandbox.MaxThreads" matches, while "MaxThreads" or
        // "sandbox.maxthreads" fall to the default branch. A null name throws NullPointerException
        // here, before any case is tried. Each case label must stay identical to the name given to
        // newBuilder beneath it, or get would return a descriptor whose name differs from the one
        // looked up.
        switch(name) {
            // The three AllocatedBytes options are EXPERT tuning for the heap-memory limit, and
            // their help text ties them to MaxHeapMemory. Per the MaxHeapMemory help text, they
            // have no effect while that option is left unset.
            case "sandbox.AllocatedBytesCheckEnabled":
                return OptionDescriptor.newBuilder(SandboxOptions.ALLOCATED_BYTES_CHECK_ENABLED, "sandbox.AllocatedBytesCheckEnabled").deprecated(false).help("Specifies whether checking of allocated bytes for an execution context is enabled. Is set to 'true' by default.").category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            // Worked example from the help text: with MaxHeapMemory at 100MB and the default
            // factor 1.0, a context that has allocated 100MB starts a retained-heap computation. A
            // factor of 0.5 would start that computation at 50MB instead.
            case "sandbox.AllocatedBytesCheckFactor":
                return OptionDescriptor.newBuilder(SandboxOptions.ALLOCATED_BYTES_CHECK_FACTOR, "sandbox.AllocatedBytesCheckFactor").deprecated(false).help("Specifies a factor of MaxHeapMemory the allocation of which triggers retained heap memory computation. When allocated bytes for an execution context reach the specified factor, computation of bytes retained in the heap by the context is initiated. Is set to '1.0' by default.").category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            case "sandbox.AllocatedBytesCheckInterval":
                return OptionDescriptor.newBuilder(SandboxOptions.ALLOCATED_BYTES_CHECK_INTERVAL, "sandbox.AllocatedBytesCheckInterval").deprecated(false).help("Time interval to check allocated bytes for an execution context. Exceeding certain number of allocated bytes triggers computation of bytes retained in the heap by the context. Is set to '10ms' by default.").category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            // MaxASTDepth, MaxCPUTime, MaxHeapMemory, MaxStackFrames, MaxStatements and MaxThreads
            // are the six USER options; the other eight are EXPERT. All fourteen are EXPERIMENTAL
            // and marked not deprecated.
            case "sandbox.MaxASTDepth":
                return OptionDescriptor.newBuilder(SandboxOptions.MAX_AST_DEPTH, "sandbox.MaxASTDepth").deprecated(false).help("Maximum AST depth of a function.").category(OptionCategory.USER).stability(OptionStability.EXPERIMENTAL).build();
            // The help text gives no default limit and shows a duration such as '100ms' as the
            // expected value form. The EXPERT interval option that follows sets how often active
            // CPU time is checked.
            case "sandbox.MaxCPUTime":
                return OptionDescriptor.newBuilder(SandboxOptions.MAX_CPU_TIME, "sandbox.MaxCPUTime").deprecated(false).help("Limits the total maximum CPU time that was spent running the application. No limit is set by default. Example value: '100ms'.").category(OptionCategory.USER).stability(OptionStability.EXPERIMENTAL).build();
            case "sandbox.MaxCPUTimeCheckInterval":
                return OptionDescriptor.newBuilder(SandboxOptions.MAX_CPU_TIME_CHECK_INTERVAL, "sandbox.MaxCPUTimeCheckInterval").deprecated(false).help("Time interval to check the active CPU time for an execution context. Is set to '10ms' by default.").category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            // This is the option the heap-related EXPERT settings depend on. Its help text shows a
            // size value such as '100MB' and states that no limit applies by default.
            case "sandbox.MaxHeapMemory":
                return OptionDescriptor.newBuilder(SandboxOptions.MAX_HEAP_MEMORY, "sandbox.MaxHeapMemory").deprecated(false).help("Specifies the maximum heap memory that can be retained by the application during its run. No limit is set by default and setting the related expert options has no effect. Example value: '100MB'.").category(OptionCategory.USER).stability(OptionStability.EXPERIMENTAL).build();
            case "sandbox.MaxStackFrames":
                return OptionDescriptor.newBuilder(SandboxOptions.MAX_STACK_FRAMES, "sandbox.MaxStackFrames").deprecated(false).help("Limits the maximum number of guest stack frames.").category(OptionCategory.USER).stability(OptionStability.EXPERIMENTAL).build();
            // MaxStatementsIncludeInternal, the next case, decides whether internal sources count
            // toward this limit. The two are meant to be read together.
            case "sandbox.MaxStatements":
                return OptionDescriptor.newBuilder(SandboxOptions.MAX_STATEMENTS, "sandbox.MaxStatements").deprecated(false).help("Limits the maximum number of guest language statements executed. The execution is cancelled with an resource exhausted error when it is exceeded.").category(OptionCategory.USER).stability(OptionStability.EXPERIMENTAL).build();
            case "sandbox.MaxStatementsIncludeInternal":
                return OptionDescriptor.newBuilder(SandboxOptions.MAX_STATEMENTS_INCLUDE_INTERNAL, "sandbox.MaxStatementsIncludeInternal").deprecated(false).help("Configures whether to include internal sources in the max statements computation.").category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            case "sandbox.MaxThreads":
                return OptionDescriptor.newBuilder(SandboxOptions.MAX_THREADS, "sandbox.MaxThreads").deprecated(false).help("Limits the number of threads that can be entered by a context at the same point in time.").category(OptionCategory.USER).stability(OptionStability.EXPERIMENTAL).build();
            // This factor is measured against the whole host VM heap, not a single context's
            // limit. Example from the help text: with a 1024MB host heap and the default 0.7,
            // total allocation beyond about 717MB pauses every engine that has a memory-limited
            // context. Retained bytes are then computed per context and any context over its limit
            // is cancelled.
            case "sandbox.RetainedBytesCheckFactor":
                return OptionDescriptor.newBuilder(SandboxOptions.RETAINED_BYTES_CHECK_FACTOR, "sandbox.RetainedBytesCheckFactor").deprecated(false).help("Specifies a factor of total heap memory of the host VM the exceeding of which stops the world. When the total number of bytes allocated in the heap for the whole host VM exceeds the factor, the following process is initiated. Execution for all engines with at least one memory-limited execution context is paused. Retained bytes in the heap for each memory-limited context are computed. Contexts exceeding their limits are cancelled. The execution is resumed. Is set to '0.7' by default.").category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            // Sets a minimum spacing per context: with the default 10ms, one context's retained
            // bytes are computed at most once in any 10ms span, whatever triggers the computation.
            case "sandbox.RetainedBytesCheckInterval":
                return OptionDescriptor.newBuilder(SandboxOptions.RETAINED_BYTES_CHECK_INTERVAL, "sandbox.RetainedBytesCheckInterval").deprecated(false).help("Specifies the minimum time interval between two computations of retained bytes in the heap for a single execution context. Is set to '10ms' by default.").category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            // Switches on or off the stop-the-world process that RetainedBytesCheckFactor
            // describes. That factor supplies the threshold, and this flag decides whether
            // crossing it has any effect.
            case "sandbox.UseLowMemoryTrigger":
                return OptionDescriptor.newBuilder(SandboxOptions.USE_LOW_MEMORY_TRIGGER, "sandbox.UseLowMemoryTrigger").deprecated(false).help("Specifies whether stopping the world is enabled. When enabled, engines with at least one memory limited execution context are paused when the total number of bytes allocated in the heapfor the whole host VM exceeds the specified factor of total heap memory of the host VM. Is set to 'true' by default.").category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            // Covers every other string, including names that belong to other option groups, which
            // is how the framework can ask several descriptor sets in turn.
            default:
                return null;
        }
    }

    /**
     * Overrides the Iterable method that OptionDescriptors inherits, so callers can walk every
     * option, for example to list help, without knowing the names beforehand.
     */
    @Override
    public Iterator<OptionDescriptor> iterator() {
        // Builds all fourteen descriptors on every call, even if the caller reads only the first,
        // and wraps them with Arrays.asList. That list has a fixed size, so calling remove on the
        // returned iterator throws UnsupportedOperationException. Entries follow the same
        // alphabetical order as the cases in get, which makes the two copies easy to compare line
        // by line when one is edited.
        return Arrays.asList(OptionDescriptor.newBuilder(SandboxOptions.ALLOCATED_BYTES_CHECK_ENABLED, "sandbox.AllocatedBytesCheckEnabled").deprecated(false).help("Specifies whether checking of allocated bytes for an execution context is enabled. Is set to 'true' by default.").category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build(),
                OptionDescriptor.newBuilder(SandboxOptions.ALLOCATED_BYTES_CHECK_FACTOR, "sandbox.AllocatedBytesCheckFactor").deprecated(false).help("Specifies a factor of MaxHeapMemory the allocation of which triggers retained heap memory computation. When allocated bytes for an execution context reach the specified factor, computation of bytes retained in the heap by the context is initiated. Is set to '1.0' by default.").category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build(),
                OptionDescriptor.newBuilder(SandboxOptions.ALLOCATED_BYTES_CHECK_INTERVAL, "sandbox.AllocatedBytesCheckInterval").deprecated(false).help("Time interval to check allocated bytes for an execution context. Exceeding certain number of allocated bytes triggers computation of bytes retained in the heap by the context. Is set to '10ms' by default.").category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build(),
                OptionDescriptor.newBuilder(SandboxOptions.MAX_AST_DEPTH, "sandbox.MaxASTDepth").deprecated(false).help("Maximum AST depth of a function.").category(OptionCategory.USER).stability(OptionStability.EXPERIMENTAL).build(),
                OptionDescriptor.newBuilder(SandboxOptions.MAX_CPU_TIME, "sandbox.MaxCPUTime").deprecated(false).help("Limits the total maximum CPU time that was spent running the application. No limit is set by default. Example value: '100ms'.").category(OptionCategory.USER).stability(OptionStability.EXPERIMENTAL).build(),
                OptionDescriptor.newBuilder(SandboxOptions.MAX_CPU_TIME_CHECK_INTERVAL, "sandbox.MaxCPUTimeCheckInterval").deprecated(false).help("Time interval to check the active CPU time for an execution context. Is set to '10ms' by default.").category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build(),
                OptionDescriptor.newBuilder(SandboxOptions.MAX_HEAP_MEMORY, "sandbox.MaxHeapMemory").deprecated(false).help("Specifies the maximum heap memory that can be retained by the application during its run. No limit is set by default and setting the related expert options has no effect. Example value: '100MB'.").category(OptionCategory.USER).stability(OptionStability.EXPERIMENTAL).build(),
                OptionDescriptor.newBuilder(SandboxOptions.MAX_STACK_FRAMES, "sandbox.MaxStackFrames").deprecated(false).help("Limits the maximum number of guest stack frames.").category(OptionCategory.USER).stability(OptionStability.EXPERIMENTAL).build(),
                OptionDescriptor.newBuilder(SandboxOptions.MAX_STATEMENTS, "sandbox.MaxStatements").deprecated(false).help("Limits the maximum number of guest language statements executed. The execution is cancelled with an resource exhausted error when it is exceeded.").category(OptionCategory.USER).stability(OptionStability.EXPERIMENTAL).build(),
                OptionDescriptor.newBuilder(SandboxOptions.MAX_STATEMENTS_INCLUDE_INTERNAL, "sandbox.MaxStatementsIncludeInternal").deprecated(false).help("Configures whether to include internal sources in the max statements computation.").category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build(),
                OptionDescriptor.newBuilder(SandboxOptions.MAX_THREADS, "sandbox.MaxThreads").deprecated(false).help("Limits the number of threads that can be entered by a context at the same point in time.").category(OptionCategory.USER).stability(OptionStability.EXPERIMENTAL).build(),
                OptionDescriptor.newBuilder(SandboxOptions.RETAINED_BYTES_CHECK_FACTOR, "sandbox.RetainedBytesCheckFactor").deprecated(false).help("Specifies a factor of total heap memory of the host VM the exceeding of which stops the world. When the total number of bytes allocated in the heap for the whole host VM exceeds the factor, the following process is initiated. Execution for all engines with at least one memory-limited execution context is paused. Retained bytes in the heap for each memory-limited context are computed. Contexts exceeding their limits are cancelled. The execution is resumed. Is set to '0.7' by default.").category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build(),
                OptionDescriptor.newBuilder(SandboxOptions.RETAINED_BYTES_CHECK_INTERVAL, "sandbox.RetainedBytesCheckInterval").deprecated(false).help("Specifies the minimum time interval between two computations of retained bytes in the heap for a single execution context. Is set to '10ms' by default.").category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build(),
                OptionDescriptor.newBuilder(SandboxOptions.USE_LOW_MEMORY_TRIGGER, "sandbox.UseLowMemoryTrigger").deprecated(false).help("Specifies whether stopping the world is enabled. When enabled, engines with at least one memory limited execution context are paused when the total number of bytes allocated in the heapfor the whole host VM exceeds the specified factor of total heap memory of the host VM. Is set to 'true' by default.").category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build()).iterator();
    }
}
