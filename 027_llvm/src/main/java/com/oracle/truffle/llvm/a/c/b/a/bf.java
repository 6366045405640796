/*
 * Fills a caller's buffer for the call named "uname" with six strings, each written by its own
 * string-helper node into a 65-byte slot, and always returns 0. The raw-address form wraps its
 * address as a native pointer and defers to the pointer form.
 */
package com.oracle.truffle.llvm.a.c.b.a;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.asm.syscall.LLVMStringHelper;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class bf extends au {

    @Override
    public final String getName() {
        return "uname";
    }

    // fills six consecutive fields of 65 bytes each
    @Specialization
    protected long a(LLVMPointer addr, LLVMStringHelper sysNameRun, LLVMStringHelper nodeNameRun, LLVMStringHelper releaseRun, LLVMStringHelper versionRun, LLVMStringHelper machineRun,
                    LLVMStringHelper domainNameRun) {

        LLVMPointer addrPtr = addr;
        sysNameRun.execute(addrPtr, 65L, br.SYSNAME);
        // Slots start at offsets 0, 65, 130, 195, 260 and 325, so the buffer spans 390 bytes; the
        // 65 given to each helper is that slot's length.
        addrPtr = addrPtr.increment(65L);
        nodeNameRun.execute(addrPtr, 65L, br.bl());
        addrPtr = addrPtr.increment(65L);
        releaseRun.execute(addrPtr, 65L, br.fQ);
        addrPtr = addrPtr.increment(65L);
        versionRun.execute(addrPtr, 65L, br.fR);
        addrPtr = addrPtr.increment(65L);
        machineRun.execute(addrPtr, 65L, br.MACHINE);
        addrPtr = addrPtr.increment(65L);
        domainNameRun.execute(addrPtr, 65L, br.bm());
        return 0;
    }

    @Specialization
    protected long a(long address, LLVMStringHelper sysNameRun, LLVMStringHelper nodeNameRun, LLVMStringHelper releaseRun, LLVMStringHelper versionRun, LLVMStringHelper machineRun,
                    LLVMStringHelper domainNameRun) {
        return a(LLVMNativePointer.create(address), sysNameRun, nodeNameRun, releaseRun, versionRun, machineRun, domainNameRun);
    }

}
