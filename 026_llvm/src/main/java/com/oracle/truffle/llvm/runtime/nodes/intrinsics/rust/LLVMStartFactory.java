/*
 * Provides Truffle nodes for the three operations declared in LLVMStart: a four-operand start
 * node, a five-operand internal start node, and a closure dispatch node that both start nodes call
 * through. Each start node evaluates its child expressions in a fixed order and checks the runtime
 * types of the values. On the first matching call it takes the node lock, builds its helper
 * dispatch nodes, sets a bit in specializationState_ and runs doOp; later calls whose types match
 * go straight to doOp. The closure dispatch node keeps small linked caches, keyed by native
 * address or by function descriptor object, and sends other managed pointers to doOther. Values
 * that fit no case end in UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.rust;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.TruffleLanguage.LanguageReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.func.LLVMDispatchNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.rust.LLVMStart.LLVMClosureDispatchNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.rust.LLVMStart.LLVMLangStart;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.rust.LLVMStart.LLVMLangStartInternal;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

/**
 * Holder for the node classes, with no state of its own; instances are made only through the
 * static create methods of the nested classes.
 */
@GeneratedBy(LLVMStart.class)
public final class LLVMStartFactory {

    /**
     * Node for LLVMLangStart. Its doOp receives a stack, a pointer, a long, a pointer, and one
     * closure dispatch node that is created on the first specialization.
     */
    @GeneratedBy(LLVMStart.LLVMLangStart.class)
    public static final class LLVMLangStartNodeGen extends LLVMStart.LLVMLangStart {

        /**
         * The four children are evaluated on every execution in the order stack, operand1,
         * operand2, operand3. Only operand2 is read as a primitive long; the others are read as
         * objects.
         */
        @Child
        private LLVMExpressionNode stackNode_;
        @Child
        private LLVMExpressionNode operand1Node_;
        @Child
        private LLVMExpressionNode operand2Node_;
        @Child
        private LLVMExpressionNode operand3Node_;

        /**
         * Zero until the first successful specialization and 0b1 after it. It gates the fast path
         * in both execute methods and decides getCost. Because it is compilation-final, compiled
         * code may treat the value as a constant.
         */
        @CompilationFinal
        private volatile int specializationState_;

        /**
         * Written only by executeAndSpecialize and passed to doOp on each call. It is stored
         * before the state bit is set, so it is non-null whenever the fast path is taken.
         */
        @Child
        private LLVMClosureDispatchNode dispatchNode;

        /**
         * Stores the child expressions unchanged; callers go through create.
         */
        private LLVMLangStartNodeGen(LLVMExpressionNode stackNode__, LLVMExpressionNode operand1Node__, LLVMExpressionNode operand2Node__, LLVMExpressionNode operand3Node__) {
            this.stackNode_ = stackNode__;
            this.operand1Node_ = operand1Node__;
            this.operand2Node_ = operand2Node__;
            this.operand3Node_ = operand3Node__;
        }

        /**
         * Returns the long produced by doOp, boxed as an Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once, so the fast-path test below uses one snapshot even if
            // another thread specializes in the meantime.
            int state_ = specializationState_;
            /* Implicit evaluation of node fields: stackNode_ of type LLVMExpressionNode. */;
            Object stackValue__ = stackNode_.executeGeneric(frameValue);
            /* Implicit evaluation of node fields: operand1Node_ of type LLVMExpressionNode. */;
            Object operand1Value_ = operand1Node_.executeGeneric(frameValue);
            long operand2Value_;
            // If operand2 does not yield a long, the exception carries the boxed value. operand3
            // is still evaluated, so all four children run once before the slow path, which
            // accepts the value only if it is a Long.
            try {
                /* Implicit evaluation of node fields: operand2Node_ of type LLVMExpressionNode. */;
                operand2Value_ = operand2Node_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object operand3Value__ = operand3Node_.executeGeneric(frameValue);
                return executeAndSpecialize(stackValue__, operand1Value_, ex.getResult(), operand3Value__);
            }
            /* Implicit evaluation of node fields: operand3Node_ of type LLVMExpressionNode. */;
            Object operand3Value__ = operand3Node_.executeGeneric(frameValue);
            // Fast path: taken only after specialization, when the stack value is an LLVMStack and
            // both operand1 and operand3 pass LLVMTypes.isPointer. operand2 is already known to be
            // a long here.
            if (state_ != 0 /* is-active doOp(LLVMStack, LLVMPointer, long, LLVMPointer, LLVMClosureDispatchNode) */ && stackValue__ instanceof LLVMStack) {
                LLVMStack stackValue_ = (LLVMStack) stackValue__;
                if (LLVMTypes.isPointer(operand1Value_)) {
                    LLVMPointer operand1Value1_ = LLVMTypes.asPointer(operand1Value_);
                    if (LLVMTypes.isPointer(operand3Value__)) {
                        LLVMPointer operand3Value1_ = LLVMTypes.asPointer(operand3Value__);
                        return doOp(stackValue_, operand1Value1_, operand2Value_, operand3Value1_, dispatchNode);
                    }
                }
            }
            // Any mismatch after specialization drops back to the interpreter and invalidates
            // compiled code before the types are checked again under the lock.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(stackValue__, operand1Value_, operand2Value_, operand3Value__);
        }

