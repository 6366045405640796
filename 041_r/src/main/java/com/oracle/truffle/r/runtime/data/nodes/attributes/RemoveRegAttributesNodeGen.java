/*
 * Removes regular attributes from an RAttributable through one of six handlers. The handler is
 * chosen by what attributes the object has: none, empty, dim only, names only, class only, or
 * anything else via removeGeneric. execute tests the active handlers in a fixed order and runs the
 * first whose guard holds. When none applies, execute leaves compiled code, and
 * executeAndSpecialize activates the first matching handler under the node lock and runs it after
 * unlocking.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RAttributable;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RemoveRegAttributesNode.class)
public final class RemoveRegAttributesNodeGen extends RemoveRegAttributesNode {

    /**
     * Bits 0b1 through 0b100000 activate the six handlers in the order execute tests them.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    /**
     * Bit 0b1 is set once copyEmptyAttributes is activated, and it bars copyNoAttributes from
     * being activated again.
     */
    @CompilerDirectives.CompilationFinal private int exclude_;

    private RemoveRegAttributesNodeGen() {
    }

    @Override
    public void execute(RAttributable arg0Value) {
        int state = state_;
        if (state != 0 /* is-not-active copyNoAttributes(RAttributable) || copyEmptyAttributes(RAttributable) || copyDimOnly(RAttributable) || copyNamesOnly(RAttributable) || copyClassOnly(RAttributable) || removeGeneric(RAttributable) */) {
            // Each guard is re-checked here because an active bit only says the handler was needed
            // once, not that it fits this object.
            if ((state & 0b1) != 0 /* is-active copyNoAttributes(RAttributable) */ && arg0Value.getAttributes() == null) {
                copyNoAttributes(arg0Value);
                return;
            }
            if ((state & 0b10) != 0 /* is-active copyEmptyAttributes(RAttributable) */ && RemoveRegAttributesNode.emptyAttributes(arg0Value)) {
                copyEmptyAttributes(arg0Value);
                return;
            }
            if ((state & 0b100) != 0 /* is-active copyDimOnly(RAttributable) */ && (onlyDimAttribute(arg0Value))) {
                copyDimOnly(arg0Value);
                return;
            }
            if ((state & 0b1000) != 0 /* is-active copyNamesOnly(RAttributable) */ && (onlyNamesAttribute(arg0Value))) {
                copyNamesOnly(arg0Value);
                return;
            }
            if ((state & 0b10000) != 0 /* is-active copyClassOnly(RAttributable) */ && (onlyClassAttribute(arg0Value))) {
                copyClassOnly(arg0Value);
                return;
            }
            // removeGeneric has no guard, so once active it handles every object that the earlier
            // active handlers reject.
            if ((state & 0b100000) != 0 /* is-active removeGeneric(RAttributable) */) {
                removeGeneric(arg0Value);
                return;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        this.executeAndSpecialize(arg0Value);
    }

    private void executeAndSpecialize(RAttributable arg0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int exclude = exclude_;
        int oldState = state;
        int oldExclude = exclude;
        try {
            // For example, a first call with null attributes sets state to 0b1. A later call with
            // empty attributes misses in execute and reaches the emptyAttributes branch below.
            if ((exclude & 0b1) == 0b0 /* is-not-excluded copyNoAttributes(RAttributable) */ && arg0Value.getAttributes() == null) {
                state_ = state = state | 0b1 /* add-active copyNoAttributes(RAttributable) */;
                lock.unlock();
                hasLock = false;
                copyNoAttributes(arg0Value);
                return;
            }
            if (RemoveRegAttributesNode.emptyAttributes(arg0Value)) {
                exclude_ = exclude = exclude | 0b1 /* add-excluded copyNoAttributes(RAttributable) */;
                // Clearing bit 0 and setting 0b10 replaces copyNoAttributes with
                // copyEmptyAttributes. Because of the exclude bit, later calls with null
                // attributes can no longer select copyNoAttributes and go through the remaining
                // checks.
                state_ = state = state & 0xfffffffe /* remove-inactive copyNoAttributes(RAttributable) */ | 0b10 /* add-active copyEmptyAttributes(RAttributable) */;
                lock.unlock();
                hasLock = false;
                copyEmptyAttributes(arg0Value);
                return;
            }
            // The checks run in the same order as in execute, so the handler chosen here matches
            // what execute will pick for a similar object.
            if (onlyDimAttribute(arg0Value)) {
                state_ = state = state | 0b100 /* add-active copyDimOnly(RAttributable) */;
                lock.unlock();
                hasLock = false;
                copyDimOnly(arg0Value);
                return;
            }
            if (onlyNamesAttribute(arg0Value)) {
                state_ = state = state | 0b1000 /* add-active copyNamesOnly(RAttributable) */;
                lock.unlock();
                hasLock = false;
                copyNamesOnly(arg0Value);
                return;
            }
            if (onlyClassAttribute(arg0Value)) {
                state_ = state = state | 0b10000 /* add-active copyClassOnly(RAttributable) */;
                lock.unlock();
                hasLock = false;
                copyClassOnly(arg0Value);
                return;
            }
            // Reached only when no earlier check matched; the generic handler is activated for
            // this and all later unmatched objects.
            state_ = state = state | 0b100000 /* add-active removeGeneric(RAttributable) */;
            lock.unlock();
            hasLock = false;
            removeGeneric(arg0Value);
            return;
        } finally {
            // Only an already specialized node reports a change; a change in either state or
            // exclude bits counts.
            if (oldState != 0 || oldExclude != 0) {
                checkForPolymorphicSpecialize(oldState, oldExclude);
            }
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    private void checkForPolymorphicSpecialize(int oldState, int oldExclude) {
        final int newState = state_;
        final int newExclude = exclude_;
        if (((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0)) {
            reportPolymorphicSpecialize();
        }
    }

    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // A single set bit means exactly one handler is active, whichever it is.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static RemoveRegAttributesNode create() {
        return new RemoveRegAttributesNodeGen();
    }
}
