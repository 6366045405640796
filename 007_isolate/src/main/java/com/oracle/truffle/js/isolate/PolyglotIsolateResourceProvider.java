/*
 * Registers a Truffle internal resource under component id "engine" and resource id "js-isolate",
 * and builds a PolyglotIsolateResource when the framework asks for it.
 */
package com.oracle.truffle.js.isolate;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.provider.InternalResourceProvider;

@GeneratedBy(PolyglotIsolateResource.class)
public final class PolyglotIsolateResourceProvider extends InternalResourceProvider {
    @Override
    protected String getComponentId() {
        return "engine";
    }

    @Override
    protected String getResourceId() {
        return "js-isolate";
    }

    @Override
    protected Object createInternalResource() {
        // Each call creates a new instance, and nothing is cached here.
        return new PolyglotIsolateResource();
    }
}
