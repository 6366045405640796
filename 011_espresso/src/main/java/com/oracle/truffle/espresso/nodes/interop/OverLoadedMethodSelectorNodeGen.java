/*
 * Chooses one method among overloaded candidates for a given argument array and returns it as a
 * CandidateMethodWithArgs. The cached node keeps up to two entries keyed by the candidate array,
 * compared with same. Each entry holds pre-resolved parameter klasses and its own
 * DynamicToEspresso converter. A third distinct candidate array drops the list and switches to
 * doGeneric with one shared converter. Entries are child nodes that are inserted into the tree and
 * published by compare-and-set, while the Uncached singleton always runs doGeneric with the
 * uncached converter.
 */
package com.oracle.truffle.espresso.nodes.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.espresso.impl.Klass;
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode.DynamicToEspresso;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeFactory.DynamicToEspressoNodeGen;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(OverLoadedMethodSelectorNode.class)
public final class OverLoadedMethodSelectorNodeGen extends OverLoadedMethodSelectorNode {

    static final InlineSupport.ReferenceField<CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache", CachedData.class);
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 means cached entries exist and bit 0b10 means generic is active; zero sends the
     * first call to executeAndSpecialize.
     */
    @CompilationFinal private int state;
    /**
     * Unlike a plain data holder, each entry is a Node, so the list and the converters inside it
     * are adopted as children of this node.
     */
    @Child @UnsafeAccessedField private CachedData cached_cache;
    /**
     * Stays null until generic is activated; execute checks for null because the bit and this
     * field are written separately.
     */
    @Child private DynamicToEspresso genericToEspressoNode;

    private OverLoadedMethodSelectorNodeGen() {
    }

    @Override
    @ExplodeLoop
    public CandidateMethodWithArgs execute(Method[] candidates, Object[] args) {
        int stateLocal = state;
        if (stateLocal != 0 /* is-active */) {
            if ((stateLocal & 0b11) != 0 /* is-state_0 doCached(Method[], Object[], Method[], Klass[][], DynamicToEspresso) || is-state_0 doGeneric(Method[], Object[], DynamicToEspresso) */) {
                if ((stateLocal & 0b1) != 0 /* is-state_0 doCached(Method[], Object[], Method[], Klass[][], DynamicToEspresso) */) {
                    CachedData s1_ = cached_cache;
                    while (s1_ != null) {
                        // The first entry whose candidates match according to same supplies the
                        // cached parameter klasses and converter.
                        if (OverLoadedMethodSelectorNode.same(candidates, s1_.cachedCandidates)) {
                            return doCached(candidates, args, s1_.cachedCandidates, s1_.parameterKlasses, s1_.toEspressoNode);
                        }
                        s1_ = s1_.next;
                    }
                }
                if ((stateLocal & 0b10) != 0 /* is-state_0 doGeneric(Method[], Object[], DynamicToEspresso) */) {
                    DynamicToEspresso genericToEspressoNode__shared = genericToEspressoNode;
                    if (genericToEspressoNode__shared != null) {
                        return doGeneric(candidates, args, genericToEspressoNode__shared);
                    }
                }
            }
        }
        // Reached on the first call, or when no entry matches and generic is not yet active.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(candidates, args);
    }

