/*
 * Holds self-specializing nodes that answer whether a Klass is a subtype of a given super type,
 * returning the result of the matching inherited do* method. Each node keeps an int stateBits with
 * one bit per enabled specialization. execute tries the enabled ones against the current
 * arguments. On a miss it leaves compiled code and calls executeAndSpecialize, which picks a
 * specialization, stores its cached data, sets its bit and then computes the answer. Cache objects
 * are published only after a VarHandle.storeStoreFence, so a reader that sees the field also sees
 * their fields set. Specializations backed by assumptions are dropped and re-chosen once the
 * assumption turns invalid.
 */
package com.oracle.truffle.espresso.nodes.bytecodes;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.analysis.hierarchy.AssumptionGuardedValue;
import com.oracle.truffle.espresso.impl.ArrayKlass;
import com.oracle.truffle.espresso.impl.Klass;
import com.oracle.truffle.espresso.impl.ObjectKlass;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Every nested node has a private constructor, so its static create method is the only way to get
 * one; the super type is fixed at creation except in the Dynamic variant.
 */
@GeneratedBy(InstanceOf.class)
@SuppressWarnings({"unused", "deprecation", "this-escape"})
public final class InstanceOfFactory {

    // Answers the check for one fixed superType. It handles the identical class directly, caches
    // up to four other Klass values with precomputed answers, and then switches for good to a
    // single generic child node.
    @GeneratedBy(InstanceOf.InlineCache.class)
    @SuppressWarnings({"unused", "javadoc", "static-method"})
    static final class InlineCacheNodeGen extends InstanceOf.InlineCache {

        // Gives volatile reads and compare-and-set on cached_cache, so two threads that specialize
        // at once cannot overwrite each other's new list head.
        @SuppressWarnings("truffle-static-method") static final InlineSupport.ReferenceField<CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache",
                        CachedData.class);
        // Bit 0 is the identical-class case, bit 1 the cached list and bit 2 the generic child; 0
        // means nothing is enabled yet, so the first call always specializes.
        @CompilerDirectives.CompilationFinal private int stateBits;
        // Head of a singly linked list whose nodes are never changed after publication. The newest
        // entry comes first, and the list holds at most four entries.
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private CachedData cached_cache;
        // Set once, when the node turns generic; after that cached_cache stays null and bit 1
        // stays clear.
        @Node.Child private GenericData generic_cache;

        private InlineCacheNodeGen(Klass superType) {
            super(superType);
        }

