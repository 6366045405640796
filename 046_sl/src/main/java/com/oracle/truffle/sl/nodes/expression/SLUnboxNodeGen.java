/*
 * Unboxes the value produced by a single child expression, with one handler per kind of value:
 * long, big number, boolean, string, function, null, boxed foreign primitive, other values, and a
 * type error. Each handler is enabled lazily: the first time a value of a new kind arrives,
 * executeAndSpecialize sets that handler's bit in specializationState under the node lock and runs
 * it. Later calls read the bits and dispatch only to enabled handlers. If a long or boolean
 * handler is the only one enabled, executeGeneric, executeVoid, executeBoolean and executeLong can
 * ask the child for a primitive directly. If none of the enabled handlers matches a value, control
 * falls back to executeAndSpecialize.
 */
package com.oracle.truffle.sl.nodes.expression;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.sl.nodes.SLExpressionNode;
import com.oracle.truffle.sl.nodes.SLTypes;
import com.oracle.truffle.sl.nodes.SLTypesGen;
import com.oracle.truffle.sl.nodes.interop.SLForeignToSLTypeNode;
import com.oracle.truffle.sl.runtime.SLBigNumber;
import com.oracle.truffle.sl.runtime.SLFunction;
import com.oracle.truffle.sl.runtime.SLNull;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SLUnboxNode.class)
public final class SLUnboxNodeGen extends SLUnboxNode {

    /**
     * The single operand whose value is unboxed; it is evaluated once per execute call.
     */
    @Node.Child private SLExpressionNode child;
    /**
     * Bits 0x1 to 0x100 enable the handlers for long, big number, boolean, string, function, null,
     * boxed, generic and type error, in that order; bits 0x200 and 0x400 keep the implicit
     * big-number conversion chosen by SLTypesGen. Marked compilation-final, so each change must go
     * through invalidation or the lock.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;
    /**
     * Stays null until the boxed handler is first enabled; executeAndSpecialize then inserts it as
     * an adopted child before setting bit 0x40.
     */
    @Node.Child private SLForeignToSLTypeNode foreignToSL;

    private SLUnboxNodeGen(SLExpressionNode child) {
        this.child = child;
    }

    /**
     * Returns true only when no handler could claim the value: it is not an implicit big number,
     * and it fails the guard of every handler not yet enabled. Example: with state 0x1 and a
     * String value, bit 0x8 is clear, so the result is false and the value goes to specialization
     * instead of typeError.
     */
    private boolean fallbackGuard(int specializationState, Object value) {
        if (SLTypesGen.isImplicitSLBigNumber(3, value)) {
            return false;
        }
        if ((0x4 & specializationState) == 0 && value instanceof Boolean) {
            return false;
        }
        if ((0x8 & specializationState) == 0 && value instanceof String) {
            return false;
        }
        if ((0x10 & specializationState) == 0 && value instanceof SLFunction) {
            return false;
        }
        if ((0x20 & specializationState) == 0 && SLTypes.isSLNull(value)) {
            return false;
        }
        if ((0x40 & specializationState) == 0 && isBoxedPrimitive(value)) {
            return false;
        }
        if ((0x80 & specializationState) == 0 && !isBoxedPrimitive(value)) {
            return false;
        }
        return true;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = specializationState;
        // The masks test that long is the only bit set among the nine handler bits: state 0x1
        // passes, while 0x5 (long plus boolean) fails both tests and takes the generic path. A
        // state of zero also fails, because of the second test.
        if ((state & 0b111111110) == 0 /* is-exact-state_0 isLong(Object) */ && (state & 0b111111111) != 0)  {
            return executeGenericLong(frameValue, state);
        } else if ((state & 0b111111011) == 0 /* is-exact-state_0 isBoolean(Object) */ && (state & 0b111111111) != 0)  {
            return executeGenericBoolean(frameValue, state);
        } else {
            return executeGenericGeneric(frameValue, state);
        }
    }

