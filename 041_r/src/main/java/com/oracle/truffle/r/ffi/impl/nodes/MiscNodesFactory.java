/*
 * Routes R native-interface operations to the methods of the matching MiscNodes classes, choosing
 * a method by the runtime types of the arguments. The operations cover length, truelength, S4
 * slots, names, function body, formals and environment, octal sizes, printing and the object flag.
 * Most cached nodes keep an int stateBits mask. executeObject tests the bits already set together
 * with the matching type checks. On a miss it drops to the interpreter, where executeAndSpecialize
 * sets the bit for the first case that fits and calls it. Uncached variants, shared through
 * getUncached(), run the same tests in the same order with no state.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.access.UpdateSlotNode;
import com.oracle.truffle.r.nodes.access.UpdateSlotNodeGen;
import com.oracle.truffle.r.nodes.builtin.EnvironmentNodes;
import com.oracle.truffle.r.nodes.control.RLengthNode;
import com.oracle.truffle.r.nodes.control.RLengthNodeGen;
import com.oracle.truffle.r.nodes.unary.SizeToOctalRawNode;
import com.oracle.truffle.r.runtime.data.CharSXPWrapper;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RRawVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;
import com.oracle.truffle.r.runtime.env.REnvironment;
import com.oracle.truffle.r.runtime.nodes.unary.CastNode;

import java.util.concurrent.locks.Lock;

/**
 * Holds one node class per MiscNodes operation. Callers get a fresh cached node from create() and,
 * for the classes that offer one, a single shared stateless node from getUncached(). The RDoSlot,
 * RDoNewObject, RHasSlot, NamesGets and OctSize nodes offer no shared variant, so their users must
 * create and adopt their own instance.
 */
@GeneratedBy(MiscNodes.class)
public final class MiscNodesFactory {

    @GeneratedBy(MiscNodes.LENGTHNode.class)
    public static final class LENGTHNodeGen extends MiscNodes.LENGTHNode {

        /**
         * A single stateless instance serves every getUncached() caller. Its isAdoptable returns
         * false, so inserting it into a tree does not give it a parent, and one object can be
         * shared across trees and threads without being tied to any of them.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bits 0 to 11 mark which of the twelve length cases are active, in the order they are
         * tested. Bits 12 to 17 hold the implicit-cast index recorded for the RAbstractContainer
         * case. The field is volatile because executeObject reads it without the lock that
         * executeAndSpecialize writes it under. Compiled code folds the current mask as a
         * constant, and the transferToInterpreterAndInvalidate before each change discards that
         * code.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Child used only by the RAbstractContainer case. It stays null until that case first
         * activates, and executeAndSpecialize inserts a new one each time it reaches the container
         * branch, for example when a container needing a new cast arrives.
         */
        @Child private RLengthNode lengthNode;

        private LENGTHNodeGen() {
        }

