/*
 * Implements the specialization dispatch for ReferenceEqualNode, so that equality is decided by a
 * static comparison on ReferenceEqualNode chosen by the operand types. The Inlined variant keeps
 * 14 state bits in a host node: bits 0-9 record which cases have been taken, and bits 10-13 hold
 * the implicit long conversion code for each side. Its execute method tries only the enabled
 * cases. On a miss it calls executeAndSpecialize, which tests every case in the same order, sets
 * the matching bit and returns the result. Foreign operands use a linked list of ForeignData
 * interop caches until the limit is reached, then switch to uncached libraries. Uncached tests
 * every guard on each call without keeping state.
 */
package org.renvitia.core.basicobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.util.Objects;

import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(ReferenceEqualNode.class)
public final class ReferenceEqualNodeGen {

    /**
     * A single shared stateless instance, returned by getUncached for callers that cannot hold
     * specialization state.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Resolved once and used two ways: create() builds libraries specialized to a value for the
     * cache entries, and getUncached() serves the generic foreign path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Built behind a boundary so that constructing the exception stays out of compiled code. The
     * operand values and the node are carried so the failure can report them.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode,
            Object node, Object lhs, Object rhs) {
        return new UnsupportedSpecializationException(thisNode, null, node, lhs, rhs);
    }

    @NeverDefault
    public static ReferenceEqualNode getUncached() {
        return UNCACHED;
    }

    /**
     * The host must supply a 14-bit state field (index 0) and one Node reference field (index 1).
     * The constructor below reads them in that order.
     */
    @NeverDefault
    public static ReferenceEqualNode inline(
            @InlineSupport.RequiredField(bits = 14, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) InlineSupport.InlineTarget inlineTarget) {
        return new Inlined(inlineTarget);
    }

    @GeneratedBy(ReferenceEqualNode.class)
    @DenyReplace
    private static final class Inlined extends ReferenceEqualNode implements UnadoptableNode {

        /**
         * Bit layout: 0 boolean, 1 int, 2 implicit long, 3 double, 4 object/object, 5
         * object/primitive, 6 primitive/object, 7 non-comparable primitives, 8 cached foreign, 9
         * uncached foreign; 10-11 and 12-13 are the lhs and rhs long conversion codes.
         */
        private final InlineSupport.StateField stateField;
        /**
         * Head of the ForeignData list, with the newest entry first. It is set to null once the
         * generic foreign case (bit 9) takes over.
         */
        private final InlineSupport.ReferenceField<ForeignData> foreignCache;

        private Inlined(InlineSupport.InlineTarget inlineTarget) {
            assert inlineTarget.getTargetClass().isAssignableFrom(ReferenceEqualNode.class);
            this.stateField = inlineTarget.getState(0, 14);
            this.foreignCache = inlineTarget.getReference(1, ForeignData.class);
        }

