/*
 * Supplies the framework with a PolyglotIsolateResource, registered under component id "engine"
 * and resource id "wasm-isolate-darwin-amd64".
 */
package com.oracle.truffle.isolate.resource.wasm.darwin.amd64;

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
        return "wasm-isolate-darwin-amd64";
    }

    @Override
    protected Object createInternalResource() {
        // Each call builds a new instance; nothing is cached here.
        return new PolyglotIsolateResource();
    }
}