    private CandidateMethodWithArgs executeAndSpecialize(Method[] candidates, Object[] args) {
        int state0 = state;
        // After generic is active, the cached list is never extended again.
        if ((state0 & 0b10) == 0 /* is-not-state_ doGeneric(Method[], Object[], DynamicToEspresso) */) {
            while (true) {
                int boundaryDepth_ = 0;
                CachedData s1_ = CACHED_CACHE_UPDATER.getVolatile(this);
                CachedData s1_original = s1_;
                while (s1_ != null) {
                    if (OverLoadedMethodSelectorNode.same(candidates, s1_.cachedCandidates)) {
                        break;
                    }
                    s1_ = s1_.next;
                    boundaryDepth_++;
                }
                if (s1_ == null) {
                    Method[] candidates__ = candidates;
                    if (OverLoadedMethodSelectorNode.same(candidates, candidates__)) {
                        // As in the walk above, boundaryDepth_ counts the entries checked, so a
                        // third distinct candidate array finds depth 2 and drops to the generic
                        // setup.
                        if (boundaryDepth_ < 2) {
                            // The entry is inserted under this node before it is published, so its
                            // child converter has a parent when execute reaches it.
                            s1_ = super.insert(new CachedData(s1_original));
                            s1_.cachedCandidates = candidates__;
                            // Parameter klasses are resolved once per candidate array, so doCached
                            // does not resolve them again on each call.
                            s1_.parameterKlasses = OverLoadedMethodSelectorNode.resolveParameterKlasses(candidates);
                            // Each entry gets its own converter node, inserted under the entry, so
                            // the entries never share one.
                            DynamicToEspresso toEspressoNode__1 = s1_.insert(DynamicToEspressoNodeGen.create());
                            Objects.requireNonNull(toEspressoNode__1,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.toEspressoNode = toEspressoNode__1;
                            // another thread changed the cache in between; retry
                            if (!CACHED_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                // A changed head means the new entry, built on the old head, is
                                // thrown away and the list is walked again.
                                continue;
                            }
                            this.state = state0 = state0 | 0b1 /* add-active state_0 doCached(Method[], Object[], Method[], Klass[][], DynamicToEspresso) */;
                        }
                    }
                }
                if (s1_ != null) {
                    CandidateMethodWithArgs doCached_result__ = doCached(candidates, args, s1_.cachedCandidates, s1_.parameterKlasses, s1_.toEspressoNode);
                    return doCached_result__;
                }
                break;
            }
        }
        // A fresh converter is created for the generic path and shared by all later calls.
        DynamicToEspresso toEspressoNode__ = super.insert(DynamicToEspressoNodeGen.create());
        Objects.requireNonNull(toEspressoNode__,
                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence makes the inserted converter's initialization visible before the field is
        // published, since execute reads the field without a lock.
        VarHandle.storeStoreFence();
        genericToEspressoNode = toEspressoNode__;
        // The cached entries and their converters are dropped when switching to generic.
        this.cached_cache = null;
        this.state = state0 = state0 & 0xfffffffe /* remove-active state_0 doCached(Method[], Object[], Method[], Klass[][], DynamicToEspresso) */;
        this.state = state0 = state0 | 0b10 /* add-active state_0 doGeneric(Method[], Object[], DynamicToEspresso) */;
        CandidateMethodWithArgs doGeneric_result__ = doGeneric(candidates, args, toEspressoNode__);
        return doGeneric_result__;
    }

    @NeverDefault
    public static OverLoadedMethodSelectorNode create() {
        return new OverLoadedMethodSelectorNodeGen();
    }

    @NeverDefault
    public static OverLoadedMethodSelectorNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(OverLoadedMethodSelectorNode.class)
    @DenyReplace
    private static final class CachedData extends Node implements SpecializationDataNode {

        @Child CachedData next;
        @CompilationFinal(dimensions = 1) Method[] cachedCandidates;
        @CompilationFinal(dimensions = 2) Klass[][] parameterKlasses;
        @Child DynamicToEspresso toEspressoNode;

        CachedData(CachedData next) {
            this.next = next;
        }
    }

    @GeneratedBy(OverLoadedMethodSelectorNode.class)
    @DenyReplace
    private static final class Uncached extends OverLoadedMethodSelectorNode implements UnadoptableNode {

        /**
         * Runs behind a boundary and converts arguments with the shared uncached converter, so
         * nothing is cached.
         */
        @Override
        @TruffleBoundary
        public CandidateMethodWithArgs execute(Method[] candidates, Object[] args) {
            return doGeneric(candidates, args, DynamicToEspressoNodeGen.getUncached());
        }
    }
}
