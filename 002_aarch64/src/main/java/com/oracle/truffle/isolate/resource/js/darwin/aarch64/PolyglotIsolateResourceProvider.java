/*
 * Tells the Truffle runtime which internal resource this provider offers, keyed by component id
 * and resource id, and builds that resource when asked.
 */
package com.oracle.truffle.isolate.resource.js.darwin.aarch64;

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
        return "js-isolate-darwin-aarch64";
    }

    @Override
    protected Object createInternalResource() {
        // Each call returns a new instance.
        return new PolyglotIsolateResource();
    }
}
