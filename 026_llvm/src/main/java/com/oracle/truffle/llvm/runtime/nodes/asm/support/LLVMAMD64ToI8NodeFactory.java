/*
 * Converts the value of a child expression to a byte, choosing one of three cases by the value's
 * runtime type: a managed pointer that isForeignNumber accepts, any pointer, or a long. These
 * cases are handled by doManagedPointer, doPointer and doI8, with the shift given at construction
 * passed to the parent. One bit per case in specializationState records which cases have been
 * seen. Each execute method checks those bits together with the value's type, and a value that
 * matches no active case goes to executeAndSpecialize. Under the node lock, that method adds the
 * matching bit, creates any helper child nodes and handles the value. prepareForAOT marks the
 * pointer and long cases active ahead of time, and the interpreter discards that marking on its
 * first execution.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64ToI8Node.LLVMAMD64I64ToI8Node;
import com.oracle.truffle.llvm.runtime.nodes.cast.LLVMToI8Node;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64ToI8Node.class)
public final class LLVMAMD64ToI8NodeFactory {

    @GeneratedBy(LLVMAMD64ToI8Node.LLVMAMD64I64ToI8Node.class)
    public static final class LLVMAMD64I64ToI8NodeGen extends LLVMAMD64I64ToI8Node implements GenerateAOT.Provider {

        /**
         * Both factories are resolved once per class. executeAndSpecialize asks them for
         * dispatched library nodes, limited to 1 cached receiver type for the foreign library and
         * 3 for the interop library.
         */
        private static final LibraryFactory<LLVMAsForeignLibrary> FOREIGN_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
        private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);

        @Child private LLVMExpressionNode fromNode;
        /**
         * Bits: 0b1 AOT prepared, 0b10 managed pointer, 0b100 pointer, 0b1000 long. Each execute
         * call copies it once into a local, so every check in that call sees the same value.
         */
        @CompilationFinal private volatile int specializationState;
        /**
         * Null until a managed pointer that passes isForeignNumber has been specialized; the
         * generic paths read it without taking the lock.
         */
        @Child private ManagedPointerData managedPointerCache;
        /**
         * Created when the pointer case is first specialized or in prepareForAOT, and passed
         * directly to doPointer.
         */
        @Child private LLVMToNativeNode pointerToNative;

        /**
         * Only the shift goes to the parent; the child supplying the input is kept here and is
         * executed once per call before dispatch.
         */
        private LLVMAMD64I64ToI8NodeGen(int shift, LLVMExpressionNode fromNode) {
            super(shift);
            this.fromNode = fromNode;
        }

        /**
         * Takes the long-only path when 0b1000 is the sole case bit, ignoring AOT. For state
         * 0b1000, 0b1000 & 0b110 = 0 and the case mask is nonzero, so the fast path runs. States
         * 0b1010 and 0b1101 have a bit in 0b110 and go generic.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = this.specializationState;
            if ((stateValue & 0b110) == 0 /* only-active I64 */ && (stateValue & 0b1110) != 0 /* is-active any */) {
                return executeGenericLong(stateValue, frameValue);
            } else {
                return executeGenericGeneric(stateValue, frameValue);
            }
        }

        /**
         * Reads the child as a primitive long, avoiding boxing. If the child yields another type,
         * its value goes to executeAndSpecialize, which adds that case and so moves later calls to
         * the generic path.
         */
        private Object executeGenericLong(int stateValue, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // In the interpreter, a state still marked AOT is discarded: executeAndSpecialize
            // resets it to 0 and records only the case actually seen, while compiled code keeps
            // the prepared bits.
            if (CompilerDirectives.inInterpreter() && !((stateValue & 0b1) == 0 /* is-not AOT */)) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                // Without the AOT bit, the fast-path test guaranteed that 0b1000 is the only case
                // bit.
                assert (stateValue & 0b1000) != 0;
                return this.doI8(fromNodeValue_);
            }
        }

        /**
         * Executes the child once as an Object and tests managed pointer, then pointer, then long,
         * each guarded by its state bit and a type check.
         */
        private Object executeGenericGeneric(int stateValue, VirtualFrame frameValue) {
            Object fromNodeValue__ = this.fromNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && !((stateValue & 0b1) == 0 /* is-not AOT */)) {
                return executeAndSpecialize(fromNodeValue__);
            } else if ((stateValue & 0b10) != 0 /* is-state_0 ManagedPointer(ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue__)) {
                // The cached libraries must still accept the value as a foreign number. If they do
                // not, the same value is tried against the pointer and long cases before
                // respecializing.
                LLVMManagedPointer fromNodeValue_1 = LLVMTypes.asManagedPointer(fromNodeValue__);
                ManagedPointerData s0_ = this.managedPointerCache;
                if (s0_ != null) {
                    if (LLVMToI8Node.isForeignNumber(fromNodeValue_1, s0_.foreigns, s0_.interop)) {
                        return this.doManagedPointer(fromNodeValue_1, s0_.toLLVM, s0_.foreigns, s0_.interop);
                    }
                }
                if ((stateValue & 0b100) != 0 /* is-state_0 Pointer(LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue__)) {
                    LLVMPointer fromNodeValue_2 = LLVMTypes.asPointer(fromNodeValue__);
                    return this.doPointer(fromNodeValue_2, this.pointerToNative);
                } else if ((stateValue & 0b1000) != 0 /* is-state_0 I64 */ && fromNodeValue__ instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue__;
                    return this.doI8(fromNodeValue_);
                } else {
                    // No active case matched, so compiled code built on the current state is
                    // invalidated and the node specializes again in the interpreter.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(fromNodeValue__);
                }
            } else if ((stateValue & 0b100) != 0 /* is-state_0 Pointer(LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue__)) {
                LLVMPointer fromNodeValue_3 = LLVMTypes.asPointer(fromNodeValue__);
                return this.doPointer(fromNodeValue_3, this.pointerToNative);
            } else if ((stateValue & 0b1000) != 0 /* is-state_0 I64 */ && fromNodeValue__ instanceof Long) {
                long fromNodeValue_ = (long) fromNodeValue__;
                return this.doI8(fromNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue__);
            }
        }

        /**
         * Same dispatch as executeGeneric, but returns the byte unboxed.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateValue = this.specializationState;
            if ((stateValue & 0b110) == 0 /* only-active I64 */ && (stateValue & 0b1110) != 0 /* is-active any */) {
                return executeI8Long(stateValue, frameValue);
            } else {
                return executeI8Generic(stateValue, frameValue);
            }
        }

        private byte executeI8Long(int stateValue, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && !((stateValue & 0b1) == 0 /* is-not AOT */)) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (stateValue & 0b1000) != 0;
                return this.doI8(fromNodeValue_);
            }
        }

        private byte executeI8Generic(int stateValue, VirtualFrame frameValue) {
            Object fromNodeValue__ = this.fromNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && !((stateValue & 0b1) == 0 /* is-not AOT */)) {
                return executeAndSpecialize(fromNodeValue__);
            } else if ((stateValue & 0b10) != 0 /* is-state_0 ManagedPointer(ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue__)) {
                LLVMManagedPointer fromNodeValue_1 = LLVMTypes.asManagedPointer(fromNodeValue__);
                ManagedPointerData s0_ = this.managedPointerCache;
                if (s0_ != null) {
                    if (LLVMToI8Node.isForeignNumber(fromNodeValue_1, s0_.foreigns, s0_.interop)) {
                        return this.doManagedPointer(fromNodeValue_1, s0_.toLLVM, s0_.foreigns, s0_.interop);
                    }
                }
                if ((stateValue & 0b100) != 0 /* is-state_0 Pointer(LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue__)) {
                    LLVMPointer fromNodeValue_2 = LLVMTypes.asPointer(fromNodeValue__);
                    return this.doPointer(fromNodeValue_2, this.pointerToNative);
                } else if ((stateValue & 0b1000) != 0 /* is-state_0 I64 */ && fromNodeValue__ instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue__;
                    return this.doI8(fromNodeValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(fromNodeValue__);
                }
            } else if ((stateValue & 0b100) != 0 /* is-state_0 Pointer(LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue__)) {
                LLVMPointer fromNodeValue_3 = LLVMTypes.asPointer(fromNodeValue__);
                return this.doPointer(fromNodeValue_3, this.pointerToNative);
            } else if ((stateValue & 0b1000) != 0 /* is-state_0 I64 */ && fromNodeValue__ instanceof Long) {
                long fromNodeValue_ = (long) fromNodeValue__;
                return this.doI8(fromNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue__);
            }
        }

        /**
         * Holding the node lock makes concurrent first executions add bits one at a time. Each
         * branch publishes its state and unlocks before calling the case method. hasLock tells the
         * finally block whether an exception thrown earlier still needs the unlock.
         */
        private byte executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int stateValue = this.specializationState;
                // An AOT-prepared state is cleared to 0 first, so the resulting state holds only
                // cases seen at run time.
                if ((stateValue & 0b1) != 0 /* is-active AOT */) {
                    this.resetAOT();
                    stateValue = this.specializationState;
                }
                int oldState_ = stateValue;
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue_1_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    // The library nodes are inserted before the foreign-number test. If the test
                    // fails, they are kept in no field, and the value falls through to the pointer
                    // and long checks.
                    LLVMAsForeignLibrary foreigns__ = super.insert(FOREIGN_LIBRARY_FACTORY.createDispatched(1));
                    InteropLibrary interop__ = super.insert(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                    if (LLVMToI8Node.isForeignNumber(fromNodeValue_1_, foreigns__, interop__)) {
                        ManagedPointerData s0_ = super.insert(new ManagedPointerData());
                        s0_.toLLVM = s0_.insertAccessor(this.createForeignToLLVM());
                        s0_.foreigns = s0_.insertAccessor((foreigns__));
                        s0_.interop = s0_.insertAccessor((interop__));
                        // The fence orders the writes of the three holder children before the
                        // cache is published, so a reader of managedPointerCache outside the lock
                        // sees them set.
                        MemoryFence.storeStore();
                        this.managedPointerCache = s0_;
                        // The bit is ORed into the existing bits; for example, 0b1000 becomes
                        // 0b1010, which getCost reports as polymorphic.
                        stateValue = oldState_ = oldState_ | 0b10 /* add-state_0 ManagedPointer(ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */;
                        this.specializationState = stateValue;
                        lock.unlock();
                        hasLock = false;
                        return this.doManagedPointer(fromNodeValue_1_, s0_.toLLVM, foreigns__, interop__);
                    }
                }
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_2_ = LLVMTypes.asPointer(fromNodeValue);
                    // The conversion node is stored before the bit is published because the
                    // generic path hands pointerToNative straight to doPointer.
                    this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
                    stateValue = oldState_ = oldState_ | 0b100 /* add-state_0 Pointer(LLVMToNativeNode) */;
                    this.specializationState = stateValue;
                    lock.unlock();
                    hasLock = false;
                    return this.doPointer(fromNodeValue_2_, this.pointerToNative);
                } else if (fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue;
                    stateValue = oldState_ = oldState_ | 0b1000 /* add-state_0 I64 */;
                    this.specializationState = stateValue;
                    lock.unlock();
                    hasLock = false;
                    return this.doI8(fromNodeValue_);
                } else {
                    // A value that is neither an accepted managed pointer, a pointer nor a Long is
                    // rejected, naming fromNode as its source.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode}, fromNodeValue);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Considers only the case bits, without AOT. x & (x - 1) clears the lowest set bit, so
         * 0b1000 & 0b0111 = 0 gives MONOMORPHIC, while 0b1100 & 0b1011 = 0b1000 gives POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.specializationState;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1110 & ((state & 0b1110) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Needs the node lock when the node can be adopted. It also prepares the pointer
         * conversion node, then sets 0b1101 (AOT, pointer, long). The managed-pointer bit 0b10 is
         * not set here.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = this.specializationState;
            if ((stateValue & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            this.pointerToNative = super.insert(LLVMToNativeNode.createToNativeWithTarget());
            assert (NodeUtil.assertRecursion(this.pointerToNative, 1));
            ((GenerateAOT.Provider) this.pointerToNative).prepareForAOT(language, root);
            this.specializationState = stateValue = (stateValue | 0b1101);
        }

        /**
         * Clears every bit, including those set by prepareForAOT, but only when AOT is present.
         * Children already inserted stay in place.
         */
        private void resetAOT() {
            int stateValue = this.specializationState;
            if ((stateValue & 0b1) == 0 /* is-not AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        /**
         * The new node has an empty state and specializes on its first execution.
         */
        public static LLVMAMD64I64ToI8Node create(int shift, LLVMExpressionNode fromNode) {
            return new LLVMAMD64I64ToI8NodeGen(shift, fromNode);
        }

        /**
         * Groups the three managed-pointer children under one node, so they are adopted together
         * and published with a single field write.
         */
        @GeneratedBy(LLVMAMD64ToI8Node.LLVMAMD64I64ToI8Node.class)
        private static final class ManagedPointerData extends Node {

            @Child ForeignToLLVM toLLVM;
            @Child LLVMAsForeignLibrary foreigns;
            @Child InteropLibrary interop;

            ManagedPointerData() {
            }

            /**
             * NONE keeps this holder out of the tree's cost.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(final T node) {
                // Lets the enclosing node adopt children into this holder before the holder is
                // published.
                return super.insert(node);
            }

        }
    }
}
