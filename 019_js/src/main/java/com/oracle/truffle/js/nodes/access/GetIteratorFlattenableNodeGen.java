/*
 * Chooses between two paths for GetIteratorFlattenableNode: getIteratorFlattenable for values that
 * IsObjectNode reports as objects, and unsupported for all other values. Bits in state_0_ record
 * which paths are active. execute uses a path directly when its bit is set, its children are
 * present and its guard holds. Otherwise it invalidates compiled code and calls
 * executeAndSpecialize, which creates and adopts the child nodes, stores them, sets the bit and
 * runs the path. Both paths share one IsObjectNode child, and getCost derives its answer from the
 * active bits.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.js.nodes.function.JSFunctionCallNode;
import com.oracle.truffle.js.nodes.unary.IsCallableNode;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.Strings;
import com.oracle.truffle.js.runtime.Symbol;
import com.oracle.truffle.js.runtime.objects.IteratorRecord;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(GetIteratorFlattenableNode.class)
public final class GetIteratorFlattenableNodeGen extends GetIteratorFlattenableNode {

    /**
     * Accesses state_0_ by its field name, so renaming that field breaks this updater and the
     * inlined profile built on it.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * The error profile takes one bit at offset 2 of state_0_, just above the two path bits 0b01
     * and 0b10, so the three flags share one int without overlapping.
     */
    private static final InlinedBranchProfile INLINED_ERROR_BRANCH_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                    STATE_UPDATER.subUpdater(2, 1)));

    /**
     * Bit 0 marks getIteratorFlattenable active, bit 1 marks unsupported active, and bit 2 belongs
     * to the error profile. Compiled code treats this field as a constant, so every change to it
     * is preceded by transferToInterpreterAndInvalidate in execute.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    /**
     * Shared guard child: both paths read it, and it is the only child that unsupported uses.
     */
    @Child private IsObjectNode isObject_;
    @Child private IsObjectNode isIteratorObject_;
    @Child private IsCallableNode isCallable_;
    /**
     * Method lookup keyed by Symbol.asyncIterator, built with the node's context.
     */
    @Child private GetMethodNode getAsyncIteratorMethod_;
    /**
     * Method lookup keyed by Symbol.iterator.
     */
    @Child private GetMethodNode getIteratorMethod_;
    @Child private JSFunctionCallNode iteratorCall_;
    /**
     * Reads the "next" property of the iterator object.
     */
    @Child private PropertyGetNode getNextMethod_;

    /**
     * Instances come only through create.
     */
    private GetIteratorFlattenableNodeGen(boolean async, JSContext context) {
        super(async, context);
    }

    @Override
    public IteratorRecord execute(Object obj) {
        int state_0 = state_0_;
        // Masking with 0b11 ignores the profile bit. A zero result, as on the first call, skips
        // straight to specialization.
        if ((state_0 & 0b11) != 0 /* is-active */) {
            // Every child is re-read and null-checked. Only when all seven are present and obj is
            // an object does control reach getIteratorFlattenable; otherwise it falls through to
            // the next check.
            if ((state_0 & 0b1) != 0 /* is-active getIteratorFlattenable(Object) */) {
                IsObjectNode isObject__ = this.isObject_;
                if (isObject__ != null) {
                    IsObjectNode isIteratorObject__ = this.isIteratorObject_;
                    if (isIteratorObject__ != null) {
                        IsCallableNode isCallable__ = this.isCallable_;
                        if (isCallable__ != null) {
                            GetMethodNode getAsyncIteratorMethod__ = this.getAsyncIteratorMethod_;
                            if (getAsyncIteratorMethod__ != null) {
                                GetMethodNode getIteratorMethod__ = this.getIteratorMethod_;
                                if (getIteratorMethod__ != null) {
                                    JSFunctionCallNode iteratorCall__ = this.iteratorCall_;
                                    if (iteratorCall__ != null) {
                                        PropertyGetNode getNextMethod__ = this.getNextMethod_;
                                        if (getNextMethod__ != null) {
                                            if (isObject__.executeBoolean(obj)) {
                                                return getIteratorFlattenable(obj, isObject__, isIteratorObject__, isCallable__, getAsyncIteratorMethod__, getIteratorMethod__, iteratorCall__, getNextMethod__, INLINED_ERROR_BRANCH_PROFILE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // This guard is the negation of the first one, so for a given obj at most one fast
            // path matches. For example, with state 0b11 and a primitive argument, the first guard
            // fails and this one returns unsupported.
            if ((state_0 & 0b10) != 0 /* is-active unsupported(Object) */) {
                IsObjectNode isObject__ = this.isObject_;
                if (isObject__ != null) {
                    if (!isObject__.executeBoolean(obj)) {
                        return unsupported(obj, isObject__);
                    }
                }
            }
        }
        // Reached when no active path accepts obj, for example state 0b01 followed by a primitive
        // argument. Compiled code is discarded before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(obj);
    }

    /**
     * Tries the paths in order: the object path first, then unsupported. It commits children and
     * state bits only after the guard has passed.
     */
    private IteratorRecord executeAndSpecialize(Object obj) {
        int state_0 = state_0_;
        IsObjectNode isObject__ = this.isObject_;
        if (isObject__ == null) {
            // A new shared node is adopted here but kept in a local until the guard decides which
            // path stores it.
            isObject__ = (IsObjectNode) super.insert((IsObjectNode.create()));
            if (isObject__ == null) {
                throw new IllegalStateException("Specialization 'getIteratorFlattenable(Object, IsObjectNode, IsObjectNode, IsCallableNode, GetMethodNode, GetMethodNode, JSFunctionCallNode, PropertyGetNode, InlinedBranchProfile)' contains a shared cache with name 'isObjectNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
            }
        }
        // The guard runs on the possibly new node before anything is committed to fields.
        if (isObject__.executeBoolean(obj)) {
            if (!(this.isObject_ != null)) {
                // The fence makes the child's construction visible before its reference is
                // published. The same pattern precedes each store below.
                VarHandle.storeStoreFence();
                this.isObject_ = isObject__;
            }
            // The remaining children are created on every pass through this branch, so any
            // children already held are replaced rather than reused.
            IsObjectNode isIteratorObject__ = super.insert((IsObjectNode.create()));
            Objects.requireNonNull(isIteratorObject__, "Specialization 'getIteratorFlattenable(Object, IsObjectNode, IsObjectNode, IsCallableNode, GetMethodNode, GetMethodNode, JSFunctionCallNode, PropertyGetNode, InlinedBranchProfile)' cache 'isIteratorObjectNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            VarHandle.storeStoreFence();
            this.isIteratorObject_ = isIteratorObject__;
            IsCallableNode isCallable__ = super.insert((IsCallableNode.create()));
            Objects.requireNonNull(isCallable__, "Specialization 'getIteratorFlattenable(Object, IsObjectNode, IsObjectNode, IsCallableNode, GetMethodNode, GetMethodNode, JSFunctionCallNode, PropertyGetNode, InlinedBranchProfile)' cache 'isCallableNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            VarHandle.storeStoreFence();
            this.isCallable_ = isCallable__;
            // Each lookup node is created with the context inherited from the superclass, keyed by
            // its well-known symbol.
            GetMethodNode getAsyncIteratorMethod__ = super.insert((GetMethodNode.create(context, Symbol.SYMBOL_ASYNC_ITERATOR)));
            Objects.requireNonNull(getAsyncIteratorMethod__, "Specialization 'getIteratorFlattenable(Object, IsObjectNode, IsObjectNode, IsCallableNode, GetMethodNode, GetMethodNode, JSFunctionCallNode, PropertyGetNode, InlinedBranchProfile)' cache 'getAsyncIteratorMethodNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            VarHandle.storeStoreFence();
            this.getAsyncIteratorMethod_ = getAsyncIteratorMethod__;
            GetMethodNode getIteratorMethod__ = super.insert((GetMethodNode.create(context, Symbol.SYMBOL_ITERATOR)));
            Objects.requireNonNull(getIteratorMethod__, "Specialization 'getIteratorFlattenable(Object, IsObjectNode, IsObjectNode, IsCallableNode, GetMethodNode, GetMethodNode, JSFunctionCallNode, PropertyGetNode, InlinedBranchProfile)' cache 'getIteratorMethodNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            VarHandle.storeStoreFence();
            this.getIteratorMethod_ = getIteratorMethod__;
            JSFunctionCallNode iteratorCall__ = super.insert((JSFunctionCallNode.createCall()));
            Objects.requireNonNull(iteratorCall__, "Specialization 'getIteratorFlattenable(Object, IsObjectNode, IsObjectNode, IsCallableNode, GetMethodNode, GetMethodNode, JSFunctionCallNode, PropertyGetNode, InlinedBranchProfile)' cache 'iteratorCallNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            VarHandle.storeStoreFence();
            this.iteratorCall_ = iteratorCall__;
            PropertyGetNode getNextMethod__ = super.insert((PropertyGetNode.create(Strings.NEXT, context)));
            Objects.requireNonNull(getNextMethod__, "Specialization 'getIteratorFlattenable(Object, IsObjectNode, IsObjectNode, IsCallableNode, GetMethodNode, GetMethodNode, JSFunctionCallNode, PropertyGetNode, InlinedBranchProfile)' cache 'getNextMethodNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            VarHandle.storeStoreFence();
            this.getNextMethod_ = getNextMethod__;
            // The state bit is written only after all seven children are stored, so a fast path
            // that sees bit 0 also finds them.
            state_0 = state_0 | 0b1 /* add-active getIteratorFlattenable(Object) */;
            state_0_ = state_0;
            return getIteratorFlattenable(obj, isObject__, isIteratorObject__, isCallable__, getAsyncIteratorMethod__, getIteratorMethod__, iteratorCall__, getNextMethod__, INLINED_ERROR_BRANCH_PROFILE);
        }
        // Reuses the shared node if the object branch stored it earlier, and otherwise creates one
        // as above.
        IsObjectNode unsupportedIsObject__ = this.isObject_;
        if (unsupportedIsObject__ == null) {
            unsupportedIsObject__ = (IsObjectNode) super.insert((IsObjectNode.create()));
            if (unsupportedIsObject__ == null) {
                throw new IllegalStateException("Specialization 'unsupported(Object, IsObjectNode)' contains a shared cache with name 'isObjectNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
            }
        }
        // The negated guard. The exception below is reached only if this check reports an object
        // after the first check reported otherwise.
        if (!unsupportedIsObject__.executeBoolean(obj)) {
            if (!(this.isObject_ != null)) {
                VarHandle.storeStoreFence();
                this.isObject_ = unsupportedIsObject__;
            }
            // Activating unsupported leaves bit 0 untouched, so a node that has seen both kinds of
            // value ends in state 0b11.
            state_0 = state_0 | 0b10 /* add-active unsupported(Object) */;
            state_0_ = state_0;
            return unsupported(obj, unsupportedIsObject__);
        }
        // Reports the rejected value with a single null entry for its child node.
        throw new UnsupportedSpecializationException(this, new Node[] {null}, obj);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // Only the two path bits count, so a set profile bit alone still reads as uninitialized.
        if ((state_0 & 0b11) == 0 /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so zero means exactly one path is active. For
            // example, 0b01 & 0b00 = 0 is monomorphic, while 0b11 & 0b10 = 0b10 is polymorphic.
            if ((state_0 & 0b11 & (state_0 & 0b11) - 1) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Always returns a new non-null node, matching the NeverDefault contract.
     */
    @NeverDefault
    public static GetIteratorFlattenableNode create(boolean async, JSContext context) {
        return new GetIteratorFlattenableNodeGen(async, context);
    }

}
