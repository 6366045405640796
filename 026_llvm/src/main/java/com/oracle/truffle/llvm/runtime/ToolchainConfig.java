package com.oracle.truffle.llvm.runtime;

import com.oracle.truffle.llvm.runtime.config.LLVMCapability;

/**
 * Capability describing the toolchain configuration.
 */
public interface ToolchainConfig extends LLVMCapability {

    /**
     * Returns an override for the toolchain root path.
     */
    String getToolchainRootOverride();

    /**
     * Returns the subdirectory of the toolchain.
     */
    String getToolchainSubdir();

    /**
     * Returns whether C++ support is enabled.
     */
    boolean enableCXX();

    /**
     * Returns whether CL support is enabled.
     */
    boolean enableCL();
}
