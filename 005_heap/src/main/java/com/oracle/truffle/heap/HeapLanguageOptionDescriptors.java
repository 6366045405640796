/*
 * Describes the two hprof options of HeapLanguage, looked up by name or listed in full; each call
 * builds new descriptor objects.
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
    public OptionDescriptor get(String optionName) {
        // Names are matched exactly and case-sensitively; any other name falls through to the null
        // return, which marks it as unknown.
        switch (optionName) {
            case "hprof.replay":
                // Keys, help text, category and stability here must match the copies in iterator,
                // or lookup and listing would disagree.
                return OptionDescriptor.newBuilder(HeapLanguage.REPLAY, "hprof.replay").deprecated(
                        false).help("Replay .hprof file after loading it").usageSyntax("").category(
                                OptionCategory.EXPERT).stability(OptionStability.STABLE).build();
            case "hprof.warn":
                return OptionDescriptor.newBuilder(HeapLanguage.WARN, "hprof.warn").deprecated(
                        false).help("Warn .hprof support is experimental").usageSyntax("").category(
                                OptionCategory.USER).stability(OptionStability.EXPERIMENTAL).build();
        }
        return null;
    }

    public Iterator<OptionDescriptor> iterator() {
        // Lists exactly the two options that get resolves, in the same order as its switch, built
        // again on every call.
        return Arrays.asList(
                    OptionDescriptor.newBuilder(HeapLanguage.REPLAY, "hprof.replay").deprecated(false).help("Replay .hprof file after loading it").usageSyntax("").category(OptionCategory.EXPERT).stability(OptionStability.STABLE).build(),
                    OptionDescriptor.newBuilder(HeapLanguage.WARN, "hprof.warn").deprecated(false).help("Warn .hprof support is experimental").usageSyntax("").category(OptionCategory.USER).stability(OptionStability.EXPERIMENTAL).build()).iterator();
    }
}
