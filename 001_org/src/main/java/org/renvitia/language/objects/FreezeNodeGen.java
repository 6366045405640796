/*
 * Freezes a Ruby value by dispatching on its runtime type to the matching FreezeNode method,
 * either through an inlinable node that specializes itself or through a stateless uncached
 * singleton. The Inlined form keeps an 11-bit state in its host node. Bits 0x1 to 0x100 mark which
 * type cases have been seen, and bits 9 and 10 hold the implicit-long conversion chosen for the
 * long case. Dynamic objects that are neither ranges nor strings go through a linked list of
 * cached DynamicObjectLibrary entries, which the uncached library replaces once the list is full.
 * A value that matches no case raises UnsupportedSpecializationException.
 */
package org.renvitia.language.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.object.DynamicObjectLibrary;

import java.util.Objects;

import org.renvitia.core.range.RubyObjectRange;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.ImmutableRubyObject;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(FreezeNode.class)
public final class FreezeNodeGen {

    /**
     * Entry of the cached dynamic-object list; entries go in front, and next_ holds the list as it
     * was before.
     */
    @GeneratedBy(FreezeNode.class)
    @DenyReplace
    private static final class FreezeData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child FreezeData next_;
        @Node.Child DynamicObjectLibrary objectLibrary;

        FreezeData(FreezeData next_) {
            {
                this.next_ = next_;
            }
        }
    }

    /**
     * State bits: 0x1 string, 0x2 cached dynamic object, 0x4 uncached dynamic object, 0x8 range,
     * 0x10 immutable object, 0x20 boolean, 0x40 int, 0x80 long, 0x100 double; 0x600 holds the
     * implicit-long cast code.
     */
    @GeneratedBy(FreezeNode.class)
    @DenyReplace
    private static final class Inlined extends FreezeNode implements UnadoptableNode {

        private final InlineSupport.StateField stateField;
        private final InlineSupport.ReferenceField<FreezeData> freezeCache;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(FreezeNode.class);
            // Takes 11 state bits and one reference field, matching the RequiredFields annotation
            // on inline; changing one requires changing the other.
            this.stateField = target.getState(0, 11);
            this.freezeCache = target.getReference(1, FreezeData.class);
        }

        @Override
        @ExplodeLoop
        public Object execute(Node node_, Object object) {
            FreezeData cached0_;
            {
                int state_0 = this.stateField.get(node_);
                // 0x1ff covers the nine case bits; the cast-code bits are set only together with
                // 0x80, so they never mark the node active on their own.
                if ((state_0 & 0x000001ff) != 0 /* is-active */) {
                    if ((state_0 & 0x00000001) != 0 /* is-active freezeRubyString(RubyString) */ && object instanceof RubyString) {
                        RubyString objectCast0 = (RubyString) object;
                        return FreezeNode.freezeRubyString(objectCast0);
                    }
                    // 0x6 means either dynamic-object case is active; the cast is shared by the
                    // cached and uncached checks below.
                    if ((state_0 & 0x00000006) != 0 /* is-active */ && object instanceof RubyDynamicObject) {
                        RubyDynamicObject objectCast1 = (RubyDynamicObject) object;
                        if ((state_0 & 0x00000002) != 0 /* is-active cached dynamic object */) {
                            cached0_ = this.freezeCache.get(node_);
                            while (cached0_ != null) {
                                // The range and string guards are repeated on every hit, because
                                // acceptance by the cached library does not by itself exclude
                                // those objects.
                                if (cached0_.objectLibrary.accepts(objectCast1) && !RubyGuards.isRubyObjectRange(objectCast1) && RubyGuards.isNotRubyString(objectCast1)) {
                                    return FreezeNode.freeze(cached0_, objectCast1, cached0_.objectLibrary);
                                }
                                cached0_ = cached0_.next_;
                            }
                        }
                        // The uncached case has no list; only the guards are checked before the
                        // call through the boundary.
                        if ((state_0 & 0x00000004) != 0 /* is-active uncached dynamic object */ && !RubyGuards.isRubyObjectRange(objectCast1) && RubyGuards.isNotRubyString(objectCast1)) {
                            return allDynamicObjectBoundary(state_0, node_, objectCast1);
                        }
                    }
                    if ((state_0 & 0x00000008) != 0 /* is-active freezeRubyObjectRange(RubyObjectRange) */ && object instanceof RubyObjectRange) {
                        RubyObjectRange rangeCast3 = (RubyObjectRange) object;
                        return FreezeNode.freezeRubyObjectRange(rangeCast3);
                    }
                    if ((state_0 & 0x00000010) != 0 /* is-active freeze(ImmutableRubyObject) */ && object instanceof ImmutableRubyObject) {
                        ImmutableRubyObject objectCast4 = (ImmutableRubyObject) object;
                        return FreezeNode.freeze(objectCast4);
                    }
                    if ((state_0 & 0x00000020) != 0 /* is-active freeze(boolean) */ && object instanceof Boolean) {
                        boolean objectCast5 = (Boolean) object;
                        return FreezeNode.freeze(objectCast5);
                    }
                    if ((state_0 & 0x00000040) != 0 /* is-active freeze(int) */ && object instanceof Integer) {
                        int objectCast6 = (Integer) object;
                        return FreezeNode.freeze(objectCast6);
                    }
                    // Bits 9 and 10 hold the cast code recorded when the long case was added, so
                    // only that conversion is tried; for example, state 0x480 gives (0x480 &
                    // 0x600) >>> 9 = 2.
                    if ((state_0 & 0x00000080) != 0 /* is-active freeze(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0x00000600) >>> 9, object)) {
                        long objectCast7 = RubyTypesGen.asImplicitLong((state_0 & 0x00000600) >>> 9, object);
                        return FreezeNode.freeze(objectCast7);
                    }
                    if ((state_0 & 0x00000100) != 0 /* is-active freeze(double) */ && object instanceof Double) {
                        double objectCast8 = (Double) object;
                        return FreezeNode.freeze(objectCast8);
                    }
                }
                // Any type not yet seen, or a miss in the cached list, lands here after compiled
                // code is invalidated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node_, object);
            }
        }

        @CompilerDirectives.TruffleBoundary
        private Object allDynamicObjectBoundary(int state_0, Node node_, RubyDynamicObject objectCast1) {
            // The uncached library lookup and the freeze call both stay out of compiled code.
            DynamicObjectLibrary allObjectLibrary = FreezeNodeGen.DYNAMIC_OBJECT_LIBRARY_FACTORY.getUncached(objectCast1);
            return FreezeNode.freeze(node_, objectCast1, allObjectLibrary);
        }

        /**
         * Checks the types in the same order as execute, sets the matching bit and calls that
         * case; each bit set here lets execute take that case directly on later calls.
         */
        private Object executeAndSpecialize(Node node_, Object object) {
            int state_0 = this.stateField.get(node_);
            if (object instanceof RubyString) {
                RubyString objectCast0 = (RubyString) object;
                this.stateField.set(node_, state_0 = state_0 | 0x00000001 /* add-active freezeRubyString(RubyString) */);
                return FreezeNode.freezeRubyString(objectCast0);
            }
            if (object instanceof RubyDynamicObject) {
                RubyDynamicObject objectCast1 = (RubyDynamicObject) object;
                // Once the uncached case is active, the list is skipped entirely.
                if ((state_0 & 0x00000004) == 0 /* is-not uncached dynamic object */) {
                    while (true) {
                        int count0 = 0;
                        FreezeData cached0_ = this.freezeCache.getVolatile(node_);
                        FreezeData currentCache_ = cached0_;
                        while (cached0_ != null) {
                            {
                                if (cached0_.objectLibrary.accepts(objectCast1) && !RubyGuards.isRubyObjectRange(objectCast1) && RubyGuards.isNotRubyString(objectCast1)) {
                                    break;
                                }
                            }
                            cached0_ = cached0_.next_;
                            count0++;
                        }
                        // An entry is added only when none matched, the guards pass and the list
                        // holds fewer entries than getDynamicObjectCacheLimit returns; if a guard
                        // fails, cached0_ stays null.
                        if (cached0_ == null && (!RubyGuards.isRubyObjectRange(objectCast1)) && RubyGuards.isNotRubyString(objectCast1) && count0 < (getDynamicObjectCacheLimit())) {
                            {
                                cached0_ = node_.insert(new FreezeData(currentCache_));
                                DynamicObjectLibrary objectLibrary = (cached0_.insert(FreezeNodeGen.DYNAMIC_OBJECT_LIBRARY_FACTORY.create(objectCast1)));
                                cached0_.objectLibrary = Objects.requireNonNull(objectLibrary, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            }
                            // A failed swap means another thread changed the head; the loop
                            // rescans so that thread's entry is kept.
                            if (!this.freezeCache.compareAndSet(node_, currentCache_, cached0_)) {
                                // Contention failure. Retry
                                // specialization.
                                continue;
                            }
                            this.stateField.set(node_, state_0 = state_0 | 0x00000002 /* add-active cached dynamic object */);
                        }
                        if (cached0_ != null) {
                            return FreezeNode.freeze(cached0_, objectCast1, cached0_.objectLibrary);
                        }
                        break;
                    }
                }
                // Reached when the list is full; the list is dropped and 0x2 gives way to 0x4, so
                // state 0x3 becomes (0x3 & 0xfffffffd) | 0x4 = 0x5. A dynamic object that fails
                // the guards goes on to the range check below.
                if (!RubyGuards.isRubyObjectRange(objectCast1) && RubyGuards.isNotRubyString(objectCast1)) {
                    DynamicObjectLibrary allObjectLibrary1 = (FreezeNodeGen.DYNAMIC_OBJECT_LIBRARY_FACTORY.getUncached(objectCast1));

                    this.freezeCache.set(node_, null);
                    this.stateField.set(node_, state_0 = (state_0 & 0xfffffffd) /* remove-active cached dynamic object */ | 0x00000004 /* add-active uncached dynamic object */);
                    return FreezeNode.freeze(node_, objectCast1, allObjectLibrary1);
                }
            }
            if (object instanceof RubyObjectRange) {
                RubyObjectRange rangeCast3 = (RubyObjectRange) object;
                this.stateField.set(node_, state_0 = state_0 | 0x00000008 /* add-active freezeRubyObjectRange(RubyObjectRange) */);
                return FreezeNode.freezeRubyObjectRange(rangeCast3);
            }
            if (object instanceof ImmutableRubyObject) {
                ImmutableRubyObject objectCast4 = (ImmutableRubyObject) object;
                this.stateField.set(node_, state_0 = state_0 | 0x00000010 /* add-active freeze(ImmutableRubyObject) */);
                return FreezeNode.freeze(objectCast4);
            }
            if (object instanceof Boolean) {
                boolean objectCast5 = (Boolean) object;
                this.stateField.set(node_, state_0 = state_0 | 0x00000020 /* add-active freeze(boolean) */);
                return FreezeNode.freeze(objectCast5);
            }
            if (object instanceof Integer) {
                int objectCast6 = (Integer) object;
                this.stateField.set(node_, state_0 = state_0 | 0x00000040 /* add-active freeze(int) */);
                return FreezeNode.freeze(objectCast6);
            }
            int longCast;
            // specializeImplicitLong returns 0 when no conversion applies; a nonzero code is
            // shifted into bits 9 and 10, so code 1 adds 0x200 together with 0x80.
            if ((longCast = RubyTypesGen.specializeImplicitLong(object)) != 0) {
                long objectCast7 = RubyTypesGen.asImplicitLong(longCast, object);
                this.stateField.set(node_, state_0 = state_0 | (longCast << 9) | 0x00000080 /* add-active freeze(long) */);
                return FreezeNode.freeze(objectCast7);
            }
            if (object instanceof Double) {
                double objectCast8 = (Double) object;
                this.stateField.set(node_, state_0 = state_0 | 0x00000100 /* add-active freeze(double) */);
                return FreezeNode.freeze(objectCast8);
            }
            // A value outside every case sets no bit, so each later call with such a value
            // deoptimizes and reaches this throw again.
            throw FreezeNodeGen.newUnsupportedSpecializationException(this, node_, object);
        }
    }

    /**
     * Builds the exception outside compiled code; the host node and the object are passed as the
     * supplied values, with null for the supplied child nodes.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object node1, Object value) {
        return new UnsupportedSpecializationException(thisNode, null, node1, value);
    }

    @NeverDefault
    public static FreezeNode getUncached() {
        return UNCACHED;
    }

    @NeverDefault
    public static FreezeNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 11, value = InlineSupport.StateField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * Checks the types in the same order as the Inlined form, but every dynamic object goes
     * through the uncached library, and isImplicitLong tries every conversion because there is no
     * state to record one.
     */
    @GeneratedBy(FreezeNode.class)
    @DenyReplace
    private static final class Uncached extends FreezeNode implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object execute(Node inliningTarget, Object object) {
            if (object instanceof RubyString) {
                RubyString objectCast0 = (RubyString) object;
                return FreezeNode.freezeRubyString(objectCast0);
            }
            if (object instanceof RubyDynamicObject && ((!RubyGuards.isRubyObjectRange((RubyDynamicObject) object)) && RubyGuards.isNotRubyString((RubyDynamicObject) object))) {
                RubyDynamicObject objectCast1 = (RubyDynamicObject) object;
                return FreezeNode.freeze(inliningTarget, objectCast1, FreezeNodeGen.DYNAMIC_OBJECT_LIBRARY_FACTORY.getUncached(objectCast1));
            }
            if (object instanceof RubyObjectRange) {
                RubyObjectRange rangeCast3 = (RubyObjectRange) object;
                return FreezeNode.freezeRubyObjectRange(rangeCast3);
            }
            if (object instanceof ImmutableRubyObject) {
                ImmutableRubyObject objectCast4 = (ImmutableRubyObject) object;
                return FreezeNode.freeze(objectCast4);
            }
            if (object instanceof Boolean) {
                boolean objectCast5 = (Boolean) object;
                return FreezeNode.freeze(objectCast5);
            }
            if (object instanceof Integer) {
                int objectCast6 = (Integer) object;
                return FreezeNode.freeze(objectCast6);
            }
            if (RubyTypesGen.isImplicitLong(object)) {
                long objectCast7 = RubyTypesGen.asImplicitLong(object);
                return FreezeNode.freeze(objectCast7);
            }
            if (object instanceof Double) {
                double objectCast8 = (Double) object;
                return FreezeNode.freeze(objectCast8);
            }
            throw FreezeNodeGen.newUnsupportedSpecializationException(this, inliningTarget, object);
        }

    }

    /**
     * Stateless singleton shared by all callers of getUncached.
     */
    private static final FreezeNodeGen.Uncached UNCACHED = new FreezeNodeGen.Uncached();

    /**
     * Resolved once; it creates each cached entry's library and supplies the uncached library.
     */
    private static final LibraryFactory<DynamicObjectLibrary> DYNAMIC_OBJECT_LIBRARY_FACTORY = LibraryFactory.resolve(DynamicObjectLibrary.class);

}
