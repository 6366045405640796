/*
 * Declares the memory messages served through Truffle's library mechanism. Implementations must
 * provide the abstract messages. Unless overridden, isNative and isForeign answer false and
 * copyManaged throws.
 */
package com.oracle.truffle.llvm.memory.access;

import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.library.GenerateLibrary;
import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.llvm.managed.nodes.memory.CompareAndSwapNode;
import com.oracle.truffle.llvm.managed.LibraryRegistry;
import com.oracle.truffle.llvm.runtime.except.LLVMPolyglotException;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

@GenerateLibrary
public abstract class MemoryLibrary extends Library {

    /**
     * Set in the static block after registration, so getFactory returns the same instance on every
     * call.
     */
    static final LibraryFactory<MemoryLibrary> FACTORY;

    static {
        // Registration runs before resolve, so the registry knows MemoryLibraryGen by the time the
        // factory is looked up.
        LibraryRegistry.register(MemoryLibraryGen.class);
        FACTORY = LibraryFactory.resolve(MemoryLibrary.class);
    }

    public static LibraryFactory<MemoryLibrary> getFactory() {
        return FACTORY;
    }

    public boolean isNative(Object receiver) {
        return false;
    }

    public boolean isForeign(Object receiver) {
        return false;
    }

    public abstract long getAddress(Object receiver);

    public abstract void writeByte(Object receiver, long destOffset, long value, byte byteValue);

    public abstract void moveMemory(Object receiver, long destOffset, Object source, long sourceOffset, long length, Frame frame);

    public abstract void writeToNative(Object receiver, long destOffset, LLVMNativePointer source, long length);

    public abstract void readFromNative(Object receiver, long sourceOffset, LLVMNativePointer target, long length);

    public void copyManaged(Object receiver, long destOffset, Object target, long targetOffset, long length) {
        // Default for receivers that do not override it: raises an LLVMPolyglotException whose
        // "Unsupported message" text names the receiver.
        throw new LLVMPolyglotException(this, "Unsupported message for %s", receiver);
    }

    public abstract CompareAndSwapNode.CompareAndSwapResult getAccessNode(Object receiver, long offset, Object expectedValue, Object newValue);

    public abstract void free(Object receiver);
}