        /**
         * Fast path: each enabled case checks its own guards and returns at once. If no enabled
         * guard matches, control falls to the interpreter transfer at the end, so new operand
         * types trigger respecialization.
         */
        @Override
        @ExplodeLoop
        public boolean execute(Node $node, Object lhs, Object rhs) {
            int state = stateField.get($node);
            // A fresh node has no case bits set, so the first call skips every check and goes
            // straight to specialization. The conversion bits 10-13 are outside this mask and do
            // not count as enabled.
            if ((state & 0b0000000000001111111111) != 0) {
                if ((state & 0b0000000000000000000001) != 0 && lhs instanceof Boolean) {
                    boolean lhsBoolean = (boolean) lhs;
                    if (rhs instanceof Boolean) {
                        boolean rhsBoolean = (boolean) rhs;
                        return ReferenceEqualNode.equal(lhsBoolean, rhsBoolean);
                    }
                }
                // Only int paired with int matches here. An Integer on one side and a different
                // type on the other falls through to the implicit long case or to the later cases.
                if ((state & 0b0000000000000000000010) != 0 && lhs instanceof Integer) {
                    int lhsInteger = (int) lhs;
                    if (rhs instanceof Integer) {
                        int rhsInteger = (int) rhs;
                        return ReferenceEqualNode.equal(lhsInteger, rhsInteger);
                    }
                }
                // Bits 10-11 and 12-13 hold the implicit long conversion chosen for each side
                if ((state & 0b0000000000000000000100) != 0 && RubyTypesGen.isImplicitLong((state & 0b0000000000000000110000000000) >>> 10, lhs)) {
                    // The conversion code recorded when this case was first taken decides how lhs
                    // is widened. Because rhs is read with its own code, the two sides may have
                    // been recorded with different conversions.
                    long lhsLong = RubyTypesGen.asImplicitLong((state & 0b0000000000000000110000000000) >>> 10, lhs);
                    if (RubyTypesGen.isImplicitLong((state & 0b0000000000000011000000000000) >>> 12, rhs)) {
                        long rhsLong = RubyTypesGen.asImplicitLong((state & 0b0000000000000011000000000000) >>> 12, rhs);
                        return ReferenceEqualNode.equal(lhsLong, rhsLong);
                    }
                }
                if ((state & 0b0000000000000000001000) != 0 && lhs instanceof Double) {
                    double lhsDouble = (double) lhs;
                    if (rhs instanceof Double) {
                        double rhsDouble = (double) rhs;
                        return ReferenceEqualNode.equal(lhsDouble, rhsDouble);
                    }
                }
                // One combined test over bits 4-9 lets a node that has only seen numeric cases
                // skip all the object and foreign guards.
                if ((state & 0b0000000000001111110000) != 0) {
                    if ((state & 0b0000000000000000010000) != 0 && ReferenceEqualNode.isNonPrimitiveRubyObject(lhs) && ReferenceEqualNode.isNonPrimitiveRubyObject(rhs)) {
                        return ReferenceEqualNode.equalRubyObjects(lhs, rhs);
                    }
                    if ((state & 0b0000000000000000100000) != 0 && ReferenceEqualNode.isNonPrimitiveRubyObject(lhs) && RubyGuards.isPrimitive(rhs)) {
                        return ReferenceEqualNode.rubyObjectPrimitive(lhs, rhs);
                    }
                    if ((state & 0b0000000000000001000000) != 0 && RubyGuards.isPrimitive(lhs) && ReferenceEqualNode.isNonPrimitiveRubyObject(rhs)) {
                        return ReferenceEqualNode.primitiveRubyObject(lhs, rhs);
                    }
                    // Primitives that comparablePrimitives accepts are excluded here. They are
                    // expected to be handled by the typed cases above, so if their bit is unset
                    // they reach respecialization instead.
                    if ((state & 0b0000000000000010000000) != 0 && RubyGuards.isPrimitive(lhs) && RubyGuards.isPrimitive(rhs) && !ReferenceEqualNode.comparablePrimitives(lhs, rhs)) {
                        return ReferenceEqualNode.nonComparablePrimitives(lhs, rhs);
                    }
                    // Walks the cached entries. An entry is used only if both of its libraries
                    // accept their operands and at least one operand is foreign.
                    if ((state & 0b0000000000000100000000) != 0) {
                        ForeignData s8_ = this.foreignCache.get($node);
                        while (s8_ != null) {
                            if (s8_.lhsInterop.accepts(lhs) && s8_.rhsInterop.accepts(rhs) && (RubyGuards.isForeignObject(lhs) || RubyGuards.isForeignObject(rhs))) {
                                return ReferenceEqualNode.equalForeign(lhs, rhs, s8_.lhsInterop, s8_.rhsInterop);
                            }
                            s8_ = s8_.next;
                        }
                    }
                    // Generic foreign case, reached once the cache has been abandoned. It is valid
                    // for any foreign operand but pays for uncached library lookups.
                    if ((state & 0b0000000000001000000000) != 0 && (RubyGuards.isForeignObject(lhs) || RubyGuards.isForeignObject(rhs))) {
                        return equalForeignBoundary(state, $node, lhs, rhs);
                    }
                }
            }
            // Any miss invalidates compiled code that assumed the current state, then specializes
            // in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize($node, lhs, rhs);
        }

