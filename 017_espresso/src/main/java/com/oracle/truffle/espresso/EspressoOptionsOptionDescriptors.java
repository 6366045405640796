/*
 * Builds the GraalVM option descriptors for the Espresso language, pairing each option key held in
 * EspressoOptions with its name, help text, category and stability. Callers reach this data two
 * ways. get resolves one name, first testing the five map-style options by prefix and then
 * matching exact names in a string switch. iterator builds the whole list at once. Neither method
 * keeps state and each call constructs new descriptors, so the two methods can be called in any
 * order. Because the descriptor data is written out twice, get and iterator must be edited
 * together or they will disagree about an option.
 */
package com.oracle.truffle.espresso;

import com.oracle.truffle.api.dsl.GeneratedBy;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

import org.graalvm.options.OptionCategory;
import org.graalvm.options.OptionDescriptor;
import org.graalvm.options.OptionDescriptors;
import org.graalvm.options.OptionStability;

/**
 * Implements the OptionDescriptors contract from the GraalVM options API: get answers a single
 * name lookup and iterator enumerates every option. The class declares no fields, so instances
 * share nothing and need no setup before either method is called. Each descriptor refers to a key
 * field read statically from EspressoOptions. The first such read triggers that class's
 * initialization if it has not already run, so the first call here can cost more than later ones.
 */
@GeneratedBy(EspressoOptions.class)
final class EspressoOptionsOptionDescriptors implements OptionDescriptors {

