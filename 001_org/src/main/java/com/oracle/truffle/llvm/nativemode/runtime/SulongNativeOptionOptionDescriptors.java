/*
 * Describes the single option llvm.enableExternalNativeAccess, bound to
 * SulongNativeOption.ENABLE_NFI, as an internal, experimental option with an empty usage syntax.
 * get resolves a descriptor by exact name, iterator yields that same one descriptor, and
 * getSandboxPolicy reports TRUSTED.
 */
package com.oracle.truffle.llvm.nativemode.runtime;

import com.oracle.truffle.api.TruffleOptionDescriptors;
import com.oracle.truffle.api.dsl.GeneratedBy;

import java.util.Iterator;
import java.util.List;

import org.graalvm.options.OptionCategory;
import org.graalvm.options.OptionDescriptor;
import org.graalvm.options.OptionStability;
import org.graalvm.polyglot.SandboxPolicy;

@GeneratedBy(SulongNativeOption.class)
final class SulongNativeOptionOptionDescriptors implements TruffleOptionDescriptors {
    @Override
    public OptionDescriptor get(String optionName) {
        // Matching is exact and case-sensitive; any other name, for example
        // "llvm.EnableExternalNativeAccess", reaches the default case.
        switch (optionName) {
            case "llvm.enableExternalNativeAccess":
                return OptionDescriptor.newBuilder(SulongNativeOption.ENABLE_NFI, "llvm.enableExternalNativeAccess").deprecated(false).help("Enable Sulongs native interface.").usageSyntax("").category(OptionCategory.INTERNAL).stability(OptionStability.EXPERIMENTAL).build();
            default:
                // Returning null for unknown names is what the assertion in getSandboxPolicy
                // relies on.
                return null;
        }
    }

    @Override
    public SandboxPolicy getSandboxPolicy(String optionName) {
        // The check runs only with assertions enabled; without them, every name, known or not,
        // gets TRUSTED.
        assert get(optionName) != null : "Unknown option " + optionName;
        return SandboxPolicy.TRUSTED;
    }

    @Override
    public Iterator<OptionDescriptor> iterator() {
        // Builds a fresh descriptor on each call, with the same settings as the one returned by
        // get.
        return List.<OptionDescriptor> of(OptionDescriptor.newBuilder(SulongNativeOption.ENABLE_NFI, "llvm.enableExternalNativeAccess").deprecated(false).help("Enable Sulongs native interface.").usageSyntax("").category(OptionCategory.INTERNAL).stability(OptionStability.EXPERIMENTAL).build()).iterator();
    }
}
