/*
 * Routes a shared interop message, identified by an integer id, to a call target. The cached node
 * keeps a linked list of at most 11 entries, each pairing an id with a DirectCallNode to the
 * target that SharedInterop.CallSharedInteropMessage.getTarget returns for that id. Calls go
 * through the matching entry; on a miss, the node leaves compiled code, adds an entry with a
 * compare-and-set on the list head, and then calls. The uncached variant looks up the target and
 * builds a new DirectCallNode on every call.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropMessage;

import java.lang.invoke.MethodHandles;

@GeneratedBy(SharedInterop.class)
public final class SharedInteropFactory {
    @GeneratedBy(SharedInterop.CallSharedInteropMessage.class)
    static final class CallSharedInteropMessageNodeGen extends SharedInterop.CallSharedInteropMessage {

        /**
         * Field handle used for the volatile read and the compare-and-set of cached_cache, so that
         * two racing threads cannot both replace the list head.
         */
        static final InlineSupport.ReferenceField<CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                "cached_cache", CachedData.class);
        private static final Uncached UNCACHED = new Uncached();

        @Node.Child
        @InlineSupport.UnsafeAccessedField
        private CachedData cached_cache;
        /**
         * Bit 0 is set once any entry exists. Because the field is compilation-final, compiled
         * code treats it as a constant and skips the list walk while it is zero.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private CallSharedInteropMessageNodeGen() {
        }

        /**
         * The list never grows past 11 entries, which lets ExplodeLoop unroll the walk into a
         * short chain of constant id comparisons in compiled code.
         */
        @Override
        @ExplodeLoop
        protected Object execute(int id, InteropMessage.Message message, Object[] args) {
            int state = this.state;
            if (state != 0) {
                CachedData s0_ = cached_cache;
                while (s0_ != null) {
                    if (id == s0_.cachedId) {
                        return doCached(id, message, args, s0_.cachedId, s0_.call);
                    }
                    s0_ = s0_.next;
                }
            }
            // Compiled code must be invalidated before the list or state changes, otherwise it
            // would keep running with the old constants.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(id, message, args);
        }

        private Object executeAndSpecialize(int id, InteropMessage.Message message, Object[] args) {
            int state = this.state;
            CachedData s0_;
            while (true) {
                int count0_ = 0;
                // The head is re-read on every pass. If another thread published an entry between
                // this read and the compare-and-set, the loop starts over and may then find that
                // thread's entry for this id.
                s0_ = CACHED_CACHE_UPDATER.getVolatile(this);
                CachedData prev = s0_;
                while (s0_ != null && id != s0_.cachedId) {
                    count0_++;
                    s0_ = s0_.next;
                }
                // reuse a matching entry, or give up once the cache holds 11 entries
                if (s0_ != null || count0_ >= 11) {
                    break;
                }
                // New entries are prepended, with next set to the old head, and adopted into the
                // tree before being published. For example, caching id 3 and then id 7 leaves the
                // list reading 7, 3.
                s0_ = insert(new CachedData(prev));
                s0_.cachedId = id;
                s0_.call = s0_.insert(DirectCallNode.create(SharedInterop.CallSharedInteropMessage.getTarget(getContext(), id, message)));
                if (CACHED_CACHE_UPDATER.compareAndSet(this, prev, s0_)) {
                    state = state | 0b1 /* add cached cachedId */;
                    this.state = state;
                    break;
                }
            }
            // s0_ is null only when 11 entries exist and none matches, such as a twelfth distinct
            // id; that case ends in UnsupportedSpecializationException.
            if (s0_ != null) {
                return doCached(id, message, args, s0_.cachedId, s0_.call);
            }
            throw new UnsupportedSpecializationException(this, null, id, message, args);
        }

        @NeverDefault
        public static SharedInterop.CallSharedInteropMessage create() {
            return new CallSharedInteropMessageNodeGen();
        }

        @NeverDefault
        public static SharedInterop.CallSharedInteropMessage getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(SharedInterop.CallSharedInteropMessage.class)
        @DenyReplace
        private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child CachedData next;
            /**
             * Compilation-final so the id comparison in execute folds to a constant; it is written
             * once, before the entry is published.
             */
            @CompilerDirectives.CompilationFinal int cachedId;
            @Node.Child DirectCallNode call;

            CachedData(CachedData next) {
                this.next = next;

            }

        }

        @GeneratedBy(SharedInterop.CallSharedInteropMessage.class)
        @DenyReplace
        private static final class Uncached extends SharedInterop.CallSharedInteropMessage implements UnadoptableNode {

            Uncached() {
            }

            /**
             * Runs behind a TruffleBoundary and keeps no cache. Each call resolves the target
             * again, wraps it in a new DirectCallNode, and passes the incoming id as the cached
             * id.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            protected Object execute(int id, InteropMessage.Message message, Object[] args) {
                return doCached(id, message, args, id,
                        DirectCallNode.create(SharedInterop.CallSharedInteropMessage.getTarget(getContext(), id, message)));
            }
        }
    }
}
