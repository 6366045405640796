/*
 * Registers the instrument with id "debugalot" and creates its instances. The provider reports the
 * DebugALot class name and builds a new DebugALot on each create call. It declares no services and
 * no internal resources, so any resource id requested is rejected.
 */
package com.oracle.truffle.tck.instrumentation;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.instrumentation.TruffleInstrument;
import com.oracle.truffle.api.instrumentation.provider.TruffleInstrumentProvider;

import java.util.Collection;
import java.util.List;

@TruffleInstrument.Registration(id = "debugalot", name = "Debug a lot")
@GeneratedBy(DebugALot.class)
@SuppressWarnings({"cast", "hiding", "interfaces", "rawtypes", "unchecked", "unused", "static-method", "deprecation"})
public final class DebugALotProvider extends TruffleInstrumentProvider {
  @Override
  protected String getInstrumentClassName() {
    return "com.oracle.truffle.tck.instrumentation.DebugALot";
  }

  @Override
  protected Object create() {
    return new DebugALot();
  }

  @Override
  protected Collection<String> getServicesClassNames() {
    return List.of();
  }

  @Override
  protected List<String> getInternalResourceIds() {
    return List.of();
  }

  @Override
  protected Object createInternalResource(String id) {
    // Because getInternalResourceIds returns an empty list, every id that reaches this method ends
    // in an IllegalArgumentException carrying the requested id.
    throw new IllegalArgumentException(String.format("Unsupported internal resource id %s, supported ids are ", id));
  }
}
