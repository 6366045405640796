/*
 * Decides whether two operand values are equal addresses by picking one of three handlers at run
 * time. doPointerPointer is used when both operands report isPointer through LLVMNativeLibrary.
 * doPointerPointerException is used for such pairs after doPointerPointer has thrown
 * UnsupportedMessageException. doOther is used when at least one operand is not a pointer. Each
 * entry point reads the bit set state_, tries the active handler forms in a fixed order (cached
 * library lists first, then uncached libraries) and, on a miss, deoptimizes and calls
 * executeAndSpecialize; under the node lock, that method adds cache entries, switches to uncached
 * forms and records ruled-out forms in exclude_. The nested LLVMManagedEqualsNodeGen uses the same
 * scheme for managed operands, choosing among four comparisons by operand type.
 */
package com.oracle.truffle.llvm.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress;
import com.oracle.truffle.llvm.runtime.library.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;

import java.util.concurrent.locks.Lock;

/**
 * Instances come only from create, which wires the two operand expressions in as children. All
 * per-node specialization state lives in the fields below, and every write to state_ and exclude_
 * happens while the node's lock is held.
 */
@GeneratedBy(LLVMAddressEqualsNode.class)
public final class LLVMAddressEqualsNodeGen extends LLVMAddressEqualsNode {

