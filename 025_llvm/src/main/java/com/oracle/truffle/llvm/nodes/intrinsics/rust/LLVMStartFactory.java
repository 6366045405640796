/*
 * Builds the Truffle nodes for three operations: a start node, an internal start node and a
 * closure dispatch node that calls a function given as a native address or a managed pointer. Each
 * start node evaluates its child expressions, checks their runtime types and calls its one doOp
 * variant on the fast path once bit 0x1 of stateBits is set. On a first call or a type mismatch,
 * control drops to the interpreter and goes to executeAndSpecialize, which takes the node lock and
 * creates the needed child nodes. It then sets the state bit and releases the lock before making
 * the call. The dispatch node keeps up to three cached targets per pointer kind in linked lists,
 * plus an uncached fallback for other managed pointers.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.rust;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.func.LLVMDispatchNode;
import com.oracle.truffle.llvm.nodes.intrinsics.rust.LLVMStart.LLVMClosureDispatchNode;
import com.oracle.truffle.llvm.nodes.intrinsics.rust.LLVMStart.LLVMLangStart;
import com.oracle.truffle.llvm.nodes.intrinsics.rust.LLVMStart.LLVMLangStartInternal;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack.StackPointer;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

/**
 * Holder for the node classes and their static create methods; it has no state of its own.
 */
@GeneratedBy(LLVMStart.class)
public final class LLVMStartFactory {

    @GeneratedBy(LLVMStart.LLVMLangStart.class)
    public static final class LLVMLangStartNodeGen extends LLVMStart.LLVMLangStart {

        /**
         * Operand children are always evaluated in declaration order (stack, pointer, count,
         * value), before any type check.
         */
        @Child private LLVMExpressionNode stackNode;
        @Child private LLVMExpressionNode pointerNode;
        @Child private LLVMExpressionNode countNode;
        @Child private LLVMExpressionNode valueNode;
        /**
         * Bit 0x1 is set when the doOp variant has been specialized. Being compilation-final, it
         * is a constant in compiled code, so any change has to be preceded by
         * transferToInterpreterAndInvalidate.
         */
        @CompilationFinal private int stateBits;
        /**
         * Stays null until executeAndSpecialize inserts it; the fast path only reads it after bit
         * 0x1 has been set.
         */
        @Child private LLVMClosureDispatchNode dispatchNode;

