/*
 * Supplies the Truffle internal-resource framework with an identity (component "java", resource
 * "espresso-runtime") and a factory that builds a new EspressoRuntimeResources on every call.
 */
package com.oracle.truffle.espresso.resources.runtime;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.provider.InternalResourceProvider;

@GeneratedBy(EspressoRuntimeResources.class)
public final class EspressoRuntimeResourcesProvider extends InternalResourceProvider {

    @Override
    protected String getComponentId() {
        return "java";
    }

    @Override
    protected String getResourceId() {
        return "espresso-runtime";
    }

    @Override
    protected Object createInternalResource() {
        return new EspressoRuntimeResources();
    }
}
