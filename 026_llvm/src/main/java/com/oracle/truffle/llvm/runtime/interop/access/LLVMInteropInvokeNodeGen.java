/*
 * Dispatches a call of a named function on an LLVM pointer by the interop type it targets. Class
 * types go to doClazz, struct types that isClass rejects go to doStruct, and every other type goes
 * to doError. The cached node records the paths it has seen in the state bit set and keeps the
 * children each path needs. Its fast path in execute only re-checks the type guards, and an unseen
 * case drops to executeAndSpecialize, which takes the node lock, adds the path, creates its
 * children and then runs it. The shared Uncached instance makes the same choice on each call with
 * uncached helpers and keeps no state.
 */
package com.oracle.truffle.llvm.runtime.interop.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMInteropInvokeNode.class)
public final class LLVMInteropInvokeNodeGen extends LLVMInteropInvokeNode implements GenerateAOT.Provider {

    /**
     * Shared stateless instance returned by getUncached; each call takes its helpers from the
     * uncached libraries.
     */
    private static final Uncached UNCACHED = new Uncached();
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0 marks AOT preparation, bit 1 the class path, bit 2 the struct path and bit 3 the error
     * path; executeAndSpecialize and prepareForAOT add bits, and resetAOT clears them all.
     */
    @CompilationFinal private volatile int state;
    /**
     * Holds the three children of the class path together, so writing this one field publishes all
     * of them at once.
     */
    @Child private ClazzData clazz_cache;
    @Child private InteropLibrary struct_interop_;

    private LLVMInteropInvokeNodeGen() {
    }