        @Override
        @ExplodeLoop
        public boolean execute(Klass Klass) {
            // A single read of the field, so every test below uses the same snapshot even if
            // another thread respecializes meanwhile.
            int stateBits = this.stateBits;
            if (stateBits != 0 /* is-active */) {
                // An identity comparison; a Klass that is superType itself never enters the cache.
                if ((stateBits & 0b1 /* is-SAME(Klass) */) != 0 && superType == Klass) {
                    return super.doSame(Klass);
                }
                if ((stateBits & 0b10 /* is-cached(Klass) */) != 0) {
                    CachedData cached_cache_ = cached_cache;
                    while (cached_cache_ != null) {
                        // A class redefinition invalidates the entry's assumption, so its stored
                        // result may be stale. The entry is unlinked and the call goes back
                        // through specialization, which may add a fresh entry for the same Klass.
                        if (!Assumption.isValidAssumption(cached_cache_.redefineAssumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeCached(cached_cache_);
                            return executeAndSpecialize(Klass);
                        }
                        // Entries match by reference identity. The stored result was computed
                        // once, when the entry was created, and is handed to doCached unchanged.
                        if (cached_cache_.cachedMaybeSubtype == Klass) {
                            return super.doCached(Klass, cached_cache_.cachedMaybeSubtype, cached_cache_.redefineAssumption, cached_cache_.result);
                        }
                        cached_cache_ = cached_cache_.next;
                    }
                }
                if ((stateBits & 0b100 /* is-active-generic(Klass) */) != 0) {
                    GenericData s2_ = this.generic_cache;
                    // Guards against seeing bit 2 before the child is visible; if it is null,
                    // control falls through to specialization.
                    if (s2_ != null) {
                        return super.doGeneric(Klass, s2_.genericInstanceOf);
                    }
                }
            }
            // No enabled specialization accepted this Klass, so compiled code is invalidated
            // before the state is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(Klass);
        }

        @SuppressWarnings("static-method")
        private boolean executeAndSpecialize(Klass Klass) {
            int stateBits = this.stateBits;
            // The identical-class bit is added on top of whatever else is enabled, and the cached
            // and generic state is left untouched.
            if (superType == Klass) {
                stateBits = stateBits | 0b1 /* add-active-SAME(Klass) */;
                this.stateBits = stateBits;
                return super.doSame(Klass);
            }
            // Once the generic child exists, new classes are never cached. They go straight to the
            // generic path, which also clears the list again.
            if ((stateBits & 0b100 /* is-active-generic(Klass) */) == 0 /* only-active */) {
                // Each pass rescans the current list; the loop repeats only when the
                // compare-and-set below loses a race.
                while (true) {
                    int cached_cacheSize = 0;
                    CachedData cached_cache_ = (CachedData) CACHED_CACHE_UPDATER.getVolatile(this);
                    CachedData cached_cache_original = cached_cache_;
                    while (cached_cache_ != null) {
                        // Another thread may already have added a valid entry for this Klass, so
                        // it is reused and no duplicate is added. Entries with an invalid
                        // assumption are skipped but still counted.
                        if (cached_cache_.cachedMaybeSubtype == Klass && Assumption.isValidAssumption(cached_cache_.redefineAssumption)) {
                            break;
                        }
                        cached_cache_ = cached_cache_.next;
                        cached_cacheSize++;
                    }
                    if (cached_cache_ == null) {
                        Assumption redefineAssumption = Klass.getRedefineAssumption();
                        // A new entry needs a valid redefine assumption and room in the list. For
                        // example, with entries A, B, C and D the size is 4, so a fifth class E is
                        // not cached and the node turns generic.
                        if (Assumption.isValidAssumption(redefineAssumption) && cached_cacheSize < 4) {
                            // The new node points at the head that was read, so the new entry is
                            // prepended and existing entries are shared, not copied.
                            cached_cache_ = new CachedData(cached_cache_original);
                            cached_cache_.cachedMaybeSubtype = Klass;
                            cached_cache_.redefineAssumption = redefineAssumption;
                            // Computed once here; later hits on this entry reuse it until the
                            // assumption is invalidated.
                            cached_cache_.result = superType.isAssignableFrom(Klass);
                            // Publishes only if the head is still the one scanned. If not, the
                            // entry is discarded and the scan restarts.
                            if (!CACHED_CACHE_UPDATER.compareAndSet(this, cached_cache_original, cached_cache_)) {
                                // another thread changed the cache; scan it again
                                continue;
                            }
                            stateBits = stateBits | 0b10 /* add-active-cached(Klass) */;
                            this.stateBits = stateBits;
                        }
                    }
                    if (cached_cache_ != null) {
                        return super.doCached(Klass, cached_cache_.cachedMaybeSubtype, cached_cache_.redefineAssumption, cached_cache_.result);
                    }
                    // Reached only when no entry could be found or made, which leads to the
                    // generic path below.
                    break;
                }
            }
            // insert adopts the holder as a child of this node, and the generic InstanceOf is
            // adopted under the holder, so the tree stays well formed.
            GenericData s2_ = insert(new GenericData());
            s2_.genericInstanceOf = s2_.insert(InstanceOf.InlineCache.createGeneric(this.superType));
            // The child is fully set up before generic_cache makes it visible to readers in
            // execute.
            VarHandle.storeStoreFence();
            this.generic_cache = s2_;
            // The list is dropped, and the mask clears bit 1 while adding bit 2; for example state
            // 0b011 becomes 0b101.
            this.cached_cache = null;
            stateBits = (stateBits & 0xfffffffd /* remove-active-cached(Klass) */) | 0b100 /* add-active-generic(Klass) */;
            this.stateBits = stateBits;
            return super.doGeneric(Klass, s2_.genericInstanceOf);
        }

        // Unlinks one entry by building a new list and swapping it in with compare-and-set. The
        // loop ends when the entry is no longer present (cur is null) or when the swap succeeds.
        // It retries if another thread changed the head meanwhile.
        void removeCached(CachedData cached_cache_) {
            CachedData cur;
            CachedData original;
            CachedData update;
            do {
                cur = cached_cache;
                original = cur;
                update = null;
                while (cur != null) {
                    if (cur != cached_cache_) {
                        cur = cur.next;
                        continue;
                    }
                    // When the target is the head, its successor becomes the new head and nothing
                    // is copied.
                    if (cur == original) {
                        update = cur.next;
                    } else {
                        // For a target deeper in the list, the nodes ahead of it are copied so
                        // that published nodes are never changed.
                        update = original.remove(cached_cache_);
                    }
                    break;
                }
            } while (cur != null && !CACHED_CACHE_UPDATER.compareAndSet(this, original, update));
        }

        @NeverDefault
        public static InstanceOf.InlineCache create(Klass superType) {
            return new InlineCacheNodeGen(superType);
        }

        @GeneratedBy(InstanceOf.InlineCache.class)
        @DenyReplace
        @SuppressWarnings("unused")
        private static final class CachedData implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal final CachedData next;
            @CompilerDirectives.CompilationFinal Klass cachedMaybeSubtype;
            @CompilerDirectives.CompilationFinal Assumption redefineAssumption;
            @CompilerDirectives.CompilationFinal boolean result;

            CachedData(CachedData next) {
                this.next = next;
            }

            /**
             * Returns a copy of the list from this node with toRemove left out. Only the nodes
             * before the target are copied; nodes after it are shared. For example, A→B→C with C
             * removed: A.remove calls B.remove, which skips C and yields B' with no next, then A'
             * →B' is returned. If toRemove is not present, every node is copied.
             */
            CachedData remove(CachedData toRemove) {
                CachedData newNext = next;
                if (newNext != null) {
                    if (toRemove == newNext) {
                        newNext = newNext.next;
                    } else {
                        newNext = newNext.remove(toRemove);
                    }
                }
                CachedData result = new CachedData(newNext);
                result.cachedMaybeSubtype = cachedMaybeSubtype;
                result.redefineAssumption = redefineAssumption;
                result.result = this.result;
                return result;
            }

        }
        @GeneratedBy(InstanceOf.InlineCache.class)
        @DenyReplace
        @SuppressWarnings("unused")
        private static final class GenericData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child InstanceOf genericInstanceOf;

