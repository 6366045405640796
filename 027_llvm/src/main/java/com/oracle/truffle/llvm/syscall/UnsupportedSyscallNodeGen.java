/*
 * Stateless concrete node for UnsupportedSyscallNode. Both execute methods ignore all six
 * arguments and call the single specialization, which throws, so there is no state to learn, reset
 * or prepare.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.syscall.linux.amd64.LinuxAMD64Syscall;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(UnsupportedSyscallNode.class)
public final class UnsupportedSyscallNodeGen extends UnsupportedSyscallNode implements GenerateAOT.Provider {

    private UnsupportedSyscallNodeGen(LinuxAMD64Syscall syscall) {
        super(syscall);
    }

    @Override
    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        return unsupportedSyscall();
    }

    @Override
    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        return unsupportedSyscall();
    }

    @Override
    public NodeCost getCost() {
        // Always MONOMORPHIC, since the only specialization has no guard and no state.
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Only checks the AST lock when the node is adoptable; nothing is prepared, because the
        // node holds no specialization state.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
    }

    public static UnsupportedSyscallNode create(LinuxAMD64Syscall syscall) {
        // Each call makes a new node bound to the given syscall constant.
        return new UnsupportedSyscallNodeGen(syscall);
    }

}