        /**
         * Same steps as executeGeneric, but it returns the primitive long, so callers that want a
         * long avoid boxing.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = specializationState_;
            /* Implicit evaluation of node fields: stackNode_ of type LLVMExpressionNode. */;
            Object stackValue__ = stackNode_.executeGeneric(frameValue);
            /* Implicit evaluation of node fields: operand1Node_ of type LLVMExpressionNode. */;
            Object operand1Value_ = operand1Node_.executeGeneric(frameValue);
            long operand2Value_;
            try {
                /* Implicit evaluation of node fields: operand2Node_ of type LLVMExpressionNode. */;
                operand2Value_ = operand2Node_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object operand3Value__ = operand3Node_.executeGeneric(frameValue);
                return executeAndSpecialize(stackValue__, operand1Value_, ex.getResult(), operand3Value__);
            }
            /* Implicit evaluation of node fields: operand3Node_ of type LLVMExpressionNode. */;
            Object operand3Value__ = operand3Node_.executeGeneric(frameValue);
            if (state_ != 0 /* is-active doOp(LLVMStack, LLVMPointer, long, LLVMPointer, LLVMClosureDispatchNode) */ && stackValue__ instanceof LLVMStack) {
                LLVMStack stackValue_ = (LLVMStack) stackValue__;
                if (LLVMTypes.isPointer(operand1Value_)) {
                    LLVMPointer operand1Value1_ = LLVMTypes.asPointer(operand1Value_);
                    if (LLVMTypes.isPointer(operand3Value__)) {
                        LLVMPointer operand3Value1_ = LLVMTypes.asPointer(operand3Value__);
                        return doOp(stackValue_, operand1Value1_, operand2Value_, operand3Value1_, dispatchNode);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(stackValue__, operand1Value_, operand2Value_, operand3Value__);
        }

        /**
         * Slow path, run under the node lock. It re-checks each value's type; on a match it
         * creates the closure dispatch node, sets bit 0b1 and calls doOp. Every success here
         * inserts a new dispatch node, which replaces any earlier one in the field.
         */
        private long executeAndSpecialize(Object stackValue, Object operand1Value, Object operand2Value, Object operand3Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // The state is read after the lock is taken, so it reflects any specialization another
            // thread has already finished.
            int state_ = specializationState_;
            try {
                /* Transition from uninitialized to specialized(doOp(LLVMStack, LLVMPointer, long, LLVMPointer, LLVMClosureDispatchNode)). */;
                if (stackValue instanceof LLVMStack) {
                    LLVMStack stackValue1_ = (LLVMStack) stackValue;
                    if (LLVMTypes.isPointer(operand1Value)) {
                        LLVMPointer operand1Value1_ = LLVMTypes.asPointer(operand1Value);
                        if (operand2Value instanceof Long) {
                            long operand2Value1_ = (long) operand2Value;
                            if (LLVMTypes.isPointer(operand3Value)) {
                                LLVMPointer operand3Value1_ = LLVMTypes.asPointer(operand3Value);
                                // insert adopts the node as a child of this node, so it is part of
                                // the tree before the fast path can reach it through the field.
                                dispatchNode = super.insert((createClosureDispatchNode()));
                                // The volatile write comes after dispatchNode is stored, so a
                                // thread that reads bit 0b1 also sees the dispatch node.
                                specializationState_ = state_ = state_ | 0b1 /* add-active doOp(LLVMStack, LLVMPointer, long, LLVMPointer, LLVMClosureDispatchNode) */;
                                // The lock is released before doOp so it is not held for the whole
                                // call. Clearing hasLock keeps the finally block from unlocking a
                                // second time.
                                lock.unlock();
                                hasLock = false;
                                return doOp(stackValue1_, operand1Value1_, operand2Value1_, operand3Value1_, dispatchNode);
                            }
                        }
                    }
                }
                // Reached when any value has the wrong type, for example a stack value that is not
                // an LLVMStack or an operand3 that is not a pointer. The four children and their
                // values are reported together.
                throw new UnsupportedSpecializationException(this, new Node[] {this.stackNode_, this.operand1Node_, this.operand2Node_, this.operand3Node_}, stackValue, operand1Value, operand2Value, operand3Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED until bit 0b1 is set, then MONOMORPHIC, since this node has only one case.
         */
        @Override
        public NodeCost getCost() {
            int state_ = specializationState_;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * The four expressions become the children in the order stack, operand1, operand2,
         * operand3.
         */
        public static LLVMLangStart create(LLVMExpressionNode stackNode__, LLVMExpressionNode operand1Node__, LLVMExpressionNode operand2Node__, LLVMExpressionNode operand3Node__) {
            return new LLVMLangStartNodeGen(stackNode__, operand1Node__, operand2Node__, operand3Node__);
        }

    }

    /**
     * Node for LLVMLangStartInternal. Its doOp receives a stack, two native pointers, a long, a
     * pointer, the current context and language, and three helper nodes kept together in one
     * OpData child.
     */
    @GeneratedBy(LLVMStart.LLVMLangStartInternal.class)
    public static final class LLVMLangStartInternalNodeGen extends LLVMStart.LLVMLangStartInternal {

        /**
         * The five children are evaluated in order on every execution. Only operand3 is read as a
         * primitive long.
         */
        @Child
        private LLVMExpressionNode stackNode_;
        @Child
        private LLVMExpressionNode operand1Node_;
        @Child
        private LLVMExpressionNode operand2Node_;
        @Child
        private LLVMExpressionNode operand3Node_;
        @Child
        private LLVMExpressionNode operand4Node_;

        /**
         * Zero until the first successful specialization and 0b1 after it. The fast path also
         * requires opCache to be non-null.
         */
        @CompilationFinal
        private volatile int specializationState_;

        /**
         * Looked up on the first specialization and then kept. The fast path calls get() on every
         * execution, so the context itself is fetched each time rather than stored.
         */
        @CompilationFinal
        private ContextReference<LLVMContext> contextRef;

        /**
         * Cached the same way as contextRef. The language is fetched through it on each execution.
         */
        @CompilationFinal
        private LanguageReference<LLVMLanguage> languageRef;

        /**
         * Groups toNative and the two closure dispatch nodes. The field is assigned only after all
         * three are filled in, so a non-null value always means a complete set.
         */
        @Child
        private OpData opCache;

        private LLVMLangStartInternalNodeGen(LLVMExpressionNode stackNode__, LLVMExpressionNode operand1Node__, LLVMExpressionNode operand2Node__, LLVMExpressionNode operand3Node__,
                        LLVMExpressionNode operand4Node__) {
            this.stackNode_ = stackNode__;
            this.operand1Node_ = operand1Node__;
            this.operand2Node_ = operand2Node__;
            this.operand3Node_ = operand3Node__;
            this.operand4Node_ = operand4Node__;
        }

        /**
         * Evaluates stack, operand1 and operand2 as objects, operand3 as a long and operand4 as an
         * object, then returns doOp's long boxed.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = specializationState_;
            /* Implicit evaluation of node fields: stackNode_ of type LLVMExpressionNode. */;
            Object stackValue__ = stackNode_.executeGeneric(frameValue);
            /* Implicit evaluation of node fields: operand1Node_ of type LLVMExpressionNode. */;
            Object operand1Value_ = operand1Node_.executeGeneric(frameValue);
            /* Implicit evaluation of node fields: operand2Node_ of type LLVMExpressionNode. */;
            Object operand2Value_ = operand2Node_.executeGeneric(frameValue);
            long operand3Value_;
            // A non-long from operand3 goes to the slow path with the boxed value. operand4 is
            // evaluated first, so each child still runs exactly once per execution.
            try {
                /* Implicit evaluation of node fields: operand3Node_ of type LLVMExpressionNode. */;
                operand3Value_ = operand3Node_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object operand4Value__ = operand4Node_.executeGeneric(frameValue);
                return executeAndSpecialize(stackValue__, operand1Value_, operand2Value_, ex.getResult(), operand4Value__);
            }
            /* Implicit evaluation of node fields: operand4Node_ of type LLVMExpressionNode. */;
            Object operand4Value__ = operand4Node_.executeGeneric(frameValue);
            // Fast path: operand1 and operand2 must be native pointers, while operand4 may be any
            // pointer. The stack must be an LLVMStack.
            if (state_ != 0 /* is-active doOp(LLVMStack, LLVMNativePointer, LLVMNativePointer, long, LLVMPointer, LLVMContext, LLVMLanguage, LLVMToNativeNode, LLVMClosureDispatchNode, LLVMClosureDispatchNode) */ &&
                            stackValue__ instanceof LLVMStack) {
                LLVMStack stackValue_ = (LLVMStack) stackValue__;
                if (LLVMTypes.isNativePointer(operand1Value_)) {
                    LLVMNativePointer operand1Value1_ = LLVMTypes.asNativePointer(operand1Value_);
                    if (LLVMTypes.isNativePointer(operand2Value_)) {
                        LLVMNativePointer operand2Value1_ = LLVMTypes.asNativePointer(operand2Value_);
                        if (LLVMTypes.isPointer(operand4Value__)) {
                            LLVMPointer operand4Value1_ = LLVMTypes.asPointer(operand4Value__);
                            // Reading opCache into a local gives one consistent OpData for all
                            // three helper nodes.
                            OpData opCache1_ = this.opCache;
                            if (opCache1_ != null) {
                                ContextReference<LLVMContext> contextRef1 = this.contextRef;
                                LLVMContext context = contextRef1.get();
                                LanguageReference<LLVMLanguage> languageRef1 = this.languageRef;
                                LLVMLanguage language = languageRef1.get();
                                LLVMToNativeNode toNative = opCache1_.toNative;
                                LLVMClosureDispatchNode fnDispatchNode = opCache1_.fnDispatchNode;
                                LLVMClosureDispatchNode dropInPlaceDispatchNode = opCache1_.dropInPlaceDispatchNode;
                                return doOp(stackValue_, operand1Value1_, operand2Value1_, operand3Value_, operand4Value1_, context, language, toNative, fnDispatchNode, dropInPlaceDispatchNode);
                            }
                        }
                    }
                }
            }
            // Drops to the interpreter, invalidates compiled code and specializes again with the
            // values already computed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(stackValue__, operand1Value_, operand2Value_, operand3Value_, operand4Value__);
        }

        /**
         * Same steps as executeGeneric, but it returns the primitive long.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = specializationState_;
            /* Implicit evaluation of node fields: stackNode_ of type LLVMExpressionNode. */;
            Object stackValue__ = stackNode_.executeGeneric(frameValue);
            /* Implicit evaluation of node fields: operand1Node_ of type LLVMExpressionNode. */;
            Object operand1Value_ = operand1Node_.executeGeneric(frameValue);
            /* Implicit evaluation of node fields: operand2Node_ of type LLVMExpressionNode. */;
            Object operand2Value_ = operand2Node_.executeGeneric(frameValue);
            long operand3Value_;
            try {
                /* Implicit evaluation of node fields: operand3Node_ of type LLVMExpressionNode. */;
                operand3Value_ = operand3Node_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object operand4Value__ = operand4Node_.executeGeneric(frameValue);
                return executeAndSpecialize(stackValue__, operand1Value_, operand2Value_, ex.getResult(), operand4Value__);
            }
            /* Implicit evaluation of node fields: operand4Node_ of type LLVMExpressionNode. */;
            Object operand4Value__ = operand4Node_.executeGeneric(frameValue);
            if (state_ != 0 /* is-active doOp(LLVMStack, LLVMNativePointer, LLVMNativePointer, long, LLVMPointer, LLVMContext, LLVMLanguage, LLVMToNativeNode, LLVMClosureDispatchNode, LLVMClosureDispatchNode) */ &&
                            stackValue__ instanceof LLVMStack) {
                LLVMStack stackValue_ = (LLVMStack) stackValue__;
                if (LLVMTypes.isNativePointer(operand1Value_)) {
                    LLVMNativePointer operand1Value1_ = LLVMTypes.asNativePointer(operand1Value_);
                    if (LLVMTypes.isNativePointer(operand2Value_)) {
                        LLVMNativePointer operand2Value1_ = LLVMTypes.asNativePointer(operand2Value_);
                        if (LLVMTypes.isPointer(operand4Value__)) {
                            LLVMPointer operand4Value1_ = LLVMTypes.asPointer(operand4Value__);
                            OpData opCache1_ = this.opCache;
                            if (opCache1_ != null) {
                                ContextReference<LLVMContext> contextRef1 = this.contextRef;
                                LLVMContext context = contextRef1.get();
                                LanguageReference<LLVMLanguage> languageRef1 = this.languageRef;
                                LLVMLanguage language = languageRef1.get();
                                LLVMToNativeNode toNative = opCache1_.toNative;
                                LLVMClosureDispatchNode fnDispatchNode = opCache1_.fnDispatchNode;
                                LLVMClosureDispatchNode dropInPlaceDispatchNode = opCache1_.dropInPlaceDispatchNode;
                                return doOp(stackValue_, operand1Value1_, operand2Value1_, operand3Value_, operand4Value1_, context, language, toNative, fnDispatchNode, dropInPlaceDispatchNode);
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(stackValue__, operand1Value_, operand2Value_, operand3Value_, operand4Value__);
        }

        /**
         * Slow path, run under the node lock. On a type match it builds a new OpData, resolves the
         * context and language references if they are not cached yet, and fills OpData's three
         * children. It then publishes opCache, sets bit 0b1 and calls doOp with the lock released.
         */
        private long executeAndSpecialize(Object stackValue, Object operand1Value, Object operand2Value, Object operand3Value, Object operand4Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_ = specializationState_;
            try {
                /* Transition from uninitialized to specialized(doOp(LLVMStack, LLVMNativePointer, LLVMNativePointer, long, LLVMPointer, LLVMContext, LLVMLanguage, LLVMToNativeNode, LLVMClosureDispatchNode, LLVMClosureDispatchNode)). */;
                // These stay null unless every type check passes, and they are read only on that
                // path.
                LLVMLanguage language = null;
                LLVMContext context = null;
                if (stackValue instanceof LLVMStack) {
                    LLVMStack stackValue1_ = (LLVMStack) stackValue;
                    if (LLVMTypes.isNativePointer(operand1Value)) {
                        LLVMNativePointer operand1Value1_ = LLVMTypes.asNativePointer(operand1Value);
                        if (LLVMTypes.isNativePointer(operand2Value)) {
                            LLVMNativePointer operand2Value1_ = LLVMTypes.asNativePointer(operand2Value);
                            if (operand3Value instanceof Long) {
                                long operand3Value1_ = (long) operand3Value;
                                if (LLVMTypes.isPointer(operand4Value)) {
                                    LLVMPointer operand4Value1_ = LLVMTypes.asPointer(operand4Value);
                                    // OpData is inserted as a child of this node first. Its own
                                    // children are then inserted under it through insertAccessor.
                                    OpData opCache1 = super.insert(new OpData());
                                    ContextReference<LLVMContext> contextRef1;
                                    contextRef1 = this.contextRef;
                                    // The reference is looked up only when the field is still null
                                    // and is reused on every later specialization and execution.
                                    if (contextRef1 == null) {
                                        contextRef1 = super.lookupContextReference(LLVMLanguage.class);
                                        this.contextRef = contextRef1;
                                    }
                                    context = contextRef1.get();
                                    LanguageReference<LLVMLanguage> languageRef1;
                                    languageRef1 = this.languageRef;
                                    // Resolved the same way as the context reference, for
                                    // LLVMLanguage.
                                    if (languageRef1 == null) {
                                        languageRef1 = super.lookupLanguageReference(LLVMLanguage.class);
                                        this.languageRef = languageRef1;
                                    }
                                    language = languageRef1.get();
                                    // fnDispatchNode and dropInPlaceDispatchNode are separate
                                    // instances from createClosureDispatchNode, so each keeps its
                                    // own target caches.
                                    opCache1.toNative = opCache1.insertAccessor((LLVMToNativeNode.createToNativeWithTarget()));
                                    opCache1.fnDispatchNode = opCache1.insertAccessor((createClosureDispatchNode()));
                                    opCache1.dropInPlaceDispatchNode = opCache1.insertAccessor((createClosureDispatchNode()));
                                    // opCache is stored before the volatile state write, so a
                                    // thread that sees bit 0b1 also sees a filled OpData.
                                    this.opCache = opCache1;
                                    specializationState_ = state_ = state_ | 0b1 /* add-active doOp(LLVMStack, LLVMNativePointer, LLVMNativePointer, long, LLVMPointer, LLVMContext, LLVMLanguage, LLVMToNativeNode, LLVMClosureDispatchNode, LLVMClosureDispatchNode) */;
                                    // The lock is released before doOp runs, and hasLock is
                                    // cleared so the finally block does not unlock again.
                                    lock.unlock();
                                    hasLock = false;
                                    return doOp(stackValue1_, operand1Value1_, operand2Value1_, operand3Value1_, operand4Value1_, context, language, opCache1.toNative, opCache1.fnDispatchNode,
                                                    opCache1.dropInPlaceDispatchNode);
                                }
                            }
                        }
                    }
                }
                // Reached when any value fails its type test, for example an operand1 that is not
                // a native pointer or an operand3 that is not a Long.
                throw new UnsupportedSpecializationException(this, new Node[] {this.stackNode_, this.operand1Node_, this.operand2Node_, this.operand3Node_, this.operand4Node_}, stackValue, operand1Value,
                                operand2Value, operand3Value, operand4Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED before the first specialization, MONOMORPHIC after it; there is only one
         * case.
         */
        @Override
        public NodeCost getCost() {
            int state_ = specializationState_;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * The five expressions become the children in the order stack, operand1 through operand4.
         */
        public static LLVMLangStartInternal create(LLVMExpressionNode stackNode__, LLVMExpressionNode operand1Node__, LLVMExpressionNode operand2Node__, LLVMExpressionNode operand3Node__,
                        LLVMExpressionNode operand4Node__) {
            return new LLVMLangStartInternalNodeGen(stackNode__, operand1Node__, operand2Node__, operand3Node__, operand4Node__);
        }

        /**
         * Holds doOp's three helper nodes as one child, so they are published with a single field
         * write. It reports NodeCost.NONE so it does not count as a separate node in cost reports.
         */
        @GeneratedBy(LLVMStart.LLVMLangStartInternal.class)
        private static final class OpData extends Node {

            @Child
            LLVMToNativeNode toNative;
            @Child
            LLVMClosureDispatchNode fnDispatchNode;
            @Child
            LLVMClosureDispatchNode dropInPlaceDispatchNode;

            OpData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Lets the enclosing node class insert children into this node, since Node.insert
                // is protected and cannot be called on another object from outside its subclass.
                return super.insert(node);
            }

        }
    }

    /**
     * Calls a closure through an LLVMDispatchNode chosen per target. Native pointers are cached by
     * address (bit 0b1), managed pointers to a function descriptor at offset 0 are cached by
     * descriptor identity (bit 0b10), and all other managed pointers go to doOther (bit 0b100).
     */
    @GeneratedBy(LLVMStart.LLVMClosureDispatchNode.class)
    static final class LLVMClosureDispatchNodeGen extends LLVMClosureDispatchNode {

        /**
         * 0b1 marks the handle cache, 0b10 the direct cache and 0b100 doOther. Bits are only ever
         * added, never cleared.
         */
        @CompilationFinal
        private volatile int specializationState_;

        /**
         * Head of a linked list of at most three entries, newest first. Each entry pairs a native
         * address with its descriptor and dispatch node.
         */
        @Child
        private HandleCachedData handleCache;

        /**
         * Head of a linked list of at most three entries, newest first, keyed by the identity of a
         * function descriptor.
         */
        @Child
        private DirectCachedData directCache;

        private LLVMClosureDispatchNodeGen() {
        }

        /**
         * ExplodeLoop lets the compiler unroll the walks over both cache lists, which stay short
         * because each list holds at most three entries.
         */
        @Override
        @ExplodeLoop
        public Object executeDispatch(Object receiverNativePointer, Object[] argValues) {
            int state_ = specializationState_;
            if (state_ != 0 /* is-active */) {
                /* Check for polymorphic specialization doHandleCached(LLVMNativePointer, Object[], long, LLVMFunctionDescriptor, LLVMDispatchNode) */;
                // Handle case: only native pointers are checked, and the first entry whose
                // cachedAddress equals the pointer's address wins. With entries for 0x10 and 0x20,
                // a call with 0x20 matches on the second entry walked; a call with 0x30 matches
                // none and falls through the remaining checks.
                if ((state_ & 0b1) != 0 /* is-active doHandleCached(LLVMNativePointer, Object[], long, LLVMFunctionDescriptor, LLVMDispatchNode) */ && LLVMTypes.isNativePointer(receiverNativePointer)) {
                    LLVMNativePointer receiverNativePointer_ = LLVMTypes.asNativePointer(receiverNativePointer);
                    HandleCachedData s0_ = this.handleCache;
                    while (s0_ != null) {
                        if ((receiverNativePointer_.asNative() == (s0_.cachedAddress))) {
                            return doHandleCached(receiverNativePointer_, argValues, s0_.cachedAddress, s0_.cachedDescriptor, s0_.dispatchNode);
                        }
                        s0_ = s0_.next;
                    }
                }
                /* Check for polymorphic specialization doDirectCached(LLVMManagedPointer, Object[], LLVMFunctionDescriptor, LLVMDispatchNode) || doOther(LLVMManagedPointer, Object[]) */;
                // Bits 0b10 and 0b100 share one managed-pointer test. The direct cache is tried
                // before doOther, so a cached descriptor keeps its own dispatch node even after
                // doOther is active.
                if ((state_ & 0b110) != 0 /* is-active doDirectCached(LLVMManagedPointer, Object[], LLVMFunctionDescriptor, LLVMDispatchNode) || doOther(LLVMManagedPointer, Object[]) */ && LLVMTypes.isManagedPointer(receiverNativePointer)) {
                    LLVMManagedPointer receiverNativePointer_ = LLVMTypes.asManagedPointer(receiverNativePointer);
                    if ((state_ & 0b10) != 0 /* is-active doDirectCached(LLVMManagedPointer, Object[], LLVMFunctionDescriptor, LLVMDispatchNode) */) {
                        DirectCachedData s1_ = this.directCache;
                        while (s1_ != null) {
                            // An entry matches only when the pointer's object is that very
                            // descriptor and the offset is 0. A pointer to the same descriptor
                            // with offset 8 skips the entry.
                            if (LLVMNode.isSameObject(receiverNativePointer_.getObject(), s1_.cachedDescriptor)) {
                                assert s1_.cachedDescriptor != null;
                                if (receiverNativePointer_.getOffset() == 0L) {
                                    return doDirectCached(receiverNativePointer_, argValues, s1_.cachedDescriptor, s1_.dispatchNode);
                                }
                            }
                            s1_ = s1_.next;
                        }
                    }
                    if ((state_ & 0b100) != 0 /* is-active doOther(LLVMManagedPointer, Object[]) */) {
                        return doOther(receiverNativePointer_, argValues);
                    }
                }
            }
            // No active case accepted the receiver, so it drops to the interpreter and invalidates
            // compiled code before specializing under the lock.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiverNativePointer, argValues);
        }

        /**
         * Under the node lock, tries the cases in the order handle, direct, other, and adds a
         * cache entry when there is room and the guard holds. Each success releases the lock
         * before calling the case method.
         */
        private Object executeAndSpecialize(Object receiverNativePointer, Object[] argValues) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_ = specializationState_;
            try {
                // exclude is the state as read under the lock. It decides only whether the
                // existing lists are walked.
                int exclude = state_;
                if (LLVMTypes.isNativePointer(receiverNativePointer)) {
                    LLVMNativePointer receiverNativePointer_ = LLVMTypes.asNativePointer(receiverNativePointer);
                    // Counts the entries walked past, so the limit of three is checked against the
                    // current list length.
                    int handleCount_ = 0;
                    HandleCachedData s0_ = this.handleCache;
                    if ((exclude & 0b1) != 0 /* is-active doHandleCached(LLVMNativePointer, Object[], long, LLVMFunctionDescriptor, LLVMDispatchNode) */) {
                        while (s0_ != null) {
                            if ((receiverNativePointer_.asNative() == (s0_.cachedAddress))) {
                                break;
                            }
                            s0_ = s0_.next;
                            handleCount_++;
                        }
                    }
                    // No entry matched, so a new one is prepended only while fewer than three
                    // exist. With three entries for other addresses, a fourth address is not
                    // cached, s0_ stays null, and the call moves on to the managed-pointer test.
                    if (s0_ == null) {
                        long cachedNativeHandle = receiverNativePointer_.asNative();
                        if ((receiverNativePointer_.asNative() == cachedNativeHandle) && handleCount_ < (3)) {
                            // The new entry points at the old head, so the newest address is
                            // checked first on later calls.
                            s0_ = super.insert(new HandleCachedData(this.handleCache));
                            s0_.cachedAddress = (cachedNativeHandle);
                            // The descriptor and dispatch node are resolved once per cached
                            // address and reused by every later call with that address.
                            s0_.cachedDescriptor = getFunctionDescriptor(receiverNativePointer_);
                            s0_.dispatchNode = s0_.insertAccessor((getDispatchNode(s0_.cachedDescriptor)));
                            this.handleCache = s0_;
                            // The state bit is set only after handleCache points at the filled
                            // entry.
                            specializationState_ = state_ = state_ | 0b1 /* add-active doHandleCached(LLVMNativePointer, Object[], long, LLVMFunctionDescriptor, LLVMDispatchNode) */;
                        }
                    }
                    // An existing or newly added entry is used: release the lock, then dispatch.
                    if ((s0_ != null)) {
                        lock.unlock();
                        hasLock = false;
                        return doHandleCached(receiverNativePointer_, argValues, s0_.cachedAddress, s0_.cachedDescriptor, s0_.dispatchNode);
                    }
                }
                if (LLVMTypes.isManagedPointer(receiverNativePointer)) {
                    LLVMManagedPointer receiverNativePointer_ = LLVMTypes.asManagedPointer(receiverNativePointer);
                    // Counts the direct entries walked past, for the same limit of three.
                    int directCount_ = 0;
                    DirectCachedData s1_ = this.directCache;
                    if ((exclude & 0b10) != 0 /* is-active doDirectCached(LLVMManagedPointer, Object[], LLVMFunctionDescriptor, LLVMDispatchNode) */) {
                        while (s1_ != null) {
                            if (LLVMNode.isSameObject(receiverNativePointer_.getObject(), s1_.cachedDescriptor)) {
                                assert s1_.cachedDescriptor != null;
                                if (receiverNativePointer_.getOffset() == 0L) {
                                    break;
                                }
                            }
                            s1_ = s1_.next;
                            directCount_++;
                        }
                    }
                    // The guard below rejects a null descriptor, an object that is not that same
                    // descriptor, a nonzero offset, and a full cache of three entries. Any
                    // rejected managed pointer ends in doOther.
                    if (s1_ == null) {
                        LLVMFunctionDescriptor cachedDescriptor = LLVMNode.asFunctionDescriptor(receiverNativePointer_.getObject());
                        if (LLVMNode.isSameObject(receiverNativePointer_.getObject(), cachedDescriptor) && (cachedDescriptor != null) && (receiverNativePointer_.getOffset() == 0L) && directCount_ < (3)) {
                            s1_ = super.insert(new DirectCachedData(this.directCache));
                            s1_.cachedDescriptor = (cachedDescriptor);
                            // Each descriptor gets its own dispatch node, inserted under the entry
                            // through insertAccessor.
                            s1_.dispatchNode = s1_.insertAccessor((getDispatchNode(cachedDescriptor)));
                            this.directCache = s1_;
                            specializationState_ = state_ = state_ | 0b10 /* add-active doDirectCached(LLVMManagedPointer, Object[], LLVMFunctionDescriptor, LLVMDispatchNode) */;
                        }
                    }
                    if ((s1_ != null)) {
                        lock.unlock();
                        hasLock = false;
                        return doDirectCached(receiverNativePointer_, argValues, s1_.cachedDescriptor, s1_.dispatchNode);
                    }
                    // Managed pointers that no direct entry serves go to doOther. Once bit 0b100
                    // is set, the fast path sends them there without locking, and bit 0b10 stays
                    // set so cached descriptors still use their own entries.
                    specializationState_ = state_ = state_ | 0b100 /* add-active doOther(LLVMManagedPointer, Object[]) */;
                    lock.unlock();
                    hasLock = false;
                    return doOther(receiverNativePointer_, argValues);
                }
                // Reached when no case accepted the receiver, for example a value that is neither
                // a native nor a managed pointer. The node array holds nulls because the values
                // are passed in directly rather than produced by child nodes.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, receiverNativePointer, argValues);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC requires exactly one state bit and at most one entry in each list. For
         * example, state 0b1 with two handle entries, or state 0b11, gives POLYMORPHIC. state &
         * (state - 1) is zero only when a single bit is set: 0b100 & 0b011 = 0.
         */
        @Override
        public NodeCost getCost() {
            int state_ = specializationState_;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                HandleCachedData s0_ = this.handleCache;
                DirectCachedData s1_ = this.directCache;
                if ((s0_ == null || s0_.next == null) && (s1_ == null || s1_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns a new node with state 0 and empty caches.
         */
        public static LLVMClosureDispatchNode create() {
            return new LLVMClosureDispatchNodeGen();
        }

        /**
         * One handle-cache entry. cachedAddress and cachedDescriptor are compilation-final, so
         * compiled code can treat the compared address and the descriptor as constants; next links
         * to the older entry.
         */
        @GeneratedBy(LLVMStart.LLVMClosureDispatchNode.class)
        private static final class HandleCachedData extends Node {

            @Child
            HandleCachedData next;
            @CompilationFinal
            long cachedAddress;
            @CompilationFinal
            LLVMFunctionDescriptor cachedDescriptor;
            /**
             * As a child, the dispatch node is part of the tree under this entry.
             */
            @Child
            LLVMDispatchNode dispatchNode;

            /**
             * Takes the current head, so the new entry becomes the front of the list.
             */
            HandleCachedData(HandleCachedData next) {
                this.next = next;
            }

            /**
             * Entries report NONE, so only the owning dispatch node counts in cost reports.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Lets the dispatch node insert the LLVMDispatchNode under this entry, since
                // Node.insert is protected.
                return super.insert(node);
            }

        }

        /**
         * One direct-cache entry, keyed by descriptor identity with no address; otherwise laid out
         * like HandleCachedData.
         */
        @GeneratedBy(LLVMStart.LLVMClosureDispatchNode.class)
        private static final class DirectCachedData extends Node {

            @Child
            DirectCachedData next;
            @CompilationFinal
            LLVMFunctionDescriptor cachedDescriptor;
            @Child
            LLVMDispatchNode dispatchNode;

            /**
             * Takes the current head, so the new entry becomes the front of the direct list.
             */
            DirectCachedData(DirectCachedData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Same purpose as in HandleCachedData: gives the enclosing class access to
                // Node.insert for this entry.
                return super.insert(node);
            }

        }
    }
}
