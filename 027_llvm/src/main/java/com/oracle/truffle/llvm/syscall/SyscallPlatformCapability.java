/*
 * Base for platform capabilities whose syscalls form an enum of LLVMSyscallEntry constants; it
 * passes the enum class and a flag up to PlatformCapabilityBase.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.llvm.parser.factories.PlatformCapabilityBase;
import com.oracle.truffle.llvm.runtime.LLVMSyscallEntry;

import java.util.ArrayList;

public abstract class SyscallPlatformCapability<S extends Enum<S> & LLVMSyscallEntry> extends PlatformCapabilityBase<S> {

    protected SyscallPlatformCapability(Class<S> type, boolean cxxError) {
        super(type, cxxError);
    }

    /**
     * Subclasses append their AtomicContext entries to the list the caller supplies.
     */
    public abstract void addEntries(TruffleLanguage.Env env, ArrayList<? super AtomicContext> tlCtxList);

}