        /**
         * Fast path. Each branch runs only if its bit is already set and the value has that type.
         * A value whose case has never been seen therefore falls through to respecialization, even
         * when the node already handles other types.
         */
        @Override
        public Object executeObject(Object value) {
            // Reads the mask once, so every test below works on the same snapshot even if another
            // thread adds a bit in the meantime.
            int state = stateBits;
            // The tests run in the same order as in executeAndSpecialize and in the uncached
            // variant. A value is handled by the same case on every path, and when several cases
            // are active the first that matches wins.
            if ((state & 0b1) != 0 /* is-active length(RSymbol) */ && value instanceof RSymbol) {
                RSymbol value0 = (RSymbol) value;
                return length(value0);
            }
            if ((state & 0b10) != 0 /* is-active length(RFunction) */ && value instanceof RFunction) {
                RFunction value1 = (RFunction) value;
                return length(value1);
            }
            if ((state & 0b100) != 0 /* is-active length(RNull) */ && RTypes.isRNull(value)) {
                RNull value2 = RTypes.asRNull(value);
                return length(value2);
            }
            // The primitive cases (int, double, byte, String) match boxed Java values directly
            // with instanceof, so they need neither a cast index nor a child node.
            if ((state & 0b1000) != 0 /* is-active length(int) */ && value instanceof Integer) {
                int value3 = (int) value;
                return length(value3);
            }
            if ((state & 0b10000) != 0 /* is-active length(double) */ && value instanceof Double) {
                double value4 = (double) value;
                return length(value4);
            }
            if ((state & 0b100000) != 0 /* is-active length(byte) */ && value instanceof Byte) {
                byte value5 = (byte) value;
                return length(value5);
            }
            if ((state & 0b1000000) != 0 /* is-active length(String) */ && value instanceof String) {
                String value6 = (String) value;
                return length(value6);
            }
            if ((state & 0b10000000) != 0 /* is-active length(CharSXPWrapper) */ && value instanceof CharSXPWrapper) {
                CharSXPWrapper value7 = (CharSXPWrapper) value;
                return length(value7);
            }
            // The container case accepts only values whose implicit conversion was recorded. The
            // index shifted down from bits 12 to 17 limits the check to casts seen so far. A value
            // needing a cast not yet recorded fails here. Because fallbackGuard rejects every
            // container-convertible value, it then reaches executeAndSpecialize, which ORs the new
            // cast into the stored index.
            if ((state & 0b100000000) != 0 /* is-active length(RAbstractContainer) */ && RTypesGen.isImplicitRAbstractContainer((state & 0b111111000000000000) >>> 12, value)) {
                RAbstractContainer value8 = RTypesGen.asImplicitRAbstractContainer((state & 0b111111000000000000) >>> 12, value);
                // lengthNode is non-null here: the container bit is written only after the child
                // has been inserted, and the volatile write of stateBits publishes the child to
                // any thread that later reads the bit.
                return length(value8, lengthNode);
            }
            if ((state & 0b1000000000) != 0 /* is-active length(REnvironment) */ && value instanceof REnvironment) {
                REnvironment value9 = (REnvironment) value;
                return length(value9);
            }
            if ((state & 0b10000000000) != 0 /* is-active length(RArgsValuesAndNames) */ && value instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames value10 = (RArgsValuesAndNames) value;
                return length(value10);
            }
            // The catch-all length(Object) runs only when fallbackGuard agrees that no more
            // specific case should take the value. Without that check, a value whose own case is
            // still inactive would be swallowed by the catch-all for good, once the catch-all bit
            // was set.
            if ((state & 0b100000000000) != 0 /* is-active length(Object) */ && fallbackGuard(state, value)) {
                return length(value);
            }
            // No active case matched. The call invalidates compiled code that assumed the current
            // mask, then classifies the value in the interpreter, where the mask may grow.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Takes the node lock so that two threads specializing at once cannot lose each other's
         * bits or both insert the child. It sets the bit for the first matching type, releases the
         * lock and only then calls the case, so the length computation itself never runs under the
         * lock. Its int return value is boxed by executeObject.
         */
        private int executeAndSpecialize(Object value) {
            Lock lock = getLock();
            // Tracks whether the lock is still held, so the finally block releases it exactly
            // once, even when something throws before the early unlock on the success path.
            boolean hasLock = true;
            lock.lock();
            int state = stateBits;
            // Keeps only the twelve active bits from before this call.
            // checkForPolymorphicSpecialize compares against them to tell whether a case was
            // added; changes to the cast index alone are left out of that comparison.
            int oldState = state & 0b111111111111;
            try {
                if (value instanceof RSymbol) {
                    RSymbol value0 = (RSymbol) value;
                    // The widened mask is stored in the field before the unlock, so the next
                    // thread to take the lock, and any later fast-path read, sees the new case.
                    this.stateBits = state = state | 0b1 /* add-active length(RSymbol) */;
                    lock.unlock();
                    hasLock = false;
                    return length(value0);
                }
                if (value instanceof RFunction) {
                    RFunction value1 = (RFunction) value;
                    this.stateBits = state = state | 0b10 /* add-active length(RFunction) */;
                    lock.unlock();
                    hasLock = false;
                    return length(value1);
                }
                if (RTypes.isRNull(value)) {
                    RNull value2 = RTypes.asRNull(value);
                    this.stateBits = state = state | 0b100 /* add-active length(RNull) */;
                    lock.unlock();
                    hasLock = false;
                    return length(value2);
                }
                if (value instanceof Integer) {
                    int value3 = (int) value;
                    this.stateBits = state = state | 0b1000 /* add-active length(int) */;
                    lock.unlock();
                    hasLock = false;
                    return length(value3);
                }
                if (value instanceof Double) {
                    double value4 = (double) value;
                    this.stateBits = state = state | 0b10000 /* add-active length(double) */;
                    lock.unlock();
                    hasLock = false;
                    return length(value4);
                }
                if (value instanceof Byte) {
                    byte value5 = (byte) value;
                    this.stateBits = state = state | 0b100000 /* add-active length(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return length(value5);
                }
                if (value instanceof String) {
                    String value6 = (String) value;
                    this.stateBits = state = state | 0b1000000 /* add-active length(String) */;
                    lock.unlock();
                    hasLock = false;
                    return length(value6);
                }
                if (value instanceof CharSXPWrapper) {
                    CharSXPWrapper value7 = (CharSXPWrapper) value;
                    this.stateBits = state = state | 0b10000000 /* add-active length(CharSXPWrapper) */;
                    lock.unlock();
                    hasLock = false;
                    return length(value7);
                }
                {
                    int value8_cast_;
                    // specializeImplicitRAbstractContainer returns a nonzero cast index when the
                    // value can be viewed as a container, and 0 otherwise. The same index both
                    // converts the value now and is kept at bit 12 and above, so executeObject can
                    // repeat exactly this conversion later.
                    if ((value8_cast_ = RTypesGen.specializeImplicitRAbstractContainer(value)) != 0) {
                        RAbstractContainer value8 = RTypesGen.asImplicitRAbstractContainer(value8_cast_, value);
                        // The child is inserted before the bit is set. This order is what lets the
                        // fast path use lengthNode without a null check.
                        this.lengthNode = super.insert((RLengthNode.create()));
                        state |= value8_cast_ << 12 /* set-implicit-active length(RAbstractContainer) */;
                        this.stateBits = state = state | 0b100000000 /* add-active length(RAbstractContainer) */;
                        lock.unlock();
                        hasLock = false;
                        return length(value8, lengthNode);
                    }
                }
                if (value instanceof REnvironment) {
                    REnvironment value9 = (REnvironment) value;
                    this.stateBits = state = state | 0b1000000000 /* add-active length(REnvironment) */;
                    lock.unlock();
                    hasLock = false;
                    return length(value9);
                }
                if (value instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames value10 = (RArgsValuesAndNames) value;
                    this.stateBits = state = state | 0b10000000000 /* add-active length(RArgsValuesAndNames) */;
                    lock.unlock();
                    hasLock = false;
                    return length(value10);
                }
                {
                    // Anything the specific cases do not claim goes to length(Object). For this
                    // reason the method always returns and never raises an
                    // unsupported-specialization error.
                    this.stateBits = state = state | 0b100000000000 /* add-active length(Object) */;
                    lock.unlock();
                    hasLock = false;
                    return length(value);
                }
            } finally {
                // Skipped when oldState is 0, that is, on the node's first specialization. Only a
                // node that already had a case and gains another is reported as turning
                // polymorphic. The report runs after the lock has been released.
                if (oldState != 0) {
                    checkForPolymorphicSpecialize(oldState);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Compares the active bits before and after. For example, oldState 0b1 (RSymbol) and a new
         * mask 0b1001 (RSymbol plus int) differ, so the change is reported. A call that only
         * widened the cast index leaves the twelve bits equal and reports nothing.
         */
        private void checkForPolymorphicSpecialize(int oldState) {
            int newState = this.stateBits & 0b111111111111;
            if ((oldState ^ newState) != 0) {
                reportPolymorphicSpecialize();
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // Masks off the cast index first. For the active bits x, x & (x - 1) clears the lowest
            // set bit, so it is 0 only when exactly one case is active. For 0b100, 0b100 & 0b011 =
            // 0, giving MONOMORPHIC. For 0b101, 0b101 & 0b100 = 0b100, giving POLYMORPHIC.
            if ((state & 0b111111111111) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b111111111111 & ((state & 0b111111111111) - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns false when the value belongs to a specific case not yet active, so the value is
         * sent to executeAndSpecialize to turn that case on instead of running length(Object).
         * Container-convertible values are rejected whatever the state, because only the container
         * case with a matching cast index may take them.
         */
        private static boolean fallbackGuard(int state, Object value) {
            if (((state & 0b1) == 0 /* is-not-active length(RSymbol) */) && value instanceof RSymbol) {
                return false;
            }
            if (((state & 0b10) == 0 /* is-not-active length(RFunction) */) && value instanceof RFunction) {
                return false;
            }
            if (((state & 0b100) == 0 /* is-not-active length(RNull) */) && RTypes.isRNull(value)) {
                return false;
            }
            if (((state & 0b10000000) == 0 /* is-not-active length(CharSXPWrapper) */) && value instanceof CharSXPWrapper) {
                return false;
            }
            if (RTypesGen.isImplicitRAbstractContainer(value)) {
                return false;
            }
            if (((state & 0b1000000000) == 0 /* is-not-active length(REnvironment) */) && value instanceof REnvironment) {
                return false;
            }
            if (((state & 0b10000000000) == 0 /* is-not-active length(RArgsValuesAndNames) */) && value instanceof RArgsValuesAndNames) {
                return false;
            }
            return true;
        }

        /**
         * Each call returns a new node with an empty mask and no child, so it specializes from
         * scratch on its own first inputs.
         */
        public static MiscNodes.LENGTHNode create() {
            return new LENGTHNodeGen();
        }

        public static MiscNodes.LENGTHNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless form for callers outside a node tree. It repeats the cached path's type order
         * on every call, records nothing, and passes the uncached RLengthNode where the cached
         * form passes its inserted child.
         */
        @GeneratedBy(MiscNodes.LENGTHNode.class)
        private static final class Uncached extends MiscNodes.LENGTHNode {

            /**
             * TruffleBoundary keeps this open-ended type chain out of partially evaluated callers,
             * so compiled code calls it as an opaque method.
             */
            @Override
            @TruffleBoundary
            public Object executeObject(Object value) {
                if (value instanceof RSymbol) {
                    RSymbol value0 = (RSymbol) value;
                    return length(value0);
                }
                if (value instanceof RFunction) {
                    RFunction value1 = (RFunction) value;
                    return length(value1);
                }
                if (RTypes.isRNull(value)) {
                    RNull value2 = RTypes.asRNull(value);
                    return length(value2);
                }
                if (value instanceof Integer) {
                    int value3 = (int) value;
                    return length(value3);
                }
                if (value instanceof Double) {
                    double value4 = (double) value;
                    return length(value4);
                }
                if (value instanceof Byte) {
                    byte value5 = (byte) value;
                    return length(value5);
                }
                if (value instanceof String) {
                    String value6 = (String) value;
                    return length(value6);
                }
                if (value instanceof CharSXPWrapper) {
                    CharSXPWrapper value7 = (CharSXPWrapper) value;
                    return length(value7);
                }
                // With no stored cast index, the one-argument forms work out the conversion from
                // the value itself on each call.
                if (RTypesGen.isImplicitRAbstractContainer(value)) {
                    RAbstractContainer value8 = RTypesGen.asImplicitRAbstractContainer(value);
                    return length(value8, RLengthNodeGen.getUncached());
                }
                if (value instanceof REnvironment) {
                    REnvironment value9 = (REnvironment) value;
                    return length(value9);
                }
                if (value instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames value10 = (RArgsValuesAndNames) value;
                    return length(value10);
                }
                // Any other value takes the catch-all, matching the cached node's fallback, so
                // this method never throws for an unknown type.
                return length(value);
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC because one shared instance handles every type without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Same dispatch pattern as the length node, applied to truelength queries. It has no child
     * nodes, so it specializes without the node lock and its mask is not volatile; concurrent
     * specialization can only race on the bits themselves.
     */
    @GeneratedBy(MiscNodes.TRUELENGTHNode.class)
    public static final class TRUELENGTHNodeGen extends MiscNodes.TRUELENGTHNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bits 0 to 9 mark the ten cases. Two-bit cast indexes sit at bits 10, 12, 14, 16, 18 and
         * 20 for the string, int, double, logical, complex and raw vector cases, in that order.
         */
        @CompilationFinal private int stateBits;

        private TRUELENGTHNodeGen() {
        }

        @Override
        public Object executeObject(Object value) {
            int state = stateBits;

            if ((state & 0b1) != 0 /* is-active truelength(RNull) */ && RTypes.isRNull(value)) {
                RNull value1 = RTypes.asRNull(value);
                return truelength(value1);
            }
            if ((state & 0b10) != 0 /* is-active truelength(CharSXPWrapper) */ && value instanceof CharSXPWrapper) {
                CharSXPWrapper value2 = (CharSXPWrapper) value;
                return truelength(value2);
            }
            // Each vector case reads its own two-bit field. With state 0b10000000100 (string case
            // bit 2 and bit 10 set), (state & 0b110000000000) >>> 10 yields index 1, and only
            // values convertible by that recorded cast match.
            if ((state & 0b100) != 0 /* is-active truelength(RStringVector) */ && RTypesGen.isImplicitRStringVector((state & 0b110000000000) >>> 10, value)) {
                RStringVector value3 = RTypesGen.asImplicitRStringVector((state & 0b110000000000) >>> 10, value);
                return truelength(value3);
            }
            if ((state & 0b1000) != 0 /* is-active truelength(RIntVector) */ && RTypesGen.isImplicitRIntVector((state & 0b11000000000000) >>> 12, value)) {
                RIntVector value4 = RTypesGen.asImplicitRIntVector((state & 0b11000000000000) >>> 12, value);
                return truelength(value4);
            }
            if ((state & 0b10000) != 0 /* is-active truelength(RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((state & 0b1100000000000000) >>> 14, value)) {
                RDoubleVector value5 = RTypesGen.asImplicitRDoubleVector((state & 0b1100000000000000) >>> 14, value);
                return truelength(value5);
            }
            if ((state & 0b100000) != 0 /* is-active truelength(RLogicalVector) */ && RTypesGen.isImplicitRLogicalVector((state & 0b110000000000000000) >>> 16, value)) {
                RLogicalVector value6 = RTypesGen.asImplicitRLogicalVector((state & 0b110000000000000000) >>> 16, value);
                return truelength(value6);
            }
            if ((state & 0b1000000) != 0 /* is-active truelength(RComplexVector) */ && RTypesGen.isImplicitRComplexVector((state & 0b11000000000000000000) >>> 18, value)) {
                RComplexVector value7 = RTypesGen.asImplicitRComplexVector((state & 0b11000000000000000000) >>> 18, value);
                return truelength(value7);
            }
            if ((state & 0b10000000) != 0 /* is-active truelength(RRawVector) */ && RTypesGen.isImplicitRRawVector((state & 0b1100000000000000000000) >>> 20, value)) {
                RRawVector value8 = RTypesGen.asImplicitRRawVector((state & 0b1100000000000000000000) >>> 20, value);
                return truelength(value8);
            }
            // RList is matched with a plain instanceof and no cast index, unlike the six vector
            // cases before it.
            if ((state & 0b100000000) != 0 /* is-active truelength(RList) */ && value instanceof RList) {
                RList value9 = (RList) value;
                return truelength(value9);
            }
            // The catch-all truelength(Object) runs only when fallbackGuard confirms that no
            // specific case, active or not, should own the value.
            if ((state & 0b1000000000) != 0 /* is-active truelength(Object) */ && fallbackGuard(state, value)) {
                return truelength(value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Runs without a lock because nothing is inserted. It sets the first matching bit and, for
         * a vector case, ORs that case's cast index into its field. It ends with the catch-all, so
         * it never throws.
         */
        private int executeAndSpecialize(Object value) {
            int state = stateBits;
            if (RTypes.isRNull(value)) {
                RNull value1 = RTypes.asRNull(value);
                this.stateBits = state = state | 0b1 /* add-active truelength(RNull) */;
                return truelength(value1);
            }
            if (value instanceof CharSXPWrapper) {
                CharSXPWrapper value2 = (CharSXPWrapper) value;
                this.stateBits = state = state | 0b10 /* add-active truelength(CharSXPWrapper) */;
                return truelength(value2);
            }
            {
                int value3_cast_;
                if ((value3_cast_ = RTypesGen.specializeImplicitRStringVector(value)) != 0) {
                    RStringVector value3 = RTypesGen.asImplicitRStringVector(value3_cast_, value);
                    // Stores the index at bits 10 and 11, exactly where executeObject masks and
                    // shifts it back out.
                    state |= value3_cast_ << 10 /* set-implicit-active truelength(RStringVector) */;
                    this.stateBits = state = state | 0b100 /* add-active truelength(RStringVector) */;
                    return truelength(value3);
                }
            }
            {
                int value4_cast_;
                if ((value4_cast_ = RTypesGen.specializeImplicitRIntVector(value)) != 0) {
                    RIntVector value4 = RTypesGen.asImplicitRIntVector(value4_cast_, value);
                    state |= value4_cast_ << 12 /* set-implicit-active truelength(RIntVector) */;
                    this.stateBits = state = state | 0b1000 /* add-active truelength(RIntVector) */;
                    return truelength(value4);
                }
            }
            {
                int value5_cast_;
                if ((value5_cast_ = RTypesGen.specializeImplicitRDoubleVector(value)) != 0) {
                    RDoubleVector value5 = RTypesGen.asImplicitRDoubleVector(value5_cast_, value);
                    state |= value5_cast_ << 14 /* set-implicit-active truelength(RDoubleVector) */;
                    this.stateBits = state = state | 0b10000 /* add-active truelength(RDoubleVector) */;
                    return truelength(value5);
                }
            }
            {
                int value6_cast_;
                if ((value6_cast_ = RTypesGen.specializeImplicitRLogicalVector(value)) != 0) {
                    RLogicalVector value6 = RTypesGen.asImplicitRLogicalVector(value6_cast_, value);
                    state |= value6_cast_ << 16 /* set-implicit-active truelength(RLogicalVector) */;
                    this.stateBits = state = state | 0b100000 /* add-active truelength(RLogicalVector) */;
                    return truelength(value6);
                }
            }
            {
                int value7_cast_;
                if ((value7_cast_ = RTypesGen.specializeImplicitRComplexVector(value)) != 0) {
                    RComplexVector value7 = RTypesGen.asImplicitRComplexVector(value7_cast_, value);
                    state |= value7_cast_ << 18 /* set-implicit-active truelength(RComplexVector) */;
                    this.stateBits = state = state | 0b1000000 /* add-active truelength(RComplexVector) */;
                    return truelength(value7);
                }
            }
            {
                int value8_cast_;
                if ((value8_cast_ = RTypesGen.specializeImplicitRRawVector(value)) != 0) {
                    RRawVector value8 = RTypesGen.asImplicitRRawVector(value8_cast_, value);
                    state |= value8_cast_ << 20 /* set-implicit-active truelength(RRawVector) */;
                    this.stateBits = state = state | 0b10000000 /* add-active truelength(RRawVector) */;
                    return truelength(value8);
                }
            }
            if (value instanceof RList) {
                RList value9 = (RList) value;
                this.stateBits = state = state | 0b100000000 /* add-active truelength(RList) */;
                return truelength(value9);
            }
            {
                // Values of no known kind activate the catch-all. Later values of that kind then
                // stay on the fast path, as long as fallbackGuard still passes them.
                this.stateBits = state = state | 0b1000000000 /* add-active truelength(Object) */;
                return truelength(value);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // Uses only the ten active bits; the cast fields at bit 10 and above would otherwise
            // make a single-case node look polymorphic.
            if ((state & 0b1111111111) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1111111111 & ((state & 0b1111111111) - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Vector-convertible values are rejected whatever the state. A vector needing a cast not
         * yet recorded is thereby sent to executeAndSpecialize to widen the index, rather than
         * being taken by truelength(Object).
         */
        private static boolean fallbackGuard(int state, Object value) {
            if (((state & 0b1) == 0 /* is-not-active truelength(RNull) */) && RTypes.isRNull(value)) {
                return false;
            }
            if (((state & 0b10) == 0 /* is-not-active truelength(CharSXPWrapper) */) && value instanceof CharSXPWrapper) {
                return false;
            }
            if (RTypesGen.isImplicitRStringVector(value)) {
                return false;
            }
            if (RTypesGen.isImplicitRIntVector(value)) {
                return false;
            }
            if (RTypesGen.isImplicitRDoubleVector(value)) {
                return false;
            }
            if (RTypesGen.isImplicitRLogicalVector(value)) {
                return false;
            }
            if (RTypesGen.isImplicitRComplexVector(value)) {
                return false;
            }
            if (RTypesGen.isImplicitRRawVector(value)) {
                return false;
            }
            if (((state & 0b100000000) == 0 /* is-not-active truelength(RList) */) && value instanceof RList) {
                return false;
            }
            return true;
        }

        public static MiscNodes.TRUELENGTHNode create() {
            return new TRUELENGTHNodeGen();
        }

        public static MiscNodes.TRUELENGTHNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless form. It checks the same ten kinds in the same order on every call and always
         * ends at the catch-all.
         */
        @GeneratedBy(MiscNodes.TRUELENGTHNode.class)
        private static final class Uncached extends MiscNodes.TRUELENGTHNode {

            @Override
            @TruffleBoundary
            public Object executeObject(Object value) {
                if (RTypes.isRNull(value)) {
                    RNull value1 = RTypes.asRNull(value);
                    return truelength(value1);
                }
                if (value instanceof CharSXPWrapper) {
                    CharSXPWrapper value2 = (CharSXPWrapper) value;
                    return truelength(value2);
                }
                if (RTypesGen.isImplicitRStringVector(value)) {
                    RStringVector value3 = RTypesGen.asImplicitRStringVector(value);
                    return truelength(value3);
                }
                if (RTypesGen.isImplicitRIntVector(value)) {
                    RIntVector value4 = RTypesGen.asImplicitRIntVector(value);
                    return truelength(value4);
                }
                if (RTypesGen.isImplicitRDoubleVector(value)) {
                    RDoubleVector value5 = RTypesGen.asImplicitRDoubleVector(value);
                    return truelength(value5);
                }
                if (RTypesGen.isImplicitRLogicalVector(value)) {
                    RLogicalVector value6 = RTypesGen.asImplicitRLogicalVector(value);
                    return truelength(value6);
                }
                if (RTypesGen.isImplicitRComplexVector(value)) {
                    RComplexVector value7 = RTypesGen.asImplicitRComplexVector(value);
                    return truelength(value7);
                }
                if (RTypesGen.isImplicitRRawVector(value)) {
                    RRawVector value8 = RTypesGen.asImplicitRRawVector(value);
                    return truelength(value8);
                }
                if (value instanceof RList) {
                    RList value9 = (RList) value;
                    return truelength(value9);
                }
                return truelength(value);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Dispatches the two-argument truelength setter. Every case needs an Integer length and there
     * is no catch-all, so any other combination throws UnsupportedSpecializationException.
     */
    @GeneratedBy(MiscNodes.SET_TRUELENGTHNode.class)
    public static final class SET_TRUELENGTHNodeGen extends MiscNodes.SET_TRUELENGTHNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bits 0 to 7 mark the eight cases. Two-bit cast indexes for the six vector cases sit at
         * bits 8, 10, 12, 14, 16 and 18.
         */
        @CompilationFinal private int stateBits;

        private SET_TRUELENGTHNodeGen() {
        }

        @Override
        public Object executeObject(Object value, Object lengthValue) {
            int state = stateBits;

            // The Integer test on the length is done once, shared by all eight cases. If no case
            // is active, or the length is not an Integer, the whole block is skipped.
            if ((state & 0b11111111) != 0 /* is-active truelength(*, int) */ && lengthValue instanceof Integer) {
                int lengthValue_ = (int) lengthValue;
                if ((state & 0b1) != 0 /* is-active truelength(CharSXPWrapper, int) */ && value instanceof CharSXPWrapper) {
                    CharSXPWrapper value1 = (CharSXPWrapper) value;
                    return truelength(value1, lengthValue_);
                }
                if ((state & 0b10) != 0 /* is-active truelength(RStringVector, int) */ && RTypesGen.isImplicitRStringVector((state & 0b1100000000) >>> 8, value)) {
                    RStringVector value2 = RTypesGen.asImplicitRStringVector((state & 0b1100000000) >>> 8, value);
                    return truelength(value2, lengthValue_);
                }
                if ((state & 0b100) != 0 /* is-active truelength(RIntVector, int) */ && RTypesGen.isImplicitRIntVector((state & 0b110000000000) >>> 10, value)) {
                    RIntVector value3 = RTypesGen.asImplicitRIntVector((state & 0b110000000000) >>> 10, value);
                    return truelength(value3, lengthValue_);
                }
                if ((state & 0b1000) != 0 /* is-active truelength(RDoubleVector, int) */ && RTypesGen.isImplicitRDoubleVector((state & 0b11000000000000) >>> 12, value)) {
                    RDoubleVector value4 = RTypesGen.asImplicitRDoubleVector((state & 0b11000000000000) >>> 12, value);
                    return truelength(value4, lengthValue_);
                }
                if ((state & 0b10000) != 0 /* is-active truelength(RLogicalVector, int) */ && RTypesGen.isImplicitRLogicalVector((state & 0b1100000000000000) >>> 14, value)) {
                    RLogicalVector value5 = RTypesGen.asImplicitRLogicalVector((state & 0b1100000000000000) >>> 14, value);
                    return truelength(value5, lengthValue_);
                }
                if ((state & 0b100000) != 0 /* is-active truelength(RComplexVector, int) */ && RTypesGen.isImplicitRComplexVector((state & 0b110000000000000000) >>> 16, value)) {
                    RComplexVector value6 = RTypesGen.asImplicitRComplexVector((state & 0b110000000000000000) >>> 16, value);
                    return truelength(value6, lengthValue_);
                }
                if ((state & 0b1000000) != 0 /* is-active truelength(RRawVector, int) */ && RTypesGen.isImplicitRRawVector((state & 0b11000000000000000000) >>> 18, value)) {
                    RRawVector value7 = RTypesGen.asImplicitRRawVector((state & 0b11000000000000000000) >>> 18, value);
                    return truelength(value7, lengthValue_);
                }
                if ((state & 0b10000000) != 0 /* is-active truelength(RList, int) */ && value instanceof RList) {
                    RList value8 = (RList) value;
                    return truelength(value8, lengthValue_);
                }
            }
            // Also reached on every call with input that no case accepts. Such calls always leave
            // compiled code before the exception is thrown, because no bit records that the input
            // failed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, lengthValue);
        }

        /**
         * Typed RNull, so every setter case it calls yields an RNull. Order: CharSXPWrapper, then
         * the six implicit-vector kinds, then RList; each sets its bit and, for vectors, its cast
         * field.
         */
        private RNull executeAndSpecialize(Object value, Object lengthValue) {
            int state = stateBits;
            if (lengthValue instanceof Integer) {
                int lengthValue_ = (int) lengthValue;
                if (value instanceof CharSXPWrapper) {
                    CharSXPWrapper value1 = (CharSXPWrapper) value;
                    this.stateBits = state = state | 0b1 /* add-active truelength(CharSXPWrapper, int) */;
                    return truelength(value1, lengthValue_);
                }
                {
                    int value2_cast_;
                    if ((value2_cast_ = RTypesGen.specializeImplicitRStringVector(value)) != 0) {
                        RStringVector value2 = RTypesGen.asImplicitRStringVector(value2_cast_, value);
                        // Places the string cast index at bits 8 and 9, two positions lower than
                        // in the getter node, because this node has two fewer case bits.
                        state |= value2_cast_ << 8 /* set-implicit-active truelength(RStringVector, int) */;
                        this.stateBits = state = state | 0b10 /* add-active truelength(RStringVector, int) */;
                        return truelength(value2, lengthValue_);
                    }
                }
                {
                    int value3_cast_;
                    if ((value3_cast_ = RTypesGen.specializeImplicitRIntVector(value)) != 0) {
                        RIntVector value3 = RTypesGen.asImplicitRIntVector(value3_cast_, value);
                        state |= value3_cast_ << 10 /* set-implicit-active truelength(RIntVector, int) */;
                        this.stateBits = state = state | 0b100 /* add-active truelength(RIntVector, int) */;
                        return truelength(value3, lengthValue_);
                    }
                }
                {
                    int value4_cast_;
                    if ((value4_cast_ = RTypesGen.specializeImplicitRDoubleVector(value)) != 0) {
                        RDoubleVector value4 = RTypesGen.asImplicitRDoubleVector(value4_cast_, value);
                        state |= value4_cast_ << 12 /* set-implicit-active truelength(RDoubleVector, int) */;
                        this.stateBits = state = state | 0b1000 /* add-active truelength(RDoubleVector, int) */;
                        return truelength(value4, lengthValue_);
                    }
                }
                {
                    int value5_cast_;
                    if ((value5_cast_ = RTypesGen.specializeImplicitRLogicalVector(value)) != 0) {
                        RLogicalVector value5 = RTypesGen.asImplicitRLogicalVector(value5_cast_, value);
                        state |= value5_cast_ << 14 /* set-implicit-active truelength(RLogicalVector, int) */;
                        this.stateBits = state = state | 0b10000 /* add-active truelength(RLogicalVector, int) */;
                        return truelength(value5, lengthValue_);
                    }
                }
                {
                    int value6_cast_;
                    if ((value6_cast_ = RTypesGen.specializeImplicitRComplexVector(value)) != 0) {
                        RComplexVector value6 = RTypesGen.asImplicitRComplexVector(value6_cast_, value);
                        state |= value6_cast_ << 16 /* set-implicit-active truelength(RComplexVector, int) */;
                        this.stateBits = state = state | 0b100000 /* add-active truelength(RComplexVector, int) */;
                        return truelength(value6, lengthValue_);
                    }
                }
                {
                    int value7_cast_;
                    if ((value7_cast_ = RTypesGen.specializeImplicitRRawVector(value)) != 0) {
                        RRawVector value7 = RTypesGen.asImplicitRRawVector(value7_cast_, value);
                        state |= value7_cast_ << 18 /* set-implicit-active truelength(RRawVector, int) */;
                        this.stateBits = state = state | 0b1000000 /* add-active truelength(RRawVector, int) */;
                        return truelength(value7, lengthValue_);
                    }
                }
                if (value instanceof RList) {
                    RList value8 = (RList) value;
                    this.stateBits = state = state | 0b10000000 /* add-active truelength(RList, int) */;
                    return truelength(value8, lengthValue_);
                }
            }
            // Thrown when the length is not an Integer or the value fits no case. No node produced
            // the two arguments, so both node slots are null; the values are passed along for the
            // error report.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, value, lengthValue);
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // Masks to the eight case bits so the cast fields do not affect the single-bit test;
            // for example 0b10 gives MONOMORPHIC and 0b110 gives POLYMORPHIC.
            if ((state & 0b11111111) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b11111111 & ((state & 0b11111111) - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        public static MiscNodes.SET_TRUELENGTHNode create() {
            return new SET_TRUELENGTHNodeGen();
        }

        public static MiscNodes.SET_TRUELENGTHNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MiscNodes.SET_TRUELENGTHNode.class)
        private static final class Uncached extends MiscNodes.SET_TRUELENGTHNode {

            /**
             * Stateless form. It checks the Integer length first and the value kinds in the cached
             * order, and throws on any combination the cached node would reject.
             */
            @Override
            @TruffleBoundary
            public Object executeObject(Object value, Object lengthValue) {
                if (lengthValue instanceof Integer) {
                    int lengthValue_ = (int) lengthValue;
                    if (value instanceof CharSXPWrapper) {
                        CharSXPWrapper value1 = (CharSXPWrapper) value;
                        return truelength(value1, lengthValue_);
                    }
                    if (RTypesGen.isImplicitRStringVector(value)) {
                        RStringVector value2 = RTypesGen.asImplicitRStringVector(value);
                        return truelength(value2, lengthValue_);
                    }
                    if (RTypesGen.isImplicitRIntVector(value)) {
                        RIntVector value3 = RTypesGen.asImplicitRIntVector(value);
                        return truelength(value3, lengthValue_);
                    }
                    if (RTypesGen.isImplicitRDoubleVector(value)) {
                        RDoubleVector value4 = RTypesGen.asImplicitRDoubleVector(value);
                        return truelength(value4, lengthValue_);
                    }
                    if (RTypesGen.isImplicitRLogicalVector(value)) {
                        RLogicalVector value5 = RTypesGen.asImplicitRLogicalVector(value);
                        return truelength(value5, lengthValue_);
                    }
                    if (RTypesGen.isImplicitRComplexVector(value)) {
                        RComplexVector value6 = RTypesGen.asImplicitRComplexVector(value);
                        return truelength(value6, lengthValue_);
                    }
                    if (RTypesGen.isImplicitRRawVector(value)) {
                        RRawVector value7 = RTypesGen.asImplicitRRawVector(value);
                        return truelength(value7, lengthValue_);
                    }
                    if (value instanceof RList) {
                        RList value8 = (RList) value;
                        return truelength(value8, lengthValue_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, value, lengthValue);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Two cases, an RSymbol name and any other name, both handled by doSlot. There are no
     * children, so no lock is needed, and no uncached variant is offered.
     */
    @GeneratedBy(MiscNodes.RDoSlotNode.class)
    public static final class RDoSlotNodeGen extends MiscNodes.RDoSlotNode {

        @CompilationFinal private int stateBits;

        private RDoSlotNodeGen() {
        }

        @Override
        public Object executeObject(Object value, Object name) {
            int state = stateBits;
            // While the mask is 0 both tests are skipped, and the first call goes straight to
            // specialization.
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active doSlot(Object, RSymbol) */ && name instanceof RSymbol) {
                    RSymbol name_ = (RSymbol) name;
                    return doSlot(value, name_);
                }
                // The general case runs only if fallbackGuard confirms the name is not an RSymbol
                // whose own case is still inactive.
                if ((state & 0b10) != 0 /* is-active doSlot(Object, Object) */ && fallbackGuard(state, value, name)) {
                    return doSlot(value, name);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, name);
        }

        /**
         * The RSymbol test comes first, so a symbol name always activates its own case. Any other
         * name activates the general one, so this method never throws.
         */
        private Object executeAndSpecialize(Object value, Object name) {
            int state = stateBits;
            if (name instanceof RSymbol) {
                RSymbol name_ = (RSymbol) name;
                this.stateBits = state = state | 0b1 /* add-active doSlot(Object, RSymbol) */;
                return doSlot(value, name_);
            }
            {
                this.stateBits = state = state | 0b10 /* add-active doSlot(Object, Object) */;
                return doSlot(value, name);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // No cast bits exist here, so the whole mask is tested: 0b11 gives 0b11 & 0b10 = 0b10,
            // POLYMORPHIC, while 0b1 or 0b10 alone gives MONOMORPHIC.
            if (state == 0 /* is-active == 0 */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns false only for an RSymbol name while the symbol case is off. That name then
         * activates the symbol case instead of staying on the general path.
         */
        private static boolean fallbackGuard(int state, Object value, Object name) {
            if (((state & 0b1) == 0 /* is-not-active doSlot(Object, RSymbol) */) && name instanceof RSymbol) {
                return false;
            }
            return true;
        }

        public static MiscNodes.RDoSlotNode create() {
            return new RDoSlotNodeGen();
        }
    }

    /**
     * Three cases for slot assignment. String and RSymbol names each call doSlotAssign with their
     * own UpdateSlotNode child. Any other name goes to the three-argument doSlot.
     */
    @GeneratedBy(MiscNodes.RDoSlotAssignNode.class)
    public static final class RDoSlotAssignNodeGen extends MiscNodes.RDoSlotAssignNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Volatile and written under the lock because two children are inserted during
         * specialization, and readers of the mask must see them.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Separate children for the String and RSymbol cases, so the two name kinds never share
         * one update node. Each stays null until its case activates.
         */
        @Child private UpdateSlotNode stringUpdateSlotNode;
        @Child private UpdateSlotNode symbolUpdateSlotNode;

        private RDoSlotAssignNodeGen() {
        }

        @Override
        public Object executeObject(Object value, Object name, Object newValue) {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active doSlotAssign(Object, String, Object) */ && name instanceof String) {
                    String name_ = (String) name;
                    return doSlotAssign(value, name_, newValue, stringUpdateSlotNode);
                }
                if ((state & 0b10) != 0 /* is-active doSlotAssign(Object, RSymbol, Object) */ && name instanceof RSymbol) {
                    RSymbol name1 = (RSymbol) name;
                    return doSlotAssign(value, name1, newValue, symbolUpdateSlotNode);
                }
                // Reached only for names that fallbackGuard does not reserve for an inactive
                // String or RSymbol case.
                if ((state & 0b100) != 0 /* is-active doSlot(Object, Object, Object) */ && fallbackGuard(state, value, name, newValue)) {
                    return doSlot(value, name, newValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, name, newValue);
        }

        /**
         * Same locking pattern as the length node: insert the child and set the bit under the
         * lock, then unlock before the assignment runs. Unlike that node, it reports no
         * polymorphic change.
         */
        private Object executeAndSpecialize(Object value, Object name, Object newValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = stateBits;
            try {
                if (name instanceof String) {
                    String name_ = (String) name;
                    // Inserted before the bit is written, so the fast path never sees the String
                    // bit together with a null child.
                    this.stringUpdateSlotNode = super.insert((UpdateSlotNodeGen.create()));
                    this.stateBits = state = state | 0b1 /* add-active doSlotAssign(Object, String, Object) */;
                    lock.unlock();
                    hasLock = false;
                    return doSlotAssign(value, name_, newValue, stringUpdateSlotNode);
                }
                if (name instanceof RSymbol) {
                    RSymbol name1 = (RSymbol) name;
                    this.symbolUpdateSlotNode = super.insert((UpdateSlotNodeGen.create()));
                    this.stateBits = state = state | 0b10 /* add-active doSlotAssign(Object, RSymbol, Object) */;
                    lock.unlock();
                    hasLock = false;
                    return doSlotAssign(value, name1, newValue, symbolUpdateSlotNode);
                }
                {
                    // Any name that is neither a String nor an RSymbol goes to doSlot, so this
                    // method never throws for an unknown name type.
                    this.stateBits = state = state | 0b100 /* add-active doSlot(Object, Object, Object) */;
                    lock.unlock();
                    hasLock = false;
                    return doSlot(value, name, newValue);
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
            if (state == 0 /* is-active == 0 */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns false for a String or RSymbol name whose case is inactive. That name then
         * activates its dedicated case and child, instead of being handled by doSlot.
         */
        private static boolean fallbackGuard(int state, Object value, Object name, Object newValue) {
            if (((state & 0b1) == 0 /* is-not-active doSlotAssign(Object, String, Object) */) && name instanceof String) {
                return false;
            }
            if (((state & 0b10) == 0 /* is-not-active doSlotAssign(Object, RSymbol, Object) */) && name instanceof RSymbol) {
                return false;
            }
            return true;
        }

        public static MiscNodes.RDoSlotAssignNode create() {
            return new RDoSlotAssignNodeGen();
        }

        public static MiscNodes.RDoSlotAssignNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless form. It passes the shared uncached UpdateSlotNode for both name kinds in
         * place of the two inserted children.
         */
        @GeneratedBy(MiscNodes.RDoSlotAssignNode.class)
        private static final class Uncached extends MiscNodes.RDoSlotAssignNode {

            @Override
            @TruffleBoundary
            public Object executeObject(Object value, Object name, Object newValue) {
                if (name instanceof String) {
                    String name_ = (String) name;
                    return doSlotAssign(value, name_, newValue, UpdateSlotNodeGen.getUncached());
                }
                if (name instanceof RSymbol) {
                    RSymbol name1 = (RSymbol) name;
                    return doSlotAssign(value, name1, newValue, UpdateSlotNodeGen.getUncached());
                }
                return doSlot(value, name, newValue);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Has one case with no type test, so it keeps no mask and always calls doNewObject. Its cost
     * is fixed at MONOMORPHIC.
     */
    @GeneratedBy(MiscNodes.RDoNewObjectNode.class)
    public static final class RDoNewObjectNodeGen extends MiscNodes.RDoNewObjectNode {

        private RDoNewObjectNodeGen() {
        }

        @Override
        public Object executeObject(Object value) {
            return doNewObject(value);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static MiscNodes.RDoNewObjectNode create() {
            return new RDoNewObjectNodeGen();
        }
    }

    /**
     * Same two-case shape as RDoSlotNodeGen: an RSymbol name case and a general case, both calling
     * doSlot, with no lock and no uncached variant.
     */
    @GeneratedBy(MiscNodes.RHasSlotNode.class)
    public static final class RHasSlotNodeGen extends MiscNodes.RHasSlotNode {

        @CompilationFinal private int stateBits;

        private RHasSlotNodeGen() {
        }

        @Override
        public Object executeObject(Object value, Object name) {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active doSlot(Object, RSymbol) */ && name instanceof RSymbol) {
                    RSymbol name_ = (RSymbol) name;
                    return doSlot(value, name_);
                }
                // The general case is skipped for an RSymbol name while the symbol case is off, so
                // that name activates its own case first.
                if ((state & 0b10) != 0 /* is-active doSlot(Object, Object) */ && fallbackGuard(state, value, name)) {
                    return doSlot(value, name);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, name);
        }

        /**
         * Sets bit 0 for an RSymbol name and bit 1 for anything else. Both branches return, so no
         * input is unsupported.
         */
        private Object executeAndSpecialize(Object value, Object name) {
            int state = stateBits;
            if (name instanceof RSymbol) {
                RSymbol name_ = (RSymbol) name;
                this.stateBits = state = state | 0b1 /* add-active doSlot(Object, RSymbol) */;
                return doSlot(value, name_);
            }
            {
                this.stateBits = state = state | 0b10 /* add-active doSlot(Object, Object) */;
                return doSlot(value, name);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0 /* is-active == 0 */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        private static boolean fallbackGuard(int state, Object value, Object name) {
            if (((state & 0b1) == 0 /* is-not-active doSlot(Object, RSymbol) */) && name instanceof RSymbol) {
                return false;
            }
            return true;
        }

        public static MiscNodes.RHasSlotNode create() {
            return new RHasSlotNodeGen();
        }
    }

    /**
     * Sends RAttributable values to doNewObject and every other value to doFallback. The names
     * argument is passed on unchecked in both cases.
     */
    @GeneratedBy(MiscNodes.NamesGetsNode.class)
    public static final class NamesGetsNodeGen extends MiscNodes.NamesGetsNode {

        @CompilationFinal private int stateBits;

        private NamesGetsNodeGen() {
        }

        @Override
        public Object executeObject(Object value, Object names) {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active doNewObject(RAttributable, Object) */ && value instanceof RAttributable) {
                    RAttributable value0 = (RAttributable) value;
                    return doNewObject(value0, names);
                }
                // doFallback runs only when fallbackGuard agrees the value is not an RAttributable
                // whose case is still inactive.
                if ((state & 0b10) != 0 /* is-active doFallback(*) */ && fallbackGuard(state, value, names)) {
                    return doFallback(value, names);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, names);
        }

        private Object executeAndSpecialize(Object value, Object names) {
            int state = stateBits;
            if (value instanceof RAttributable) {
                RAttributable value0 = (RAttributable) value;
                this.stateBits = state = state | 0b1 /* add-active doNewObject(RAttributable, Object) */;
                return doNewObject(value0, names);
            }
            {
                this.stateBits = state = state | 0b10 /* add-active doFallback(*) */;
                return doFallback(value, names);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0 /* is-active == 0 */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * With state 0b10 and an RAttributable value, returns false. The value then activates
         * doNewObject through executeAndSpecialize instead of reaching doFallback.
         */
        private static boolean fallbackGuard(int state, Object value, Object names) {
            if (((state & 0b1) == 0 /* is-not-active doNewObject(RAttributable, Object) */) && value instanceof RAttributable) {
                return false;
            }
            return true;
        }

        public static MiscNodes.NamesGetsNode create() {
            return new NamesGetsNodeGen();
        }
    }

    /**
     * Accepts only RFunction values and calls the static body method of MiscNodes.GetFunctionBody.
     * Any other value throws UnsupportedSpecializationException, on the cached path only after
     * leaving compiled code.
     */
    @GeneratedBy(MiscNodes.GetFunctionBody.class)
    public static final class GetFunctionBodyNodeGen extends MiscNodes.GetFunctionBody {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Only bit 0 is used, so the mask is 0 before the first RFunction and 1 after it.
         */
        @CompilationFinal private int stateBits;

        private GetFunctionBodyNodeGen() {
        }

        @Override
        public Object executeObject(Object value) {
            int state = stateBits;

            if ((state & 0b1) != 0 /* is-active body(RFunction) */ && value instanceof RFunction) {
                RFunction value1 = (RFunction) value;
                return MiscNodes.GetFunctionBody.body(value1);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        private Object executeAndSpecialize(Object value) {
            int state = stateBits;
            if (value instanceof RFunction) {
                RFunction value1 = (RFunction) value;
                this.stateBits = state = state | 0b1 /* add-active body(RFunction) */;
                return MiscNodes.GetFunctionBody.body(value1);
            }
            // The mask is left unchanged, so every later non-function call also comes here and
            // throws again.
            throw new UnsupportedSpecializationException(this, new Node[]{null}, value);
        }

        @Override
        public NodeCost getCost() {
            // With one possible case, any nonzero mask means MONOMORPHIC, so no single-bit test is
            // needed.
            int state = stateBits;
            if (state == 0 /* is-active == 0 */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MiscNodes.GetFunctionBody create() {
            return new GetFunctionBodyNodeGen();
        }

        public static MiscNodes.GetFunctionBody getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MiscNodes.GetFunctionBody.class)
        private static final class Uncached extends MiscNodes.GetFunctionBody {

            @Override
            @TruffleBoundary
            public Object executeObject(Object value) {
                if (value instanceof RFunction) {
                    RFunction value1 = (RFunction) value;
                    return MiscNodes.GetFunctionBody.body(value1);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, value);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Same single-case shape as GetFunctionBodyNodeGen: it calls formals on an RFunction and
     * throws for anything else.
     */
    @GeneratedBy(MiscNodes.GetFunctionFormals.class)
    public static final class GetFunctionFormalsNodeGen extends MiscNodes.GetFunctionFormals {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private int stateBits;

        private GetFunctionFormalsNodeGen() {
        }

        @Override
        public Object executeObject(Object value) {
            int state = stateBits;

            if ((state & 0b1) != 0 /* is-active formals(RFunction) */ && value instanceof RFunction) {
                RFunction value1 = (RFunction) value;
                return formals(value1);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        private Object executeAndSpecialize(Object value) {
            int state = stateBits;
            if (value instanceof RFunction) {
                RFunction value1 = (RFunction) value;
                this.stateBits = state = state | 0b1 /* add-active formals(RFunction) */;
                return formals(value1);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null}, value);
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0 /* is-active == 0 */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MiscNodes.GetFunctionFormals create() {
            return new GetFunctionFormalsNodeGen();
        }

        public static MiscNodes.GetFunctionFormals getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MiscNodes.GetFunctionFormals.class)
        private static final class Uncached extends MiscNodes.GetFunctionFormals {

            @Override
            @TruffleBoundary
            public Object executeObject(Object value) {
                if (value instanceof RFunction) {
                    RFunction value1 = (RFunction) value;
                    return formals(value1);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, value);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * A single RFunction case that needs a GetFunctionEnvironmentNode child. Specialization
     * inserts the child under the lock, and the mask is volatile so readers see it.
     */
    @GeneratedBy(MiscNodes.GetFunctionEnvironment.class)
    public static final class GetFunctionEnvironmentNodeGen extends MiscNodes.GetFunctionEnvironment {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int stateBits;
        @Child private EnvironmentNodes.GetFunctionEnvironmentNode getEnvNode;

        private GetFunctionEnvironmentNodeGen() {
        }

        @Override
        public Object executeObject(Object value) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active environment(RFunction) */ && value instanceof RFunction) {
                RFunction value0 = (RFunction) value;
                // getEnvNode is set whenever bit 0 is, because the bit is written only after the
                // insert.
                return environment(value0, getEnvNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        private Object executeAndSpecialize(Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = stateBits;
            try {
                if (value instanceof RFunction) {
                    RFunction value0 = (RFunction) value;
                    this.getEnvNode = super.insert((EnvironmentNodes.GetFunctionEnvironmentNode.create()));
                    this.stateBits = state = state | 0b1 /* add-active environment(RFunction) */;
                    lock.unlock();
                    hasLock = false;
                    return environment(value0, getEnvNode);
                }
                // Throwing inside the try still releases the lock: hasLock remains true, and the
                // finally block unlocks.
                throw new UnsupportedSpecializationException(this, new Node[]{null}, value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0 /* is-active == 0 */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MiscNodes.GetFunctionEnvironment create() {
            return new GetFunctionEnvironmentNodeGen();
        }

        public static MiscNodes.GetFunctionEnvironment getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MiscNodes.GetFunctionEnvironment.class)
        private static final class Uncached extends MiscNodes.GetFunctionEnvironment {

            @Override
            @TruffleBoundary
            public Object executeObject(Object value) {
                if (value instanceof RFunction) {
                    RFunction value0 = (RFunction) value;
                    // Passes the shared uncached environment node in place of an inserted child.
                    return environment(value0, EnvironmentNodes.GetFunctionEnvironmentNode.getUncached());
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, value);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Accepts only an RFunction as the target. The new body is passed through as Object with no
     * check here, and any other target throws.
     */
    @GeneratedBy(MiscNodes.SetFunctionBody.class)
    public static final class SetFunctionBodyNodeGen extends MiscNodes.SetFunctionBody {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private int stateBits;

        private SetFunctionBodyNodeGen() {
        }

        @Override
        public Object executeObject(Object value, Object values) {
            int state = stateBits;

            // Only the function is type-checked. The values argument goes to body unchanged.
            if ((state & 0b1) != 0 /* is-active body(RFunction, Object) */ && value instanceof RFunction) {
                RFunction value1 = (RFunction) value;
                return body(value1, values);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, values);
        }

        private Object executeAndSpecialize(Object value, Object values) {
            int state = stateBits;
            if (value instanceof RFunction) {
                RFunction value1 = (RFunction) value;
                this.stateBits = state = state | 0b1 /* add-active body(RFunction, Object) */;
                return body(value1, values);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, value, values);
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0 /* is-active == 0 */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MiscNodes.SetFunctionBody create() {
            return new SetFunctionBodyNodeGen();
        }

        public static MiscNodes.SetFunctionBody getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MiscNodes.SetFunctionBody.class)
        private static final class Uncached extends MiscNodes.SetFunctionBody {

            @Override
            @TruffleBoundary
            public Object executeObject(Object value, Object values) {
                if (value instanceof RFunction) {
                    RFunction value1 = (RFunction) value;
                    return body(value1, values);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, value, values);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Same shape as SetFunctionBodyNodeGen for formals: the RFunction target is required and
     * values is passed as Object.
     */
    @GeneratedBy(MiscNodes.SetFunctionFormals.class)
    public static final class SetFunctionFormalsNodeGen extends MiscNodes.SetFunctionFormals {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private int stateBits;

        private SetFunctionFormalsNodeGen() {
        }

        @Override
        public Object executeObject(Object value, Object values) {
            int state = stateBits;

            if ((state & 0b1) != 0 /* is-active formals(RFunction, Object) */ && value instanceof RFunction) {
                RFunction value1 = (RFunction) value;
                return formals(value1, values);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, values);
        }

        private Object executeAndSpecialize(Object value, Object values) {
            int state = stateBits;
            if (value instanceof RFunction) {
                RFunction value1 = (RFunction) value;
                this.stateBits = state = state | 0b1 /* add-active formals(RFunction, Object) */;
                return formals(value1, values);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, value, values);
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0 /* is-active == 0 */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MiscNodes.SetFunctionFormals create() {
            return new SetFunctionFormalsNodeGen();
        }

        public static MiscNodes.SetFunctionFormals getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MiscNodes.SetFunctionFormals.class)
        private static final class Uncached extends MiscNodes.SetFunctionFormals {

            @Override
            @TruffleBoundary
            public Object executeObject(Object value, Object values) {
                if (value instanceof RFunction) {
                    RFunction value1 = (RFunction) value;
                    return formals(value1, values);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, value, values);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Needs both an RFunction and an REnvironment. If either test fails, the node throws
     * UnsupportedSpecializationException.
     */
    @GeneratedBy(MiscNodes.SetFunctionEnvironment.class)
    public static final class SetFunctionEnvironmentNodeGen extends MiscNodes.SetFunctionEnvironment {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private int stateBits;

        private SetFunctionEnvironmentNodeGen() {
        }

        @Override
        public Object executeObject(Object function, Object env) {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                // Both type tests sit inside one active check. An RFunction paired with a
                // non-environment falls through to specialization and then throws.
                if ((state & 0b1) != 0 /* is-active environment(RFunction, REnvironment) */ && function instanceof RFunction) {
                    RFunction function1 = (RFunction) function;
                    if (env instanceof REnvironment) {
                        REnvironment env1 = (REnvironment) env;
                        return environment(function1, env1);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(function, env);
        }

        private Object executeAndSpecialize(Object function, Object env) {
            int state = stateBits;
            if (function instanceof RFunction) {
                RFunction function1 = (RFunction) function;
                if (env instanceof REnvironment) {
                    REnvironment env1 = (REnvironment) env;
                    this.stateBits = state = state | 0b1 /* add-active environment(RFunction, REnvironment) */;
                    return environment(function1, env1);
                }
            }
            // Reached when the function is not an RFunction or the env is not an REnvironment; the
            // mask stays unchanged.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, function, env);
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0 /* is-active == 0 */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MiscNodes.SetFunctionEnvironment create() {
            return new SetFunctionEnvironmentNodeGen();
        }

        public static MiscNodes.SetFunctionEnvironment getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MiscNodes.SetFunctionEnvironment.class)
        private static final class Uncached extends MiscNodes.SetFunctionEnvironment {

            @Override
            @TruffleBoundary
            public Object executeObject(Object function, Object env) {
                if (function instanceof RFunction) {
                    RFunction function1 = (RFunction) function;
                    if (env instanceof REnvironment) {
                        REnvironment env1 = (REnvironment) env;
                        return environment(function1, env1);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, function, env);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * A single case with no type guard. The first call inserts a SizeToOctalRawNode and the cast
     * node from createCast(), after which every value goes straight to octSize with those
     * children.
     */
    @GeneratedBy(MiscNodes.OctSizeNode.class)
    public static final class OctSizeNodeGen extends MiscNodes.OctSizeNode {

        /**
         * Volatile because both children are inserted under the lock and must be visible to
         * unlocked readers once the bit is set.
         */
        @CompilationFinal private volatile int stateBits;
        @Child private SizeToOctalRawNode sizeToOctal;
        @Child private CastNode castToDoubleNode;

        private OctSizeNodeGen() {
        }

        @Override
        public Object executeObject(Object value) {
            int state = stateBits;
            // The mask is only ever 0 or 1. Any nonzero state means both children exist.
            if (state != 0 /* is-active */) {
                return octSize(value, sizeToOctal, castToDoubleNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Typed RRawVector because octSize yields the octal size as a raw vector.
         */
        private RRawVector executeAndSpecialize(Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = stateBits;
            try {
                this.sizeToOctal = super.insert((SizeToOctalRawNode.create()));
                // createCast() runs once per node, at first specialization, and the resulting cast
                // node is reused by every later call.
                this.castToDoubleNode = super.insert((createCast()));
                this.stateBits = state = state | 0b1 /* add-active */;
                lock.unlock();
                hasLock = false;
                return octSize(value, sizeToOctal, castToDoubleNode);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0 /* is-active == 0 */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MiscNodes.OctSizeNode create() {
            return new OctSizeNodeGen();
        }
    }

    /**
     * Delegates every value to exec with no type tests. The uncached variant does the same behind
     * a TruffleBoundary.
     */
    @GeneratedBy(MiscNodes.RfPrintValueNode.class)
    public static final class RfPrintValueNodeGen extends MiscNodes.RfPrintValueNode {

        private static final Uncached UNCACHED = new Uncached();

        private RfPrintValueNodeGen() {
        }

        @Override
        public Object executeObject(Object value) {
            return exec(value);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static MiscNodes.RfPrintValueNode create() {
            return new RfPrintValueNodeGen();
        }

        public static MiscNodes.RfPrintValueNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MiscNodes.RfPrintValueNode.class)
        private static final class Uncached extends MiscNodes.RfPrintValueNode {

            @Override
            @TruffleBoundary
            public Object executeObject(Object value) {
                return exec(value);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Calls doIt when v is an RBaseObject and obj an Integer, passing a class-attribute reader
     * child. Every other pair goes to doOthers.
     */
    @GeneratedBy(MiscNodes.SetObjectNode.class)
    public static final class SetObjectNodeGen extends MiscNodes.SetObjectNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Volatile because the class-attribute child is inserted under the lock during
         * specialization.
         */
        @CompilationFinal private volatile int stateBits;
        @Child private SpecialAttributesFunctions.GetClassAttributeNode getClassAttributeNode;

        private SetObjectNodeGen() {
        }

        @Override
        public Object executeObject(Object v, Object obj) {
            int state = stateBits;

            // Both tests must pass. An RBaseObject paired with a non-Integer obj skips this case
            // and is left to the fallback check below.
            if ((state & 0b1) != 0 /* is-active doIt(*, *) */ && v instanceof RBaseObject) {
                RBaseObject v1 = (RBaseObject) v;
                if (obj instanceof Integer) {
                    int obj1 = (int) obj;
                    return doIt(v1, obj1, getClassAttributeNode);
                }
            }
            // doOthers runs only if fallbackGuard confirms that the pair is not one doIt would
            // take while doIt is still inactive.
            if ((state & 0b10) != 0 /* is-active doOthers(*, *) */ && fallbackGuard(state, v, obj)) {
                return doOthers(v, obj);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(v, obj);
        }

        private Object executeAndSpecialize(Object v, Object obj) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = stateBits;
            try {
                // Tests the same pair condition as the fast path. It inserts the child and sets
                // bit 0 before unlocking, then runs doIt outside the lock.
                if (v instanceof RBaseObject) {
                    RBaseObject v1 = (RBaseObject) v;
                    if (obj instanceof Integer) {
                        int obj1 = (int) obj;
                        this.getClassAttributeNode = super.insert((SpecialAttributesFunctions.GetClassAttributeNode.create()));
                        this.stateBits = state = state | 0b1 /* add-active doIt(*, *) */;
                        lock.unlock();
                        hasLock = false;
                        return doIt(v1, obj1, getClassAttributeNode);
                    }
                }
                {
                    // Any pair not matched above goes to doOthers, so this method never throws.
                    this.stateBits = state = state | 0b10 /* add-active doOthers(*, *) */;
                    lock.unlock();
                    hasLock = false;
                    return doOthers(v, obj);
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
            if (state == 0 /* is-active == 0 */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns false only when the pair would fit doIt and doIt is off. For example, with state
         * 0b10, an RBaseObject paired with 5 gets false here and activates doIt through
         * executeAndSpecialize instead of running doOthers.
         */
        private static boolean fallbackGuard(int state, Object v, Object obj) {
            if (((state & 0b1) == 0 /* is-not-active doIt(*, *) */) && v instanceof RBaseObject && obj instanceof Integer) {
                return false;
            }
            return true;
        }

        public static MiscNodes.SetObjectNode create() {
            return new SetObjectNodeGen();
        }

        public static MiscNodes.SetObjectNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless form. It uses the shared uncached class-attribute reader for doIt and sends
         * every other pair to doOthers.
         */
        @GeneratedBy(MiscNodes.SetObjectNode.class)
        private static final class Uncached extends MiscNodes.SetObjectNode {

            @Override
            @TruffleBoundary
            public Object executeObject(Object v, Object obj) {
                if (v instanceof RBaseObject) {
                    RBaseObject v1 = (RBaseObject) v;
                    if (obj instanceof Integer) {
                        int obj1 = (int) obj;
                        return doIt(v1, obj1, SpecialAttributesFunctions.GetClassAttributeNode.getUncached());
                    }
                }
                return doOthers(v, obj);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }
}