        private LLVMLangStartNodeGen(LLVMExpressionNode stackNode, LLVMExpressionNode pointerNode, LLVMExpressionNode countNode, LLVMExpressionNode valueNode) {
            this.stackNode = stackNode;
            this.pointerNode = pointerNode;
            this.countNode = countNode;
            this.valueNode = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            // Both operands are read as generic Objects so that their types can be checked
            // afterwards against the specialization.
            Object stackNodeValue_ = this.stackNode.executeGeneric(frameValue);
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            long countNodeValue_;
            // The count is requested as a primitive long to avoid boxing; if the child yields
            // something else, the actual value travels in the exception.
            try {
                countNodeValue_ = this.countNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The value child is still evaluated so that all four operands run in order before
                // executeAndSpecialize checks the unexpected count value.
                Object valueNodeValue = this.valueNode.executeGeneric(frameValue);
                return executeAndSpecialize(stackNodeValue_, pointerNodeValue_, ex.getResult(), valueNodeValue);
            }
            Object valueNodeValue = this.valueNode.executeGeneric(frameValue);
            // Fast path: taken only when the specialization is active and every operand has the
            // required type; otherwise control falls to the block below.
            if ((state & 0x1) != 0 /* is-active doOp(StackPointer, LLVMPointer, long, LLVMPointer, LLVMClosureDispatchNode) */) {
                if (stackNodeValue_ instanceof StackPointer) {
                    StackPointer stackNodeValue__ = (StackPointer) stackNodeValue_;
                    if (LLVMTypes.isPointer(pointerNodeValue_)) {
                        LLVMPointer pointerNodeValue__ = LLVMTypes.asPointer(pointerNodeValue_);
                        if (LLVMTypes.isPointer(valueNodeValue)) {
                            LLVMPointer valueNodeValue_ = LLVMTypes.asPointer(valueNodeValue);
                            return doOp(stackNodeValue__, pointerNodeValue__, countNodeValue_, valueNodeValue_, this.dispatchNode);
                        }
                    }
                }
            }
            {
                // Compiled code is discarded here because the slow path may change stateBits or
                // throw.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(stackNodeValue_, pointerNodeValue_, countNodeValue_, valueNodeValue);
            }
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = stateBits;
            Object stackNodeValue_ = this.stackNode.executeGeneric(frameValue);
            Object pointerNodeValue_ = this.pointerNode.executeGeneric(frameValue);
            long countNodeValue_;
            try {
                countNodeValue_ = this.countNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object valueNodeValue = this.valueNode.executeGeneric(frameValue);
                return executeAndSpecialize(stackNodeValue_, pointerNodeValue_, ex.getResult(), valueNodeValue);
            }
            Object valueNodeValue = this.valueNode.executeGeneric(frameValue);
            if ((state & 0x1) != 0 /* is-active doOp(StackPointer, LLVMPointer, long, LLVMPointer, LLVMClosureDispatchNode) */) {
                if (stackNodeValue_ instanceof StackPointer) {
                    StackPointer stackNodeValue__ = (StackPointer) stackNodeValue_;
                    if (LLVMTypes.isPointer(pointerNodeValue_)) {
                        LLVMPointer pointerNodeValue__ = LLVMTypes.asPointer(pointerNodeValue_);
                        if (LLVMTypes.isPointer(valueNodeValue)) {
                            LLVMPointer valueNodeValue_ = LLVMTypes.asPointer(valueNodeValue);
                            return doOp(stackNodeValue__, pointerNodeValue__, countNodeValue_, valueNodeValue_, this.dispatchNode);
                        }
                    }
                }
            }
            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(stackNodeValue_, pointerNodeValue_, countNodeValue_, valueNodeValue);
            }
        }

