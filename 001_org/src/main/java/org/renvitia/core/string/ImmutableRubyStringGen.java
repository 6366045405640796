/*
 * Registers an InteropLibrary export for ImmutableRubyString and supplies two implementations of
 * it: a cached, self-specializing node for use in compiled code and an uncached one for slow
 * paths. The cached node keeps active-specialization bits in state_0_. Each message first tries
 * the active specialization and, on a miss, leaves compiled code and specializes, building its
 * child nodes before publishing them. asString has two variants: a bounded list of entries keyed
 * by string content and encoding, each holding a precomputed Java string, and a general variant
 * that converts on every call. Once the general variant is installed, the list is dropped and no
 * new entries are added.
 */
package org.renvitia.core.string;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.encoding.RubyEncoding;
import org.renvitia.core.kernel.KernelNodes;
import org.renvitia.core.kernel.KernelNodesFactory;
import org.renvitia.language.ImmutableRubyObjectGen;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.dispatch.InternalRespondToNode;
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(ImmutableRubyString.class)
final class ImmutableRubyStringGen {

    static {
        // Runs once at class initialization, so a library lookup for an ImmutableRubyString
        // receiver resolves to the implementations below.
        LibraryExport.register(ImmutableRubyString.class, new InteropLibraryExports());
    }

    private ImmutableRubyStringGen() {
    }

    @GeneratedBy(ImmutableRubyString.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to the InteropLibrary class and to ImmutableRubyString as the
            // receiver class.
            super(InteropLibrary.class, ImmutableRubyString.class, false, false, 0);
        }

        /**
         * Hands out a fresh uncached library per request; the assert holds only for
         * ImmutableRubyString receivers, matching the registration above.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof ImmutableRubyString;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ImmutableRubyString;
            return new Cached(receiver);
        }

        /**
         * Cached library node whose state_0_ bits mean: bit 0 toDisplayString is ready, bit 1 the
         * asString entry list is active, bit 2 the general asString variant is active. Inline
         * state for the first RubyStringLibrary lives in state_1_.
         */
        @GeneratedBy(ImmutableRubyString.class)
        private static final class Cached extends ImmutableRubyObjectGen.InteropLibraryExports.Cached {

