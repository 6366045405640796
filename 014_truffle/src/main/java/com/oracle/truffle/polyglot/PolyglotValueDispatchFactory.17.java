/*
 * Three Truffle nodes, HasMemberNodeGen, CanInvokeNodeGen and CanExecuteNodeGen, each send every
 * executeImpl call to the inherited doCached method along with an InteropLibrary picked for the
 * receiver. On the fast path a node walks a short linked list of Cached0Data entries and uses the
 * first library whose accepts(receiver) is true. When no entry matches, or the node has never run,
 * control drops to the interpreter. There executeAndSpecialize either prepends a new entry or,
 * once five entries exist, drops the list and switches for good to the uncached library behind a
 * boundary. The shared state is the state_0_ bits plus the cached0_cache list; the list is
 * published by compare-and-set, and the bits change only after that succeeds. The three classes
 * differ only in their parent type and in the name of the entry's library field.
 */
package com.oracle.truffle.polyglot;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

@GeneratedBy(PolyglotValueDispatch.class)
@SuppressWarnings("unused")
final class PolyglotValueDispatchFactory {
    /**
     * Resolved once and shared by all three node classes: create(receiver) gives a library
     * specialized for one receiver kind, and getUncached(receiver) gives one that handles any
     * receiver without caching.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Groups the node classes for InteropValue; it holds no state of its own.
     */
    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        @GeneratedBy(PolyglotValueDispatch.InteropValue.HasMemberNode.class)
        static final class HasMemberNodeGen extends PolyglotValueDispatch.InteropValue.HasMemberNode {
            /**
             * A field handle over cached0_cache that allows the volatile read and the
             * compare-and-set in executeAndSpecialize, so two threads specializing at once cannot
             * both install a list head.
             */
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);