    /**
     * Looks up the descriptor for a single option name, or returns null when the name is not an
     * Espresso option. Matching is case-sensitive and exact, except for the five map-style options
     * checked first. A null name throws NullPointerException at the first startsWith call, before
     * any matching is done. Every call builds a new descriptor, and nothing is cached between
     * calls.
     */
    @Override
    public OptionDescriptor get(final String optionName) {
        // The trailing dot in the prefix decides what counts as a keyed entry.
        // "java.AgentLib.jdwp" matches, and so does "java.AgentLib." with an empty key.
        // "java.AgentLibX" fails both tests, falls through to the switch, and comes back null. The
        // five prefix tests run before the switch, so a keyed name is resolved here and is never
        // looked up as an exact name.
        if ( optionName.startsWith("java.AgentLib.") || optionName.equals("java.AgentLib") ) {
            // The descriptor is built under the base name, not under the full name that was asked
            // for. A lookup of "java.AgentLib.jdwp" therefore returns a descriptor named
            // "java.AgentLib". This method does not split off or keep the key part. The INTERNAL
            // category combined with EXPERIMENTAL stability must match the AgentLib entry in
            // iterator.
            return OptionDescriptor.newBuilder(EspressoOptions.AgentLib, "java.AgentLib")
                .deprecated(false).help("Load native agents from standard library paths. \nKeys represent the agent library name, values are the corresponding agent options.\nAgents are not fully implemented yet.")
                .category(OptionCategory.INTERNAL).stability(OptionStability.EXPERIMENTAL)
                .build();
        }
        // Keys for this option are absolute paths, which may contain further dots and slashes.
        // Only the prefix is tested, so "java.AgentPath./x/libagent.so" resolves to this
        // descriptor whatever follows the first dot after the option name.
        if ( optionName.startsWith("java.AgentPath.") || optionName.equals("java.AgentPath") ) {
            // Like AgentLib, the returned name is always the bare "java.AgentPath", and the help
            // text must stay word for word equal to the iterator entry for this key.
            return OptionDescriptor.newBuilder(EspressoOptions.AgentPath, "java.AgentPath")
                .deprecated(false).help("Load native agents from an absolute path. \nKeys represent the agent library full absolute path, values are the corresponding agent options.\nAgents are not fully implemented yet.")
                .category(OptionCategory.INTERNAL).stability(OptionStability.EXPERIMENTAL)
                .build();
        }
        // Property names after the prefix can hold dots of their own. For example,
        // "java.Properties.user.language" starts with "java.Properties." and resolves here, and
        // the whole remainder after the prefix is left uninspected.
        if ( optionName.startsWith("java.Properties.") || optionName.equals("java.Properties") ) {
            // Of the five map-style options, this is the only one in the USER category with STABLE
            // stability. AgentLib, AgentPath, JavaAgent and VMArguments are all INTERNAL.
            return OptionDescriptor.newBuilder(EspressoOptions.Properties, "java.Properties")
                .deprecated(false).help("User-defined system properties.")
                .category(OptionCategory.USER).stability(OptionStability.STABLE)
                .build();
        }
        // The help text describes the keys as argument indices, as in "java.VMArguments.0" or
        // "java.VMArguments.12". Nothing here checks that the key is numeric, so
        // "java.VMArguments.abc" resolves to the same descriptor.
        if ( optionName.startsWith("java.VMArguments.") || optionName.equals("java.VMArguments") ) {
            // This option is INTERNAL but STABLE. It is therefore accepted without enabling
            // experimental options, while the three agent map options are not. The help string
            // embeds "\n" line breaks, so it prints as several lines.
            return OptionDescriptor.newBuilder(EspressoOptions.VMArguments, "java.VMArguments")
                .deprecated(false).help("Used internally to keep track of the command line arguments given to the vm in order to support VM.getRuntimeArguments().\nSetting this option is the responsibility of the context creator if such support is required.\nUsage:\nFor each argument [arg<i>] passed to the context (excluding the main class args):\n    builder.option(java.VMArguments.<i>, [arg<i>]);")
                .category(OptionCategory.INTERNAL).stability(OptionStability.STABLE)
                .build();
        }
        // This is the same prefix rule. The text after "java.JavaAgent." is the jar path key.
        if ( optionName.startsWith("java.JavaAgent.") || optionName.equals("java.JavaAgent") ) {
            // The descriptor built here must be identical to the JavaAgent entry in iterator and
            // to the exact-name case in the switch below. A change to its help, category or
            // stability has to be made in all three places.
            return OptionDescriptor.newBuilder(EspressoOptions.JavaAgent, "java.JavaAgent")
                .deprecated(false).help("Load a Java programming language agent for the given jar file. \nKeys represent the jar path, values are the corresponding agent options.\nAgents are not fully implemented yet.")
                .category(OptionCategory.INTERNAL).stability(OptionStability.EXPERIMENTAL)
                .build();
        }
        // Only exact, case-sensitive names reach this switch. A name that starts with one of the
        // five map prefixes has already returned above. Java's string switch compares hash codes
        // first and then calls equals, so the order of the cases does not affect the result.
        switch (optionName) {
            // The four module options (AddExports, AddModules, AddOpens, AddReads) are all USER
            // and STABLE. Each is bound to its own key field on EspressoOptions, so a typo in the
            // key reference would silently attach the name to another option's key.
            case "java.AddExports": {
                return OptionDescriptor.newBuilder(EspressoOptions.AddExports, "java.AddExports")
                        .deprecated(false)
                        .help("A comma-separated list of root modules beyond the initial module.")
                        .category(OptionCategory.USER).stability(OptionStability.STABLE).build();
            }
            case "java.AddModules": {
                return OptionDescriptor.newBuilder(EspressoOptions.AddModules, "java.AddModules")
                        .deprecated(false)
                        .help("A comma-separated list of root modules beyond the initial module.")
                        .category(OptionCategory.USER).stability(OptionStability.STABLE).build();
            }
            case "java.AddOpens": {
                return OptionDescriptor.newBuilder(EspressoOptions.AddOpens, "java.AddOpens")
                        .deprecated(false)
                        .help("A comma-separated list of root modules beyond the initial module.")
                        .category(OptionCategory.USER).stability(OptionStability.STABLE).build();
            }
            case "java.AddReads": {
                return OptionDescriptor.newBuilder(EspressoOptions.AddReads, "java.AddReads")
                        .deprecated(false)
                        .help("A comma-separated list of root modules beyond the initial module.")
                        .category(OptionCategory.USER).stability(OptionStability.STABLE).build();
            }
            // File.pathSeparator is a static field rather than a compile-time constant, so this
            // help text is concatenated at run time on every call. On Linux or macOS the separator
            // is ":" and the text reads "A : separated list ...". On Windows it is ";".
            case "java.BootClasspath": {
                return OptionDescriptor.newBuilder(EspressoOptions.BootClasspath, "java.BootClasspath")
                        .deprecated(false)
                        .help("A " + File.pathSeparator + " separated list of directories, JAR files, and ZIP archives to search for boot class files. These are used in place of the boot class files included in the JDK.")
                        .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            }
            // EXPERIMENTAL stability matters to users: the GraalVM polyglot API rejects options
            // with this stability unless experimental options are allowed on the context or engine
            // builder. Moving an option between STABLE and EXPERIMENTAL therefore changes which
            // launch configurations are accepted.
            case "java.BootClasspathAppend": {
                return OptionDescriptor.newBuilder(EspressoOptions.BootClasspathAppend, "java.BootClasspathAppend")
                        .deprecated(false)
                        .help("A " + File.pathSeparator + " separated list of directories, JAR files, and ZIP archives to append to the front of the default bootstrap class path.")
                        .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            }
            // Same EXPERT category and EXPERIMENTAL stability as the other two boot class path
            // options. Its help also includes the platform path separator, so the text differs
            // between Windows and other systems.
            case "java.BootClasspathPrepend": {
                return OptionDescriptor.newBuilder(EspressoOptions.BootClasspathPrepend, "java.BootClasspathPrepend")
                        .deprecated(false)
                        .help("A " + File.pathSeparator + " separated list of directories, JAR files, and ZIP archives to prepend to the end of the default bootstrap class path.")
                        .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            }
            // This is EXPERT but STABLE, unlike the three boot class path options above. Category
            // only classifies the intended audience, and stability alone decides whether the
            // experimental-options switch is needed.
            case "java.BootLibraryPath": {
                return OptionDescriptor.newBuilder(EspressoOptions.BootLibraryPath, "java.BootLibraryPath")
                        .deprecated(false)
                        .help("A " + File.pathSeparator + " separated list of directories to search for system libraries.")
                        .category(OptionCategory.EXPERT).stability(OptionStability.STABLE).build();
            }
            // USER and STABLE, the same pairing as JavaLibraryPath and ModulePath. These are the
            // path options that need neither an expert nor an experimental setting.
            case "java.Classpath": {
                return OptionDescriptor.newBuilder(EspressoOptions.Classpath, "java.Classpath")
                        .deprecated(false)
                        .help("A " + File.pathSeparator + " separated list of directories, JAR archives, and ZIP archives to search for class files.")
                        .category(OptionCategory.USER).stability(OptionStability.STABLE).build();
            }
            // This flag is a separate key from the AgentLib, AgentPath and JavaAgent map options.
            // This method ties no link between them, so looking up one never returns or implies
            // the others.
            case "java.EnableAgents": {
                return OptionDescriptor.newBuilder(EspressoOptions.EnableAgents, "java.EnableAgents")
                        .deprecated(false)
                        .help("Enables java agents. Support is currently very limited.")
                        .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            }
            // EnableAssertions and EnableSystemAssertions are two distinct names with two distinct
            // keys. Both are USER and STABLE, and each must be matched by its exact spelling.
            case "java.EnableAssertions": {
                return OptionDescriptor.newBuilder(EspressoOptions.EnableAssertions, "java.EnableAssertions")
                        .deprecated(false)
                        .help("Enable assertions.")
                        .category(OptionCategory.USER).stability(OptionStability.STABLE).build();
            }
            // EXPERT and EXPERIMENTAL. The help text is only descriptive, and nothing in this
            // class turns on or measures the bookkeeping it mentions.
            case "java.EnableManagement": {
                return OptionDescriptor.newBuilder(EspressoOptions.EnableManagement, "java.EnableManagement")
                        .deprecated(false)
                        .help("Enable experimental java.lang.management APIs. Incur a bookkeeping overhead.")
                        .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            }
            // The class names in the help text are plain text. This class does not load or check
            // them.
            case "java.EnableSignals": {
                return OptionDescriptor.newBuilder(EspressoOptions.EnableSignals, "java.EnableSignals")
                        .deprecated(false)
                        .help("Enables the signal API (sun.misc.Signal or jdk.internal.misc.Signal).")
                        .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            }
            // Kept apart from EnableAssertions: the case labels differ only by the word "System".
            // The string switch compares whole strings, so neither name can match the other.
            case "java.EnableSystemAssertions": {
                return OptionDescriptor.newBuilder(EspressoOptions.EnableSystemAssertions, "java.EnableSystemAssertions")
                        .deprecated(false)
                        .help("Enable system assertions.")
                        .category(OptionCategory.USER).stability(OptionStability.STABLE).build();
            }
            // INTERNAL yet STABLE, the same pairing as VMArguments. It is accepted without the
            // experimental switch but classed as internal.
            case "java.EnableTimers": {
                return OptionDescriptor.newBuilder(EspressoOptions.EnableTimers, "java.EnableTimers")
                        .deprecated(false)
                        .help("Enables espresso runtime timers.")
                        .category(OptionCategory.INTERNAL).stability(OptionStability.STABLE).build();
            }
            // EXPERIMENTAL stability means this option needs experimental options allowed before a
            // context will accept it. This class itself does not enforce that, it only records the
            // stability.
            case "java.ExitHost": {
                return OptionDescriptor.newBuilder(EspressoOptions.ExitHost, "java.ExitHost")
                        .deprecated(false)
                        .help("Guest VM exit causes the host VM to exit. This should not be used in most cases as it will take down the whole host VM abruptly.")
                        .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            }
            // The angle brackets in "<JavaVM>" are literal characters in the help string. No
            // markup processing happens here.
            case "java.ExposeNativeJavaVM": {
                return OptionDescriptor.newBuilder(EspressoOptions.ExposeNativeJavaVM, "java.ExposeNativeJavaVM")
                        .deprecated(false)
                        .help("Expose the <JavaVM> binding.")
                        .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            }
            // The path separator is concatenated into the help here as well. This is one of the
            // EXPERT, STABLE path options, along with BootLibraryPath.
            case "java.ExtDirs": {
                return OptionDescriptor.newBuilder(EspressoOptions.ExtDirs, "java.ExtDirs")
                        .deprecated(false)
                        .help("A " + File.pathSeparator + " separated list of directories to search for extensions.")
                        .category(OptionCategory.EXPERT).stability(OptionStability.STABLE).build();
            }
            // InlineFieldAccessors and InlineMethodHandle are separate EXPERT, EXPERIMENTAL flags.
            // A lookup returns only the one named.
            case "java.InlineFieldAccessors": {
                return OptionDescriptor.newBuilder(EspressoOptions.InlineFieldAccessors, "java.InlineFieldAccessors")
                        .deprecated(false)
                        .help("Speculatively inline field accessors.")
                        .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            }
            // The case label and the name passed to newBuilder must be the same string. Otherwise
            // get would return a descriptor whose name differs from the name that was looked up.
            case "java.InlineMethodHandle": {
                return OptionDescriptor.newBuilder(EspressoOptions.InlineMethodHandle, "java.InlineMethodHandle")
                        .deprecated(false)
                        .help("Enable inlining through method handle calls.")
                        .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            }
            // The "-agentlib:jdwp=..." text is only an example inside the help string. This class
            // never parses or validates the option's value.
            case "java.JDWPOptions": {
                return OptionDescriptor.newBuilder(EspressoOptions.JDWPOptions, "java.JDWPOptions")
                        .deprecated(false)
                        .help("JDWP agent Options. e.g. -agentlib:jdwp=transport=dt_socket,server=y,address=localhost:8000,suspend=y")
                        .category(OptionCategory.EXPERT).stability(OptionStability.STABLE).build();
            }
            // "(lib)?jvm.(so|dll|dylib)" is literal help text written in pattern notation. It is
            // not compiled or matched by this code. The path separator is still inserted at run
            // time before it.
            case "java.JVMLibraryPath": {
                return OptionDescriptor.newBuilder(EspressoOptions.JVMLibraryPath, "java.JVMLibraryPath")
                        .deprecated(false)
                        .help("A " + File.pathSeparator + " separated list of directories to search for Espresso's (lib)?jvm.(so|dll|dylib).")
                        .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            }
            // The builder calls here must produce the same descriptor as the "java.JavaAgent."
            // prefix branch above and the JavaAgent entry in iterator: same key, name, help,
            // INTERNAL category and EXPERIMENTAL stability.
            case "java.JavaAgent": {
                return OptionDescriptor.newBuilder(EspressoOptions.JavaAgent, "java.JavaAgent")
                        .deprecated(false)
                        .help("Load a Java programming language agent for the given jar file. \nKeys represent the jar path, values are the corresponding agent options.\nAgents are not fully implemented yet.")
                        .category(OptionCategory.INTERNAL).stability(OptionStability.EXPERIMENTAL).build();
            }
            // EXPERT and STABLE. The value is a directory, but that is not checked here.
            case "java.JavaHome": {
                return OptionDescriptor.newBuilder(EspressoOptions.JavaHome, "java.JavaHome")
                        .deprecated(false)
                        .help("Installation directory for Java Runtime Environment (JRE).")
                        .category(OptionCategory.EXPERT).stability(OptionStability.STABLE).build();
            }
            // This is the USER counterpart of BootLibraryPath and shares its separator-dependent
            // help text.
            case "java.JavaLibraryPath": {
                return OptionDescriptor.newBuilder(EspressoOptions.JavaLibraryPath, "java.JavaLibraryPath")
                        .deprecated(false)
                        .help("A " + File.pathSeparator + " separated list of directories to search for user libraries.")
                        .category(OptionCategory.USER).stability(OptionStability.STABLE).build();
            }
            // All the help pieces are string literals, so the compiler folds them into one
            // constant at compile time. The pieces are joined with no separator, so the text reads
            // "...detected they are stale.Options values are:" followed by tab-led items on a
            // single line without newlines.
            case "java.LivenessAnalysis": {
                return OptionDescriptor.newBuilder(EspressoOptions.LivenessAnalysis, "java.LivenessAnalysis")
                        .deprecated(false)
                        .help("Controls the static liveness analysis of bytecodes. " + 
                        "Liveness analysis nulls out local variables during bytecode execution if it is " + 
                        "detected they are stale." + 
                        "Options values are:" + 
                        "\t- Disabled: disables liveness analysis." + 
                        "\t- Enabled: performs full liveness analysis, nulling out non-live local variables even in interpreter." + 
                        "\t- Compiled: performs liveness analysis, and nulls out local variables only in compiled code.")
                        .category(OptionCategory.EXPERT).stability(OptionStability.STABLE).build();
            }
            // EXPERT and STABLE. No size format or range for the value is described or checked
            // here.
            case "java.MaxDirectMemorySize": {
                return OptionDescriptor.newBuilder(EspressoOptions.MaxDirectMemorySize, "java.MaxDirectMemorySize")
                        .deprecated(false)
                        .help("Maximum total size of NIO direct-buffer allocations.")
                        .category(OptionCategory.EXPERT).stability(OptionStability.STABLE).build();
            }
            // The \" escapes put literal double quotes around the slash in the help, so it
            // displays as "/" followed by the example module/classname.
            case "java.Module": {
                return OptionDescriptor.newBuilder(EspressoOptions.Module, "java.Module")
                        .deprecated(false)
                        .help("Specifies in which module the main class is located. Can also specify the main class name by appending it after a \"/\". Example: module/classname")
                        .category(OptionCategory.USER).stability(OptionStability.STABLE).build();
            }
            // USER, STABLE path option. Its help, like the other path options, depends on
            // File.pathSeparator.
            case "java.ModulePath": {
                return OptionDescriptor.newBuilder(EspressoOptions.ModulePath, "java.ModulePath")
                        .deprecated(false)
                        .help("A " + File.pathSeparator + " separated list of directories to search for modules.")
                        .category(OptionCategory.USER).stability(OptionStability.STABLE).build();
            }
            // EXPERT and EXPERIMENTAL. The single-threaded effects listed in the help are
            // described only, and this class neither applies nor checks them.
            case "java.MultiThreaded": {
                return OptionDescriptor.newBuilder(EspressoOptions.MultiThreaded, "java.MultiThreaded")
                        .deprecated(false)
                        .help("Enable support for threads. In single-threaded mode, Thread.start is disabled, weak references and finalizers won't be processed. Lock operations may be optimized away.")
                        .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            }
            // EXPERT and EXPERIMENTAL. The help text says a default is chosen when the option is
            // unset, and this class supplies no value of its own for that.
            case "java.NativeBackend": {
                return OptionDescriptor.newBuilder(EspressoOptions.NativeBackend, "java.NativeBackend")
                        .deprecated(false)
                        .help("Native backend used by Espresso, if not specified, Espresso will pick one depending on the environment.")
                        .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            }
            // EXPERT and EXPERIMENTAL, so using it needs experimental options allowed.
            case "java.Polyglot": {
                return OptionDescriptor.newBuilder(EspressoOptions.Polyglot, "java.Polyglot")
                        .deprecated(false)
                        .help("Enable polyglot support in Espresso.")
                        .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            }
            // SoftExit and ExitHost are separate EXPERIMENTAL keys. This method does not check
            // whether both are set together.
            case "java.SoftExit": {
                return OptionDescriptor.newBuilder(EspressoOptions.SoftExit, "java.SoftExit")
                        .deprecated(false)
                        .help("Enables graceful teardown of the VM on exit. Rather than abruptly terminating execution, gives all leftover non-daemon thread some leeway to finish executing in guest.")
                        .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            }
            // EXPERT and EXPERIMENTAL. The help string is kept without a final period, and the
            // iterator entry must carry the same text.
            case "java.SpecCompliancy": {
                return OptionDescriptor.newBuilder(EspressoOptions.SpecCompliancy, "java.SpecCompliancy")
                        .deprecated(false)
                        .help("Force mimicking of hotspot behavior on unrespected specs points")
                        .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            }
            // EXPERT and EXPERIMENTAL. Like every case, this returns a freshly built descriptor,
            // so repeated lookups give equal but separate objects.
            case "java.SplitMethodHandles": {
                return OptionDescriptor.newBuilder(EspressoOptions.SplitMethodHandles, "java.SplitMethodHandles")
                        .deprecated(false)
                        .help("All method handle call site have a different inline cache.")
                        .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            }
            // The help string ends with a trailing space. The iterator entry has the same trailing
            // space, and both strings must be changed together.
            case "java.StringSharing": {
                return OptionDescriptor.newBuilder(EspressoOptions.StringSharing, "java.StringSharing")
                        .deprecated(false)
                        .help("Enable string representation sharing between host and guest (If both have the same string representation). When enabled, reflective modifications to the underlying array of guest strings reflect on host strings. ")
                        .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
            }
            // EXPERT and STABLE. This is the last exact name. In iterator it is also placed after
            // VMArguments, the last map option.
            case "java.Verify": {
                return OptionDescriptor.newBuilder(EspressoOptions.Verify, "java.Verify")
                        .deprecated(false)
                        .help("Sets the mode of the bytecode verifier.")
                        .category(OptionCategory.EXPERT).stability(OptionStability.STABLE).build();
            }
            // Anything not matched above returns null, which is how OptionDescriptors reports an
            // unknown name. For example, "java.classpath" (wrong case), "Classpath" (no "java."
            // namespace), "java.Classpath.x" (only map-style options take a key suffix) and the
            // empty string all end up here.
            default:
                return null;
        }
    }

