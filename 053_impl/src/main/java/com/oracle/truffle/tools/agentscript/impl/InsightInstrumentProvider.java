/*
 * Lets Truffle's instrument discovery find the instrument registered under the id "insight" and
 * create InsightInstrument instances on demand.
 */
package com.oracle.truffle.tools.agentscript.impl;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.instrumentation.TruffleInstrument;

import java.util.Arrays;
import java.util.Collection;

@GeneratedBy(InsightInstrument.class)
@TruffleInstrument.Registration(id = "insight", name = "Insight", version = "1.2", website = "https://www.graalvm.org/tools/graalvm-insight/")
public final class InsightInstrumentProvider implements TruffleInstrument.Provider {

    public String getInstrumentClassName() {
        // Must name the same class that create instantiates.
        return "com.oracle.truffle.tools.agentscript.impl.InsightInstrument";
    }

    @Override
    public TruffleInstrument create() {
        // Builds a new instrument on each call; nothing is cached here.
        return new InsightInstrument();
    }

    @Override
    public Collection<String> getServicesClassNames() {
        // Declares java.util.function.Function as the one service type the instrument offers.
        return Arrays.asList(
            "java.util.function.Function"
        );
    }
}
