/*
 * Maps an EspressoType to its type-literal StaticObject and keeps the answers cached in the node.
 * execute tries the cases already enabled in state_0_: null input returns a value computed once
 * and held in nullCache, and non-null input is looked up by identity in a list of at most three
 * CachedData entries or, past that, goes straight to doUncached. On a miss, execute invalidates
 * compiled code and calls executeAndSpecialize, which picks the case, records it in state_0_ and
 * returns its result.
 */
package com.oracle.truffle.espresso.nodes.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.espresso.impl.EspressoType;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

@GeneratedBy(GetTypeLiteralNode.class)
@SuppressWarnings("javadoc")
public final class GetTypeLiteralNodeGen extends GetTypeLiteralNode {

    private GetTypeLiteralNodeGen() {
    }

    @Override
    @ExplodeLoop
    public StaticObject execute(EspressoType espressoType) {
        // Bit 0 enables doNull, bit 1 doCached and bit 2 doUncached; zero means no input has been
        // seen yet.
        int state_ = state_0_;
        if (state_ != 0) {
            if ((state_ & 0b1) != 0 /* is-active doNull */) {
                NullData s0_ = nullCache;
                // nullCache is checked as well as the bit because it is published separately from
                // the state write.
                if (s0_ != null && espressoType == null) {
                    EspressoContext context = this.getContext();
                    return doNull(espressoType, context, s0_.result);
                }
            }
            if ((state_ & 0b110) != 0 /* is-active doCached || doUncached */) {
                if ((state_ & 0b10) != 0 /* is-active doCached */ && espressoType != null) {
                    // The list is matched by reference equality on the type and is short, so the
                    // loop is unrolled during compilation.
                    for (CachedData s1_ = this.cached_cache; s1_ != null; s1_ = s1_.next) {
                        if (s1_.cachedType == espressoType) {
                            return doCached(espressoType, s1_.cachedType, s1_.result);
                        }
                    }
                }
                // Once doUncached is enabled, cached_cache has been cleared, so the loop above
                // finds nothing and every non-null type ends up here.
                if ((state_ & 0b100) != 0 /* is-active doUncached */ && espressoType != null) {
                    return doUncached(espressoType);
                }
            }
        }
        // Reaching this point means the input matched no enabled case, so compiled code that
        // assumed the current state is discarded before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(espressoType);
    }

    private StaticObject executeAndSpecialize(EspressoType espressoType) {
        int state_ = state_0_;
        EspressoContext context;
        if (espressoType == null) {
            NullData s0_ = new NullData();
            context = this.getContext();
            s0_.result = genericObjectTypeLiteral(context);
            // The fence makes the store to result visible before the store to nullCache, so a
            // thread that sees a non-null nullCache also sees its result.
            VarHandle.storeStoreFence();
            nullCache = s0_;
            state_ = state_ | 0b1 /* add-active doNull */;
            state_0_ = state_;
            return doNull(espressoType, context, s0_.result);
        }
        // After the switch to doUncached, no new cache entries are created.
        if ((state_ & 0b100) == 0 /* doUncached not yet active */ && espressoType != null) {
            // Retry until the new cache entry is published without a concurrent update.
            while (true) {
                int count0_ = 0;
                CachedData s1_ = (CachedData) CACHED_CACHE_UPDATER.getVolatile(this);
                CachedData s1_original = s1_;
                // count0_ ends as the list length when no entry matches. For example, with entries
                // for types A, B and C, a fourth type D gives count0_ = 3, which fails the limit
                // below and leads to the doUncached switch.
                for (; s1_ != null; s1_ = s1_.next) {
                    if (s1_.cachedType == espressoType) {
                        break;
                    }
                    count0_++;
                }
                if (s1_ == null) {
                    if (count0_ < 3) {
                        // The new entry is prepended and keeps the list it was read from as its
                        // tail.
                        s1_ = new CachedData(s1_original);
                        s1_.cachedType = (espressoType);
                        s1_.result = doUncached(s1_.cachedType);
                        // If another thread replaced the list head after it was read, the
                        // compare-and-set fails, and the loop rereads the list and searches again,
                        // so no entry is lost.
                        if (!CACHED_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                            continue;
                        }
                        state_ = state_ | 0b10 /* add-active doCached */;
                        state_0_ = state_;
                    }
                }
                if (s1_ != null) {
                    return doCached(espressoType, s1_.cachedType, s1_.result);
                }
                break;
            }
        }
        if (espressoType != null) {
            // Dropping the cache and clearing bit 1 while setting bit 2 lets every later non-null
            // type go to doUncached without a list walk.
            this.cached_cache = null;
            state_ = state_ & 0xfffffffd /* remove-active doCached */;
            state_ = state_ | 0b100 /* add-active doUncached */;
            state_0_ = state_;
            return doUncached(espressoType);
        }
        throw new UnsupportedSpecializationException(this, null, espressoType);
    }

    @NeverDefault
    public static GetTypeLiteralNode create() {
        return new GetTypeLiteralNodeGen();
    }

    @GeneratedBy(GetTypeLiteralNode.class)
    @DenyReplace
    @SuppressWarnings("javadoc")
    private static final class CachedData implements DSLSupport.SpecializationDataNode {
        /**
         * Entries are never unlinked one by one; the whole list is dropped when the node moves to
         * doUncached.
         */
        @CompilerDirectives.CompilationFinal final CachedData next;
        @CompilerDirectives.CompilationFinal EspressoType cachedType;
        @CompilerDirectives.CompilationFinal StaticObject result;

        CachedData(CachedData next) {
            this.next = next;
        }
    }

    @GeneratedBy(GetTypeLiteralNode.class)
    @DenyReplace
    @SuppressWarnings("javadoc")
    private static final class NullData implements DSLSupport.SpecializationDataNode {
        @CompilerDirectives.CompilationFinal StaticObject result;

        NullData() {}
    }

    /**
     * Gives the volatile read and compare-and-set access to cached_cache that executeAndSpecialize
     * uses when it adds entries.
     */
    static final InlineSupport.ReferenceField<CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache", CachedData.class);

    @CompilerDirectives.CompilationFinal private int state_0_;
    @CompilerDirectives.CompilationFinal private NullData nullCache;
    @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private CachedData cached_cache;
}
