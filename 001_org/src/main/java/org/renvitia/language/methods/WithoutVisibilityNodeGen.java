/*
 * Maps a DeclarationContext to a second one computed by WithoutVisibilityNode.uncached, keeping
 * the results in a per-node linked list keyed by context identity. The list head and a two-bit
 * mask live in fields of the node passed to each call: bit 0 means the list is in use, bit 1 means
 * uncached mode. In single-context mode, executeAndSpecialize adds an entry for each new context
 * up to getDefaultCacheLimit and publishes it with compareAndSet. Once that limit is reached, or
 * when not in single-context mode, it drops the list and switches the node to computing the result
 * on every call, and that mode is never left.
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

@GeneratedBy(WithoutVisibilityNode.class)
public final class WithoutVisibilityNodeGen {

    /**
     * The caller must supply a two-bit state field and an Object reference field that holds the
     * head of the list.
     */
    @NeverDefault
    public static WithoutVisibilityNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(WithoutVisibilityNode.class)
    @DenyReplace
    private static final class Inlined extends WithoutVisibilityNode implements UnadoptableNode {

        private final InlineSupport.StateField stateBits;
        private final InlineSupport.ReferenceField<CachedData> cache;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(WithoutVisibilityNode.class);
            this.stateBits = target.getState(0, 2);
            // Reference slot 1 holds the newest CachedData entry, or null.
            this.cache = target.getReference(1, CachedData.class);
        }

        @Override
        @ExplodeLoop
        public DeclarationContext executeWithoutVisibility(Node node, DeclarationContext declarationContext) {
            int stateBitsInlined = this.stateBits.get(node);
            if (stateBitsInlined != 0 /* is-active */) {
                if ((stateBitsInlined & 0b1) != 0 /* is-active cached(DeclarationContext, DeclarationContext, DeclarationContext) */) {
                    // The cached branch is valid only while isSingleContext() gives the same
                    // answer each time, and the assertion checks that it does.
                    assert DSLSupport.assertIdempotence(isSingleContext());
                    {
                        CachedData cachedData__ = (this.cache.get(node));
                        while (cachedData__ != null) {
                            // Matching uses reference identity, so two equal but distinct contexts
                            // get separate entries.
                            if (declarationContext == cachedData__.cachedContext) {
                                return cached(declarationContext, cachedData__.cachedContext, cachedData__.without);
                            }
                            cachedData__ = cachedData__.next;
                        }
                    }
                }
                // In uncached mode the result is computed on every call.
                if ((stateBitsInlined & 0b10) != 0 /* is-active uncached(DeclarationContext) */) {
                    return uncached(declarationContext);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, declarationContext);
        }

        private DeclarationContext executeAndSpecialize(Node node, DeclarationContext declarationContext) {
            int stateBitsInlined = this.stateBits.get(node);
            // Once bit 1 is set, no new entries are ever added.
            if ((stateBitsInlined & 0b10) == 0 /* is-not uncached(DeclarationContext) */ && isSingleContext()) {
                while (true) {
                    // A volatile read, so entries published by other threads are seen before the
                    // search.
                    CachedData cachedData__ = (this.cache.getVolatile(node));
                    CachedData currentCache__ = (cachedData__);
                    // Counts the entries passed during the search; if it ends without a match,
                    // this equals the list length.
                    int acceptedCount__ = 0;
                    while (cachedData__ != null) {
                        if (declarationContext == cachedData__.cachedContext) {
                            break;
                        }
                        acceptedCount__++;
                        cachedData__ = cachedData__.next;
                    }
                    if (cachedData__ == null) {
                        // For example, with a limit of 3 and three entries already present, a
                        // fourth distinct context leaves acceptedCount__ at 3. The test fails,
                        // cachedData__ stays null, and the loop breaks into the uncached path.
                        if (acceptedCount__ < getDefaultCacheLimit()) {
                            // The new entry is placed at the head, pointing to the old head, so
                            // the newest entries are searched first.
                            cachedData__ = new CachedData(currentCache__);
                            cachedData__.cachedContext = declarationContext;
                            // The result is computed once for each context and reused on every
                            // later hit.
                            cachedData__.without = WithoutVisibilityNode.uncached(cachedData__.cachedContext);
                            // The swap succeeds only if the head is still the one read at the top
                            // of the loop. If another thread changed it, the loop re-reads the
                            // list and searches again, and may now find the context that thread
                            // added.
                            if (!this.cache.compareAndSet(node, currentCache__, cachedData__)) {
                                // the cache was changed concurrently, retry
                                continue;
                            }
                            stateBitsInlined = stateBitsInlined | 0b1 /* add-active cached(DeclarationContext, DeclarationContext, DeclarationContext) */;
                            this.stateBits.set(node, stateBitsInlined);
                        }
                    }
                    // Holds either the matching entry found or the entry just added.
                    if (cachedData__ != null) {
                        return cached(declarationContext, cachedData__.cachedContext, cachedData__.without);
                    }
                    break;
                }
            }
            // Drops the whole list, then clears bit 0 and sets bit 1 with mask 0xfffffffe. For
            // example, state 0b01 becomes 0b10.
            this.cache.set(node, null);
            stateBitsInlined = (stateBitsInlined & 0xfffffffe /* remove-active cached(DeclarationContext, DeclarationContext, DeclarationContext) */) | 0b10 /* add-active uncached(DeclarationContext) */;
            this.stateBits.set(node, stateBitsInlined);
            return uncached(declarationContext);
        }
    }

    /**
     * One list entry: next is fixed when the entry is built, and cachedContext and without are
     * written before compareAndSet publishes the entry.
     */
    @GeneratedBy(WithoutVisibilityNode.class)
    @DenyReplace
    private static final class CachedData implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal final CachedData next;
        @CompilerDirectives.CompilationFinal DeclarationContext cachedContext;
        @CompilerDirectives.CompilationFinal DeclarationContext without;

        CachedData(CachedData next) {
            this.next = next;
        }
    }
}
