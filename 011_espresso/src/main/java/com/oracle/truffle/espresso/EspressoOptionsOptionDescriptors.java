/*
 * Answers option-descriptor queries for the `java.` option namespace. get maps one option name to
 * a newly built OptionDescriptor carrying its key, help text, usage syntax, category and
 * stability, and iterator builds every descriptor at once for listing. getSandboxPolicy reports
 * the policy for a known name. Six options accept dotted sub-keys, so get tests those by prefix
 * before an exact-name switch handles the rest. No state is kept between calls, and get and
 * iterator each rebuild descriptors from identical literal attributes, so the two must be edited
 * together or lookup and enumeration will disagree.
 */
package com.oracle.truffle.espresso;

import com.oracle.truffle.api.TruffleOptionDescriptors;
import com.oracle.truffle.api.dsl.GeneratedBy;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.graalvm.options.OptionCategory;
import org.graalvm.options.OptionDescriptor;
import org.graalvm.options.OptionStability;
import org.graalvm.polyglot.SandboxPolicy;

/**
 * The class declares no fields, so every result depends only on the argument passed and on
 * File.pathSeparator. The GeneratedBy annotation links it to EspressoOptions, whose static members
 * supply the key handed to each newBuilder call. Being final and package-private, it is reached
 * through the TruffleOptionDescriptors interface rather than by subclassing.
 */
@GeneratedBy(EspressoOptions.class)
@SuppressWarnings("unused")
final class EspressoOptionsOptionDescriptors implements TruffleOptionDescriptors {

