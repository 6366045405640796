/*
 * Builds two node classes that evaluate a receiver expression and then a key or int index
 * expression, and pass a managed-pointer receiver with cached helper nodes to doRemove, or
 * otherwise call error or fallback. Each node keeps a small int state: bit 0b1 means the doRemove
 * path is active and bit 0b10 means the other path is active. When no active bit covers the
 * current inputs, control drops to executeAndSpecialize. That method takes the node's lock, sets
 * the missing bit, builds the doRemove helpers inside a RemoveData child on first use, and runs
 * the chosen path. Each path yields a boolean.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;

/**
 * Holds no state of its own; it only groups the two node classes, which are built through their
 * static create methods.
 */
@GeneratedBy(LLVMPolyglotRemove.class)
public final class LLVMPolyglotRemoveFactory {

    /**
     * Resolved once and shared by both node classes; each specialization asks it for a new
     * dispatched InteropLibrary instance.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Node for the key-based form: the receiver comes from child0 and the key from child1, and
     * both arrive as plain Objects.
     */
    @GeneratedBy(LLVMPolyglotRemove.LLVMPolyglotRemoveMember.class)
    public static final class LLVMPolyglotRemoveMemberNodeGen extends LLVMPolyglotRemove.LLVMPolyglotRemoveMember {

        /**
         * Receiver expression, always evaluated first; only an LLVMManagedPointer result can take
         * the doRemove path.
         */
        @Child private LLVMExpressionNode child0;
        /**
         * Key expression, evaluated right after child0 and passed through unchanged to doRemove or
         * error.
         */
        @Child private LLVMExpressionNode child1;

        /**
         * Bit set of active paths, with 0b1 for doRemove and 0b10 for error; bits are only added,
         * never cleared, and CompilationFinal lets compiled code treat the value as a constant
         * until invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Helper nodes for the doRemove path; null until executeAndSpecialize first sees a
         * managed-pointer receiver.
         */
        @Child private RemoveData removeCache;

        private LLVMPolyglotRemoveMemberNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0 = child0;
            this.child1 = child1;
        }

