/*
 * Supplies the capabilities every configuration shares: a loader created per instance, plus the
 * intrinsic provider and platform capability passed in by the subclass. Subclasses answer their
 * own capabilities in getCapability and delegate the rest here.
 */
package com.oracle.truffle.llvm.managed;

import com.oracle.truffle.llvm.DefaultLoader;
import com.oracle.truffle.llvm.syscall.SyscallPlatformCapability;
import com.oracle.truffle.llvm.runtime.LLVMIntrinsicProvider;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.PlatformCapability;
import com.oracle.truffle.llvm.runtime.config.Configuration;
import com.oracle.truffle.llvm.runtime.config.LLVMCapability;

public abstract class BaseConfiguration implements Configuration {
    private final LLVMLanguage.Loader loader = new DefaultLoader();
    private final LLVMIntrinsicProvider intrinsicProvider;
    private final SyscallPlatformCapability<?> platformCapability;

    protected BaseConfiguration(SyscallPlatformCapability<?> platformCapability, IntrinsicsProvider intrinsicProvider) {
        this.intrinsicProvider = intrinsicProvider;
        this.platformCapability = platformCapability;
    }

    @Override
    public <C extends LLVMCapability> C getCapability(Class<C> capabilityClass) {
        // Classes are compared by identity, so only these exact capability classes match; a
        // subtype or any other class falls through to null, which callers must handle.
        if (capabilityClass == LLVMLanguage.Loader.class) {
            return capabilityClass.cast(loader);
        }
        if (capabilityClass == LLVMIntrinsicProvider.class) {
            return capabilityClass.cast(intrinsicProvider);
        }
        if (capabilityClass == PlatformCapability.class) {
            return capabilityClass.cast(platformCapability);
        }
        return null;
    }
}
