/*
 * Describes each engine option from EnterpriseEngineOptions, giving its name, key, help text,
 * usage syntax, category and stability. get looks one up by name, iterator lists all of them, and
 * getSandboxPolicy gives the sandbox policy each option may be set under. The map option
 * IsolateOption is matched by prefix, so every dotted sub-key resolves to one shared descriptor.
 * get and iterator each build their descriptors anew on every call from separate copies of the
 * same builder chains, so an added or changed option must be edited in both places, and in
 * getSandboxPolicy if its policy differs.
 */
package com.oracle.truffle.polyglot.enterprise;

import com.oracle.truffle.api.TruffleOptionDescriptors;
import com.oracle.truffle.api.dsl.GeneratedBy;

import java.util.Iterator;
import java.util.List;

import org.graalvm.options.OptionCategory;
import org.graalvm.options.OptionDescriptor;
import org.graalvm.options.OptionStability;
import org.graalvm.polyglot.SandboxPolicy;

/**
 * Binds each EnterpriseEngineOptions key to its public name, which is "engine." followed by the
 * field name.
 */
@GeneratedBy(EnterpriseEngineOptions.class)
final class EnterpriseEngineOptionsOptionDescriptors implements TruffleOptionDescriptors {

    /**
     * Returns a freshly built descriptor for a known name, or null for any other; two calls for
     * the same name give distinct but equal-content objects.
     */
    @Override
    public OptionDescriptor get(String optionName) {
        // The exact name and any "engine.IsolateOption.<key>" go to the map descriptor; a name
        // like "engine.IsolateOptionX" matches neither test, falls into the switch and yields
        // null.
        if (!optionName.startsWith("engine.IsolateOption.") && !optionName.equals("engine.IsolateOption")) {
            switch (optionName) {
                // The usage range "[1, inf)" here, "[0, inf)" for InterpreterCallStackHeadRoom and
                // "[32MB, inf)" for MaxIsolateMemory mirror the minimums passed to
                // createSizeInBytesType, so a changed minimum needs its text changed too.
                case "engine.HostCallStackHeadRoom":
                    // @formatter:off
                    return OptionDescriptor.newBuilder(EnterpriseEngineOptions.HostCallStackHeadRoom, "engine.HostCallStackHeadRoom").deprecated(false).help("Stack space headroom for calls to the host.").usageSyntax("[1, inf)<B>|<KB>|<MB>|<GB>").category(OptionCategory.EXPERT).stability(OptionStability.STABLE).build();
                    // @formatter:on
                case "engine.IsolateLauncher":
                    // @formatter:off
                    return OptionDescriptor.newBuilder(EnterpriseEngineOptions.IsolateLauncher, "engine.IsolateLauncher").deprecated(false).help("Path to the external isolate launcher.").usageSyntax("<path>").category(OptionCategory.INTERNAL).stability(OptionStability.EXPERIMENTAL).build();
                    // @formatter:on
                case "engine.InterpreterCallStackHeadRoom":
                    // @formatter:off
                    return OptionDescriptor.newBuilder(EnterpriseEngineOptions.InterpreterCallStackHeadRoom, "engine.InterpreterCallStackHeadRoom").deprecated(false).help("Stack space headroom for any interpreter call. Supported only in the AOT mode.").usageSyntax("[0, inf)<B>|<KB>|<MB>|<GB>").category(OptionCategory.EXPERT).stability(OptionStability.STABLE).build();
                    // @formatter:on
                case "engine.IsolateMemoryProtection":
                    // @formatter:off
                    return OptionDescriptor.newBuilder(EnterpriseEngineOptions.IsolateMemoryProtection, "engine.IsolateMemoryProtection").deprecated(false).help("Enable memory protection for the isolate.").usageSyntax("true|false").category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build();
                    // @formatter:on
                case "engine.IsolateMode":
                    // @formatter:off
                    return OptionDescriptor.newBuilder(EnterpriseEngineOptions.IsolateMode, "engine.IsolateMode").deprecated(false).help("Defines how an isolated heap is implemented for isolated engines. 'internal' runs the isolate within the current VM, using native-image isolation, 'external' runs the isolate in a separate external process.").usageSyntax("internal|external").category(OptionCategory.USER).stability(OptionStability.EXPERIMENTAL).build();
                    // @formatter:on
                case "engine.IsolateLibrary":
                    // @formatter:off
                    return OptionDescriptor.newBuilder(EnterpriseEngineOptions.IsolateLibrary, "engine.IsolateLibrary").deprecated(false).help("Path to the isolate library.").usageSyntax("<path>").category(OptionCategory.INTERNAL).stability(OptionStability.EXPERIMENTAL).build();
                    // @formatter:on
                case "engine.MaxIsolateMemory":
                    // @formatter:off
                    return OptionDescriptor.newBuilder(EnterpriseEngineOptions.MaxIsolateMemory, "engine.MaxIsolateMemory").deprecated(false).help("Set maximum polyglot isolate heap size. This is a hard limit for the size of the isolate heap including both guest applications retained data and data allocated by the runtime.").usageSyntax("[32MB, inf)<B>|<KB>|<MB>|<GB>").category(OptionCategory.USER).stability(OptionStability.STABLE).build();
                    // @formatter:on
                case "engine.SpawnIsolate":
                    // @formatter:off
                    return OptionDescriptor.newBuilder(EnterpriseEngineOptions.SpawnIsolate, "engine.SpawnIsolate").deprecated(false).help("Spawn an isolate with isolated heap for this engine. Can be set to true or false or to the set of languages that should be initialized.").usageSyntax("true|false|<language>,<language>,...").category(OptionCategory.USER).stability(OptionStability.STABLE).build();
                    // @formatter:on
                case "engine.UntrustedCodeMitigation":
                    // @formatter:off
                    return OptionDescriptor.newBuilder(EnterpriseEngineOptions.UntrustedCodeMitigation, "engine.UntrustedCodeMitigation").deprecated(false).help("Enable untrusted code execution defenses.").usageSyntax("none|hardware|software").category(OptionCategory.USER).stability(OptionStability.STABLE).build();
                    // @formatter:on
                default:
                    // Null tells the caller the name is not one of these options; the assertion in
                    // getSandboxPolicy relies on it.
                    return null;
            }
        } else {
            // @formatter:off
            return OptionDescriptor.newBuilder(EnterpriseEngineOptions.IsolateOption, "engine.IsolateOption").deprecated(false).help("Isolate VM options.").usageSyntax("").category(OptionCategory.EXPERT).stability(OptionStability.STABLE).build();
            // @formatter:on
        }
    }

