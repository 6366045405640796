/*
 * Builds the executable nodes behind the MatchData operations: most nested classes pair a
 * singleton NodeFactory with a node class, and GetIndexNodeGen and ValuesNodeGen stand alone with
 * only a static create(). Each node evaluates its argument child nodes, or takes values passed in
 * directly. It then picks one of the specialization methods it inherits, by argument type and
 * guard, and records the choice as a bit in an int named state_0_. On a first call, or when no
 * active choice fits, the node leaves compiled code, creates and caches the helper nodes the
 * choice needs, sets the bit and runs the method. Condition profiles and string libraries keep
 * their own state in reserved bit ranges of that same field, so any change to one layout means
 * rechecking every offset that shares it. getFactories returns the fifteen factories in one list.
 */
package org.renvitia.core.regexp;

import static java.lang.invoke.MethodHandles.lookup;
import static org.renvitia.language.RubyTypes.asNotProvided;
import static org.renvitia.language.RubyTypes.isNotProvided;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.profiles.InlinedLoopConditionProfile;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.graalvm.shadowed.org.joni.NameEntry;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.cast.ToIntNode;
import org.renvitia.core.cast.ToIntNodeGen;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.range.RangeNodes.NormalizedStartLengthNode;
import org.renvitia.core.regexp.MatchDataNodes.BeginNode;
import org.renvitia.core.regexp.MatchDataNodes.ByteBeginNode;
import org.renvitia.core.regexp.MatchDataNodes.ByteEndNode;
import org.renvitia.core.regexp.MatchDataNodes.EndNode;
import org.renvitia.core.regexp.MatchDataNodes.FixupMatchData;
import org.renvitia.core.regexp.MatchDataNodes.GetIndexCoreMethodNode;
import org.renvitia.core.regexp.MatchDataNodes.GetIndexNode;
import org.renvitia.core.regexp.MatchDataNodes.GetSourceNode;
import org.renvitia.core.regexp.MatchDataNodes.InitializeCopyNode;
import org.renvitia.core.regexp.MatchDataNodes.InternalAllocateNode;
import org.renvitia.core.regexp.MatchDataNodes.LengthNode;
import org.renvitia.core.regexp.MatchDataNodes.MatchDataCreateSingleGroupNode;
import org.renvitia.core.regexp.MatchDataNodes.PostMatchNode;
import org.renvitia.core.regexp.MatchDataNodes.PreMatchNode;
import org.renvitia.core.regexp.MatchDataNodes.RegexpNode;
import org.renvitia.core.regexp.MatchDataNodes.ToANode;
import org.renvitia.core.regexp.MatchDataNodes.ValuesNode;
import org.renvitia.core.string.RubyString;
import org.renvitia.core.string.StringHelperNodes;
import org.renvitia.core.string.StringHelperNodesFactory;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Outer holder for every MatchData factory and node class, plus the single InteropLibrary factory
 * at the bottom that all of them draw their dispatched libraries from.
 */
@GeneratedBy(MatchDataNodes.class)
public final class MatchDataNodesFactory {

    /**
     * Factory for the two-argument node whose only specialization takes a RubyMatchData and an
     * int. getInstance hands out one shared instance, and createNode accepts a single RubyNode[]
     * (or null) and forwards it to create.
     */
    @GeneratedBy(MatchDataNodes.FixupMatchData.class)
    public static final class FixupMatchDataFactory implements NodeFactory<FixupMatchData> {

        /**
         * Built once when the class loads; getInstance always returns this object, so every caller
         * shares it.
         */
        private static final FixupMatchDataFactory FIXUP_MATCH_DATA_FACTORY_INSTANCE = new FixupMatchDataFactory();

        /**
         * Node with exactly one specialization, FixupMatchData(RubyMatchData, int). Bit 0 of
         * state_0_ marks it active, and the two inlined condition profiles live in higher bits of
         * the same int. The interop library is the only cached helper node.
         */
        @GeneratedBy(MatchDataNodes.FixupMatchData.class)
        public static final class FixupMatchDataNodeGen extends FixupMatchData {