            private static final StateField STATE_1_UPDATER = StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * Points at the same state_1_ field as STATE_1_UPDATER, so both inlined
             * RubyStringLibrary instances below read and write bits 0 to 5 of that one field.
             */
            private static final StateField STATE_1_AsString_UPDATER = StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * Built from the data class's own lookup because asStringUncached_state_0_ is private
             * to that class.
             */
            private static final StateField AS_STRING_UNCACHED_AS_STRING_AS_STRING_UNCACHED_STATE_0_UPDATER = StateField.create(AsStringAsStringUncachedData.lookup_(), "asStringUncached_state_0_");
            /**
             * Six bits starting at bit 0 of state_1_ hold the inlined library's specialization
             * state.
             */
            private static final RubyStringLibrary INLINED_LIB_STRING = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_1_UPDATER.subUpdater(0, 6)));
            /**
             * Gives getVolatile and compareAndSet access to the list head, so concurrent
             * specializations can prepend entries without losing one another's writes.
             */
            static final ReferenceField<AsStringAsStringCachedData> AS_STRING_AS_STRING_CACHED_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "asString_asStringCached_cache", AsStringAsStringCachedData.class);
            private static final RubyStringLibrary INLINED_AS_STRING_UNCACHED_LIB_STRING = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_1_AsString_UPDATER.subUpdater(0, 6)));
            /**
             * Its two state bits live in the general-variant data node rather than in this node,
             * which is why that data node is passed as the inline target when the profile is used.
             */
            private static final InlinedConditionProfile INLINED_AS_STRING_AS_STRING_UNCACHED_BINARY_NON_ASCII_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, AS_STRING_UNCACHED_AS_STRING_AS_STRING_UNCACHED_STATE_0_UPDATER.subUpdater(0, 2)));

            @CompilationFinal private int state_0_;
            @UnsafeAccessedField @CompilationFinal private int state_1_;
            @Child private InternalRespondToNode definedNode;
            @CompilationFinal private BranchProfile errorProfile;
            @Child private ToDisplayStringNode_ToDisplayStringData toDisplayStringNode__toDisplayString_cache;
            /**
             * Head of a singly linked list of cached asString entries, newest first; it becomes
             * null once the general variant takes over.
             */
            @Child @UnsafeAccessedField private AsStringAsStringCachedData asString_asStringCached_cache;
            @Child private AsStringAsStringUncachedData asString_asStringUncached_cache;

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public Object toDisplayString(Object receiver, boolean newline) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ImmutableRubyString value = (ImmutableRubyString) receiver;
                // Reads the state once so both the bit test and the cache read work from a single
                // snapshot.
                int state = state_0_;
                if ((state & 0b1) != 0 /* is-active toDisplayString(boolean, DispatchNode, KernelNodes.ToSNode) */) {
                    ToDisplayStringNode_ToDisplayStringData s_ = toDisplayStringNode__toDisplayString_cache;
                    // The bit can be set while the cache is still null only in a window during
                    // specialization; in that case the slow path below handles the call.
                    if (s_ != null) {
                        return value.toDisplayString(newline, s_.dispatchNode_, s_.kernelToSNode_);
                    }
                }
                // Invalidates compiled code that assumed this specialization was absent before the
                // node tree is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return toDisplayStringNode_AndSpecialize(value, newline);
            }

            private Object toDisplayStringNode_AndSpecialize(ImmutableRubyString value, boolean newline) {
                int state = state_0_;
                // insert adopts the data node as a child so its own children get a parent chain
                // before use.
                ToDisplayStringNode_ToDisplayStringData s0_ = insert(new ToDisplayStringNode_ToDisplayStringData());
                {
                    DispatchNode dispatchNode = s0_.insert(DispatchNode.create());
                    // Rejects a null cache value; a null here would make the fast path treat the
                    // cache as uninitialized on every call.
                    s0_.dispatchNode_ = Objects.requireNonNull(dispatchNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    KernelNodes.ToSNode kernelToSNode = s0_.insert(KernelNodes.ToSNode.create());
                    s0_.kernelToSNode_ = Objects.requireNonNull(kernelToSNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                }
                // Orders the child-field writes before publishing the data node, so a thread that
                // reads the cache field also sees its filled children.
                VarHandle.storeStoreFence();
                toDisplayStringNode__toDisplayString_cache = s0_;
                // The bit is set only after the cache is stored, keeping the fast-path null check
                // sufficient.
                state = state | 0b1 /* add-active toDisplayString(boolean, DispatchNode, KernelNodes.ToSNode) */;
                state_0_ = state;
                return value.toDisplayString(newline, s0_.dispatchNode_, s0_.kernelToSNode_);
            }

            /**
             * Unrolls the entry-list walk in compiled code; the walk stays short because entries
             * are admitted only below ImmutableRubyString.AsString.getLimit().
             */
            @ExplodeLoop
            @Override
            public String asString(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ImmutableRubyString value = (ImmutableRubyString) receiver;
                int state = state_0_;
                // Mask 0b110 tests both asString variants at once, so an uninitialized node skips
                // straight to specialization.
                if ((state & 0b110) != 0 /* is-active asString(ImmutableRubyString, Node, RubyStringLibrary, TruffleString, RubyEncoding, String, StringHelperNodes.EqualNode) || asString(ImmutableRubyString, Node, RubyStringLibrary, TruffleString.GetByteCodeRangeNode, TruffleString.ToJavaStringNode, InlineSupport.InlinableField, Node) */) {
                    if ((state & 0b10) != 0 /* is-active asString(ImmutableRubyString, Node, RubyStringLibrary, TruffleString, RubyEncoding, String, StringHelperNodes.EqualNode) */) {
                        AsStringAsStringCachedData s_ = asString_asStringCached_cache;
                        while (s_ != null) {
                            Node node__ = (this);
                            // An entry matches when the equality node finds the receiver's
                            // TruffleString and encoding equal to the cached pair, e.g. two
                            // receivers both holding "abc" in the same encoding hit one entry and
                            // return its stored Java string.
                            if (s_.equalNode_.execute(value.tstring, INLINED_LIB_STRING.getEncoding(node__, value), s_.cachedTString_, s_.cachedEncoding_)) {
                                return ImmutableRubyString.AsString.asStringCached(value, (node__), INLINED_LIB_STRING, s_.cachedTString_, s_.cachedEncoding_, s_.javaString_, s_.equalNode_);
                            }
                            s_ = s_.next_;
                        }
                    }
                    // Checked after the list, though in practice the list is null once this bit is
                    // set, since installing the general variant clears it.
                    if ((state & 0b100) != 0 /* is-active asString(ImmutableRubyString, Node, RubyStringLibrary, TruffleString.GetByteCodeRangeNode, TruffleString.ToJavaStringNode, InlineSupport.InlinableField, Node) */) {
                        AsStringAsStringUncachedData s0_ = asString_asStringUncached_cache;
                        if (s0_ != null) {
                            // The data node itself serves as the inline target, matching where the
                            // profile's state bits are stored.
                            Node node__1 = (s0_);
                            return ImmutableRubyString.AsString.asStringUncached(value, INLINED_AS_STRING_UNCACHED_LIB_STRING, s0_.codeRangeNode_, s0_.toJavaStringNode_, INLINED_AS_STRING_AS_STRING_UNCACHED_BINARY_NON_ASCII_PROFILE_, (node__1));
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asStringAndSpecialize(value);
            }

            private String asStringAndSpecialize(ImmutableRubyString value) {
                int state = state_0_;
                // Remembers which asString variants were active on entry, so the finally block can
                // tell whether this call made the node more polymorphic.
                int oldState = state & 0b110;
                int oldCacheCount = asString_countCaches();
                try {
                    Node node__ = null;
                    // Once the general variant is active, no entry is added or searched here;
                    // every call goes to the general variant.
                    if ((state & 0b100) == 0 /* is-not-active asString(ImmutableRubyString, Node, RubyStringLibrary, TruffleString.GetByteCodeRangeNode, TruffleString.ToJavaStringNode, InlineSupport.InlinableField, Node) */) {
                        // Repeats the scan when a compareAndSet below loses to a concurrent update
                        // of the list head.
                        while (true) {
                            int count6_ = 0;
                            // The volatile read gives the head this pass works from and later
                            // compares against in compareAndSet.
                            AsStringAsStringCachedData s3_ = AS_STRING_AS_STRING_CACHED_CACHE_UPDATER.getVolatile(this);
                            AsStringAsStringCachedData s2_ = s3_;
                            // count6_ ends as the number of entries walked before a match, or the
                            // whole list length when none matches.
                            while (s2_ != null) {
                                node__ = (this);
                                if (s2_.equalNode_.execute(value.tstring, INLINED_LIB_STRING.getEncoding(node__, value), s2_.cachedTString_, s2_.cachedEncoding_)) {
                                    break;
                                }
                                count6_++;
                                s2_ = s2_.next_;
                            }
                            if (s2_ == null) {
                                node__ = (this);
                                // The cached pair is taken from the receiver itself, so the
                                // equality check that follows re-applies the entry's guard to the
                                // values it would store.
                                TruffleString cachedTString__ = value.asTruffleStringUncached();
                                RubyEncoding cachedEncoding__ = value.getEncodingUncached();
                                StringHelperNodes.EqualNode equalNode__ = insert(StringHelperNodesFactory.EqualNodeGen.create());
                                // An entry is admitted only if its guard holds and the list is
                                // below the limit; e.g. with a limit of 3 and three entries,
                                // count6_ is 3, nothing is added, and control falls to the general
                                // variant.
                                if (equalNode__.execute(value.tstring, INLINED_LIB_STRING.getEncoding(node__, value), cachedTString__, cachedEncoding__) && count6_ < ImmutableRubyString.AsString.getLimit()) {
                                    // The new entry links to the old head, so it is prepended and
                                    // the previous entries stay reachable.
                                    s2_ = insert(new AsStringAsStringCachedData(s3_));
                                    s2_.cachedTString_ = cachedTString__;
                                    s2_.cachedEncoding_ = cachedEncoding__;
                                    s2_.javaString_ = value.getJavaString();
                                    Objects.requireNonNull(s2_.insert(equalNode__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s2_.equalNode_ = equalNode__;
                                    // Fails if another thread changed the head since it was read;
                                    // the new entry is discarded and the scan restarts with the
                                    // fresh list.
                                    if (!(AS_STRING_AS_STRING_CACHED_CACHE_UPDATER.compareAndSet(this, s3_, s2_))) {
                                        continue;
                                    }
                                    state = state | 0b10 /* add-active asString(ImmutableRubyString, Node, RubyStringLibrary, TruffleString, RubyEncoding, String, StringHelperNodes.EqualNode) */;
                                    state_0_ = state;
                                }
                            }
                            // s2_ is null here only when no entry matched and none could be
                            // admitted, which sends the call to the general variant.
                            if (s2_ != null) {
                                return ImmutableRubyString.AsString.asStringCached(value, (node__), INLINED_LIB_STRING, s2_.cachedTString_, s2_.cachedEncoding_, s2_.javaString_, s2_.equalNode_);
                            }
                            break;
                        }
                    }
                    {
                        Node node__1 = null;
                        {
                            // General variant: builds a data node holding the code-range and
                            // Java-string conversion children, then replaces the entry list.
                            AsStringAsStringUncachedData s0_ = insert(new AsStringAsStringUncachedData());
                            {
                                TruffleString.GetByteCodeRangeNode codeRangeNode__ = s0_.insert(TruffleString.GetByteCodeRangeNode.create());
                                s0_.codeRangeNode_ = Objects.requireNonNull(codeRangeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            }
                            {
                                TruffleString.ToJavaStringNode toJavaStringNode__ = s0_.insert(TruffleString.ToJavaStringNode.create());
                                s0_.toJavaStringNode_ = Objects.requireNonNull(toJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            }
                            node__1 = (s0_);
                            // Publishes the data node only after its children are set, for the
                            // same visibility reason as in toDisplayString.
                            VarHandle.storeStoreFence();
                            asString_asStringUncached_cache = s0_;
                            // Dropping the list and clearing bit 1 makes the general variant the
                            // only asString path from now on.
                            asString_asStringCached_cache = null;
                            state = state & 0xfffffffd /* remove-active asString(ImmutableRubyString, Node, RubyStringLibrary, TruffleString, RubyEncoding, String, StringHelperNodes.EqualNode) */;
                            state = state | 0b100 /* add-active asString(ImmutableRubyString, Node, RubyStringLibrary, TruffleString.GetByteCodeRangeNode, TruffleString.ToJavaStringNode, InlineSupport.InlinableField, Node) */;
                            state_0_ = state;
                            return ImmutableRubyString.AsString.asStringUncached(value, INLINED_AS_STRING_UNCACHED_LIB_STRING, s0_.codeRangeNode_, s0_.toJavaStringNode_, INLINED_AS_STRING_AS_STRING_UNCACHED_BINARY_NON_ASCII_PROFILE_, (node__1));
                        }
                    }
                } finally {
                    // Reports only when some variant was active before; the first specialization
                    // of an uninitialized node is not counted as polymorphic.
                    if (oldState != 0) {
                        asString_checkForPolymorphicSpecialize(oldState, oldCacheCount);
                    }
                }
            }

            /**
             * Reports polymorphism when the set of active variants changed, or when the list grew,
             * e.g. old state 0b10 with one entry and now two entries gives 1 < 2 and a report.
             */
            private void asString_checkForPolymorphicSpecialize(int oldState, int oldCacheCount) {
                int state = state_0_;
                int newState = state & 0b110;
                if ((oldState ^ newState) != 0) {
                    reportPolymorphicSpecialize();
                } else if (oldCacheCount < asString_countCaches()) {
                    reportPolymorphicSpecialize();
                }
            }

            /**
             * Counts list entries by walking next_ links; an empty or cleared list gives 0.
             */
            private int asString_countCaches() {
                int count = 0;
                AsStringAsStringCachedData s_ = asString_asStringCached_cache;
                while (s_ != null) {
                    count++;
                    s_ = s_.next_;
                }
                return count;
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((ImmutableRubyString) receiver).hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ImmutableRubyString value = (ImmutableRubyString) receiver;
                // Passes this library node as the node argument, giving the call a location in the
                // tree.
                InteropLibrary node__ = (this);
                return value.getMetaObject(node__);
            }

            @Override
            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((ImmutableRubyString) receiver).isString();
            }

            @Override
            public TruffleString asTruffleString(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((ImmutableRubyString) receiver).asTruffleString();
            }

            /**
             * Holds the dispatch node and the Kernel to_s node as one unit, so both become visible
             * to the fast path together when the cache field is set.
             */
            @GeneratedBy(ImmutableRubyString.class)
            @DenyReplace
            private static final class ToDisplayStringNode_ToDisplayStringData extends Node implements SpecializationDataNode {

                @Child DispatchNode dispatchNode_;
                @Child KernelNodes.ToSNode kernelToSNode_;

                ToDisplayStringNode_ToDisplayStringData() {
                }
            }

            /**
             * One entry of the asString list; the compilation-final fields let compiled code treat
             * the cached string, encoding and precomputed Java string as constants for each
             * unrolled entry.
             */
            @GeneratedBy(ImmutableRubyString.class)
            @DenyReplace
            private static final class AsStringAsStringCachedData extends Node implements SpecializationDataNode {

                @Child AsStringAsStringCachedData next_;
                @CompilationFinal TruffleString cachedTString_;
                @CompilationFinal RubyEncoding cachedEncoding_;
                @CompilationFinal String javaString_;
                @Child StringHelperNodes.EqualNode equalNode_;

                AsStringAsStringCachedData(AsStringAsStringCachedData next_) {
                    this.next_ = next_;
                }
            }

            /**
             * Data for the general asString variant, also providing the state field that backs the
             * inlined binary non-ASCII profile.
             */
            @GeneratedBy(ImmutableRubyString.class)
            @DenyReplace
            private static final class AsStringAsStringUncachedData extends Node implements SpecializationDataNode {

                @UnsafeAccessedField @CompilationFinal private int asStringUncached_state_0_;
                @Child TruffleString.GetByteCodeRangeNode codeRangeNode_;
                @Child TruffleString.ToJavaStringNode toJavaStringNode_;

                AsStringAsStringUncachedData() {
                }

                /**
                 * Exposes a lookup with access to this class's private state field, used when
                 * building AS_STRING_UNCACHED_AS_STRING_AS_STRING_UNCACHED_STATE_0_UPDATER.
                 */
                @SuppressWarnings("all")
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }

        /**
         * Library with no specialization state: every message runs behind a TruffleBoundary and
         * passes uncached helper nodes and profiles to the ImmutableRubyString methods.
         */
        @GeneratedBy(ImmutableRubyString.class)
        @DenyReplace
        private static final class Uncached extends ImmutableRubyObjectGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            /**
             * Wraps the inherited receiver check in a boundary so it is not compiled into callers.
             */
            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }

            @TruffleBoundary
            @Override
            public Object toDisplayString(Object receiver, boolean newline) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ImmutableRubyString value = (ImmutableRubyString) receiver;
                // Uses uncached dispatch and to_s nodes, so each call does its lookups afresh
                // instead of reusing cached state.
                return value.toDisplayString(newline, DispatchNode.getUncached(), KernelNodesFactory.ToSNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public String asString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ImmutableRubyString value = (ImmutableRubyString) receiver;
                // Always takes the general asString variant, since an uncached library has no
                // entry list, and passes itself as the node argument.
                return ImmutableRubyString.AsString.asStringUncached(value, RubyStringLibrary.getUncached(), TruffleString.GetByteCodeRangeNode.getUncached(), TruffleString.ToJavaStringNode.getUncached(), InlinedConditionProfile.getUncached(), this);
            }

            @TruffleBoundary
            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ImmutableRubyString) receiver).hasMetaObject();
            }

            @TruffleBoundary
            @Override
            public Object getMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ImmutableRubyString value = (ImmutableRubyString) receiver;
                // Passes this library as the node, as the cached variant does with its own node.
                return value.getMetaObject(this);
            }

            @TruffleBoundary
            @Override
            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ImmutableRubyString) receiver).isString();
            }

            @TruffleBoundary
            @Override
            public TruffleString asTruffleString(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ImmutableRubyString) receiver).asTruffleString();
            }
        }
    }
}
