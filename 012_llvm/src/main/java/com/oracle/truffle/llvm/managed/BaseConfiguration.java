/*
 * Supplies the loader, intrinsic provider and platform capability shared by managed
 * configurations, answering capability lookups by exact class identity. Subclasses check their own
 * capability keys first and fall back to getCapability here, which returns null for any type it
 * does not match.
 */
package com.oracle.truffle.llvm.managed;

import com.oracle.truffle.llvm.DefaultLoader;
import com.oracle.truffle.llvm.managed.platform.system.capability.ManagedPlatformCapability;
import com.oracle.truffle.llvm.runtime.LLVMIntrinsicProvider;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.PlatformCapability;
import com.oracle.truffle.llvm.runtime.config.Configuration;
import com.oracle.truffle.llvm.runtime.config.LLVMCapability;

public abstract class BaseConfiguration implements Configuration {

    private final LLVMLanguage.Loader loader = new DefaultLoader();
    private final LLVMIntrinsicProvider intrinsics;
    private final ManagedPlatformCapability<?> platform;

    protected BaseConfiguration(ManagedPlatformCapability<?> platform, ManagedIntrinsicsProvider intrinsics) {
        this.intrinsics = intrinsics;
        this.platform = platform;
    }

    @Override
    public <C extends LLVMCapability> C getCapability(Class<C> type) {
        if (type == LLVMLanguage.Loader.class) {
            return type.cast(loader);
        } else if (type == LLVMIntrinsicProvider.class) {
            return type.cast(intrinsics);
        } else if (type == PlatformCapability.class) {
            return type.cast(platform);
        }
        return null;
    }
}
