/*
 * Native-mode configuration that differs from its parent only in the node factory. The constructor
 * passes the language, the extension registry and the key straight to the parent, and
 * createNodeFactory returns an EnterpriseNodeFactory for the given language and target data
 * layout.
 */
package com.oracle.truffle.llvm.a.n;

import com.oracle.truffle.llvm.nativemode.NativeConfiguration;
import com.oracle.truffle.llvm.nativemode.NativeConfigurationFactory;
import com.oracle.truffle.llvm.runtime.ContextExtension;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.NodeFactory;
import com.oracle.truffle.llvm.runtime.datalayout.DataLayout;

public final class EnterpriseNativeConfiguration extends NativeConfiguration {

    /**
     * The class is final and this constructor is protected, so only code in this package, such as
     * EnterpriseNativeConfigurationFactory, can create instances.
     */
    protected EnterpriseNativeConfiguration(LLVMLanguage language, ContextExtension.Registry contextExtensionRegistry, NativeConfigurationFactory.Key key) {
        super(language, contextExtensionRegistry, key);
    }

    @Override
    public NodeFactory createNodeFactory(LLVMLanguage language, DataLayout targetDataLayout) {
        return new com.oracle.truffle.llvm.a.EnterpriseNodeFactory(language, targetDataLayout);
    }

}
