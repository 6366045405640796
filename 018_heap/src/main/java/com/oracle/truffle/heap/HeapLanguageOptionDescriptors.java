/*
 * Describes the two HeapLanguage options, hprof.replay and hprof.warn, to the GraalVM options
 * system, giving each a key, help text, category and stability. get builds a descriptor for an
 * exact option name and returns null for any other name. iterator builds both descriptors afresh
 * on each call.
 */
package com.oracle.truffle.heap;

import com.oracle.truffle.api.dsl.GeneratedBy;

import java.util.Arrays;
import java.util.Iterator;

import org.graalvm.options.OptionCategory;
import org.graalvm.options.OptionDescriptor;
import org.graalvm.options.OptionDescriptors;
import org.graalvm.options.OptionStability;

@GeneratedBy(HeapLanguage.class)
final class HeapLanguageOptionDescriptors implements OptionDescriptors {

    @Override
    public OptionDescriptor get(String optionName) {
        switch (optionName) {
            // Bound to the HeapLanguage.REPLAY key; expert category and marked stable.
            case "hprof.replay":
                return OptionDescriptor.newBuilder(HeapLanguage.REPLAY, "hprof.replay").deprecated(false).help("Replay .hprof file after loading it").category(OptionCategory.EXPERT).stability(
                                OptionStability.STABLE).build();
            // Bound to HeapLanguage.WARN; listed in the user category but marked experimental.
            case "hprof.warn":
                return OptionDescriptor.newBuilder(HeapLanguage.WARN, "hprof.warn").deprecated(false).help("Warn .hprof support is experimental").category(OptionCategory.USER).stability(
                                OptionStability.EXPERIMENTAL).build();
        }
        return null;
    }

    @Override
    public Iterator<OptionDescriptor> iterator() {
        // Repeats the builder chains used in get, so a change to an option's help, category or
        // stability has to be made in both places to stay consistent.
        return Arrays.asList(
                OptionDescriptor.newBuilder(HeapLanguage.REPLAY, "hprof.replay").deprecated(false).help("Replay .hprof file after loading it").category(OptionCategory.EXPERT).stability(
                                OptionStability.STABLE).build(),
                OptionDescriptor.newBuilder(HeapLanguage.WARN, "hprof.warn").deprecated(false).help("Warn .hprof support is experimental").category(OptionCategory.USER).stability(
                                OptionStability.EXPERIMENTAL).build()).iterator();
    }

}