            // bit 0b1: cached library list active; bit 0b10: uncached fallback active
            private @CompilerDirectives.CompilationFinal int state_0_;
            /**
             * Head of the cache list, newest entry first because each new entry is built with the
             * old head as its next_; it is set to null once the uncached fallback takes over.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;

            private HasMemberNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            /**
             * Compiled code treats state_0_ as a constant, so only the branches for bits already
             * set stay in the compiled form, and ExplodeLoop unrolls the list walk, which is
             * bounded by the five-entry limit.
             */
            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                {
                    // Read once so that every test below sees the same value of state_0_.
                    int stateBits_ = this.state_0_;
                    if (stateBits_ != 0) {
                        if ((stateBits_ & 0b1) != 0) {
                            Cached0Data s0_ = this.cached0_cache;
                            while (s0_ != null) {
                                // The first entry whose library accepts the receiver wins, and
                                // that entry itself is passed as the node argument to doCached.
                                if ((s0_.objects_.accepts(receiver))) {
                                    return doCached(context, receiver, arguments, s0_, s0_.objects_);
                                }
                                s0_ = s0_.next_;
                            }
                        }
                        // Reached only when no cached entry matched; with bit 0b10 set the list is
                        // already null, so this is the only path left.
                        if ((stateBits_ & 0b10) != 0) {
                            return cached1Boundary(stateBits_, context, receiver, arguments);
                        }
                    }
                }
                // The state is about to change, so compiled code that assumed the old state must
                // be discarded before executeAndSpecialize runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            /**
             * The boundary keeps the uncached library dispatch out of compiled code and runs it as
             * an ordinary call instead.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int stateBits_, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // set returns the previous node, which the finally block restores even if doCached
                // throws, so this node is the current encapsulating node only for the duration of
                // the call.
                Node prev_ = encapsulating_.set(this);
                try {
                    return doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver));
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs in the interpreter. It either reuses a matching entry, adds one if fewer than
             * five exist, or falls through to the uncached path. For example, with five
             * non-matching entries oldCount reaches 5, s0_ stays null, and the node switches to
             * uncached.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                Cached0Data s0_ = null;
                int stateBits_ = this.state_0_;
                // Once the uncached fallback is active, no new cache entries are ever made.
                if ((stateBits_ & 0b10) == 0) {
                    while (true) {
                        int oldCount = 0;
                        // Volatile read of the current head; it is also the expected value for the
                        // compare-and-set below.
                        Cached0Data oldNext = CACHED0_CACHE_UPDATER.getVolatile(this);
                        s0_ = oldNext;
                        while (s0_ != null) {
                            if ((s0_.objects_.accepts(receiver))) {
                                break;
                            }
                            oldCount++;
                            s0_ = s0_.next_;
                        }
                        // A match found by another thread leaves s0_ non-null, so that entry is
                        // reused instead of adding a duplicate.
                        if (s0_ == null && oldCount < 5) {
                            // insert adopts the new entry as a child of this node before the
                            // library is created under it.
                            s0_ = this.insert(new Cached0Data(oldNext));
                            {
                                // The library is adopted under the entry node rather than under
                                // this node, so each entry owns its own library.
                                InteropLibrary objects__ = (s0_.insert((INTEROP_LIBRARY_.create(receiver))));
                                Objects.requireNonNull(objects__,
                                        "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary)' cache 'objects' returned a 'null' default value. "
                                                + "The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values "
                                                + "for this cached value or make sure the cache initializer never returns 'null'.");
                                // Stored before the compare-and-set publishes the entry, so no
                                // reader of the list can see an entry without its library.
                                s0_.objects_ = objects__;
                            }
                            // another thread changed the list; retry
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, oldNext, s0_)) {
                                continue;
                            }
                            // Bit 0b1 is set only after the new head is installed; if the
                            // compare-and-set fails, the loop starts again with a fresh read and
                            // the unpublished entry is dropped.
                            stateBits_ = this.state_0_ = stateBits_ | 0b1;
                        }
                        // Non-null here means either an existing matching entry or the one just
                        // published.
                        if (s0_ != null) {
                            return doCached(context, receiver, arguments, s0_, s0_.objects_);
                        }
                        // Only reached when the list is full and nothing matched, which leads to
                        // the uncached path below.
                        break;
                    }
                }
                // Same save-and-restore of the encapsulating node as in cached1Boundary, done here
                // because this first uncached call runs outside the boundary method.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary cachedObjects__ = null;
                    // On this path the node itself takes the place of a cache entry as the node
                    // argument to doCached.
                    HasMemberNodeGen uncachedThis_ = this;
                    cachedObjects__ = (INTEROP_LIBRARY_.getUncached(receiver));
                    // Dropping the list frees its entries and libraries; executeImpl will no
                    // longer find them.
                    this.cached0_cache = null;
                    // Clears bit 0b1 and sets 0b10, so a state of 0b11 or 0b01 becomes 0b10.
                    stateBits_ = (stateBits_ & 0xfffffffe) | (0b10);
                    this.state_0_ = stateBits_;
                    return doCached(context, receiver, arguments, uncachedThis_, cachedObjects__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_0_;
                // Zero means never run. Exactly one bit set (state & (state - 1) == 0) is
                // MONOMORPHIC when there is no list or only one entry, for example 0b10 with a
                // null list. A list of two or more entries, or both bits set, is POLYMORPHIC.
                return state == 0b0 ? NodeCost.UNINITIALIZED : ((state & (state - 1)) == 0 ? ((this.cached0_cache == null || this.cached0_cache.next_ == null) ? NodeCost.MONOMORPHIC : NodeCost.POLYMORPHIC) : NodeCost.POLYMORPHIC);
            }

            /**
             * The constructor is private, so this is the way to obtain the node.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.HasMemberNode create(PolyglotValueDispatch.InteropValue value) {
                return new HasMemberNodeGen(value);
            }

            /**
             * One cache list entry holding a library specialized for one receiver kind.
             * DenyReplace forbids node replacement on it, so only the list code changes it.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.HasMemberNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {
                /**
                 * Child link to the next-older entry; both fields are children so the entries and
                 * their libraries stay adopted into the tree.
                 */
                @Node.Child Cached0Data next_;
                @Node.Child InteropLibrary objects_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps the entries from counting toward cost; the owning node reports
                    // cost for the whole list.
                    return NodeCost.NONE;
                }
            }
        }

        /**
         * Works exactly as HasMemberNodeGen does, with the same five-entry cache list, the same
         * state bits and the same uncached fallback, but with CanInvokeNode as the parent.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.CanInvokeNode.class)
        static final class CanInvokeNodeGen extends PolyglotValueDispatch.InteropValue.CanInvokeNode {
            /**
             * Field handle for the volatile read and compare-and-set on this class's own
             * cached0_cache.
             */
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);

            // bit 0b1: cached library list active; bit 0b10: uncached fallback active
            private @CompilerDirectives.CompilationFinal int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;

            private CanInvokeNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            /**
             * Fast path: walks the entries for one whose library accepts the receiver, else uses
             * the boundary call if bit 0b10 is set, else deoptimizes and specializes.
             */
            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                {
                    int stateBits_ = this.state_0_;
                    if (stateBits_ != 0) {
                        if ((stateBits_ & 0b1) != 0) {
                            Cached0Data s0_ = this.cached0_cache;
                            while (s0_ != null) {
                                if ((s0_.objects_.accepts(receiver))) {
                                    return doCached(context, receiver, arguments, s0_, s0_.objects_);
                                }
                                s0_ = s0_.next_;
                            }
                        }
                        if ((stateBits_ & 0b10) != 0) {
                            // Only reached when no entry matched; the fallback bit means the list
                            // has already been cleared.
                            return cached1Boundary(stateBits_, context, receiver, arguments);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int stateBits_, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver));
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Reuses a matching entry, prepends a new one while fewer than five exist, or else
             * switches permanently to the uncached library.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                Cached0Data s0_ = null;
                int stateBits_ = this.state_0_;
                if ((stateBits_ & 0b10) == 0) {
                    while (true) {
                        int oldCount = 0;
                        Cached0Data oldNext = CACHED0_CACHE_UPDATER.getVolatile(this);
                        s0_ = oldNext;
                        while (s0_ != null) {
                            if ((s0_.objects_.accepts(receiver))) {
                                break;
                            }
                            oldCount++;
                            s0_ = s0_.next_;
                        }
                        // The count comes from a full walk of a list that had no match, so the
                        // limit checks the true list length at the time of the read.
                        if (s0_ == null && oldCount < 5) {
                            s0_ = this.insert(new Cached0Data(oldNext));
                            {
                                InteropLibrary objects__ = (s0_.insert((INTEROP_LIBRARY_.create(receiver))));
                                Objects.requireNonNull(objects__,
                                        "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary)' cache 'objects' returned a 'null' default value. "
                                                + "The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values "
                                                + "for this cached value or make sure the cache initializer never returns 'null'.");
                                s0_.objects_ = objects__;
                            }
                            // another thread changed the list; retry
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, oldNext, s0_)) {
                                continue;
                            }
                            // Published first, flagged second; on a failed compare-and-set the
                            // loop retries without touching state_0_.
                            stateBits_ = this.state_0_ = stateBits_ | 0b1;
                        }
                        if (s0_ != null) {
                            return doCached(context, receiver, arguments, s0_, s0_.objects_);
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary cachedObjects__ = null;
                    CanInvokeNodeGen uncachedThis_ = this;
                    cachedObjects__ = (INTEROP_LIBRARY_.getUncached(receiver));
                    // The list is cleared together with bit 0b1 on the next line, so executeImpl
                    // will never walk a list that the state says is inactive.
                    this.cached0_cache = null;
                    stateBits_ = (stateBits_ & 0xfffffffe) | (0b10);
                    this.state_0_ = stateBits_;
                    return doCached(context, receiver, arguments, uncachedThis_, cachedObjects__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_0_;
                // Same cost rule as in HasMemberNodeGen: zero state is UNINITIALIZED, one bit with
                // at most one entry is MONOMORPHIC, anything else is POLYMORPHIC.
                return state == 0b0 ? NodeCost.UNINITIALIZED : ((state & (state - 1)) == 0 ? ((this.cached0_cache == null || this.cached0_cache.next_ == null) ? NodeCost.MONOMORPHIC : NodeCost.POLYMORPHIC) : NodeCost.POLYMORPHIC);
            }

            /**
             * Only way to build the node from outside, since the constructor is private.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.CanInvokeNode create(PolyglotValueDispatch.InteropValue value) {
                return new CanInvokeNodeGen(value);
            }

            /**
             * List entry of this class, separate from the other classes' entries but with the same
             * layout and rules.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.CanInvokeNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child Cached0Data next_;
                @Node.Child InteropLibrary objects_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }
        }

        /**
         * Same scheme again for CanExecuteNode; here the entry's library field is named
         * executables_.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.CanExecuteNode.class)
        static final class CanExecuteNodeGen extends PolyglotValueDispatch.InteropValue.CanExecuteNode {
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);

            // bit 0b1: cached library list active; bit 0b10: uncached fallback active
            private @CompilerDirectives.CompilationFinal int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;

            private CanExecuteNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                {
                    int stateBits_ = this.state_0_;
                    if (stateBits_ != 0) {
                        if ((stateBits_ & 0b1) != 0) {
                            Cached0Data s0_ = this.cached0_cache;
                            while (s0_ != null) {
                                // Matching uses the entry's executables_ library, which is also
                                // what gets passed to doCached.
                                if ((s0_.executables_.accepts(receiver))) {
                                    return doCached(context, receiver, arguments, s0_, s0_.executables_);
                                }
                                s0_ = s0_.next_;
                            }
                        }
                        if ((stateBits_ & 0b10) != 0) {
                            return cached1Boundary(stateBits_, context, receiver, arguments);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int stateBits_, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver));
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same specialization steps as in the other two classes, but the cache walk reads
             * executables_ instead of objects_.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                Cached0Data s0_ = null;
                int stateBits_ = this.state_0_;
                if ((stateBits_ & 0b10) == 0) {
                    while (true) {
                        int oldCount = 0;
                        Cached0Data oldNext = CACHED0_CACHE_UPDATER.getVolatile(this);
                        s0_ = oldNext;
                        while (s0_ != null) {
                            if ((s0_.executables_.accepts(receiver))) {
                                break;
                            }
                            oldCount++;
                            s0_ = s0_.next_;
                        }
                        // With at most five entries, the exploded loop in executeImpl checks no
                        // more than five libraries before trying the fallback.
                        if (s0_ == null && oldCount < 5) {
                            s0_ = this.insert(new Cached0Data(oldNext));
                            {
                                // The library is adopted under the new entry and checked for null
                                // before it is stored and the entry is published.
                                InteropLibrary executables__ = (s0_.insert((INTEROP_LIBRARY_.create(receiver))));
                                Objects.requireNonNull(executables__,
                                        "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary)' cache 'executables' returned a 'null' default value. "
                                                + "The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values "
                                                + "for this cached value or make sure the cache initializer never returns 'null'.");
                                s0_.executables_ = executables__;
                            }
                            // another thread changed the list; retry
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, oldNext, s0_)) {
                                continue;
                            }
                            stateBits_ = this.state_0_ = stateBits_ | 0b1;
                        }
                        if (s0_ != null) {
                            return doCached(context, receiver, arguments, s0_, s0_.executables_);
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary cachedObjects__ = null;
                    CanExecuteNodeGen uncachedThis_ = this;
                    cachedObjects__ = (INTEROP_LIBRARY_.getUncached(receiver));
                    this.cached0_cache = null;
                    // From here on, state_0_ is 0b10 and cached0_cache stays null, so every later
                    // call goes through cached1Boundary.
                    stateBits_ = (stateBits_ & 0xfffffffe) | (0b10);
                    this.state_0_ = stateBits_;
                    return doCached(context, receiver, arguments, uncachedThis_, cachedObjects__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_0_;
                // Cost is read from the state bits and list length in the same way as in the other
                // two classes.
                return state == 0b0 ? NodeCost.UNINITIALIZED : ((state & (state - 1)) == 0 ? ((this.cached0_cache == null || this.cached0_cache.next_ == null) ? NodeCost.MONOMORPHIC : NodeCost.POLYMORPHIC) : NodeCost.POLYMORPHIC);
            }

            /**
             * Public entry point for building the node.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.CanExecuteNode create(PolyglotValueDispatch.InteropValue value) {
                return new CanExecuteNodeGen(value);
            }

            @GeneratedBy(PolyglotValueDispatch.InteropValue.CanExecuteNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child Cached0Data next_;
                /**
                 * Library specialized by create(receiver) for the receiver kind that first made
                 * this entry.
                 */
                @Node.Child InteropLibrary executables_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }
        }

    }
}
