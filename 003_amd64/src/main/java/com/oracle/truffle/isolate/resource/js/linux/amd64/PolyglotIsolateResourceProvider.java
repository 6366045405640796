/*
 * Makes the resource discoverable under component "engine", using the resource ID shared with
 * PolyglotIsolateResource, and builds a new resource instance on each call of
 * createInternalResource.
 */
package com.oracle.truffle.isolate.resource.js.linux.amd64;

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
        return PolyglotIsolateResource.ID;
    }

    @Override
    protected Object createInternalResource() {
        return new PolyglotIsolateResource();
    }
}
