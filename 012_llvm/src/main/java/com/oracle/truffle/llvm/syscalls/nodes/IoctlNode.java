/*
 * Emulates a few terminal ioctl requests against per-descriptor state that the context extension
 * keeps, not against a host terminal. Each handled request looks up the descriptor's PosixSupport
 * state and copies it field by field between that Java object and guest memory at argp, using the
 * offset load and store child nodes. A request with no case ends in the unimplemented failure, and
 * a PosixException from the lookup becomes the syscall's return value. The raw-address
 * specialization wraps the address and reuses the pointer path, so both argument shapes share one
 * switch.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI16LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI16StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class IoctlNode extends SyscallNode {

    @Override
    public final String getName() {
        return "ioctl";
    }

    /**
     * Writers used by the get requests; each writes one value at argp plus a byte offset, with the
     * width fixed by the node.
     */
    @Node.Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode i32StoreNode = LLVMI32StoreNode.LLVMI32OffsetStoreNode.create();
    @Node.Child private LLVMI16StoreNode.LLVMI16OffsetStoreNode i16StoreNode = LLVMI16StoreNode.LLVMI16OffsetStoreNode.create();
    @Node.Child private LLVMI8StoreNode.LLVMI8OffsetStoreNode i8StoreNode = LLVMI8StoreNode.LLVMI8OffsetStoreNode.create();

    /**
     * Readers used by the set requests, mirroring the writers at the same offsets so that a get
     * after a set returns the same words.
     */
    @Node.Child private LLVMI32LoadNode.LLVMI32OffsetLoadNode i32LoadNode = LLVMI32LoadNode.LLVMI32OffsetLoadNode.create();
    @Node.Child private LLVMI16LoadNode.LLVMI16OffsetLoadNode i16LoadNode = LLVMI16LoadNode.LLVMI16OffsetLoadNode.create();
    @Node.Child private LLVMI8LoadNode.LLVMI8OffsetLoadNode i8LoadNode = LLVMI8LoadNode.LLVMI8OffsetLoadNode.create();

    /**
     * Request codes compared against the low 32 bits of the request argument. FIONREAD and TIOCINQ
     * share one value, so at most one of them could be a case label in a single switch.
     */
    private static final int TCGETS = 0x5401;
    private static final int TCSETS = 0x5402;
    private static final int TCSETSW = 0x5403;
    private static final int TCSETSF = 0x5404;
    private static final int TCGETA = 0x5405;
    private static final int TCSETA = 0x5406;
    private static final int TCSETAW = 0x5407;
    private static final int TCSETAF = 0x5408;
    private static final int TCSBRK = 0x5409;
    private static final int TCXONC = 0x540A;
    private static final int TCFLSH = 0x540B;
    private static final int TIOCEXCL = 0x540C;
    private static final int TIOCNXCL = 0x540D;
    private static final int TIOCSCTTY = 0x540E;
    private static final int TIOCGPGRP = 0x540F;
    private static final int TIOCSPGRP = 0x5410;
    private static final int TIOCOUTQ = 0x5411;
    private static final int TIOCSTI = 0x5412;
    private static final int TIOCGWINSZ = 0x5413;
    private static final int TIOCSWINSZ = 0x5414;
    private static final int TIOCMGET = 0x5415;
    private static final int TIOCMBIS = 0x5416;
    private static final int TIOCMBIC = 0x5417;
    private static final int TIOCMSET = 0x5418;
    private static final int TIOCGSOFTCAR = 0x5419;
    private static final int TIOCSSOFTCAR = 0x541A;
    private static final int FIONREAD = 0x541B;
    private static final int TIOCINQ = 0x541B;
    private static final int TIOCLINUX = 0x541C;
    private static final int TIOCCONS = 0x541D;
    private static final int TIOCGSERIAL = 0x541E;
    private static final int TIOCSSERIAL = 0x541F;
    private static final int TIOCPKT = 0x5420;
    private static final int FIONBIO = 0x5421;
    private static final int TIOCNOTTY = 0x5422;
    private static final int TIOCSETD = 0x5423;
    private static final int TIOCGETD = 0x5424;
    private static final int TCSBRKP = 0x5425;
    private static final int TIOCSBRK = 0x5427;
    private static final int TIOCCBRK = 0x5428;
    private static final int TIOCGSID = 0x5429;
    private static final int TIOCGRS485 = 0x542E;
    private static final int TIOCSRS485 = 0x542F;
    private static final int TIOCGPTN = 0x80045430;
    private static final int TIOCSPTLCK = 0x40045431;
    private static final int TIOCGDEV = 0x80045432;
    private static final int TCGETX = 0x5432;
    private static final int TCSETX = 0x5433;
    private static final int TCSETXF = 0x5434;
    private static final int TCSETXW = 0x5435;
    private static final int TIOCSIG = 0x40045436;
    private static final int TIOCVHANGUP = 0x5437;
    private static final int TIOCGPKT = 0x80045438;
    private static final int TIOCGPTLCK = 0x80045439;
    private static final int TIOCGEXCL = 0x80045440;
    private static final int TIOCGPTPEER = 0x5441;
    private static final int FIONCLEX = 0x5450;
    private static final int FIOCLEX = 0x5451;
    private static final int FIOASYNC = 0x5452;
    private static final int TIOCSERCONFIG = 0x5453;
    private static final int TIOCSERGWILD = 0x5454;
    private static final int TIOCSERSWILD = 0x5455;
    private static final int TIOCGLCKTRMIOS = 0x5456;
    private static final int TIOCSLCKTRMIOS = 0x5457;
    private static final int TIOCSERGSTRUCT = 0x5458;
    private static final int TIOCSERGETLSR = 0x5459;
    private static final int TIOCSERGETMULTI = 0x545A;
    private static final int TIOCSERSETMULTI = 0x545B;
    private static final int TIOCMIWAIT = 0x545C;
    private static final int TIOCGICOUNT = 0x545D;
    private static final int FIOQSIZE = 0x5460;

    /**
     * Handles a request whose third argument is already a guest pointer. It returns 0 on success
     * and the exception's return value when the descriptor lookup fails; any request outside the
     * cases throws.
     */
    @Specialization
    protected long ioctl(long fd, long request, LLVMPointer argp) {
        try {
            // Only the low 32 bits select a case, because the long request is narrowed to int
            // before the switch.
            switch ((int) request) {
                case TCGETS: {
                    // A failure inside getStream jumps to the catch below, so nothing has been
                    // written to argp yet when an error value is returned.
                    PosixSupport.Termios termios = getContextExtension().getStream(fd);
                    // Guest layout used here: four 32-bit flag words at byte offsets 0, 4, 8 and
                    // 12, in the order iflag, oflag, cflag, lflag.
                    i32StoreNode.executeWithTarget(argp, 0, termios.iflag);
                    i32StoreNode.executeWithTarget(argp, 4, termios.oflag);
                    i32StoreNode.executeWithTarget(argp, 8, termios.cflag);
                    i32StoreNode.executeWithTarget(argp, 12, termios.lflag);
                    // Control characters follow the flags one byte each from offset 16, and the
                    // count comes from the Java array. With 19 entries, for example, the loop
                    // writes bytes 16 through 34.
                    for (int i = 0; i < termios.controlChars.length; i++) {
                        i8StoreNode.executeWithTarget(argp, 16 + i, termios.controlChars[i]);
                    }
                    return 0;
                }
                // All three set variants take the same path here. None of them drains or flushes
                // anything; each only overwrites the stored fields.
                case TCSETS:
                case TCSETSW:
                case TCSETSF: {
                    // Changes the object returned for fd in place, so a later TCGETS reads back
                    // these values only if getStream hands back the same object.
                    PosixSupport.Termios termios = getContextExtension().getStream(fd);
                    termios.iflag = i32LoadNode.executeWithTarget(argp, 0);
                    termios.oflag = i32LoadNode.executeWithTarget(argp, 4);
                    termios.cflag = i32LoadNode.executeWithTarget(argp, 8);
                    termios.lflag = i32LoadNode.executeWithTarget(argp, 12);
                    for (int i = 0; i < termios.controlChars.length; i++) {
                        // Reads exactly as many bytes as the stored array holds, so the guest
                        // buffer must have at least that many bytes after offset 16.
                        termios.controlChars[i] = i8LoadNode.executeWithTarget(argp, 16 + i);
                    }
                    return 0;
                }
                case TIOCGWINSZ: {
                    // Copies the first four entries of the stream's speeds array to argp as 16-bit
                    // values at offsets 0, 2, 4 and 6. The array must hold at least four entries,
                    // or the loop throws an index error.
                    short[] speeds = getContextExtension().getStream(fd).speeds;
                    for (int i = 0; i < 4; i++) {
                        i16StoreNode.executeWithTarget(argp, 2 * i, speeds[i]);
                    }
                    return 0;
                }
                case TIOCSWINSZ: {
                    // Inverse of the case above: four 16-bit values are read from offsets 0
                    // through 6 into the stored array, replacing its first four entries.
                    short[] speeds = getContextExtension().getStream(fd).speeds;
                    for (int i = 0; i < 4; i++) {
                        speeds[i] = i16LoadNode.executeWithTarget(argp, 2 * i);
                    }
                    return 0;
                }
                // Leaves the try block, so control falls through to the unimplemented failure
                // after it.
                default:
                    break;
            }
        } catch (PosixSupport.PosixException e) {
            // Turns the PosixSupport error into the long that the syscall hands back to the guest.
            return e.getReturnValue();
        }
        // Reached only for unhandled codes. For example, TCGETA (0x5405) lands here and the
        // message reads "unimplemented ioctl call 0x5405".
        throw fail("unimplemented ioctl call 0x%x", request);
    }

    /**
     * Lets a guest pass the buffer as a plain address: the address is wrapped as a native pointer
     * and handled by the pointer specialization above.
     */
    @Specialization
    protected long ioctlNative(long fd, long request, long argp) {
        return ioctl(fd, request, LLVMNativePointer.create(argp));
    }
}
