/*
 * Exposes Ruby strings through the Truffle interop library, answering isString, asString and
 * asTruffleString for a RubyString receiver. The export registered at class load builds a Cached
 * library (a self-specializing node) or an Uncached one (a shared, boundary-guarded one). In the
 * cached variant, asString first keeps a linked list of entries that pair a snapshot of a string
 * and its encoding with a precomputed Java string, matched by an EqualNode. Past a limit it
 * switches for good to a path that converts on every call. Bits of state_0_ record which asString
 * paths are active and whether the asTruffleString node exists, and every change to them happens
 * after leaving compiled code.
 */
package org.renvitia.core.string;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.encoding.RubyEncoding;
import org.renvitia.interop.TranslateInteropRubyExceptionNode;
import org.renvitia.language.RubyDynamicObjectGen;
import org.renvitia.language.dispatch.InternalRespondToNode;
import org.renvitia.language.library.RubyStringLibrary;
import org.renvitia.language.objects.IsFrozenNode;

@GeneratedBy(RubyString.class)
final class RubyStringGen {

    static {
        // Running this when the class initializes ties RubyString to this export, so
        // InteropLibrary calls on a RubyString reach the Cached and Uncached classes below.
        LibraryExport.register(RubyString.class, new InteropLibraryExports());
    }

    private RubyStringGen() {
    }

    @GeneratedBy(RubyString.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RubyString.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Only checked with assertions on, so a wrong receiver fails later at the cast inside
            // each message.
            assert receiver instanceof RubyString;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // Each call returns a fresh Cached node with empty state, so every call site
            // specializes on its own.
            assert receiver instanceof RubyString;
            return new Cached(receiver);
        }