            /**
             * Lets the inlined profiles below read and write their own slices of state_0_;
             * subUpdater(offset, width) hands each one a bit range inside it.
             */
            private static final InlineSupport.StateField STATE_0_FixupMatchData_UPDATER =
                    InlineSupport.StateField.create(lookup(), "state_0_");
            /**
             * First child; its value is expected to be a RubyMatchData, and any other value ends
             * in UnsupportedSpecializationException.
             */
            @Child private RubyNode argumentNodes0_;
            /**
             * Second child; its value must be a boxed Integer for the specialization to apply, so
             * a Long of the same magnitude is rejected.
             */
            @Child private RubyNode argumentNodes1_;
            /**
             * Bit layout: bit 0 is the active flag, bits 1-2 belong to the nonZeroPos profile and
             * bits 3-4 to the lazy profile. It is compilation-final, so compiled code treats its
             * value as a constant until invalidated.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * subUpdater(1, 2) reserves bits 1 and 2; the next profile starts at 3, so the two
             * ranges never overlap.
             */
            private static final InlinedConditionProfile INLINED_NON_ZERO_POS_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_FixupMatchData_UPDATER.subUpdater(1, 2)));
            private static final InlinedConditionProfile INLINED_LAZY_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_FixupMatchData_UPDATER.subUpdater(3, 2)));
            /**
             * Created on the first successful specialization and reused afterwards; it stays null
             * until then, which the fast path checks.
             */
            @Child private InteropLibrary interop_;

            /**
             * Copies up to two children out of the array. A null array, or one with fewer entries,
             * leaves the remaining fields null; entries past index 1 are ignored.
             */
            private FixupMatchDataNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a fresh array on each call, in the same order the children are
                // evaluated.
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once, so every test in this call works from one snapshot even if
                // another thread specializes concurrently.
                int state_0 = state_0_;
                Object argumentNodes0Value_;
                Object argumentNodes1Value_;
                // Both children run, left to right, before any type test, so their side effects
                // happen even when the call then falls back to specialization.
                argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The fast path needs the active bit and a RubyMatchData first value; when either
                // check fails, control drops through to the invalidation below.
                if ((state_0 & 0x1) != 0 /* is-active FixupMatchData(RubyMatchData, int) */ && argumentNodes0Value_ instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value__ = (RubyMatchData) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        InteropLibrary interop__ = this.interop_;
                        // The library is stored before the bit is set, so a reader that sees the
                        // bit normally finds it too; if it is still null the call takes the slow
                        // path instead of passing null on.
                        if (interop__ != null) {
                            return fixupMatchData(argumentNodes0Value__, argumentNodes1Value__, INLINED_NON_ZERO_POS_, INLINED_LAZY_PROFILE_, interop__);
                        }
                    }
                }
                // state_0_ is compilation-final, so the compiled code built on the old value must
                // be thrown away before the state changes; otherwise it would keep running with
                // the stale choice.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Slow path. It repeats the type tests on the boxed values, creates and publishes the
             * library, sets bit 0 and then runs the specialization. Types it does not accept go to
             * the exception at the end.
             */
            private RubyMatchData executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value_ = (RubyMatchData) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        // insert adopts the new library as a child of this node so it belongs to
                        // the tree; getInteropCacheLimit bounds how many receiver kinds that
                        // dispatched library caches.
                        InteropLibrary interop__ = super.insert((INTEROP_LIBRARY_.createDispatched(getInteropCacheLimit())));
                        // A null here would look exactly like the unset field the fast path tests
                        // for, so it is rejected at once rather than stored.
                        Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Orders the library's construction writes before the field store, so a
                        // thread that reads interop_ sees a fully built node.
                        VarHandle.storeStoreFence();
                        this.interop_ = interop__;
                        // The bit is set only after the field is written; that order is what lets
                        // the fast path trust the field once it sees the bit.
                        state_0 = state_0 | 0x1 /* add-active FixupMatchData(RubyMatchData, int) [0] in(0) */;
                        state_0_ = state_0;
                        return fixupMatchData(argumentNodes0Value_, argumentNodes1Value_, INLINED_NON_ZERO_POS_, INLINED_LAZY_PROFILE_, interop__);
                    }
                }
                // Reached for any other type pair, for example an Integer where the match data
                // belongs. The child nodes and the values are passed along so the error can name
                // them.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }
        }

        /**
         * Private, so the static instance above is the only factory object.
         */
        private FixupMatchDataFactory() {
        }

        /**
         * Reports the abstract node class this factory builds, not the concrete subclass, so
         * lookups by class use MatchDataNodes.FixupMatchData.
         */
        @Override
        public Class<FixupMatchData> getNodeClass() {
            return FixupMatchData.class;
        }

        /**
         * Two RubyNode children, in evaluation order, matching the two fields the constructor
         * fills.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        /**
         * Exactly one constructor shape is offered: a single RubyNode[] argument.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public FixupMatchData createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; for example createNode(a,
            // b) with two separate nodes is rejected even though the node has two children.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<FixupMatchData> getInstance() {
            return FIXUP_MATCH_DATA_FACTORY_INSTANCE;
        }

        /**
         * Returns a new node on every call; NeverDefault records that the result is never null.
         */
        @NeverDefault
        public static FixupMatchData create(RubyNode[] argumentNodes) {
            return new FixupMatchDataNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the four-child node. Its first two values are passed on untyped, and the last
     * two must each be a boxed Integer.
     */
    @GeneratedBy(MatchDataNodes.MatchDataCreateSingleGroupNode.class)
    public static final class MatchDataCreateSingleGroupNodeFactory implements NodeFactory<MatchDataCreateSingleGroupNode> {

        private static final MatchDataCreateSingleGroupNodeFactory MATCH_DATA_CREATE_SINGLE_GROUP_NODE_FACTORY_INSTANCE = new MatchDataCreateSingleGroupNodeFactory();

        /**
         * Single-specialization node with no cached helpers and no profiles, so state_0_ carries
         * only the active flag.
         */
        @GeneratedBy(MatchDataNodes.MatchDataCreateSingleGroupNode.class)
        public static final class MatchDataCreateSingleGroupNodeGen extends MatchDataCreateSingleGroupNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            @Child private RubyNode argumentNodes3_;
            /**
             * Plain compilation-final field: nothing inlined reads it through an updater, so it
             * lacks the UnsafeAccessedField marker the other nodes need.
             */
            @CompilationFinal private int state_0_;

            /**
             * Fills up to four children from the array and leaves the missing ones null.
             */
            private MatchDataCreateSingleGroupNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
                this.argumentNodes3_ = argumentNodes != null && 3 < argumentNodes.length ? argumentNodes[3] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_;
                Object argumentNodes1Value_;
                Object argumentNodes2Value_;
                Object argumentNodes3Value_;
                // All four children run in order before any check, so a bad value in the third or
                // fourth position is found only after the first two have been evaluated.
                argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                // Testing state_0 != 0 is enough because bit 0 is the only bit this node ever
                // sets.
                if (state_0 != 0 /* is-active MatchDataCreateSingleGroup(Object, Object, int, int) */ && argumentNodes2Value_ instanceof Integer) {
                    int argumentNodes2Value__ = (int) argumentNodes2Value_;
                    if (argumentNodes3Value_ instanceof Integer) {
                        int argumentNodes3Value__ = (int) argumentNodes3Value_;
                        // This create is the inherited four-value specialization, not the static
                        // create(RubyNode[]) below; Java picks between them by argument types.
                        return create(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value) {
                int state_0 = state_0_;
                if (argumentNodes2Value instanceof Integer) {
                    int argumentNodes2Value_ = (int) argumentNodes2Value;
                    if (argumentNodes3Value instanceof Integer) {
                        int argumentNodes3Value_ = (int) argumentNodes3Value;
                        // No helper nodes are needed, so specializing is just setting the bit
                        // before the call.
                        state_0 = state_0 | 0x1 /* add-active MatchDataCreateSingleGroup(Object, Object, int, int) */;
                        state_0_ = state_0;
                        return create(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value_);
                    }
                }
                // Reached when either index value is not an Integer; the first two values are
                // never type-checked, so they cannot cause this.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value);
            }
        }

        private MatchDataCreateSingleGroupNodeFactory() {
        }

        @Override
        public Class<MatchDataCreateSingleGroupNode> getNodeClass() {
            return MatchDataCreateSingleGroupNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public MatchDataCreateSingleGroupNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MatchDataCreateSingleGroupNode> getInstance() {
            return MATCH_DATA_CREATE_SINGLE_GROUP_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MatchDataCreateSingleGroupNode create(RubyNode[] argumentNodes) {
            return new MatchDataCreateSingleGroupNodeGen(argumentNodes);
        }

    }

    /**
     * Index lookup node with no child nodes: callers hand it values through executeGetIndex or
     * execute. Seven specializations share state_0_ bits 0x1 to 0x40: int index alone, int index
     * with int length, symbol with a cached regexp, symbol in general, string, coercible object
     * and range. The higher bits and state_1_ hold the profiles. One InteropLibrary is shared by
     * four of the paths, and a linked list caches symbol lookups per regexp.
     */
    @GeneratedBy(MatchDataNodes.GetIndexNode.class)
    public static final class GetIndexNodeGen extends GetIndexNode {

        /**
         * Two StateField updaters target the same state_0_ field. The profiles used by several
         * specializations go through this one and the rest through the next, so the bit ranges
         * handed out by both must stay disjoint.
         */
        private static final InlineSupport.StateField STATE_0_UPDATER =
                InlineSupport.StateField.create(lookup(), "state_0_");
        private static final InlineSupport.StateField STATE_0_GetIndexNode_UPDATER =
                InlineSupport.StateField.create(lookup(), "state_0_");
        /**
         * Covers state_1_, which holds nothing but the string library of GetIndexString.
         */
        private static final InlineSupport.StateField STATE_1_GetIndexNode_UPDATER =
                InlineSupport.StateField.create(lookup(), "state_1_");
        /**
         * Field handle used to read the cache head with getVolatile and to swap it with
         * compareAndSet, so concurrent specializations cannot lose an entry.
         */
        static final InlineSupport.ReferenceField<GetIndexSymbolKnownRegexpData> GET_INDEX_SYMBOL_KNOWN_REGEXP_CACHE_UPDATER =
                InlineSupport.ReferenceField.create(lookup(), "getIndexSymbolKnownRegexp_cache", GetIndexSymbolKnownRegexpData.class);

        /**
         * Bits 0-6 mark the seven specializations, 0x1 to 0x40. Bits 7-12 are the GetIndex0 string
         * library, and 13-30 are nine two-bit condition profiles.
         */
        @CompilationFinal @UnsafeAccessedField private int state_0_;
        /**
         * Only bits 0-5 are used, by the GetIndexString string library.
         */
        @CompilationFinal @UnsafeAccessedField private int state_1_;
        /**
         * Bits 13-14. Both GetIndex specializations pass this same profile, so it sees int lookups
         * whether or not a length is given.
         */
        private static final InlinedConditionProfile INLINED_NORMALIZED_INDEX_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(13, 2)));
        /**
         * Bits 17-18. It is shared by GetIndex0, both symbol paths and the string path, so one
         * profile counts outcomes across all of them.
         */
        private static final InlinedConditionProfile INLINED_LAZY_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(17, 2)));
        /**
         * Bits 7-12, a six-bit inlined string library used only by the single-int-index path.
         */
        private static final RubyStringLibrary INLINED_GET_INDEX0_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_0_GetIndexNode_UPDATER.subUpdater(7, 6)));
        private static final InlinedConditionProfile INLINED_GET_INDEX0_INDEX_OUT_OF_BOUNDS_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_GetIndexNode_UPDATER.subUpdater(15, 2)));
        private static final InlinedConditionProfile INLINED_GET_INDEX0_HAS_VALUE_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_GetIndexNode_UPDATER.subUpdater(19, 2)));
        /**
         * Bits 21 to 28 hold the four profiles of GetIndex(RubyMatchData, int, int): negative
         * length, negative index, index too large and index plus length too large.
         */
        private static final InlinedConditionProfile INLINED_GET_INDEX1_NEGATIVE_LENGTH_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_GetIndexNode_UPDATER.subUpdater(21, 2)));
        private static final InlinedConditionProfile INLINED_GET_INDEX1_NEGATIVE_INDEX_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_GetIndexNode_UPDATER.subUpdater(23, 2)));
        private static final InlinedConditionProfile INLINED_GET_INDEX1_TOO_LARGE_INDEX_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_GetIndexNode_UPDATER.subUpdater(25, 2)));
        private static final InlinedConditionProfile INLINED_GET_INDEX1_TOO_LARGE_TOTAL_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_GetIndexNode_UPDATER.subUpdater(27, 2)));
        /**
         * state_0_ bits 0 through 30 are already taken, so these six bits of the string guard
         * library sit at bits 0-5 of state_1_.
         */
        private static final RubyStringLibrary INLINED_GET_INDEX_STRING_LIB_INDEX_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_1_GetIndexNode_UPDATER.subUpdater(0, 6)));
        /**
         * Bits 29-30, passed only to the range specialization for its negative-start case.
         */
        private static final InlinedConditionProfile INLINED_GET_INDEX_RANGE_NEGATIVE_START_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_GetIndexNode_UPDATER.subUpdater(29, 2)));

        /**
         * One library shared by GetIndex0, GetIndexSymbolKnownRegexp, GetIndexSymbol and
         * GetIndexString; whichever of them specializes first creates it, and the others reuse it.
         */
        @Child private InteropLibrary libInterop;
        /**
         * Substring node owned by the single-int-index path; other paths that need one are not
         * given this field.
         */
        @Child private TruffleString.SubstringByteIndexNode getIndex0_substringNode_;
        /**
         * Head of the symbol cache list, newest entry first. It is null when empty, and is reset
         * to null when the generic symbol path takes over.
         */
        @Child @UnsafeAccessedField private GetIndexSymbolKnownRegexpData getIndexSymbolKnownRegexp_cache;
        /**
         * Conversion node for index values that are not Integer, Symbol, String or Range.
         */
        @Child private ToIntNode getIndexCoerce_toIntNode_;
        /**
         * Turns a range into a start and length before the range lookup.
         */
        @Child private NormalizedStartLengthNode getIndexRange_startLengthNode_;

        /**
         * No children to store; the node's inputs arrive as method arguments.
         */
        private GetIndexNodeGen() {
        }

        @Override
        protected Object executeGetIndex(Object arg0Value, int arg1Value, NotProvided arg2Value) {
            int state_0 = state_0_;
            // 0x71 is 0x1 | 0x10 | 0x20 | 0x40: GetIndex0, string, coerce and range.
            if ((state_0 & 0x71) != 0 /* is-active GetIndex(RubyMatchData, int, NotProvided) || GetIndexString(RubyMatchData, Object, NotProvided) || GetIndexCoerce(RubyMatchData, Object, NotProvided) || GetIndexRange(RubyMatchData, Object, NotProvided) */ && arg0Value instanceof RubyMatchData) {
                RubyMatchData arg0Value_ = (RubyMatchData) arg0Value;
                if ((state_0 & 0x1) != 0 /* is-active GetIndex(RubyMatchData, int, NotProvided) */) {
                    InteropLibrary libInterop_ = this.libInterop;
                    if (libInterop_ != null) {
                        TruffleString.SubstringByteIndexNode substringNode__ = this.getIndex0_substringNode_;
                        if (substringNode__ != null) {
                            // Runs the single-index lookup with its own profiles and the shared
                            // lazy and normalized-index profiles, which are also used by other
                            // paths.
                            return getIndex(arg0Value_, arg1Value, arg2Value, INLINED_GET_INDEX0_STRINGS_, INLINED_NORMALIZED_INDEX_PROFILE, INLINED_GET_INDEX0_INDEX_OUT_OF_BOUNDS_PROFILE_, INLINED_LAZY_PROFILE, libInterop_, INLINED_GET_INDEX0_HAS_VALUE_PROFILE_, substringNode__);
                        }
                    }
                }
                if ((state_0 & 0x70) != 0 /* is-active GetIndexString(RubyMatchData, Object, NotProvided) || GetIndexCoerce(RubyMatchData, Object, NotProvided) || GetIndexRange(RubyMatchData, Object, NotProvided) */) {
                    if ((state_0 & 0x10) != 0 /* is-active GetIndexString(RubyMatchData, Object, NotProvided) */) {
                        InteropLibrary libInterop_1 = this.libInterop;
                        if (libInterop_1 != null) {
                            // GetIndexString's parameter is Object, so the string test still runs
                            // on each call even though the value here is an int.
                            if (INLINED_GET_INDEX_STRING_LIB_INDEX_.isRubyString(this, arg1Value)) {
                                return getIndexString(arg0Value_, arg1Value, arg2Value, INLINED_GET_INDEX_STRING_LIB_INDEX_, INLINED_LAZY_PROFILE, libInterop_1);
                            }
                        }
                    }
                    if ((state_0 & 0x20) != 0 /* is-active GetIndexCoerce(RubyMatchData, Object, NotProvided) */) {
                        ToIntNode toIntNode__ = this.getIndexCoerce_toIntNode_;
                        if (toIntNode__ != null) {
                            // The coerce path is taken only for values that none of the integer,
                            // symbol, string or range paths claim.
                            if (!(RubyGuards.isInteger(arg1Value)) && !(RubyGuards.isRubySymbol(arg1Value)) && RubyGuards.isNotRubyString(arg1Value) && !(RubyGuards.isRubyRange(arg1Value))) {
                                return getIndexCoerce(arg0Value_, arg1Value, arg2Value, toIntNode__);
                            }
                        }
                    }
                    if ((state_0 & 0x40) != 0 /* is-active GetIndexRange(RubyMatchData, Object, NotProvided) */) {
                        NormalizedStartLengthNode startLengthNode__ = this.getIndexRange_startLengthNode_;
                        if (startLengthNode__ != null) {
                            if (RubyGuards.isRubyRange(arg1Value)) {
                                return getIndexRange(arg0Value_, arg1Value, arg2Value, startLengthNode__, INLINED_GET_INDEX_RANGE_NEGATIVE_START_);
                            }
                        }
                    }
                }
            }
            // Boxes the int and NotProvided into the Object-typed slow path, which redoes every
            // test from scratch.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        /**
         * General entry. ExplodeLoop unrolls the cache walk at 382 in compiled code, which is
         * workable only because getDefaultCacheLimit bounds the list length.
         */
        @ExplodeLoop
        @Override
        protected Object execute(RubyMatchData arg0Value, Object arg1Value, Object arg2Value) {
            int state_0 = state_0_;
            // 0x7f covers all seven specializations; with none active, the call goes straight to
            // specialization.
            if ((state_0 & 0x7f) != 0 /* is-active GetIndex(RubyMatchData, int, NotProvided) || GetIndex(RubyMatchData, int, int) || GetIndexSymbolKnownRegexp(RubyMatchData, RubySymbol, NotProvided) || GetIndexSymbol(RubyMatchData, RubySymbol, NotProvided) || GetIndexString(RubyMatchData, Object, NotProvided) || GetIndexCoerce(RubyMatchData, Object, NotProvided) || GetIndexRange(RubyMatchData, Object, NotProvided) */) {
                // 0x3 groups the two int-index paths, which both need a boxed Integer index.
                if ((state_0 & 0x3) != 0 /* is-active GetIndex(RubyMatchData, int, NotProvided) || GetIndex(RubyMatchData, int, int) */ && arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    // A missing length picks the single-index path; otherwise an Integer length is
                    // tried next as the start-and-length form.
                    if ((state_0 & 0x1) != 0 /* is-active GetIndex(RubyMatchData, int, NotProvided) */ && isNotProvided(arg2Value)) {
                        NotProvided arg2Value_ = asNotProvided(arg2Value);
                        InteropLibrary libInterop_ = this.libInterop;
                        if (libInterop_ != null) {
                            TruffleString.SubstringByteIndexNode substringNode__ = this.getIndex0_substringNode_;
                            if (substringNode__ != null) {
                                return getIndex(arg0Value, arg1Value_, arg2Value_, INLINED_GET_INDEX0_STRINGS_, INLINED_NORMALIZED_INDEX_PROFILE, INLINED_GET_INDEX0_INDEX_OUT_OF_BOUNDS_PROFILE_, INLINED_LAZY_PROFILE, libInterop_, INLINED_GET_INDEX0_HAS_VALUE_PROFILE_, substringNode__);
                            }
                        }
                    }
                    if ((state_0 & 0x2) != 0 /* is-active GetIndex(RubyMatchData, int, int) */ && arg2Value instanceof Integer) {
                        int arg2Value_ = (int) arg2Value;
                        // Start-and-length lookup: for example, an index of 1 and a length of 2
                        // hand both ints to the profiles for negative length, negative index and
                        // the two too-large cases.
                        return getIndex(arg0Value, arg1Value_, arg2Value_, INLINED_GET_INDEX1_NEGATIVE_LENGTH_PROFILE_, INLINED_NORMALIZED_INDEX_PROFILE, INLINED_GET_INDEX1_NEGATIVE_INDEX_PROFILE_, INLINED_GET_INDEX1_TOO_LARGE_INDEX_PROFILE_, INLINED_GET_INDEX1_TOO_LARGE_TOTAL_PROFILE_);
                    }
                }
                // 0x7c is the five remaining paths, all of which need the length to be
                // NotProvided.
                if ((state_0 & 0x7c) != 0 /* is-active GetIndexSymbolKnownRegexp(RubyMatchData, RubySymbol, NotProvided) || GetIndexSymbol(RubyMatchData, RubySymbol, NotProvided) || GetIndexString(RubyMatchData, Object, NotProvided) || GetIndexCoerce(RubyMatchData, Object, NotProvided) || GetIndexRange(RubyMatchData, Object, NotProvided) */ && isNotProvided(arg2Value)) {
                    NotProvided arg2Value_ = asNotProvided(arg2Value);
                    // 0xc is the two symbol paths; a RubySymbol index never reaches the string,
                    // coerce or range checks while one of these is active and matches.
                    if ((state_0 & 0xc) != 0 /* is-active GetIndexSymbolKnownRegexp(RubyMatchData, RubySymbol, NotProvided) || GetIndexSymbol(RubyMatchData, RubySymbol, NotProvided) */ && arg1Value instanceof RubySymbol) {
                        RubySymbol arg1Value_ = (RubySymbol) arg1Value;
                        if ((state_0 & 0x4) != 0 /* is-active GetIndexSymbolKnownRegexp(RubyMatchData, RubySymbol, NotProvided) */) {
                            // Walks the entries, newest first. A hit needs the match data's regexp
                            // and the symbol to be the very same objects as cached, so a symbol
                            // looked up against a second regexp misses.
                            for (GetIndexSymbolKnownRegexpData s2_ = this.getIndexSymbolKnownRegexp_cache; s2_ != null; s2_ = s2_.next_) {
                                InteropLibrary libInterop_2 = this.libInterop;
                                if (libInterop_2 != null) {
                                    // Assertion only: each entry was created with a non-null name
                                    // entry, as required before adding one at 495.
                                    assert DSLSupport.assertIdempotence((s2_.nameEntry_ != null));
                                    // Both tests compare identity (==), not equality, so they stay
                                    // cheap; an equal-looking regexp that is a distinct object
                                    // counts as a miss.
                                    if (this.getRegexp(arg0Value) == s2_.cachedRegexp_ && (arg1Value_ == s2_.cachedSymbol_)) {
                                        return getIndexSymbolKnownRegexp(arg0Value, arg1Value_, arg2Value_, s2_.cachedSymbol_, s2_.cachedRegexp_, s2_.nameEntry_, s2_.backRefs_, s2_.backRefIndex_, INLINED_LAZY_PROFILE, libInterop_2);
                                    }
                                }
                            }
                        }
                        // The generic symbol path that resolves the name on each call. It is
                        // reached when no cache entry matched or the cached path is inactive.
                        if ((state_0 & 0x8) != 0 /* is-active GetIndexSymbol(RubyMatchData, RubySymbol, NotProvided) */) {
                            InteropLibrary libInterop_3 = this.libInterop;
                            if (libInterop_3 != null) {
                                return getIndexSymbol(arg0Value, arg1Value_, arg2Value_, INLINED_LAZY_PROFILE, libInterop_3);
                            }
                        }
                    }
                    // 0x70 is string, coerce and range, tried in that order; each keeps its own
                    // guard because all three declare the index as Object.
                    if ((state_0 & 0x70) != 0 /* is-active GetIndexString(RubyMatchData, Object, NotProvided) || GetIndexCoerce(RubyMatchData, Object, NotProvided) || GetIndexRange(RubyMatchData, Object, NotProvided) */) {
                        if ((state_0 & 0x10) != 0 /* is-active GetIndexString(RubyMatchData, Object, NotProvided) */) {
                            InteropLibrary libInterop_1 = this.libInterop;
                            if (libInterop_1 != null) {
                                if (INLINED_GET_INDEX_STRING_LIB_INDEX_.isRubyString(this, arg1Value)) {
                                    return getIndexString(arg0Value, arg1Value, arg2Value_, INLINED_GET_INDEX_STRING_LIB_INDEX_, INLINED_LAZY_PROFILE, libInterop_1);
                                }
                            }
                        }
                        if ((state_0 & 0x20) != 0 /* is-active GetIndexCoerce(RubyMatchData, Object, NotProvided) */) {
                            ToIntNode toIntNode__ = this.getIndexCoerce_toIntNode_;
                            if (toIntNode__ != null) {
                                // The coerce guard rejects the types the other paths own, so an
                                // index reaches ToIntNode only if it is not an Integer, Symbol,
                                // String or Range.
                                if (!(RubyGuards.isInteger(arg1Value)) && !(RubyGuards.isRubySymbol(arg1Value)) && RubyGuards.isNotRubyString(arg1Value) && !(RubyGuards.isRubyRange(arg1Value))) {
                                    return getIndexCoerce(arg0Value, arg1Value, arg2Value_, toIntNode__);
                                }
                            }
                        }
                        if ((state_0 & 0x40) != 0 /* is-active GetIndexRange(RubyMatchData, Object, NotProvided) */) {
                            NormalizedStartLengthNode startLengthNode__ = this.getIndexRange_startLengthNode_;
                            if (startLengthNode__ != null) {
                                if (RubyGuards.isRubyRange(arg1Value)) {
                                    return getIndexRange(arg0Value, arg1Value, arg2Value_, startLengthNode__, INLINED_GET_INDEX_RANGE_NEGATIVE_START_);
                                }
                            }
                        }
                    }
                }
            }
            // Reached when no active path's types and guards fit; the slow path may add a new
            // specialization or throw.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        /**
         * Slow path for all seven specializations. It tests in the same order as the fast path,
         * creates whatever the winning path caches, sets its bit and calls it. The finally block
         * reports the node as polymorphic when an already-specialized node gains a path or a cache
         * entry.
         */
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
            int state_0 = state_0_;
            // Keeps the old active bits and cache size, so the finally block can tell whether this
            // call widened the node.
            int oldState_0 = state_0 & 0x7f;
            int oldCacheCount = count_caches0(this.getIndexSymbolKnownRegexp_cache);
            try {
                if (arg0Value instanceof RubyMatchData) {
                    RubyMatchData arg0Value_ = (RubyMatchData) arg0Value;
                    // An Integer index is decided by the length. NotProvided picks GetIndex0 and
                    // an Integer picks the start-length form; for example m[1, "x"] matches
                    // neither, fails the NotProvided test at 471 too and ends at the throw.
                    if (arg1Value instanceof Integer) {
                        int arg1Value_ = (int) arg1Value;
                        if (isNotProvided(arg2Value)) {
                            NotProvided arg2Value_ = asNotProvided(arg2Value);
                            InteropLibrary libInterop_;
                            // Reuses the shared library when another path already created it, so
                            // the node keeps a single interop child.
                            InteropLibrary libInterop__shared = this.libInterop;
                            if (libInterop__shared != null) {
                                libInterop_ = libInterop__shared;
                            } else {
                                libInterop_ = super.insert((INTEROP_LIBRARY_.createDispatched(getInteropCacheLimit())));
                                // The shared field uses null to mean unset, so a null from the
                                // factory cannot be stored and is turned into an error instead.
                                if (libInterop_ == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            // Writes the field only if it is still unset, so an existing shared
                            // library is never replaced.
                            if (this.libInterop == null) {
                                VarHandle.storeStoreFence();
                                this.libInterop = libInterop_;
                            }
                            // The substring node is private to this path and is created on each
                            // entry into this branch.
                            TruffleString.SubstringByteIndexNode substringNode__ = super.insert((TruffleString.SubstringByteIndexNode.create()));
                            Objects.requireNonNull(substringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.getIndex0_substringNode_ = substringNode__;
                            state_0 = state_0 | 0x1 /* add-active GetIndex(RubyMatchData, int, NotProvided) [0] in(1) */;
                            state_0_ = state_0;
                            return getIndex(arg0Value_, arg1Value_, arg2Value_, INLINED_GET_INDEX0_STRINGS_, INLINED_NORMALIZED_INDEX_PROFILE, INLINED_GET_INDEX0_INDEX_OUT_OF_BOUNDS_PROFILE_, INLINED_LAZY_PROFILE, libInterop_, INLINED_GET_INDEX0_HAS_VALUE_PROFILE_, substringNode__);
                        }
                        if (arg2Value instanceof Integer) {
                            int arg2Value_ = (int) arg2Value;
                            // The start-length form caches no helper nodes; its profiles live in
                            // state bits, so setting bit 0x2 is enough.
                            state_0 = state_0 | 0x2 /* add-active GetIndex(RubyMatchData, int, int) [0] in(1) */;
                            state_0_ = state_0;
                            return getIndex(arg0Value_, arg1Value_, arg2Value_, INLINED_GET_INDEX1_NEGATIVE_LENGTH_PROFILE_, INLINED_NORMALIZED_INDEX_PROFILE, INLINED_GET_INDEX1_NEGATIVE_INDEX_PROFILE_, INLINED_GET_INDEX1_TOO_LARGE_INDEX_PROFILE_, INLINED_GET_INDEX1_TOO_LARGE_TOTAL_PROFILE_);
                        }
                    }
                    // Every path below needs a missing length, so any index with a given length
                    // that is not an int-int pair falls to the throw.
                    if (isNotProvided(arg2Value)) {
                        NotProvided arg2Value_ = asNotProvided(arg2Value);
                        if (arg1Value instanceof RubySymbol) {
                            RubySymbol arg1Value_ = (RubySymbol) arg1Value;
                            // Once the generic symbol path (0x8) is active, the cache is skipped
                            // entirely, and a new symbol never gets a cache entry again.
                            if ((state_0 & 0x8) == 0 /* is-not-active GetIndexSymbol(RubyMatchData, RubySymbol, NotProvided) */) {
                                // Retry loop. It ends by returning a cache hit, by breaking after
                                // a miss that adds nothing, or by restarting when the
                                // compare-and-set loses a race.
                                while (true) {
                                    int count3_ = 0;
                                    // Volatile read, so entries added by other threads are seen
                                    // before deciding to add one.
                                    GetIndexSymbolKnownRegexpData s2_ = GET_INDEX_SYMBOL_KNOWN_REGEXP_CACHE_UPDATER.getVolatile(this);
                                    GetIndexSymbolKnownRegexpData s2_original = s2_;
                                    // Counts entries while searching; after a full miss, count3_
                                    // equals the list length and is compared with the limit below.
                                    while (s2_ != null) {
                                        InteropLibrary libInterop_2 = this.libInterop;
                                        if (libInterop_2 != null) {
                                            assert DSLSupport.assertIdempotence((s2_.nameEntry_ != null));
                                            if (this.getRegexp(arg0Value_) == s2_.cachedRegexp_ && (arg1Value_ == s2_.cachedSymbol_)) {
                                                break;
                                            }
                                        }
                                        s2_ = s2_.next_;
                                        count3_++;
                                    }
                                    // No match: try to build an entry for this symbol and regexp.
                                    if (s2_ == null) {
                                        RubySymbol cachedSymbol__ = (arg1Value_);
                                        RubyRegexp cachedRegexp__ = (this.getRegexp(arg0Value_));
                                        // Resolves the symbol against the regexp once; when the
                                        // result is null, no entry is built and the call falls
                                        // through to the generic symbol path.
                                        NameEntry nameEntry__ = (GetIndexNode.findNameEntry(cachedRegexp__, cachedSymbol__));
                                        // An entry is added only while the list is under
                                        // getDefaultCacheLimit. For example, with a limit of 4 and
                                        // four entries, count3_ is 4, nothing is added, and the
                                        // fifth distinct symbol goes to GetIndexSymbol, which also
                                        // drops the cache.
                                        if ((nameEntry__ != null && this.getRegexp(arg0Value_) == cachedRegexp__) && count3_ < (getDefaultCacheLimit())) {
                                            // The new entry points to the head read at 478, so it
                                            // goes in front. It is inserted as a child of this
                                            // node, which adopts it into the tree.
                                            s2_ = super.insert(new GetIndexSymbolKnownRegexpData(s2_original));
                                            s2_.cachedSymbol_ = cachedSymbol__;
                                            s2_.cachedRegexp_ = cachedRegexp__;
                                            s2_.nameEntry_ = nameEntry__;
                                            // Both back-reference values are derived once from the
                                            // name entry and stored, so later hits skip that work.
                                            s2_.backRefs_ = (GetIndexNode.numBackRefs(nameEntry__));
                                            s2_.backRefIndex_ = (GetIndexNode.backRefIndex(nameEntry__));
                                            InteropLibrary libInterop_2_shared = this.libInterop;
                                            InteropLibrary libInterop_2;
                                            if (libInterop_2_shared != null) {
                                                libInterop_2 = libInterop_2_shared;
                                            } else {
                                                // When no library is shared yet, the new one is
                                                // adopted under the cache entry rather than this
                                                // node, and is then also recorded as the shared
                                                // field.
                                                libInterop_2 = s2_.insert((INTEROP_LIBRARY_.createDispatched(getInteropCacheLimit())));
                                                if (libInterop_2 == null) {
                                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                }
                                            }
                                            if (this.libInterop == null) {
                                                this.libInterop = libInterop_2;
                                            }
                                            // Publishes the new head only if the head is still the
                                            // one read at 478. After a lost race, the rescan can
                                            // find the entry the other thread added, so no
                                            // duplicate is built.
                                            if (!GET_INDEX_SYMBOL_KNOWN_REGEXP_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                                // the cache was changed concurrently, look it up again
                                                continue;
                                            }
                                            // Bit 0x4 is set only after the entry is visible in
                                            // the list, so a fast-path reader that sees the bit
                                            // also finds the entry.
                                            state_0 = state_0 | 0x4 /* add-active GetIndexSymbolKnownRegexp(RubyMatchData, RubySymbol, NotProvided) [0] in(1) */;
                                            state_0_ = state_0;
                                        }
                                    }
                                    // Either a hit from the scan or the entry just added; both run
                                    // with the values stored in the entry.
                                    if (s2_ != null) {
                                        return getIndexSymbolKnownRegexp(arg0Value_, arg1Value_, arg2Value_, s2_.cachedSymbol_, s2_.cachedRegexp_, s2_.nameEntry_, s2_.backRefs_, s2_.backRefIndex_, INLINED_LAZY_PROFILE, this.libInterop);
                                    }
                                    // A miss that added nothing leaves the loop and continues to
                                    // the generic symbol path below.
                                    break;
                                }
                            }
                            InteropLibrary libInterop_3;
                            InteropLibrary libInterop_3_shared = this.libInterop;
                            if (libInterop_3_shared != null) {
                                libInterop_3 = libInterop_3_shared;
                            } else {
                                libInterop_3 = super.insert((INTEROP_LIBRARY_.createDispatched(getInteropCacheLimit())));
                                if (libInterop_3 == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (this.libInterop == null) {
                                VarHandle.storeStoreFence();
                                this.libInterop = libInterop_3;
                            }
                            // The cached path is retired together with its entries. Clearing the
                            // list and bit 0x4 while setting 0x8 means later symbol lookups all
                            // use GetIndexSymbol.
                            this.getIndexSymbolKnownRegexp_cache = null;
                            // 0xfffffffb clears bit 2 (0x4) and leaves every other bit, profiles
                            // included, unchanged.
                            state_0 = (state_0 & 0xfffffffb /* remove-inactive GetIndexSymbolKnownRegexp(RubyMatchData, RubySymbol, NotProvided) */) | 0x8 /* add-active GetIndexSymbol(RubyMatchData, RubySymbol, NotProvided) [0] in(1) */;
                            state_0_ = state_0;
                            return getIndexSymbol(arg0Value_, arg1Value_, arg2Value_, INLINED_LAZY_PROFILE, libInterop_3);
                        }
                        // Records whether the string path is already active and accepts this
                        // index, in which case the call only runs it and changes no state.
                        boolean GetIndexString_duplicateFound_ = false;
                        if ((state_0 & 0x10) != 0 /* is-active GetIndexString(RubyMatchData, Object, NotProvided) */) {
                            InteropLibrary libInterop_1 = this.libInterop;
                            if (libInterop_1 != null) {
                                if (INLINED_GET_INDEX_STRING_LIB_INDEX_.isRubyString(this, arg1Value)) {
                                    GetIndexString_duplicateFound_ = true;
                                }
                            }
                        }
                        // Activates the string path when the index passes its guard and the path
                        // is not yet active.
                        if (!GetIndexString_duplicateFound_ && INLINED_GET_INDEX_STRING_LIB_INDEX_.isRubyString(this, arg1Value) && (state_0 & 0x10) == 0 /* is-not-active GetIndexString(RubyMatchData, Object, NotProvided) */) {
                            InteropLibrary libInterop_1;
                            InteropLibrary libInterop_1_shared = this.libInterop;
                            if (libInterop_1_shared != null) {
                                libInterop_1 = libInterop_1_shared;
                            } else {
                                libInterop_1 = super.insert((INTEROP_LIBRARY_.createDispatched(getInteropCacheLimit())));
                                if (libInterop_1 == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (this.libInterop == null) {
                                this.libInterop = libInterop_1;
                            }
                            state_0 = state_0 | 0x10 /* add-active GetIndexString(RubyMatchData, Object, NotProvided) [0] in(1) */;
                            state_0_ = state_0;
                            GetIndexString_duplicateFound_ = true;
                        }
                        if (GetIndexString_duplicateFound_) {
                            // By this point the shared library is set, either earlier or just
                            // above, so it is read straight from the field.
                            return getIndexString(arg0Value_, arg1Value, arg2Value_, INLINED_GET_INDEX_STRING_LIB_INDEX_, INLINED_LAZY_PROFILE, this.libInterop);
                        }
                        // Same exclusion guard as the fast path: only an index none of the other
                        // paths claim gets a ToIntNode.
                        if (!(RubyGuards.isInteger(arg1Value)) && !(RubyGuards.isRubySymbol(arg1Value)) && RubyGuards.isNotRubyString(arg1Value) && !(RubyGuards.isRubyRange(arg1Value))) {
                            ToIntNode toIntNode__ = super.insert((ToIntNodeGen.create()));
                            Objects.requireNonNull(toIntNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.getIndexCoerce_toIntNode_ = toIntNode__;
                            state_0 = state_0 | 0x20 /* add-active GetIndexCoerce(RubyMatchData, Object, NotProvided) [0] in(1) */;
                            state_0_ = state_0;
                            return getIndexCoerce(arg0Value_, arg1Value, arg2Value_, toIntNode__);
                        }
                        // A range index gets its start-length normalizer, created once and kept
                        // for later calls.
                        if (RubyGuards.isRubyRange(arg1Value)) {
                            NormalizedStartLengthNode startLengthNode__ = super.insert((NormalizedStartLengthNode.create()));
                            Objects.requireNonNull(startLengthNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.getIndexRange_startLengthNode_ = startLengthNode__;
                            state_0 = state_0 | 0x40 /* add-active GetIndexRange(RubyMatchData, Object, NotProvided) [0] in(1) */;
                            state_0_ = state_0;
                            return getIndexRange(arg0Value_, arg1Value, arg2Value_, startLengthNode__, INLINED_GET_INDEX_RANGE_NEGATIVE_START_);
                        }
                    }
                }
                // Reached when the first value is not a RubyMatchData, or when no path accepts the
                // index and length, such as an int index with a String length. The node array is
                // null because this node has no children.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            } finally {
                // A node that was still unspecialized is not reported; only widening an existing
                // choice counts as polymorphic.
                if (oldState_0 != 0) {
                    checkForPolymorphicSpecialize(oldState_0, oldCacheCount);
                }
            }
        }

        /**
         * Compares the active bits and cache size from before the call with the current ones. For
         * example, old bits 0x1 and new bits 0x11 differ, and a cache that grew from one entry to
         * two counts as growth; either case calls reportPolymorphicSpecialize.
         */
        private void checkForPolymorphicSpecialize(int oldState_0, int oldCacheCount) {
            int state_0 = state_0_;
            int newState_0 = state_0 & 0x7f;
            // The XOR is non-zero when any specialization bit was added or removed, which covers
            // the swap of 0x4 for 0x8.
            if (((oldState_0 ^ newState_0) != 0 || oldCacheCount < (count_caches0(this.getIndexSymbolKnownRegexp_cache)))) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Length of the cache list; it is 0 for a null head.
         */
        private static int count_caches0(GetIndexSymbolKnownRegexpData s_) {
            int count = 0;
            while (s_ != null) {
                count++;
                s_ = s_.next_;
            }
            return count;
        }

        /**
         * Each call builds a new node with all state bits clear and no cached helpers.
         */
        @NeverDefault
        public static GetIndexNode create() {
            return new GetIndexNodeGen();
        }

        /**
         * One cache entry binding a symbol and a regexp to the name entry and back-reference
         * values looked up for them. DenyReplace keeps the entry from being replaced in the tree,
         * so the list links stay intact.
         */
        @GeneratedBy(MatchDataNodes.GetIndexNode.class)
        @DenyReplace
        private static final class GetIndexSymbolKnownRegexpData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * The older entry that was the head when this one was created; null ends the list.
             */
            @Child GetIndexSymbolKnownRegexpData next_;
            /**
             * All value fields are written once, before the entry is published by compareAndSet,
             * and are compilation-final afterwards.
             */
            @CompilationFinal RubySymbol cachedSymbol_;
            @CompilationFinal RubyRegexp cachedRegexp_;
            @CompilationFinal NameEntry nameEntry_;
            @CompilationFinal int backRefs_;
            @CompilationFinal int backRefIndex_;

            GetIndexSymbolKnownRegexpData(GetIndexSymbolKnownRegexpData next_) {
                this.next_ = next_;
            }

        }
    }

    /**
     * Factory for the three-child index method node, which checks only its receiver and leaves
     * index and length handling to an inner GetIndexNode.
     */
    @GeneratedBy(MatchDataNodes.GetIndexCoreMethodNode.class)
    public static final class GetIndexCoreMethodNodeFactory implements NodeFactory<GetIndexCoreMethodNode> {

        private static final GetIndexCoreMethodNodeFactory GET_INDEX_CORE_METHOD_NODE_FACTORY_INSTANCE = new GetIndexCoreMethodNodeFactory();

        /**
         * Passes the receiver, index and length straight to an inner GetIndexNode that keeps its
         * own specialization state, so this node has only one bit.
         */
        @GeneratedBy(MatchDataNodes.GetIndexCoreMethodNode.class)
        public static final class GetIndexCoreMethodNodeGen extends GetIndexCoreMethodNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            @CompilationFinal private int state_0_;
            /**
             * Inner lookup node, created on the first call and adopted as a child.
             */
            @Child private GetIndexNode getIndexNode_;

            private GetIndexCoreMethodNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_;
                Object argumentNodes1Value_;
                Object argumentNodes2Value_;
                // All three children run before the receiver type is tested.
                argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Only the receiver's type is checked; index and length go on untyped, and the
                // inner node decides whether it can handle them.
                if (state_0 != 0 /* is-active GetIndexCoreMethod(RubyMatchData, Object, Object) */ && argumentNodes0Value_ instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value__ = (RubyMatchData) argumentNodes0Value_;
                    GetIndexNode getIndexNode__ = this.getIndexNode_;
                    if (getIndexNode__ != null) {
                        return getIndex(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, getIndexNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value_ = (RubyMatchData) argumentNodes0Value;
                    // Creates the inner node with empty state; the first call to it will
                    // specialize it in turn.
                    GetIndexNode getIndexNode__ = super.insert((GetIndexNodeGen.create()));
                    Objects.requireNonNull(getIndexNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.getIndexNode_ = getIndexNode__;
                    state_0 = state_0 | 0x1 /* add-active GetIndexCoreMethod(RubyMatchData, Object, Object) [0] in(0) */;
                    state_0_ = state_0;
                    return getIndex(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, getIndexNode__);
                }
                // Only a receiver that is not a RubyMatchData ends here; a bad index or length is
                // rejected inside the inner node instead.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }
        }

        private GetIndexCoreMethodNodeFactory() {
        }

        @Override
        public Class<GetIndexCoreMethodNode> getNodeClass() {
            return GetIndexCoreMethodNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public GetIndexCoreMethodNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<GetIndexCoreMethodNode> getInstance() {
            return GET_INDEX_CORE_METHOD_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static GetIndexCoreMethodNode create(RubyNode[] argumentNodes) {
            return new GetIndexCoreMethodNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the begin-offset node, whose two specializations are split by the inBounds
     * guard.
     */
    @GeneratedBy(MatchDataNodes.BeginNode.class)
    public static final class BeginNodeFactory implements NodeFactory<BeginNode> {

        private static final BeginNodeFactory BEGIN_NODE_FACTORY_INSTANCE = new BeginNodeFactory();

        /**
         * Bit 0x1 runs begin for an in-range group index and bit 0x2 runs beginError otherwise.
         * Both can be active at once, and the guard is evaluated on every call to choose between
         * them.
         */
        @GeneratedBy(MatchDataNodes.BeginNode.class)
        public static final class BeginNodeGen extends BeginNode {

            /**
             * Updater over state_0_ that carves out the ranges for the three profiles, the
             * single-byte helper and the string library.
             */
            private static final InlineSupport.StateField STATE_0_BeginNode_UPDATER =
                    InlineSupport.StateField.create(lookup(), "state_0_");

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bits 0-1 flag the two paths, 2-3 the lazy profile, 4-5 negative begin and 6-7
             * multi-byte character. Bits 8-10 belong to the single-byte check and 11-16 to the
             * string library.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            private static final InlinedConditionProfile INLINED_BEGIN_LAZY_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_BeginNode_UPDATER.subUpdater(2, 2)));
            private static final InlinedConditionProfile INLINED_BEGIN_NEGATIVE_BEGIN_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_BeginNode_UPDATER.subUpdater(4, 2)));
            private static final InlinedConditionProfile INLINED_BEGIN_MULTI_BYTE_CHARACTER_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_BeginNode_UPDATER.subUpdater(6, 2)));
            /**
             * This inlined helper needs three state bits plus one child reference, which lives in
             * the field named below instead of a node of its own.
             */
            private static final StringHelperNodes.SingleByteOptimizableNode INLINED_BEGIN_SINGLE_BYTE_OPTIMIZABLE_NODE_ = StringHelperNodesFactory.SingleByteOptimizableNodeGen.inline(InlineSupport.InlineTarget.create(StringHelperNodes.SingleByteOptimizableNode.class, STATE_0_BeginNode_UPDATER.subUpdater(8, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "begin_singleByteOptimizableNode__field1_", Node.class)));
            private static final RubyStringLibrary INLINED_BEGIN_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_0_BeginNode_UPDATER.subUpdater(11, 6)));
            /**
             * Backing child slot for the inlined single-byte helper, reached only through the
             * ReferenceField built above.
             */
            @Child @UnsafeAccessedField private Node begin_singleByteOptimizableNode__field1_;
            /**
             * Library needed only by the in-range path; the error path caches nothing.
             */
            @Child private InteropLibrary begin_interop_;

            private BeginNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_;
                Object argumentNodes1Value_;
                argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // 0x3 means at least one of the two paths is active; the inner checks then pick
                // one by the guard.
                if ((state_0 & 0x3) != 0 /* is-active Begin(RubyMatchData, int), BeginError(RubyMatchData, int) */ && argumentNodes0Value_ instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value__ = (RubyMatchData) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        if ((state_0 & 0x1) != 0 /* is-active Begin(RubyMatchData, int) */) {
                            InteropLibrary interop__ = this.begin_interop_;
                            if (interop__ != null) {
                                // The same match data with a different index can take either path,
                                // so inBounds is checked here on every call.
                                if (inBounds(argumentNodes0Value__, argumentNodes1Value__)) {
                                    return begin(argumentNodes0Value__, argumentNodes1Value__, INLINED_BEGIN_LAZY_PROFILE_, INLINED_BEGIN_NEGATIVE_BEGIN_PROFILE_, INLINED_BEGIN_MULTI_BYTE_CHARACTER_PROFILE_, INLINED_BEGIN_SINGLE_BYTE_OPTIMIZABLE_NODE_, INLINED_BEGIN_STRINGS_, interop__);
                                }
                            }
                        }
                        // Runs when the index is out of range; needs no cached helper, so it has
                        // no null check.
                        if ((state_0 & 0x2) != 0 /* is-active BeginError(RubyMatchData, int) */) {
                            if (!(inBounds(argumentNodes0Value__, argumentNodes1Value__))) {
                                return beginError(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value_ = (RubyMatchData) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        // For example, a first call with an out-of-range index sets only 0x2; a
                        // later in-range call comes back here and adds 0x1 with its library.
                        if (inBounds(argumentNodes0Value_, argumentNodes1Value_)) {
                            InteropLibrary interop__ = super.insert((INTEROP_LIBRARY_.createDispatched(getInteropCacheLimit())));
                            Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.begin_interop_ = interop__;
                            state_0 = state_0 | 0x1 /* add-active Begin(RubyMatchData, int) [0] in(0) */;
                            state_0_ = state_0;
                            return begin(argumentNodes0Value_, argumentNodes1Value_, INLINED_BEGIN_LAZY_PROFILE_, INLINED_BEGIN_NEGATIVE_BEGIN_PROFILE_, INLINED_BEGIN_MULTI_BYTE_CHARACTER_PROFILE_, INLINED_BEGIN_SINGLE_BYTE_OPTIMIZABLE_NODE_, INLINED_BEGIN_STRINGS_, interop__);
                        }
                        // The complement of the test above; passing it activates the error path
                        // without creating any helper.
                        if (!(inBounds(argumentNodes0Value_, argumentNodes1Value_))) {
                            state_0 = state_0 | 0x2 /* add-active BeginError(RubyMatchData, int) [0] in(1) */;
                            state_0_ = state_0;
                            return beginError(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }
        }

        private BeginNodeFactory() {
        }

        @Override
        public Class<BeginNode> getNodeClass() {
            return BeginNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public BeginNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<BeginNode> getInstance() {
            return BEGIN_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static BeginNode create(RubyNode[] argumentNodes) {
            return new BeginNodeGen(argumentNodes);
        }

    }

    /**
     * Node with no children that collects group values from a match data passed in directly. It
     * has one specialization, bit 0, and caches an interop library and a substring node.
     */
    @GeneratedBy(MatchDataNodes.ValuesNode.class)
    public static final class ValuesNodeGen extends ValuesNode {

        /**
         * Updater over state_0_ through which the string library and the two condition profiles
         * reach their bits.
         */
        private static final InlineSupport.StateField STATE_0_ValuesNode_UPDATER =
                InlineSupport.StateField.create(lookup(), "state_0_");

        /**
         * Bits 1-6 for the string library, 7-8 for the lazy profile and 9-10 for the has-value
         * profile; the loop profile keeps its counts in separate fields.
         */
        private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_0_ValuesNode_UPDATER.subUpdater(1, 6)));
        private static final InlinedConditionProfile INLINED_LAZY_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_ValuesNode_UPDATER.subUpdater(7, 2)));
        private static final InlinedConditionProfile INLINED_HAS_VALUE_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_ValuesNode_UPDATER.subUpdater(9, 2)));
        /**
         * The loop profile stores its counters in a long and an int field of its own, because they
         * do not fit in state bits.
         */
        private static final InlinedLoopConditionProfile INLINED_LOOP_PROFILE_ = InlinedLoopConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedLoopConditionProfile.class, InlineSupport.LongField.create(MethodHandles.lookup(), "loopProfile__field0_"), InlineSupport.IntField.create(MethodHandles.lookup(), "loopProfile__field1_")));
        @CompilationFinal @UnsafeAccessedField private int state_0_;
        @Child private InteropLibrary interop_;
        /**
         * Counter storage for the inlined loop profile; it is touched only through the LongField
         * and IntField handles.
         */
        @CompilationFinal @UnsafeAccessedField private long loopProfile__field0_;
        @CompilationFinal @UnsafeAccessedField private int loopProfile__field1_;
        @Child private TruffleString.SubstringByteIndexNode substringNode_;

        private ValuesNodeGen() {
        }

        /**
         * The parameter is already a RubyMatchData, so the only checks are the active bit and the
         * two cached helpers.
         */
        @Override
        public Object[] execute(RubyMatchData arg0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0x1) != 0 /* is-active Values(RubyMatchData) */) {
                InteropLibrary interop__ = this.interop_;
                if (interop__ != null) {
                    TruffleString.SubstringByteIndexNode substringNode__ = this.substringNode_;
                    if (substringNode__ != null) {
                        return getValues(arg0Value, INLINED_STRINGS_, INLINED_LAZY_PROFILE_, interop__, INLINED_HAS_VALUE_PROFILE_, INLINED_LOOP_PROFILE_, substringNode__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private Object[] executeAndSpecialize(RubyMatchData arg0Value) {
            int state_0 = state_0_;
            // Both helpers are created on the first call, each published with its own fence,
            // before the bit is set.
            InteropLibrary interop__ = super.insert((INTEROP_LIBRARY_.createDispatched(getInteropCacheLimit())));
            Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.interop_ = interop__;
            TruffleString.SubstringByteIndexNode substringNode__ = super.insert((TruffleString.SubstringByteIndexNode.create()));
            Objects.requireNonNull(substringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.substringNode_ = substringNode__;
            state_0 = state_0 | 0x1 /* add-active Values(RubyMatchData) [0] in(0) */;
            state_0_ = state_0;
            return getValues(arg0Value, INLINED_STRINGS_, INLINED_LAZY_PROFILE_, interop__, INLINED_HAS_VALUE_PROFILE_, INLINED_LOOP_PROFILE_, substringNode__);
        }

        @NeverDefault
        public static ValuesNode create() {
            return new ValuesNodeGen();
        }

    }

    /**
     * Factory for the end-offset node. It mirrors the begin factory: in-range and out-of-range
     * paths, and the same profile and helper layout.
     */
    @GeneratedBy(MatchDataNodes.EndNode.class)
    public static final class EndNodeFactory implements NodeFactory<EndNode> {

        private static final EndNodeFactory END_NODE_FACTORY_INSTANCE = new EndNodeFactory();

        /**
         * Bit 0x1 runs end for indexes that pass inBounds and 0x2 runs endError for the rest; the
         * guard is evaluated per call.
         */
        @GeneratedBy(MatchDataNodes.EndNode.class)
        public static final class EndNodeGen extends EndNode {

            private static final InlineSupport.StateField STATE_0_EndNode_UPDATER =
                    InlineSupport.StateField.create(lookup(), "state_0_");

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Same layout as the begin node: bits 0-1 flags, 2-7 three profiles, 8-10 the
             * single-byte check and 11-16 the string library.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            private static final InlinedConditionProfile INLINED_END_LAZY_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_EndNode_UPDATER.subUpdater(2, 2)));
            private static final InlinedConditionProfile INLINED_END_NEGATIVE_END_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_EndNode_UPDATER.subUpdater(4, 2)));
            private static final InlinedConditionProfile INLINED_END_MULTI_BYTE_CHARACTER_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_EndNode_UPDATER.subUpdater(6, 2)));
            private static final StringHelperNodes.SingleByteOptimizableNode INLINED_END_SINGLE_BYTE_OPTIMIZABLE_NODE_ = StringHelperNodesFactory.SingleByteOptimizableNodeGen.inline(InlineSupport.InlineTarget.create(StringHelperNodes.SingleByteOptimizableNode.class, STATE_0_EndNode_UPDATER.subUpdater(8, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "end_singleByteOptimizableNode__field1_", Node.class)));
            private static final RubyStringLibrary INLINED_END_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_0_EndNode_UPDATER.subUpdater(11, 6)));
            /**
             * Child slot for the inlined single-byte check's reference, reached through the
             * ReferenceField set up at 940.
             */
            @Child @UnsafeAccessedField private Node end_singleByteOptimizableNode__field1_;
            @Child private InteropLibrary end_interop_;

            private EndNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_;
                Object argumentNodes1Value_;
                argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Both children are evaluated first; then the bits, the types and inBounds are
                // tested in turn.
                if ((state_0 & 0x3) != 0 /* is-active End(RubyMatchData, int), EndError(RubyMatchData, int) */ && argumentNodes0Value_ instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value__ = (RubyMatchData) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        if ((state_0 & 0x1) != 0 /* is-active End(RubyMatchData, int) */) {
                            InteropLibrary interop__ = this.end_interop_;
                            if (interop__ != null) {
                                // Only an in-range index uses the library and profiles; this is
                                // decided on each call, not once.
                                if (inBounds(argumentNodes0Value__, argumentNodes1Value__)) {
                                    return end(argumentNodes0Value__, argumentNodes1Value__, INLINED_END_LAZY_PROFILE_, INLINED_END_NEGATIVE_END_PROFILE_, INLINED_END_MULTI_BYTE_CHARACTER_PROFILE_, INLINED_END_SINGLE_BYTE_OPTIMIZABLE_NODE_, INLINED_END_STRINGS_, interop__);
                                }
                            }
                        }
                        if ((state_0 & 0x2) != 0 /* is-active EndError(RubyMatchData, int) */) {
                            if (!(inBounds(argumentNodes0Value__, argumentNodes1Value__))) {
                                return endError(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value_ = (RubyMatchData) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        // Picks the path by inBounds. An in-range call caches the library and sets
                        // 0x1, and an out-of-range call sets 0x2 alone.
                        if (inBounds(argumentNodes0Value_, argumentNodes1Value_)) {
                            InteropLibrary interop__ = super.insert((INTEROP_LIBRARY_.createDispatched(getInteropCacheLimit())));
                            Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.end_interop_ = interop__;
                            state_0 = state_0 | 0x1 /* add-active End(RubyMatchData, int) [0] in(0) */;
                            state_0_ = state_0;
                            return end(argumentNodes0Value_, argumentNodes1Value_, INLINED_END_LAZY_PROFILE_, INLINED_END_NEGATIVE_END_PROFILE_, INLINED_END_MULTI_BYTE_CHARACTER_PROFILE_, INLINED_END_SINGLE_BYTE_OPTIMIZABLE_NODE_, INLINED_END_STRINGS_, interop__);
                        }
                        if (!(inBounds(argumentNodes0Value_, argumentNodes1Value_))) {
                            state_0 = state_0 | 0x2 /* add-active EndError(RubyMatchData, int) [0] in(1) */;
                            state_0_ = state_0;
                            return endError(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                }
                // Reached only when the values are not a RubyMatchData and an Integer.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }
        }

        private EndNodeFactory() {
        }

        @Override
        public Class<EndNode> getNodeClass() {
            return EndNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public EndNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EndNode> getInstance() {
            return END_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EndNode create(RubyNode[] argumentNodes) {
            return new EndNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the byte-offset begin node, which splits on inBounds like the character-offset
     * one but with fewer helpers.
     */
    @GeneratedBy(MatchDataNodes.ByteBeginNode.class)
    public static final class ByteBeginNodeFactory implements NodeFactory<ByteBeginNode> {

        private static final ByteBeginNodeFactory BYTE_BEGIN_NODE_FACTORY_INSTANCE = new ByteBeginNodeFactory();

        /**
         * No string library and no single-byte check: only the lazy and negative-begin profiles
         * plus an interop library for the in-range path.
         */
        @GeneratedBy(MatchDataNodes.ByteBeginNode.class)
        public static final class ByteBeginNodeGen extends ByteBeginNode {

            private static final InlineSupport.StateField STATE_0_ByteBeginNode_UPDATER =
                    InlineSupport.StateField.create(lookup(), "state_0_");

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bits 0-1 flag byteBegin and byteBeginError; bits 2-3 and 4-5 hold the two profiles.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            private static final InlinedConditionProfile INLINED_BYTE_BEGIN_LAZY_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_ByteBeginNode_UPDATER.subUpdater(2, 2)));
            private static final InlinedConditionProfile INLINED_BYTE_BEGIN_NEGATIVE_BEGIN_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_ByteBeginNode_UPDATER.subUpdater(4, 2)));
            @Child private InteropLibrary byteBegin_interop_;

            private ByteBeginNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_;
                Object argumentNodes1Value_;
                argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0x3) != 0 /* is-active ByteBegin(RubyMatchData, int), ByteBeginError(RubyMatchData, int) */ && argumentNodes0Value_ instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value__ = (RubyMatchData) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        if ((state_0 & 0x1) != 0 /* is-active ByteBegin(RubyMatchData, int) */) {
                            InteropLibrary interop__ = this.byteBegin_interop_;
                            if (interop__ != null) {
                                // In-range indexes take the cached path; any index that fails
                                // inBounds goes to the error path checked next.
                                if (inBounds(argumentNodes0Value__, argumentNodes1Value__)) {
                                    return byteBegin(argumentNodes0Value__, argumentNodes1Value__, INLINED_BYTE_BEGIN_LAZY_PROFILE_, INLINED_BYTE_BEGIN_NEGATIVE_BEGIN_PROFILE_, interop__);
                                }
                            }
                        }
                        if ((state_0 & 0x2) != 0 /* is-active ByteBeginError(RubyMatchData, int) */) {
                            if (!(inBounds(argumentNodes0Value__, argumentNodes1Value__))) {
                                return byteBeginError(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value_ = (RubyMatchData) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        // An in-range first call creates the library and sets 0x1, and an
                        // out-of-range one sets 0x2; a node can end up with both.
                        if (inBounds(argumentNodes0Value_, argumentNodes1Value_)) {
                            InteropLibrary interop__ = super.insert((INTEROP_LIBRARY_.createDispatched(getInteropCacheLimit())));
                            Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.byteBegin_interop_ = interop__;
                            state_0 = state_0 | 0x1 /* add-active ByteBegin(RubyMatchData, int) [0] in(0) */;
                            state_0_ = state_0;
                            return byteBegin(argumentNodes0Value_, argumentNodes1Value_, INLINED_BYTE_BEGIN_LAZY_PROFILE_, INLINED_BYTE_BEGIN_NEGATIVE_BEGIN_PROFILE_, interop__);
                        }
                        if (!(inBounds(argumentNodes0Value_, argumentNodes1Value_))) {
                            state_0 = state_0 | 0x2 /* add-active ByteBeginError(RubyMatchData, int) [0] in(1) */;
                            state_0_ = state_0;
                            return byteBeginError(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }
        }

        private ByteBeginNodeFactory() {
        }

        @Override
        public Class<ByteBeginNode> getNodeClass() {
            return ByteBeginNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public ByteBeginNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ByteBeginNode> getInstance() {
            return BYTE_BEGIN_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ByteBeginNode create(RubyNode[] argumentNodes) {
            return new ByteBeginNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the byte-offset end node, the end-side counterpart of the byte begin factory.
     */
    @GeneratedBy(MatchDataNodes.ByteEndNode.class)
    public static final class ByteEndNodeFactory implements NodeFactory<ByteEndNode> {

        private static final ByteEndNodeFactory BYTE_END_NODE_FACTORY_INSTANCE = new ByteEndNodeFactory();

        /**
         * Same two-path split as the byte begin node: byteEnd when inBounds holds, byteEndError
         * otherwise.
         */
        @GeneratedBy(MatchDataNodes.ByteEndNode.class)
        public static final class ByteEndNodeGen extends ByteEndNode {

            private static final InlineSupport.StateField STATE_0_ByteEndNode_UPDATER =
                    InlineSupport.StateField.create(lookup(), "state_0_");

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bits 0-1 flag the two paths; bits 2-3 hold the lazy profile and 4-5 the negative-end
             * profile.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            private static final InlinedConditionProfile INLINED_BYTE_END_LAZY_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_ByteEndNode_UPDATER.subUpdater(2, 2)));
            private static final InlinedConditionProfile INLINED_BYTE_END_NEGATIVE_END_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_ByteEndNode_UPDATER.subUpdater(4, 2)));
            @Child private InteropLibrary byteEnd_interop_;

            private ByteEndNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_;
                Object argumentNodes1Value_;
                argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0x3) != 0 /* is-active ByteEnd(RubyMatchData, int), ByteEndError(RubyMatchData, int) */ && argumentNodes0Value_ instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value__ = (RubyMatchData) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        if ((state_0 & 0x1) != 0 /* is-active ByteEnd(RubyMatchData, int) */) {
                            InteropLibrary interop__ = this.byteEnd_interop_;
                            if (interop__ != null) {
                                // The guard runs on each call, so the choice between byteEnd and
                                // byteEndError follows each index.
                                if (inBounds(argumentNodes0Value__, argumentNodes1Value__)) {
                                    return byteEnd(argumentNodes0Value__, argumentNodes1Value__, INLINED_BYTE_END_LAZY_PROFILE_, INLINED_BYTE_END_NEGATIVE_END_PROFILE_, interop__);
                                }
                            }
                        }
                        if ((state_0 & 0x2) != 0 /* is-active ByteEndError(RubyMatchData, int) */) {
                            if (!(inBounds(argumentNodes0Value__, argumentNodes1Value__))) {
                                return byteEndError(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value_ = (RubyMatchData) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        // The library is created only when the first in-range index arrives; the
                        // error path never creates one.
                        if (inBounds(argumentNodes0Value_, argumentNodes1Value_)) {
                            InteropLibrary interop__ = super.insert((INTEROP_LIBRARY_.createDispatched(getInteropCacheLimit())));
                            Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.byteEnd_interop_ = interop__;
                            state_0 = state_0 | 0x1 /* add-active ByteEnd(RubyMatchData, int) [0] in(0) */;
                            state_0_ = state_0;
                            return byteEnd(argumentNodes0Value_, argumentNodes1Value_, INLINED_BYTE_END_LAZY_PROFILE_, INLINED_BYTE_END_NEGATIVE_END_PROFILE_, interop__);
                        }
                        if (!(inBounds(argumentNodes0Value_, argumentNodes1Value_))) {
                            state_0 = state_0 | 0x2 /* add-active ByteEndError(RubyMatchData, int) [0] in(1) */;
                            state_0_ = state_0;
                            return byteEndError(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }
        }

        private ByteEndNodeFactory() {
        }

        @Override
        public Class<ByteEndNode> getNodeClass() {
            return ByteEndNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public ByteEndNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ByteEndNode> getInstance() {
            return BYTE_END_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ByteEndNode create(RubyNode[] argumentNodes) {
            return new ByteEndNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the single-child length node, which needs nothing cached.
     */
    @GeneratedBy(MatchDataNodes.LengthNode.class)
    public static final class LengthNodeFactory implements NodeFactory<LengthNode> {

        private static final LengthNodeFactory LENGTH_NODE_FACTORY_INSTANCE = new LengthNodeFactory();

        /**
         * One specialization on a RubyMatchData receiver; the int result is boxed when returned
         * through execute.
         */
        @GeneratedBy(MatchDataNodes.LengthNode.class)
        public static final class LengthNodeGen extends LengthNode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;

            private LengthNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_;
                argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Only bit 0 exists, so a non-zero state means the path is active.
                if (state_0 != 0 /* is-active Length(RubyMatchData) */ && argumentNodes0Value_ instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value__ = (RubyMatchData) argumentNodes0Value_;
                    return length(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns a primitive int; the caller at 1318 boxes it for the Object result.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value_ = (RubyMatchData) argumentNodes0Value;
                    state_0 = state_0 | 0x1 /* add-active Length(RubyMatchData) [0] in(0) */;
                    state_0_ = state_0;
                    return length(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }

        private LengthNodeFactory() {
        }

        @Override
        public Class<LengthNode> getNodeClass() {
            return LengthNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public LengthNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<LengthNode> getInstance() {
            return LENGTH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static LengthNode create(RubyNode[] argumentNodes) {
            return new LengthNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node returning the part of the source before the match.
     */
    @GeneratedBy(MatchDataNodes.PreMatchNode.class)
    public static final class PreMatchNodeFactory implements NodeFactory<PreMatchNode> {

        private static final PreMatchNodeFactory PRE_MATCH_NODE_FACTORY_INSTANCE = new PreMatchNodeFactory();

        /**
         * Offers two entries sharing one state and one set of caches: a typed execute for callers
         * already holding the match data, and a frame execute that evaluates the child first.
         */
        @GeneratedBy(MatchDataNodes.PreMatchNode.class)
        public static final class PreMatchNodeGen extends PreMatchNode {

            private static final InlineSupport.StateField STATE_0_PreMatchNode_UPDATER =
                    InlineSupport.StateField.create(lookup(), "state_0_");

            /**
             * Bits 1-2 for the lazy profile and bits 3-8 for the string library; bit 0 is the
             * active flag.
             */
            private static final InlinedConditionProfile INLINED_LAZY_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_PreMatchNode_UPDATER.subUpdater(1, 2)));
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_0_PreMatchNode_UPDATER.subUpdater(3, 6)));
            @Child private RubyNode argumentNodes0_;
            @Child private InteropLibrary interop_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child private TruffleString.SubstringByteIndexNode substringNode_;

            private PreMatchNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyString execute(RubyMatchData argumentNodes0Value) {
                int state_0 = state_0_;
                if ((state_0 & 0x1) != 0 /* is-active PreMatch(RubyMatchData) */) {
                    InteropLibrary interop__ = this.interop_;
                    if (interop__ != null) {
                        TruffleString.SubstringByteIndexNode substringNode__ = this.substringNode_;
                        if (substringNode__ != null) {
                            return preMatch(argumentNodes0Value, INLINED_LAZY_PROFILE_, interop__, INLINED_STRINGS_, substringNode__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_;
                argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 & 0x1) != 0 /* is-active PreMatch(RubyMatchData) */ && argumentNodes0Value_ instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value__ = (RubyMatchData) argumentNodes0Value_;
                    InteropLibrary interop__ = this.interop_;
                    if (interop__ != null) {
                        TruffleString.SubstringByteIndexNode substringNode__ = this.substringNode_;
                        if (substringNode__ != null) {
                            return preMatch(argumentNodes0Value__, INLINED_LAZY_PROFILE_, interop__, INLINED_STRINGS_, substringNode__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value_ = (RubyMatchData) argumentNodes0Value;
                    // Creates the library and the substring node and publishes each before setting
                    // the bit, so either entry sees complete helpers once the bit is set.
                    InteropLibrary interop__ = super.insert((INTEROP_LIBRARY_.createDispatched(getInteropCacheLimit())));
                    Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.interop_ = interop__;
                    TruffleString.SubstringByteIndexNode substringNode__ = super.insert((TruffleString.SubstringByteIndexNode.create()));
                    Objects.requireNonNull(substringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.substringNode_ = substringNode__;
                    state_0 = state_0 | 0x1 /* add-active PreMatch(RubyMatchData) [0] in(0) */;
                    state_0_ = state_0;
                    return preMatch(argumentNodes0Value_, INLINED_LAZY_PROFILE_, interop__, INLINED_STRINGS_, substringNode__);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }

        private PreMatchNodeFactory() {
        }

        @Override
        public Class<PreMatchNode> getNodeClass() {
            return PreMatchNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public PreMatchNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PreMatchNode> getInstance() {
            return PRE_MATCH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PreMatchNode create(RubyNode[] argumentNodes) {
            return new PreMatchNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node returning the part of the source after the match.
     */
    @GeneratedBy(MatchDataNodes.PostMatchNode.class)
    public static final class PostMatchNodeFactory implements NodeFactory<PostMatchNode> {

        private static final PostMatchNodeFactory POST_MATCH_NODE_FACTORY_INSTANCE = new PostMatchNodeFactory();

        /**
         * Same two-entry shape and cache layout as the pre-match node, calling postMatch instead.
         */
        @GeneratedBy(MatchDataNodes.PostMatchNode.class)
        public static final class PostMatchNodeGen extends PostMatchNode {

            private static final InlineSupport.StateField STATE_0_PostMatchNode_UPDATER =
                    InlineSupport.StateField.create(lookup(), "state_0_");

            /**
             * Bits 1-2 for the lazy profile and 3-8 for the string library, with bit 0 as the
             * active flag.
             */
            private static final InlinedConditionProfile INLINED_LAZY_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_PostMatchNode_UPDATER.subUpdater(1, 2)));
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_0_PostMatchNode_UPDATER.subUpdater(3, 6)));
            @Child private RubyNode argumentNodes0_;
            @Child private InteropLibrary interop_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child private TruffleString.SubstringByteIndexNode substringNode_;

            private PostMatchNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyString execute(RubyMatchData argumentNodes0Value) {
                int state_0 = state_0_;
                if ((state_0 & 0x1) != 0 /* is-active PostMatch(RubyMatchData) */) {
                    InteropLibrary interop__ = this.interop_;
                    if (interop__ != null) {
                        TruffleString.SubstringByteIndexNode substringNode__ = this.substringNode_;
                        if (substringNode__ != null) {
                            return postMatch(argumentNodes0Value, INLINED_LAZY_PROFILE_, interop__, INLINED_STRINGS_, substringNode__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_;
                argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 & 0x1) != 0 /* is-active PostMatch(RubyMatchData) */ && argumentNodes0Value_ instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value__ = (RubyMatchData) argumentNodes0Value_;
                    InteropLibrary interop__ = this.interop_;
                    if (interop__ != null) {
                        TruffleString.SubstringByteIndexNode substringNode__ = this.substringNode_;
                        if (substringNode__ != null) {
                            return postMatch(argumentNodes0Value__, INLINED_LAZY_PROFILE_, interop__, INLINED_STRINGS_, substringNode__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value_ = (RubyMatchData) argumentNodes0Value;
                    // The helpers are created only here, so both entry points depend on this first
                    // slow-path call.
                    InteropLibrary interop__ = super.insert((INTEROP_LIBRARY_.createDispatched(getInteropCacheLimit())));
                    Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.interop_ = interop__;
                    TruffleString.SubstringByteIndexNode substringNode__ = super.insert((TruffleString.SubstringByteIndexNode.create()));
                    Objects.requireNonNull(substringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.substringNode_ = substringNode__;
                    state_0 = state_0 | 0x1 /* add-active PostMatch(RubyMatchData) [0] in(0) */;
                    state_0_ = state_0;
                    return postMatch(argumentNodes0Value_, INLINED_LAZY_PROFILE_, interop__, INLINED_STRINGS_, substringNode__);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }

        private PostMatchNodeFactory() {
        }

        @Override
        public Class<PostMatchNode> getNodeClass() {
            return PostMatchNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public PostMatchNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PostMatchNode> getInstance() {
            return POST_MATCH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PostMatchNode create(RubyNode[] argumentNodes) {
            return new PostMatchNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node that turns a match data into an array.
     */
    @GeneratedBy(MatchDataNodes.ToANode.class)
    public static final class ToANodeFactory implements NodeFactory<ToANode> {

        private static final ToANodeFactory TO_ANODE_FACTORY_INSTANCE = new ToANodeFactory();

        /**
         * One specialization on a RubyMatchData receiver with no cached helpers; the result is a
         * RubyArray.
         */
        @GeneratedBy(MatchDataNodes.ToANode.class)
        public static final class ToANodeGen extends ToANode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;

            private ToANodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_;
                argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // A set bit plus the right type is all the fast path needs, since nothing is
                // cached.
                if (state_0 != 0 /* is-active ToA(RubyMatchData) */ && argumentNodes0Value_ instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value__ = (RubyMatchData) argumentNodes0Value_;
                    return toA(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyArray executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value_ = (RubyMatchData) argumentNodes0Value;
                    state_0 = state_0 | 0x1 /* add-active ToA(RubyMatchData) [0] in(0) */;
                    state_0_ = state_0;
                    return toA(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }

        private ToANodeFactory() {
        }

        @Override
        public Class<ToANode> getNodeClass() {
            return ToANode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public ToANode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ToANode> getInstance() {
            return TO_ANODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ToANode create(RubyNode[] argumentNodes) {
            return new ToANodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node that returns the regexp of a match data, using a cached dispatch node.
     */
    @GeneratedBy(MatchDataNodes.RegexpNode.class)
    public static final class RegexpNodeFactory implements NodeFactory<RegexpNode> {

        private static final RegexpNodeFactory REGEXP_NODE_FACTORY_INSTANCE = new RegexpNodeFactory();

        /**
         * One specialization with a two-bit profile at bits 1-2 and a DispatchNode created on the
         * first call. Callers can use the typed executeGetRegexp or the frame execute.
         */
        @GeneratedBy(MatchDataNodes.RegexpNode.class)
        public static final class RegexpNodeGen extends RegexpNode {

            private static final InlineSupport.StateField STATE_0_RegexpNode_UPDATER =
                    InlineSupport.StateField.create(lookup(), "state_0_");

            private static final InlinedConditionProfile INLINED_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_RegexpNode_UPDATER.subUpdater(1, 2)));
            @Child private RubyNode argumentNodes0_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Dispatch node passed to regexp; it is created once and reused across calls.
             */
            @Child private DispatchNode stringToRegexp_;

            private RegexpNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyRegexp executeGetRegexp(RubyMatchData argumentNodes0Value) {
                int state_0 = state_0_;
                if ((state_0 & 0x1) != 0 /* is-active Regexp(RubyMatchData) */) {
                    DispatchNode stringToRegexp__ = this.stringToRegexp_;
                    if (stringToRegexp__ != null) {
                        return regexp(argumentNodes0Value, INLINED_PROFILE_, stringToRegexp__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_;
                argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 & 0x1) != 0 /* is-active Regexp(RubyMatchData) */ && argumentNodes0Value_ instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value__ = (RubyMatchData) argumentNodes0Value_;
                    DispatchNode stringToRegexp__ = this.stringToRegexp_;
                    if (stringToRegexp__ != null) {
                        return regexp(argumentNodes0Value__, INLINED_PROFILE_, stringToRegexp__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyRegexp executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value_ = (RubyMatchData) argumentNodes0Value;
                    // The dispatch node is adopted as a child before the bit is set, so both
                    // entries find it on their next fast-path call.
                    DispatchNode stringToRegexp__ = super.insert((DispatchNode.create()));
                    Objects.requireNonNull(stringToRegexp__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.stringToRegexp_ = stringToRegexp__;
                    state_0 = state_0 | 0x1 /* add-active Regexp(RubyMatchData) [0] in(0) */;
                    state_0_ = state_0;
                    return regexp(argumentNodes0Value_, INLINED_PROFILE_, stringToRegexp__);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }

        private RegexpNodeFactory() {
        }

        @Override
        public Class<RegexpNode> getNodeClass() {
            return RegexpNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public RegexpNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<RegexpNode> getInstance() {
            return REGEXP_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RegexpNode create(RubyNode[] argumentNodes) {
            return new RegexpNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the allocation node, whose argument must be a RubyClass rather than a match
     * data.
     */
    @GeneratedBy(MatchDataNodes.InternalAllocateNode.class)
    public static final class InternalAllocateNodeFactory implements NodeFactory<InternalAllocateNode> {

        private static final InternalAllocateNodeFactory INTERNAL_ALLOCATE_NODE_FACTORY_INSTANCE = new InternalAllocateNodeFactory();

        /**
         * One specialization on a RubyClass; anything else, even a RubyMatchData, is rejected by
         * the slow path.
         */
        @GeneratedBy(MatchDataNodes.InternalAllocateNode.class)
        public static final class InternalAllocateNodeGen extends InternalAllocateNode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;

            private InternalAllocateNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_;
                argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The class value is only type-tested, with no guard or cache, before allocate
                // runs.
                if (state_0 != 0 /* is-active InternalAllocate(RubyClass) */ && argumentNodes0Value_ instanceof RubyClass) {
                    RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                    return allocate(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyMatchData executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    state_0 = state_0 | 0x1 /* add-active InternalAllocate(RubyClass) [0] in(0) */;
                    state_0_ = state_0;
                    return allocate(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }

        private InternalAllocateNodeFactory() {
        }

        @Override
        public Class<InternalAllocateNode> getNodeClass() {
            return InternalAllocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public InternalAllocateNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InternalAllocateNode> getInstance() {
            return INTERNAL_ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InternalAllocateNode create(RubyNode[] argumentNodes) {
            return new InternalAllocateNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the copy-initialization node, which chooses a path by the type of the copy
     * source.
     */
    @GeneratedBy(MatchDataNodes.InitializeCopyNode.class)
    public static final class InitializeCopyNodeFactory implements NodeFactory<InitializeCopyNode> {

        private static final InitializeCopyNodeFactory INITIALIZE_COPY_NODE_FACTORY_INSTANCE = new InitializeCopyNodeFactory();

        /**
         * Bit 0x1 takes a RubyMatchData source and 0x2 takes any other value; the isRubyMatchData
         * guard keeps the two disjoint. For example, copying from a String activates 0x2 only.
         */
        @GeneratedBy(MatchDataNodes.InitializeCopyNode.class)
        public static final class InitializeCopyNodeGen extends InitializeCopyNode {

            private static final InlineSupport.StateField STATE_0_InitializeCopyNode_UPDATER =
                    InlineSupport.StateField.create(lookup(), "state_0_");

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bits 0-1 flag the two paths; bits 2-3 hold the copy-from-self profile used only by
             * the match-data path.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            private static final InlinedConditionProfile INLINED_INITIALIZE_COPY0_COPY_FROM_SELF_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_InitializeCopyNode_UPDATER.subUpdater(2, 2)));

            private InitializeCopyNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_;
                Object argumentNodes1Value_;
                argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0x3) != 0 /* is-active InitializeCopy(RubyMatchData, RubyMatchData), InitializeCopy(RubyMatchData, Object) */ && argumentNodes0Value_ instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value__ = (RubyMatchData) argumentNodes0Value_;
                    // A match-data source goes to the profiled copy, where the profile watches for
                    // the receiver being copied from itself.
                    if ((state_0 & 0x1) != 0 /* is-active InitializeCopy(RubyMatchData, RubyMatchData) */ && argumentNodes1Value_ instanceof RubyMatchData) {
                        RubyMatchData argumentNodes1Value__ = (RubyMatchData) argumentNodes1Value_;
                        return initializeCopy(argumentNodes0Value__, argumentNodes1Value__, INLINED_INITIALIZE_COPY0_COPY_FROM_SELF_PROFILE_);
                    }
                    if ((state_0 & 0x2) != 0 /* is-active InitializeCopy(RubyMatchData, Object) */) {
                        // The guard is checked again on each call, so a later RubyMatchData source
                        // cannot take this path.
                        if (!(RubyGuards.isRubyMatchData(argumentNodes1Value_))) {
                            return initializeCopy(argumentNodes0Value__, argumentNodes1Value_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private RubyMatchData executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value_ = (RubyMatchData) argumentNodes0Value;
                    // The source type alone decides the path; only the match-data path receives
                    // the profile.
                    if (argumentNodes1Value instanceof RubyMatchData) {
                        RubyMatchData argumentNodes1Value_ = (RubyMatchData) argumentNodes1Value;
                        state_0 = state_0 | 0x1 /* add-active InitializeCopy(RubyMatchData, RubyMatchData) [0] in(0) */;
                        state_0_ = state_0;
                        return initializeCopy(argumentNodes0Value_, argumentNodes1Value_, INLINED_INITIALIZE_COPY0_COPY_FROM_SELF_PROFILE_);
                    }
                    if (!(RubyGuards.isRubyMatchData(argumentNodes1Value))) {
                        state_0 = state_0 | 0x2 /* add-active InitializeCopy(RubyMatchData, Object) [0] in(1) */;
                        state_0_ = state_0;
                        return initializeCopy(argumentNodes0Value_, argumentNodes1Value);
                    }
                }
                // Reached only when the receiver is not a RubyMatchData, since the two source
                // checks together accept every value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }
        }

        private InitializeCopyNodeFactory() {
        }

        @Override
        public Class<InitializeCopyNode> getNodeClass() {
            return InitializeCopyNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public InitializeCopyNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InitializeCopyNode> getInstance() {
            return INITIALIZE_COPY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InitializeCopyNode create(RubyNode[] argumentNodes) {
            return new InitializeCopyNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node that returns the source of a match data.
     */
    @GeneratedBy(MatchDataNodes.GetSourceNode.class)
    public static final class GetSourceNodeFactory implements NodeFactory<GetSourceNode> {

        private static final GetSourceNodeFactory GET_SOURCE_NODE_FACTORY_INSTANCE = new GetSourceNodeFactory();

        /**
         * One specialization on a RubyMatchData with no helpers; the result is returned as a plain
         * Object.
         */
        @GeneratedBy(MatchDataNodes.GetSourceNode.class)
        public static final class GetSourceNodeGen extends GetSourceNode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;

            private GetSourceNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_;
                argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // A single active bit plus a RubyMatchData test; nothing cached needs a null
                // check.
                if (state_0 != 0 /* is-active GetSource(RubyMatchData) */ && argumentNodes0Value_ instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value__ = (RubyMatchData) argumentNodes0Value_;
                    return getSource(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyMatchData) {
                    RubyMatchData argumentNodes0Value_ = (RubyMatchData) argumentNodes0Value;
                    state_0 = state_0 | 0x1 /* add-active GetSource(RubyMatchData) [0] in(0) */;
                    state_0_ = state_0;
                    return getSource(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }

        private GetSourceNodeFactory() {
        }

        @Override
        public Class<GetSourceNode> getNodeClass() {
            return GetSourceNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public GetSourceNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<GetSourceNode> getInstance() {
            return GET_SOURCE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static GetSourceNode create(RubyNode[] argumentNodes) {
            return new GetSourceNodeGen(argumentNodes);
        }

    }

    /**
     * Resolved once when the class loads. Each node that needs interop calls createDispatched on
     * it, so each node still owns its own library instance.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Returns a list of node factories.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        // Lists the fifteen factories in declaration order. GetIndexNodeGen and ValuesNodeGen are
        // absent because they have no factory and are built only through their static create
        // methods.
        return List.of(
            FixupMatchDataFactory.getInstance(),
            MatchDataCreateSingleGroupNodeFactory.getInstance(),
            GetIndexCoreMethodNodeFactory.getInstance(),
            BeginNodeFactory.getInstance(),
            EndNodeFactory.getInstance(),
            ByteBeginNodeFactory.getInstance(),
            ByteEndNodeFactory.getInstance(),
            LengthNodeFactory.getInstance(),
            PreMatchNodeFactory.getInstance(),
            PostMatchNodeFactory.getInstance(),
            ToANodeFactory.getInstance(),
            RegexpNodeFactory.getInstance(),
            InternalAllocateNodeFactory.getInstance(),
            InitializeCopyNodeFactory.getInstance(),
            GetSourceNodeFactory.getInstance());
    }

}
