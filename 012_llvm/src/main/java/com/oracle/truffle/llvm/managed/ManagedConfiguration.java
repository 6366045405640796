/*
 * Builds the configuration used when managed mode is on. The constructor hands a platform
 * capability and an intrinsic provider to the base class, registers the platform context
 * extension, and creates the memory model and the internal library locator from the parsed
 * options. getCapability answers memory, toolchain and library-locator lookups itself and defers
 * every other key to the base class. The static isEnabled helpers read the managed option from the
 * current or a given environment.
 */
package com.oracle.truffle.llvm.managed;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.InternalResource;
import com.oracle.truffle.api.TruffleLanguage.Env;
import com.oracle.truffle.llvm.managed.platform.system.capability.DefaultPlatformCapability;
import com.oracle.truffle.llvm.managed.platform.system.capability.PlatformContextExtension;
import com.oracle.truffle.llvm.runtime.ContextExtension;
import com.oracle.truffle.llvm.runtime.InternalLibraryLocator;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.NodeFactory;
import com.oracle.truffle.llvm.runtime.ToolchainConfig;
import com.oracle.truffle.llvm.runtime.config.LLVMCapability;
import com.oracle.truffle.llvm.runtime.datalayout.DataLayout;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemory;

public final class ManagedConfiguration extends BaseConfiguration {

    private final ManagedConfigurationFactory.ManagedOptions options;
    private final DefaultManagedMemory memory;
    private final InternalLibraryLocator libraryLocator;

    ManagedConfiguration(LLVMLanguage language, ContextExtension.Registry extensionRegistry, ManagedConfigurationFactory.ManagedOptions options) {
        super(new DefaultPlatformCapability(options.loadCxxLibraries), new DefaultManagedIntrinsicsProvider(language));
        // The extension is registered by constructor reference, so no PlatformContextExtension
        // instance is built here.
        extensionRegistry.register(PlatformContextExtension.class, PlatformContextExtension::new);
        this.options = options;
        this.memory = new DefaultManagedMemory(options.memoryMode, options.strictMode);

        // The locator is always created for Linux on AMD64 under the name "managed", whatever the
        // host actually is.
        InternalResource.OS os = InternalResource.OS.LINUX;
        InternalResource.CPUArchitecture architecture = InternalResource.CPUArchitecture.AMD64;
        this.libraryLocator = InternalLibraryLocator.create("managed", language, os, architecture);
    }

    public NodeFactory createNodeFactory(LLVMLanguage language, DataLayout targetDataLayout) {
        // Passing true marks the factory as managed, which makes its boxGlobals return false and
        // drops the base stack machinery.
        return new ManagedNodeFactory(language, targetDataLayout, true, options);
    }

    @TruffleBoundary
    public static boolean isEnabled() {
        // Needs a current LLVM context to reach the Env; isEnabledFor avoids that when an Env is
        // already at hand.
        return isEnabledFor(LLVMLanguage.getContext().getEnv());
    }

    @TruffleBoundary
    public static boolean isEnabledFor(Env env) {
        return ManagedConfigurationFactory.isEnabled(env.getOptions());
    }

    @Override
    public <C extends LLVMCapability> C getCapability(Class<C> type) {
        // Both the generic LLVMMemory key and the ManagedMemory key return the same memory
        // instance.
        if (type == LLVMMemory.class || type == ManagedMemory.class) {
            return type.cast(memory);
        } else if (type == ToolchainConfig.class) {
            return type.cast(ManagedToolchainConfig.getInstance());
        } else if (type == InternalLibraryLocator.class) {
            return type.cast(libraryLocator);
        }
        return super.getCapability(type);
    }
}
