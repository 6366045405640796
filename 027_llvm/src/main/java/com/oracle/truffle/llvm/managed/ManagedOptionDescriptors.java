/*
 * Describes the two managed-mode options to the GraalVM option system: llvm.managed is a stable
 * user option, and llvm.allowedLayouts is an experimental internal one. get builds the descriptor
 * for one exact name, and iterator builds both in a fixed order.
 */
package com.oracle.truffle.llvm.managed;

import com.oracle.truffle.api.dsl.GeneratedBy;

import java.util.Arrays;
import java.util.Iterator;

import org.graalvm.options.OptionCategory;
import org.graalvm.options.OptionDescriptor;
import org.graalvm.options.OptionDescriptors;
import org.graalvm.options.OptionStability;

@GeneratedBy(ManagedOptions.class)
final class ManagedOptionDescriptors implements OptionDescriptors {

    /**
     * Matches are exact and case-sensitive. Each call builds a new descriptor instead of reusing
     * one.
     */
    public OptionDescriptor get(String name) {
        switch (name) {
            case "llvm.allowedLayouts":
                return OptionDescriptor.newBuilder(ManagedOptions.ALLOWED_LAYOUTS,
                                "llvm.allowedLayouts").deprecated(false).help(
                                                "Determines which layouts can be used for managed objects.").category(
                                                                OptionCategory.INTERNAL).stability(
                                                                                OptionStability.EXPERIMENTAL).build();
            case "llvm.managed":
                return OptionDescriptor.newBuilder(ManagedOptions.MANAGED, "llvm.managed").deprecated(
                                false).help("Enable managed mode.").category(
                                                OptionCategory.USER).stability(OptionStability.STABLE).build();
        }
        // Any other name, including "llvm.Managed", gets null, which tells the caller this set has
        // no such option.
        return null;
    }

    @Override
    public Iterator<OptionDescriptor> iterator() {
        // These builder chains repeat those in get, so a change to a key, help text, category or
        // stability must be made in both places to keep lookup and iteration in agreement.
        return Arrays.asList(new OptionDescriptor[]{OptionDescriptor.newBuilder(ManagedOptions.ALLOWED_LAYOUTS,
                        "llvm.allowedLayouts").deprecated(false).help(
                                        "Determines which layouts can be used for managed objects.").category(
                                                        OptionCategory.INTERNAL).stability(
                                                                        OptionStability.EXPERIMENTAL).build(),
                        OptionDescriptor.newBuilder(ManagedOptions.MANAGED, "llvm.managed").deprecated(
                                        false).help("Enable managed mode.").category(
                                                        OptionCategory.USER).stability(OptionStability.STABLE).build()}).iterator();
    }
}
