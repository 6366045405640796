/*
 * Answers whether one Klass is a subtype of another by choosing a type-check strategy per call
 * site and recording in a bit set which strategies it has seen. executeTypeCheck tries only the
 * strategies whose bits are set, in a fixed order, and otherwise falls back to
 * executeAndSpecialize, which picks the first matching strategy, sets its bit and runs it. While
 * no array, interface or regular strategy is enabled, up to four exact (sub, sup) pairs are cached
 * with their precomputed result; enabling any of those strategies discards the cache for good.
 * Cache entries form an immutable linked list that is swapped by compare-and-set, and each entry
 * is guarded by the supertype's redefinition assumption. The shared Uncached instance follows the
 * same decision order with no state.
 */
package com.oracle.truffle.espresso.nodes.helper;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.espresso.impl.ArrayKlass;
import com.oracle.truffle.espresso.impl.Klass;
import com.oracle.truffle.espresso.impl.ObjectKlass;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(TypeCheckNode.class)
public final class TypeCheckNodeGen extends TypeCheckNode {

    /**
     * Gives atomic volatile reads and compare-and-set on typeCheckCached_cache, so concurrent
     * specializations never lose an entry or publish a half-built one.
     */
    static final InlineSupport.ReferenceField<TypeCheckCachedData> CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "typeCheckCached_cache", TypeCheckCachedData.class);
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit set of enabled strategies: 0b1 equals, 0b10 java.lang.Object subtype, 0b100 final class,
     * 0b1000 pair cache, 0b10000 bigger array dimension, 0b100000 lower dimension, 0b1000000 same
     * dimension, 0b10000000 array against non-array, 0b100000000 interface, 0b1000000000 regular.
     * Zero means the node has not run yet.
     */
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * Head of the pair cache list; it is null when empty or after a generic strategy has replaced
     * the cache.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private TypeCheckCachedData typeCheckCached_cache;
    /**
     * Nested type-check node used for same-dimension arrays; it stays null until that strategy is
     * first enabled.
     */
    @Node.Child private TypeCheckNode arraySameDimNode;

    private TypeCheckNodeGen() {
    }

    @Override
    @ExplodeLoop
    public boolean executeTypeCheck(Klass sub, Klass sup) {
        // Reads the field once, so every test below sees the same snapshot even if another thread
        // specializes meanwhile.
        int state = this.state;
        if (state != 0 /* is-active */) {
            if ((state & 0b1111) != 0 /* is-state_0 typeCheckEquals(Klass, Klass) || typeCheckJLObject(Klass, Klass) || typeCheckFinal(ObjectKlass, Klass) || typeCheckCached(Klass, Klass, Klass, Klass, Assumption, Boolean) */) {
                if ((state & 0b0011) != 0 /* is-state_0 typeCheckEquals(Klass, Klass) || typeCheckJLObject(Klass, Klass) */) {
                    if ((state & 0b0001) != 0 /* is-state_0 typeCheckEquals(Klass, Klass) */ && sub == sup) {
                        return typeCheckEquals(sub, sup);
                    }
                    if ((state & 0b0010) != 0 /* is-state_0 typeCheckJLObject(Klass, Klass) */ && TypeCheckNode.isJLObject(getContext(), sub)) {
                        return typeCheckJLObject(sub, sup);
                    }
                }
                // The instanceof pattern both guards and narrows sub, because typeCheckFinal takes
                // an ObjectKlass.
                if ((state & 0b0100) != 0 /* is-state_0 typeCheckFinal(ObjectKlass, Klass) */ && sub instanceof ObjectKlass objSub && TypeCheckNode.isFinal(objSub)) {
                    return typeCheckFinal(objSub, sup);
                }
                if ((state & 0b1000) != 0 /* is-state_0 typeCheckCached(Klass, Klass, Klass, Klass, Assumption, Boolean) */) {
                    // Scans the whole list; any entry whose redefinition assumption has failed,
                    // even one not matching this pair, drops that entry and respecializes.
                    for (TypeCheckCachedData s0_ = typeCheckCached_cache; s0_ != null; s0_ = s0_.next) {
                        if (!Assumption.isValidAssumption(s0_.redefineAssumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeTypeCheckCached(s0_);
                            return executeAndSpecialize(sub, sup);
                        }
                        // Entries match by identity only, so a pair hits the cache only when both
                        // Klass objects are the exact instances that were cached.
                        if ((sub == s0_.cachedTtc) && (sup == s0_.cachedKlass)) {
                            return typeCheckCached(sub, sup, s0_.cachedTtc, s0_.cachedKlass, s0_.redefineAssumption, s0_.result);
                        }
                    }
                }
            }
            // Array strategies need sub to be an ArrayKlass; the inner group also needs sup to be
            // one, while typeCheckArrayFalse only needs sup not to be an array.
            if ((state & 0b11110000) != 0 /* is-state_0 typeCheckArrayBiggerDim(ArrayKlass, ArrayKlass) || typeCheckArrayLowerDim(ArrayKlass, ArrayKlass) || typeCheckArraySameDim(ArrayKlass, ArrayKlass) || typeCheckArrayFalse(ArrayKlass, Klass) */ && sub instanceof ArrayKlass arraySub) {
                if ((state & 0b01110000) != 0 /* is-state_0 typeCheckArrayBiggerDim(ArrayKlass, ArrayKlass) || typeCheckArrayLowerDim(ArrayKlass, ArrayKlass) || typeCheckArraySameDim(ArrayKlass, ArrayKlass) */ && sup instanceof ArrayKlass arraySup) {
                    if ((state & 0b00010000) != 0 /* is-state_0 typeCheckArrayBiggerDim(ArrayKlass, ArrayKlass) */ && TypeCheckNode.arrayBiggerDim(arraySub, arraySup)) {
                        return typeCheckArrayBiggerDim(arraySub, arraySup);
                    }
                    if ((state & 0b00100000) != 0 /* is-state_0 typeCheckArrayLowerDim(ArrayKlass, ArrayKlass) */ && TypeCheckNode.arrayBiggerDim(arraySup, arraySub)) {
                        return typeCheckArrayLowerDim(arraySub, arraySup);
                    }
                    if ((state & 0b01000000) != 0 /* is-state_0 typeCheckArraySameDim(ArrayKlass, ArrayKlass) */) {
                        TypeCheckNode sameDimNode__ = arraySameDimNode;
                        // The null check guards against a thread that sees the state bit before
                        // the child node is visible; in that case it falls through to
                        // respecialization.
                        if (sameDimNode__ != null && arraySub != arraySup && TypeCheckNode.arraySameDim(arraySub, arraySup)) {
                            return typeCheckArraySameDim(arraySub, arraySup, sameDimNode__);
                        }
                    }
                }
                if ((state & 0b10000000) != 0 /* is-state_0 typeCheckArrayFalse(ArrayKlass, Klass) */ && !sup.isArray()) {
                    return typeCheckArrayFalse(arraySub, sup);
                }
            }
            // arraySub == arraySup is excluded so identical arrays are left to typeCheckEquals.
            if ((state & 0b1100000000) != 0 /* is-state_0 typeCheckInterface(Klass, Klass) || typeCheckRegular(Klass, Klass) */) {
                if ((state & 0b0100000000) != 0 /* is-state_0 typeCheckInterface(Klass, Klass) */ && sub != sup && TypeCheckNode.isInterface(sub)) {
                    return typeCheckInterface(sub, sup);
                }
                // Arrays are excluded here, so an array sub with an array sup that matched no
                // array guard cannot take the regular path.
                if ((state & 0b1000000000) != 0 /* is-state_0 typeCheckRegular(Klass, Klass) */ && sub != sup && !TypeCheckNode.isInterface(sub) && !sub.isArray()) {
                    return typeCheckRegular(sub, sup);
                }
            }
        }
        // Reached when no enabled strategy accepted the arguments; compiled code is invalidated
        // before the state is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(sub, sup);
    }

    /**
     * Tests the strategies in priority order, enables the first whose guard holds, and returns its
     * result; the earlier strategies never clear bits or the cache.
     */
    private boolean executeAndSpecialize(Klass sub, Klass sup) {
        int state = this.state;
        if (sub == sup) {
            this.state = state = state | 0b0001 /* add-state_0 typeCheckEquals(Klass, Klass) */;
            return typeCheckEquals(sub, sup);
        } else if (TypeCheckNode.isJLObject(getContext(), sub)) {
            this.state = state = state | 0b0010 /* add-state_0 typeCheckJLObject(Klass, Klass) */;
            return typeCheckJLObject(sub, sup);
        } else if (sub instanceof ObjectKlass objSub && TypeCheckNode.isFinal(objSub)) {
            this.state = state = state | 0b0100 /* add-state_0 typeCheckFinal(ObjectKlass, Klass) */;
            return typeCheckFinal(objSub, sup);
        } else if ((state & 0b1111110000) == 0 /* only-active typeCheckCached(Klass, Klass, Klass, Klass, Assumption, Boolean) */) {
            // Retry from a fresh snapshot of the cache whenever a concurrent update wins the race.
            while (true) {
                // Counts the entries scanned so the list length can be checked against the limit
                // of four.
                int typeCheckCachedCounter0 = 0;
                TypeCheckCachedData typeCheckCachedOriginalCache = TypeCheckNodeGen.CACHE_UPDATER.getVolatile(this);
                TypeCheckCachedData typeCheckCachedCache = typeCheckCachedOriginalCache;
                // Stops at an entry with the same pair and a still-valid assumption; stale entries
                // are skipped and still counted.
                while (typeCheckCachedCache != null && (sub != typeCheckCachedCache.cachedTtc || sup != typeCheckCachedCache.cachedKlass || !Assumption.isValidAssumption(typeCheckCachedCache.redefineAssumption))) {
                    typeCheckCachedCounter0++;
                    typeCheckCachedCache = typeCheckCachedCache.next;
                }
                if (typeCheckCachedCache == null) {
                    Assumption redefineAssumption = sup.getRedefineAssumption();
                    // A pair is cached only if sup's assumption is valid now and fewer than four
                    // entries exist; for example, with four entries the counter is 4, nothing is
                    // added, and control goes on to the generic strategies below, which clear the
                    // cache.
                    boolean typeCheckCachedMayAddNext0 = Assumption.isValidAssumption(redefineAssumption) && typeCheckCachedCounter0 < (4);
                    if (typeCheckCachedMayAddNext0) {
                        // The new entry becomes the head, pointing at the snapshot read earlier,
                        // so the list only grows at the front.
                        typeCheckCachedCache = new TypeCheckCachedData(typeCheckCachedOriginalCache);
                        typeCheckCachedCache.cachedTtc = sub;
                        typeCheckCachedCache.cachedKlass = sup;
                        typeCheckCachedCache.redefineAssumption = redefineAssumption;
                        typeCheckCachedCache.result = TypeCheckNode.doTypeCheck(sub, sup);
                        // Fails if another thread replaced the head after the snapshot; the loop
                        // then rebuilds from the new head.
                        if (!TypeCheckNodeGen.CACHE_UPDATER.compareAndSet(this, typeCheckCachedOriginalCache, typeCheckCachedCache)) {
                            continue;
                        }
                        // The bit is set only after the entry is published, so the fast path never
                        // sees the bit with an empty list.
                        this.state = state = state | 0b1000 /* add-state_0 typeCheckCached(Klass, Klass, Klass, Klass, Assumption, Boolean) */;
                    }
                }
                if (typeCheckCachedCache != null) {
                    return typeCheckCached(sub, sup, typeCheckCachedCache.cachedTtc, typeCheckCachedCache.cachedKlass, typeCheckCachedCache.redefineAssumption, typeCheckCachedCache.result);
                }
                break;
            }
        }
        // Reached when the cache could not be used, either because a generic strategy is already
        // active or because the limit was hit or the assumption was invalid.
        if (sub instanceof ArrayKlass arraySub) {
            if (sup instanceof ArrayKlass arraySup) {
                if (TypeCheckNode.arrayBiggerDim(arraySub, arraySup)) {
                    // Each generic strategy clears the cache and its bit, so later calls no longer
                    // scan cached pairs.
                    typeCheckCached_cache = null;
                    this.state = state = (state & ~0b1000 /* remove-state_0 typeCheckCached(Klass, Klass, Klass, Klass, Assumption, Boolean) */) | 0b00010000 /* add-state_0 typeCheckArrayBiggerDim(ArrayKlass, ArrayKlass) */;
                    return typeCheckArrayBiggerDim(arraySub, arraySup);
                } else if (TypeCheckNode.arrayBiggerDim(arraySup, arraySub)) {
                    typeCheckCached_cache = null;
                    this.state = state = (state & ~0b1000 /* remove-state_0 typeCheckCached(Klass, Klass, Klass, Klass, Assumption, Boolean) */) | 0b00100000 /* add-state_0 typeCheckArrayLowerDim(ArrayKlass, ArrayKlass) */;
                    return typeCheckArrayLowerDim(arraySub, arraySup);
                } else if (arraySub != arraySup && TypeCheckNode.arraySameDim(arraySub, arraySup)) {
                    // The child is adopted with insert before it is stored in the field.
                    TypeCheckNode sameDimNode__ = this.insert(create());
                    Objects.requireNonNull(sameDimNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the child's construction before its publication, so a thread reading
                    // arraySameDimNode never sees an incompletely built node.
                    VarHandle.storeStoreFence();
                    arraySameDimNode = sameDimNode__;
                    typeCheckCached_cache = null;
                    this.state = state = (state & ~0b1000 /* remove-state_0 typeCheckCached(Klass, Klass, Klass, Klass, Assumption, Boolean) */) | 0b01000000 /* add-state_0 typeCheckArraySameDim(ArrayKlass, ArrayKlass) */;
                    return typeCheckArraySameDim(arraySub, arraySup, sameDimNode__);
                }
            }
            // An array sub with a non-array sup uses typeCheckArrayFalse; an array sup that
            // matched none of the three array guards falls through to the checks below.
            if (!sup.isArray()) {
                typeCheckCached_cache = null;
                this.state = state = (state & ~0b1000 /* remove-state_0 typeCheckCached(Klass, Klass, Klass, Klass, Assumption, Boolean) */) | 0b10000000 /* add-state_0 typeCheckArrayFalse(ArrayKlass, Klass) */;
                return typeCheckArrayFalse(arraySub, sup);
            }
        }
        if (sub != sup && TypeCheckNode.isInterface(sub)) {
            typeCheckCached_cache = null;
            this.state = state = (state & ~0b1000 /* remove-state_0 typeCheckCached(Klass, Klass, Klass, Klass, Assumption, Boolean) */) | 0b0100000000 /* add-state_0 typeCheckInterface(Klass, Klass) */;
            return typeCheckInterface(sub, sup);
        } else if (sub != sup && !TypeCheckNode.isInterface(sub) && !sub.isArray()) {
            typeCheckCached_cache = null;
            this.state = state = (state & ~0b1000 /* remove-state_0 typeCheckCached(Klass, Klass, Klass, Klass, Assumption, Boolean) */) | 0b1000000000 /* add-state_0 typeCheckRegular(Klass, Klass) */;
            return typeCheckRegular(sub, sup);
        } else {
            // Thrown when no guard matched, for example an array sub with an array sup that passed
            // none of the array dimension tests.
            throw new UnsupportedSpecializationException(this, null, new Object[]{sub, sup});
        }
    }

    /**
     * Removes one entry with a compare-and-set loop; if the entry is no longer in the list, the
     * loop ends without writing.
     */
    void removeTypeCheckCached(TypeCheckCachedData entry) {
        TypeCheckCachedData cur;
        TypeCheckCachedData original;
        TypeCheckCachedData update;
        do {
            cur = typeCheckCached_cache;
            original = cur;
            update = null;
            while (cur != null) {
                if (cur != entry) {
                    cur = cur.next;
                    continue;
                }
                // If the entry is the head, the new list is simply its successor; otherwise the
                // entries before it are copied, because next is final.
                if (cur == original) {
                    update = cur.next;
                } else {
                    update = original.remove(entry);
                }
                break;
            }
        } while (cur != null && !TypeCheckNodeGen.CACHE_UPDATER.compareAndSet(this, original, update));
    }

    /**
     * Kept behind a boundary so building the exception is not compiled into the uncached path.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object sub, Object sup) {
        return new UnsupportedSpecializationException(node, null, new Object[]{sub, sup});
    }

    /**
     * Creates a new instance of this node.
     */
    @NeverDefault
    public static TypeCheckNode create() {
        // Each call returns a fresh node with state zero and an empty cache.
        return new TypeCheckNodeGen();
    }

    /**
     * Returns the shared uncached instance of this node.
     */
    @NeverDefault
    public static TypeCheckNode getUncached() {
        // One stateless instance shared by all callers, suitable where no node can be adopted.
        return UNCACHED;
    }

    @GeneratedBy(TypeCheckNode.class)
    @DenyReplace
    private static final class TypeCheckCachedData implements DSLSupport.SpecializationDataNode {

        /**
         * Final, so a published list is never mutated; removal builds a new prefix instead.
         */
        @CompilerDirectives.CompilationFinal final TypeCheckCachedData next;
        @CompilerDirectives.CompilationFinal Klass cachedTtc;
        @CompilerDirectives.CompilationFinal Klass cachedKlass;
        @CompilerDirectives.CompilationFinal Assumption redefineAssumption;
        @CompilerDirectives.CompilationFinal boolean result;

        TypeCheckCachedData(TypeCheckCachedData next) {
            this.next = next;
        }

        // Returns a copy of this chain without the given entry.
        TypeCheckCachedData remove(TypeCheckCachedData search) {
            // Recurses until the search entry is found, copies every entry before it, and shares
            // the tail after it; if search is absent, the whole chain is copied unchanged.
            TypeCheckCachedData newNext = this.next;
            if (newNext != null) {
                if (search == newNext) {
                    newNext = newNext.next;
                } else {
                    newNext = newNext.remove(search);
                }
            }
            TypeCheckCachedData copy = new TypeCheckCachedData(newNext);
            copy.cachedTtc = this.cachedTtc;
            copy.cachedKlass = this.cachedKlass;
            copy.redefineAssumption = this.redefineAssumption;
            copy.result = this.result;
            return copy;
        }

    }

    @GeneratedBy(TypeCheckNode.class)
    @DenyReplace
    private static final class Uncached extends TypeCheckNode implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean executeTypeCheck(Klass sub, Klass sup) {
            if (sub == sup) {
                return typeCheckEquals(sub, sup);
            } else if (TypeCheckNode.isJLObject(getContext(), sub)) {
                return typeCheckJLObject(sub, sup);
            } else if (sub instanceof ObjectKlass objSub && TypeCheckNode.isFinal(objSub)) {
                return typeCheckFinal(objSub, sup);
            } else if (sub instanceof ArrayKlass arraySub) {
                if (sup instanceof ArrayKlass arraySup) {
                    if (TypeCheckNode.arrayBiggerDim(arraySub, arraySup)) {
                        return typeCheckArrayBiggerDim(arraySub, arraySup);
                    } else if (TypeCheckNode.arrayBiggerDim(arraySup, arraySub)) {
                        return typeCheckArrayLowerDim(arraySub, arraySup);
                    } else if (arraySub != arraySup && TypeCheckNode.arraySameDim(arraySub, arraySup)) {
                        // Passes the shared uncached node as the nested checker, since this
                        // instance cannot adopt a child.
                        return typeCheckArraySameDim(arraySub, arraySup, TypeCheckNodeGen.getUncached());
                    }
                }
                if (!sup.isArray()) {
                    return typeCheckArrayFalse(arraySub, sup);
                }
            }
            if (sub != sup && TypeCheckNode.isInterface(sub)) {
                return typeCheckInterface(sub, sup);
            } else if (sub != sup && !TypeCheckNode.isInterface(sub) && !sub.isArray()) {
                return typeCheckRegular(sub, sup);
            } else {
                throw newUnsupportedSpecializationException(this, sub, sup);
            }
        }

    }
}