    /**
     * Resolves a name in two stages: prefix tests for the map-style options, then an exact switch.
     * It returns null for anything else, for example "java.classpath" (wrong case) or
     * "java.Unknown". A null argument throws NullPointerException at the first startsWith call.
     * Each hit runs the builder again, so nothing is cached, and repeated lookups of one name
     * repeat the whole construction.
     */
    @Override
    public OptionDescriptor get(String optionName) {
        // Matches the bare name or the name followed by a dot, so "java.AgentLib" and
        // "java.AgentLib.jdwp" both land here. "java.AgentLibX" fails both tests, falls through to
        // the switch, and ends as null. Whatever sub-key the caller passed, the descriptor built
        // below carries only the base name "java.AgentLib".
        if (optionName.startsWith("java.AgentLib.") || optionName.equals("java.AgentLib")) {
            // The usage syntax shows only the value part, because the library name is carried by
            // the sub-key after "java.AgentLib." rather than by the value. It is INTERNAL and
            // EXPERIMENTAL, so it is grouped with options for the implementation's own use and may
            // change.
            return OptionDescriptor.newBuilder(EspressoOptions.AgentLib, "java.AgentLib")
                .deprecated(false)
                .help("Load native agents from standard library paths. \nKeys represent the agent library name, values are the corresponding agent options.\nAgents are not fully implemented yet.")
                .usageSyntax("<agentOptions>")
                .category(OptionCategory.INTERNAL)
                .stability(OptionStability.EXPERIMENTAL)
                .build();
        }
        // Same two-way test as the block above: "java.AgentPath./opt/lib/agent.so" resolves to the
        // base descriptor "java.AgentPath". None of the six dotted prefixes is a prefix of
        // another, so the order of these blocks never changes which descriptor a given name
        // selects.
        if (optionName.startsWith("java.AgentPath.") || optionName.equals("java.AgentPath")) {
            // Unlike AgentLib, the usage syntax names both sides of an entry as
            // "<librarypath>=<agentOptions>". Category and stability match AgentLib: INTERNAL and
            // EXPERIMENTAL.
            return OptionDescriptor.newBuilder(EspressoOptions.AgentPath, "java.AgentPath")
                .deprecated(false)
                .help("Load native agents from an absolute path. \nKeys represent the agent library full absolute path, values are the corresponding agent options.\nAgents are not fully implemented yet.")
                .usageSyntax("<librarypath>=<agentOptions>")
                .category(OptionCategory.INTERNAL)
                .stability(OptionStability.EXPERIMENTAL)
                .build();
        }
        // The dotted-prefix rule again: "java.JavaAgent.agent.jar" passes startsWith on
        // "java.JavaAgent." and returns the one base descriptor. The dots inside the jar name play
        // no part in matching, because only the leading prefix is compared.
        if (optionName.startsWith("java.JavaAgent.") || optionName.equals("java.JavaAgent")) {
            // Among the three agent-style prefix options, this is the only one in the USER
            // category; AgentLib and AgentPath are INTERNAL. All three share EXPERIMENTAL
            // stability.
            return OptionDescriptor.newBuilder(EspressoOptions.JavaAgent, "java.JavaAgent")
                .deprecated(false)
                .help("Load a Java programming language agent for the given jar file. \nKeys represent the jar path, values are the corresponding agent options.\nAgents are not fully implemented yet.")
                .usageSyntax("<agent>=<agentOptions>")
                .category(OptionCategory.USER)
                .stability(OptionStability.EXPERIMENTAL)
                .build();
        }
        // A whole type name may follow the base name. For
        // "java.PolyglotTypeConverters.java.lang.Optional", startsWith succeeds on the dot right
        // after the base, and the remaining "java.lang.Optional" is not inspected by get at all.
        if (optionName.startsWith("java.PolyglotTypeConverters.") || optionName.equals("java.PolyglotTypeConverters")) {
            // The usage syntax is a complete worked name and value rather than a placeholder
            // pattern like the other entries use. It is USER-facing but EXPERIMENTAL.
            return OptionDescriptor.newBuilder(EspressoOptions.PolyglotTypeConverters, "java.PolyglotTypeConverters")
                .deprecated(false)
                .help("Option to enable target type conversion by specifying a conversion class.")
                .usageSyntax("java.PolyglotTypeConverters.java.lang.Optional=my.type.conversion.Implementation")
                .category(OptionCategory.USER)
                .stability(OptionStability.EXPERIMENTAL)
                .build();
        }
        // System properties travel as sub-keys. "java.Properties.user.dir" matches here, and the
        // remainder "user.dir", dots included, is neither split nor checked by get.
        // "java.PropertiesFile" matches neither test and ends as null.
        if (optionName.startsWith("java.Properties.") || optionName.equals("java.Properties")) {
            // Of the six prefix options, only this one and VMArguments are marked STABLE; the
            // other four are EXPERIMENTAL. The category is USER.
            return OptionDescriptor.newBuilder(EspressoOptions.Properties, "java.Properties")
                .deprecated(false)
                .help("User-defined system properties.")
                .usageSyntax("<value>")
                .category(OptionCategory.USER)
                .stability(OptionStability.STABLE)
                .build();
        }
        // The sub-keys here are argument positions, as the help text's builder example shows.
        // "java.VMArguments.0", "java.VMArguments.1" and so on each resolve to this same
        // descriptor, and get does not check that the suffix is numeric or contiguous.
        if (optionName.startsWith("java.VMArguments.") || optionName.equals("java.VMArguments")) {
            // This is the only prefix option that is both INTERNAL and STABLE. The long help
            // string embeds its own line breaks, so it renders as several lines wherever help text
            // is printed verbatim.
            return OptionDescriptor.newBuilder(EspressoOptions.VMArguments, "java.VMArguments")
                .deprecated(false)
                .help("Used internally to keep track of the command line arguments given to the vm in order to support VM.getRuntimeArguments().\nSetting this option is the responsibility of the context creator if such support is required.\nUsage:\nFor each argument [arg<i>] passed to the context (excluding the main class args):\n    builder.option(java.VMArguments.<i>, [arg<i>]);")
                .usageSyntax("<argument>")
                .category(OptionCategory.INTERNAL)
                .stability(OptionStability.STABLE)
                .build();
        }
        // Exact names only from here on. A String switch compares with equals, so matching is
        // whole-string and case-sensitive, and a dotted form such as "java.Classpath.x" reaches
        // default. The cases follow the same name order as the list in iterator, which keeps the
        // two copies easy to compare side by side.
        switch (optionName) {
            // File.pathSeparator is read each time the builder runs, so help and usage text follow
            // the host platform. On Linux or macOS the syntax becomes "<module>:<module>:...", and
            // on Windows "<module>;<module>;...".
            case "java.AddExports": {
                return OptionDescriptor.newBuilder(EspressoOptions.AddExports, "java.AddExports")
                    .deprecated(false)
                    .help("A '" + File.pathSeparator + "' separated list of root modules beyond the initial module.\nEquivalent to '--add-exports=<module>'")
                    .usageSyntax("<module>" + File.pathSeparator + "<module>" + File.pathSeparator + "...")
                    .category(OptionCategory.USER)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // This has the same platform-separated module-list syntax as AddExports, with category
            // USER and stability STABLE. The help names the matching launcher flag, so users can
            // map command-line habits onto the option.
            case "java.AddModules": {
                return OptionDescriptor.newBuilder(EspressoOptions.AddModules, "java.AddModules")
                    .deprecated(false)
                    .help("A '" + File.pathSeparator + "' separated list of root modules beyond the initial module.\nEquivalent to '--add-modules=<module>'")
                    .usageSyntax("<module>" + File.pathSeparator + "<module>" + File.pathSeparator + "...")
                    .category(OptionCategory.USER)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // This is another USER, STABLE module list whose separator comes from
            // File.pathSeparator at build time. Its iterator entry repeats these exact strings, so
            // any wording change must be made in both places.
            case "java.AddOpens": {
                return OptionDescriptor.newBuilder(EspressoOptions.AddOpens, "java.AddOpens")
                    .deprecated(false)
                    .help("A '" + File.pathSeparator + "' separated list of root modules beyond the initial module.\nEquivalent to '--add-opens=<module>'")
                    .usageSyntax("<module>" + File.pathSeparator + "<module>" + File.pathSeparator + "...")
                    .category(OptionCategory.USER)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // This is the last of the four module-list options whose help names an equivalent
            // launcher flag. It keeps the same syntax concatenation: "<module>" + separator +
            // "<module>" + separator + "...".
            case "java.AddReads": {
                return OptionDescriptor.newBuilder(EspressoOptions.AddReads, "java.AddReads")
                    .deprecated(false)
                    .help("A '" + File.pathSeparator + "'separated list of root modules beyond the initial module.\nEquivalent to '--add-reads=<module>'")
                    .usageSyntax("<module>" + File.pathSeparator + "<module>" + File.pathSeparator + "...")
                    .category(OptionCategory.USER)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // This opens the boot class path group, which uses "<path>" placeholders instead of
            // "<module>" while keeping the same separator concatenation. It is EXPERT and
            // EXPERIMENTAL, unlike the USER and STABLE module lists above.
            case "java.BootClasspath": {
                return OptionDescriptor.newBuilder(EspressoOptions.BootClasspath, "java.BootClasspath")
                    .deprecated(false)
                    .help("A '" + File.pathSeparator + "' separated list of directories, JAR files, and ZIP archives to search for boot class files. These are used in place of the boot class files included in the JDK.")
                    .usageSyntax("<path>" + File.pathSeparator + "<path>" + File.pathSeparator + "...")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is one of three boot-class-path options sharing identical syntax, category
            // EXPERT and stability EXPERIMENTAL. Only the name, key and help text differ from the
            // neighbouring cases.
            case "java.BootClasspathAppend": {
                return OptionDescriptor.newBuilder(EspressoOptions.BootClasspathAppend, "java.BootClasspathAppend")
                    .deprecated(false)
                    .help("A '" + File.pathSeparator + "' separated list of directories, JAR files, and ZIP archives to append to the front of the default bootstrap class path.")
                    .usageSyntax("<path>" + File.pathSeparator + "<path>" + File.pathSeparator + "...")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is EXPERT and EXPERIMENTAL with a path-list syntax, like its two
            // boot-class-path neighbours. A lookup of "java.bootclasspathprepend" misses, because
            // the switch is case-sensitive.
            case "java.BootClasspathPrepend": {
                return OptionDescriptor.newBuilder(EspressoOptions.BootClasspathPrepend, "java.BootClasspathPrepend")
                    .deprecated(false)
                    .help("A '" + File.pathSeparator + "' separated list of directories, JAR files, and ZIP archives to prepend to the end of the default bootstrap class path.")
                    .usageSyntax("<path>" + File.pathSeparator + "<path>" + File.pathSeparator + "...")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is a separator-joined directory list like the boot class path options, but
            // marked STABLE rather than EXPERIMENTAL. The category stays EXPERT.
            case "java.BootLibraryPath": {
                return OptionDescriptor.newBuilder(EspressoOptions.BootLibraryPath, "java.BootLibraryPath")
                    .deprecated(false)
                    .help("A '" + File.pathSeparator + "' separated list of directories to search for system libraries.")
                    .usageSyntax("<path>" + File.pathSeparator + "<path>" + File.pathSeparator + "...")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // This begins a run of boolean switches whose syntax is the literal text "false|true".
            // The text is descriptive only, and nothing in this class parses or validates the
            // value. It is EXPERT and EXPERIMENTAL.
            case "java.BuiltInPolyglotCollections": {
                return OptionDescriptor.newBuilder(EspressoOptions.BuiltInPolyglotCollections, "java.BuiltInPolyglotCollections")
                    .deprecated(false)
                    .help("Enable built in polyglot collection support in Espresso.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is a boolean, EXPERT, EXPERIMENTAL option. Its help text is a single sentence
            // with no separator substitution, so the string is the same on every platform.
            case "java.BytecodeLevelInlining": {
                return OptionDescriptor.newBuilder(EspressoOptions.BytecodeLevelInlining, "java.BytecodeLevelInlining")
                    .deprecated(false)
                    .help("Speculatively inline field accessors.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // The name "java.CHA" is matched exactly, so "java.cha" or "java.Cha" return null from
            // default. The descriptor is EXPERT and EXPERIMENTAL with boolean syntax.
            case "java.CHA": {
                return OptionDescriptor.newBuilder(EspressoOptions.CHA, "java.CHA")
                    .deprecated(false)
                    .help("Enable Class Hierarchy Analysis, which optimizes instanceof checks and virtual method calls by keeping track of descendants of a given class or interface.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is one of the few path-list options in the USER category with STABLE stability;
            // the boot paths above are EXPERT. On Linux its syntax renders as "<path>:<path>:...".
            case "java.Classpath": {
                return OptionDescriptor.newBuilder(EspressoOptions.Classpath, "java.Classpath")
                    .deprecated(false)
                    .help("A '" + File.pathSeparator + "' separated list of directories, JAR archives, and ZIP archives to search for class files.")
                    .usageSyntax("<path>" + File.pathSeparator + "<path>" + File.pathSeparator + "...")
                    .category(OptionCategory.USER)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // This is a USER-category boolean that is still EXPERIMENTAL. That pairing shows
            // category and stability are set independently per option here.
            case "java.Continuum": {
                return OptionDescriptor.newBuilder(EspressoOptions.Continuum, "java.Continuum")
                    .deprecated(false)
                    .help("Enables the Continuum API.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.USER)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // INTERNAL category marks this boolean as not meant for ordinary users. The help text
            // describes it as a testing aid, and it is EXPERIMENTAL.
            case "java.EagerFrameAnalysis": {
                return OptionDescriptor.newBuilder(EspressoOptions.EagerFrameAnalysis, "java.EagerFrameAnalysis")
                    .deprecated(false)
                    .help("Forces frame analysis to run for all loaded classes. Used for testing.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.INTERNAL)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is an EXPERT, EXPERIMENTAL boolean. Its iterator twin sits in the same
            // alphabetical position, just before EnableAssertions.
            case "java.EnableAdvancedRedefinition": {
                return OptionDescriptor.newBuilder(EspressoOptions.EnableAdvancedRedefinition, "java.EnableAdvancedRedefinition")
                    .deprecated(false)
                    .help("Enable advanced class redefinition.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is a USER, STABLE boolean. It is one of two assertion-related options that
            // differ only in name, key and help text; EnableSystemAssertions is the other.
            case "java.EnableAssertions": {
                return OptionDescriptor.newBuilder(EspressoOptions.EnableAssertions, "java.EnableAssertions")
                    .deprecated(false)
                    .help("Enable assertions.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.USER)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // This is a USER, STABLE boolean that concerns foreign-object conversions and uses the
            // usual "false|true" syntax text.
            case "java.EnableGenericTypeHints": {
                return OptionDescriptor.newBuilder(EspressoOptions.EnableGenericTypeHints, "java.EnableGenericTypeHints")
                    .deprecated(false)
                    .help("Option to enable target type conversions for foreign objects using type hints from generics signatures.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.USER)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // This is INTERNAL and EXPERIMENTAL. Names beginning "java.Enable" are spread over
            // many cases, so an exact spelling such as "java.EnableJVMCI" is required;
            // "java.EnableJvmci" misses.
            case "java.EnableJVMCI": {
                return OptionDescriptor.newBuilder(EspressoOptions.EnableJVMCI, "java.EnableJVMCI")
                    .deprecated(false)
                    .help("Enables the JVMCI API inside the context.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.INTERNAL)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // Here the syntax text reads "true|false", the reverse of most boolean entries. The
            // order is presentational only, since no code in this class derives a default or
            // parses it. It is EXPERT and EXPERIMENTAL.
            case "java.EnableManagement": {
                return OptionDescriptor.newBuilder(EspressoOptions.EnableManagement, "java.EnableManagement")
                    .deprecated(false)
                    .help("Enable experimental java.lang.management APIs. Incur a bookkeeping overhead.")
                    .usageSyntax("true|false")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is a module list joined by File.pathSeparator, USER and STABLE. The help names
            // the matching launcher flag, just as the Add* options do.
            case "java.EnableNativeAccess": {
                return OptionDescriptor.newBuilder(EspressoOptions.EnableNativeAccess, "java.EnableNativeAccess")
                    .deprecated(false)
                    .help("A '" + File.pathSeparator + "' separated list of modules that are permitted to perform restricted native operations.\nEquivalent to '--enable-native-access=<module>'")
                    .usageSyntax("<module>" + File.pathSeparator + "<module>" + File.pathSeparator + "...")
                    .category(OptionCategory.USER)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // This is an EXPERT, EXPERIMENTAL boolean. It is separate from the AgentLib and
            // AgentPath prefix options, which are matched earlier by startsWith and never reach
            // this switch.
            case "java.EnableNativeAgents": {
                return OptionDescriptor.newBuilder(EspressoOptions.EnableNativeAgents, "java.EnableNativeAgents")
                    .deprecated(false)
                    .help("Enables native JVMTI agents. Support is currently very limited.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is a USER, STABLE boolean with plain literal help text and no
            // platform-dependent parts.
            case "java.EnablePreview": {
                return OptionDescriptor.newBuilder(EspressoOptions.EnablePreview, "java.EnablePreview")
                    .deprecated(false)
                    .help("Enables preview features.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.USER)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // This is an EXPERT, EXPERIMENTAL boolean whose help names two signal classes. The
            // names appear only as text and are not resolved here.
            case "java.EnableSignals": {
                return OptionDescriptor.newBuilder(EspressoOptions.EnableSignals, "java.EnableSignals")
                    .deprecated(false)
                    .help("Enables the signal API (sun.misc.Signal or jdk.internal.misc.Signal).")
                    .usageSyntax("false|true")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is the system-level counterpart of EnableAssertions, with the same USER
            // category, STABLE stability and "false|true" syntax.
            case "java.EnableSystemAssertions": {
                return OptionDescriptor.newBuilder(EspressoOptions.EnableSystemAssertions, "java.EnableSystemAssertions")
                    .deprecated(false)
                    .help("Enable system assertions.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.USER)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // This is an INTERNAL boolean marked STABLE, a less common pairing in this table,
            // shared with VMArguments.
            case "java.EnableTimers": {
                return OptionDescriptor.newBuilder(EspressoOptions.EnableTimers, "java.EnableTimers")
                    .deprecated(false)
                    .help("Enables espresso runtime timers.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.INTERNAL)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // This is an EXPERT, EXPERIMENTAL boolean. The help text carries a usage warning,
            // which users see through whatever tool lists descriptor help.
            case "java.ExitHost": {
                return OptionDescriptor.newBuilder(EspressoOptions.ExitHost, "java.ExitHost")
                    .deprecated(false)
                    .help("Allows Espresso to use host System.exit() on context exit when there are unresponsive threads. This should not be used in most cases as it will take down the whole host VM abruptly, possibly preventing other languages from performing their own exit sequence.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is an EXPERT, EXPERIMENTAL boolean. The angle brackets in the help are plain
            // characters in the string, not a placeholder that gets filled in.
            case "java.ExposeNativeJavaVM": {
                return OptionDescriptor.newBuilder(EspressoOptions.ExposeNativeJavaVM, "java.ExposeNativeJavaVM")
                    .deprecated(false)
                    .help("Expose the <JavaVM> binding.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is a directory list with the platform separator, EXPERT and STABLE. The
            // separator appears three times across help and syntax, all read from the same
            // File.pathSeparator field.
            case "java.ExtDirs": {
                return OptionDescriptor.newBuilder(EspressoOptions.ExtDirs, "java.ExtDirs")
                    .deprecated(false)
                    .help("A '" + File.pathSeparator + "' separated list of directories to search for extensions.")
                    .usageSyntax("<path>" + File.pathSeparator + "<path>" + File.pathSeparator + "...")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // The syntax lists three named choices, "safety|compact|graal", instead of a boolean.
            // This class accepts any value and leaves interpretation to the option's key type. It
            // is INTERNAL and EXPERIMENTAL.
            case "java.GuestFieldOffsetStrategy": {
                return OptionDescriptor.newBuilder(EspressoOptions.GuestFieldOffsetStrategy, "java.GuestFieldOffsetStrategy")
                    .deprecated(false)
                    .help("Guest field offset strategy. The safety strategy will help catch some wrong usages of the unsafe API.")
                    .usageSyntax("safety|compact|graal")
                    .category(OptionCategory.INTERNAL)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is an EXPERT, EXPERIMENTAL boolean, and it is independent of
            // EnableAdvancedRedefinition, which has its own case above.
            case "java.HotSwapAPI": {
                return OptionDescriptor.newBuilder(EspressoOptions.HotSwapAPI, "java.HotSwapAPI")
                    .deprecated(false)
                    .help("Enable hotspot extension API.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // The syntax offers three modes, "warn|deny|allow", and the help states the default as
            // text. Nothing in this class sets that default. It is USER and STABLE.
            case "java.IllegalNativeAccess": {
                return OptionDescriptor.newBuilder(EspressoOptions.IllegalNativeAccess, "java.IllegalNativeAccess")
                    .deprecated(false)
                    .help("Allow or deny access to code and data outside the Java runtime by code in modules for which native access is not explicitly enabled. <value> is one of `deny`, `warn` or `allow`. The default value is `warn`. This option will be removed in a future release.\nEquivalent to '--illegal-native-access=<value>'")
                    .usageSyntax("warn|deny|allow")
                    .category(OptionCategory.USER)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // This is an EXPERT, EXPERIMENTAL boolean with "true|false" ordering. It is paired
            // with SplitMethodHandles further down, which also concerns method-handle calls.
            case "java.InlineMethodHandle": {
                return OptionDescriptor.newBuilder(EspressoOptions.InlineMethodHandle, "java.InlineMethodHandle")
                    .deprecated(false)
                    .help("Enable inlining through method handle calls.")
                    .usageSyntax("true|false")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // The syntax lists four optional comma-separated fields. The help's example value has
            // the same shape, four key=value pairs joined by commas. It is EXPERT and STABLE.
            case "java.JDWPOptions": {
                return OptionDescriptor.newBuilder(EspressoOptions.JDWPOptions, "java.JDWPOptions")
                    .deprecated(false)
                    .help("JDWP agent Options. e.g. -agentlib:jdwp=transport=dt_socket,server=y,address=localhost:8000,suspend=y")
                    .usageSyntax("[transport=dt_socket],[server=y|n],[address=[<host>:]<port>,[suspend=y|n]]")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // This is an EXPERT, EXPERIMENTAL selector whose usage syntax gives no value pattern,
            // unlike most entries here.
            case "java.JImage": {
                return OptionDescriptor.newBuilder(EspressoOptions.JImage, "java.JImage")
                    .deprecated(false)
                    .help("Selects the jimage reader.")
                    .usageSyntax("")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is a directory list joined by File.pathSeparator. The help contains a
            // regex-like file-name pattern that is only text, and nothing here matches files
            // against it. It is EXPERT and EXPERIMENTAL.
            case "java.JVMLibraryPath": {
                return OptionDescriptor.newBuilder(EspressoOptions.JVMLibraryPath, "java.JVMLibraryPath")
                    .deprecated(false)
                    .help("A '" + File.pathSeparator + "' separated list of directories to search for Espresso's (lib)?jvm.(so|dll|dylib).")
                    .usageSyntax("<path>" + File.pathSeparator + "<path>" + File.pathSeparator + "...")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This takes a single path, so the syntax is "<path>" with no separator concatenation.
            // It is EXPERT and STABLE.
            case "java.JavaHome": {
                return OptionDescriptor.newBuilder(EspressoOptions.JavaHome, "java.JavaHome")
                    .deprecated(false)
                    .help("Installation directory for Java Runtime Environment (JRE).")
                    .usageSyntax("<path>")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // This is a path list in the USER category with STABLE stability, alongside Classpath
            // and ModulePath, the other user-facing path lists.
            case "java.JavaLibraryPath": {
                return OptionDescriptor.newBuilder(EspressoOptions.JavaLibraryPath, "java.JavaLibraryPath")
                    .deprecated(false)
                    .help("A '" + File.pathSeparator + "' separated list of directories to search for user libraries.")
                    .usageSyntax("<path>" + File.pathSeparator + "<path>" + File.pathSeparator + "...")
                    .category(OptionCategory.USER)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // The syntax offers five words, "auto|true|all|false|none", so the option is more than
            // a boolean. Any mapping between those words is handled outside this class. It is
            // EXPERT and STABLE.
            case "java.LivenessAnalysis": {
                return OptionDescriptor.newBuilder(EspressoOptions.LivenessAnalysis, "java.LivenessAnalysis")
                    .deprecated(false)
                    .help("Controls static liveness analysis of bytecodes, allowing to clear local variables during execution if they become stale.\nLiveness analysis, if enabled, only affects compiled code.")
                    .usageSyntax("auto|true|all|false|none")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // The syntax "[0, 65535]" describes a numeric range as text only, and no bound is
            // checked here. It is EXPERT and EXPERIMENTAL and is paired with LivenessAnalysis
            // above.
            case "java.LivenessAnalysisMinimumLocals": {
                return OptionDescriptor.newBuilder(EspressoOptions.LivenessAnalysisMinimumLocals, "java.LivenessAnalysisMinimumLocals")
                    .deprecated(false)
                    .help("Minimum number of locals to run liveness analysis.\nLiveness analysis, if enabled, only affects compiled code.")
                    .usageSyntax("[0, 65535]")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // In the syntax "<size>[<unit>]", the brackets mark the unit as optional. The text is
            // not parsed in this class. It is EXPERT and STABLE.
            case "java.MaxDirectMemorySize": {
                return OptionDescriptor.newBuilder(EspressoOptions.MaxDirectMemorySize, "java.MaxDirectMemorySize")
                    .deprecated(false)
                    .help("Maximum total size of NIO direct-buffer allocations.")
                    .usageSyntax("<size>[<unit>]")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // In the syntax "<module>[/<mainclass>]", the part after the slash is optional. This
            // is a USER, STABLE option, and the escaped quotes in the help render as a literal "/"
            // in quotes.
            case "java.Module": {
                return OptionDescriptor.newBuilder(EspressoOptions.Module, "java.Module")
                    .deprecated(false)
                    .help("Specifies in which module the main class is located. Can also specify the main class name by appending it after a \"/\"")
                    .usageSyntax("<module>[/<mainclass>]")
                    .category(OptionCategory.USER)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // This is a path list of module directories, USER and STABLE, using the same
            // File.pathSeparator concatenation as Classpath.
            case "java.ModulePath": {
                return OptionDescriptor.newBuilder(EspressoOptions.ModulePath, "java.ModulePath")
                    .deprecated(false)
                    .help("A '" + File.pathSeparator + "' separated list of directories to search for modules.")
                    .usageSyntax("<path>" + File.pathSeparator + "<path>" + File.pathSeparator + "...")
                    .category(OptionCategory.USER)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // This is an EXPERT, EXPERIMENTAL boolean with "true|false" ordering. Its help
            // describes effects that apply when the value is false.
            case "java.MultiThreaded": {
                return OptionDescriptor.newBuilder(EspressoOptions.MultiThreaded, "java.MultiThreaded")
                    .deprecated(false)
                    .help("Enable support for threads. In single-threaded mode, Thread.start is disabled, weak references and finalizers won't be processed. Lock operations may be optimized away.")
                    .usageSyntax("true|false")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is a free-form name, "<nativeBackend>", rather than a fixed list of choices, so
            // any string passes through this class unchecked. It is EXPERT and EXPERIMENTAL.
            case "java.NativeBackend": {
                return OptionDescriptor.newBuilder(EspressoOptions.NativeBackend, "java.NativeBackend")
                    .deprecated(false)
                    .help("Native backend used by Espresso, if not specified, Espresso will pick one depending on the environment.")
                    .usageSyntax("<nativeBackend>")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is an EXPERT, EXPERIMENTAL boolean. It shares the "java.Polyglot" stem with two
            // other options, but the switch needs exact equality, so "java.PolyglotX" still
            // misses.
            case "java.Polyglot": {
                return OptionDescriptor.newBuilder(EspressoOptions.Polyglot, "java.Polyglot")
                    .deprecated(false)
                    .help("Enable polyglot support in Espresso.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This list uses a literal ';' separator, not File.pathSeparator, so its syntax reads
            // the same on every platform, for example "a.I;b.J". It is USER and EXPERIMENTAL.
            case "java.PolyglotInterfaceMappings": {
                return OptionDescriptor.newBuilder(EspressoOptions.PolyglotInterfaceMappings, "java.PolyglotInterfaceMappings")
                    .deprecated(false)
                    .help("A ';' separated list of fully qualified interface names that enables interface type mapping in polyglot usage.")
                    .usageSyntax("my.first.MyInterface;my.second.MySecondInterface;...")
                    .category(OptionCategory.USER)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is an EXPERT, EXPERIMENTAL option naming a class-list file. Like JImage, its
            // usage syntax gives no pattern.
            case "java.PreInitializationClasslist": {
                return OptionDescriptor.newBuilder(EspressoOptions.PreInitializationClasslist, "java.PreInitializationClasslist")
                    .deprecated(false)
                    .help("User-specified classlist used to warmup Espresso during context pre-initialization. The file should contain one class per line (see lib/classlist for an example).")
                    .usageSyntax("")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // The syntax lists example identifiers followed by "...", which marks the list as open
            // rather than a closed set of values. It is EXPERT and EXPERIMENTAL.
            case "java.RuntimeResourceId": {
                return OptionDescriptor.newBuilder(EspressoOptions.RuntimeResourceId, "java.RuntimeResourceId")
                    .deprecated(false)
                    .help("Selects a specific runtime resource id (espresso-runtime-resource-<id>).")
                    .usageSyntax("jdk21|openjdk21|...")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is a USER-category boolean that is EXPERIMENTAL, with "true|false" ordering.
            case "java.ShowCodeDetailsInExceptionMessages": {
                return OptionDescriptor.newBuilder(EspressoOptions.ShowCodeDetailsInExceptionMessages, "java.ShowCodeDetailsInExceptionMessages")
                    .deprecated(false)
                    .help("Enable extended NullPointerException message.")
                    .usageSyntax("true|false")
                    .category(OptionCategory.USER)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is an EXPERT, EXPERIMENTAL boolean concerning shutdown behaviour, listed next
            // to SpecCompliance and SplitMethodHandles in name order.
            case "java.SoftExit": {
                return OptionDescriptor.newBuilder(EspressoOptions.SoftExit, "java.SoftExit")
                    .deprecated(false)
                    .help("Enables graceful teardown of the VM on exit. Rather than abruptly terminating execution, gives all leftover non-daemon thread some leeway to finish executing in guest.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // The syntax gives two modes, "hotspot|strict". This class does not choose between
            // them, and any string is only described, not validated. It is EXPERT and
            // EXPERIMENTAL.
            case "java.SpecCompliance": {
                return OptionDescriptor.newBuilder(EspressoOptions.SpecCompliance, "java.SpecCompliance")
                    .deprecated(false)
                    .help("Force mimicking of hotspot behavior on unrespected specs points")
                    .usageSyntax("hotspot|strict")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is an EXPERT, EXPERIMENTAL boolean complementing InlineMethodHandle. The two
            // are looked up by separate exact names and share no state here.
            case "java.SplitMethodHandles": {
                return OptionDescriptor.newBuilder(EspressoOptions.SplitMethodHandles, "java.SplitMethodHandles")
                    .deprecated(false)
                    .help("All method handle call site have a different inline cache.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is an EXPERT, EXPERIMENTAL boolean with "true|false" ordering. Its help string
            // ends with a trailing space, which is kept identical in the iterator copy.
            case "java.StringSharing": {
                return OptionDescriptor.newBuilder(EspressoOptions.StringSharing, "java.StringSharing")
                    .deprecated(false)
                    .help("Enable string representation sharing between host and guest (If both have the same string representation). When enabled, reflective modifications to the underlying array of guest strings may reflect on host strings, and vice-versa. ")
                    .usageSyntax("true|false")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // The syntax offers four modes, "allow|warn|debug|deny", one more than
            // IllegalNativeAccess lists. It is EXPERT and EXPERIMENTAL.
            case "java.SunMiscUnsafeMemoryAccess": {
                return OptionDescriptor.newBuilder(EspressoOptions.SunMiscUnsafeMemoryAccess, "java.SunMiscUnsafeMemoryAccess")
                    .deprecated(false)
                    .help("Allow or deny usage of unsupported API sun.misc.Unsafe")
                    .usageSyntax("allow|warn|debug|deny")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // The value is a duration in milliseconds, according to the syntax text "<duration in
            // ms>". No unit conversion or bound check happens in this class. It is EXPERT and
            // EXPERIMENTAL.
            case "java.ThreadRequestGracePeriod": {
                return OptionDescriptor.newBuilder(EspressoOptions.ThreadRequestGracePeriod, "java.ThreadRequestGracePeriod")
                    .deprecated(false)
                    .help("Sets the amount of time, in ms, various thread requests (such as 'Thread.getStackTrace()') will wait for when the requested thread is considered unresponsive w.r.t. espresso.")
                    .usageSyntax("<duration in ms>")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // The range "[0, 65535]" is the same text as LivenessAnalysisMinimumLocals and is
            // likewise unchecked here. It is EXPERT and EXPERIMENTAL.
            case "java.TrivialMethodSize": {
                return OptionDescriptor.newBuilder(EspressoOptions.TrivialMethodSize, "java.TrivialMethodSize")
                    .deprecated(false)
                    .help("Maximum bytecode size (in bytes) for a method to be considered trivial.")
                    .usageSyntax("[0, 65535]")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is an INTERNAL, EXPERIMENTAL boolean. It is one of four options prefixed
            // "java.Use", each of which needs its exact spelling to match.
            case "java.UseBindingsLoader": {
                return OptionDescriptor.newBuilder(EspressoOptions.UseBindingsLoader, "java.UseBindingsLoader")
                    .deprecated(false)
                    .help("Use Custom ClassLoader for Bindings, allowing the addition of new locations for loading.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.INTERNAL)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is an EXPERT, EXPERIMENTAL boolean with "true|false" ordering. Its help spans
            // two lines through an embedded newline.
            case "java.UseEspressoLibs": {
                return OptionDescriptor.newBuilder(EspressoOptions.UseEspressoLibs, "java.UseEspressoLibs")
                    .deprecated(false)
                    .help("Enable use of a custom Espresso implementation of boot libraries, which allows for not entering native code.\nFor example, this will replace the usual 'libjava'. Missing implementations will thus fail with 'UnsatifiedLinkError'.")
                    .usageSyntax("true|false")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is an EXPERT, EXPERIMENTAL boolean whose help text describes what a value of
            // false means.
            case "java.UseHostFinalReference": {
                return OptionDescriptor.newBuilder(EspressoOptions.UseHostFinalReference, "java.UseHostFinalReference")
                    .deprecated(false)
                    .help("Use the host FinalReference to implement guest finalizers. If set to false, FinalReference will fallback to WeakReference semantics.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // This is a USER, EXPERIMENTAL boolean with "true|false" ordering, the last of the
            // "java.Use" group in name order.
            case "java.UseTRegex": {
                return OptionDescriptor.newBuilder(EspressoOptions.UseTRegex, "java.UseTRegex")
                    .deprecated(false)
                    .help("Replace regular expression engine with a TRegex implementation.")
                    .usageSyntax("true|false")
                    .category(OptionCategory.USER)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // The syntax gives three modes, "remote|none|all". Like the other multi-choice
            // options, this class only describes them. It is EXPERT and STABLE.
            case "java.Verify": {
                return OptionDescriptor.newBuilder(EspressoOptions.Verify, "java.Verify")
                    .deprecated(false)
                    .help("Sets the mode of the bytecode verifier.")
                    .usageSyntax("remote|none|all")
                    .category(OptionCategory.EXPERT)
                    .stability(OptionStability.STABLE)
                    .build();
            }
            // This is the last exact name in the switch, INTERNAL and EXPERIMENTAL. Any name not
            // matched by now falls to default.
            case "java.WhiteBoxAPI": {
                return OptionDescriptor.newBuilder(EspressoOptions.WhiteBoxAPI, "java.WhiteBoxAPI")
                    .deprecated(false)
                    .help("Enables the WhiteBox API.")
                    .usageSyntax("false|true")
                    .category(OptionCategory.INTERNAL)
                    .stability(OptionStability.EXPERIMENTAL)
                    .build();
            }
            // Null is the only signal for an unknown name. getSandboxPolicy's assertion depends on
            // it, and so does any caller that treats a missing descriptor as an invalid option.
            default:
                return null;
        }
    }

    /**
     * This returns the same policy constant for every name; no option is given a stricter policy.
     * The name is consulted only by the assertion, so with assertions disabled an unknown or null
     * name gets the same answer without error.
     */
    @Override
    public SandboxPolicy getSandboxPolicy(String optionName) {
        // This runs only when assertions are enabled. It calls get purely as an existence check,
        // building and discarding a descriptor. Sub-key forms such as "java.Properties.user.dir"
        // pass, because get accepts them, while "java.Unknown" raises AssertionError with that
        // name in the message.
        assert get(optionName) != null : "Unknown option " + optionName;
        // This is the TRUSTED constant for every option, so the policy does not vary with category
        // or stability.
        return SandboxPolicy.TRUSTED;
    }

    /**
     * This builds the complete descriptor list on every call and returns its iterator. Each call
     * repeats all the builder work, so callers that iterate often pay that cost each time. The
     * list comes from List.of, so calling remove on the iterator throws
     * UnsupportedOperationException.
     */
    @Override
    public Iterator<OptionDescriptor> iterator() {
        // Entries are in code-unit order of their names, where uppercase sorts before lowercase;
        // for example "java.JVMLibraryPath" precedes "java.JavaAgent" and "java.VMArguments"
        // precedes "java.Verify". Each prefix option appears once under its base name, whereas get
        // accepts any of its dotted sub-keys.
        return List.of(
            OptionDescriptor.newBuilder(EspressoOptions.AddExports, "java.AddExports")
                .deprecated(false)
                .help("A '" + File.pathSeparator + "' separated list of root modules beyond the initial module.\nEquivalent to '--add-exports=<module>'")
                .usageSyntax("<module>" + File.pathSeparator + "<module>" + File.pathSeparator + "...")
                .category(OptionCategory.USER)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.AddModules, "java.AddModules")
                .deprecated(false)
                .help("A '" + File.pathSeparator + "' separated list of root modules beyond the initial module.\nEquivalent to '--add-modules=<module>'")
                .usageSyntax("<module>" + File.pathSeparator + "<module>" + File.pathSeparator + "...")
                .category(OptionCategory.USER)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.AddOpens, "java.AddOpens")
                .deprecated(false)
                .help("A '" + File.pathSeparator + "' separated list of root modules beyond the initial module.\nEquivalent to '--add-opens=<module>'")
                .usageSyntax("<module>" + File.pathSeparator + "<module>" + File.pathSeparator + "...")
                .category(OptionCategory.USER)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.AddReads, "java.AddReads")
                .deprecated(false)
                .help("A '" + File.pathSeparator + "'separated list of root modules beyond the initial module.\nEquivalent to '--add-reads=<module>'")
                .usageSyntax("<module>" + File.pathSeparator + "<module>" + File.pathSeparator + "...")
                .category(OptionCategory.USER)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.AgentLib, "java.AgentLib")
                .deprecated(false)
                .help("Load native agents from standard library paths. \nKeys represent the agent library name, values are the corresponding agent options.\nAgents are not fully implemented yet.")
                .usageSyntax("<agentOptions>")
                .category(OptionCategory.INTERNAL)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.AgentPath, "java.AgentPath")
                .deprecated(false)
                .help("Load native agents from an absolute path. \nKeys represent the agent library full absolute path, values are the corresponding agent options.\nAgents are not fully implemented yet.")
                .usageSyntax("<librarypath>=<agentOptions>")
                .category(OptionCategory.INTERNAL)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.BootClasspath, "java.BootClasspath")
                .deprecated(false)
                .help("A '" + File.pathSeparator + "' separated list of directories, JAR files, and ZIP archives to search for boot class files. These are used in place of the boot class files included in the JDK.")
                .usageSyntax("<path>" + File.pathSeparator + "<path>" + File.pathSeparator + "...")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.BootClasspathAppend, "java.BootClasspathAppend")
                .deprecated(false)
                .help("A '" + File.pathSeparator + "' separated list of directories, JAR files, and ZIP archives to append to the front of the default bootstrap class path.")
                .usageSyntax("<path>" + File.pathSeparator + "<path>" + File.pathSeparator + "...")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.BootClasspathPrepend, "java.BootClasspathPrepend")
                .deprecated(false)
                .help("A '" + File.pathSeparator + "' separated list of directories, JAR files, and ZIP archives to prepend to the end of the default bootstrap class path.")
                .usageSyntax("<path>" + File.pathSeparator + "<path>" + File.pathSeparator + "...")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.BootLibraryPath, "java.BootLibraryPath")
                .deprecated(false)
                .help("A '" + File.pathSeparator + "' separated list of directories to search for system libraries.")
                .usageSyntax("<path>" + File.pathSeparator + "<path>" + File.pathSeparator + "...")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.BuiltInPolyglotCollections, "java.BuiltInPolyglotCollections")
                .deprecated(false)
                .help("Enable built in polyglot collection support in Espresso.")
                .usageSyntax("false|true")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.BytecodeLevelInlining, "java.BytecodeLevelInlining")
                .deprecated(false)
                .help("Speculatively inline field accessors.")
                .usageSyntax("false|true")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.CHA, "java.CHA")
                .deprecated(false)
                .help("Enable Class Hierarchy Analysis, which optimizes instanceof checks and virtual method calls by keeping track of descendants of a given class or interface.")
                .usageSyntax("false|true")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.Classpath, "java.Classpath")
                .deprecated(false)
                .help("A '" + File.pathSeparator + "' separated list of directories, JAR archives, and ZIP archives to search for class files.")
                .usageSyntax("<path>" + File.pathSeparator + "<path>" + File.pathSeparator + "...")
                .category(OptionCategory.USER)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.Continuum, "java.Continuum")
                .deprecated(false)
                .help("Enables the Continuum API.")
                .usageSyntax("false|true")
                .category(OptionCategory.USER)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.EagerFrameAnalysis, "java.EagerFrameAnalysis")
                .deprecated(false)
                .help("Forces frame analysis to run for all loaded classes. Used for testing.")
                .usageSyntax("false|true")
                .category(OptionCategory.INTERNAL)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.EnableAdvancedRedefinition, "java.EnableAdvancedRedefinition")
                .deprecated(false)
                .help("Enable advanced class redefinition.")
                .usageSyntax("false|true")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.EnableAssertions, "java.EnableAssertions")
                .deprecated(false)
                .help("Enable assertions.")
                .usageSyntax("false|true")
                .category(OptionCategory.USER)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.EnableGenericTypeHints, "java.EnableGenericTypeHints")
                .deprecated(false)
                .help("Option to enable target type conversions for foreign objects using type hints from generics signatures.")
                .usageSyntax("false|true")
                .category(OptionCategory.USER)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.EnableJVMCI, "java.EnableJVMCI")
                .deprecated(false)
                .help("Enables the JVMCI API inside the context.")
                .usageSyntax("false|true")
                .category(OptionCategory.INTERNAL)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.EnableManagement, "java.EnableManagement")
                .deprecated(false)
                .help("Enable experimental java.lang.management APIs. Incur a bookkeeping overhead.")
                .usageSyntax("true|false")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.EnableNativeAccess, "java.EnableNativeAccess")
                .deprecated(false)
                .help("A '" + File.pathSeparator + "' separated list of modules that are permitted to perform restricted native operations.\nEquivalent to '--enable-native-access=<module>'")
                .usageSyntax("<module>" + File.pathSeparator + "<module>" + File.pathSeparator + "...")
                .category(OptionCategory.USER)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.EnableNativeAgents, "java.EnableNativeAgents")
                .deprecated(false)
                .help("Enables native JVMTI agents. Support is currently very limited.")
                .usageSyntax("false|true")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.EnablePreview, "java.EnablePreview")
                .deprecated(false)
                .help("Enables preview features.")
                .usageSyntax("false|true")
                .category(OptionCategory.USER)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.EnableSignals, "java.EnableSignals")
                .deprecated(false)
                .help("Enables the signal API (sun.misc.Signal or jdk.internal.misc.Signal).")
                .usageSyntax("false|true")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.EnableSystemAssertions, "java.EnableSystemAssertions")
                .deprecated(false)
                .help("Enable system assertions.")
                .usageSyntax("false|true")
                .category(OptionCategory.USER)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.EnableTimers, "java.EnableTimers")
                .deprecated(false)
                .help("Enables espresso runtime timers.")
                .usageSyntax("false|true")
                .category(OptionCategory.INTERNAL)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.ExitHost, "java.ExitHost")
                .deprecated(false)
                .help("Allows Espresso to use host System.exit() on context exit when there are unresponsive threads. This should not be used in most cases as it will take down the whole host VM abruptly, possibly preventing other languages from performing their own exit sequence.")
                .usageSyntax("false|true")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.ExposeNativeJavaVM, "java.ExposeNativeJavaVM")
                .deprecated(false)
                .help("Expose the <JavaVM> binding.")
                .usageSyntax("false|true")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.ExtDirs, "java.ExtDirs")
                .deprecated(false)
                .help("A '" + File.pathSeparator + "' separated list of directories to search for extensions.")
                .usageSyntax("<path>" + File.pathSeparator + "<path>" + File.pathSeparator + "...")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.GuestFieldOffsetStrategy, "java.GuestFieldOffsetStrategy")
                .deprecated(false)
                .help("Guest field offset strategy. The safety strategy will help catch some wrong usages of the unsafe API.")
                .usageSyntax("safety|compact|graal")
                .category(OptionCategory.INTERNAL)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.HotSwapAPI, "java.HotSwapAPI")
                .deprecated(false)
                .help("Enable hotspot extension API.")
                .usageSyntax("false|true")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.IllegalNativeAccess, "java.IllegalNativeAccess")
                .deprecated(false)
                .help("Allow or deny access to code and data outside the Java runtime by code in modules for which native access is not explicitly enabled. <value> is one of `deny`, `warn` or `allow`. The default value is `warn`. This option will be removed in a future release.\nEquivalent to '--illegal-native-access=<value>'")
                .usageSyntax("warn|deny|allow")
                .category(OptionCategory.USER)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.InlineMethodHandle, "java.InlineMethodHandle")
                .deprecated(false)
                .help("Enable inlining through method handle calls.")
                .usageSyntax("true|false")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.JDWPOptions, "java.JDWPOptions")
                .deprecated(false)
                .help("JDWP agent Options. e.g. -agentlib:jdwp=transport=dt_socket,server=y,address=localhost:8000,suspend=y")
                .usageSyntax("[transport=dt_socket],[server=y|n],[address=[<host>:]<port>,[suspend=y|n]]")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.JImage, "java.JImage")
                .deprecated(false)
                .help("Selects the jimage reader.")
                .usageSyntax("")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.JVMLibraryPath, "java.JVMLibraryPath")
                .deprecated(false)
                .help("A '" + File.pathSeparator + "' separated list of directories to search for Espresso's (lib)?jvm.(so|dll|dylib).")
                .usageSyntax("<path>" + File.pathSeparator + "<path>" + File.pathSeparator + "...")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.JavaAgent, "java.JavaAgent")
                .deprecated(false)
                .help("Load a Java programming language agent for the given jar file. \nKeys represent the jar path, values are the corresponding agent options.\nAgents are not fully implemented yet.")
                .usageSyntax("<agent>=<agentOptions>")
                .category(OptionCategory.USER)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.JavaHome, "java.JavaHome")
                .deprecated(false)
                .help("Installation directory for Java Runtime Environment (JRE).")
                .usageSyntax("<path>")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.JavaLibraryPath, "java.JavaLibraryPath")
                .deprecated(false)
                .help("A '" + File.pathSeparator + "' separated list of directories to search for user libraries.")
                .usageSyntax("<path>" + File.pathSeparator + "<path>" + File.pathSeparator + "...")
                .category(OptionCategory.USER)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.LivenessAnalysis, "java.LivenessAnalysis")
                .deprecated(false)
                .help("Controls static liveness analysis of bytecodes, allowing to clear local variables during execution if they become stale.\nLiveness analysis, if enabled, only affects compiled code.")
                .usageSyntax("auto|true|all|false|none")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.LivenessAnalysisMinimumLocals, "java.LivenessAnalysisMinimumLocals")
                .deprecated(false)
                .help("Minimum number of locals to run liveness analysis.\nLiveness analysis, if enabled, only affects compiled code.")
                .usageSyntax("[0, 65535]")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.MaxDirectMemorySize, "java.MaxDirectMemorySize")
                .deprecated(false)
                .help("Maximum total size of NIO direct-buffer allocations.")
                .usageSyntax("<size>[<unit>]")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.Module, "java.Module")
                .deprecated(false)
                .help("Specifies in which module the main class is located. Can also specify the main class name by appending it after a \"/\"")
                .usageSyntax("<module>[/<mainclass>]")
                .category(OptionCategory.USER)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.ModulePath, "java.ModulePath")
                .deprecated(false)
                .help("A '" + File.pathSeparator + "' separated list of directories to search for modules.")
                .usageSyntax("<path>" + File.pathSeparator + "<path>" + File.pathSeparator + "...")
                .category(OptionCategory.USER)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.MultiThreaded, "java.MultiThreaded")
                .deprecated(false)
                .help("Enable support for threads. In single-threaded mode, Thread.start is disabled, weak references and finalizers won't be processed. Lock operations may be optimized away.")
                .usageSyntax("true|false")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.NativeBackend, "java.NativeBackend")
                .deprecated(false)
                .help("Native backend used by Espresso, if not specified, Espresso will pick one depending on the environment.")
                .usageSyntax("<nativeBackend>")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.Polyglot, "java.Polyglot")
                .deprecated(false)
                .help("Enable polyglot support in Espresso.")
                .usageSyntax("false|true")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.PolyglotInterfaceMappings, "java.PolyglotInterfaceMappings")
                .deprecated(false)
                .help("A ';' separated list of fully qualified interface names that enables interface type mapping in polyglot usage.")
                .usageSyntax("my.first.MyInterface;my.second.MySecondInterface;...")
                .category(OptionCategory.USER)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.PolyglotTypeConverters, "java.PolyglotTypeConverters")
                .deprecated(false)
                .help("Option to enable target type conversion by specifying a conversion class.")
                .usageSyntax("java.PolyglotTypeConverters.java.lang.Optional=my.type.conversion.Implementation")
                .category(OptionCategory.USER)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.PreInitializationClasslist, "java.PreInitializationClasslist")
                .deprecated(false)
                .help("User-specified classlist used to warmup Espresso during context pre-initialization. The file should contain one class per line (see lib/classlist for an example).")
                .usageSyntax("")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.Properties, "java.Properties")
                .deprecated(false)
                .help("User-defined system properties.")
                .usageSyntax("<value>")
                .category(OptionCategory.USER)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.RuntimeResourceId, "java.RuntimeResourceId")
                .deprecated(false)
                .help("Selects a specific runtime resource id (espresso-runtime-resource-<id>).")
                .usageSyntax("jdk21|openjdk21|...")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.ShowCodeDetailsInExceptionMessages, "java.ShowCodeDetailsInExceptionMessages")
                .deprecated(false)
                .help("Enable extended NullPointerException message.")
                .usageSyntax("true|false")
                .category(OptionCategory.USER)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.SoftExit, "java.SoftExit")
                .deprecated(false)
                .help("Enables graceful teardown of the VM on exit. Rather than abruptly terminating execution, gives all leftover non-daemon thread some leeway to finish executing in guest.")
                .usageSyntax("false|true")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.SpecCompliance, "java.SpecCompliance")
                .deprecated(false)
                .help("Force mimicking of hotspot behavior on unrespected specs points")
                .usageSyntax("hotspot|strict")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.SplitMethodHandles, "java.SplitMethodHandles")
                .deprecated(false)
                .help("All method handle call site have a different inline cache.")
                .usageSyntax("false|true")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.StringSharing, "java.StringSharing")
                .deprecated(false)
                .help("Enable string representation sharing between host and guest (If both have the same string representation). When enabled, reflective modifications to the underlying array of guest strings may reflect on host strings, and vice-versa. ")
                .usageSyntax("true|false")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.SunMiscUnsafeMemoryAccess, "java.SunMiscUnsafeMemoryAccess")
                .deprecated(false)
                .help("Allow or deny usage of unsupported API sun.misc.Unsafe")
                .usageSyntax("allow|warn|debug|deny")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.ThreadRequestGracePeriod, "java.ThreadRequestGracePeriod")
                .deprecated(false)
                .help("Sets the amount of time, in ms, various thread requests (such as 'Thread.getStackTrace()') will wait for when the requested thread is considered unresponsive w.r.t. espresso.")
                .usageSyntax("<duration in ms>")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.TrivialMethodSize, "java.TrivialMethodSize")
                .deprecated(false)
                .help("Maximum bytecode size (in bytes) for a method to be considered trivial.")
                .usageSyntax("[0, 65535]")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.UseBindingsLoader, "java.UseBindingsLoader")
                .deprecated(false)
                .help("Use Custom ClassLoader for Bindings, allowing the addition of new locations for loading.")
                .usageSyntax("false|true")
                .category(OptionCategory.INTERNAL)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.UseEspressoLibs, "java.UseEspressoLibs")
                .deprecated(false)
                .help("Enable use of a custom Espresso implementation of boot libraries, which allows for not entering native code.\nFor example, this will replace the usual 'libjava'. Missing implementations will thus fail with 'UnsatifiedLinkError'.")
                .usageSyntax("true|false")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.UseHostFinalReference, "java.UseHostFinalReference")
                .deprecated(false)
                .help("Use the host FinalReference to implement guest finalizers. If set to false, FinalReference will fallback to WeakReference semantics.")
                .usageSyntax("false|true")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.UseTRegex, "java.UseTRegex")
                .deprecated(false)
                .help("Replace regular expression engine with a TRegex implementation.")
                .usageSyntax("true|false")
                .category(OptionCategory.USER)
                .stability(OptionStability.EXPERIMENTAL)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.VMArguments, "java.VMArguments")
                .deprecated(false)
                .help("Used internally to keep track of the command line arguments given to the vm in order to support VM.getRuntimeArguments().\nSetting this option is the responsibility of the context creator if such support is required.\nUsage:\nFor each argument [arg<i>] passed to the context (excluding the main class args):\n    builder.option(java.VMArguments.<i>, [arg<i>]);")
                .usageSyntax("<argument>")
                .category(OptionCategory.INTERNAL)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.Verify, "java.Verify")
                .deprecated(false)
                .help("Sets the mode of the bytecode verifier.")
                .usageSyntax("remote|none|all")
                .category(OptionCategory.EXPERT)
                .stability(OptionStability.STABLE)
                .build(),
            OptionDescriptor.newBuilder(EspressoOptions.WhiteBoxAPI, "java.WhiteBoxAPI")
                .deprecated(false)
                .help("Enables the WhiteBox API.")
                .usageSyntax("false|true")
                .category(OptionCategory.INTERNAL)
                .stability(OptionStability.EXPERIMENTAL)
                .build()).iterator();
    }
}
