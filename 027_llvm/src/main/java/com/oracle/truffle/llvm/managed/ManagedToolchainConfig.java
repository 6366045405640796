/*
 * ToolchainConfig for managed mode: tools live under the "managed" subdirectory, C++ is enabled,
 * and a system property may override the toolchain root.
 */
package com.oracle.truffle.llvm.managed;

import com.oracle.truffle.llvm.runtime.ToolchainConfig;

public final class ManagedToolchainConfig implements ToolchainConfig {

    private static final ManagedToolchainConfig INSTANCE = new ManagedToolchainConfig();

    @Deprecated
    public static ManagedToolchainConfig getInstance() {
        return INSTANCE;
    }

    private static final String PROPERTY_NAME = "llvm.managedToolchainRoot";
    /**
     * Read once when the class is initialized. It is null when the property is unset, and later
     * System.setProperty calls are not seen.
     */
    private static final String rootOverride = System.getProperty(PROPERTY_NAME);

    public String getToolchainRootOverride() {
        return rootOverride;
    }

    public String getToolchainSubdir() {
        return "managed";
    }

    public boolean enableCXX() {
        return true;
    }
}
