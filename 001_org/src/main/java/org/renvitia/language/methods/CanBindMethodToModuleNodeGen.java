/*
 * Answers, for an InternalMethod and a RubyModule, whether that method can be bound to that
 * module, as an inlined CanBindMethodToModuleNode whose state lives in fields of a host node
 * described by an InlineTarget. The host supplies a two-bit state field and one reference slot
 * holding a singly linked list of cache entries, newest first. The fast path checks the state
 * bits, searches the list by identity of the method's declaring module and the target module, and
 * otherwise uses the uncached computation. On any miss it leaves compiled code and
 * executeAndSpecialize either adds an entry, up to getCacheLimit(), or turns on the uncached path.
 */
package org.renvitia.language.methods;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import org.renvitia.core.module.RubyModule;

@GeneratedBy(CanBindMethodToModuleNode.class)
public final class CanBindMethodToModuleNodeGen {

    /**
     * The target must provide exactly the described shape: two bits of state and one Object
     * reference slot; the returned node keeps no per-call data of its own.
     */
    @NeverDefault
    public static CanBindMethodToModuleNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * One cache entry for a (declaring module, target module) pair; next_ is fixed at
     * construction, and the other fields are written before the entry is published by
     * compareAndSet.
     */
    @GeneratedBy(CanBindMethodToModuleNode.class)
    @DenyReplace
    private static final class CanBindMethodToCachedData implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal final CanBindMethodToCachedData next_;
        @CompilerDirectives.CompilationFinal RubyModule declaringModule_;
        @CompilerDirectives.CompilationFinal RubyModule cachedModule_;
        /**
         * Result of canBindMethodTo computed once when the entry is built and returned for every
         * later hit on the same pair.
         */
        @CompilerDirectives.CompilationFinal boolean canBindMethodTo_;

        CanBindMethodToCachedData(CanBindMethodToCachedData next_) {
            this.next_ = next_;
        }

    }

    @GeneratedBy(CanBindMethodToModuleNode.class)
    @DenyReplace
    private static final class Inlined extends CanBindMethodToModuleNode implements UnadoptableNode {

        private final InlineSupport.StateField state_0_;
        private final InlineSupport.ReferenceField<CanBindMethodToCachedData> canBindMethodToCached_cache;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(CanBindMethodToModuleNode.class);
            // Two state bits: bit 0 means cached entries exist, bit 1 means the uncached fallback
            // is enabled.
            this.state_0_ = target.getState(0, 2);
            this.canBindMethodToCached_cache = target.getReference(1, CanBindMethodToCachedData.class);
        }

        @Override
        @ExplodeLoop
        public boolean executeCanBindMethodToModule(Node node, InternalMethod method, RubyModule module) {
            // A state of zero means nothing has been specialized yet, so control falls straight to
            // specialization.
            int state_0 = state_0_.get(node);
            if (state_0 != 0) /* Is-state_0 */  {
                if ((state_0 & 0b1) != 0 /* is-state_0 canBindMethodToCached(InternalMethod, RubyModule, CanBindMethodToCachedData) */) {
                    CanBindMethodToCachedData canBindMethodToCached_cache = this.canBindMethodToCached_cache.get(node);
                    while (canBindMethodToCached_cache != null) {
                        // Both checks are reference identity: a method declared in module A asked
                        // about module B only hits an entry recorded for exactly (A, B).
                        if (method.getDeclaringModule() == canBindMethodToCached_cache.declaringModule_ && module == canBindMethodToCached_cache.cachedModule_) {
                            return canBindMethodToCached(method, module, canBindMethodToCached_cache.declaringModule_, canBindMethodToCached_cache.cachedModule_, canBindMethodToCached_cache.canBindMethodTo_);
                        }
                        canBindMethodToCached_cache = canBindMethodToCached_cache.next_;
                    }
                }
                // Reached only when no cached entry matched; bit 0 is never cleared, so existing
                // entries are still tried first.
                if ((state_0 & 0b10) != 0 /* is-state_0 canBindMethodToUncached(InternalMethod, RubyModule) */) {
                    return canBindMethodToUncached(method, module);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, method, module);
        }

        private boolean executeAndSpecialize(Node node, InternalMethod method, RubyModule module) {
            int state_0 = state_0_.get(node);
            int oldState_0 = state_0;
            // Snapshot of the state and the list length, compared in the finally block to decide
            // whether to report polymorphism.
            int oldCacheCount = countCaches(node);
            try {
                while (true) {
                    int count0_ = 0;
                    // The list head is read with volatile semantics so entries published by
                    // another thread are seen.
                    CanBindMethodToCachedData s0_ = this.canBindMethodToCached_cache.getVolatile(node);
                    CanBindMethodToCachedData s0_original = s0_;
                    // The list is searched again because another thread may have added the pair
                    // since the fast path; count0_ ends as the list length when nothing matches.
                    while (s0_ != null) {
                        if (method.getDeclaringModule() == s0_.declaringModule_ && module == s0_.cachedModule_) {
                            break;
                        }
                        s0_ = s0_.next_;
                        count0_++;
                    }
                    if (s0_ == null) {
                        {
                            RubyModule declaringModule__ = method.getDeclaringModule();
                            // New entries are added only while the list is shorter than
                            // getCacheLimit(); for example, with a limit of 3 and three entries
                            // present, the call falls through to the uncached path.
                            if (method.getDeclaringModule() == declaringModule__ && count0_ < (getCacheLimit())) {
                                s0_ = new CanBindMethodToCachedData(s0_original);
                                s0_.declaringModule_ = declaringModule__;
                                s0_.cachedModule_ = module;
                                s0_.canBindMethodTo_ = CanBindMethodToModuleNode.canBindMethodTo(method, s0_.cachedModule_);
                                // The new head is published only if the head is unchanged since it
                                // was read; on failure the loop rescans, so an entry for the same
                                // pair added by a racing thread is found rather than duplicated.
                                if (!canBindMethodToCached_cache.compareAndSet(node, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1 /* add-state_0 canBindMethodToCached(InternalMethod, RubyModule, CanBindMethodToCachedData) */;
                                state_0_.set(node, state_0);
                            }
                        }
                    }
                    if (s0_ != null) {
                        return canBindMethodToCached(method, module, s0_.declaringModule_, s0_.cachedModule_, s0_.canBindMethodTo_);
                    }
                    break;
                }
                // Reached only when the cache is full; the result is computed fresh and never
                // stored.
                state_0 = state_0 | 0b10 /* add-state_0 canBindMethodToUncached(InternalMethod, RubyModule) */;
                state_0_.set(node, state_0);
                return CanBindMethodToModuleNode.canBindMethodToUncached(method, module);
            } finally {
                // The first specialization, from a zero state, is not reported as polymorphic.
                if (oldState_0 != 0) {
                    checkForPolymorphicSpecialize(node, oldState_0, oldCacheCount);
                }
            }
        }

        private void checkForPolymorphicSpecialize(Node node, int oldState_0, int oldCacheCount) {
            int state_0 = state_0_.get(node);
            int newState_0 = state_0;
            // Reports when the state bits changed or the list grew; for example, old state 0b1
            // with two entries and now three entries triggers a report.
            if ((oldState_0 ^ newState_0) != 0 || (oldCacheCount) < countCaches(node)) {
                node.reportPolymorphicSpecialize();
            }
        }

        private int countCaches(Node node) {
            int cacheCount = 0;
            CanBindMethodToCachedData c = this.canBindMethodToCached_cache.get(node);
            while (c != null) {
                cacheCount++;
                c = c.next_;
            }
            return cacheCount;
        }
    }
}
