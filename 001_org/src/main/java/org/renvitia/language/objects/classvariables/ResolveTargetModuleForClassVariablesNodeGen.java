/*
 * Resolves the RubyModule that class variables target for a lexical scope, caching the answer per
 * scope when the node runs in a single context. The cache is a linked list of CachedData entries
 * keyed by LexicalScope identity, each holding the module that uncached returned when the entry
 * was made. A scope missing from the list is added while the list is below the default cache
 * limit. Past that limit, or outside a single context, the list is cleared and every later call
 * goes through uncached.
 */
package org.renvitia.language.objects.classvariables;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;

import java.lang.invoke.MethodHandles;

import org.renvitia.core.module.RubyModule;
import org.renvitia.language.LexicalScope;

@GeneratedBy(ResolveTargetModuleForClassVariablesNode.class)
public final class ResolveTargetModuleForClassVariablesNodeGen extends ResolveTargetModuleForClassVariablesNode {

    /**
     * Field handle that gives volatile reads and compare-and-set on cachedCache, so concurrent
     * specializations do not drop each other's entries.
     */
    static final InlineSupport.ReferenceField<CachedData> CACHED_CACHE = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cachedCache", CachedData.class);;
    @CompilerDirectives.CompilationFinal private int state;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private CachedData cachedCache;

    private ResolveTargetModuleForClassVariablesNodeGen() {
    }

    @Override
    @ExplodeLoop
    public RubyModule execute(LexicalScope lexicalScope) {
        int state_ = state;
        if (state_ != 0 /* is-not 0 */) {
            // Bit 0 is only ever set while isSingleContext() holds, and the assertion checks that
            // it still gives the same answer.
            if ((state_ & 0b1) != 0 /* is-active cached && isSingleContext() */) {
                assert DSLSupport.assertIdempotence(isSingleContext());
                CachedData cachedData_ = this.cachedCache;
                while (cachedData_ != null) {
                    // Identity comparison: two distinct scope objects never share an entry, even
                    // if they are equivalent.
                    if (lexicalScope == (cachedData_.cachedLexicalScope)) {
                        return cached(lexicalScope, cachedData_.cachedLexicalScope, cachedData_.cachedModule);
                    }
                    cachedData_ = cachedData_.next;
                }
            }
            if ((state_ & 0b10) != 0 /* is-active uncached */) {
                return uncached(lexicalScope);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(lexicalScope);
    }

    private RubyModule executeAndSpecialize(LexicalScope lexicalScope) {
        int state_ = state;
        if ((state_ & 0b10) == 0 /* is-not uncached */ && (isSingleContext())) {
            outer:
            while (true) {
                int count0_ = 0;
                CachedData cachedData_ = CACHED_CACHE.getVolatile(this);
                CachedData oldCachedData_ = cachedData_;
                while (cachedData_ != null) {
                    {
                        if (!(lexicalScope == (cachedData_.cachedLexicalScope))) {
                            count0_++;
                            cachedData_ = cachedData_.next;
                            continue;
                        }
                        break ;
                    }
                }
                // For example, with a limit of 2 and two other scopes already cached, a third
                // scope counts count0_ = 2, gets no entry, leaves cachedData_ null and falls
                // through to uncached mode.
                if (cachedData_ == null && count0_ < (getDefaultCacheLimit())) {
                    cachedData_ = new CachedData(oldCachedData_);
                    cachedData_.cachedLexicalScope = lexicalScope;
                    // The module is computed once, when the entry is created, and is passed to
                    // cached together with the scope on later hits.
                    cachedData_.cachedModule = uncached(lexicalScope);
                    // If the race was lost, the scan restarts from the new head.
                    if (!CACHED_CACHE.compareAndSet(this, oldCachedData_, cachedData_)) {
                        continue outer;
                    }
                    state_ = state_ | 0b1 /* add-active cached && isSingleContext() */;
                    this.state = state_;
                }
                if (cachedData_ != null) {
                    return cached(lexicalScope, cachedData_.cachedLexicalScope, cachedData_.cachedModule);
                }
                break;
            }
        }
        // Switching to uncached discards every entry and clears bit 0; bit 1 is never cleared
        // afterwards.
        this.cachedCache = null;
        state_ = state_ & 0xfffffffe /* remove-active cached && isSingleContext() */;
        state_ = state_ | 0b10 /* add-active uncached */;
        this.state = state_;
        return uncached(lexicalScope);
    }

    @NeverDefault
    public static ResolveTargetModuleForClassVariablesNode create() {
        return new ResolveTargetModuleForClassVariablesNodeGen();
    }

    /**
     * List cell: next is fixed at construction, and the scope and module are written before the
     * compare-and-set publishes the cell.
     */
    @DenyReplace
    @GeneratedBy(ResolveTargetModuleForClassVariablesNode.class)
    private static final class CachedData implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal final CachedData next;
        @CompilerDirectives.CompilationFinal LexicalScope cachedLexicalScope;
        @CompilerDirectives.CompilationFinal RubyModule cachedModule;

        CachedData(CachedData next) {
            super();
            this.next = next;
        }

    }
}
