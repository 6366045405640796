/*
 * Converts an arbitrary value to a Java boolean by sending it, according to its runtime type, to
 * one of the static do* methods of BooleanCastNode. There are two forms: an inlined node that
 * records in a 16-bit state which type cases it has seen, and an uncached node that tests every
 * case on each call. The inlined execute tests only the cases whose bits are set. On a miss it
 * drops to the interpreter, where executeAndSpecialize sets the bit for the first matching case
 * and runs that case. Foreign objects first go to a linked list of per-object InteropLibrary
 * entries, up to getCacheLimit(); past that the list is discarded and an uncached library serves
 * every foreign value. Values that match no case raise UnsupportedSpecializationException.
 */
package org.renvitia.core.cast;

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
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

import org.renvitia.language.ImmutableRubyObject;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(BooleanCastNode.class)
public final class BooleanCastNodeGen {

    /**
     * The TruffleBoundary keeps building the exception out of compiled code. No child nodes are
     * supplied, and both the node argument and the value are reported as the offending values.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node,
            Object nodeValue, Object value) {
        return new UnsupportedSpecializationException(node, null, nodeValue, value);
    }

    /**
     * Returns the one shared Uncached instance, which keeps no state and records no profiles.
     */
    @NeverDefault
    public static BooleanCastNode getUncached() {
        return UNCACHED;
    }

