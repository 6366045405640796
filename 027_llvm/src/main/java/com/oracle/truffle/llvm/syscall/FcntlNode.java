/*
 * Handles the fcntl system call for LLVM programs by reading descriptor flags or file status flags
 * from the context extension. Only F_GETFD and F_GETFL are answered. A native pointer given as the
 * third argument is turned into its address and routed through the same long-argument path. A
 * SyscallFailure from the context extension becomes the call's return value.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

public abstract class FcntlNode extends SyscallBase {

    public final String getName() {
        return "fcntl";
    }

    @Specialization
    protected long doFcntl(long fd, long cmd, long arg) {
        try {
            // cmd is narrowed to int before matching, so only its low 32 bits count: 0x100000001
            // narrows to 1 and is treated as F_GETFD. Neither handled command reads arg.
            switch ((int) cmd) {
                case FcntlCommand.F_GETFD:
                    long fdFlags = getContextExtension().getFileDescriptorFlags(fd);
                    return fdFlags;
                case FcntlCommand.F_GETFL:
                    return getContextExtension().getFileStatusFlags(fd);
                default:
                    break;
            }
        } catch (SyscallSupport.SyscallFailure e) {
            // The failure carries the value handed back to the program instead of an exception.
            return e.getReturnValue();
        }
        // Any other command lands here, including ones listed in FcntlCommand such as F_SETFD or
        // F_DUPFD.
        throw shouldNotReach("unsupported fcntl call 0x%x", cmd);
    }

    @Specialization
    protected long doFcntlNative(long fd, long cmd, LLVMNativePointer address) {
        // The pointer is reduced to its raw address so both argument forms share one
        // implementation.
        return doFcntl(fd, cmd, address.asNative());
    }

    /**
     * Command numbers matched against the narrowed cmd value in doFcntl.
     */
    private static final class FcntlCommand {
        static final int F_DUPFD = 0x00000000;
        static final int F_GETFD = 0x00000001;
        static final int F_SETFD = 0x00000002;
        static final int F_GETFL = 0x00000003;
        static final int F_SETFL = 0x00000004;
        static final int F_SETOWN = 0x00000008;
        static final int F_GETOWN = 0x00000009;
        static final int F_SETSIG = 0x0000000a;
        static final int F_GETSIG = 0x0000000b;
        static final int F_GETLK64 = 0x0000000c;
        static final int F_SETLK64 = 0x0000000d;
        static final int F_SETLKW64 = 0x0000000e;
        static final int F_SETOWN_EX = 0x0000000f;
        static final int F_GETOWN_EX = 0x00000010;
        static final int F_COMMAND_17 = 0x00000011;
    }
}
