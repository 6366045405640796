/*
 * Resolves a constant by name inside a Ruby module, using either a per-node chain of cached lookup
 * results or a generic uncached path. executeLookupConstant is the fast path. It walks the chain
 * and returns the first entry whose module, checkName flag and name guard all match. It falls back
 * to executeAndSpecialize when nothing matches, when the node has not specialized yet, or when an
 * entry's assumptions were invalidated. executeAndSpecialize adds entries by compare-and-set on
 * the chain head, only in single-context mode and below getCacheLimit(); otherwise it enables the
 * uncached path. The two low bits of state_0_ record which paths are active, and higher bits hold
 * inlined profile state.
 */
package org.renvitia.language.constants;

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
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;

import org.renvitia.core.module.ConstantLookupResult;
import org.renvitia.core.module.RubyModule;
import org.renvitia.language.LazyWarnNode;
import org.renvitia.language.LazyWarnNodeGen;
import org.renvitia.language.RubyConstant;

@GeneratedBy(LookupConstantNode.class)
public final class LookupConstantNodeGen extends LookupConstantNode {

    /**
     * Bit 0 marks the cached path active and bit 1 the uncached path. Bits 2 to 7 hold the three
     * uncached-path profiles, 2 bits each at offsets 2, 4 and 6, as set up in the static
     * initializer.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    /**
     * Head of a singly linked list of cache entries. New entries are pushed at the head, so the
     * newest entry is tried first. As a child field, entries are adopted into the AST.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private LookupConstantData lookupConstant_cache;

    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * Updater for each entry's own state field, whose bits host SAME_NAME_PROFILE (bits 0 to 1)
     * and LAZY_WARN_NODE (bit 2) for that entry.
     */
    private static final InlineSupport.StateField LOOKUP_CONSTANT_STATE_UPDATER = InlineSupport.StateField.create(LookupConstantData.lookup(), "lookupConstant_state_0_");
    static final InlineSupport.ReferenceField<LookupConstantData> LOOKUP_CONSTANT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "lookupConstant_cache", LookupConstantData.class);
    /**
     * These profiles are shared static instances whose state is stored in bit ranges of state_0_
     * or of an entry's state field, not in the instances themselves.
     */
    private static final InlinedConditionProfile UNCACHED_IS_VALID_CONSTANT_NAME_PROFILE;
    private static final InlinedConditionProfile UNCACHED_IS_VISIBLE_PROFILE;
    private static final InlinedConditionProfile UNCACHED_IS_DEPRECATED_PROFILE;
    private static final InlinedConditionProfile SAME_NAME_PROFILE;
    private static final LazyWarnNode LAZY_WARN_NODE;

    private LookupConstantNodeGen(boolean ignoreVisibility, boolean lookInObject) {
        super(ignoreVisibility, lookInObject);
    }

    @Override
    @ExplodeLoop
    public RubyConstant executeLookupConstant(Object module, String name, boolean checkName) {
        int state = this.state_0_;
        // Both bits zero means nothing has specialized yet, which forces the slow path below.
        if ((state & 0b11) != 0 /* cached or uncached lookup active */) {
            if (module instanceof RubyModule) {
                RubyModule module_ = (RubyModule) module;
                if ((state & 0b1) != 0 /* cached lookup active */) {
                    assert DSLSupport.assertIdempotence(isSingleContext());
                    LookupConstantData s0_ = this.lookupConstant_cache;
                    while (s0_ != null) {
                        // An entry whose assumptions were invalidated is unlinked and the whole
                        // call is re-specialized, so its stored ConstantLookupResult is not
                        // returned.
                        if (!Assumption.isValidAssumption(s0_.assumptions)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeLookupConstant(s0_);
                            return executeAndSpecialize(module_, name, checkName);
                        }
                        // The module is compared by identity. The name goes through guardName with
                        // the entry as the profile's node, so each entry keeps its own
                        // name-comparison profile.
                        if ((module_ == s0_.cachedModule && checkName == s0_.cachedCheckName)) {
                            Node node__ = (s0_);
                            if (((guardName(node__, name, s0_.cachedName, SAME_NAME_PROFILE)))) {
                                return LookupConstantNode.lookupConstant(module_, name, checkName, s0_.cachedModule, s0_.cachedName, s0_.cachedCheckName, s0_.isValidConstantName, s0_.constant, s0_.isVisible, SAME_NAME_PROFILE, LAZY_WARN_NODE, node__);
                            }
                        }
                        s0_ = s0_.next;
                    }
                }
                // Reached when no cached entry matches. The uncached path handles any module and
                // name without adding entries.
                if ((state & 0b10) != 0 /* uncached lookup active */) {
                    return lookupConstantUncached(module_, name, checkName, UNCACHED_IS_VALID_CONSTANT_NAME_PROFILE, UNCACHED_IS_VISIBLE_PROFILE, UNCACHED_IS_DEPRECATED_PROFILE);
                }
            }
        }
        // Arguments that are not a RubyModule also land here, and executeAndSpecialize throws
        // UnsupportedSpecializationException for them.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(module, name, checkName);
    }

    /**
     * Slow path. Example: with a cache limit of 2 and entries for modules A and B, a lookup in C
     * counts 2, fails count0_ < 2, sets bit 1 and uses lookupConstantUncached. A and B stay in the
     * chain and are still tried first later.
     */
    private RubyConstant executeAndSpecialize(Object module, String name, boolean checkName) {
        int state = this.state_0_;
        int oldState$_ = state & 0b11;
        // The old path bits and entry count let the finally block report polymorphism when this
        // call enabled a path or grew the chain.
        int oldCount$_ = oldState$_ != 0 ? countCaches() : 0;
        try {
            if (!(module instanceof RubyModule)) {
                throw new UnsupportedSpecializationException(this, null, module, name, checkName);
            }
            RubyModule module_ = (RubyModule) module;
            Node node__ = null;
            // Entries are created only in single-context mode; otherwise the uncached path is
            // enabled directly.
            if (isSingleContext()) {
                outer:
                while (true) {
                    int count0_ = 0;
                    // Read volatile so that the head scanned here is the same value later compared
                    // in compareAndSet.
                    LookupConstantData s0_ = LOOKUP_CONSTANT_CACHE_UPDATER.getVolatile(this);
                    LookupConstantData prev = s0_;
                    while (true) {
                        if (s0_ != null) {
                            if (module_ != s0_.cachedModule || checkName != s0_.cachedCheckName) {
                                count0_++;
                                s0_ = s0_.next;
                                continue;
                            }
                            node__ = s0_;
                            // An entry with a matching module and flag but a different name, or
                            // with invalidated assumptions, is skipped and still counts toward the
                            // limit.
                            if (!(guardName(node__, name, s0_.cachedName, SAME_NAME_PROFILE)) || !Assumption.isValidAssumption(s0_.assumptions)) {
                                count0_++;
                                s0_ = s0_.next;
                                continue;
                            }
                        }
                        if (s0_ == null) {
                            String newCachedName__ = name;
                            // The entry is inserted before being published so that guardName can
                            // profile against it as a node. It is dropped if the guard fails, the
                            // assumptions are invalid or the limit is reached.
                            s0_ = this.insert(new LookupConstantData(prev));
                            node__ = s0_;
                            if (!(guardName(node__, name, newCachedName__, SAME_NAME_PROFILE))) {
                                s0_ = null;
                            } else {
                                RubyModule newCachedModule__ = (module_);
                                // The lookup runs once here, even when the limit later rejects the
                                // entry. Its result and assumptions are then reused by the fast
                                // path until an assumption is invalidated.
                                ConstantLookupResult newConstant__ = doLookup(newCachedModule__, newCachedName__);
                                Assumption[] newAssumptions__ = newConstant__.getAssumptions();
                                if (!(Assumption.isValidAssumption(newAssumptions__))) {
                                    s0_ = null;
                                } else {
                                    if (count0_ < (getCacheLimit())) {
                                        s0_.cachedModule = newCachedModule__;
                                        s0_.cachedName = newCachedName__;
                                        s0_.cachedCheckName = checkName;
                                        // Name validity and visibility are computed once at
                                        // specialization, so the fast path only reads the stored
                                        // flags.
                                        s0_.isValidConstantName = isValidName(s0_.cachedCheckName, newCachedName__);
                                        s0_.constant = newConstant__;
                                        s0_.isVisible = isVisible(newCachedModule__, newConstant__);
                                        s0_.assumptions = newAssumptions__;
                                        // The head is replaced only if it is still prev. On
                                        // failure the whole scan restarts against the new chain,
                                        // recounting entries.
                                        if (!LOOKUP_CONSTANT_CACHE_UPDATER.compareAndSet(this, prev, s0_)) {
                                            // another thread changed the cache, start over
                                            continue outer;
                                        } else {
                                            state |= 0b1;
                                            this.state_0_ = state;
                                        }
                                    } else {
                                        s0_ = null;
                                    }
                                }
                            }
                        }
                        if (s0_ != null) {
                            return LookupConstantNode.lookupConstant(module_, name, checkName, s0_.cachedModule, s0_.cachedName, s0_.cachedCheckName, s0_.isValidConstantName, s0_.constant, s0_.isVisible, SAME_NAME_PROFILE, LAZY_WARN_NODE, node__);
                        }
                        break outer;
                    }
                }
            }
            // Bit 1 is never cleared by this method, so later cache misses go straight to the
            // uncached path.
            state |= 0b10;
            this.state_0_ = state;
            return lookupConstantUncached(module_, name, checkName, UNCACHED_IS_VALID_CONSTANT_NAME_PROFILE, UNCACHED_IS_VISIBLE_PROFILE, UNCACHED_IS_DEPRECATED_PROFILE);
        } finally {
            if (oldState$_ != 0) {
                checkForPolymorphicSpecialize(oldState$_, oldCount$_);
            }
        }
    }

    /**
     * Reports when the active-path bits differ from those at entry or when the chain grew during
     * the call.
     */
    private void checkForPolymorphicSpecialize(int oldState$_, int oldCount$_) {
        int state = this.state_0_;
        int s$_ = state & 0b11;
        if (((oldState$_ ^ s$_) != 0) || oldCount$_ < countCaches()) {
            reportPolymorphicSpecialize();
        }
    }

    private int countCaches() {
        int count$_ = 0;
        LookupConstantData c0_ = this.lookupConstant_cache;
        while (c0_ != null) {
            count$_++;
            c0_ = c0_.next;
        }
        return count$_;
    }

    /**
     * Unlinks one entry without mutating the published chain. If the entry is the head, the head
     * moves to its next; otherwise remove builds a copy of the prefix, which becomes the new head.
     * The compareAndSet retries if another thread changed the head, and the loop ends with no
     * change if the entry is no longer found.
     */
    void removeLookupConstant(LookupConstantData cache) {
        LookupConstantData update;
        LookupConstantData current;
        LookupConstantData original;
        do {
            original = current = this.lookupConstant_cache;
            update = null;
            while (current != null) {
                if (current != cache) {
                    current = current.next;
                } else if (current == original) {
                    update = current.next;
                    break;
                } else {
                    update = original.remove(this, cache);
                    break;
                }
            }
        } while (current != null && !LOOKUP_CONSTANT_CACHE_UPDATER.compareAndSet(this, original, update));
    }

    @NeverDefault
    public static LookupConstantNode create(boolean ignoreVisibility, boolean lookInObject) {
        return new LookupConstantNodeGen(ignoreVisibility, lookInObject);
    }

    @GeneratedBy(LookupConstantNode.class)
    @DenyReplace
    private static final class LookupConstantData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child LookupConstantData next;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int lookupConstant_state_0_;
        @CompilerDirectives.CompilationFinal RubyModule cachedModule;
        @CompilerDirectives.CompilationFinal String cachedName;
        @CompilerDirectives.CompilationFinal boolean cachedCheckName;
        @CompilerDirectives.CompilationFinal boolean isValidConstantName;
        @CompilerDirectives.CompilationFinal ConstantLookupResult constant;
        @CompilerDirectives.CompilationFinal boolean isVisible;
        /**
         * Child slot for the node created on demand by LAZY_WARN_NODE; its presence flag is bit 2
         * of lookupConstant_state_0_.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node lookupConstant_lazyWarnNode__field1_;
        @CompilerDirectives.CompilationFinal(dimensions = 1) Assumption[] assumptions;

        LookupConstantData(LookupConstantData next) {
            this.next = next;
        }

        /**
         * Returns a copy of this chain segment with search removed. Entries after search are
         * shared, while entries before it are rebuilt with the same cached values, each inserted
         * under its new parent. The lazy-warn child is carried over and adopted by the copy.
         */
        LookupConstantData remove(Node parent, LookupConstantData search) {
            LookupConstantData currentNext = this.next;
            if (currentNext != null) {
                if (search == currentNext) {
                    currentNext = currentNext.next;
                } else {
                    currentNext = currentNext.remove(this, search);
                }
            }
            LookupConstantData newCache = parent.insert(new LookupConstantData(currentNext));
            newCache.cachedModule = this.cachedModule;
            newCache.cachedName = this.cachedName;
            newCache.cachedCheckName = this.cachedCheckName;
            newCache.isValidConstantName = this.isValidConstantName;
            newCache.constant = this.constant;
            newCache.isVisible = this.isVisible;
            newCache.lookupConstant_lazyWarnNode__field1_ = newCache.insert(this.lookupConstant_lazyWarnNode__field1_);
            newCache.assumptions = this.assumptions;
            return newCache;
        }

        private static MethodHandles.Lookup lookup() {
            return MethodHandles.lookup();
        }

    }

    static {
        // The profiles occupy offsets 2, 4 and 6 of state_0_, 2 bits each, above the two path
        // bits.
        UNCACHED_IS_VALID_CONSTANT_NAME_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER.subUpdater(2, 2)));
        UNCACHED_IS_VISIBLE_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER.subUpdater(4, 2)));
        UNCACHED_IS_DEPRECATED_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER.subUpdater(6, 2)));
        // Per-entry layout: the name profile uses bits 0 to 1, and the lazy-warn node uses bit 2
        // with its node kept in the entry's child field.
        SAME_NAME_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, LOOKUP_CONSTANT_STATE_UPDATER.subUpdater(0, 2)));
        LAZY_WARN_NODE = LazyWarnNodeGen.inline(InlineSupport.InlineTarget.create(LazyWarnNode.class, LOOKUP_CONSTANT_STATE_UPDATER.subUpdater(2, 1), InlineSupport.ReferenceField.create(LookupConstantData.lookup(), "lookupConstant_lazyWarnNode__field1_", Node.class)));
    }
}