    /**
     * The host must provide 16 state bits and one reference slot. The returned node reads and
     * writes them on whatever node is passed to execute, so one instance holds no per-call data of
     * its own.
     */
    @NeverDefault
    public static BooleanCastNode inline(
            @InlineSupport.RequiredField(bits = 16, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    // the field name is looked up reflectively in ForeignObject0Data
    private static final InlineSupport.StateField FOREIGN_OBJECT0_BOOLEAN_CAST_NODE_FOREIGN_OBJECT0_STATE_UPDATER = InlineSupport.StateField.create(
            ForeignObject0Data.lookup(), "foreignObject0_state_0_");
    /**
     * Shared by every caller of getUncached, so it must hold no per-use state.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once. It creates a cached library for each new foreign entry and supplies uncached
     * libraries once the node switches to uncached foreign handling.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * State bit layout: bits 0–6 select the nil, boolean, int, long, float, basicObject and
     * immutableObject cases; bit 7 the cached foreign case; bit 8 the uncached foreign case; bits
     * 9–10 the implicit-long conversion code; bits 11–15 the profiles of the uncached foreign
     * case.
     */
    @GeneratedBy(BooleanCastNode.class)
    @DenyReplace
    private static final class Inlined extends BooleanCastNode implements UnadoptableNode {

        private final InlineSupport.StateField state;
        /**
         * Head of the linked list of foreign-object entries, held in the host's reference slot 1.
         */
        private final InlineSupport.ReferenceField<ForeignObject0Data> foreignObject0Cache;
        /**
         * These three profiles address the foreignObject0_state_0_ field of whichever
         * ForeignObject0Data is passed as the node to doForeignObject. Each cache entry therefore
         * keeps its own profile bits 0–4.
         */
        private final InlinedConditionProfile foreignObject0IsNullProfile;
        private final InlinedConditionProfile foreignObject0IsBooleanProfile;
        private final InlinedBranchProfile foreignObject0Failed;
        private final InlinedConditionProfile foreignObject1IsNullProfile;
        private final InlinedConditionProfile foreignObject1IsBooleanProfile;
        private final InlinedBranchProfile foreignObject1Failed;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(BooleanCastNode.class);
            this.state = target.getState(0, 16);
            this.foreignObject0Cache = target.getReference(1, ForeignObject0Data.class);
            this.foreignObject0IsNullProfile = InlinedConditionProfile
                    .inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class,
                            FOREIGN_OBJECT0_BOOLEAN_CAST_NODE_FOREIGN_OBJECT0_STATE_UPDATER
                                    .subUpdater(0, 2)));
            this.foreignObject0IsBooleanProfile = InlinedConditionProfile
                    .inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class,
                            FOREIGN_OBJECT0_BOOLEAN_CAST_NODE_FOREIGN_OBJECT0_STATE_UPDATER
                                    .subUpdater(2, 2)));
            this.foreignObject0Failed = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                    FOREIGN_OBJECT0_BOOLEAN_CAST_NODE_FOREIGN_OBJECT0_STATE_UPDATER
                            .subUpdater(4, 1)));
            // The uncached foreign case has no per-entry node, so its profiles live in the host
            // state at bits 11–15.
            this.foreignObject1IsNullProfile = InlinedConditionProfile
                    .inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, state.subUpdater(11, 2)));
            this.foreignObject1IsBooleanProfile = InlinedConditionProfile
                    .inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, state.subUpdater(13, 2)));
            this.foreignObject1Failed = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, state.subUpdater(15, 1)));
        }

        @Override
        @ExplodeLoop
        public boolean execute(Node node, Object value) {
            // The state is read once, so every test in this call sees the same bits.
            int state = this.state.get(node);
            // The mask covers bits 0–8. A fresh node with none of them set goes straight to
            // specialization.
            if ((state & 0b111111111) != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-state_0 nil(Nil) */ && (RubyTypes.isNil(value))) {
                    Nil nilValue;
                    nilValue = RubyTypes.asNil(value);
                    return BooleanCastNode.doNil(nilValue);
                } else if ((state & 0b10) != 0 /* is-state_0 boolean(boolean) */ && value instanceof Boolean) {
                    boolean booleanValue = (boolean) (Boolean) value;
                    return BooleanCastNode.doBoolean(booleanValue);
                } else if ((state & 0b100) != 0 /* is-state_0 int(int) */ && value instanceof Integer) {
                    int intValue = (int) (Integer) value;
                    return BooleanCastNode.doInt(intValue);
                } else if ((state & 0b1000) != 0 /* is-state_0 long(long) */ && RubyTypesGen.isImplicitLong((state & 0b11000000000) >>> 9, value)) {
                    long longValue;
                    longValue = RubyTypesGen.asImplicitLong((state & 0b11000000000) >>> 9, value);
                    return BooleanCastNode.doLong(longValue);
                } else if ((state & 0b10000) != 0 /* is-state_0 float(double) */ && value instanceof Double) {
                    double doubleValue = (double) (Double) value;
                    return BooleanCastNode.doFloat(doubleValue);
                } else if ((state & 0b100000) != 0 /* is-state_0 basicObject(RubyDynamicObject) */ && value instanceof RubyDynamicObject) {
                    RubyDynamicObject basicObjectValue;
                    basicObjectValue = (RubyDynamicObject) value;
                    return BooleanCastNode.doBasicObject(basicObjectValue);
                } else if ((state & 0b1000000) != 0 /* is-state_0 immutableObject(ImmutableRubyObject) */ && value instanceof ImmutableRubyObject immutableValue
                        && !RubyGuards.isNil(immutableValue)) {
                    return BooleanCastNode.doImmutableObject(immutableValue);
                } else if ((state & 0b110000000) != 0 /* is-state_0 foreignObject1(InteropLibrary) || foreignObject0(Object, InteropLibrary) */) {
                    if ((state & 0b010000000) != 0 /* is-state_0 foreignObject0(Object, InteropLibrary) */) {
                        // Entries are tried from newest to oldest, and an entry matches when its
                        // library accepts the value.
                        for (ForeignObject0Data s1_ = this.foreignObject0Cache.get(node); s1_ != null; s1_ = s1_.next) {
                            if ((s1_.objects.accepts(value)) && (RubyGuards.isForeignObject(value))) {
                                return BooleanCastNode.doForeignObject(s1_, value, s1_.objects, this.foreignObject0IsNullProfile, this.foreignObject0IsBooleanProfile, this.foreignObject0Failed);
                            }
                        }
                    }
                    // Once bit 8 is set, any foreign value that no entry accepted goes through the
                    // uncached library behind a boundary.
                    if ((state & 0b100000000) != 0 /* is-state_0 foreignObject1(InteropLibrary) */ && RubyGuards.isForeignObject(value)) {
                        return foreignObject1Boundary(state, node, value);
                    }
                }
            }
            // Invalidates compiled code so the newly set bits take effect the next time this node
            // is compiled.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, value);
        }

        @CompilerDirectives.TruffleBoundary
        private boolean foreignObject1Boundary(int state, Node node, Object value) {
            // Makes this node the encapsulating node while the uncached library runs. The finally
            // block restores the previous node even if doForeignObject throws.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(node);
            try {
                {
                    InteropLibrary objectsValue_ = INTEROP_LIBRARY.getUncached(value);
                    assert InlineSupport.validate(node, this.state, this.state, this.state);
                    return BooleanCastNode.doForeignObject(node, value, objectsValue_, this.foreignObject1IsNullProfile, this.foreignObject1IsBooleanProfile, this.foreignObject1Failed);
                }
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }

        /**
         * Tests the cases in the same order as execute, ORs in the bit of the first match, stores
         * the state, and runs that case. Bits are only ever added, except when the foreign
         * handling switches to uncached.
         */
        private boolean executeAndSpecialize(Node node, Object value) {
            int state = this.state.get(node);
            if (RubyTypes.isNil(value)) {
                Nil nilValue;
                nilValue = RubyTypes.asNil(value);
                state = state | 0b1 /* add-state_0 nil(Nil) */;
                this.state.set(node, state);
                return BooleanCastNode.doNil(nilValue);
            } else if (value instanceof Boolean) {
                boolean booleanValue = (boolean) (Boolean) value;
                state = state | 0b10 /* add-state_0 boolean(boolean) */;
                this.state.set(node, state);
                return BooleanCastNode.doBoolean(booleanValue);
            } else if (value instanceof Integer) {
                int intValue = (int) (Integer) value;
                state = state | 0b100 /* add-state_0 int(int) */;
                this.state.set(node, state);
                return BooleanCastNode.doInt(intValue);
            } else {
                int generic0 = 0;
                // A nonzero result is a conversion code that is kept in bits 9–10. For example,
                // code 2 gives 2 << 9 = 0b10000000000, which is ORed together with the long bit
                // 0b1000.
                if ((generic0 = RubyTypesGen.specializeImplicitLong(value)) != 0) {
                    long longValue;
                    longValue = RubyTypesGen.asImplicitLong(generic0, value);
                    state = state | (generic0 << 9) | 0b1000 /* add-state_0 long(long) */;
                    this.state.set(node, state);
                    return BooleanCastNode.doLong(longValue);
                } else if (value instanceof Double) {
                    double doubleValue = (double) (Double) value;
                    state = state | 0b10000 /* add-state_0 float(double) */;
                    this.state.set(node, state);
                    return BooleanCastNode.doFloat(doubleValue);
                } else if (value instanceof RubyDynamicObject) {
                    RubyDynamicObject basicObjectValue;
                    basicObjectValue = (RubyDynamicObject) value;
                    state = state | 0b100000 /* add-state_0 basicObject(RubyDynamicObject) */;
                    this.state.set(node, state);
                    return BooleanCastNode.doBasicObject(basicObjectValue);
                } else if (value instanceof ImmutableRubyObject immutableValue && !RubyGuards.isNil(immutableValue)) {
                    state = state | 0b1000000 /* add-state_0 immutableObject(ImmutableRubyObject) */;
                    this.state.set(node, state);
                    return BooleanCastNode.doImmutableObject(immutableValue);
                } else {
                    InteropLibrary objectsValue = null;
                    // New entries are added only while bit 8 is clear. After the switch to
                    // uncached, the list is never rebuilt.
                    if ((state & 0b100000000) == 0 /* is-not-state_0 foreignObject1(InteropLibrary) */) {
                        // The loop repeats only when another thread changed the list head between
                        // the read and the compareAndSet.
                        while (true) {
                            int foreignObject0Cache_foreignObjects_ = 0;
                            // getVolatile reads the head that other threads published. s1_original
                            // is kept as the expected value for the compareAndSet.
                            ForeignObject0Data s1_ = this.foreignObject0Cache.getVolatile(node);
                            ForeignObject0Data s1_original = s1_;
                            // Counts the entries that were passed over, for the limit check. For
                            // example, with a limit of 3 and three non-matching entries, no new
                            // entry is made.
                            while (s1_ != null) {
                                if ((s1_.objects.accepts(value)) && (RubyGuards.isForeignObject(value))) {
                                    break;
                                }
                                s1_ = s1_.next;
                                foreignObject0Cache_foreignObjects_++;
                            }
                            if (s1_ == null) {
                                if (RubyGuards.isForeignObject(value) && foreignObject0Cache_foreignObjects_ < getCacheLimit()) {
                                    // The new entry is prepended, with its next pointing to the
                                    // old head, and is adopted as a child of the host node.
                                    s1_ = node.insert(new ForeignObject0Data(s1_original));
                                    objectsValue = s1_.insert(INTEROP_LIBRARY.create(value));
                                    Objects.requireNonNull(objectsValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.objects = objectsValue;
                                    // Publishes the new head. If the head changed meanwhile, the
                                    // fresh entry is discarded and the search reruns on the
                                    // current list.
                                    if (!(foreignObject0Cache.compareAndSet(node, s1_original, s1_))) {
                                        // the cache was updated concurrently, so start over
                                        continue;
                                    }
                                    // Bit 7 is set only after the entry has been published.
                                    state = state | 0b10000000 /* add-state_0 foreignObject0(Object, InteropLibrary) */;
                                    this.state.set(node, state);
                                }
                            }
                            // Here s1_ is either an entry that accepted the value or the one just
                            // created.
                            if (s1_ != null) {
                                return BooleanCastNode.doForeignObject(s1_, value, s1_.objects, this.foreignObject0IsNullProfile, this.foreignObject0IsBooleanProfile, this.foreignObject0Failed);
                            }
                            // Reached when no entry fits and none could be added: the limit was
                            // hit or the value is not foreign.
                            break;
                        }
                    }
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode_ = encapsulating_.set(node);
                    try {
                        if (RubyGuards.isForeignObject(value)) {
                            objectsValue = INTEROP_LIBRARY.getUncached(value);
                            this.foreignObject0Cache.set(node, null);
                            // 0xffffff7f clears only bit 7 before bit 8 is set, so lookups stop
                            // walking the now-empty list.
                            state = (state & 0xffffff7f /* remove-state_0 foreignObject0(Object, InteropLibrary) */) | 0b100000000 /* add-state_0 foreignObject1(InteropLibrary) */;
                            this.state.set(node, state);
                            assert InlineSupport.validate(node, this.state, this.state, this.state);
                            return BooleanCastNode.doForeignObject(node, value, objectsValue, this.foreignObject1IsNullProfile, this.foreignObject1IsBooleanProfile, this.foreignObject1Failed);
                        }
                    } finally {
                        encapsulating_.set(encapsulatingNode_);
                    }
                }
            }
            // Reached only when the value matched no case, including non-foreign values that fell
            // past every type test.
            throw newUnsupportedSpecializationException(this, node, value);
        }

    }

    /**
     * One cache entry per kind of foreign receiver, chained through next. objects is the library
     * created for the first value that reached this entry, and accepts() decides which later
     * values it serves.
     */
    @GeneratedBy(BooleanCastNode.class)
    @DenyReplace
    private static final class ForeignObject0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child ForeignObject0Data next;
        /**
         * Holds profile bits 0–4 for calls made through this entry. It is written by the static
         * StateField through the lookup below.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int foreignObject0_state_0_;
        @Node.Child InteropLibrary objects;

        ForeignObject0Data(ForeignObject0Data next) {
            this.next = next;
        }

        /**
         * Gives the StateField private access to foreignObject0_state_0_.
         */
        private static MethodHandles.Lookup lookup() {
            return MethodHandles.lookup();
        }

    }

    /**
     * Runs the same case order with no state, no caches and no-op uncached profiles. The
     * TruffleBoundary keeps it out of callers' compiled code.
     */
    @GeneratedBy(BooleanCastNode.class)
    @DenyReplace
    private static final class Uncached extends BooleanCastNode implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean execute(Node node, Object value) {
            if ((RubyTypes.isNil(value))) {
                Nil nilValue;
                nilValue = RubyTypes.asNil(value);
                return BooleanCastNode.doNil(nilValue);
            } else if (value instanceof Boolean) {
                boolean booleanValue = (boolean) (Boolean) value;
                return BooleanCastNode.doBoolean(booleanValue);
            } else if (value instanceof Integer) {
                int intValue = (int) (Integer) value;
                return BooleanCastNode.doInt(intValue);
            } else if (RubyTypesGen.isImplicitLong(value)) {
                long longValue;
                longValue = RubyTypesGen.asImplicitLong(value);
                return BooleanCastNode.doLong(longValue);
            } else if (value instanceof Double) {
                double doubleValue = (double) (Double) value;
                return BooleanCastNode.doFloat(doubleValue);
            } else if (value instanceof RubyDynamicObject) {
                RubyDynamicObject basicObjectValue;
                basicObjectValue = (RubyDynamicObject) value;
                return BooleanCastNode.doBasicObject(basicObjectValue);
            } else if (value instanceof ImmutableRubyObject immutableValue && !RubyGuards.isNil(immutableValue)) {
                return BooleanCastNode.doImmutableObject(immutableValue);
            } else {
                // A fresh uncached library is fetched for each foreign value.
                if (RubyGuards.isForeignObject(value)) {
                    InteropLibrary objectsValue;
                    objectsValue = INTEROP_LIBRARY.getUncached(value);
                    return BooleanCastNode.doForeignObject(node, value, objectsValue, InlinedConditionProfile.getUncached(), InlinedConditionProfile.getUncached(), InlinedBranchProfile.getUncached());
                }
            }
            throw newUnsupportedSpecializationException(this, node, value);
        }

    }

}