    @Override
    public Object execute(LLVMPointer base, LLVMInteropType targetType, String functionName, Object[] args) throws ArityException, UnknownIdentifierException, UnsupportedTypeException, UnsupportedMessageException {
        int state_ = state;
        // An AOT-prepared node is respecialized on its first interpreted call, which resets the
        // prepared state before any path runs; compiled code keeps using the prepared state.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT-prepared */) {
            return executeAndSpecialize(base, targetType, functionName, args);
        }
        if ((state_ & 0b1110) != 0 /* is-active Clazz || Struct || fallback */) {
            if ((state_ & 0b10) != 0 /* is-active Clazz(Clazz, LLVMInteropMethodInvokeNode, LLVMSelfArgumentPackNode, InteropLibrary) */ && targetType instanceof LLVMInteropType.Clazz) {
                LLVMInteropType.Clazz targetType_ = (LLVMInteropType.Clazz) targetType;
                ClazzData s0_ = clazz_cache;
                if (s0_ != null) {
                    return doClazz(base, targetType_, functionName, args, s0_.invoke_, s0_.selfPackNode_, s0_.interop_);
                }
            }
            if ((state_ & 0b100) != 0 /* is-active Struct(Struct, InteropLibrary) */ && targetType instanceof LLVMInteropType.Struct) {
                LLVMInteropType.Struct targetType_ = (LLVMInteropType.Struct) targetType;
                // A struct that isClass accepts is left to the error path, matching the guard used
                // when the struct path was added.
                if (!LLVMInteropInvokeNode.isClass(targetType_)) {
                    return doStruct(base, targetType_, functionName, args, struct_interop_);
                }
            }
            // fallbackGuard keeps doError from taking a call that the class or struct path should
            // handle; for example a Clazz target with only bit 3 set fails the guard and falls
            // through to specialization, which adds bit 1.
            if ((state_ & 0b1000) != 0 /* is-active fallback(LLVMPointer, LLVMInteropType, String, Object[]) */ && fallbackGuard(state_, base, targetType, functionName, args)) {
                return doError(base, targetType, functionName, args);
            }
        }
        // No active path accepted the arguments, so compiled code that assumed the current state
        // is dropped before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(base, targetType, functionName, args);
    }

    private Object executeAndSpecialize(LLVMPointer base, LLVMInteropType targetType, String functionName, Object[] args) throws ArityException, UnknownIdentifierException, UnsupportedTypeException, UnsupportedMessageException {
        Lock lock = getLock();
        boolean hasLock = true;
        // Specialization runs under the node lock so that concurrent first calls do not both
        // insert children or lose each other's state bits.
        lock.lock();
        try {
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT();
            }
            // Read again because resetAOT may just have cleared the state.
            state_ = state;
            if (targetType instanceof LLVMInteropType.Clazz) {
                LLVMInteropType.Clazz targetType_ = (LLVMInteropType.Clazz) targetType;
                ClazzData s0_ = super.insert(new ClazzData());
                s0_.invoke_ = s0_.insertAccessor(LLVMInteropMethodInvokeNode.create());
                s0_.selfPackNode_ = s0_.insertAccessor(LLVMSelfArgumentPackNodeGen.create());
                s0_.interop_ = s0_.insertAccessor(INTEROP_LIBRARY_.createDispatched(5));
                // Orders the stores into the new ClazzData's children before clazz_cache publishes
                // it to threads that read it without the lock.
                MemoryFence.storeStore();
                clazz_cache = s0_;
                state = state_ = state_ | 0b10 /* add-active Clazz(Clazz, LLVMInteropMethodInvokeNode, LLVMSelfArgumentPackNode, InteropLibrary) */;
                // The lock is released before doClazz runs, so the call itself never holds it;
                // hasLock tells the finally block not to release it a second time.
                lock.unlock();
                hasLock = false;
                return doClazz(base, targetType_, functionName, args, s0_.invoke_, s0_.selfPackNode_, s0_.interop_);
            }
            if (targetType instanceof LLVMInteropType.Struct) {
                LLVMInteropType.Struct targetType_ = (LLVMInteropType.Struct) targetType;
                if (!LLVMInteropInvokeNode.isClass(targetType_)) {
                    this.struct_interop_ = super.insert(INTEROP_LIBRARY_.createDispatched(5));
                    state = state_ = state_ | 0b100 /* add-active Struct(Struct, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return doStruct(base, targetType_, functionName, args, this.struct_interop_);
                }
            }
            // Anything else, including a struct that isClass accepts, takes the error path.
            state = state_ = state_ | 0b1000 /* add-active fallback(LLVMPointer, LLVMInteropType, String, Object[]) */;
            lock.unlock();
            hasLock = false;
            return doError(base, targetType, functionName, args);
        } finally {
            // The lock is still held here only if creating or inserting a child threw.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // Only bits 1 to 3 count, and x & (x - 1) is zero when exactly one is set: 0b0100 is
        // monomorphic, while 0b0110 gives 0b0110 & 0b0101 = 0b0100 and is polymorphic.
        if ((state & 0b1110) == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b1110 & ((state & 0b1110) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // An adoptable node must be prepared while its lock is held.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_ = state;
        if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
            return;
        }
        // Ahead of time only the error path is enabled, together with the prepared bit, giving
        // 0b1001; no children are created.
        state = state_ = state_ | 0b1001 /* add-active AOT-prepared, fallback(LLVMPointer, LLVMInteropType, String, Object[]) */;
    }

    private void resetAOT() {
        int state_ = state;
        if ((state_ & 0b1) == 0 /* is-not active AOT-prepared */) {
            return;
        }
        // Clears every path bit, not just bit 0, so the error path set by prepareForAOT is dropped
        // too and the first real call chooses paths afresh.
        state = 0b0;
    }

    private static boolean fallbackGuard(int state, LLVMPointer base, LLVMInteropType targetType, String functionName, Object[] args) {
        // Returns false exactly where another path should run instead: a Clazz target while bit 1
        // is clear, or a struct that isClass rejects.
        if ((state & 0b10) == 0 /* is-not active Clazz(Clazz, LLVMInteropMethodInvokeNode, LLVMSelfArgumentPackNode, InteropLibrary) */ && targetType instanceof LLVMInteropType.Clazz) {
            return false;
        }
        if (targetType instanceof LLVMInteropType.Struct) {
            LLVMInteropType.Struct targetType_ = (LLVMInteropType.Struct) targetType;
            if (!LLVMInteropInvokeNode.isClass(targetType_)) {
                return false;
            }
        }
        return true;
    }

    public static LLVMInteropInvokeNode create() {
        return new LLVMInteropInvokeNodeGen();
    }

    public static LLVMInteropInvokeNode getUncached() {
        return UNCACHED;
    }

    /**
     * Reports NodeCost.NONE so only the owning node's cost is counted.
     */
    @GeneratedBy(LLVMInteropInvokeNode.class)
    private static final class ClazzData extends Node {

        @Child LLVMInteropMethodInvokeNode invoke_;
        @Child LLVMSelfArgumentPackNode selfPackNode_;
        @Child InteropLibrary interop_;

        ClazzData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T n) {
            // Inserting through this container adopts the child under it rather than under the
            // outer node.
            return super.insert(n);
        }

    }

    @GeneratedBy(LLVMInteropInvokeNode.class)
    private static final class Uncached extends LLVMInteropInvokeNode {

        /**
         * Kept out of compilation by the boundary; the same type checks as the cached path are
         * repeated on every call.
         */
        @TruffleBoundary
        @Override
        public Object execute(LLVMPointer base, LLVMInteropType targetType, String functionName, Object[] args) throws ArityException, UnknownIdentifierException, UnsupportedTypeException, UnsupportedMessageException {
            if (targetType instanceof LLVMInteropType.Clazz) {
                LLVMInteropType.Clazz targetType_ = (LLVMInteropType.Clazz) targetType;
                return doClazz(base, targetType_, functionName, args, LLVMInteropMethodInvokeNodeGen.getUncached(), LLVMSelfArgumentPackNodeGen.getUncached(), INTEROP_LIBRARY_.getUncached());
            }
            if (targetType instanceof LLVMInteropType.Struct) {
                LLVMInteropType.Struct targetType_ = (LLVMInteropType.Struct) targetType;
                if (!LLVMInteropInvokeNode.isClass(targetType_)) {
                    return doStruct(base, targetType_, functionName, args, INTEROP_LIBRARY_.getUncached());
                }
            }
            return doError(base, targetType, functionName, args);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
