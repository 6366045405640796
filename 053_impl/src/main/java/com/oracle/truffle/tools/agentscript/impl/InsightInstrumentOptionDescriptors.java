/*
 * Describes the instrument's single "insight" option to the GraalVM options system: get looks a
 * descriptor up by name, and iterator lists every descriptor. Each call builds a fresh descriptor
 * with the same key, help text, user category and experimental stability.
 */
package com.oracle.truffle.tools.agentscript.impl;

import com.oracle.truffle.api.dsl.GeneratedBy;

import java.util.Arrays;
import java.util.Iterator;

import org.graalvm.options.OptionCategory;
import org.graalvm.options.OptionDescriptor;
import org.graalvm.options.OptionDescriptors;
import org.graalvm.options.OptionStability;

@GeneratedBy(InsightInstrument.class)
final class InsightInstrumentOptionDescriptors implements OptionDescriptors {

    @Override
    public OptionDescriptor get(String optionName) {
        // Matching is exact and case-sensitive, so any other name gets null. A null name throws
        // NullPointerException from the string switch.
        switch (optionName) {
            case "insight":
                return OptionDescriptor.newBuilder(InsightInstrument.SCRIPT, "insight").deprecated(false).help("Use provided file as an insight script").category(OptionCategory.USER).stability(OptionStability.EXPERIMENTAL).build();
            default:
                return null;
        }
    }

    @Override
    public Iterator<OptionDescriptor> iterator() {
        // Builds the same descriptor as get, so iteration yields exactly one option.
        return Arrays.asList(OptionDescriptor.newBuilder(InsightInstrument.SCRIPT, "insight").deprecated(false).help("Use provided file as an insight script").category(OptionCategory.USER).stability(OptionStability.EXPERIMENTAL).build()).iterator();
    }

}
