/*
 * Runs an initialization check on an ObjectKlass through a node that caches a single klass by
 * identity. The first klass seen is stored in a one-entry cache, and later calls with that same
 * klass go to doCached. A call with any other klass switches the node to doGeneric for good and
 * drops the cache. The cache entry is published with compare-and-set, so concurrent
 * specializations retry instead of overwriting each other.
 */
package com.oracle.truffle.espresso.nodes.bytecodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.espresso.impl.ObjectKlass;

import java.lang.invoke.MethodHandles;

@GeneratedBy(InitCheck.class)
public final class InitCheckNodeGen extends InitCheck {

    /**
     * Field accessor over cached_cache that allows a volatile read and a compare-and-set on a
     * plain field.
     */
    static final InlineSupport.ReferenceField<InitCheckNodeGen.CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache", InitCheckNodeGen.CachedData.class);
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 means the cached path is active and 0b10 the generic one; executeAndSpecialize
     * clears 0b1 when it sets 0b10.
     */
    @CompilerDirectives.CompilationFinal private int state;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private InitCheckNodeGen.CachedData cached_cache;

    private InitCheckNodeGen() {
    }

    @Override
    @ExplodeLoop
    public void execute(ObjectKlass klass) {
        int state = this.state;
        if (state != 0) {
            if ((state & 0b1) != 0) {
                // Entries match by reference identity, not by equals.
                for (InitCheckNodeGen.CachedData s = this.cached_cache; s != null; s = s.next) {
                    if (s.cachedKlass == klass) {
                        this.doCached(klass, s.cachedKlass);
                        return;
                    }
                }
            }
            if ((state & 0b10) != 0) {
                this.doGeneric(klass);
                return;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        this.executeAndSpecialize(klass);
    }

    private void executeAndSpecialize(ObjectKlass klass) {
        int state = this.state;
        // Once the generic bit is set, the cache is never consulted again.
        if ((state & 0b10) == 0) {
            while (true) {
                int cacheSize = 0;
                InitCheckNodeGen.CachedData c = CACHED_CACHE_UPDATER.getVolatile(this);
                InitCheckNodeGen.CachedData cCopy = c;
                // Walks the list until an entry holds this klass; cacheSize ends as the number of
                // entries passed.
                while (c != null && c.cachedKlass != klass) {
                    cacheSize++;
                    c = c.next;
                }
                // The limit is one entry. With A cached, a call with B leaves c null and cacheSize
                // 1, so the loop breaks and the node goes generic.
                if (c == null && cacheSize < 1) {
                    c = new InitCheckNodeGen.CachedData(cCopy);
                    c.cachedKlass = klass;
                    if (!CACHED_CACHE_UPDATER.compareAndSet(this, cCopy, c)) {
                        // the cache was changed concurrently; retry
                        continue;
                    }
                    state = state | 0b1;
                    this.state = state;
                }
                // Here c is either the matching entry or the one just installed.
                if (c != null) {
                    this.doCached(klass, c.cachedKlass);
                    return;
                }
                break;
            }
        }
        // Clearing the list and bit 0b1 (the mask 0xfffffffe clears only the lowest bit) sends
        // execute straight to doGeneric from now on.
        this.cached_cache = null;
        state = state & 0xfffffffe /* remove-active cached */;
        state = state | 0b10;
        this.state = state;
        this.doGeneric(klass);
    }

    @NeverDefault
    public static InitCheck create() {
        return new InitCheckNodeGen();
    }

    @NeverDefault
    public static InitCheck getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(InitCheck.class)
    @DenyReplace
    private static final class CachedData implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal final InitCheckNodeGen.CachedData next;
        /**
         * Written right after construction and before the compare-and-set publishes the entry.
         */
        @CompilerDirectives.CompilationFinal ObjectKlass cachedKlass;

        CachedData(InitCheckNodeGen.CachedData next) {
            this.next = next;
        }

    }

    @GeneratedBy(InitCheck.class)
    @DenyReplace
    private static final class Uncached extends InitCheck implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public void execute(ObjectKlass klass) {
            // Keeps no cache, so every call takes the generic path.
            this.doGeneric(klass);
        }

    }

}
