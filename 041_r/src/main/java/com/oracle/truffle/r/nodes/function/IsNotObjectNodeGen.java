/*
 * Computes a boolean for a value, split by runtime kind. Primitive int, double, logical byte and
 * String values each have their own method. An RAttributable goes through a node created by
 * HasFixedAttributeNode.createClass, and anything else goes to doFallback. The execute method
 * dispatches on the active bits in stateBits. executeAndSpecialize sets a bit under the node lock
 * the first time a kind appears, so every input finds a path and no exception is raised.
 */
package com.oracle.truffle.r.nodes.function;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.nodes.attributes.HasFixedAttributeNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(IsNotObject.class)
public final class IsNotObjectNodeGen extends IsNotObject {

    /**
     * Bits 0 to 5 mark doInt, doDouble, doLogical, doString, doOthers and doFallback as active;
     * zero means uninitialized.
     */
    @CompilationFinal private volatile int stateBits;

    /**
     * Created and adopted the first time doOthers activates, then shared by every later
     * RAttributable call.
     */
    @Child private HasFixedAttributeNode othersHasClassAttributeNode;

    private IsNotObjectNodeGen() {
    }

    @Override
    public boolean execute(Object value) {
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-profiled doInt(int) */ && value instanceof Integer) {
            int value0_ = (int) value;
            return doInt(value0_);
        } else if ((state & 0b10) != 0 /* is-profiled doDouble(double) */ && value instanceof Double) {
            double value1_ = (double) value;
            return doDouble(value1_);
        } else if ((state & 0b100) != 0 /* is-profiled doLogical(byte) */ && value instanceof Byte) {
            byte value2_ = (byte) value;
            return doLogical(value2_);
        } else if ((state & 0b1000) != 0 /* is-profiled doString(String) */ && value instanceof String) {
            String value3_ = (String) value;
            return doString(value3_);
        } else if ((state & 0b10000) != 0 /* is-profiled doOthers(RAttributable, HasFixedAttributeNode) */ && value instanceof RAttributable) {
            RAttributable value4_ = (RAttributable) value;
            return doOthers(value4_, othersHasClassAttributeNode);
        } else if ((state & 0b100000) != 0 /* is-profiled doFallback(Object) */ && fallbackGuard(state, value)) {
            return doFallback(value);
        }
        // No active path accepted the value, so compiled code is invalidated before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    private boolean executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            if (value instanceof Integer) {
                int value0_ = (int) value;
                this.stateBits = state = state | 0b1 /* add-active doInt(int) */;
                lock.unlock();
                hasLock = false;
                return doInt(value0_);
            } else if (value instanceof Double) {
                double value1_ = (double) value;
                this.stateBits = state = state | 0b10 /* add-active doDouble(double) */;
                lock.unlock();
                hasLock = false;
                return doDouble(value1_);
            } else if (value instanceof Byte) {
                byte value2_ = (byte) value;
                this.stateBits = state = state | 0b100 /* add-active doLogical(byte) */;
                lock.unlock();
                hasLock = false;
                return doLogical(value2_);
            } else if (value instanceof String) {
                String value3_ = (String) value;
                this.stateBits = state = state | 0b1000 /* add-active doString(String) */;
                lock.unlock();
                hasLock = false;
                return doString(value3_);
            } else if (value instanceof RAttributable) {
                RAttributable value4_ = (RAttributable) value;
                // The class-attribute node must be in place before bit 4 is published, because
                // execute passes the field to doOthers as soon as it sees that bit.
                this.othersHasClassAttributeNode = super.insert(HasFixedAttributeNode.createClass());
                this.stateBits = state = state | 0b10000 /* add-active doOthers(RAttributable, HasFixedAttributeNode) */;
                lock.unlock();
                hasLock = false;
                return doOthers(value4_, othersHasClassAttributeNode);
            } else {
                this.stateBits = state = state | 0b100000 /* add-active doFallback(Object) */;
                lock.unlock();
                hasLock = false;
                return doFallback(value);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * With no cached lists, any single active bit counts as monomorphic. For example, 0b1000 alone
     * is monomorphic, while 0b1001 is polymorphic.
     */
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns false when the value is of a kind whose own specialization is not yet active. For
     * example, with state 0b100000 and an Integer, bit 0 is clear, so the call re-specializes and
     * turns on doInt instead of going to doFallback.
     */
    private static boolean fallbackGuard(int state, Object value) {
        if ((state & 0b1) == 0 /* is-not doInt(int) */ && value instanceof Integer) {
            return false;
        } else if ((state & 0b10) == 0 /* is-not doDouble(double) */ && value instanceof Double) {
            return false;
        } else if ((state & 0b100) == 0 /* is-not doLogical(byte) */ && value instanceof Byte) {
            return false;
        } else if ((state & 0b1000) == 0 /* is-not doString(String) */ && value instanceof String) {
            return false;
        } else if ((state & 0b10000) == 0 /* is-not doOthers(RAttributable, HasFixedAttributeNode) */ && value instanceof RAttributable) {
            return false;
        }
        return true;
    }

    /**
     * Factory for the node; it takes no configuration.
     */
    public static IsNotObject create() {
        return new IsNotObjectNodeGen();
    }

}
