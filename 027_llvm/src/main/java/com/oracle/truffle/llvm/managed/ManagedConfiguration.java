/*
 * Configures managed mode on top of the base configuration. It supplies an AMD64 Linux platform
 * capability, the native intrinsic table, an atomic context extension, and a node factory built
 * with its managed flag set. Memory and toolchain capabilities are answered here with
 * ManagedMemory and ManagedToolchainConfig instances, and every other capability is resolved by
 * the base class.
 */
package com.oracle.truffle.llvm.managed;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.llvm.syscall.AMD64LinuxPlatformCapability;
import com.oracle.truffle.llvm.syscall.AtomicContext;
import com.oracle.truffle.llvm.runtime.ContextExtension;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.NodeFactory;
import com.oracle.truffle.llvm.runtime.ToolchainConfig;
import com.oracle.truffle.llvm.runtime.config.LLVMCapability;
import com.oracle.truffle.llvm.runtime.datalayout.DataLayout;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemory;

public final class ManagedConfiguration extends BaseConfiguration {

    ManagedConfiguration(LLVMLanguage language, ContextExtension.Registry contextExtensions, ManagedConfigurationFactory.ManagedOptions managedOptions) {
        super(new AMD64LinuxPlatformCapability(managedOptions.loadCxxLibraries), new NativeIntrinsicsProvider(language));
        // Registers how to create an AtomicContext, as a constructor reference, rather than an
        // instance.
        contextExtensions.register(AtomicContext.class, AtomicContext::new);

    }

    @Override
    public NodeFactory createNodeFactory(LLVMLanguage language, DataLayout dataLayout) {
        return new ManagedNodeFactory(language, dataLayout, true);
    }

    @CompilerDirectives.TruffleBoundary
    public static boolean isEnabled() {
        // Reads the options of the current context, so an active context is required; the boundary
        // keeps this lookup out of compiled code.
        return isEnabled(LLVMLanguage.getContext().getEnv());
    }

    @CompilerDirectives.TruffleBoundary
    public static boolean isEnabled(TruffleLanguage.Env env) {
        return ManagedConfigurationFactory.isEnabled(env.getOptions());
    }

    @Override
    public <C extends LLVMCapability> C getCapability(Class<C> capabilityClass) {
        if (capabilityClass == LLVMMemory.class) {
            return capabilityClass.cast(ManagedMemory.getInstance());
        }
        if (capabilityClass == ToolchainConfig.class) {
            return capabilityClass.cast(ManagedToolchainConfig.getInstance());
        }
        return super.getCapability(capabilityClass);
    }

}
