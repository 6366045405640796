/*
 * Node for a syscall with no implementation. It keeps the requested LinuxAMD64Syscall constant so
 * that both its name and the exception it throws when executed identify the call.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.exception.ValueRangeException;
import com.oracle.truffle.llvm.runtime.nodes.asm.syscall.linux.amd64.LinuxAMD64Syscall;

public abstract class UnsupportedSyscallNode extends SyscallBase {

    private final LinuxAMD64Syscall syscall;

    public UnsupportedSyscallNode(LinuxAMD64Syscall syscall) {
        this.syscall = syscall;
    }

    /**
     * Every execution throws; the boundary keeps the string building out of compiled code.
     */
    @Specialization
    @CompilerDirectives.TruffleBoundary
    long unsupportedSyscall() {
        throw new ValueRangeException(this, "unsupported syscall: " + syscall);
    }

    @Override
    public final String getName() {
        return "unsupported(" + syscall + ")";
    }
}
