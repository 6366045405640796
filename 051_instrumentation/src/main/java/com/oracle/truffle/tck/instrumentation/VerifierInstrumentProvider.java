/*
 * Registers the instrument with id "TckVerifierInstrument" and creates its instances. The provider
 * names the VerifierInstrument class and builds a new VerifierInstrument on each create call. It
 * declares one service type, InlineVerifier, by class name, and offers no internal resources.
 */
package com.oracle.truffle.tck.instrumentation;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.instrumentation.TruffleInstrument;
import com.oracle.truffle.api.instrumentation.provider.TruffleInstrumentProvider;

import java.util.Collection;
import java.util.List;

@TruffleInstrument.Registration(id = "TckVerifierInstrument", name = "TckVerifierInstrument")
@GeneratedBy(VerifierInstrument.class)
@SuppressWarnings({"cast", "hiding", "interfaces", "rawtypes", "unchecked", "unused", "static-method", "deprecation"})
public final class VerifierInstrumentProvider extends TruffleInstrumentProvider {
  @Override
  protected String getInstrumentClassName() {
    return "com.oracle.truffle.tck.instrumentation.VerifierInstrument";
  }

  @Override
  protected Object create() {
    return new VerifierInstrument();
  }

  @Override
  protected Collection<String> getServicesClassNames() {
    // This single entry names the service type the instrument exposes, and the string must match
    // that type's fully qualified name.
    return List.of("com.oracle.truffle.tck.common.inline.InlineVerifier");
  }

  @Override
  protected List<String> getInternalResourceIds() {
    return List.of();
  }

  @Override
  protected Object createInternalResource(String id) {
    throw new IllegalArgumentException(String.format("Unsupported internal resource id %s, supported ids are ", id));
  }
}