        /**
         * Marks $node as the encapsulating node while the uncached libraries run, so their calls
         * are attributed to this location. The finally block restores the previous node even if
         * equalForeign throws.
         */
        @CompilerDirectives.TruffleBoundary
        private boolean equalForeignBoundary(int state, Node $node, Object lhs, Object rhs) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set($node);
            try {
                InteropLibrary lhsInterop__ = (INTEROP_LIBRARY.getUncached(lhs));
                InteropLibrary rhsInterop__ = (INTEROP_LIBRARY.getUncached(rhs));
                return ReferenceEqualNode.equalForeign(lhs, rhs, lhsInterop__, rhsInterop__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Re-reads the state and tests the cases in the same order as execute. The first match ORs
         * its bit into the state before computing the result, so later calls take the fast path.
         * Bits are only added, except when the generic foreign case clears bit 8.
         */
        private boolean executeAndSpecialize(Node $node, Object lhs, Object rhs) {
            int state = stateField.get($node);
            if (lhs instanceof Boolean) {
                boolean lhsBoolean = (boolean) lhs;
                if (rhs instanceof Boolean) {
                    boolean rhsBoolean = (boolean) rhs;
                    state |= 0b0000000000000000000001;
                    stateField.set($node, state);
                    return ReferenceEqualNode.equal(lhsBoolean, rhsBoolean);
                }
            }
            if (lhs instanceof Integer) {
                int lhsInteger = (int) lhs;
                if (rhs instanceof Integer) {
                    int rhsInteger = (int) rhs;
                    state |= 0b0000000000000000000010;
                    stateField.set($node, state);
                    return ReferenceEqualNode.equal(lhsInteger, rhsInteger);
                }
            }
            int lhsLongCast;
            // A result of 0 means lhs has no implicit long form. A nonzero code is both used to
            // convert lhs and stored at bit 10, to be read back by execute through (state & mask)
            // >>> 10.
            if ((lhsLongCast = RubyTypesGen.specializeImplicitLong(lhs)) != 0) {
                long lhsLong = RubyTypesGen.asImplicitLong(lhsLongCast, lhs);
                int rhsLongCast;
                if ((rhsLongCast = RubyTypesGen.specializeImplicitLong(rhs)) != 0) {
                    long rhsLong = RubyTypesGen.asImplicitLong(rhsLongCast, rhs);
                    // The conversion codes are stored only when both sides convert. If rhs fails,
                    // nothing is recorded and the lhs code is discarded.
                    state |= lhsLongCast << 10;
                    state |= rhsLongCast << 12;
                    state |= 0b0000000000000000000100;
                    stateField.set($node, state);
                    return ReferenceEqualNode.equal(lhsLong, rhsLong);
                }
            }
            if (lhs instanceof Double) {
                double lhsDouble = (double) lhs;
                if (rhs instanceof Double) {
                    double rhsDouble = (double) rhs;
                    state |= 0b0000000000000000001000;
                    stateField.set($node, state);
                    return ReferenceEqualNode.equal(lhsDouble, rhsDouble);
                }
            }
            if (ReferenceEqualNode.isNonPrimitiveRubyObject(lhs) && ReferenceEqualNode.isNonPrimitiveRubyObject(rhs)) {
                state |= 0b0000000000000000010000;
                stateField.set($node, state);
                return ReferenceEqualNode.equalRubyObjects(lhs, rhs);
            }
            if (ReferenceEqualNode.isNonPrimitiveRubyObject(lhs) && RubyGuards.isPrimitive(rhs)) {
                state |= 0b0000000000000000100000;
                stateField.set($node, state);
                return ReferenceEqualNode.rubyObjectPrimitive(lhs, rhs);
            }
            if (RubyGuards.isPrimitive(lhs) && ReferenceEqualNode.isNonPrimitiveRubyObject(rhs)) {
                state |= 0b0000000000000001000000;
                stateField.set($node, state);
                return ReferenceEqualNode.primitiveRubyObject(lhs, rhs);
            }
            if (RubyGuards.isPrimitive(lhs) && RubyGuards.isPrimitive(rhs) && !ReferenceEqualNode.comparablePrimitives(lhs, rhs)) {
                state |= 0b0000000000000010000000;
                stateField.set($node, state);
                return ReferenceEqualNode.nonComparablePrimitives(lhs, rhs);
            }
            // The cached list is consulted or extended only while the generic foreign bit is
            // clear. Once the generic case has been chosen, this block is skipped for good.
            if ((state & 0b0000000000001000000000) == 0) {
                // This loop exists only so that a failed compareAndSet can re-read the list and
                // try again.
                while (true) {
                    int count8_ = 0;
                    // s8__ keeps the head as it was read. It serves as the new entry's next link
                    // and as the expected value for compareAndSet.
                    ForeignData s8_ = this.foreignCache.getVolatile($node);
                    ForeignData s8__ = s8_;
                    while (s8_ != null) {
                        if (s8_.lhsInterop.accepts(lhs) && s8_.rhsInterop.accepts(rhs) && (RubyGuards.isForeignObject(lhs) || RubyGuards.isForeignObject(rhs))) {
                            break;
                        }
                        s8_ = s8_.next;
                        count8_++;
                    }
                    // A new entry is added only when no entry matched, an operand is foreign, and
                    // the list is shorter than getInteropCacheLimit(). For example, with a limit
                    // of 4 and four entries already present, control falls to the generic case.
                    if (s8_ == null && (RubyGuards.isForeignObject(lhs) || RubyGuards.isForeignObject(rhs)) && count8_ < getInteropCacheLimit()) {
                        // The entry is prepended and adopted by $node. Its libraries are then
                        // created for the current operands and adopted under the entry itself.
                        s8_ = $node.insert(new ForeignData(s8__));
                        {
                            InteropLibrary lhsInterop_ = s8_.insert(INTEROP_LIBRARY.create(lhs));
                            Objects.requireNonNull(lhsInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s8_.lhsInterop = lhsInterop_;
                        }
                        {
                            InteropLibrary rhsInterop_ = s8_.insert(INTEROP_LIBRARY.create(rhs));
                            Objects.requireNonNull(rhsInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s8_.rhsInterop = rhsInterop_;
                        }
                        // Another thread changed the cache in the meantime: start over
                        if (!foreignCache.compareAndSet($node, s8__, s8_)) {
                            continue;
                        }
                        // Bit 8 is set only after the entry has been published, so execute never
                        // sees the bit without a reachable entry.
                        state |= 0b0000000000000100000000;
                        stateField.set($node, state);
                    }
                    // A non-null s8_ is either the matching existing entry or the one just added.
                    if (s8_ != null) {
                        return ReferenceEqualNode.equalForeign(lhs, rhs, s8_.lhsInterop, s8_.rhsInterop);
                    }
                    // Reached when neither operand is foreign or the cache is full. Control
                    // continues to the generic foreign check.
                    break;
                }
            }
            InteropLibrary rhsInterop__ = null;
            InteropLibrary lhsInterop__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set($node);
            try {
                // Switching to the generic case drops the whole cached list and replaces bit 8
                // with bit 9 (mask 0xfffffeff), so execute no longer walks the list.
                if (RubyGuards.isForeignObject(lhs) || RubyGuards.isForeignObject(rhs)) {
                    lhsInterop__ = (INTEROP_LIBRARY.getUncached(lhs));
                    rhsInterop__ = (INTEROP_LIBRARY.getUncached(rhs));
                    this.foreignCache.set($node, null);
                    state = (state & 0xfffffeff) | 0b0000000000001000000000;
                    stateField.set($node, state);
                    return ReferenceEqualNode.equalForeign(lhs, rhs, lhsInterop__, rhsInterop__);
                }
            } finally {
                encapsulating_.set(prev_);
            }
            // Reached only when no guard matched any case, for example a non-foreign pair that no
            // typed or object case accepts. The exception carries both operands.
            throw newUnsupportedSpecializationException(this, $node, lhs, rhs);
        }
    }

    /**
     * One cache entry: a pair of interop libraries specialized to a particular lhs/rhs
     * combination, chained through next. The fields are children so the libraries are adopted into
     * the tree.
     */
    @GeneratedBy(ReferenceEqualNode.class)
    @DenyReplace
    private static final class ForeignData extends Node implements DSLSupport.SpecializationDataNode {

        @Child ForeignData next;
        @Child InteropLibrary lhsInterop;
        @Child InteropLibrary rhsInterop;

        ForeignData(ForeignData next) {
            this.next = next;
        }

    }

    /**
     * Stateless fallback that checks the same cases in the same order on every call. The whole
     * method runs behind a boundary, and foreign operands use uncached libraries directly.
     */
    @GeneratedBy(ReferenceEqualNode.class)
    @DenyReplace
    private static final class Uncached extends ReferenceEqualNode implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean execute(Node $node, Object lhs, Object rhs) {
            if (lhs instanceof Boolean) {
                boolean lhsBoolean = (boolean) lhs;
                if (rhs instanceof Boolean) {
                    boolean rhsBoolean = (boolean) rhs;
                    return ReferenceEqualNode.equal(lhsBoolean, rhsBoolean);
                }
            }
            if (lhs instanceof Integer) {
                int lhsInteger = (int) lhs;
                if (rhs instanceof Integer) {
                    int rhsInteger = (int) rhs;
                    return ReferenceEqualNode.equal(lhsInteger, rhsInteger);
                }
            }
            // Without stored state, the one-argument forms choose the conversion from the value
            // itself on every call.
            if (RubyTypesGen.isImplicitLong(lhs)) {
                long lhsLong = RubyTypesGen.asImplicitLong(lhs);
                if (RubyTypesGen.isImplicitLong(rhs)) {
                    long rhsLong = RubyTypesGen.asImplicitLong(rhs);
                    return ReferenceEqualNode.equal(lhsLong, rhsLong);
                }
            }
            if (lhs instanceof Double) {
                double lhsDouble = (double) lhs;
                if (rhs instanceof Double) {
                    double rhsDouble = (double) rhs;
                    return ReferenceEqualNode.equal(lhsDouble, rhsDouble);
                }
            }
            if (ReferenceEqualNode.isNonPrimitiveRubyObject(lhs) && ReferenceEqualNode.isNonPrimitiveRubyObject(rhs)) {
                return ReferenceEqualNode.equalRubyObjects(lhs, rhs);
            }
            if (ReferenceEqualNode.isNonPrimitiveRubyObject(lhs) && RubyGuards.isPrimitive(rhs)) {
                return ReferenceEqualNode.rubyObjectPrimitive(lhs, rhs);
            }
            if (RubyGuards.isPrimitive(lhs) && ReferenceEqualNode.isNonPrimitiveRubyObject(rhs)) {
                return ReferenceEqualNode.primitiveRubyObject(lhs, rhs);
            }
            if (RubyGuards.isPrimitive(lhs) && RubyGuards.isPrimitive(rhs) && !ReferenceEqualNode.comparablePrimitives(lhs, rhs)) {
                return ReferenceEqualNode.nonComparablePrimitives(lhs, rhs);
            }
            if (RubyGuards.isForeignObject(lhs) || RubyGuards.isForeignObject(rhs)) {
                return ReferenceEqualNode.equalForeign(lhs, rhs, (INTEROP_LIBRARY.getUncached(lhs)), (INTEROP_LIBRARY.getUncached(rhs)));
            }
            // No case matched, so the combination is unsupported, and the same exception as the
            // inlined path is thrown.
            throw newUnsupportedSpecializationException(this, $node, lhs, rhs);
        }

    }
}