        /**
         * Tries the paths already marked in state and respecializes only when none of them accepts
         * the current values.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so every check in this call sees the same bits, even if
            // another thread adds one meanwhile.
            int state = this.state;
            // Both children run before any state check, so their side effects happen exactly once
            // whichever path is taken.
            Object child0Value_ = child0.executeGeneric(frameValue);
            Object child1Value_ = child1.executeGeneric(frameValue);
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-state_0 remove(Object, Object, LLVMAsForeignNode, LLVMReadStringNode, InteropLibrary, BranchProfile, BranchProfile) */ && LLVMTypes.isManagedPointer(child0Value_)) {
                    LLVMManagedPointer child0Value__ = LLVMTypes.asManagedPointer(child0Value_);
                    RemoveData removeData = this.removeCache;
                    // executeAndSpecialize stores removeCache before it sets bit 0b1; the null
                    // check keeps a half-built cache from being used.
                    if (removeData != null) {
                        return doRemove(child0Value__, child1Value_, removeData.asForeign_, removeData.readStr_, removeData.interop_, removeData.notFound_, removeData.exception_);
                    }
                }
                // With both bits set, any receiver that is not a managed pointer lands here; with
                // only 0b10 set, a managed pointer fails fallbackGuard and goes on to
                // respecialize.
                if ((state & 0b10) != 0 /* is-state_0 error(Object, Object) */ && fallbackGuard(state, child0Value_, child1Value_)) {
                    return error(child0Value_, child1Value_);
                }
            }
            // The current compiled code assumed the old state; this call returns to the
            // interpreter and discards that code before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Same dispatch as executeGeneric, but it returns the boolean from doRemove or error
         * directly.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = this.state;
            Object child0Value_ = child0.executeGeneric(frameValue);
            Object child1Value_ = child1.executeGeneric(frameValue);
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-state_0 remove(Object, Object, LLVMAsForeignNode, LLVMReadStringNode, InteropLibrary, BranchProfile, BranchProfile) */ && LLVMTypes.isManagedPointer(child0Value_)) {
                    LLVMManagedPointer child0Value__ = LLVMTypes.asManagedPointer(child0Value_);
                    RemoveData removeData = this.removeCache;
                    if (removeData != null) {
                        return doRemove(child0Value__, child1Value_, removeData.asForeign_, removeData.readStr_, removeData.interop_, removeData.notFound_, removeData.exception_);
                    }
                }
                if ((state & 0b10) != 0 /* is-state_0 error(Object, Object) */ && fallbackGuard(state, child0Value_, child1Value_)) {
                    return error(child0Value_, child1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Must run with state not yet covering these inputs; it picks the path under the lock,
         * records it in state, and then executes that path.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = this.state;
            try {
                // Any managed-pointer receiver selects doRemove, whatever the key's type; every
                // other receiver falls through to error.
                if (LLVMTypes.isManagedPointer(child0Value)) {
                    LLVMManagedPointer child0Value_ = LLVMTypes.asManagedPointer(child0Value);
                    RemoveData removeData;
                    // insert adopts the new node as a child of this node, so the helpers inserted
                    // into it belong to the node tree.
                    removeData = super.insert(new RemoveData());
                    removeData.asForeign_ = removeData.insertAccessor((LLVMAsForeignNode.create()));
                    removeData.readStr_ = removeData.insertAccessor((LLVMReadStringNodeGen.create()));
                    // A dispatched library chooses its behaviour per receiver at run time; the
                    // dispatch limit passed here is 3.
                    removeData.interop_ = (InteropLibrary) removeData.insertAccessor((INTEROP_LIBRARY.createDispatched(3)));
                    removeData.notFound_ = BranchProfile.create();
                    removeData.exception_ = BranchProfile.create();
                    this.removeCache = removeData;
                    this.state = state = state | 0b1 /* add-state_0 remove(Object, Object, LLVMAsForeignNode, LLVMReadStringNode, InteropLibrary, BranchProfile, BranchProfile) */;
                    // The lock is released before doRemove runs, so the operation itself never
                    // executes while holding it.
                    lock.unlock();
                    hasLock = false;
                    return doRemove(child0Value_, child1Value, removeData.asForeign_, removeData.readStr_, removeData.interop_, removeData.notFound_, removeData.exception_);
                }
                // Reached for a receiver that is not a managed pointer, e.g. a boxed Integer;
                // state 0b1 then becomes 0b11.
                this.state = state = state | 0b10 /* add-state_0 error(Object, Object) */;
                lock.unlock();
                hasLock = false;
                return error(child0Value, child1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports how specialized the node is, based on how many bits are set in state.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Clearing the lowest set bit leaves zero only when exactly one bit is set: 0b10 &
                // 0b01 is 0 (monomorphic), but 0b11 & 0b10 is 0b10 (polymorphic).
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Returns false only for inputs the not-yet-active doRemove path would accept, so these
         * inputs are sent back to specialization instead of to error.
         */
        private static boolean fallbackGuard(int state, Object child0Value, Object child1Value) {
            if ((state & 0b1) == 0 /* is-not remove(Object, Object, LLVMAsForeignNode, LLVMReadStringNode, InteropLibrary, BranchProfile, BranchProfile) */ && LLVMTypes.isManagedPointer(child0Value)) {
                return false;
            }
            return true;
        }

        public static LLVMPolyglotRemove.LLVMPolyglotRemoveMember create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMPolyglotRemoveMemberNodeGen(child0, child1);
        }

        /**
         * Bundles the doRemove helpers under a single child node, so one field and one null check
         * cover all of them.
         */
        @GeneratedBy(LLVMPolyglotRemove.LLVMPolyglotRemoveMember.class)
        private static final class RemoveData extends Node {

            @Child LLVMAsForeignNode asForeign_;
            @Child LLVMReadStringNode readStr_;
            @Child InteropLibrary interop_;
            /**
             * Both profiles are created once per node and passed unchanged to doRemove on every
             * call.
             */
            @CompilerDirectives.CompilationFinal BranchProfile notFound_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            RemoveData() {
            }

            /**
             * NONE keeps this holder out of the cost reported for the tree; the outer node's
             * getCost speaks for it.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Calls the protected insert on this holder, adopting the helper as its child, and
                // returns it typed as passed in.
                return (T) super.insert(node);
            }

        }
    }

    /**
     * Node for the index form: like the member node, but doRemove takes an int index, so the index
     * child can be read unboxed.
     */
    @GeneratedBy(LLVMPolyglotRemove.LLVMPolyglotRemoveArrayElement.class)
    public static final class LLVMPolyglotRemoveArrayElementNodeGen extends LLVMPolyglotRemove.LLVMPolyglotRemoveArrayElement {

        @Child private LLVMExpressionNode child0;
        @Child private LLVMExpressionNode child1;

        /**
         * Same bit layout as in the member node, with 0b10 marking fallback instead of error.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Holds only asForeign_, interop_ and the two profiles; this form needs no
         * LLVMReadStringNode.
         */
        @Child private RemoveData removeCache;

        private LLVMPolyglotRemoveArrayElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0 = child0;
            this.child1 = child1;
        }

        /**
         * Only state 0b1 uses the unboxed int route; state 0, 0b10 or 0b11 goes to the Object
         * route, which checks each value.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            if ((state & 0b10) /* is-not fallback(Object, Object) */ == 0 && state != 0 /* is-active */) {
                return executeGenericInt(frameValue, state);
            } else {
                return executeGenericGeneric(frameValue, state);
            }
        }

        /**
         * Taken only while doRemove is the sole active path, so it asks child1 for an int and
         * skips boxing.
         */
        private Object executeGenericInt(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0.executeGeneric(frameValue);
            int child1Value_;
            try {
                child1Value_ = child1.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The index was not an int, so the boxed result is not an Integer; specialization
                // then adds 0b10 and later calls take the generic route.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Holds because the caller needs state nonzero with 0b10 clear, and 0b1 is the only
            // other bit.
            assert (state & 0b1) != 0 /* is-state_0 remove(Object, int, LLVMAsForeignNode, InteropLibrary, BranchProfile, BranchProfile) */;
            if (LLVMTypes.isManagedPointer(child0Value_)) {
                LLVMManagedPointer child0Value__ = LLVMTypes.asManagedPointer(child0Value_);
                RemoveData removeData = this.removeCache;
                if (removeData != null) {
                    return doRemove(child0Value__, child1Value_, removeData.asForeign_, removeData.interop_, removeData.notFound_, removeData.exception_);
                }
            }
            // A receiver that is not a managed pointer ends here, which adds the fallback bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Reads both children as Objects, since the fallback path may be active and must see
         * values of any type.
         */
        private Object executeGenericGeneric(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0.executeGeneric(frameValue);
            Object child1Value_ = child1.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-state_0 remove(Object, int, LLVMAsForeignNode, InteropLibrary, BranchProfile, BranchProfile) */ && LLVMTypes.isManagedPointer(child0Value_)) {
                LLVMManagedPointer child0Value__ = LLVMTypes.asManagedPointer(child0Value_);
                // The doRemove path also needs the index to be a boxed Integer; a Long, for
                // example, falls through to the fallback check.
                if (child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    RemoveData removeData = this.removeCache;
                    if (removeData != null) {
                        return doRemove(child0Value__, child1Value__, removeData.asForeign_, removeData.interop_, removeData.notFound_, removeData.exception_);
                    }
                }
            }
            // With state 0b10 alone, a managed pointer with an Integer index fails fallbackGuard
            // and respecializes, which turns state into 0b11.
            if ((state & 0b10) != 0 /* is-state_0 fallback(Object, Object) */ && fallbackGuard(state, child0Value_, child1Value_)) {
                return fallback(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Same choice of route as executeGeneric, but each route returns the boolean directly.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = this.state;
            if ((state & 0b10) /* is-not fallback(Object, Object) */ == 0 && state != 0 /* is-active */) {
                return executeI1Int(frameValue, state);
            } else {
                return executeI1Generic(frameValue, state);
            }
        }

        /**
         * Boolean twin of executeGenericInt; a non-int index again leads to specialization with
         * the boxed value.
         */
        private boolean executeI1Int(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0.executeGeneric(frameValue);
            int child1Value_;
            try {
                child1Value_ = child1.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b1) != 0 /* is-state_0 remove(Object, int, LLVMAsForeignNode, InteropLibrary, BranchProfile, BranchProfile) */;
            if (LLVMTypes.isManagedPointer(child0Value_)) {
                LLVMManagedPointer child0Value__ = LLVMTypes.asManagedPointer(child0Value_);
                RemoveData removeData = this.removeCache;
                if (removeData != null) {
                    return doRemove(child0Value__, child1Value_, removeData.asForeign_, removeData.interop_, removeData.notFound_, removeData.exception_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Boolean twin of executeGenericGeneric, with the same checks in the same order.
         */
        private boolean executeI1Generic(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0.executeGeneric(frameValue);
            Object child1Value_ = child1.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-state_0 remove(Object, int, LLVMAsForeignNode, InteropLibrary, BranchProfile, BranchProfile) */ && LLVMTypes.isManagedPointer(child0Value_)) {
                LLVMManagedPointer child0Value__ = LLVMTypes.asManagedPointer(child0Value_);
                if (child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    RemoveData removeData = this.removeCache;
                    if (removeData != null) {
                        return doRemove(child0Value__, child1Value__, removeData.asForeign_, removeData.interop_, removeData.notFound_, removeData.exception_);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-state_0 fallback(Object, Object) */ && fallbackGuard(state, child0Value_, child1Value_)) {
                return fallback(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Same locking and single-unlock scheme as the member node's executeAndSpecialize.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = this.state;
            try {
                if (LLVMTypes.isManagedPointer(child0Value)) {
                    LLVMManagedPointer child0Value_ = LLVMTypes.asManagedPointer(child0Value);
                    // doRemove is chosen only when the index is an Integer as well; a managed
                    // pointer with a non-int index goes to fallback.
                    if (child1Value instanceof Integer) {
                        int child1Value_ = (int) child1Value;
                        RemoveData removeData;
                        removeData = super.insert(new RemoveData());
                        removeData.asForeign_ = removeData.insertAccessor((LLVMAsForeignNode.create()));
                        removeData.interop_ = (InteropLibrary) removeData.insertAccessor((INTEROP_LIBRARY.createDispatched(3)));
                        removeData.notFound_ = BranchProfile.create();
                        removeData.exception_ = BranchProfile.create();
                        this.removeCache = removeData;
                        this.state = state = state | 0b1 /* add-state_0 remove(Object, int, LLVMAsForeignNode, InteropLibrary, BranchProfile, BranchProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return doRemove(child0Value_, child1Value_, removeData.asForeign_, removeData.interop_, removeData.notFound_, removeData.exception_);
                    }
                }
                // Covers every other case, e.g. a receiver that is not a managed pointer, or a
                // managed pointer with an index of 7L.
                this.state = state = state | 0b10 /* add-state_0 fallback(Object, Object) */;
                lock.unlock();
                hasLock = false;
                return fallback(child0Value, child1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Uses the same single-bit test as the member node: 0b1 or 0b10 alone is monomorphic, 0b11
         * is polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * False only for a managed pointer with an Integer index while doRemove is not yet active;
         * once 0b1 is set it is always true.
         */
        private static boolean fallbackGuard(int state, Object child0Value, Object child1Value) {
            if ((state & 0b1) == 0 /* is-not remove(Object, int, LLVMAsForeignNode, InteropLibrary, BranchProfile, BranchProfile) */ && LLVMTypes.isManagedPointer(child0Value) && child1Value instanceof Integer) {
                return false;
            }
            return true;
        }

        public static LLVMPolyglotRemove.LLVMPolyglotRemoveArrayElement create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMPolyglotRemoveArrayElementNodeGen(child0, child1);
        }

        /**
         * Like the member node's holder, minus the LLVMReadStringNode child.
         */
        @GeneratedBy(LLVMPolyglotRemove.LLVMPolyglotRemoveArrayElement.class)
        private static final class RemoveData extends Node {

            @Child LLVMAsForeignNode asForeign_;
            @Child InteropLibrary interop_;
            @CompilerDirectives.CompilationFinal BranchProfile notFound_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            RemoveData() {
            }

            /**
             * Excluded from cost reporting for the same reason as the member node's holder.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Adopts the given helper as a child of this holder, so it is part of the node
                // tree once stored in the field.
                return (T) super.insert(node);
            }

        }
    }
}