    /**
     * Lists every Espresso option exactly once, and this list must hold the same set of names that
     * get accepts. The map-style options (AgentLib, AgentPath, JavaAgent, Properties, VMArguments) appear
     * only under their base names, never with a key suffix. Entries are in alphabetical order by
     * field name, except Verify, which comes last. Each call builds a fresh set of descriptors.
     */
    @Override
    public Iterator<OptionDescriptor> iterator() {
        // Arrays.asList returns a fixed-size list, so calling remove on the returned iterator
        // throws UnsupportedOperationException. All descriptors are built eagerly before the first
        // next call, so even reading a single element pays for constructing the whole list. When
        // adding or changing an option, make the same change in get, with identical key, name,
        // help, category and stability.
        return Arrays.asList(
            OptionDescriptor.newBuilder(EspressoOptions.AddExports, "java.AddExports")
                .deprecated(false)
                .help("A comma-separated list of root modules beyond the initial module.")
                .category(OptionCategory.USER).stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.AddModules, "java.AddModules")
                .deprecated(false)
                .help("A comma-separated list of root modules beyond the initial module.")
                .category(OptionCategory.USER).stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.AddOpens, "java.AddOpens")
                .deprecated(false)
                .help("A comma-separated list of root modules beyond the initial module.")
                .category(OptionCategory.USER).stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.AddReads, "java.AddReads")
                .deprecated(false)
                .help("A comma-separated list of root modules beyond the initial module.")
                .category(OptionCategory.USER).stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.AgentLib, "java.AgentLib")
                .deprecated(false)
                .help("Load native agents from standard library paths. \nKeys represent the agent library name, values are the corresponding agent options.\nAgents are not fully implemented yet.")
                .category(OptionCategory.INTERNAL).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.AgentPath, "java.AgentPath")
                .deprecated(false)
                .help("Load native agents from an absolute path. \nKeys represent the agent library full absolute path, values are the corresponding agent options.\nAgents are not fully implemented yet.")
                .category(OptionCategory.INTERNAL).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.BootClasspath, "java.BootClasspath")
                .deprecated(false)
                .help("A " + File.pathSeparator + " separated list of directories, JAR files, and ZIP archives to search for boot class files. These are used in place of the boot class files included in the JDK.")
                .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.BootClasspathAppend, "java.BootClasspathAppend")
                .deprecated(false)
                .help("A " + File.pathSeparator + " separated list of directories, JAR files, and ZIP archives to append to the front of the default bootstrap class path.")
                .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.BootClasspathPrepend, "java.BootClasspathPrepend")
                .deprecated(false)
                .help("A " + File.pathSeparator + " separated list of directories, JAR files, and ZIP archives to prepend to the end of the default bootstrap class path.")
                .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.BootLibraryPath, "java.BootLibraryPath")
                .deprecated(false)
                .help("A " + File.pathSeparator + " separated list of directories to search for system libraries.")
                .category(OptionCategory.EXPERT).stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.Classpath, "java.Classpath")
                .deprecated(false)
                .help("A " + File.pathSeparator + " separated list of directories, JAR archives, and ZIP archives to search for class files.")
                .category(OptionCategory.USER).stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.EnableAgents, "java.EnableAgents")
                .deprecated(false)
                .help("Enables java agents. Support is currently very limited.")
                .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.EnableAssertions, "java.EnableAssertions")
                .deprecated(false)
                .help("Enable assertions.")
                .category(OptionCategory.USER).stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.EnableManagement, "java.EnableManagement")
                .deprecated(false)
                .help("Enable experimental java.lang.management APIs. Incur a bookkeeping overhead.")
                .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.EnableSignals, "java.EnableSignals")
                .deprecated(false)
                .help("Enables the signal API (sun.misc.Signal or jdk.internal.misc.Signal).")
                .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.EnableSystemAssertions, "java.EnableSystemAssertions")
                .deprecated(false)
                .help("Enable system assertions.")
                .category(OptionCategory.USER).stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.EnableTimers, "java.EnableTimers")
                .deprecated(false)
                .help("Enables espresso runtime timers.")
                .category(OptionCategory.INTERNAL).stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.ExitHost, "java.ExitHost")
                .deprecated(false)
                .help("Guest VM exit causes the host VM to exit. This should not be used in most cases as it will take down the whole host VM abruptly.")
                .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.ExposeNativeJavaVM, "java.ExposeNativeJavaVM")
                .deprecated(false)
                .help("Expose the <JavaVM> binding.")
                .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.ExtDirs, "java.ExtDirs")
                .deprecated(false)
                .help("A " + File.pathSeparator + " separated list of directories to search for extensions.")
                .category(OptionCategory.EXPERT).stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.InlineFieldAccessors, "java.InlineFieldAccessors")
                .deprecated(false)
                .help("Speculatively inline field accessors.")
                .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.InlineMethodHandle, "java.InlineMethodHandle")
                .deprecated(false)
                .help("Enable inlining through method handle calls.")
                .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.JDWPOptions, "java.JDWPOptions")
                .deprecated(false)
                .help("JDWP agent Options. e.g. -agentlib:jdwp=transport=dt_socket,server=y,address=localhost:8000,suspend=y")
                .category(OptionCategory.EXPERT).stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.JVMLibraryPath, "java.JVMLibraryPath")
                .deprecated(false)
                .help("A " + File.pathSeparator + " separated list of directories to search for Espresso's (lib)?jvm.(so|dll|dylib).")
                .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.JavaAgent, "java.JavaAgent")
                .deprecated(false)
                .help("Load a Java programming language agent for the given jar file. \nKeys represent the jar path, values are the corresponding agent options.\nAgents are not fully implemented yet.")
                .category(OptionCategory.INTERNAL).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.JavaHome, "java.JavaHome")
                .deprecated(false)
                .help("Installation directory for Java Runtime Environment (JRE).")
                .category(OptionCategory.EXPERT).stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.JavaLibraryPath, "java.JavaLibraryPath")
                .deprecated(false)
                .help("A " + File.pathSeparator + " separated list of directories to search for user libraries.")
                .category(OptionCategory.USER).stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.LivenessAnalysis, "java.LivenessAnalysis")
                .deprecated(false)
                .help("Controls the static liveness analysis of bytecodes. " + 
                "Liveness analysis nulls out local variables during bytecode execution if it is " + 
                "detected they are stale." + 
                "Options values are:" + 
                "\t- Disabled: disables liveness analysis." + 
                "\t- Enabled: performs full liveness analysis, nulling out non-live local variables even in interpreter." + 
                "\t- Compiled: performs liveness analysis, and nulls out local variables only in compiled code.")
                .category(OptionCategory.EXPERT).stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.MaxDirectMemorySize, "java.MaxDirectMemorySize")
                .deprecated(false)
                .help("Maximum total size of NIO direct-buffer allocations.")
                .category(OptionCategory.EXPERT).stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.Module, "java.Module")
                .deprecated(false)
                .help("Specifies in which module the main class is located. Can also specify the main class name by appending it after a \"/\". Example: module/classname")
                .category(OptionCategory.USER).stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.ModulePath, "java.ModulePath")
                .deprecated(false)
                .help("A " + File.pathSeparator + " separated list of directories to search for modules.")
                .category(OptionCategory.USER).stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.MultiThreaded, "java.MultiThreaded")
                .deprecated(false)
                .help("Enable support for threads. In single-threaded mode, Thread.start is disabled, weak references and finalizers won't be processed. Lock operations may be optimized away.")
                .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.NativeBackend, "java.NativeBackend")
                .deprecated(false)
                .help("Native backend used by Espresso, if not specified, Espresso will pick one depending on the environment.")
                .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.Polyglot, "java.Polyglot")
                .deprecated(false)
                .help("Enable polyglot support in Espresso.")
                .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.Properties, "java.Properties")
                .deprecated(false)
                .help("User-defined system properties.")
                .category(OptionCategory.USER).stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.SoftExit, "java.SoftExit")
                .deprecated(false)
                .help("Enables graceful teardown of the VM on exit. Rather than abruptly terminating execution, gives all leftover non-daemon thread some leeway to finish executing in guest.")
                .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.SpecCompliancy, "java.SpecCompliancy")
                .deprecated(false)
                .help("Force mimicking of hotspot behavior on unrespected specs points")
                .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.SplitMethodHandles, "java.SplitMethodHandles")
                .deprecated(false)
                .help("All method handle call site have a different inline cache.")
                .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.StringSharing, "java.StringSharing")
                .deprecated(false)
                .help("Enable string representation sharing between host and guest (If both have the same string representation). When enabled, reflective modifications to the underlying array of guest strings reflect on host strings. ")
                .category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.VMArguments, "java.VMArguments")
                .deprecated(false)
                .help("Used internally to keep track of the command line arguments given to the vm in order to support VM.getRuntimeArguments().\nSetting this option is the responsibility of the context creator if such support is required.\nUsage:\nFor each argument [arg<i>] passed to the context (excluding the main class args):\n    builder.option(java.VMArguments.<i>, [arg<i>]);")
                .category(OptionCategory.INTERNAL).stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.Verify, "java.Verify")
                .deprecated(false)
                .help("Sets the mode of the bytecode verifier.")
                .category(OptionCategory.EXPERT).stability(OptionStability.STABLE)
                .build()
        ).iterator();
    }
}