        @GeneratedBy(RubyString.class)
        private static final class Cached extends RubyDynamicObjectGen.InteropLibraryExports.Cached {
            /**
             * Bit 0 means the per-string asString cache list is in use, bit 1 means the per-call
             * conversion path is in use, and bit 2 means the asTruffleString node has been
             * created.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
            /**
             * Head of the cached entries list; new entries are prepended, and the list is read
             * with a volatile read and replaced by compare-and-set through the updater below.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private AsStringAsStringCachedData asString_asStringCached_cache;
            /**
             * Set once when asString falls back to converting on each call, after which the cached
             * list is dropped.
             */
            @Node.Child private AsStringAsStringUncachedData asString_asStringUncached_cache;
            @CompilerDirectives.CompilationFinal private ConditionProfile dynamicProfile;
            @CompilerDirectives.CompilationFinal private ConditionProfile ivarFoundProfile;
            @Node.Child private IsFrozenNode isFrozenNode;
            @Node.Child private TranslateInteropRubyExceptionNode translateRubyException;
            @Node.Child private InternalRespondToNode definedNode;
            @Node.Child private com.oracle.truffle.api.strings.TruffleString.AsTruffleStringNode asTruffleStringNode__asTruffleString_asTruffleStringNode_;
            @CompilerDirectives.CompilationFinal private BranchProfile errorProfile;
            /**
             * Gives atomic access to the cache list head so that two threads adding entries at
             * once cannot lose one.
             */
            static final InlineSupport.ReferenceField<AsStringAsStringCachedData> AS_STRING_AS_STRING_CACHED_CACHE_UPDATER =
                InlineSupport.ReferenceField.create(MethodHandles.lookup(), "asString_asStringCached_cache", AsStringAsStringCachedData.class);
            private static final InlineSupport.StateField STATE_1_UPDATER =
                InlineSupport.StateField.create(java.lang.invoke.MethodHandles.lookup(), "state_1_");
            private static final InlineSupport.StateField STATE_1_AsString_UPDATER =
                InlineSupport.StateField.create(AsStringAsStringUncachedData.lookup_(), "asStringUncached_state_0_");
            private static final InlineSupport.StateField AS_STRING_UNCACHED_AS_STRING_AS_STRING_UNCACHED_STATE_0_UPDATER =
                InlineSupport.StateField.create(AsStringAsStringUncachedData.lookup_(), "asStringUncached_state_0_");
            /**
             * The cached asString path keeps its library state in six bits of state_1_, and the
             * uncached path keeps its own in bits 2 to 7 of the uncached data node's state field.
             */
            private static final RubyStringLibrary INLINED_LIB_STRING = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_1_UPDATER.subUpdater(0, 6)));
            private static final RubyStringLibrary INLINED_AS_STRING_UNCACHED_LIB_STRING = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_1_AsString_UPDATER.subUpdater(2, 6)));
            /**
             * The binary non-ASCII profile stores its two bits in the low bits of the uncached
             * data node's state field, below the library bits.
             */
            private static final InlinedConditionProfile INLINED_AS_STRING_AS_STRING_UNCACHED_BINARY_NON_ASCII_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, AS_STRING_UNCACHED_AS_STRING_AS_STRING_UNCACHED_STATE_0_UPDATER.subUpdater(0, 2)));

            protected Cached(Object receiver) {
                super(receiver);
            }

            /**
             * Tries the cached entries in list order, then the per-call path, and only reaches the
             * specialize method when neither is set up. The loop is unrolled in compiled code,
             * which stays bounded because the list never exceeds the limit.
             */
            @ExplodeLoop
            @Override
            public String asString(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyString arg0Value = (RubyString) arg0Value_;
                int state_0 = state_0_;
                // Neither bit 0 nor bit 1 set means nothing has been specialized yet, so both
                // checks are skipped.
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        for (AsStringAsStringCachedData s0_ = asString_asStringCached_cache; s0_ != null; s0_ = s0_.next_) {
                            // The inlined library keeps its state in this node's own state_1_, so
                            // this node must be the one passed in.
                            Node node__ = (this);
                            if (s0_.equalNode_.execute(arg0Value.tstring, INLINED_LIB_STRING.getEncoding(node__, arg0Value), s0_.cachedTString_, s0_.cachedEncoding_)) {
                                return RubyString.AsString.asStringCached(arg0Value, node__, INLINED_LIB_STRING, s0_.cachedTString_, s0_.cachedEncoding_, s0_.javaString_, s0_.equalNode_);
                            }
                        }
                    }
                    // Reached when no cached entry matched, or when the cached list was dropped in
                    // favour of the per-call path.
                    if ((state_0 & 0b10) != 0) {
                        AsStringAsStringUncachedData s1_ = asString_asStringUncached_cache;
                        if (s1_ != null) {
                            // The uncached library and profile keep their state inside the data
                            // node, so it is passed as the node rather than this.
                            Node node__1 = (s1_);
                            return RubyString.AsString.asStringUncached(arg0Value, INLINED_AS_STRING_UNCACHED_LIB_STRING, s1_.codeRangeNode_, s1_.toJavaStringNode_, INLINED_AS_STRING_AS_STRING_UNCACHED_BINARY_NON_ASCII_PROFILE_, node__1);
                        }
                    }
                }
                // State fields are compilation-final, so compiled code is invalidated before they
                // change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asStringAndSpecialize(arg0Value);
            }

            /**
             * Adds a cached entry for this string if there is room, otherwise installs the
             * per-call conversion path. The finally block reports growth to the runtime.
             */
            private String asStringAndSpecialize(RubyString arg0Value) {
                int state_0 = state_0_;
                // Snapshots taken before any change, so the finally block can tell whether
                // specialization widened.
                int oldState_0 = state_0 & 0b11;
                int oldCacheCount = asString_countCaches();
                try {
                    Node node__ = null;
                    // Once the per-call path exists, no new cached entries are ever made.
                    if ((state_0 & 0b10) == 0) {
                        // retried when another thread changed the cache list concurrently
                        while (true) {
                            int count0_ = 0;
                            // count0_ ends as the number of entries that did not match, which is
                            // the list length when nothing matches.
                            AsStringAsStringCachedData s0_ = AS_STRING_AS_STRING_CACHED_CACHE_UPDATER.getVolatile(this);
                            AsStringAsStringCachedData s0_original = s0_;
                            while (s0_ != null) {
                                node__ = (this);
                                if (s0_.equalNode_.execute(arg0Value.tstring, INLINED_LIB_STRING.getEncoding(node__, arg0Value), s0_.cachedTString_, s0_.cachedEncoding_)) {
                                    break;
                                }
                                count0_++;
                                s0_ = s0_.next_;
                            }
                            // No entry matched, so snapshot this receiver's string and encoding as
                            // a candidate new entry.
                            if (s0_ == null) {
                                node__ = (this);
                                { TruffleString cachedTString__ = arg0Value.asTruffleStringUncached();
                                RubyEncoding cachedEncoding__ = arg0Value.getEncodingUncached();
                                StringHelperNodes.EqualNode equalNode__ = insert(StringHelperNodesFactory.EqualNodeGen.create());
                                // An entry is added only while the list is shorter than the limit;
                                // with a limit of 3 and three entries already, count0_ is 3, no
                                // entry is made, and control falls through to the per-call path.
                                if ((equalNode__.execute(arg0Value.tstring, INLINED_LIB_STRING.getEncoding(node__, arg0Value), cachedTString__, cachedEncoding__)) && (count0_ < (RubyString.AsString.getLimit()))) {
                                    // The new entry points at the head that was read, so it goes
                                    // on the front of the list.
                                    s0_ = insert(new AsStringAsStringCachedData(s0_original));
                                    s0_.cachedTString_ = cachedTString__;
                                    s0_.cachedEncoding_ = cachedEncoding__;
                                    s0_.javaString_ = arg0Value.getJavaString();
                                    s0_.equalNode_ = Objects.requireNonNull(s0_.insert(equalNode__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // If another thread replaced the head in the meantime, the
                                    // whole scan restarts from the new head instead of overwriting
                                    // that thread's entry.
                                    if (!AS_STRING_AS_STRING_CACHED_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    // Marks the cached path active only after the entry is
                                    // published.
                                    state_0 = state_0 | 0b1;
                                    state_0_ = state_0;
                                } }
                            }
                            if (s0_ != null) {
                                return RubyString.AsString.asStringCached(arg0Value, node__, INLINED_LIB_STRING, s0_.cachedTString_, s0_.cachedEncoding_, s0_.javaString_, s0_.equalNode_);
                            }
                            // Leaves the retry loop with no usable entry and moves on to the
                            // per-call path.
                            break;
                        }
                    }
                    {
                        Node node__1 = null;
                        // Creates the conversion nodes once; the uncached library and profile
                        // state live inside this data node.
                        AsStringAsStringUncachedData s1_ = insert(new AsStringAsStringUncachedData());
                        com.oracle.truffle.api.strings.TruffleString.GetByteCodeRangeNode codeRangeNode__ = s1_.insert((com.oracle.truffle.api.strings.TruffleString.GetByteCodeRangeNode.create()));
                        s1_.codeRangeNode_ = Objects.requireNonNull(codeRangeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        com.oracle.truffle.api.strings.TruffleString.ToJavaStringNode toJavaStringNode__ = s1_.insert((com.oracle.truffle.api.strings.TruffleString.ToJavaStringNode.create()));
                        s1_.toJavaStringNode_ = Objects.requireNonNull(toJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        node__1 = (s1_);
                        // Makes the data node's fields visible to other threads before the node
                        // itself is published.
                        VarHandle.storeStoreFence();
                        asString_asStringUncached_cache = s1_;
                        // Dropping the list and clearing bit 0 means the fast path never tries
                        // cached entries again, because bit 1 also blocks new ones.
                        asString_asStringCached_cache = null;
                        state_0 = state_0 & 0xfffffffe;
                        state_0 = state_0 | 0b10;
                        state_0_ = state_0;
                        return RubyString.AsString.asStringUncached(arg0Value, INLINED_AS_STRING_UNCACHED_LIB_STRING, codeRangeNode__, toJavaStringNode__, INLINED_AS_STRING_AS_STRING_UNCACHED_BINARY_NON_ASCII_PROFILE_, node__1);
                    }
                } finally {
                    // A first specialization from the empty state is not reported, only later
                    // changes.
                    if (oldState_0 != 0) {
                        asString_checkForPolymorphicSpecialize(oldState_0, oldCacheCount);
                    }
                }
            }

            /**
             * Reports a polymorphic specialization when the set of active asString paths changed
             * or the list grew. For example, with the old state 0b1 and one entry, a new state 0b1
             * with two entries is reported.
             */
            private void asString_checkForPolymorphicSpecialize(int oldState_0, int oldCacheCount) {
                int state_0 = state_0_;
                int newState_0 = state_0 & 0b11;
                if (((oldState_0 ^ newState_0) != 0 || oldCacheCount < (asString_countCaches()))) {
                    reportPolymorphicSpecialize();
                }
            }

            /**
             * Walks the list only to count it; an empty list gives 0.
             */
            private int asString_countCaches() {
                int cacheCount = 0;
                for (AsStringAsStringCachedData s0_ = asString_asStringCached_cache; s0_ != null; cacheCount++, s0_ = s0_.next_) {
                }
                return cacheCount;
            }

            @Override
            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyString) receiver).isString();
            }

            /**
             * Uses one AsTruffleStringNode per call site, created on first use.
             */
            @Override
            public TruffleString asTruffleString(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyString arg0Value = (RubyString) arg0Value_;
                int state_0 = state_0_;
                // Bit 2 and a non-null field are both checked, since the field is written before
                // the bit.
                if ((state_0 & 0b100) != 0) {
                    com.oracle.truffle.api.strings.TruffleString.AsTruffleStringNode asTruffleStringNode__ = this.asTruffleStringNode__asTruffleString_asTruffleStringNode_;
                    if (asTruffleStringNode__ != null) {
                        return arg0Value.asTruffleString(asTruffleStringNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTruffleStringNode_AndSpecialize(arg0Value);
            }

            /**
             * Creates and publishes the node without a retry loop. A concurrent call may replace
             * it with an equal fresh node, which does not change results.
             */
            private TruffleString asTruffleStringNode_AndSpecialize(RubyString arg0Value) {
                int state_0 = state_0_;
                com.oracle.truffle.api.strings.TruffleString.AsTruffleStringNode asTruffleStringNode__ = insert((com.oracle.truffle.api.strings.TruffleString.AsTruffleStringNode.create()));
                asTruffleStringNode__ = Objects.requireNonNull(asTruffleStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Makes sure the new node is fully set up before another thread can read it
                // through the field.
                VarHandle.storeStoreFence();
                this.asTruffleStringNode__asTruffleString_asTruffleStringNode_ = asTruffleStringNode__;
                state_0_ = state_0 = state_0 | 0b100;
                return arg0Value.asTruffleString(asTruffleStringNode__);
            }

            /**
             * One cached asString entry whose values are constants in compiled code; the next_
             * link is a child, so every entry in the chain is adopted into this node.
             */
            @GeneratedBy(RubyString.class)
            @DenyReplace
            private static final class AsStringAsStringCachedData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child AsStringAsStringCachedData next_;
                @CompilerDirectives.CompilationFinal TruffleString cachedTString_;
                @CompilerDirectives.CompilationFinal RubyEncoding cachedEncoding_;
                @CompilerDirectives.CompilationFinal String javaString_;
                @Node.Child StringHelperNodes.EqualNode equalNode_;

                AsStringAsStringCachedData(AsStringAsStringCachedData next_) {
                    this.next_ = next_;
                }
            }

            /**
             * Holds the nodes and state of the per-call conversion path, kept in a separate node
             * so that the inlined library and profile have a field to write.
             */
            @GeneratedBy(RubyString.class)
            @DenyReplace
            private static final class AsStringAsStringUncachedData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child com.oracle.truffle.api.strings.TruffleString.GetByteCodeRangeNode codeRangeNode_;
                @Node.Child com.oracle.truffle.api.strings.TruffleString.ToJavaStringNode toJavaStringNode_;
                /**
                 * Holds the two bits of the binary non-ASCII condition profile used by
                 * asStringUncached, and in bits 2 to 7 the state of its inlined string library.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int asStringUncached_state_0_;

                /**
                 * Gives the state field updaters access to the private state field of this class.
                 */
                private static java.lang.invoke.MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                AsStringAsStringUncachedData() {
                }
            }
        }

        /**
         * Shared, stateless implementation used where no cached node exists; every message runs
         * behind a boundary and uses uncached helper nodes.
         */
        @GeneratedBy(RubyString.class)
        @DenyReplace
        private static final class Uncached extends RubyDynamicObjectGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            /**
             * Kept behind a boundary like the other messages, so the accepts check is not inlined
             * into compiled callers.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public String asString(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RubyString arg0Value = (RubyString) arg0Value_;
                // Always takes the per-call conversion path with uncached library, nodes and
                // profile, passing this library as the node.
                return RubyString.AsString.asStringUncached(arg0Value, RubyStringLibrary.getUncached(), com.oracle.truffle.api.strings.TruffleString.GetByteCodeRangeNode.getUncached(), com.oracle.truffle.api.strings.TruffleString.ToJavaStringNode.getUncached(), InlinedConditionProfile.getUncached(), this);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyString) receiver).isString();
            }

            /**
             * Uses the shared uncached AsTruffleStringNode, so no state is kept between calls.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public TruffleString asTruffleString(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RubyString arg0Value = (RubyString) arg0Value_;
                return arg0Value.asTruffleString(com.oracle.truffle.api.strings.TruffleString.AsTruffleStringNode.getUncached());
            }

        }
    }

}
