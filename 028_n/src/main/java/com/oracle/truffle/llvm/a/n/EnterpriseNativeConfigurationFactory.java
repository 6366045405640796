/*
 * Factory that makes the enterprise native configuration available through the native-mode factory
 * scheme. It reports a fixed priority of 1, builds an EnterpriseNativeConfiguration from the
 * arguments it receives, and takes its name from the parent's.
 */
package com.oracle.truffle.llvm.a.n;

import com.oracle.truffle.llvm.nativemode.NativeConfigurationFactory;
import com.oracle.truffle.llvm.runtime.ContextExtension;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.config.Configuration;

public final class EnterpriseNativeConfigurationFactory extends NativeConfigurationFactory {

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public Configuration createConfiguration(LLVMLanguage language, ContextExtension.Registry contextExtensionRegistry, NativeConfigurationFactory.Key key) {
        return new EnterpriseNativeConfiguration(language, contextExtensionRegistry, key);
    }

    @Override
    public String getName() {
        // A parent name N becomes "enterprise N", with exactly one space between the two parts.
        return "enterprise " + super.getName();
    }

}
