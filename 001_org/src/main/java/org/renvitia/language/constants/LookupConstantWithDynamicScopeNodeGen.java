/*
 * Resolves a constant for a lexical scope, caching one lookup result per distinct LexicalScope
 * identity in a chain of entries on the node. executeLookupConstant returns the result for the
 * first entry whose scope matches. If it meets an entry with invalidated assumptions first, it
 * drops that entry and re-specializes. On a miss it calls executeAndSpecialize, which adds an
 * entry via compare-and-set on the chain head. That method enables the uncached path instead
 * outside single-context mode, once getCacheLimit() entries are counted, or when the fresh
 * result's assumptions are already invalid. The two low bits of state_0_ mark which paths are
 * active, and bits 2 to 3 hold the uncached deprecation profile.
 */
package org.renvitia.language.constants;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;

import org.renvitia.core.module.ConstantLookupResult;
import org.renvitia.language.LexicalScope;
import org.renvitia.language.RubyConstant;

@GeneratedBy(LookupConstantWithDynamicScopeNode.class)
public final class LookupConstantWithDynamicScopeNodeGen extends LookupConstantWithDynamicScopeNode {

    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    /**
     * Entries are plain objects, not nodes: the head is compilation-final and each entry's next is
     * final, so a published chain is never modified, only replaced at the head.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private LookupConstantData lookupConstant_cache;

    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    static final InlineSupport.ReferenceField<LookupConstantData> LOOKUP_CONSTANT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "lookupConstant_cache", LookupConstantData.class);
    private static final InlinedConditionProfile UNCACHED_IS_DEPRECATED_PROFILE;

    private LookupConstantWithDynamicScopeNodeGen(String name) {
        super(name);
    }

    @Override
    @ExplodeLoop
    public RubyConstant executeLookupConstant(LexicalScope lexicalScope) {
        int state = this.state_0_;
        if ((state & 0b11) != 0 /* cached or uncached lookup active */) {
            if ((state & 0b1) != 0 /* cached lookup active */) {
                assert DSLSupport.assertIdempotence(isSingleContext());
                LookupConstantData s0_ = this.lookupConstant_cache;
                while (s0_ != null) {
                    if (!Assumption.isValidAssumption(s0_.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeLookupConstant(s0_);
                        return executeAndSpecialize(lexicalScope);
                    }
                    // Only the scope identity is compared, because the constant name is fixed per
                    // node by the constructor.
                    if ((lexicalScope == s0_.cachedLexicalScope)) {
                        return lookupConstant(lexicalScope, s0_.cachedLexicalScope, s0_.constant);
                    }
                    s0_ = s0_.next;
                }
            }
            if ((state & 0b10) != 0 /* uncached lookup active */) {
                return lookupConstantUncached(lexicalScope, UNCACHED_IS_DEPRECATED_PROFILE);
            }
        }
        // Reached on first execution, or when no entry matches and the uncached path is not yet
        // active.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(lexicalScope);
    }

    private RubyConstant executeAndSpecialize(LexicalScope lexicalScope) {
        int state = this.state_0_;
        if (isSingleContext()) {
            while (true) {
                int count0_ = 0;
                LookupConstantData s0_ = LOOKUP_CONSTANT_CACHE_UPDATER.getVolatile(this);
                LookupConstantData prev = s0_;
                // Skips entries for other scopes and entries whose assumptions are no longer
                // valid. Each skipped entry counts toward the limit, so stale entries occupy slots
                // until the fast path removes them.
                for (; s0_ != null && (lexicalScope != s0_.cachedLexicalScope || !Assumption.isValidAssumption(s0_.assumptions)); s0_ = s0_.next) {
                    count0_++;
                }
                if (s0_ == null) {
                    LexicalScope newCachedLexicalScope__ = lexicalScope;
                    // The lookup runs before the limit check, so it is performed even when the
                    // result ends up not cached.
                    ConstantLookupResult newConstant__ = doLookup(newCachedLexicalScope__);
                    Assumption[] newAssumptions__ = newConstant__.getAssumptions();
                    boolean isValidAssumption$micro0__ = Assumption.isValidAssumption(newAssumptions__);
                    if (isValidAssumption$micro0__) {
                        // Example: with a limit of 3 and three entries for other scopes, count0_
                        // is 3, no entry is created, and bit 1 is set so later misses go straight
                        // to lookupConstantUncached.
                        if (count0_ < (getCacheLimit())) {
                            s0_ = new LookupConstantData(prev);
                            s0_.cachedLexicalScope = newCachedLexicalScope__;
                            s0_.constant = newConstant__;
                            s0_.assumptions = newAssumptions__;
                            // The head is published only if it is still prev; otherwise the scan
                            // restarts against the current chain.
                            if (!LOOKUP_CONSTANT_CACHE_UPDATER.compareAndSet(this, prev, s0_)) {
                                // another thread changed the cache, start over
                                continue;
                            } else {
                                state |= 0b1;
                                this.state_0_ = state;
                            }
                        } else {
                            s0_ = null;
                        }
                    } else {
                        s0_ = null;
                    }
                }
                if (s0_ != null) {
                    return lookupConstant(lexicalScope, s0_.cachedLexicalScope, s0_.constant);
                }
                break;
            }
        }
        // Reached outside single-context mode, at the limit, or when the fresh result's
        // assumptions were already invalid.
        state |= 0b10;
        this.state_0_ = state;
        return lookupConstantUncached(lexicalScope, UNCACHED_IS_DEPRECATED_PROFILE);
    }

    /**
     * If the entry is the head, the head advances to its next; otherwise remove rebuilds the
     * prefix. The compareAndSet retries until it succeeds against an unchanged head, or until the
     * entry is no longer in the chain.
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
                    update = original.remove(cache);
                    break;
                }
            }
        } while (current != null && !LOOKUP_CONSTANT_CACHE_UPDATER.compareAndSet(this, original, update));
    }

    @NeverDefault
    public static LookupConstantWithDynamicScopeNode create(String name) {
        return new LookupConstantWithDynamicScopeNodeGen(name);
    }

    @GeneratedBy(LookupConstantWithDynamicScopeNode.class)
    @DenyReplace
    private static final class LookupConstantData implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal final LookupConstantData next;
        @CompilerDirectives.CompilationFinal LexicalScope cachedLexicalScope;
        @CompilerDirectives.CompilationFinal ConstantLookupResult constant;
        @CompilerDirectives.CompilationFinal(dimensions = 1) Assumption[] assumptions;

        LookupConstantData(LookupConstantData next) {
            this.next = next;
        }

        /**
         * Recursively copies the entries before search and shares the tail after it. No insert is
         * needed because entries are not nodes.
         */
        LookupConstantData remove(LookupConstantData search) {
            LookupConstantData currentNext = this.next;
            if (currentNext != null) {
                if (search == currentNext) {
                    currentNext = currentNext.next;
                } else {
                    currentNext = currentNext.remove(search);
                }
            }
            LookupConstantData newCache = new LookupConstantData(currentNext);
            newCache.cachedLexicalScope = this.cachedLexicalScope;
            newCache.constant = this.constant;
            newCache.assumptions = this.assumptions;
            return newCache;
        }

    }

    static {
        // The profile state occupies bits 2 to 3 of state_0_, just above the two path bits.
        UNCACHED_IS_DEPRECATED_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER.subUpdater(2, 2)));
    }
}
