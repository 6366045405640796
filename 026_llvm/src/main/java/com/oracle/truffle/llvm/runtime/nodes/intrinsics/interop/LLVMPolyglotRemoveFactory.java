/*
 * Two self-specializing Truffle nodes that remove an entry from a polyglot object: one removes a
 * member by name, the other removes an array element by integer index. Each node evaluates its two
 * child expressions, then chooses a path from the bit field `state`: bit 0b1 marks AOT
 * preparation, bit 0b10 enables doRemove for a managed-pointer target, and bit 0b100 enables the
 * error or fallback path. On the first call or on a miss, executeAndSpecialize takes the node
 * lock, builds a RemoveData holder with the conversion node, interop library and branch profiles,
 * and publishes it before setting the state bit. Compiled code treats `state` as a constant, so
 * every miss first calls transferToInterpreterAndInvalidate.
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
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Only groups the two node classes and their create methods; it holds no state of its own.
 */
@GeneratedBy(LLVMPolyglotRemove.class)
public final class LLVMPolyglotRemoveFactory {

    /**
     * Removes a member by name: child0 yields the target and child1 the member key, which doRemove
     * gets together with a string-reading node.
     */
    @GeneratedBy(LLVMPolyglotRemove.LLVMPolyglotRemoveMember.class)
    public static final class LLVMPolyglotRemoveMemberNodeGen extends LLVMPolyglotRemove.LLVMPolyglotRemoveMember implements GenerateAOT.Provider {

        /**
         * Resolved once per class and shared by all instances; each RemoveData gets its own
         * dispatched library from it.
         */
        private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

        @Child private LLVMExpressionNode child0Node;
        @Child private LLVMExpressionNode child1Node;
        /**
         * Bits: 0b1 AOT-prepared, 0b10 doRemove active, 0b100 error active. Volatile so that the
         * locked writes in executeAndSpecialize are seen by threads racing on the fast path;
         * CompilationFinal lets compiled code fold it, so any change must invalidate that code.
         */
        @CompilerDirectives.CompilationFinal private volatile int state;
        /**
         * Stays null until a managed-pointer target is first seen; it is always assigned before
         * the 0b10 bit is set.
         */
        @Child private LLVMPolyglotRemoveMemberNodeGen.RemoveData removeCache;

        private LLVMPolyglotRemoveMemberNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0Node = child0;
            this.child1Node = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // State is read once, before the children run, so one snapshot drives the whole
            // dispatch even if another thread specializes in between.
            int stateValue = this.state;
            // Both children are always evaluated first, whatever path is taken later.
            Object child0Value_ = this.child0Node.executeGeneric(frameValue);
            Object child1Value_ = this.child1Node.executeGeneric(frameValue);
            // After prepareForAOT the first interpreter call goes through executeAndSpecialize,
            // which clears the AOT state and specializes on real values; compiled code skips this
            // check.
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0b1) != 0 /* is-active AOT */)) {
                return this.executeAndSpecialize(child0Value_, child1Value_);
            }
            // On state 0, for example the very first call, neither case is tried and control falls
            // straight to specialization.
            if ((stateValue & 0b110) != 0 /* is-active doRemove || error */) {
                if ((stateValue & 0b10) != 0 /* is-active doRemove */ && LLVMTypes.isManagedPointer(child0Value_)) {
                    LLVMManagedPointer target = LLVMTypes.asManagedPointer(child0Value_);
                    LLVMPolyglotRemoveMemberNodeGen.RemoveData s1_ = this.removeCache;
                    if (s1_ != null) {
                        return doRemove(target, child1Value_, s1_.asForeign, s1_.readStr, s1_.interop, s1_.notFound, s1_.exception);
                    }
                }
                // With doRemove active, fallbackGuard_ always returns true, so any target that is
                // not a managed pointer ends in error. Example: state 0b110 and child0 an Integer
                // fails the 0b10 check and then calls error.
                if ((stateValue & 0b100) != 0 /* is-active error */ && fallbackGuard_(stateValue, child0Value_, child1Value_)) {
                    return error(child0Value_, child1Value_);
                }
            }
            // No active case matched: drop compiled code and re-specialize in the interpreter,
            // which may add a bit and change the node's cost.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int stateValue = this.state;
            Object child0Value_ = this.child0Node.executeGeneric(frameValue);
            Object child1Value_ = this.child1Node.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0b1) != 0 /* is-active AOT */)) {
                return this.executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((stateValue & 0b110) != 0 /* is-active doRemove || error */) {
                if ((stateValue & 0b10) != 0 /* is-active doRemove */ && LLVMTypes.isManagedPointer(child0Value_)) {
                    LLVMManagedPointer target = LLVMTypes.asManagedPointer(child0Value_);
                    LLVMPolyglotRemoveMemberNodeGen.RemoveData s1_ = this.removeCache;
                    if (s1_ != null) {
                        return doRemove(target, child1Value_, s1_.asForeign, s1_.readStr, s1_.interop, s1_.notFound, s1_.exception);
                    }
                }
                if ((stateValue & 0b100) != 0 /* is-active error */ && fallbackGuard_(stateValue, child0Value_, child1Value_)) {
                    return error(child0Value_, child1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Slow path, run under the node lock so that only one thread at a time changes state and
         * removeCache; it returns the result of the case it enables.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // A prepared AOT state is zeroed first, so the case is chosen from the real input
                // rather than from the error bit that prepareForAOT preset.
                if ((state & 0b1) != 0 /* is-active AOT */) {
                    resetAOT_();
                }
                int stateValue_ = this.state;
                if (LLVMTypes.isManagedPointer(child0Value)) {
                    LLVMManagedPointer target = LLVMTypes.asManagedPointer(child0Value);
                    // The holder is inserted as a child of this node, and its helpers as children
                    // of the holder, so all of them are adopted into the tree.
                    LLVMPolyglotRemoveMemberNodeGen.RemoveData next_0 = super.insert(new LLVMPolyglotRemoveMemberNodeGen.RemoveData());
                    next_0.asForeign = next_0.insertAccessor((LLVMAsForeignNode.create()));
                    next_0.readStr = next_0.insertAccessor((LLVMReadStringNodeGen.create()));
                    // A dispatched library with limit 3 caches up to three receiver-specific
                    // libraries before it goes generic.
                    next_0.interop = next_0.insertAccessor((INTEROP_LIBRARY.createDispatched(3)));
                    next_0.notFound = BranchProfile.create();
                    next_0.exception = BranchProfile.create();
                    // The fence orders the holder's field writes before the removeCache store, so
                    // a thread that sees removeCache non-null also sees filled fields.
                    MemoryFence.storeStore();
                    this.removeCache = next_0;
                    stateValue_ = stateValue_ | 0b10 /* add-active doRemove */;
                    this.state = stateValue_;
                    // The lock is released before doRemove runs the interop call; clearing hasLock
                    // keeps the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return doRemove(target, child1Value, next_0.asForeign, next_0.readStr, next_0.interop, next_0.notFound, next_0.exception);
                }
                // Any target that is not a managed pointer enables error; the doRemove bit is left
                // as it was.
                this.state = stateValue_ = stateValue_ | 0b100 /* add-active error */;
                lock.unlock();
                hasLock = false;
                return error(child0Value, child1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int stateValue = this.state;
            if ((stateValue & 0b110) == 0 /* is-not-active  */) {
                return NodeCost.UNINITIALIZED;
            } else if (((stateValue & 0b110) & ((stateValue & 0b110) - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            if ((stateValue & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            state = stateValue | 0b101 /* add-active AOT */;
        }

        /**
         * Zeroes every bit, including the error bit preset by prepareForAOT, so that only the real
         * specialization that follows remains.
         */
        private void resetAOT_() {
            int stateValue = state;
            if ((stateValue & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            state = 0;
        }

        /**
         * Returns false only when doRemove is not yet active and the target is a managed pointer,
         * meaning specialization would pick doRemove instead. Example: state 0b100 with a managed
         * pointer returns false, so the call respecializes and enables doRemove.
         */
        private static boolean fallbackGuard_(int state, Object child0Value, Object child1Value) {
            if ((state & 0b10) == 0 /* is-not-active doRemove */ && LLVMTypes.isManagedPointer(child0Value)) {
                return false;
            }
            return true;
        }

        /**
         * The only way to build the node, since the constructor is private.
         */
        public static LLVMPolyglotRemove.LLVMPolyglotRemoveMember create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMPolyglotRemoveMemberNodeGen(child0, child1);
        }

        @GeneratedBy(LLVMPolyglotRemove.LLVMPolyglotRemoveMember.class)
        private static final class RemoveData extends Node {

            @Child LLVMAsForeignNode asForeign;
            @Child LLVMReadStringNode readStr;
            @Child InteropLibrary interop;
            @CompilerDirectives.CompilationFinal BranchProfile notFound;
            @CompilerDirectives.CompilationFinal BranchProfile exception;

            RemoveData() {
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

    /**
     * Removes an array element: doRemove needs a managed-pointer target and a boxed Integer index,
     * and all other input goes to fallback.
     */
    @GeneratedBy(LLVMPolyglotRemove.LLVMPolyglotRemoveArrayElement.class)
    public static final class LLVMPolyglotRemoveArrayElementNodeGen extends LLVMPolyglotRemove.LLVMPolyglotRemoveArrayElement implements GenerateAOT.Provider {

        private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

        @Child private LLVMExpressionNode child0Node;
        @Child private LLVMExpressionNode child1Node;
        /**
         * Same layout as the member node, except that 0b100 marks the fallback case.
         */
        @CompilerDirectives.CompilationFinal private volatile int state;
        @Child private LLVMPolyglotRemoveArrayElementNodeGen.RemoveData removeCache;

        private LLVMPolyglotRemoveArrayElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0Node = child0;
            this.child1Node = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = this.state;
            // The int path is used only when doRemove is active and fallback is not. Example:
            // 0b010 takes the int path; 0b110, 0 and the AOT value 0b101 take the generic path.
            if ((stateValue & 0b100) == 0 /* is-not-active fallback */ && (stateValue & 0b110) != 0 /* is-active doRemove || fallback */) {
                return this.executeGenericInt(stateValue, frameValue);
            } else {
                return this.executeGenericGeneric(stateValue, frameValue);
            }
        }

        private Object executeGenericInt(int state, VirtualFrame frameValue) {
            Object child0Value_ = this.child0Node.executeGeneric(frameValue);
            int child1Value_;
            try {
                // Asks child1 for an unboxed int; if it yields something else, the exception
                // carries the value, and specializing on it adds fallback so later calls use the
                // generic path.
                child1Value_ = this.child1Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active AOT */)) {
                return this.executeAndSpecialize(child0Value_, child1Value_);
            }
            // Holds because the int path is entered only with 0b10 set and 0b100 clear.
            assert (state & 0b10) != 0 /* is-active doRemove */;
            if (LLVMTypes.isManagedPointer(child0Value_)) {
                LLVMManagedPointer target = LLVMTypes.asManagedPointer(child0Value_);
                LLVMPolyglotRemoveArrayElementNodeGen.RemoveData s1_ = this.removeCache;
                if (s1_ != null) {
                    return doRemove(target, child1Value_, s1_.asForeign, s1_.interop, s1_.notFound, s1_.exception);
                }
            }
            // A target that is not a managed pointer reaches here; respecializing enables
            // fallback.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(child0Value_, child1Value_);
        }

        private Object executeGenericGeneric(int state, VirtualFrame frameValue) {
            Object child0Value_ = this.child0Node.executeGeneric(frameValue);
            Object child1Value_ = this.child1Node.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active AOT */)) {
                return this.executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state & 0b10) != 0 /* is-active doRemove */ && LLVMTypes.isManagedPointer(child0Value_)) {
                LLVMManagedPointer target = LLVMTypes.asManagedPointer(child0Value_);
                // Only an Integer index matches; a Long or other boxed number goes on to fallback.
                if (child1Value_ instanceof Integer) {
                    int index = (int) child1Value_;
                    LLVMPolyglotRemoveArrayElementNodeGen.RemoveData s1_ = this.removeCache;
                    if (s1_ != null) {
                        return doRemove(target, index, s1_.asForeign, s1_.interop, s1_.notFound, s1_.exception);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active fallback */ && fallbackGuard_(state, child0Value_, child1Value_)) {
                return fallback(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int stateValue = this.state;
            if ((stateValue & 0b100) == 0 /* is-not-active fallback */ && (stateValue & 0b110) != 0 /* is-active doRemove || fallback */) {
                return this.executeI1Int(stateValue, frameValue);
            } else {
                return this.executeI1Generic(stateValue, frameValue);
            }
        }

        private boolean executeI1Int(int state, VirtualFrame frameValue) {
            Object child0Value_ = this.child0Node.executeGeneric(frameValue);
            int child1Value_;
            try {
                child1Value_ = this.child1Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active AOT */)) {
                return this.executeAndSpecialize(child0Value_, child1Value_);
            }
            // Holds for the same reason as in executeGenericInt: 0b10 set, 0b100 clear.
            assert (state & 0b10) != 0 /* is-active doRemove */;
            if (LLVMTypes.isManagedPointer(child0Value_)) {
                LLVMManagedPointer target = LLVMTypes.asManagedPointer(child0Value_);
                LLVMPolyglotRemoveArrayElementNodeGen.RemoveData s1_ = this.removeCache;
                if (s1_ != null) {
                    return doRemove(target, child1Value_, s1_.asForeign, s1_.interop, s1_.notFound, s1_.exception);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(child0Value_, child1Value_);
        }

        private boolean executeI1Generic(int state, VirtualFrame frameValue) {
            Object child0Value_ = this.child0Node.executeGeneric(frameValue);
            Object child1Value_ = this.child1Node.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active AOT */)) {
                return this.executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state & 0b10) != 0 /* is-active doRemove */ && LLVMTypes.isManagedPointer(child0Value_)) {
                LLVMManagedPointer target = LLVMTypes.asManagedPointer(child0Value_);
                if (child1Value_ instanceof Integer) {
                    int index = (int) child1Value_;
                    LLVMPolyglotRemoveArrayElementNodeGen.RemoveData s1_ = this.removeCache;
                    if (s1_ != null) {
                        return doRemove(target, index, s1_.asForeign, s1_.interop, s1_.notFound, s1_.exception);
                    }
                }
            }
            // Fallback is taken only if the guard confirms that doRemove could not have matched.
            if ((state & 0b100) != 0 /* is-active fallback */ && fallbackGuard_(state, child0Value_, child1Value_)) {
                return fallback(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Like the member node's slow path, but doRemove also requires an Integer index; a
         * RemoveData with no string reader is built, because an index needs no reading.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state & 0b1) != 0 /* is-active AOT */) {
                    resetAOT_();
                }
                int stateValue_ = this.state;
                if (LLVMTypes.isManagedPointer(child0Value)) {
                    LLVMManagedPointer target = LLVMTypes.asManagedPointer(child0Value);
                    if (child1Value instanceof Integer) {
                        int index = (int) child1Value;
                        LLVMPolyglotRemoveArrayElementNodeGen.RemoveData next_0 = super.insert(new LLVMPolyglotRemoveArrayElementNodeGen.RemoveData());
                        next_0.asForeign = next_0.insertAccessor((LLVMAsForeignNode.create()));
                        next_0.interop = next_0.insertAccessor((INTEROP_LIBRARY.createDispatched(3)));
                        next_0.notFound = BranchProfile.create();
                        next_0.exception = BranchProfile.create();
                        MemoryFence.storeStore();
                        this.removeCache = next_0;
                        stateValue_ = stateValue_ | 0b10 /* add-active doRemove */;
                        this.state = stateValue_;
                        lock.unlock();
                        hasLock = false;
                        return doRemove(target, index, next_0.asForeign, next_0.interop, next_0.notFound, next_0.exception);
                    }
                }
                // Reached for any other input, for example a managed pointer with a Long index or
                // a target that is not a pointer.
                this.state = stateValue_ = stateValue_ | 0b100 /* add-active fallback */;
                lock.unlock();
                hasLock = false;
                return fallback(child0Value, child1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int stateValue = this.state;
            if ((stateValue & 0b110) == 0 /* is-not-active  */) {
                return NodeCost.UNINITIALIZED;
            } else if (((stateValue & 0b110) & ((stateValue & 0b110) - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            if ((stateValue & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            state = stateValue | 0b101 /* add-active AOT */;
        }

        /**
         * Clears every bit once the prepared AOT state meets real input.
         */
        private void resetAOT_() {
            int stateValue = state;
            if ((stateValue & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            state = 0;
        }

        private static boolean fallbackGuard_(int state, Object child0Value, Object child1Value) {
            // False only for input that doRemove would take but has not yet been enabled for: a
            // managed pointer with an Integer index while 0b10 is clear.
            if ((state & 0b10) == 0 /* is-not-active doRemove */ && LLVMTypes.isManagedPointer(child0Value) && child1Value instanceof Integer) {
                return false;
            }
            return true;
        }

        /**
         * The only way to build the node, since the constructor is private.
         */
        public static LLVMPolyglotRemove.LLVMPolyglotRemoveArrayElement create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMPolyglotRemoveArrayElementNodeGen(child0, child1);
        }

        @GeneratedBy(LLVMPolyglotRemove.LLVMPolyglotRemoveArrayElement.class)
        private static final class RemoveData extends Node {

            @Child LLVMAsForeignNode asForeign;
            @Child InteropLibrary interop;
            @CompilerDirectives.CompilationFinal BranchProfile notFound;
            @CompilerDirectives.CompilationFinal BranchProfile exception;

            RemoveData() {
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
}