    /**
     * Precondition: optionName must be known to get; this is checked only when assertions are
     * enabled.
     */
    @Override
    public SandboxPolicy getSandboxPolicy(String optionName) {
        // With assertions off, an unknown name that lacks the IsolateOption prefix is not rejected
        // and falls through to UNTRUSTED.
        assert get(optionName) != null : "Unknown option " + optionName;
        // Named engine options are allowed under the strictest policy, except the isolate library
        // and launcher paths, which need TRUSTED. Map entries for the isolate VM are limited to
        // CONSTRAINED.
        if (!optionName.startsWith("engine.IsolateOption.") && !optionName.equals("engine.IsolateOption")) {
            if (optionName.equals("engine.IsolateLibrary") || optionName.equals("engine.IsolateLauncher")) {
                // Only these two path options, the ones in OptionCategory.INTERNAL, need the least
                // restrictive policy.
                return SandboxPolicy.TRUSTED;
            }
            return SandboxPolicy.UNTRUSTED;
        } else {
            // Reached for the bare map name and for every dotted sub-key alike, since both share
            // one descriptor.
            return SandboxPolicy.CONSTRAINED;
        }
    }

    /**
     * Lists one descriptor per key, ten in all, sorted by name, with IsolateOption appearing once
     * for the whole map; the list comes from List.of, so calling remove on this iterator throws
     * UnsupportedOperationException.
     */
    @Override
    public Iterator<OptionDescriptor> iterator() {
        // @formatter:off
        return java.util.List.<OptionDescriptor>of(
                OptionDescriptor.newBuilder(EnterpriseEngineOptions.HostCallStackHeadRoom, "engine.HostCallStackHeadRoom").deprecated(false).help("Stack space headroom for calls to the host.").usageSyntax("[1, inf)<B>|<KB>|<MB>|<GB>").category(OptionCategory.EXPERT).stability(OptionStability.STABLE).build(),
                OptionDescriptor.newBuilder(EnterpriseEngineOptions.InterpreterCallStackHeadRoom, "engine.InterpreterCallStackHeadRoom").deprecated(false).help("Stack space headroom for any interpreter call. Supported only in the AOT mode.").usageSyntax("[0, inf)<B>|<KB>|<MB>|<GB>").category(OptionCategory.EXPERT).stability(OptionStability.STABLE).build(),
                OptionDescriptor.newBuilder(EnterpriseEngineOptions.IsolateLauncher, "engine.IsolateLauncher").deprecated(false).help("Path to the external isolate launcher.").usageSyntax("<path>").category(OptionCategory.INTERNAL).stability(OptionStability.EXPERIMENTAL).build(),
                OptionDescriptor.newBuilder(EnterpriseEngineOptions.IsolateLibrary, "engine.IsolateLibrary").deprecated(false).help("Path to the isolate library.").usageSyntax("<path>").category(OptionCategory.INTERNAL).stability(OptionStability.EXPERIMENTAL).build(),
                OptionDescriptor.newBuilder(EnterpriseEngineOptions.IsolateMemoryProtection, "engine.IsolateMemoryProtection").deprecated(false).help("Enable memory protection for the isolate.").usageSyntax("true|false").category(OptionCategory.EXPERT).stability(OptionStability.EXPERIMENTAL).build(),
                OptionDescriptor.newBuilder(EnterpriseEngineOptions.IsolateMode, "engine.IsolateMode").deprecated(false).help("Defines how an isolated heap is implemented for isolated engines. 'internal' runs the isolate within the current VM, using native-image isolation, 'external' runs the isolate in a separate external process.").usageSyntax("internal|external").category(OptionCategory.USER).stability(OptionStability.EXPERIMENTAL).build(),
                OptionDescriptor.newBuilder(EnterpriseEngineOptions.IsolateOption, "engine.IsolateOption").deprecated(false).help("Isolate VM options.").usageSyntax("").category(OptionCategory.EXPERT).stability(OptionStability.STABLE).build(),
                OptionDescriptor.newBuilder(EnterpriseEngineOptions.MaxIsolateMemory, "engine.MaxIsolateMemory").deprecated(false).help("Set maximum polyglot isolate heap size. This is a hard limit for the size of the isolate heap including both guest applications retained data and data allocated by the runtime.").usageSyntax("[32MB, inf)<B>|<KB>|<MB>|<GB>").category(OptionCategory.USER).stability(OptionStability.STABLE).build(),
                OptionDescriptor.newBuilder(EnterpriseEngineOptions.SpawnIsolate, "engine.SpawnIsolate").deprecated(false).help("Spawn an isolate with isolated heap for this engine. Can be set to true or false or to the set of languages that should be initialized.").usageSyntax("true|false|<language>,<language>,...").category(OptionCategory.USER).stability(OptionStability.STABLE).build(),
                OptionDescriptor.newBuilder(EnterpriseEngineOptions.UntrustedCodeMitigation, "engine.UntrustedCodeMitigation").deprecated(false).help("Enable untrusted code execution defenses.").usageSyntax("none|hardware|software").category(OptionCategory.USER).stability(OptionStability.STABLE).build()).iterator();
        // @formatter:on
    }
}