            GenericData() {
            }

        }
    }

    // Takes both the Klass and the super type at run time. It caches up to four super types, each
    // with its own child InstanceOf node built for that type, and then turns generic.
    @GeneratedBy(InstanceOf.Dynamic.class)
    @SuppressWarnings({"unused", "javadoc", "static-method"})
    public static final class DynamicNodeGen extends InstanceOf.Dynamic {

        @SuppressWarnings("truffle-static-method") static final InlineSupport.ReferenceField<CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache",
                        CachedData.class);
        // Bit 0 is the identical case, bit 1 the cached list and bit 2 generic.
        @CompilerDirectives.CompilationFinal private int stateBits;
        // Unlike the inline-cache variant, the entries are child nodes, because each one owns an
        // InstanceOf node that must be adopted.
        @Node.Child @InlineSupport.UnsafeAccessedField private CachedData cached_cache;

        private DynamicNodeGen() {
        }

        @Override
        @ExplodeLoop
        public boolean execute(Klass Klass, Klass superKlass) {
            int stateBits = this.stateBits;
            if (stateBits != 0 /* is-active */) {
                // When both arguments are the same reference, doSame handles the call, whatever
                // the cache holds.
                if ((stateBits & 0b1 /* is-SAME(Klass, superKlass) */) != 0 && superKlass == Klass) {
                    return super.doSame(Klass, superKlass);
                }
                if ((stateBits & 0b10 /* is-cached(Klass, superKlass) */) != 0) {
                    CachedData cached_cache_ = cached_cache;
                    while (cached_cache_ != null) {
                        // Entries are keyed on superKlass only; the Klass argument is passed
                        // through to the entry's child node, so one entry serves every subclass
                        // queried against that super type.
                        if (superKlass == cached_cache_.cachedSuperType) {
                            return super.doCached(Klass, superKlass, cached_cache_.cachedSuperType, cached_cache_.instanceOf);
                        }
                        cached_cache_ = cached_cache_.next;
                    }
                }
                // Generic needs no cached data, so the bit alone selects it.
                if ((stateBits & 0b100 /* is-active-GENERIC(Klass, superKlass) */) != 0) {
                    return super.doGeneric(Klass, superKlass);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(Klass, superKlass);
        }

        @SuppressWarnings("static-method")
        private boolean executeAndSpecialize(Klass Klass, Klass superKlass) {
            int stateBits = this.stateBits;
            if (superKlass == Klass) {
                stateBits = stateBits | 0b1 /* add-active-SAME(Klass, superKlass) */;
                this.stateBits = stateBits;
                return super.doSame(Klass, superKlass);
            }
            if ((stateBits & 0b100 /* is-active-GENERIC(Klass, superKlass) */) == 0 /* only-active */) {
                while (true) {
                    int cached_cacheSize = 0;
                    CachedData cached_cache_ = (CachedData) CACHED_CACHE_UPDATER.getVolatile(this);
                    CachedData cached_cache_original = cached_cache_;
                    while (cached_cache_ != null) {
                        // An entry for this super type may already exist from another thread, so
                        // no duplicate is added.
                        if (superKlass == cached_cache_.cachedSuperType) {
                            break;
                        }
                        cached_cache_ = cached_cache_.next;
                        cached_cacheSize++;
                    }
                    // No assumption guards these entries, so only the four-entry limit can send a
                    // new super type to the generic path.
                    if (cached_cache_ == null && cached_cacheSize < 4) {
                        // insert adopts the new entry under this node before it is linked in.
                        cached_cache_ = insert(new CachedData(cached_cache_original));
                        cached_cache_.cachedSuperType = superKlass;
                        // The child node is built for the entry's own super type and adopted under
                        // the entry.
                        cached_cache_.instanceOf = cached_cache_.insert(InstanceOf.Dynamic.createInstanceOf(cached_cache_.cachedSuperType));
                        // On a lost race, the entry that was built is thrown away and the list is
                        // scanned again.
                        if (!CACHED_CACHE_UPDATER.compareAndSet(this, cached_cache_original, cached_cache_)) {
                            // another thread changed the cache; scan it again
                            continue;
                        }
                        stateBits = stateBits | 0b10 /* add-active-cached(Klass, superKlass) */;
                        this.stateBits = stateBits;
                    }
                    if (cached_cache_ != null) {
                        return super.doCached(Klass, superKlass, cached_cache_.cachedSuperType, cached_cache_.instanceOf);
                    }
                    break;
                }
            }
            // Turning generic drops all cached children; the mask clears bit 1 and sets bit 2.
            this.cached_cache = null;
            stateBits = (stateBits & 0xfffffffd /* remove-active-cached(Klass, superKlass) */) | 0b100 /* add-active-GENERIC(Klass, superKlass) */;
            this.stateBits = stateBits;
            return super.doGeneric(Klass, superKlass);
        }

        @NeverDefault
        public static InstanceOf.Dynamic create() {
            return new DynamicNodeGen();
        }

        /**
         * Uncached version of InstanceOf.Dynamic.
         */
        @NeverDefault
        public static InstanceOf.Dynamic getUncached() {
            // One shared instance with no state; every caller gets the same object.
            return UNCACHED;
        }

        @GeneratedBy(InstanceOf.Dynamic.class)
        @DenyReplace
        @SuppressWarnings("unused")
        private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * A child field so entries stay adopted down the chain.
             */
            @Node.Child CachedData next;
            @CompilerDirectives.CompilationFinal Klass cachedSuperType;
            @Node.Child InstanceOf instanceOf;

            CachedData(CachedData next) {
                this.next = next;
            }

        }
        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(InstanceOf.Dynamic.class)
        @DenyReplace
        @SuppressWarnings("unused")
        private static final class Uncached extends InstanceOf.Dynamic implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(Klass Klass, Klass superKlass) {
                if (superKlass == Klass) {
                    return super.doSame(Klass, superKlass);
                } else {
                    return super.doGeneric(Klass, superKlass);
                }
            }
        }
    }

    // Answers the check for a fixed interface type by relying on hierarchy assumptions. Bit 0
    // means no implementors, bit 1 a single implementor, bit 2 any ObjectKlass, bit 3 arrays and
    // bit 4 the fallback for every other Klass.
    @GeneratedBy(InstanceOf.ConstantInterface.class)
    @SuppressWarnings({"unused", "javadoc", "static-method"})
    static final class ConstantInterfaceNodeGen extends InstanceOf.ConstantInterface {

        @CompilerDirectives.CompilationFinal private int stateBits;
        // Holds the no-implementors assumption that was valid when bit 0 was set; it is cleared
        // when a broader specialization replaces it.
        @CompilerDirectives.CompilationFinal private NoImplementorsData noImplementors_cache;
        // Holds the single implementor and the assumption that keeps it valid.
        @CompilerDirectives.CompilationFinal private SingleImplementorData singleImplementor_cache;

        private ConstantInterfaceNodeGen(ObjectKlass superType) {
            super(superType);
        }

        @Override
        public boolean execute(Klass Klass) {
            int stateBits = this.stateBits;
            if (stateBits != 0 /* is-active */) {
                if ((stateBits & 0b1 /* is-active-NoImplementors(Klass) */) != 0) {
                    NoImplementorsData s0_ = this.noImplementors_cache;
                    if (s0_ != null) {
                        // If the assumption has since become invalid, this case is skipped and the
                        // later checks or specialization handle the call.
                        if (s0_.noImplementors.isValid()) {
                            return super.doNoImplementors(Klass, s0_.noImplementors);
                        }
                    }
                }
                // One instanceof check covers both ObjectKlass specializations.
                if ((stateBits & 0b110 /* is-active-SingleImplementorClass(Klass) || is-active-ObjectKlassClass(Klass) */) != 0 && Klass instanceof ObjectKlass) {
                    ObjectKlass Klass_ = (ObjectKlass) Klass;
                    if ((stateBits & 0b10 /* is-active-SingleImplementorClass(Klass) */) != 0) {
                        SingleImplementorData s2_ = this.singleImplementor_cache;
                        if (s2_ != null) {
                            // Losing the single-implementor assumption removes this specialization
                            // and re-chooses, which can then settle on the ObjectKlass case.
                            if (!Assumption.isValidAssumption(s2_.assumption0)) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                removeSingleImplementor(s2_);
                                return executeAndSpecialize(Klass_);
                            }
                            // Checked in assertion mode only; the implementor was non-null when
                            // the entry was stored.
                            assert DSLSupport.assertIdempotence(!(s2_.implementor == null));
                            return super.doSingleImplementor(Klass_, s2_.maybeSingleImplementor, s2_.implementor);
                        }
                    }
                    if ((stateBits & 0b100 /* is-active-ObjectKlassClass(Klass) */) != 0) {
                        return super.doObjectKlass(Klass_);
                    }
                }
                if ((stateBits & 0b1000 /* is-active-ArrayClass(Klass) */) != 0 && Klass instanceof ArrayKlass) {
                    ArrayKlass Klass2_ = (ArrayKlass) Klass;
                    return super.doArrayKlass(Klass2_);
                }
                // Fallback is used only for a Klass that the enabled specializations above do not
                // claim.
                if ((stateBits & 0b10000 /* is-active-FallbackClass(Klass) */) != 0 && fallbackGuard_(stateBits, Klass)) {
                    return super.doFallback(Klass);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(Klass);
        }

        @SuppressWarnings("static-method")
        private boolean executeAndSpecialize(Klass Klass) {
            int stateBits = this.stateBits;
            // The no-implementors case is tried only before any ObjectKlass specialization is
            // enabled. Once one of those is active, a still-valid no-implementors assumption is
            // not re-cached.
            if ((stateBits & 0b110 /* is-active-SingleImplementorClass(Klass) || is-active-ObjectKlassClass(Klass) */) == 0) {
                Assumption noImplementors2 = super.getNoImplementorsAssumption().getAssumption();
                if (noImplementors2.isValid()) {
                    NoImplementorsData s0_ = new NoImplementorsData();
                    s0_.noImplementors = noImplementors2;
                    VarHandle.storeStoreFence();
                    this.noImplementors_cache = s0_;
                    stateBits = stateBits | 0b1 /* add-active-NoImplementors(Klass) */;
                    this.stateBits = stateBits;
                    return super.doNoImplementors(Klass, noImplementors2);
                }
            }
            if (Klass instanceof ObjectKlass) {
                ObjectKlass Klass_ = (ObjectKlass) Klass;
                if ((stateBits & 0b100 /* is-active-ObjectKlassClass(Klass) */) == 0) {
                    AssumptionGuardedValue<ObjectKlass> maybeSingleImplementor2 = super.readSingleImplementor();
                    ObjectKlass implementor2 = maybeSingleImplementor2.get();
                    // A null value means there is no single implementor, so the general
                    // ObjectKlass case is chosen.
                    if (implementor2 != null) {
                        Assumption assumption3 = maybeSingleImplementor2.hasValue();
                        // The assumption is checked again here, because the value could already be
                        // outdated.
                        if (Assumption.isValidAssumption(assumption3)) {
                            SingleImplementorData s2_ = new SingleImplementorData();
                            Objects.requireNonNull(maybeSingleImplementor2,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s2_.maybeSingleImplementor = (maybeSingleImplementor2);
                            s2_.implementor = (implementor2);
                            s2_.assumption0 = (assumption3);
                            VarHandle.storeStoreFence();
                            this.singleImplementor_cache = s2_;
                            // The single implementor replaces the no-implementors case: the mask
                            // 0xfffffffe clears bit 0 and bit 1 is added.
                            this.noImplementors_cache = null;
                            stateBits = (stateBits & 0xfffffffe /* remove-active-NoImplementors(Klass) */) | 0b10 /* add-active-SingleImplementorClass(Klass) */;
                            this.stateBits = stateBits;
                            return super.doSingleImplementor(Klass_, maybeSingleImplementor2, implementor2);
                        }
                    }
                }
                // The general ObjectKlass case replaces both narrower ones. For example, state
                // 0b00011 becomes 0b00100 after the mask 0xfffffffc and adding bit 2.
                this.noImplementors_cache = null;
                this.singleImplementor_cache = null;
                stateBits = (stateBits & 0xfffffffc /* remove-active-NoImplementors(Klass), remove-active-SingleImplementorClass(Klass) */) | 0b100 /* add-active-ObjectKlassClass(Klass) */;
                this.stateBits = stateBits;
                return super.doObjectKlass(Klass_);
            }
            // Arrays get their own bit, which the ObjectKlass changes above never clear.
            if (Klass instanceof ArrayKlass) {
                ArrayKlass Klass2_ = (ArrayKlass) Klass;
                stateBits = stateBits | 0b1000 /* add-active-ArrayClass(Klass) */;
                this.stateBits = stateBits;
                return super.doArrayKlass(Klass2_);
            }
            // Any Klass that is neither an ObjectKlass nor an ArrayKlass ends here.
            stateBits = stateBits | 0b10000 /* add-active-FallbackClass(Klass) */;
            this.stateBits = stateBits;
            return super.doFallback(Klass);
        }

        // Clears the cache field before the bit, so execute sees either both or a null field it
        // already tolerates.
        void removeSingleImplementor(SingleImplementorData s2_) {
            this.singleImplementor_cache = null;
            stateBits &= 0xfffffffd /* remove-active-SingleImplementorClass(Klass) */;
        }

        // Returns false for an ObjectKlass or ArrayKlass whose own specialization is not yet
        // enabled, so such a Klass goes through specialization instead of the fallback.
        private static boolean fallbackGuard_(int stateBits, Klass Klass) {
            if ((stateBits & 0b100 /* is-not-active-ObjectKlassClass(Klass) */) == 0 && Klass instanceof ObjectKlass) {
                return false;
            }
            if ((stateBits & 0b1000 /* is-not-active-ArrayClass(Klass) */) == 0 && Klass instanceof ArrayKlass) {
                return false;
            }
            return true;
        }

        @NeverDefault
        public static InstanceOf.ConstantInterface create(ObjectKlass superType) {
            return new ConstantInterfaceNodeGen(superType);
        }

        @GeneratedBy(InstanceOf.ConstantInterface.class)
        @DenyReplace
        @SuppressWarnings("unused")
        private static final class NoImplementorsData implements DSLSupport.SpecializationDataNode {

            /**
             * The assumption as read from getNoImplementorsAssumption when this specialization was
             * chosen.
             */
            @CompilerDirectives.CompilationFinal Assumption noImplementors;

            NoImplementorsData() {
            }

        }
        @GeneratedBy(InstanceOf.ConstantInterface.class)
        @DenyReplace
        @SuppressWarnings("unused")
        private static final class SingleImplementorData implements DSLSupport.SpecializationDataNode {

            /**
             * The guarded value is kept along with the implementor read from it and the assumption
             * from hasValue, which guards the cached implementor.
             */
            @CompilerDirectives.CompilationFinal AssumptionGuardedValue<ObjectKlass> maybeSingleImplementor;
            @CompilerDirectives.CompilationFinal ObjectKlass implementor;
            @CompilerDirectives.CompilationFinal Assumption assumption0;

            SingleImplementorData() {
            }

        }
    }

    // Same idea for a fixed class type, with no array case. Bit 0 means no implementors, bit 1 a
    // single implementor, bit 2 any ObjectKlass and bit 3 the fallback.
    @GeneratedBy(InstanceOf.ConstantClass.class)
    @SuppressWarnings({"unused", "javadoc", "static-method"})
    static final class ConstantClassNodeGen extends InstanceOf.ConstantClass {

        @CompilerDirectives.CompilationFinal private int stateBits;
        // Its own state bits record whether the assumption was ever stored (bit 0) and whether the
        // no-implementors specialization took it (bit 1).
        @CompilerDirectives.CompilationFinal private NoImplementorsData noImplementors_cache;
        @CompilerDirectives.CompilationFinal private SingleImplementorData singleImplementor_cache;

        private ConstantClassNodeGen(ObjectKlass superType) {
            super(superType);
        }

        @Override
        public boolean execute(Klass Klass) {
            int stateBits = this.stateBits;
            if (stateBits != 0 /* is-active */) {
                if ((stateBits & 0b1 /* is-active-NoImplementors(Klass) */) != 0) {
                    NoImplementorsData s0_ = this.noImplementors_cache;
                    // Bit 1 of the entry must also be set. An entry that only recorded the
                    // assumption for fallbackGuard_ does not enable this path.
                    if (s0_ != null && (s0_.noImplementorsStateBits & 0b10) != 0) {
                        if (s0_.noImplementors.isValid()) {
                            return super.doNoImplementors(Klass, s0_.noImplementors);
                        }
                    }
                }
                if ((stateBits & 0b110 /* is-active-SingleImplementorClass(Klass) || is-active-ObjectKlassClass(Klass) */) != 0 && Klass instanceof ObjectKlass) {
                    ObjectKlass Klass_ = (ObjectKlass) Klass;
                    if ((stateBits & 0b10 /* is-active-SingleImplementorClass(Klass) */) != 0) {
                        SingleImplementorData s2_ = this.singleImplementor_cache;
                        if (s2_ != null) {
                            if (!Assumption.isValidAssumption(s2_.assumption0)) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                removeSingleImplementor(s2_);
                                return executeAndSpecialize(Klass_);
                            }
                            assert DSLSupport.assertIdempotence(!(s2_.implementor == null));
                            return super.doSingleImplementor(Klass_, s2_.maybeSingleImplementor, s2_.implementor);
                        }
                    }
                    if ((stateBits & 0b100 /* is-active-ObjectKlassClass(Klass) */) != 0) {
                        return super.doObjectKlass(Klass_);
                    }
                }
                if ((stateBits & 0b1000 /* is-active-FallbackClass(Klass) */) != 0 && fallbackGuard_(stateBits, Klass)) {
                    return super.doFallback(Klass);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(Klass);
        }

        @SuppressWarnings("static-method")
        private boolean executeAndSpecialize(Klass Klass) {
            int stateBits = this.stateBits;
            {
                // A new entry is built on each call. It is first published with only bit 0 set, so
                // fallbackGuard_ can later see that the assumption was checked.
                NoImplementorsData s0_ = new NoImplementorsData();
                Assumption noImplementors2 = super.getNoImplementorsAssumption().getAssumption();
                // A new entry starts with all bits zero, so this branch runs on each call and
                // publishes the recording entry.
                if ((s0_.noImplementorsStateBits & 0b1) == 0 /* is-not-noImplementorsStateBits_ */) {
                    s0_.noImplementors = noImplementors2;
                    s0_.noImplementorsStateBits |= 0b1;
                    VarHandle.storeStoreFence();
                    this.noImplementors_cache = s0_;
                    // Further writes go to a copy, so the entry already published is never changed
                    // after readers can see it.
                    s0_ = new NoImplementorsData(s0_);
                }
                // If the assumption still holds, the copy is marked with bit 1 and replaces the
                // recording entry.
                if (noImplementors2.isValid()) {
                    s0_.noImplementors = noImplementors2;
                    s0_.noImplementorsStateBits |= 0b10;
                    VarHandle.storeStoreFence();
                    this.noImplementors_cache = s0_;
                    stateBits = stateBits | 0b1 /* add-active-NoImplementors(Klass) */;
                    this.stateBits = stateBits;
                    return super.doNoImplementors(Klass, noImplementors2);
                }
            }
            // Without an array specialization, every Klass that is not an ObjectKlass takes the
            // fallback once no-implementors no longer applies.
            if (!(Klass instanceof ObjectKlass)) {
                stateBits = stateBits | 0b1000 /* add-active-FallbackClass(Klass) */;
                this.stateBits = stateBits;
                return super.doFallback(Klass);
            }
            ObjectKlass Klass_ = (ObjectKlass) Klass;
            {
                AssumptionGuardedValue<ObjectKlass> maybeSingleImplementor2 = super.readSingleImplementor();
                ObjectKlass implementor2 = maybeSingleImplementor2.get();
                if (implementor2 != null) {
                    Assumption assumption3 = maybeSingleImplementor2.hasValue();
                    // The assumption is checked again here, because the value could already be
                    // outdated.
                    if (Assumption.isValidAssumption(assumption3)) {
                        SingleImplementorData s2_ = new SingleImplementorData();
                        Objects.requireNonNull(maybeSingleImplementor2,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.maybeSingleImplementor = (maybeSingleImplementor2);
                        s2_.implementor = (implementor2);
                        s2_.assumption0 = (assumption3);
                        VarHandle.storeStoreFence();
                        this.singleImplementor_cache = s2_;
                        // Here bit 0 is left as it is, unlike the interface variant.
                        stateBits = stateBits | 0b10 /* add-active-SingleImplementorClass(Klass) */;
                        this.stateBits = stateBits;
                        return super.doSingleImplementor(Klass_, maybeSingleImplementor2, implementor2);
                    }
                }
                // Reached when there is no single implementor or its assumption is already
                // invalid.
                stateBits = stateBits | 0b100 /* add-active-ObjectKlassClass(Klass) */;
                this.stateBits = stateBits;
                return super.doObjectKlass(Klass_);
            }
        }

        // Clears the cache field before the bit, so execute sees either both or a null field it
        // already tolerates.
        void removeSingleImplementor(SingleImplementorData s2_) {
            this.singleImplementor_cache = null;
            stateBits &= 0xfffffffd /* remove-active-SingleImplementorClass(Klass) */;
        }

        // Fallback applies only after the no-implementors assumption was recorded and has since
        // become invalid. Even then, an ObjectKlass is refused until its own specialization is
        // enabled, so it gets specialized instead.
        private boolean fallbackGuard_(int stateBits, Klass Klass) {
            NoImplementorsData s0_ = this.noImplementors_cache;
            if (s0_ != null && (s0_.noImplementorsStateBits & 0b1) != 0 && !s0_.noImplementors.isValid()) {
                if ((stateBits & 0b100 /* is-not-active-ObjectKlassClass(Klass) */) == 0 && Klass instanceof ObjectKlass) {
                    return false;
                }
                return true;
            }
            return false;
        }

        @NeverDefault
        public static InstanceOf.ConstantClass create(ObjectKlass superType) {
            return new ConstantClassNodeGen(superType);
        }

        @GeneratedBy(InstanceOf.ConstantClass.class)
        @DenyReplace
        @SuppressWarnings("unused")
        private static final class NoImplementorsData implements DSLSupport.SpecializationDataNode {

            /**
             * Bit 0 means the assumption was recorded; bit 1 means the no-implementors
             * specialization is in use.
             */
            @CompilerDirectives.CompilationFinal private int noImplementorsStateBits;
            @CompilerDirectives.CompilationFinal Assumption noImplementors;

            NoImplementorsData() {
            }

            /**
             * Copies both fields, so a new entry starts from the state already published.
             */
            NoImplementorsData(NoImplementorsData prev) {
                this.noImplementorsStateBits = prev.noImplementorsStateBits;
                this.noImplementors = prev.noImplementors;
            }

        }
        @GeneratedBy(InstanceOf.ConstantClass.class)
        @DenyReplace
        @SuppressWarnings("unused")
        private static final class SingleImplementorData implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal AssumptionGuardedValue<ObjectKlass> maybeSingleImplementor;
            @CompilerDirectives.CompilationFinal ObjectKlass implementor;
            @CompilerDirectives.CompilationFinal Assumption assumption0;

            SingleImplementorData() {
            }

        }
    }

    // Answers the check against a fixed array type. Bit 0 enables the array case with three branch
    // profiles, and bit 1 enables the fallback for a Klass that is not an array.
    @GeneratedBy(InstanceOf.ArrayClass.class)
    @SuppressWarnings({"unused", "javadoc", "static-method"})
    static final class ArrayClassNodeGen extends InstanceOf.ArrayClass {
        @CompilerDirectives.CompilationFinal private int stateBits;
        // The three profiles are created together the first time an ArrayKlass arrives and are
        // never replaced.
        @CompilerDirectives.CompilationFinal private BranchProfile arrayNonTrivialProfile;
        @CompilerDirectives.CompilationFinal private BranchProfile arrayElementalCheckProfile;
        @CompilerDirectives.CompilationFinal private BranchProfile arraySimpleSubTypeCheckProfile;

        private ArrayClassNodeGen(ArrayKlass arrayType) {
            super(arrayType);
        }

        @Override
        public boolean execute(Klass Klass) {
            int stateBits = this.stateBits;
            if (stateBits != 0 /* is-active */) {
                if ((stateBits & 0b1 /* is-active-ArrayClass(Klass) */) != 0 && Klass instanceof ArrayKlass) {
                    ArrayKlass Klass2_ = (ArrayKlass) Klass;
                    BranchProfile arrayNonTrivialProfile_ = this.arrayNonTrivialProfile;
                    // Each profile is published separately, so all three are checked for null
                    // before doArray. Otherwise the call goes back to specialization.
                    if (arrayNonTrivialProfile_ != null) {
                        BranchProfile arrayElementalCheckProfile_ = this.arrayElementalCheckProfile;
                        if (arrayElementalCheckProfile_ != null) {
                            BranchProfile arraySimpleSubTypeCheckProfile_ = this.arraySimpleSubTypeCheckProfile;
                            if (arraySimpleSubTypeCheckProfile_ != null) {
                                return super.doArray(Klass2_, arrayNonTrivialProfile_, arrayElementalCheckProfile_, arraySimpleSubTypeCheckProfile_);
                            }
                        }
                    }
                }
                if ((stateBits & 0b10 /* is-active-FallbackClass(Klass) */) != 0 && fallbackGuard_(stateBits, Klass)) {
                    return super.doFallback(Klass);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(Klass);
        }

        private boolean executeAndSpecialize(Klass Klass) {
            int stateBits = this.stateBits;
            if (Klass instanceof ArrayKlass) {
                ArrayKlass Klass2_ = (ArrayKlass) Klass;
                // Calling create again on a later respecialization replaces the profiles with
                // fresh ones.
                BranchProfile arrayNonTrivialProfile__ = BranchProfile.create();
                Objects.requireNonNull(arrayNonTrivialProfile__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Each profile is fully built before its field makes it visible.
                VarHandle.storeStoreFence();
                this.arrayNonTrivialProfile = arrayNonTrivialProfile__;
                BranchProfile arrayElementalCheckProfile__ = BranchProfile.create();
                Objects.requireNonNull(arrayElementalCheckProfile__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.arrayElementalCheckProfile = arrayElementalCheckProfile__;
                BranchProfile arraySimpleSubTypeCheckProfile__ = BranchProfile.create();
                Objects.requireNonNull(arraySimpleSubTypeCheckProfile__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.arraySimpleSubTypeCheckProfile = arraySimpleSubTypeCheckProfile__;
                // The bit is set only after all three profiles are stored, so readers that see it
                // normally find them.
                this.stateBits = stateBits | 0b1 /* add-active-ArrayClass(Klass) */;
                return super.doArray(Klass2_, arrayNonTrivialProfile__, arrayElementalCheckProfile__, arraySimpleSubTypeCheckProfile__);
            }
            this.stateBits = stateBits | 0b10 /* add-active-FallbackClass(Klass) */;
            return super.doFallback(Klass);
        }

        // Returns false for an ArrayKlass while the array case is not enabled, so such a Klass
        // goes through specialization instead of the fallback.
        private static boolean fallbackGuard_(int stateBits, Klass Klass) {
            if ((stateBits & 0b1 /* is-not-active-ArrayClass(Klass) */) == 0 && Klass instanceof ArrayKlass) {
                return false;
            }
            return true;
        }

        @NeverDefault
        public static InstanceOf.ArrayClass create(ArrayKlass arrayType) {
            return new ArrayClassNodeGen(arrayType);
        }

    }
}
