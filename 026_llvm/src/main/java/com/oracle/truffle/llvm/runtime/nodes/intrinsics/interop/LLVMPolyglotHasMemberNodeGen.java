/*
 * Decides whether an object value has a member with a given name by evaluating two child
 * expressions and running one of two paths, each marked by a bit in a shared state int. The
 * HasMember path handles managed pointers and uses a holder node with three cached helper nodes.
 * The Fallback path handles every other object. executeGeneric and executeI1 take the fast path
 * whose bit and guard match; any miss goes to executeAndSpecialize, which takes the node lock,
 * sets the matching bit, builds the holder if it is needed and runs the call. prepareForAOT marks
 * the node for ahead-of-time use, and the first interpreted run then clears that mark and
 * specializes again.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotHasMember.class)
public final class LLVMPolyglotHasMemberNodeGen extends LLVMPolyglotHasMember implements GenerateAOT.Provider {

    /**
     * Shared by all instances; executeAndSpecialize uses it to create a dispatched InteropLibrary
     * with a cache limit of 3.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @Child private LLVMExpressionNode objectNode;
    @Child private LLVMExpressionNode nameNode;

    /**
     * Bit 0b1 means AOT-prepared, 0b10 means HasMember is active and 0b100 means Fallback is
     * active. Bits are only ever added, except in resetAOT, which sets the whole field to 0. Each
     * execute method reads it once into a local so all its checks see the same value.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;

    /**
     * Null until executeAndSpecialize takes the managed-pointer branch; a null value sends
     * execution on to specialization.
     */
    @Child private HasMemberData hasMemberCache;

    private LLVMPolyglotHasMemberNodeGen(LLVMExpressionNode object, LLVMExpressionNode name) {
        this.objectNode = object;
        this.nameNode = name;
    }

    @Override
    public Object executeGeneric(VirtualFrame frame) {
        int state_ = state;
        Object objectNodeValue_ = this.objectNode.executeGeneric(frame);
        Object nameNodeValue_ = this.nameNode.executeGeneric(frame);
        // After AOT preparation, the first interpreted call goes straight to executeAndSpecialize,
        // which clears the prepared state before it specializes.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(objectNodeValue_, nameNodeValue_);
        }
        if ((state_ & 0b110) != 0 /* is-active HasMember || Fallback */) {
            if ((state_ & 0b10) != 0 /* is-active HasMember */ && LLVMTypes.isManagedPointer(objectNodeValue_)) {
                LLVMManagedPointer managedObject = LLVMTypes.asManagedPointer(objectNodeValue_);
                HasMemberData s1_ = this.hasMemberCache;
                if (s1_ != null) {
                    return doHasMember(managedObject, nameNodeValue_, s1_.asForeign, s1_.readString, s1_.interop);
                }
            }
            // fallbackGuard refuses a managed pointer while HasMember is inactive. For example,
            // with state 0b100 and a managed pointer, the guard fails, so the call respecializes
            // and adds 0b10.
            if ((state_ & 0b100) != 0 /* is-active Fallback */ && fallbackGuard(state_, objectNodeValue_, nameNodeValue_)) {
                return fallback(objectNodeValue_, nameNodeValue_);
            }
        }
        // The state is about to change, so compiled code built on the old state must be discarded.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(objectNodeValue_, nameNodeValue_);
    }

    /**
     * The boolean entry point. The result of Fallback is checked with expectBoolean, which throws
     * UnexpectedResultException when the value is not a Boolean.
     */
    @Override
    public boolean executeI1(VirtualFrame frame) throws UnexpectedResultException {
        int state_ = state;
        // Once Fallback is active, the whole generic path is reused and its result is checked,
        // rather than repeating its branches here.
        if ((state_ & 0b100) != 0 /* is-active Fallback */) {
            return LLVMTypesGen.expectBoolean(executeGeneric(frame));
        }
        Object objectNodeValue_ = this.objectNode.executeGeneric(frame);
        Object nameNodeValue_ = this.nameNode.executeGeneric(frame);
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(objectNodeValue_, nameNodeValue_));
        }
        if ((state_ & 0b10) != 0 /* is-active HasMember */ && LLVMTypes.isManagedPointer(objectNodeValue_)) {
            LLVMManagedPointer managedObject = LLVMTypes.asManagedPointer(objectNodeValue_);
            HasMemberData s1_ = this.hasMemberCache;
            if (s1_ != null) {
                return doHasMember(managedObject, nameNodeValue_, s1_.asForeign, s1_.readString, s1_.interop);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectBoolean(executeAndSpecialize(objectNodeValue_, nameNodeValue_));
    }

    /**
     * The lock is held only while state and child nodes change. It is released before doHasMember
     * or fallback runs, and hasLock lets the finally block unlock only when an earlier step threw
     * before the explicit unlock.
     */
    private Object executeAndSpecialize(Object objectNodeValue, Object nameNodeValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Clearing the AOT state drops the Fallback bit that preparation forced, so the real
            // argument types choose the path.
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }
            int state_ = state;
            if (LLVMTypes.isManagedPointer(objectNodeValue)) {
                LLVMManagedPointer managedObject = LLVMTypes.asManagedPointer(objectNodeValue);
                // A new holder is built on each entry to this branch and adopted as a child of
                // this node.
                HasMemberData s1_ = super.insert(new HasMemberData());
                s1_.asForeign = s1_.insertAccessor(LLVMAsForeignNode.create());
                s1_.readString = s1_.insertAccessor(LLVMReadStringNodeGen.create());
                s1_.interop = s1_.insertAccessor(INTEROP_LIBRARY_.createDispatched(3));
                // Orders the writes to the holder's fields before it is published, so any thread
                // that sees hasMemberCache as non-null also sees its children.
                MemoryFence.storeStore();
                this.hasMemberCache = s1_;
                // The bit is set only after the cache is published, so a fast path that sees the
                // bit finds the cache.
                state = state_ = state_ | 0b10 /* add-active HasMember */;
                lock.unlock();
                hasLock = false;
                return doHasMember(managedObject, nameNodeValue, s1_.asForeign, s1_.readString, s1_.interop);
            } else {
                state = state_ = state_ | 0b100 /* add-active Fallback */;
                lock.unlock();
                hasLock = false;
                return fallback(objectNodeValue, nameNodeValue);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = state;
        if ((state_ & 0b110) == 0 /* none active */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so a zero result means exactly one bit is
            // set. For example, 0b110 & 0b101 = 0b100 gives POLYMORPHIC, while 0b010 & 0b001 = 0
            // gives MONOMORPHIC.
            if ((state_ & 0b110 & ((state_ & 0b110) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_ = state;
        if ((state_ & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        // Only Fallback is enabled and no holder is built, so a managed pointer fails the guard
        // and respecializes.
        state = state_ = state_ | 0b1 /* add-active AOT */ | 0b100 /* add-active Fallback */;
    }

    private void resetAOT() {
        int state_ = state;
        if ((state_ & 0b1) == 0 /* is-not AOT */) {
            return;
        }
        state = 0;
    }

    /**
     * Returns false only for a managed pointer while HasMember is inactive. Any other input may
     * take Fallback.
     */
    private static boolean fallbackGuard(int state, Object object, Object name) {
        if ((state & 0b10) == 0 /* is-not-active HasMember */ && LLVMTypes.isManagedPointer(object)) {
            return false;
        }
        return true;
    }

    public static LLVMPolyglotHasMember create(LLVMExpressionNode object, LLVMExpressionNode name) {
        return new LLVMPolyglotHasMemberNodeGen(object, name);
    }

    @GeneratedBy(LLVMPolyglotHasMember.class)
    private static final class HasMemberData extends Node {

        @Child LLVMAsForeignNode asForeign;
        @Child LLVMReadStringNode readString;
        @Child InteropLibrary interop;

        HasMemberData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
}