        /**
         * Slow path run under the node lock: it rechecks all four operand types, and on a match
         * inserts a fresh closure dispatch node and sets bit 0x1 before calling doOp. If the types
         * don't match, it throws UnsupportedSpecializationException.
         */
        private long executeAndSpecialize(Object stackNodeValue, Object pointerNodeValue, Object countNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // stateBits is read only after the lock is held, so that the update below is based on
            // the current value.
            int state = stateBits;
            try {
                if (stackNodeValue instanceof StackPointer) {
                    StackPointer stackNodeValue_ = (StackPointer) stackNodeValue;
                    if (LLVMTypes.isPointer(pointerNodeValue)) {
                        LLVMPointer pointerNodeValue_ = LLVMTypes.asPointer(pointerNodeValue);
                        // The count arrives boxed here, either from the fast path or from
                        // UnexpectedResultException.getResult(), so it is checked with instanceof
                        // Long.
                        if (countNodeValue instanceof Long) {
                            long countNodeValue_ = (long) countNodeValue;
                            if (LLVMTypes.isPointer(valueNodeValue)) {
                                LLVMPointer valueNodeValue_ = LLVMTypes.asPointer(valueNodeValue);
                                // insert adopts the new node as a child of this node before it is
                                // stored and used.
                                this.dispatchNode = super.insert(createClosureDispatchNode());
                                this.stateBits = state = state | 0x1 /* add-active doOp(StackPointer, LLVMPointer, long, LLVMPointer, LLVMClosureDispatchNode) */;
                                // The lock is released before doOp runs, so the call does not
                                // execute while holding it. Clearing hasLock stops the finally
                                // block from unlocking a second time.
                                lock.unlock();
                                hasLock = false;
                                return doOp(stackNodeValue_, pointerNodeValue_, countNodeValue_, valueNodeValue_, this.dispatchNode);
                            }
                        }
                    }
                }
                // No operand combination matched, so the exception reports the four child nodes
                // and the values they produced.
                throw new UnsupportedSpecializationException(this, new Node[]{this.stackNode, this.pointerNode, this.countNode, this.valueNode}, stackNodeValue, pointerNodeValue, countNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Factory entry point; the constructor is private.
         */
        public static LLVMLangStart create(LLVMExpressionNode stackNode, LLVMExpressionNode pointerNode, LLVMExpressionNode countNode, LLVMExpressionNode valueNode) {
            return new LLVMLangStartNodeGen(stackNode, pointerNode, countNode, valueNode);
        }

    }

    @GeneratedBy(LLVMStart.LLVMLangStartInternal.class)
    public static final class LLVMLangStartInternalNodeGen extends LLVMStart.LLVMLangStartInternal {

        @Child private LLVMExpressionNode stackNode;
        @Child private LLVMExpressionNode firstNode;
        @Child private LLVMExpressionNode secondNode;
        @Child private LLVMExpressionNode countNode;
        @Child private LLVMExpressionNode valueNode;
        @CompilationFinal private int stateBits;
        /**
         * Looked up on the first successful specialization and reused; the context itself is
         * fetched through it on every call.
         */
        @CompilationFinal private ContextReference<LLVMContext> languageContextReference;
        /**
         * Groups the three child nodes that doOp needs. It is set only after all three have been
         * filled in, so a non-null value means they are ready.
         */
        @Child private OpData opCache;

        private LLVMLangStartInternalNodeGen(LLVMExpressionNode stackNode, LLVMExpressionNode firstNode, LLVMExpressionNode secondNode, LLVMExpressionNode countNode, LLVMExpressionNode valueNode) {
            this.stackNode = stackNode;
            this.firstNode = firstNode;
            this.secondNode = secondNode;
            this.countNode = countNode;
            this.valueNode = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Mirrors LLVMLangStartNodeGen.executeGeneric, with two native-pointer operands in
            // place of the single pointer operand.
            int state = stateBits;
            Object stackNodeValue_ = this.stackNode.executeGeneric(frameValue);
            Object firstNodeValue_ = this.firstNode.executeGeneric(frameValue);
            Object secondNodeValue_ = this.secondNode.executeGeneric(frameValue);
            long countNodeValue_;
            try {
                countNodeValue_ = this.countNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Even when the count is not a long, the value operand is evaluated before
                // specializing, which keeps all operand side effects in order.
                Object valueNodeValue = this.valueNode.executeGeneric(frameValue);
                return executeAndSpecialize(stackNodeValue_, firstNodeValue_, secondNodeValue_, ex.getResult(), valueNodeValue);
            }
            Object valueNodeValue = this.valueNode.executeGeneric(frameValue);
            if ((state & 0x1) != 0 /* is-active doOp(StackPointer, LLVMNativePointer, LLVMNativePointer, long, LLVMPointer, LLVMContext, LLVMToNativeNode, LLVMClosureDispatchNode, LLVMClosureDispatchNode) */) {
                if (stackNodeValue_ instanceof StackPointer) {
                    StackPointer stackNodeValue__ = (StackPointer) stackNodeValue_;
                    // These operands must be native pointers; a managed pointer fails this guard
                    // and leads to the slow path, which then throws.
                    if (LLVMTypes.isNativePointer(firstNodeValue_)) {
                        LLVMNativePointer firstNodeValue__ = LLVMTypes.asNativePointer(firstNodeValue_);
                        if (LLVMTypes.isNativePointer(secondNodeValue_)) {
                            LLVMNativePointer secondNodeValue__ = LLVMTypes.asNativePointer(secondNodeValue_);
                            if (LLVMTypes.isPointer(valueNodeValue)) {
                                LLVMPointer valueNodeValue_ = LLVMTypes.asPointer(valueNodeValue);
                                OpData opCache_ = this.opCache;
                                // A null opCache means specialization has not finished, so the
                                // fast path falls through to the slow path instead of calling doOp
                                // with missing nodes.
                                if (opCache_ != null) {
                                    return doOp(stackNodeValue__, firstNodeValue__, secondNodeValue__, countNodeValue_, valueNodeValue_, this.languageContextReference.get(), opCache_.toNative, opCache_.fnDispatchNode, opCache_.dropInPlaceDispatchNode);
                                }
                            }
                        }
                    }
                }
            }
            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(stackNodeValue_, firstNodeValue_, secondNodeValue_, countNodeValue_, valueNodeValue);
            }
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = stateBits;
            Object stackNodeValue_ = this.stackNode.executeGeneric(frameValue);
            Object firstNodeValue_ = this.firstNode.executeGeneric(frameValue);
            Object secondNodeValue_ = this.secondNode.executeGeneric(frameValue);
            long countNodeValue_;
            try {
                countNodeValue_ = this.countNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object valueNodeValue = this.valueNode.executeGeneric(frameValue);
                return executeAndSpecialize(stackNodeValue_, firstNodeValue_, secondNodeValue_, ex.getResult(), valueNodeValue);
            }
            Object valueNodeValue = this.valueNode.executeGeneric(frameValue);
            if ((state & 0x1) != 0 /* is-active doOp(StackPointer, LLVMNativePointer, LLVMNativePointer, long, LLVMPointer, LLVMContext, LLVMToNativeNode, LLVMClosureDispatchNode, LLVMClosureDispatchNode) */) {
                if (stackNodeValue_ instanceof StackPointer) {
                    StackPointer stackNodeValue__ = (StackPointer) stackNodeValue_;
                    if (LLVMTypes.isNativePointer(firstNodeValue_)) {
                        LLVMNativePointer firstNodeValue__ = LLVMTypes.asNativePointer(firstNodeValue_);
                        if (LLVMTypes.isNativePointer(secondNodeValue_)) {
                            LLVMNativePointer secondNodeValue__ = LLVMTypes.asNativePointer(secondNodeValue_);
                            if (LLVMTypes.isPointer(valueNodeValue)) {
                                LLVMPointer valueNodeValue_ = LLVMTypes.asPointer(valueNodeValue);
                                OpData opCache_ = this.opCache;
                                if (opCache_ != null) {
                                    return doOp(stackNodeValue__, firstNodeValue__, secondNodeValue__, countNodeValue_, valueNodeValue_, this.languageContextReference.get(), opCache_.toNative, opCache_.fnDispatchNode, opCache_.dropInPlaceDispatchNode);
                                }
                            }
                        }
                    }
                }
            }
            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(stackNodeValue_, firstNodeValue_, secondNodeValue_, countNodeValue_, valueNodeValue);
            }
        }

        /**
         * Under the lock, it rechecks all five operand types and builds a new OpData holding a
         * to-native node and two closure dispatch nodes. It caches the context reference, sets bit
         * 0x1 and then calls doOp without holding the lock.
         */
        private long executeAndSpecialize(Object stackNodeValue, Object firstNodeValue, Object secondNodeValue, Object countNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = stateBits;
            try {
                if (stackNodeValue instanceof StackPointer) {
                    StackPointer stackNodeValue_ = (StackPointer) stackNodeValue;
                    if (LLVMTypes.isNativePointer(firstNodeValue)) {
                        LLVMNativePointer firstNodeValue_ = LLVMTypes.asNativePointer(firstNodeValue);
                        if (LLVMTypes.isNativePointer(secondNodeValue)) {
                            LLVMNativePointer secondNodeValue_ = LLVMTypes.asNativePointer(secondNodeValue);
                            if (countNodeValue instanceof Long) {
                                long countNodeValue_ = (long) countNodeValue;
                                if (LLVMTypes.isPointer(valueNodeValue)) {
                                    LLVMPointer valueNodeValue_ = LLVMTypes.asPointer(valueNodeValue);
                                    // OpData is inserted under this node first, so that the
                                    // children added through insertAccessor below are adopted with
                                    // OpData as their parent.
                                    OpData opCache_ = super.insert(new LLVMStartFactory.LLVMLangStartInternalNodeGen.OpData());
                                    ContextReference<LLVMContext> languageContextReference_ = this.languageContextReference;
                                    // The context reference is looked up only once; later
                                    // specializations reuse the stored reference.
                                    if (languageContextReference_ == null) {
                                        this.languageContextReference = languageContextReference_ = lookupContextReference(LLVMLanguage.class);
                                    }
                                    opCache_.toNative = opCache_.insertAccessor(LLVMToNativeNode.createToNativeWithTarget());
                                    opCache_.fnDispatchNode = opCache_.insertAccessor(createClosureDispatchNode());
                                    opCache_.dropInPlaceDispatchNode = opCache_.insertAccessor(createClosureDispatchNode());
                                    // Published only after its three children are set, because the
                                    // fast path treats a non-null opCache as complete.
                                    this.opCache = opCache_;
                                    this.stateBits = state = state | 0x1 /* add-active doOp(StackPointer, LLVMNativePointer, LLVMNativePointer, long, LLVMPointer, LLVMContext, LLVMToNativeNode, LLVMClosureDispatchNode, LLVMClosureDispatchNode) */;
                                    lock.unlock();
                                    hasLock = false;
                                    // Uses the local reference, which is non-null at this point
                                    // whether it was just looked up or already stored.
                                    return doOp(stackNodeValue_, firstNodeValue_, secondNodeValue_, countNodeValue_, valueNodeValue_, languageContextReference_.get(), opCache_.toNative, opCache_.fnDispatchNode, opCache_.dropInPlaceDispatchNode);
                                }
                            }
                        }
                    }
                }
                // Reached when any of the five operands has the wrong type; the child nodes and
                // values are reported together.
                throw new UnsupportedSpecializationException(this, new Node[]{this.stackNode, this.firstNode, this.secondNode, this.countNode, this.valueNode}, stackNodeValue, firstNodeValue, secondNodeValue, countNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Factory entry point; the constructor is private.
         */
        public static LLVMLangStartInternal create(LLVMExpressionNode stackNode, LLVMExpressionNode firstNode, LLVMExpressionNode secondNode, LLVMExpressionNode countNode, LLVMExpressionNode valueNode) {
            return new LLVMLangStartInternalNodeGen(stackNode, firstNode, secondNode, countNode, valueNode);
        }

        @GeneratedBy(LLVMStart.LLVMLangStartInternal.class)
        private static final class OpData extends Node {

            @Child LLVMToNativeNode toNative;
            @Child LLVMClosureDispatchNode fnDispatchNode;
            @Child LLVMClosureDispatchNode dropInPlaceDispatchNode;

            OpData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes the protected Node.insert so that the enclosing node can adopt children
                // under this container.
                return super.insert(node);
            }
        }

    }

    @GeneratedBy(LLVMStart.LLVMClosureDispatchNode.class)
    static final class LLVMClosureDispatchNodeGen extends LLVMStart.LLVMClosureDispatchNode {

        @CompilationFinal private int stateBits;
        /**
         * Head of a linked list of at most three native-address entries; the newest entry comes
         * first.
         */
        @Child private HandleCachedData handleCachedCache;
        /**
         * Head of a linked list of at most three cached function descriptors; the newest entry
         * comes first.
         */
        @Child private DirectCachedData directCachedCache;

        private LLVMClosureDispatchNodeGen() {
        }

        @Override
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        public Object executeDispatch(Object targetValue, Object[] argValues) {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                // Native targets are matched by comparing their raw address with each cached
                // address. A miss falls through, since a native pointer will not take the managed
                // branch, and ends in the slow path.
                if ((state & 0x1) != 0 /* is-active doHandleCached(LLVMNativePointer, Object[], long, LLVMFunctionDescriptor, LLVMDispatchNode) */ && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    for (HandleCachedData s0_ = this.handleCachedCache; s0_ != null; s0_ = s0_.next) {
                        if ((targetValue_.asNative() == (s0_.cachedAddress))) {
                            return doHandleCached(targetValue_, argValues, s0_.cachedAddress, s0_.cachedDescriptor, s0_.dispatchNode);
                        }
                    }
                }
                // 0x6 is 0x2 | 0x4, so this branch is entered if either managed-pointer variant is
                // active.
                if (((state & 0x6) != 0) && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer ptr = LLVMTypes.asManagedPointer(targetValue);
                    if ((state & 0x2) != 0 /* is-active doDirectCached(LLVMManagedPointer, Object[], LLVMFunctionDescriptor, LLVMDispatchNode) */) {
                        for (DirectCachedData s1_ = this.directCachedCache; s1_ != null; s1_ = s1_.next) {
                            // A hit needs the pointer's object to be the cached descriptor itself,
                            // with offset 0. A pointer into the middle of a descriptor does not
                            // count as a hit.
                            if (LLVMNode.isSameObject((ptr.getObject()), (s1_.cachedDescriptor))) {
                                assert (s1_.cachedDescriptor) != null;
                                if (ptr.getOffset() == 0) {
                                    return doDirectCached(ptr, argValues, s1_.cachedDescriptor, s1_.dispatchNode);
                                }
                            }
                        }
                    }
                    // The uncached variant is used only once it has been activated. Before that, a
                    // managed pointer that misses the cache goes to the slow path, which may add a
                    // cache entry.
                    if ((state & 0x4) != 0 /* is-active doOther(LLVMManagedPointer, Object[]) */) {
                        return doOther(ptr, argValues);
                    }
                }
            }
            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(targetValue, argValues);
            }
        }

        /**
         * Under the lock, it tries each variant in order: the handle cache for native pointers,
         * then the direct cache for managed pointers, then doOther. It adds a cache entry where
         * the guards allow it, and calls the chosen variant after unlocking.
         */
        private Object executeAndSpecialize(Object targetValue, Object[] argValues) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = stateBits;
            try {
                if (LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    // Counts the entries passed during the search, so that a full list of three
                    // blocks any new entry.
                    int doHandleCached_cacheCount = 0;
                    HandleCachedData doHandleCached_cache = this.handleCachedCache;
                    if ((state & 0x1) != 0 /* is-active doHandleCached(LLVMNativePointer, Object[], long, LLVMFunctionDescriptor, LLVMDispatchNode) */) {
                        while (doHandleCached_cache != null) {
                            if ((targetValue_.asNative() == (doHandleCached_cache.cachedAddress))) {
                                break;
                            }
                            doHandleCached_cache = doHandleCached_cache.next;
                            doHandleCached_cacheCount++;
                        }
                    }
                    // No existing entry matched. For example, with cached addresses A, B and C, a
                    // call with D gives a count of 3, so nothing is added and the search continues
                    // with the managed-pointer checks.
                    if (doHandleCached_cache == null) {
                        long rawValue__ = targetValue_.asNative();
                        if ((targetValue_.asNative() == rawValue__) && doHandleCached_cacheCount < (3)) {
                            // The new entry is prepended: its next field holds the old head, and
                            // it becomes the new head once it is filled in.
                            doHandleCached_cache = super.insert(new LLVMStartFactory.LLVMClosureDispatchNodeGen.HandleCachedData(handleCachedCache));
                            doHandleCached_cache.cachedAddress = rawValue__;
                            // The descriptor and its dispatch node are resolved once for this
                            // address and reused on every later hit.
                            doHandleCached_cache.cachedDescriptor = getFunctionDescriptor(targetValue_);
                            doHandleCached_cache.dispatchNode = doHandleCached_cache.insertAccessor(getDispatchNode(doHandleCached_cache.cachedDescriptor));
                            this.handleCachedCache = doHandleCached_cache;
                            this.stateBits = state = state | 0x1 /* add-active doHandleCached(LLVMNativePointer, Object[], long, LLVMFunctionDescriptor, LLVMDispatchNode) */;
                        }
                    }
                    if ((doHandleCached_cache != null)) {
                        lock.unlock();
                        hasLock = false;
                        return doHandleCached(targetValue_, argValues, doHandleCached_cache.cachedAddress, doHandleCached_cache.cachedDescriptor, doHandleCached_cache.dispatchNode);
                    }
                }
                // Native pointers that could not be served by the handle cache end up here, as
                // does any other non-managed value.
                if (!LLVMTypes.isManagedPointer(targetValue)) {
                    // The operands arrive as parameters rather than from child nodes, so null
                    // takes the place of each node.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, targetValue, argValues);
                }
                LLVMManagedPointer ptr = LLVMTypes.asManagedPointer(targetValue);
                int doDirectCached_cacheCount = 0;
                DirectCachedData doDirectCached_cache = this.directCachedCache;
                if ((state & 0x2) != 0 /* is-active doDirectCached(LLVMManagedPointer, Object[], LLVMFunctionDescriptor, LLVMDispatchNode) */) {
                    while (doDirectCached_cache != null) {
                        // Besides object identity, the guard requires a non-null object and offset
                        // 0, the same conditions that were checked when the entry was created.
                        if (LLVMNode.isSameObject((ptr.getObject()), (doDirectCached_cache.cachedDescriptor)) && (((ptr.getObject()) != null) && (ptr.getOffset() == 0))) {
                            break;
                        }
                        doDirectCached_cache = doDirectCached_cache.next;
                        doDirectCached_cacheCount++;
                    }
                }
                if (doDirectCached_cache == null) {
                    // The new-entry guard holds only when the pointer's object is itself the
                    // descriptor that asFunctionDescriptor returns. It must also be non-null, sit
                    // at offset 0 and find room in the cache.
                    LLVMFunctionDescriptor target__ = LLVMNode.asFunctionDescriptor(ptr.getObject());
                    if (LLVMNode.isSameObject((ptr.getObject()), (target__)) && (target__ != null) && (ptr.getOffset() == 0) && doDirectCached_cacheCount < (3)) {
                        // Prepended to the list with the old head as its next, like the handle
                        // cache entries.
                        doDirectCached_cache = super.insert(new LLVMStartFactory.LLVMClosureDispatchNodeGen.DirectCachedData(directCachedCache));
                        doDirectCached_cache.cachedDescriptor = target__;
                        doDirectCached_cache.dispatchNode = doDirectCached_cache.insertAccessor(getDispatchNode(target__));
                        this.directCachedCache = doDirectCached_cache;
                        this.stateBits = state = state | 0x2 /* add-active doDirectCached(LLVMManagedPointer, Object[], LLVMFunctionDescriptor, LLVMDispatchNode) */;
                    }
                }
                if ((doDirectCached_cache != null)) {
                    lock.unlock();
                    hasLock = false;
                    return doDirectCached(ptr, argValues, doDirectCached_cache.cachedDescriptor, doDirectCached_cache.dispatchNode);
                }
                {
                    // Reached for managed pointers that are not a descriptor at offset 0, or when
                    // the direct cache is full. Bit 0x4 is added while any 0x2 entries stay
                    // active, and the fast path keeps trying them first.
                    this.stateBits = state = state | 0x4 /* add-active doOther(LLVMManagedPointer, Object[]) */;
                    lock.unlock();
                    hasLock = false;
                    return doOther(ptr, argValues);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                HandleCachedData doHandleCached_cache = this.handleCachedCache;
                DirectCachedData doDirectCached_cache = this.directCachedCache;
                if ((doHandleCached_cache == null || doHandleCached_cache.next == null) && (doDirectCached_cache == null || doDirectCached_cache.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Public factory for the dispatch node; the constructor is private.
         */
        public static LLVMClosureDispatchNode create() {
            return new LLVMClosureDispatchNodeGen();
        }

        @GeneratedBy(LLVMStart.LLVMClosureDispatchNode.class)
        private static final class HandleCachedData extends Node {

            @Child HandleCachedData next;
            /**
             * Raw native address that a target must equal for this entry to be used.
             */
            @CompilationFinal long cachedAddress;
            @CompilationFinal LLVMFunctionDescriptor cachedDescriptor;
            @Child LLVMDispatchNode dispatchNode;

            /**
             * Takes the current head, so that the new entry is placed in front of the existing
             * ones.
             */
            HandleCachedData(HandleCachedData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Lets the enclosing node insert this entry's dispatch node as a child of the
                // entry.
                return super.insert(node);
            }
        }

        @GeneratedBy(LLVMStart.LLVMClosureDispatchNode.class)
        private static final class DirectCachedData extends Node {

            @Child DirectCachedData next;
            @CompilationFinal LLVMFunctionDescriptor cachedDescriptor;
            @Child LLVMDispatchNode dispatchNode;

            /**
             * Receives the previous head as next; executeAndSpecialize stores the new entry as the
             * head.
             */
            DirectCachedData(DirectCachedData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                // Reports NONE, so only the enclosing dispatch node's state and list lengths
                // determine its cost.
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Lets the enclosing node insert this entry's dispatch node with the entry as its
                // parent.
                return super.insert(node);
            }
        }

    }
}
