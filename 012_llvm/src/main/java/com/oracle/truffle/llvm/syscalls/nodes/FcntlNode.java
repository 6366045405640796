/*
 * Implements fcntl for the GETFD and GETFL commands, reading descriptor flags or status flags from
 * the context extension. A native-pointer third argument is reduced to its address and handled by
 * the same command path.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

public abstract class FcntlNode extends SyscallNode {

    public final String getName() {
        return "fcntl";
    }

    @Specialization
    protected long fcntlCommand(long fd, long cmd, long arg) {
        try {
            // cmd is narrowed to int, so only its low 32 bits choose the case; arg is not read by
            // either supported command.
            switch ((int) cmd) {
                case FcntlCommands.F_GETFD:
                    return getContextExtension().getFdFlags(fd);
                case FcntlCommands.F_GETFL:
                    return getContextExtension().getStatusFlags(fd);
            }
        } catch (SyscallErrors.SyscallException e) {
            return e.getReturnValue();
        }
        // Any other command, including the others listed in FcntlCommands, leaves the switch and
        // throws the exception built by fail.
        throw fail("unsupported fcntl call 0x%x", cmd);
    }

    @Specialization
    protected long fcntlNative(long fd, long cmd, LLVMNativePointer pointer) {
        return fcntlCommand(fd, cmd, pointer.asNative());
    }

    private static final class FcntlCommands {
        static final int F_DUPFD = 0;
        static final int F_GETFD = 1;
        static final int F_SETFD = 2;
        static final int F_GETFL = 3;
        static final int F_SETFL = 4;
        static final int F_SETOWN = 8;
        static final int F_GETOWN = 9;
        static final int F_SETSIG = 10;
        static final int F_GETSIG = 11;
        static final int F_GETLK64 = 12;
        static final int F_SETLK64 = 13;
        static final int F_SETLKW64 = 14;
        static final int F_SETOWN_EX = 15;
        static final int F_GETOWN_EX = 16;
        static final int F_GETOWNER_UIDS = 17;
    }
}