    /**
     * One resolved factory serves every instance. create(value) yields a library specialized for
     * values like the given one, used for the cached lists; getUncached(value) yields a library
     * looked up per call, used by the uncached forms.
     */
    private static final LibraryFactory<LLVMNativeLibrary> NATIVE_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMNativeLibrary.class);

    /**
     * Left operand expression; the frame-based entry points evaluate it first, and its value is
     * the one checked with libA_.
     */
    @Child private LLVMExpressionNode child0_;
    /**
     * Right operand expression; it is evaluated after child0_, and its value is checked with
     * libB_.
     */
    @Child private LLVMExpressionNode child1_;

    /**
     * Bit set of active handler forms, read once per execution into a local. 0b1 and 0b10 are the
     * cached and uncached doPointerPointer forms, 0b100 and 0b1000 the same for
     * doPointerPointerException, and 0b10000 and 0b100000 the same for doOther. Compiled code
     * treats the field as a constant, so each write is preceded by
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    /**
     * Bits for forms ruled out for good: 0b1 is cached doPointerPointer, 0b10 uncached
     * doPointerPointer, 0b100 cached doPointerPointerException and 0b1000 cached doOther. Bits are
     * only ever OR-ed in, so once a form is excluded, executeAndSpecialize skips it for the life
     * of the node.
     */
    @CompilerDirectives.CompilationFinal private int exclude_;

    /**
     * Head of the linked list of cached library pairs for doPointerPointer. New entries are pushed
     * at the front, so the newest pair is tried first. The field is set to null when the node
     * switches to the uncached form or when the handler fails.
     */
    @Child private PointerPointer0Data pointerPointer0_cache;
    /**
     * List of cached library pairs for doPointerPointerException, built the same way. Each entry
     * also owns its own managed-equality child.
     */
    @Child private PointerPointerException0Data pointerPointerException0_cache;
    /**
     * Managed-equality child used by the uncached doPointerPointerException form. It is replaced
     * with a fresh node each time executeAndSpecialize activates that form.
     */
    @Child private LLVMAddressEqualsNode.LLVMManagedEqualsNode pointerPointerException1_managedEquals_;
    /**
     * List of cached library pairs for doOther; like the doPointerPointerException list, each
     * entry owns a managed-equality child.
     */
    @Child private Other0Data other0_cache;
    /**
     * Managed-equality child passed to the uncached doOther form, replaced each time that form is
     * activated.
     */
    @Child private LLVMAddressEqualsNode.LLVMManagedEqualsNode other1_managedEquals_;

    /**
     * Only the operands are stored. state_ and exclude_ start at zero, so the first execution
     * always goes through executeAndSpecialize.
     */
    private LLVMAddressEqualsNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
        this.child0_ = child0;
        this.child1_ = child1;
    }

    @Override
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    public boolean executeWithTarget(java.lang.Object child0Value, java.lang.Object child1Value) {
        // Reading state_ once keeps every check in this call consistent, even if another thread
        // specializes the node meanwhile.
        int state = state_;
        // Zero means no form is active yet, so the call goes straight to executeAndSpecialize.
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active pointerPointer */) {
                // An entry is used only when both of its libraries accept the operand values and
                // both report isPointer. If no entry qualifies, the later forms are tried.
                for (PointerPointer0Data s1_ = pointerPointer0_cache; s1_ != null; s1_ = s1_.next_) {
                    if (s1_.libA_.accepts(child0Value) && s1_.libB_.accepts(child1Value) && s1_.libA_.isPointer(child0Value) && s1_.libB_.isPointer(child1Value)) {
                        // UnsupportedMessageException from doPointerPointer rules the handler out
                        // for this whole node, not just for these values.
                        try {
                            return doPointerPointer(child0Value, child1Value, s1_.libA_, s1_.libB_);
                        } catch (UnsupportedMessageException ex) {
                            // Deoptimize before writing the compilation-final fields below,
                            // otherwise compiled code would keep using the old constants.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();

                            lock.lock();
                            try {
                                // 0b11 excludes both the cached and uncached doPointerPointer
                                // forms, so from then on pointer pairs go to
                                // doPointerPointerException. Example: a state of 0b101 masked with
                                // 0xfffffffc becomes 0b100, which keeps the cached
                                // doPointerPointerException form active.
                                exclude_ = (this.exclude_) | (0b11) /* add-excluded pointerPointer */;
                                state_ = state_ & 0xfffffffc /* remove-active pointerPointer */;
                                // Clearing the head drops every cached pair at once, because the
                                // entries are reachable only through this chain.
                                pointerPointer0_cache = null;
                            } finally {
                                lock.unlock();
                            }
                            // Re-dispatch the same values. With the exclusion recorded, they reach
                            // a later handler.
                            return executeAndSpecialize(child0Value, child1Value);
                        }
                    }
                }
            }
            // Uncached form: a library is looked up on each call for each value, so any value type
            // is handled without a cache entry.
            if ((state & 0b10) != 0 /* is-active pointerPointer */) {
                // Uncached libraries are not children of this node. This node is therefore pushed
                // as the encapsulating node for the duration of the calls, and it is popped in
                // finally even when a call throws.
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value))).isPointer(child0Value) && ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value))).isPointer(child1Value)) {
                        try {
                            return doPointerPointer(child0Value, child1Value, ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value))), ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value))));
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();

                            lock.lock();
                            try {
                                // Only the uncached bit is added here; the cached bit was set when
                                // this form was activated, so both doPointerPointer forms end up
                                // excluded. Example: a state of 0b1010 masked with 0xfffffffd
                                // leaves 0b1000.
                                exclude_ = (this.exclude_) | (0b10) /* add-excluded pointerPointer */;
                                state_ = state_ & 0xfffffffd /* remove-active pointerPointer */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(child0Value, child1Value);
                        }
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            // Same both-pointer guard as doPointerPointer. No catch surrounds this handler, so it
            // never leads to an exclusion.
            if ((state & 0b100) != 0 /* is-active pointerPointerException */) {
                for (PointerPointerException0Data s3_ = pointerPointerException0_cache; s3_ != null; s3_ = s3_.next_) {
                    if (s3_.libA_.accepts(child0Value) && s3_.libB_.accepts(child1Value) && s3_.libA_.isPointer(child0Value) && s3_.libB_.isPointer(child1Value)) {
                        return doPointerPointerException(child0Value, child1Value, s3_.libA_, s3_.libB_, s3_.managedEquals_);
                    }
                }
            }
            // The uncached form passes the single node-level managed-equality child instead of a
            // per-entry one.
            if ((state & 0b1000) != 0 /* is-active pointerPointerException */) {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value))).isPointer(child0Value) && ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value))).isPointer(child1Value)) {
                        return doPointerPointerException(child0Value, child1Value, ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value))), ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value))), pointerPointerException1_managedEquals_);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            // doOther's guard is the complement of the pointer guard: it matches when at least one
            // operand is not a pointer. Example: a pointer on the left and a non-pointer on the
            // right give false || true, so this form applies.
            if ((state & 0b10000) != 0 /* is-active other */) {
                for (Other0Data s5_ = other0_cache; s5_ != null; s5_ = s5_.next_) {
                    if (s5_.libA_.accepts(child0Value) && s5_.libB_.accepts(child1Value) && (!(s5_.libA_.isPointer(child0Value)) || !(s5_.libB_.isPointer(child1Value)))) {
                        return doOther(child0Value, child1Value, s5_.libA_, s5_.libB_, s5_.managedEquals_);
                    }
                }
            }
            // Uncached doOther evaluates the same guard with freshly looked-up libraries.
            if ((state & 0b100000) != 0 /* is-active other */) {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (!(((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value))).isPointer(child0Value)) || !(((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value))).isPointer(child1Value))) {
                        return doOther(child0Value, child1Value, ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value))), ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value))), other1_managedEquals_);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
        }
        // Either no form is active or none matched these values. Deoptimize and specialize, which
        // may add a cache entry or switch forms.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child0Value, child1Value);
    }

    /**
     * Evaluates both operands from the frame, then dispatches exactly like executeWithTarget. The
     * boolean result is returned boxed as an Object.
     */
    @Override
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    public java.lang.Object executeGeneric(VirtualFrame frameValue) {
        // state is read before the children run. If state_ changes meanwhile, this call still uses
        // the earlier value, and a miss falls through to executeAndSpecialize, which reads state_
        // again under the lock.
        int state = state_;
        // The left operand is evaluated before the right, so any side effects of the operands
        // happen in that order.
        Object child0Value_ = child0_.executeGeneric(frameValue);
        Object child1Value_ = child1_.executeGeneric(frameValue);
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active pointerPointer */) {
                // Cached doPointerPointer pairs, tried newest first.
                for (PointerPointer0Data s1_ = pointerPointer0_cache; s1_ != null; s1_ = s1_.next_) {
                    if (s1_.libA_.accepts(child0Value_) && s1_.libB_.accepts(child1Value_) && s1_.libA_.isPointer(child0Value_) && s1_.libB_.isPointer(child1Value_)) {
                        try {
                            return doPointerPointer(child0Value_, child1Value_, s1_.libA_, s1_.libB_);
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();

                            lock.lock();
                            try {
                                // Exclusion and list removal here match executeWithTarget, so the
                                // node ends up in the same state whichever entry point hit the
                                // failure.
                                exclude_ = (this.exclude_) | (0b11) /* add-excluded pointerPointer */;
                                state_ = state_ & 0xfffffffc /* remove-active pointerPointer */;
                                pointerPointer0_cache = null;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(child0Value_, child1Value_);
                        }
                    }
                }
            }
            // Uncached doPointerPointer; libraries are resolved per value on each call.
            if ((state & 0b10) != 0 /* is-active pointerPointer */) {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value_))).isPointer(child0Value_) && ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value_))).isPointer(child1Value_)) {
                        try {
                            return doPointerPointer(child0Value_, child1Value_, ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value_))), ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value_))));
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();

                            lock.lock();
                            try {
                                exclude_ = (this.exclude_) | (0b10) /* add-excluded pointerPointer */;
                                state_ = state_ & 0xfffffffd /* remove-active pointerPointer */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(child0Value_, child1Value_);
                        }
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            // Cached doPointerPointerException, reached only after both doPointerPointer forms are
            // inactive or do not match.
            if ((state & 0b100) != 0 /* is-active pointerPointerException */) {
                for (PointerPointerException0Data s3_ = pointerPointerException0_cache; s3_ != null; s3_ = s3_.next_) {
                    if (s3_.libA_.accepts(child0Value_) && s3_.libB_.accepts(child1Value_) && s3_.libA_.isPointer(child0Value_) && s3_.libB_.isPointer(child1Value_)) {
                        return doPointerPointerException(child0Value_, child1Value_, s3_.libA_, s3_.libB_, s3_.managedEquals_);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active pointerPointerException */) {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value_))).isPointer(child0Value_) && ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value_))).isPointer(child1Value_)) {
                        return doPointerPointerException(child0Value_, child1Value_, ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value_))), ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value_))), pointerPointerException1_managedEquals_);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            // Cached doOther: at least one operand is not a pointer.
            if ((state & 0b10000) != 0 /* is-active other */) {
                for (Other0Data s5_ = other0_cache; s5_ != null; s5_ = s5_.next_) {
                    if (s5_.libA_.accepts(child0Value_) && s5_.libB_.accepts(child1Value_) && (!(s5_.libA_.isPointer(child0Value_)) || !(s5_.libB_.isPointer(child1Value_)))) {
                        return doOther(child0Value_, child1Value_, s5_.libA_, s5_.libB_, s5_.managedEquals_);
                    }
                }
            }
            if ((state & 0b100000) != 0 /* is-active other */) {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (!(((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value_))).isPointer(child0Value_)) || !(((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value_))).isPointer(child1Value_))) {
                        return doOther(child0Value_, child1Value_, ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value_))), ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value_))), other1_managedEquals_);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
        }
        // Miss path: specialize with the values already computed, so the children are not executed
        // a second time.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child0Value_, child1Value_);
    }

    /**
     * Same dispatch as executeGeneric, but returns the primitive boolean, avoiding the boxing that
     * executeGeneric performs.
     */
    @Override
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    public boolean executeGenericBoolean(VirtualFrame frameValue) {
        int state = state_;
        // Operands are evaluated generically here as well, because the handlers take Object
        // values.
        Object child0Value_ = child0_.executeGeneric(frameValue);
        Object child1Value_ = child1_.executeGeneric(frameValue);
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active pointerPointer */) {
                for (PointerPointer0Data s1_ = pointerPointer0_cache; s1_ != null; s1_ = s1_.next_) {
                    if (s1_.libA_.accepts(child0Value_) && s1_.libB_.accepts(child1Value_) && s1_.libA_.isPointer(child0Value_) && s1_.libB_.isPointer(child1Value_)) {
                        try {
                            // A failure in the cached form excludes both doPointerPointer forms,
                            // as in the other entry points.
                            return doPointerPointer(child0Value_, child1Value_, s1_.libA_, s1_.libB_);
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();

                            lock.lock();
                            try {
                                exclude_ = (this.exclude_) | (0b11) /* add-excluded pointerPointer */;
                                state_ = state_ & 0xfffffffc /* remove-active pointerPointer */;
                                pointerPointer0_cache = null;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(child0Value_, child1Value_);
                        }
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active pointerPointer */) {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value_))).isPointer(child0Value_) && ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value_))).isPointer(child1Value_)) {
                        try {
                            return doPointerPointer(child0Value_, child1Value_, ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value_))), ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value_))));
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();

                            lock.lock();
                            try {
                                // Only the uncached bit is added; the cached one was excluded when
                                // the uncached form was activated.
                                exclude_ = (this.exclude_) | (0b10) /* add-excluded pointerPointer */;
                                state_ = state_ & 0xfffffffd /* remove-active pointerPointer */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(child0Value_, child1Value_);
                        }
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            if ((state & 0b100) != 0 /* is-active pointerPointerException */) {
                for (PointerPointerException0Data s3_ = pointerPointerException0_cache; s3_ != null; s3_ = s3_.next_) {
                    if (s3_.libA_.accepts(child0Value_) && s3_.libB_.accepts(child1Value_) && s3_.libA_.isPointer(child0Value_) && s3_.libB_.isPointer(child1Value_)) {
                        return doPointerPointerException(child0Value_, child1Value_, s3_.libA_, s3_.libB_, s3_.managedEquals_);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active pointerPointerException */) {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value_))).isPointer(child0Value_) && ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value_))).isPointer(child1Value_)) {
                        return doPointerPointerException(child0Value_, child1Value_, ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value_))), ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value_))), pointerPointerException1_managedEquals_);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            if ((state & 0b10000) != 0 /* is-active other */) {
                for (Other0Data s5_ = other0_cache; s5_ != null; s5_ = s5_.next_) {
                    // Per-entry managed-equality child, so each cached library pair keeps its own
                    // comparison state.
                    if (s5_.libA_.accepts(child0Value_) && s5_.libB_.accepts(child1Value_) && (!(s5_.libA_.isPointer(child0Value_)) || !(s5_.libB_.isPointer(child1Value_)))) {
                        return doOther(child0Value_, child1Value_, s5_.libA_, s5_.libB_, s5_.managedEquals_);
                    }
                }
            }
            if ((state & 0b100000) != 0 /* is-active other */) {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (!(((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value_))).isPointer(child0Value_)) || !(((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value_))).isPointer(child1Value_))) {
                        return doOther(child0Value_, child1Value_, ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value_))), ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value_))), other1_managedEquals_);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
        }
        // Miss path, identical to the other entry points.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child0Value_, child1Value_);
    }

    /**
     * A further boolean-returning entry point with dispatch identical to the others. Any change to
     * the order of handler checks has to be made in all four entry points and in
     * executeAndSpecialize, or the fast paths and specialization will disagree.
     */
    @Override
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    public boolean executeI1(VirtualFrame frameValue) {
        int state = state_;
        // Both operands are evaluated before any guard runs.
        Object child0Value_ = child0_.executeGeneric(frameValue);
        Object child1Value_ = child1_.executeGeneric(frameValue);
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active pointerPointer */) {
                for (PointerPointer0Data s1_ = pointerPointer0_cache; s1_ != null; s1_ = s1_.next_) {
                    if (s1_.libA_.accepts(child0Value_) && s1_.libB_.accepts(child1Value_) && s1_.libA_.isPointer(child0Value_) && s1_.libB_.isPointer(child1Value_)) {
                        try {
                            return doPointerPointer(child0Value_, child1Value_, s1_.libA_, s1_.libB_);
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();

                            lock.lock();
                            try {
                                exclude_ = (this.exclude_) | (0b11) /* add-excluded pointerPointer */;
                                state_ = state_ & 0xfffffffc /* remove-active pointerPointer */;
                                pointerPointer0_cache = null;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(child0Value_, child1Value_);
                        }
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active pointerPointer */) {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value_))).isPointer(child0Value_) && ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value_))).isPointer(child1Value_)) {
                        try {
                            return doPointerPointer(child0Value_, child1Value_, ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value_))), ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value_))));
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();

                            lock.lock();
                            try {
                                exclude_ = (this.exclude_) | (0b10) /* add-excluded pointerPointer */;
                                state_ = state_ & 0xfffffffd /* remove-active pointerPointer */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(child0Value_, child1Value_);
                        }
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            if ((state & 0b100) != 0 /* is-active pointerPointerException */) {
                for (PointerPointerException0Data s3_ = pointerPointerException0_cache; s3_ != null; s3_ = s3_.next_) {
                    if (s3_.libA_.accepts(child0Value_) && s3_.libB_.accepts(child1Value_) && s3_.libA_.isPointer(child0Value_) && s3_.libB_.isPointer(child1Value_)) {
                        return doPointerPointerException(child0Value_, child1Value_, s3_.libA_, s3_.libB_, s3_.managedEquals_);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active pointerPointerException */) {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value_))).isPointer(child0Value_) && ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value_))).isPointer(child1Value_)) {
                        return doPointerPointerException(child0Value_, child1Value_, ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value_))), ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value_))), pointerPointerException1_managedEquals_);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            if ((state & 0b10000) != 0 /* is-active other */) {
                for (Other0Data s5_ = other0_cache; s5_ != null; s5_ = s5_.next_) {
                    if (s5_.libA_.accepts(child0Value_) && s5_.libB_.accepts(child1Value_) && (!(s5_.libA_.isPointer(child0Value_)) || !(s5_.libB_.isPointer(child1Value_)))) {
                        return doOther(child0Value_, child1Value_, s5_.libA_, s5_.libB_, s5_.managedEquals_);
                    }
                }
            }
            if ((state & 0b100000) != 0 /* is-active other */) {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (!(((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value_))).isPointer(child0Value_)) || !(((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value_))).isPointer(child1Value_))) {
                        return doOther(child0Value_, child1Value_, ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value_))), ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value_))), other1_managedEquals_);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
        }
        // No active form matched; specialize and dispatch these values.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child0Value_, child1Value_);
    }

    /**
     * Runs under the node lock and tries the handler forms in the same order as the fast paths,
     * creating cache entries or switching to uncached forms as needed. The lock is released before
     * the chosen handler is called, so handlers never run while holding it. hasLock records
     * whether the finally block still has to unlock. If no guard holds, the method throws
     * UnsupportedSpecializationException.
     */
    private boolean executeAndSpecialize(java.lang.Object child0Value, java.lang.Object child1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Both fields are re-read under the lock, because another thread may have changed them
            // after the caller's unlocked read.
            int state = state_;
            int exclude = exclude_;
            if ((exclude & 0b1) == 0 /* is-not-excluded pointerPointer */) {
                // count1_ ends as the number of entries passed over. When no entry matches, it
                // equals the list length, which is what caps the list at eight entries.
                int count1_ = 0;
                PointerPointer0Data s1_ = pointerPointer0_cache;
                if ((state & 0b1) != 0 /* is-active pointerPointer */) {
                    // Searches for an entry whose libraries accept both values and whose pointer
                    // guard holds; a match ends the loop with s1_ on that entry.
                    while (s1_ != null && (!s1_.libA_.accepts(child0Value) || !s1_.libB_.accepts(child1Value) || !s1_.libA_.isPointer(child0Value) || !s1_.libB_.isPointer(child1Value))) {
                        s1_ = s1_.next_;
                        count1_++;
                    }
                }
                // No match: libraries are created for these values. The right-hand library is
                // created only if the left value is a pointer.
                if (s1_ == null) {
                    LLVMNativeLibrary libA__ = this.insert(NATIVE_LIBRARY_FACTORY.create(child0Value));
                    if (libA__.isPointer(child0Value)) {
                        LLVMNativeLibrary libB__ = this.insert(NATIVE_LIBRARY_FACTORY.create(child1Value));
                        // Example: with seven entries, count1_ is 7 and an eighth entry is added.
                        // With eight entries, count1_ is 8, nothing is added and s1_ stays null,
                        // so the uncached form below takes over.
                        if (libB__.isPointer(child1Value) && count1_ < 8) {
                            // The new entry links to the current head and becomes the new head.
                            // Its libraries are adopted by the entry through insertAccessor.
                            s1_ = this.insert(new PointerPointer0Data(pointerPointer0_cache));
                            s1_.libA_ = s1_.insertAccessor(libA__);
                            s1_.libB_ = s1_.insertAccessor(libB__);
                            pointerPointer0_cache = s1_;
                            // state_ and the local copy are updated together, so later checks in
                            // this call see the new bit.
                            state_ = state = state | 0b1 /* add-active pointerPointer */;
                        }
                    }
                }
                if (s1_ != null) {
                    try {
                        // Unlock before calling the handler. Setting hasLock to false stops the
                        // finally block from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return doPointerPointer(child0Value, child1Value, s1_.libA_, s1_.libB_);
                    } catch (UnsupportedMessageException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        // Relock only to record the failure, applying the same exclusion as the
                        // fast paths.
                        lock.lock();
                        try {
                            exclude_ = (this.exclude_) | (0b11) /* add-excluded pointerPointer */;
                            state_ = state_ & 0xfffffffc /* remove-active pointerPointer */;
                            pointerPointer0_cache = null;
                        } finally {
                            lock.unlock();
                        }
                        // The recursive call takes the lock again and, with both doPointerPointer
                        // forms excluded, moves on to the later handlers.
                        return executeAndSpecialize(child0Value, child1Value);
                    }
                }
            }
            // Uncached doPointerPointer, tried when the cached form is excluded or produced no
            // entry for these values, for example because its list is full.
            if ((exclude & 0b10) == 0 /* is-not-excluded pointerPointer */) {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    LLVMNativeLibrary pointerPointer1_libA__ = ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value)));
                    if (pointerPointer1_libA__.isPointer(child0Value)) {
                        LLVMNativeLibrary pointerPointer1_libB__ = ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value)));
                        if (pointerPointer1_libB__.isPointer(child1Value)) {
                            // Activating the uncached form excludes the cached one and drops its
                            // list, so the node never keeps both forms. Example: a state of 0b1
                            // becomes (0b1 & 0xfffffffe) | 0b10 = 0b10.
                            exclude_ = (this.exclude_) | (0b1) /* add-excluded pointerPointer */;
                            pointerPointer0_cache = null;
                            state_ = state = (state & 0xfffffffe /* remove-active pointerPointer */) | 0b10 /* add-active pointerPointer */;
                            try {
                                lock.unlock();
                                hasLock = false;
                                return doPointerPointer(child0Value, child1Value, pointerPointer1_libA__, pointerPointer1_libB__);
                            } catch (UnsupportedMessageException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                lock.lock();
                                try {
                                    // The cached bit was set when this form was activated, so
                                    // after this line neither doPointerPointer form is ever tried
                                    // again.
                                    exclude_ = (this.exclude_) | (0b10) /* add-excluded pointerPointer */;
                                    state_ = state_ & 0xfffffffd /* remove-active pointerPointer */;
                                } finally {
                                    lock.unlock();
                                }
                                return executeAndSpecialize(child0Value, child1Value);
                            }
                        }
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            // Cached doPointerPointerException, with the same eight-entry cap and front insertion
            // as the doPointerPointer list.
            if ((exclude & 0b100) == 0 /* is-not-excluded pointerPointerException */) {
                int count3_ = 0;
                PointerPointerException0Data s3_ = pointerPointerException0_cache;
                if ((state & 0b100) != 0 /* is-active pointerPointerException */) {
                    while (s3_ != null && (!s3_.libA_.accepts(child0Value) || !s3_.libB_.accepts(child1Value) || !s3_.libA_.isPointer(child0Value) || !s3_.libB_.isPointer(child1Value))) {
                        s3_ = s3_.next_;
                        count3_++;
                    }
                }
                if (s3_ == null) {
                    LLVMNativeLibrary libA__ = this.insert(NATIVE_LIBRARY_FACTORY.create(child0Value));
                    if (libA__.isPointer(child0Value)) {
                        LLVMNativeLibrary libB__ = this.insert(NATIVE_LIBRARY_FACTORY.create(child1Value));
                        if (libB__.isPointer(child1Value) && count3_ < 8) {
                            s3_ = this.insert(new PointerPointerException0Data(pointerPointerException0_cache));
                            s3_.libA_ = s3_.insertAccessor(libA__);
                            s3_.libB_ = s3_.insertAccessor(libB__);
                            // Each entry gets its own managed-equality node, so that node's
                            // specialization is tracked separately for each cached library pair.
                            s3_.managedEquals_ = s3_.insertAccessor(LLVMManagedEqualsNodeGen.create());
                            pointerPointerException0_cache = s3_;
                            state_ = state = state | 0b100 /* add-active pointerPointerException */;
                        }
                    }
                }
                // No catch surrounds this handler, so the lock is released and the result returned
                // directly.
                if (s3_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doPointerPointerException(child0Value, child1Value, s3_.libA_, s3_.libB_, s3_.managedEquals_);
                }
            }
            {
                // Uncached doPointerPointerException has no exclusion check. Any pair that both
                // libraries report as pointers ends here once the earlier forms have passed it by.
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    LLVMNativeLibrary pointerPointerException1_libA__ = ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value)));
                    if (pointerPointerException1_libA__.isPointer(child0Value)) {
                        LLVMNativeLibrary pointerPointerException1_libB__ = ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value)));
                        if (pointerPointerException1_libB__.isPointer(child1Value)) {
                            // A fresh managed-equality child replaces any earlier one each time
                            // this form is chosen.
                            pointerPointerException1_managedEquals_ = this.insert(LLVMManagedEqualsNodeGen.create());
                            exclude_ = (this.exclude_) | (0b100) /* add-excluded pointerPointerException */;
                            pointerPointerException0_cache = null;
                            // Example: a state of 0b100 becomes (0b100 & 0xfffffffb) | 0b1000 =
                            // 0b1000.
                            state_ = state = (state & 0xfffffffb /* remove-active pointerPointerException */) | 0b1000 /* add-active pointerPointerException */;
                            lock.unlock();
                            hasLock = false;
                            return doPointerPointerException(child0Value, child1Value, pointerPointerException1_libA__, pointerPointerException1_libB__, pointerPointerException1_managedEquals_);
                        }
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            // Cached doOther. The loop passes over entries whose guard fails, that is, where both
            // values are pointers.
            if ((exclude & 0b1000) == 0 /* is-not-excluded other */) {
                int count5_ = 0;
                Other0Data s5_ = other0_cache;
                if ((state & 0b10000) != 0 /* is-active other */) {
                    while (s5_ != null && (!s5_.libA_.accepts(child0Value) || !s5_.libB_.accepts(child1Value) || (s5_.libA_.isPointer(child0Value) && s5_.libB_.isPointer(child1Value)))) {
                        s5_ = s5_.next_;
                        count5_++;
                    }
                }
                // Both libraries are created before the guard, because the guard may need the
                // right-hand isPointer result.
                if (s5_ == null) {
                    LLVMNativeLibrary libA__ = this.insert(NATIVE_LIBRARY_FACTORY.create(child0Value));
                    LLVMNativeLibrary libB__ = this.insert(NATIVE_LIBRARY_FACTORY.create(child1Value));
                    // Example: a non-pointer on the left makes the first operand of || true, so an
                    // entry is added if fewer than eight exist.
                    if ((!(libA__.isPointer(child0Value)) || !(libB__.isPointer(child1Value))) && count5_ < 8) {
                        s5_ = this.insert(new Other0Data(other0_cache));
                        s5_.libA_ = s5_.insertAccessor(libA__);
                        s5_.libB_ = s5_.insertAccessor(libB__);
                        s5_.managedEquals_ = s5_.insertAccessor(LLVMManagedEqualsNodeGen.create());
                        other0_cache = s5_;
                        state_ = state = state | 0b10000 /* add-active other */;
                    }
                }
                if (s5_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doOther(child0Value, child1Value, s5_.libA_, s5_.libB_, s5_.managedEquals_);
                }
            }
            {
                // Uncached doOther, also without an exclusion check. It takes every pair in which
                // at least one value is not a pointer.
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    LLVMNativeLibrary other1_libA__ = ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child0Value)));
                    LLVMNativeLibrary other1_libB__ = ((LLVMNativeLibrary) (NATIVE_LIBRARY_FACTORY.getUncached(child1Value)));
                    if (!(other1_libA__.isPointer(child0Value)) || !(other1_libB__.isPointer(child1Value))) {
                        other1_managedEquals_ = this.insert(LLVMManagedEqualsNodeGen.create());
                        exclude_ = (this.exclude_) | (0b1000) /* add-excluded other */;
                        other0_cache = null;
                        // Example: a state of 0b10000 becomes (0b10000 & 0xffffffef) | 0b100000 =
                        // 0b100000.
                        state_ = state = (state & 0xffffffef /* remove-active other */) | 0b100000 /* add-active other */;
                        lock.unlock();
                        hasLock = false;
                        return doOther(child0Value, child1Value, other1_libA__, other1_libB__, other1_managedEquals_);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            // Reached only when none of the guards above held for these values. The exception
            // carries both child nodes and both values.
            throw new UnsupportedSpecializationException(this, new Node[] {child0_, child1_}, new Object[] {child0Value, child1Value});
        } finally {
            // The lock is still held only if no path released it before a handler. An exception
            // thrown by a handler after unlocking therefore does not cause a second unlock here.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED when no form is active. It reports MONOMORPHIC when exactly one form
     * bit is set and no cache list has more than one entry, and POLYMORPHIC otherwise.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so it is zero only when a single bit
            // is set. Example: 0b100 & 0b011 = 0, but 0b101 & 0b100 = 0b100.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                PointerPointer0Data s1_ = pointerPointer0_cache;
                PointerPointerException0Data s3_ = pointerPointerException0_cache;
                Other0Data s5_ = other0_cache;
                // A single active cached form with two or more entries still counts as
                // polymorphic.
                if ((s1_ == null || s1_.next_ == null) && (s3_ == null || s3_.next_ == null) && (s5_ == null || s5_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * One cached entry for doPointerPointer: a pair of libraries created for particular operand
     * values. next_ links to the next older entry as a child, so the whole list is part of the
     * node tree.
     */
    @GeneratedBy(LLVMAddressEqualsNode.class)
    private static final class PointerPointer0Data extends Node {

        /**
         * Next older entry, or null at the end of the list; the fast paths stop at null.
         */
        @Child PointerPointer0Data next_;
        /**
         * Library for left operands; the entry is used only for values this library accepts.
         */
        @Child LLVMNativeLibrary libA_;
        @Child LLVMNativeLibrary libB_;

        PointerPointer0Data(PointerPointer0Data next_) {
            this.next_ = next_;
        }

        /**
         * Entries report NONE, so only the owning node reports a cost for the cache.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T key) {
            // Exposes the protected insert so the owning node can adopt libraries as children of
            // this entry rather than of itself.
            return super.insert(key);
        }

    }
    /**
     * One cached entry for doPointerPointerException. It has the same library pair and list link
     * as a doPointerPointer entry, plus its own managed-equality child.
     */
    @GeneratedBy(LLVMAddressEqualsNode.class)
    private static final class PointerPointerException0Data extends Node {

        @Child PointerPointerException0Data next_;
        @Child LLVMNativeLibrary libA_;
        @Child LLVMNativeLibrary libB_;
        /**
         * Managed-equality child owned by this entry and adopted through insertAccessor.
         */
        @Child LLVMAddressEqualsNode.LLVMManagedEqualsNode managedEquals_;

        PointerPointerException0Data(PointerPointerException0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T key) {
            // Lets the owning node adopt libraries and the managed-equality node into this entry.
            return super.insert(key);
        }

    }
    /**
     * One cached entry for doOther. It holds the library pair, the list link and its own
     * managed-equality child.
     */
    @GeneratedBy(LLVMAddressEqualsNode.class)
    private static final class Other0Data extends Node {

        @Child Other0Data next_;
        @Child LLVMNativeLibrary libA_;
        @Child LLVMNativeLibrary libB_;
        @Child LLVMAddressEqualsNode.LLVMManagedEqualsNode managedEquals_;

        Other0Data(Other0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            // No own cost; the owning node's getCost accounts for the list.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T key) {
            // Adoption helper, used the same way as in the other entry classes.
            return super.insert(key);
        }

    }
    /**
     * Compares two values handed in directly, without child expressions, by choosing among four
     * comparisons by operand type. It remembers each comparison it has used in state_: 0b1 is
     * foreign, 0b10 virtual, 0b100 managedNative and 0b1000 differentType. Nothing is ever
     * excluded, so state_ only gains bits.
     */
    @GeneratedBy(LLVMAddressEqualsNode.LLVMManagedEqualsNode.class)
    static final class LLVMManagedEqualsNodeGen extends LLVMManagedEqualsNode {

        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Child passed to doForeign. It is created when the foreign case is specialized.
         */
        @Child private LLVMPointerCompareNode.LLVMPointToSameObjectNode foreign_pointToSameObject_;

        private LLVMManagedEqualsNodeGen() {
        }

        @Override
        boolean execute(java.lang.Object arg0Value, java.lang.Object arg1Value) {
            int state = state_;
            // doForeign needs both operands to be managed pointers. If only the left one is,
            // checking continues with the later cases.
            if ((state & 0b1) != 0 /* is-active foreign */ && LLVMTypes.isManagedPointer(arg0Value)) {
                com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                if (LLVMTypes.isManagedPointer(arg1Value)) {
                    com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer arg1Value_ = LLVMTypes.asManagedPointer(arg1Value);
                    return doForeign(arg0Value_, arg1Value_, foreign_pointToSameObject_);
                }
            }
            // The virtual case requires both values to be LLVMVirtualAllocationAddress instances.
            if ((state & 0b10) != 0 /* is-active virtual */ && arg0Value instanceof LLVMVirtualAllocationAddress) {
                com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress arg0Value_ = (com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress) arg0Value;
                if (arg1Value instanceof LLVMVirtualAllocationAddress) {
                    com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress arg1Value_ = (com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress) arg1Value;
                    return doVirtual(arg0Value_, arg1Value_);
                }
            }
            // managedNative requires both values to be pointers and at least one of them to pass
            // isNative.
            if ((state & 0b100) != 0 /* is-active managedNative */ && LLVMTypes.isPointer(arg0Value)) {
                com.oracle.truffle.llvm.runtime.pointer.LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
                if (LLVMTypes.isPointer(arg1Value)) {
                    com.oracle.truffle.llvm.runtime.pointer.LLVMPointer arg1Value_ = LLVMTypes.asPointer(arg1Value);
                    if (isNative(arg0Value_) || isNative(arg1Value_)) {
                        return doManagedNative(arg0Value_, arg1Value_);
                    }
                }
            }
            // differentType applies whenever the two values have different runtime classes.
            // Because it is checked last, earlier matching cases take precedence.
            if ((state & 0b1000) != 0 /* is-active differentType */ && arg0Value.getClass() != arg1Value.getClass()) {
                return doDifferentType(arg0Value, arg1Value);
            }
            // Deoptimize before state_, a compilation-final field, may be changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Takes the first case whose type checks hold, in the same order as execute, adds its bit,
         * and calls the case after releasing the lock.
         */
        private boolean executeAndSpecialize(java.lang.Object arg0Value, java.lang.Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if (LLVMTypes.isManagedPointer(arg1Value)) {
                        com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer arg1Value_ = LLVMTypes.asManagedPointer(arg1Value);
                        // A new comparison node is inserted each time this case is specialized,
                        // replacing any previous one.
                        foreign_pointToSameObject_ = this.insert(LLVMPointerCompareNode.LLVMPointToSameObjectNode.create());
                        state_ = state = state | 0b1 /* add-active foreign */;
                        lock.unlock();
                        hasLock = false;
                        return doForeign(arg0Value_, arg1Value_, foreign_pointToSameObject_);
                    }
                }
                if (arg0Value instanceof LLVMVirtualAllocationAddress) {
                    com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress arg0Value_ = (com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress) arg0Value;
                    if (arg1Value instanceof LLVMVirtualAllocationAddress) {
                        com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress arg1Value_ = (com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress) arg1Value;
                        state_ = state = state | 0b10 /* add-active virtual */;
                        lock.unlock();
                        hasLock = false;
                        return doVirtual(arg0Value_, arg1Value_);
                    }
                }
                // Reached when the values are not both managed pointers and not both virtual
                // addresses.
                if (LLVMTypes.isPointer(arg0Value)) {
                    com.oracle.truffle.llvm.runtime.pointer.LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
                    if (LLVMTypes.isPointer(arg1Value)) {
                        com.oracle.truffle.llvm.runtime.pointer.LLVMPointer arg1Value_ = LLVMTypes.asPointer(arg1Value);
                        if (isNative(arg0Value_) || isNative(arg1Value_)) {
                            state_ = state = state | 0b100 /* add-active managedNative */;
                            lock.unlock();
                            hasLock = false;
                            return doManagedNative(arg0Value_, arg1Value_);
                        }
                    }
                }
                // Values of the same class that matched no earlier case have no comparison. The
                // exception passes null for the child nodes because this node has none. Example:
                // two values of one class that are neither managed pointers, virtual addresses nor
                // pointers with a native side end here.
                if (arg0Value.getClass() == arg1Value.getClass()) {
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
                }
                // Values of two different classes always reach a result through this case,
                // whatever those classes are.
                state_ = state = state | 0b1000 /* add-active differentType */;
                lock.unlock();
                hasLock = false;
                return doDifferentType(arg0Value, arg1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC when exactly one case bit is set. There are no caches to inspect here.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory for every managed-equality child inserted by the outer node; each call returns a
         * new, unspecialized node.
         */
        public static LLVMAddressEqualsNode.LLVMManagedEqualsNode create() {
            return new LLVMManagedEqualsNodeGen();
        }

    }

    /**
     * Builds the node for two operand expressions. The node starts with no active forms.
     */
    public static LLVMAddressEqualsNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
        return new LLVMAddressEqualsNodeGen(child0, child1);
    }

}
