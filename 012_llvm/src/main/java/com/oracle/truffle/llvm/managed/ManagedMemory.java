/*
 * Base memory model for managed mode, holding the memory mode chosen from the options and a
 * checked flag that subclasses read through the getters.
 */
package com.oracle.truffle.llvm.managed;

import com.oracle.truffle.llvm.runtime.memory.LLVMMemory;

public abstract class ManagedMemory extends LLVMMemory {

    public enum MemoryMode {
        NONE,
        MASK,
        ERROR
        ;

        public static MemoryMode fromName(String name) {
            // Throws IllegalArgumentException for a name that matches no constant exactly, since
            // the match is case-sensitive.
            return MemoryMode.valueOf(MemoryMode.class, name);
        }
    }

    private final MemoryMode mode;

    private final boolean checked;

    protected ManagedMemory(MemoryMode mode, boolean checked) {
        this.mode = mode;
        this.checked = checked;
    }

    public final MemoryMode getMode() {
        return mode;
    }

    public boolean isChecked() {
        return checked;
    }

}