    private Object executeGenericLong(VirtualFrame frameValue, int specializationState) {
        // When the child cannot deliver a long, the actual value arrives in the exception and is
        // handed to executeAndSpecialize, which may enable more handlers.
        long child_ = 0;
        try {
            child_ = this.child.executeLong(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        assert (specializationState & 0x1) != 0;
        return unboxLong(child_);
    }

    private Object executeGenericBoolean(VirtualFrame frameValue, int specializationState) {
        boolean child_ = false;
        try {
            child_ = this.child.executeBoolean(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        assert (specializationState & 0x4) != 0;
        return unboxBoolean(child_);
    }

    private Object executeGenericGeneric(VirtualFrame frameValue, int specializationState) {
        // Handlers are tried in bit order, so an enabled earlier handler wins over a later one
        // when both guards accept the value.
        Object child_ = this.child.executeGeneric(frameValue);
        if ((specializationState & 0x1) != 0) {
            if (child_ instanceof Long) {
                long child__ = (long) child_;
                return unboxLong(child__);
            }
        }
        if ((specializationState & 0x2) != 0) {
            // Bits 9 and 10 are shifted down and passed as the allowed conversions, so only the
            // implicit cast recorded during specialization is accepted here.
            if (SLTypesGen.isImplicitSLBigNumber(((0x400 | 0x200) & specializationState) >>> 9, child_)) {
                SLBigNumber child__ = SLTypesGen.asImplicitSLBigNumber(((0x400 | 0x200) & specializationState) >>> 9, child_);
                return unboxBigNumber(child__);
            }
        }
        if ((specializationState & 0x4) != 0) {
            if (child_ instanceof Boolean) {
                boolean child__ = (boolean) child_;
                return unboxBoolean(child__);
            }
        }
        if ((specializationState & 0x8) != 0) {
            if (child_ instanceof String) {
                String child__ = (String) child_;
                return unboxString(child__);
            }
        }
        if ((specializationState & 0x10) != 0) {
            if (child_ instanceof SLFunction) {
                SLFunction child__ = (SLFunction) child_;
                return unboxFunction(child__);
            }
        }
        if ((specializationState & 0x20) != 0) {
            if (SLTypes.isSLNull(child_)) {
                SLNull child__ = SLTypes.asSLNull(child_);
                return unboxNull(child__);
            }
        }
        // The last three handlers are checked together under one mask, so their guards are skipped
        // entirely until one of them is enabled.
        if ((specializationState & 0b111000000) != 0 /* is-state_0 isBoxedPrimitive(Object) || fallbackGuard(int, Object) */) {
            if ((specializationState & 0x40) != 0 /* is-state_0 unboxBoxed(Object) */) {
                if (isBoxedPrimitive(child_)) {
                    return unboxBoxed(child_, this.foreignToSL);
                }
            }
            if ((specializationState & 0x80) != 0 /* is-state_0 unboxGeneric(Object) */) {
                if (!isBoxedPrimitive(child_)) {
                    return unboxGeneric(child_);
                }
            }
            if ((specializationState & 0x100) != 0 /* is-state_0 typeError(Object) */) {
                if (fallbackGuard(specializationState, child_)) {
                    return typeError(child_);
                }
            }
        }
        // Reaching this point means a new kind of value has arrived, so compiled code is discarded
        // before the state is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child_);
    }

    @Override
    public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = specializationState;
        // Once boxed, generic or type-error handling is enabled, the child may produce values that
        // are not booleans, so evaluation goes through executeGeneric; expectBoolean then turns a
        // non-boolean result into an UnexpectedResultException for the caller.
        if ((state & 0b111000000) != 0 /* is-state_0 isBoxedPrimitive(Object) || fallbackGuard(int, Object) */) {
            return SLTypesGen.expectBoolean(executeGeneric(frameValue));
        }
        boolean child_ = false;
        try {
            child_ = this.child.executeBoolean(frameValue);
        } catch (UnexpectedResultException ex) {
            return SLTypesGen.expectBoolean(executeAndSpecialize(ex.getResult()));
        }
        // Even when the child returns a boolean, it is unboxed here only if the boolean handler is
        // already enabled; otherwise the value is passed on for specialization.
        if ((state & 0b100) != 0 /* is-state_0 unboxBoolean(boolean) */) {
            return unboxBoolean(child_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return SLTypesGen.expectBoolean(executeAndSpecialize(child_));
    }

    @Override
    public long executeLong(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = specializationState;
        // Same fallback as in executeBoolean, using expectLong for the result.
        if ((state & 0b111000000) != 0 /* is-state_0 isBoxedPrimitive(Object) || fallbackGuard(int, Object) */) {
            return SLTypesGen.expectLong(executeGeneric(frameValue));
        }
        long child_ = 0;
        try {
            child_ = this.child.executeLong(frameValue);
        } catch (UnexpectedResultException ex) {
            return SLTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
        }
        // A long is unboxed directly only when bit 0x1 is set; otherwise the first long enables it
        // through executeAndSpecialize.
        if ((state & 0b1) != 0 /* is-state_0 unboxLong(long) */) {
            return unboxLong(child_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return SLTypesGen.expectLong(executeAndSpecialize(child_));
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        int state = specializationState;
        try {
            // Reuses the single-bit checks from executeGeneric so the child can be evaluated in
            // primitive form. The result is discarded, and so is an UnexpectedResultException,
            // since no value is needed.
            if ((state & 0b111111110) == 0 /* is-exact-state_0 isLong(Object) */ && (state & 0b111111111) != 0)  {
                executeLong(frameValue);
                return;
            } else if ((state & 0b111111011) == 0 /* is-exact-state_0 isBoolean(Object) */ && (state & 0b111111111) != 0)  {
                executeBoolean(frameValue);
                return;
            }
            executeGeneric(frameValue);
            return;
        } catch (UnexpectedResultException ex) {
            return;
        }
    }

    /**
     * Each branch sets its bit and releases the lock before running the handler, so handler code
     * never runs while the lock is held. The hasLock flag makes sure the finally block releases
     * the lock only if no branch did.
     */
    private Object executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = specializationState;
        // Captures the handler bits present before this call; zero means this is the node's first
        // specialization, which is not reported as polymorphic.
        int exclude = state & 0b111111111;
        try {
            if (value instanceof Long) {
                long child = (long) value;
                this.specializationState = state = state | 0b1;
                lock.unlock();
                hasLock = false;
                return unboxLong(child);
            }
            int typeAndSpecialize;
            if ((typeAndSpecialize = SLTypesGen.specializeImplicitSLBigNumber(value)) != 0) {
                SLBigNumber child = SLTypesGen.asImplicitSLBigNumber(typeAndSpecialize, value);
                // The conversion code from specializeImplicitSLBigNumber is stored in bits 9 and
                // 10, so later calls can check for the same conversion.
                state |= typeAndSpecialize << 9;
                this.specializationState = state = state | 0b10;
                lock.unlock();
                hasLock = false;
                return unboxBigNumber(child);
            } else if (value instanceof Boolean) {
                boolean child = (boolean) value;
                this.specializationState = state = state | 0b100;
                lock.unlock();
                hasLock = false;
                return unboxBoolean(child);
            } else if (value instanceof String) {
                String child = (String) value;
                this.specializationState = state = state | 0b1000;
                lock.unlock();
                hasLock = false;
                return unboxString(child);
            } else if (value instanceof SLFunction) {
                SLFunction child = (SLFunction) value;
                this.specializationState = state = state | 0b10000;
                lock.unlock();
                hasLock = false;
                return unboxFunction(child);
            } else if (SLTypes.isSLNull(value)) {
                SLNull child = SLTypes.asSLNull(value);
                this.specializationState = state = state | 0b100000;
                lock.unlock();
                hasLock = false;
                return unboxNull(child);
            } else if (isBoxedPrimitive(value)) {
                // The conversion node is inserted before bit 0x40 is published, so any path that
                // sees the bit also finds foreignToSL set.
                this.foreignToSL = super.insert((SLForeignToSLTypeNode.create()));
                this.specializationState = state = state | 0b1000000;
                lock.unlock();
                hasLock = false;
                return unboxBoxed(value, this.foreignToSL);
            } else if (!isBoxedPrimitive(value)) {
                this.specializationState = state = state | 0b10000000;
                lock.unlock();
                hasLock = false;
                return unboxGeneric(value);
            } else {
                this.specializationState = state = state | 0b100000000;
                lock.unlock();
                hasLock = false;
                return typeError(value);
            }
        } finally {
            if (exclude != 0) {
                checkForPolymorphicSpecialize(exclude);
            }
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    private void checkForPolymorphicSpecialize(int exclude) {
        // The XOR is nonzero only if this call added a bit. Example: exclude 0x1 and new state 0x5
        // give 0x4, so a polymorphic specialization is reported; a repeat value of a known kind
        // changes nothing.
        if ((exclude ^ (specializationState & 0b111111111)) != 0) {
            reportPolymorphicSpecialize();
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b111111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Clearing the lowest set bit with x & (x - 1) leaves zero only when a single handler
            // is enabled: 0x4 & 0x3 is 0, giving MONOMORPHIC, while 0x5 & 0x4 is 4, giving
            // POLYMORPHIC.
            if ((state & 0b111111111 & ((state & 0b111111111) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Public factory method; the constructor is private, so new nodes start in the uninitialized
     * state with no handlers enabled.
     */
    public static SLUnboxNode create(SLExpressionNode child) {
        return new SLUnboxNodeGen(child);
    }

}
