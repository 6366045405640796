/*
 * Builds the Truffle nodes behind a set of Regexp core methods and lets each node specialize
 * itself on the argument types it actually sees. Each nested factory checks a reflective create
 * call, turns the single RubyNode[] argument into child nodes, and returns a node subclass. That
 * node's execute evaluates its children, tries the specializations already marked active in its
 * state bits, and otherwise leaves compiled code to activate one in executeAndSpecialize. Most
 * nodes have one specialization guarded by an instanceof test. Quoting has three, with a one-entry
 * cache for the generic case. Compiling keeps a list of precompiled patterns keyed by pattern and
 * options until the cache limit forces a shared slow path.
 */
package org.renvitia.core.regexp;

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
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.RubyArray;
import org.renvitia.core.cast.ToStrNode;
import org.renvitia.core.cast.ToStrNodeGen;
import org.renvitia.core.encoding.RubyEncoding;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.string.RubyString;
import org.renvitia.core.string.StringHelperNodes;
import org.renvitia.core.string.StringHelperNodesFactory;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.PerformanceWarningNode;
import org.renvitia.language.PerformanceWarningNodeGen;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Groups the per-node factories; the static instance fields near the end are what every nested
 * getInstance returns, and getFactories lists them all.
 */
@GeneratedBy(RegexpNodes.class)
public final class RegexpNodesFactory {

    /**
     * Factory for the hash node, whose only specialization accepts a RubyRegexp; the private
     * constructor means HASH_NODE_FACTORY_INSTANCE is the one instance created here.
     */
    @GeneratedBy(RegexpNodes.HashNode.class)
    public static final class HashNodeFactory implements NodeFactory<RegexpNodes.HashNode> {

        private HashNodeFactory() {
        }

        @Override
        public RegexpNodes.HashNode createNode(Object... args) {
            // Accepts exactly one argument, which must be null or a RubyNode[]; two arguments, or
            // a List instead of an array, fail with IllegalArgumentException, while a null array
            // passes and yields a node whose child is null.
            if (args.length != 1 || args[0] != null && !(args[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            } else {
                return create((RubyNode[])args[0]);
            }
        }

        @Override
        public Class<RegexpNodes.HashNode> getNodeClass() {
            return RegexpNodes.HashNode.class;
        }

        /**
         * Describes the one constructor shape, a single RubyNode[], which is the same shape
         * createNode checks for.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                RubyNode[].class
            ));
        }

        /**
         * One RubyNode child is evaluated per execution, matching the argument0Node field of the
         * node built below.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                RubyNode.class
            );
        }

        public static NodeFactory<RegexpNodes.HashNode> getInstance() {
            return HASH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RegexpNodes.HashNode create(RubyNode[] args) {
            return new HashNodeGen(args);
        }

        @GeneratedBy(RegexpNodes.HashNode.class)
        public static final class HashNodeGen extends RegexpNodes.HashNode {

            /**
             * Bit 0b1 is set once the RubyRegexp specialization is active, and zero means no call
             * has specialized yet; being CompilationFinal, compiled code treats it as a constant
             * until it is invalidated.
             */
            @CompilationFinal private int state0;

            @Child private RubyNode argument0Node;

            private HashNodeGen(RubyNode[] args) {
                // Only the first array element becomes the child; extra elements are ignored and a
                // null or empty array leaves the child null.
                this.argument0Node = args != null && 0 < args.length ? args[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reading the field once into a local keeps every check in this call consistent,
                // even if another thread specializes at the same time.
                int state0 = this.state0;
                Object argument0Value = argument0Node.execute(frameValue);
                // Fast path: with the bit set and a RubyRegexp value, hash runs directly; a first
                // call (state0 == 0) or any other value type falls through to specialization.
                if (state0 != 0) {
                    if ((argument0Value instanceof RubyRegexp)) {
                        RubyRegexp argument0Value_ = (RubyRegexp) argument0Value;
                        return hash(argument0Value_);
                    }
                }
                // Compiled code assumed the old state0; invalidating before the state changes
                // discards that code so it is recompiled with the new bits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value);
            }

            /**
             * Returns the int from hash; for a value that is not a RubyRegexp, for example a Ruby
             * string, no bit is set and UnsupportedSpecializationException reports the child node
             * and that value.
             */
            private int executeAndSpecialize(Object argument0Value) {
                int state0 = this.state0;
                if ((argument0Value instanceof RubyRegexp)) {
                    state0 = state0 | 0b1;
                    RubyRegexp argument0Value_ = (RubyRegexp) argument0Value;
                    // The bit is stored before hash runs, so the next call already takes the fast
                    // path in execute.
                    this.state0 = state0;
                    return hash(argument0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.argument0Node }, argument0Value);
            }

        }
    }

    /**
     * Factory for the quote node, which has three mutually exclusive specializations: Ruby
     * strings, symbols, and every other value, which goes to quoteGeneric with a ToStrNode and a
     * nested QuoteNode.
     */
    @GeneratedBy(RegexpNodes.QuoteNode.class)
    public static final class QuoteNodeFactory implements NodeFactory<RegexpNodes.QuoteNode> {

        private QuoteNodeFactory() {
        }

        @Override
        public RegexpNodes.QuoteNode createNode(Object... args) {
            // Same single-argument check as the other factories: exactly one element that is null
            // or a RubyNode[].
            if (args.length != 1 || args[0] != null && !(args[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            } else {
                return create((RubyNode[])args[0]);
            }
        }

        @Override
        public Class<RegexpNodes.QuoteNode> getNodeClass() {
            return RegexpNodes.QuoteNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                RubyNode[].class
            ));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                RubyNode.class
            );
        }

        /**
         * Returns the one shared instance created when the enclosing class was initialized.
         */
        public static NodeFactory<RegexpNodes.QuoteNode> getInstance() {
            return QUOTE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Every call builds a new QuoteNodeGen; its state starts at zero and its generic cache
         * starts empty.
         */
        @NeverDefault
        public static RegexpNodes.QuoteNode create(RubyNode[] args) {
            return new QuoteNodeGen(args);
        }

        @GeneratedBy(RegexpNodes.QuoteNode.class)
        public static final class QuoteNodeGen extends RegexpNodes.QuoteNode {

            /**
             * Bits are 0b1 for strings, 0b10 for symbols and 0b100 for the generic case; several
             * can be set together, e.g. 0b11 after both a string and a symbol have been seen, and
             * the fast paths test them in that order.
             */
            @CompilationFinal private int state0;

            @Child private RubyNode argument0Node;

            private QuoteNodeGen(RubyNode[] args) {
                this.argument0Node = args != null && 0 < args.length ? args[0] : null;
            }

            /**
             * Entry point for callers that already hold the value; it skips argument0Node but uses
             * the same guards, order and fallback as execute(VirtualFrame).
             */
            @Override
            public RubyString execute(Object argument0Value) {
                int state0 = this.state0;
                if (state0 != 0) {
                    // STRING_LIBRARY keeps its own inline state in bits 0-5 of state1, so its type
                    // test specializes independently of the bits in state0.
                    if ((state0 & 0b1) != 0  /* is-active quoteString(Object, RubyStringLibrary) */ && STRING_LIBRARY.isRubyString(this, argument0Value)) {
                        return quoteString(argument0Value, STRING_LIBRARY);
                    }
                    if ((state0 & 0b10) != 0  /* is-active quoteSymbol(RubySymbol) */ && (argument0Value instanceof RubySymbol)) {
                        RubySymbol argument0Value_ = (RubySymbol) argument0Value;
                        return quoteSymbol(argument0Value_);
                    }
                    // The generic guard is the negation of both earlier guards, so quoteGeneric
                    // only sees values that are neither Ruby strings nor symbols.
                    if ((state0 & 0b100) != 0  /* is-active quoteGeneric(Object, RubyStringLibrary, ToStrNode, RegexpNodes.QuoteNode, Node) */) {
                        // With no cache entry yet the call cannot use the generic path and goes to
                        // executeAndSpecialize, which creates one.
                        QuoteGenericData s2_ = this.quoteGenericCache;
                        if (s2_ != null) {
                            if ((!QUOTE_GENERIC_STRING_LIBRARY.isRubyString(s2_, argument0Value)) && (!(RubyGuards.isRubySymbol(argument0Value)))) {
                                // s2_ is passed both as the node owning the recursive QuoteNode
                                // and as the inline context holding the library and ToStrNode
                                // state.
                                return RegexpNodes.QuoteNode.quoteGeneric(argument0Value, QUOTE_GENERIC_STRING_LIBRARY, QUOTE_GENERIC_TO_STR_NODE, s2_.recursive, s2_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value);
            }

            /**
             * Evaluates the child first, then applies exactly the same dispatch as the typed
             * execute above.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state0 = this.state0;
                Object argument0Value = argument0Node.execute(frameValue);
                if (state0 != 0) {
                    // The string test comes first, so a value that satisfies it never reaches the
                    // symbol or generic checks.
                    if ((state0 & 0b1) != 0  /* is-active quoteString(Object, RubyStringLibrary) */ && STRING_LIBRARY.isRubyString(this, argument0Value)) {
                        return quoteString(argument0Value, STRING_LIBRARY);
                    }
                    if ((state0 & 0b10) != 0  /* is-active quoteSymbol(RubySymbol) */ && (argument0Value instanceof RubySymbol)) {
                        RubySymbol argument0Value_ = (RubySymbol) argument0Value;
                        return quoteSymbol(argument0Value_);
                    }
                    if ((state0 & 0b100) != 0  /* is-active quoteGeneric(Object, RubyStringLibrary, ToStrNode, RegexpNodes.QuoteNode, Node) */) {
                        QuoteGenericData s2_ = this.quoteGenericCache;
                        if (s2_ != null) {
                            // The data node s2_ carries the inline state for
                            // QUOTE_GENERIC_STRING_LIBRARY, so the same check must use it here as
                            // on the specialization path.
                            if ((!QUOTE_GENERIC_STRING_LIBRARY.isRubyString(s2_, argument0Value)) && (!(RubyGuards.isRubySymbol(argument0Value)))) {
                                return RegexpNodes.QuoteNode.quoteGeneric(argument0Value, QUOTE_GENERIC_STRING_LIBRARY, QUOTE_GENERIC_TO_STR_NODE, s2_.recursive, s2_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value);
            }

            /**
             * Activates the first matching case in the order string, symbol, generic; because the
             * generic guard excludes the first two, each kind of value maps to exactly one bit.
             */
            private RubyString executeAndSpecialize(Object argument0Value) {
                int state0 = this.state0;
                boolean quoteString0 = false;
                // Two-step string check: reuse the bit if it is already active, otherwise set it;
                // in both cases quoteString runs with the shared inline library.
                if ((state0 & 0b1) != 0 && STRING_LIBRARY.isRubyString(this, argument0Value)) {
                    quoteString0 = true;
                }
                if (!quoteString0 && STRING_LIBRARY.isRubyString(this, argument0Value) && (state0 & 0b1) == 0) {
                    state0 = state0 | 0b1;
                    this.state0 = state0;
                    quoteString0 = true;
                }
                if (quoteString0) {
                    return quoteString(argument0Value, STRING_LIBRARY);
                }
                // A symbol sets 0b10 and is quoted without touching the generic cache.
                if ((argument0Value instanceof RubySymbol)) {
                    state0 = state0 | 0b10;
                    RubySymbol argument0Value_ = (RubySymbol) argument0Value;
                    this.state0 = state0;
                    return quoteSymbol(argument0Value_);
                }
                {
                    // Generic case: install at most one QuoteGenericData and publish it with
                    // compare-and-set, retrying whenever another thread changed the field in
                    // between.
                    Node node__ = null;
                    QuoteGenericData s2_;
                    while (true) {
                        int count5_ = 0;
                        // getVolatile returns the latest published entry; cache__origin keeps it
                        // as the expected value for the compare-and-set below.
                        s2_ = QUOTE_GENERIC_CACHE_FIELD.getVolatile(this);
                        QuoteGenericData cache__origin = s2_;
                        if (s2_ != null) {
                            // An existing entry is reused when its guard holds; otherwise count5_
                            // marks the single slot as used, the loop ends with s2_ null, and the
                            // call throws.
                            if (!QUOTE_GENERIC_STRING_LIBRARY.isRubyString(s2_, argument0Value) && !(RubyGuards.isRubySymbol(argument0Value))) {
                                node__ = s2_;
                            } else {
                                count5_++;
                                s2_ = null;
                            }
                        }
                        // at most one cached entry
                        if (s2_ != null || count5_ >= 1) {
                            break;
                        }
                        // insert adopts the new data node under this node before any inline state
                        // is stored in it.
                        s2_ = insert(new QuoteGenericData());
                        // Guards are checked again against the new node's own library state; a
                        // string or symbol abandons the new node without publishing it.
                        if (QUOTE_GENERIC_STRING_LIBRARY.isRubyString(s2_, argument0Value)) {
                            s2_ = null;
                            break;
                        }
                        if (RubyGuards.isRubySymbol(argument0Value)) {
                            s2_ = null;
                            break;
                        }
                        // The nested QuoteNode is adopted under the data node and later handed to
                        // quoteGeneric as its recursive argument.
                        RegexpNodes.QuoteNode recursive = s2_.insert((RegexpNodes.QuoteNode.create()));
                        // requireNonNull enforces that the nested node is never null, because a
                        // null field would read as an entry still being built.
                        Objects.requireNonNull(recursive, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.recursive = recursive;
                        node__ = s2_;
                        // Only the thread whose compare-and-set succeeds sets 0b100; a thread that
                        // loses loops, rereads the field and normally reuses the winning entry.
                        if (QUOTE_GENERIC_CACHE_FIELD.compareAndSet(this, cache__origin, s2_)) {
                            state0 = state0 | 0b100;
                            this.state0 = state0;
                            break;
                        }
                    }
                    // node__ is the published data node and serves as the inline context for the
                    // library and ToStrNode calls.
                    if (s2_ != null) {
                        return RegexpNodes.QuoteNode.quoteGeneric(argument0Value, QUOTE_GENERIC_STRING_LIBRARY, QUOTE_GENERIC_TO_STR_NODE, s2_.recursive, node__);
                    }
                }
                // Reached only if a cached generic entry exists but its guard rejects the value.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argument0Node }, argument0Value);
            }

            /** DSL-generated state data node. */
            @GeneratedBy(RegexpNodes.QuoteNode.class)
            @DenyReplace
            private static final class QuoteGenericData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Bits 0-5 hold the inline RubyStringLibrary state and bits 6-8 the inline
                 * ToStrNode state, as set by the subUpdater ranges below.
                 */
                @CompilationFinal @UnsafeAccessedField private int quoteGenericState0;
                /**
                 * Child slot used by the inline ToStrNode; it is reached only through the
                 * reference field built from lookup().
                 */
                @Child @UnsafeAccessedField private Node quoteGenericToStrNode;
                /**
                 * Nested QuoteNode given to quoteGeneric; it is set once, before the data node is
                 * published.
                 */
                @Child RegexpNodes.QuoteNode recursive;

                QuoteGenericData() {
                }

                /**
                 * Gives the outer class access to this class's private fields when it builds the
                 * field handles below.
                 */
                private static MethodHandles.Lookup lookup() {
                    return MethodHandles.lookup();
                }

            }
            /**
             * Backs STRING_LIBRARY, which uses bits 0-5 of state1, separate from the
             * specialization bits in state0.
             */
            private static final InlineSupport.StateField STATE1_FIELD = InlineSupport.StateField.create(MethodHandles.lookup(), "state1");
            private static final InlineSupport.StateField QUOTE_GENERIC_STATE0_FIELD = InlineSupport.StateField.create(QuoteGenericData.lookup(), "quoteGenericState0");
            /**
             * Handle for the volatile read and compare-and-set on quoteGenericCache used in
             * executeAndSpecialize.
             */
            static final InlineSupport.ReferenceField<QuoteGenericData> QUOTE_GENERIC_CACHE_FIELD = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "quoteGenericCache", QuoteGenericData.class);
            @CompilationFinal @UnsafeAccessedField private int state1;
            @Child @UnsafeAccessedField private QuoteGenericData quoteGenericCache;
            /**
             * Inline library instances are static and hold no state themselves; each call passes a
             * node whose fields hold the state, so one instance serves every QuoteNodeGen.
             */
            private static final RubyStringLibrary STRING_LIBRARY = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE1_FIELD.subUpdater(0, 6)));
            private static final RubyStringLibrary QUOTE_GENERIC_STRING_LIBRARY = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, QUOTE_GENERIC_STATE0_FIELD.subUpdater(0, 6)));
            /**
             * Shares quoteGenericState0 with QUOTE_GENERIC_STRING_LIBRARY without overlap: the
             * library uses bits 0-5 (six bits) and the ToStrNode bits 6-8 (three bits), nine bits
             * in all, plus its own child reference.
             */
            private static final ToStrNode QUOTE_GENERIC_TO_STR_NODE = ToStrNodeGen.inline(InlineSupport.InlineTarget.create(ToStrNode.class, QUOTE_GENERIC_STATE0_FIELD.subUpdater(6, 3), InlineSupport.ReferenceField.create(QuoteGenericData.lookup(), "quoteGenericToStrNode", Node.class)));

        }
    }

    /**
     * Factory for the source node, whose only specialization accepts a RubyRegexp and returns a
     * RubyString.
     */
    @GeneratedBy(RegexpNodes.SourceNode.class)
    public static final class SourceNodeFactory implements NodeFactory<RegexpNodes.SourceNode> {

        private SourceNodeFactory() {
        }

        @Override
        public RegexpNodes.SourceNode createNode(Object... args) {
            // One argument, null or RubyNode[]; anything else is rejected before a node is built.
            if (args.length != 1 || args[0] != null && !(args[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            } else {
                return create((RubyNode[])args[0]);
            }
        }

        @Override
        public Class<RegexpNodes.SourceNode> getNodeClass() {
            return RegexpNodes.SourceNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                RubyNode[].class
            ));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                RubyNode.class
            );
        }

        public static NodeFactory<RegexpNodes.SourceNode> getInstance() {
            return SOURCE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RegexpNodes.SourceNode create(RubyNode[] args) {
            // Each call produces a separate node with its own specialization state.
            return new SourceNodeGen(args);
        }

        @GeneratedBy(RegexpNodes.SourceNode.class)
        public static final class SourceNodeGen extends RegexpNodes.SourceNode {

            /**
             * 0b1 once source has been reached through executeAndSpecialize; zero before the first
             * call.
             */
            @CompilationFinal private int state0;

            @Child private RubyNode argument0Node;

            private SourceNodeGen(RubyNode[] args) {
                this.argument0Node = args != null && 0 < args.length ? args[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state0 = this.state0;
                Object argument0Value = argument0Node.execute(frameValue);
                if (state0 != 0) {
                    // Even after specialization, a value that is not a RubyRegexp leaves the fast
                    // path and ends in UnsupportedSpecializationException.
                    if ((argument0Value instanceof RubyRegexp)) {
                        RubyRegexp argument0Value_ = (RubyRegexp) argument0Value;
                        return source(argument0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value);
            }

            /**
             * Sets the bit and calls source for a RubyRegexp; no other type is accepted.
             */
            private RubyString executeAndSpecialize(Object argument0Value) {
                int state0 = this.state0;
                if ((argument0Value instanceof RubyRegexp)) {
                    state0 = state0 | 0b1;
                    RubyRegexp argument0Value_ = (RubyRegexp) argument0Value;
                    this.state0 = state0;
                    return source(argument0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.argument0Node }, argument0Value);
            }

        }
    }

    /**
     * Factory for the to_s node; besides the frame-based execute, the node offers a typed execute
     * that takes a RubyRegexp directly.
     */
    @GeneratedBy(RegexpNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<RegexpNodes.ToSNode> {

        private ToSNodeFactory() {
        }

        @Override
        public RegexpNodes.ToSNode createNode(Object... args) {
            // Rejects any argument list other than a single RubyNode[] or null.
            if (args.length != 1 || args[0] != null && !(args[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            } else {
                return create((RubyNode[])args[0]);
            }
        }

        @Override
        public Class<RegexpNodes.ToSNode> getNodeClass() {
            return RegexpNodes.ToSNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                RubyNode[].class
            ));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                RubyNode.class
            );
        }

        public static NodeFactory<RegexpNodes.ToSNode> getInstance() {
            return TO_SNODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RegexpNodes.ToSNode create(RubyNode[] args) {
            return new ToSNodeGen(args);
        }

        @GeneratedBy(RegexpNodes.ToSNode.class)
        public static final class ToSNodeGen extends RegexpNodes.ToSNode {

            /**
             * Nonzero once toS has run through specialization, which lets the typed entry point
             * skip straight to toS.
             */
            @CompilationFinal private int state0;

            @Child private RubyNode argument0Node;

            private ToSNodeGen(RubyNode[] args) {
                this.argument0Node = args != null && 0 < args.length ? args[0] : null;
            }

            /**
             * The parameter is already typed RubyRegexp, so once state0 is nonzero toS is called
             * with no instanceof test; the first call still goes through executeAndSpecialize,
             * which sets the bit.
             */
            @Override
            public RubyString execute(RubyRegexp argument0Value) {
                int state0 = this.state0;
                if (state0 != 0) {
                    return toS(argument0Value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state0 = this.state0;
                Object argument0Value = argument0Node.execute(frameValue);
                if (state0 != 0) {
                    // The frame-based path gets an Object from the child and so needs the
                    // instanceof test that the typed entry point avoids.
                    if ((argument0Value instanceof RubyRegexp)) {
                        RubyRegexp argument0Value_ = (RubyRegexp) argument0Value;
                        return toS(argument0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value);
            }

            /**
             * Shared by both entry points; for a RubyRegexp it records the specialization and
             * calls toS, otherwise it throws.
             */
            private RubyString executeAndSpecialize(Object argument0Value) {
                int state0 = this.state0;
                if ((argument0Value instanceof RubyRegexp)) {
                    state0 = state0 | 0b1;
                    RubyRegexp argument0Value_ = (RubyRegexp) argument0Value;
                    this.state0 = state0;
                    return toS(argument0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.argument0Node }, argument0Value);
            }

        }
    }

    /**
     * Factory for the names node, which also exposes its child through getArgumentNodes.
     */
    @GeneratedBy(RegexpNodes.RegexpNamesNode.class)
    public static final class RegexpNamesNodeFactory implements NodeFactory<RegexpNodes.RegexpNamesNode> {

        private RegexpNamesNodeFactory() {
        }

        @Override
        public RegexpNodes.RegexpNamesNode createNode(Object... args) {
            if (args.length != 1 || args[0] != null && !(args[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            } else {
                return create((RubyNode[])args[0]);
            }
        }

        @Override
        public Class<RegexpNodes.RegexpNamesNode> getNodeClass() {
            return RegexpNodes.RegexpNamesNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                RubyNode[].class
            ));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                RubyNode.class
            );
        }

        public static NodeFactory<RegexpNodes.RegexpNamesNode> getInstance() {
            return REGEXP_NAMES_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RegexpNodes.RegexpNamesNode create(RubyNode[] args) {
            // Returns a new node; the array argument itself is not kept once the first element has
            // been read.
            return new RegexpNamesNodeGen(args);
        }

        @GeneratedBy(RegexpNodes.RegexpNamesNode.class)
        public static final class RegexpNamesNodeGen extends RegexpNodes.RegexpNamesNode {

            @CompilationFinal private int state0;

            @Child private RubyNode argument0Node;

            private RegexpNamesNodeGen(RubyNode[] args) {
                this.argument0Node = args != null && 0 < args.length ? args[0] : null;
            }

            /**
             * Builds a new one-element array on each call, so writing into the returned array does
             * not replace argument0Node.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { argument0Node };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state0 = this.state0;
                Object argument0Value = argument0Node.execute(frameValue);
                if (state0 != 0) {
                    // Once active, any RubyRegexp value takes this path straight to regexpNames.
                    if ((argument0Value instanceof RubyRegexp)) {
                        RubyRegexp argument0Value_ = (RubyRegexp) argument0Value;
                        return regexpNames(argument0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value);
            }

            /**
             * Returns the RubyArray from regexpNames; any value that is not a RubyRegexp throws
             * after dropping to the interpreter.
             */
            private RubyArray executeAndSpecialize(Object argument0Value) {
                int state0 = this.state0;
                if ((argument0Value instanceof RubyRegexp)) {
                    state0 = state0 | 0b1;
                    RubyRegexp argument0Value_ = (RubyRegexp) argument0Value;
                    this.state0 = state0;
                    return regexpNames(argument0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.argument0Node }, argument0Value);
            }

        }
    }

    /**
     * Factory for the allocate node; unlike the other nodes here, its one specialization takes a
     * RubyClass and returns a RubyRegexp.
     */
    @GeneratedBy(RegexpNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<RegexpNodes.AllocateNode> {

        private AllocateNodeFactory() {
        }

        @Override
        public RegexpNodes.AllocateNode createNode(Object... args) {
            if (args.length != 1 || args[0] != null && !(args[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            } else {
                return create((RubyNode[])args[0]);
            }
        }

        @Override
        public Class<RegexpNodes.AllocateNode> getNodeClass() {
            return RegexpNodes.AllocateNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                RubyNode[].class
            ));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                RubyNode.class
            );
        }

        public static NodeFactory<RegexpNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RegexpNodes.AllocateNode create(RubyNode[] args) {
            return new AllocateNodeGen(args);
        }

        @GeneratedBy(RegexpNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends RegexpNodes.AllocateNode {

            @CompilationFinal private int state0;

            @Child private RubyNode argument0Node;

            private AllocateNodeGen(RubyNode[] args) {
                this.argument0Node = args != null && 0 < args.length ? args[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state0 = this.state0;
                Object argument0Value = argument0Node.execute(frameValue);
                if (state0 != 0) {
                    // The guard tests for RubyClass, not RubyRegexp; a value of any other type
                    // leads to respecialization and then the exception.
                    if ((argument0Value instanceof RubyClass)) {
                        RubyClass argument0Value_ = (RubyClass) argument0Value;
                        return allocate(argument0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value);
            }

            /**
             * Records bit 0b1 and runs allocate once the receiver is known to be a RubyClass.
             */
            private RubyRegexp executeAndSpecialize(Object argument0Value) {
                int state0 = this.state0;
                if ((argument0Value instanceof RubyClass)) {
                    state0 = state0 | 0b1;
                    RubyClass argument0Value_ = (RubyClass) argument0Value;
                    this.state0 = state0;
                    return allocate(argument0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.argument0Node }, argument0Value);
            }

        }
    }

    /**
     * Factory for the fixed-encoding node, whose specialization returns a boolean for a
     * RubyRegexp.
     */
    @GeneratedBy(RegexpNodes.RegexpIsFixedEncodingNode.class)
    public static final class RegexpIsFixedEncodingNodeFactory implements NodeFactory<RegexpNodes.RegexpIsFixedEncodingNode> {

        private RegexpIsFixedEncodingNodeFactory() {
        }

        @Override
        public RegexpNodes.RegexpIsFixedEncodingNode createNode(Object... args) {
            if (args.length != 1 || args[0] != null && !(args[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            } else {
                return create((RubyNode[])args[0]);
            }
        }

        @Override
        public Class<RegexpNodes.RegexpIsFixedEncodingNode> getNodeClass() {
            return RegexpNodes.RegexpIsFixedEncodingNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                RubyNode[].class
            ));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                RubyNode.class
            );
        }

        public static NodeFactory<RegexpNodes.RegexpIsFixedEncodingNode> getInstance() {
            return REGEXP_IS_FIXED_ENCODING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RegexpNodes.RegexpIsFixedEncodingNode create(RubyNode[] args) {
            return new RegexpIsFixedEncodingNodeGen(args);
        }

        @GeneratedBy(RegexpNodes.RegexpIsFixedEncodingNode.class)
        public static final class RegexpIsFixedEncodingNodeGen extends RegexpNodes.RegexpIsFixedEncodingNode {

            @CompilationFinal private int state0;

            @Child private RubyNode argument0Node;

            private RegexpIsFixedEncodingNodeGen(RubyNode[] args) {
                this.argument0Node = args != null && 0 < args.length ? args[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state0 = this.state0;
                Object argument0Value = argument0Node.execute(frameValue);
                if (state0 != 0) {
                    if ((argument0Value instanceof RubyRegexp)) {
                        RubyRegexp argument0Value_ = (RubyRegexp) argument0Value;
                        // The boolean result is boxed, since execute returns Object.
                        return fixedEncoding(argument0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value);
            }

            /**
             * Returns the primitive boolean to the interpreter path; the same bit and guard are
             * used as on the fast path.
             */
            private boolean executeAndSpecialize(Object argument0Value) {
                int state0 = this.state0;
                if ((argument0Value instanceof RubyRegexp)) {
                    state0 = state0 | 0b1;
                    RubyRegexp argument0Value_ = (RubyRegexp) argument0Value;
                    this.state0 = state0;
                    return fixedEncoding(argument0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.argument0Node }, argument0Value);
            }

        }
    }

    /**
     * Factory for the compile node, the only node here with two children and with a multi-entry
     * cache of compiled results.
     */
    @GeneratedBy(RegexpNodes.RegexpCompileNode.class)
    public static final class RegexpCompileNodeFactory implements NodeFactory<RegexpNodes.RegexpCompileNode> {

        private RegexpCompileNodeFactory() {
        }

        @Override
        public RegexpNodes.RegexpCompileNode createNode(Object... args) {
            if (args.length != 1 || args[0] != null && !(args[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            } else {
                return create((RubyNode[])args[0]);
            }
        }

        @Override
        public Class<RegexpNodes.RegexpCompileNode> getNodeClass() {
            return RegexpNodes.RegexpCompileNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                RubyNode[].class
            ));
        }

        /**
         * Two children are evaluated per execution: a string-like first value and a second value
         * that must be an Integer.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                RubyNode.class,
                RubyNode.class
            );
        }

        public static NodeFactory<RegexpNodes.RegexpCompileNode> getInstance() {
            return REGEXP_COMPILE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RegexpNodes.RegexpCompileNode create(RubyNode[] args) {
            return new RegexpCompileNodeGen(args);
        }

        @GeneratedBy(RegexpNodes.RegexpCompileNode.class)
        public static final class RegexpCompileNodeGen extends RegexpNodes.RegexpCompileNode {

            /**
             * Bits 0b1 (fastCompiling) and 0b10 (slowCompiling) select the specialization; bit 2
             * belongs to SLOW_COMPILING_ERROR_PROFILE and bits 3-8 to
             * SLOW_COMPILING_PATTERN_LIBRARY, so changes to the low bits must keep the rest.
             */
            @CompilationFinal @UnsafeAccessedField private int state0;
            /**
             * Head of a singly linked list of cache entries, newest first; null while empty and
             * again after the switch to slowCompiling.
             */
            @Child @UnsafeAccessedField private FastCompilingData fastCompilingCache;
            /**
             * Set only when slowCompiling is activated; the slow branch in execute runs only once
             * it is non-null.
             */
            @Child private PerformanceWarningNode slowCompilingPerformanceWarningNode;
            /**
             * Shared by both specializations; created the first time either one needs it and
             * reused afterwards, even after the fast cache is dropped.
             */
            @Child private TruffleString.AsTruffleStringNode asTruffleStringNode;

            @Child private RubyNode argument0Node;
            @Child private RubyNode argument1Node;

            /**
             * A shorter array leaves the missing children null, and elements beyond the second are
             * ignored.
             */
            private RegexpCompileNodeGen(RubyNode[] args) {
                this.argument0Node = args != null && 0 < args.length ? args[0] : null;
                this.argument1Node = args != null && 1 < args.length ? args[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Fresh array holding both children in evaluation order.
                return new RubyNode[] { argument0Node, argument1Node };
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state0 = this.state0;
                Object argument0Value = argument0Node.execute(frameValue);
                Object argument1Value = argument1Node.execute(frameValue);
                // 0b11 tests both specialization bits at once; the profile and library bits stored
                // above them do not count as an active specialization.
                if ((state0 & 0b11) != 0) {
                    // Both specializations need an Integer second value; any other type reaches
                    // executeAndSpecialize and then the exception.
                    if ((argument1Value instanceof Integer)) {
                        int argument1Value_ = (int) argument1Value;
                        if ((state0 & 0b1) != 0  /* is-active fastCompiling(Object, int, AsTruffleStringNode, RubyStringLibrary, TruffleString, RubyEncoding, int, EqualSameEncodingNode, Node, RubyRegexp) */) {
                            // Walks entries newest first; an entry hits when the first value
                            // equals cachedPattern in content and encoding and the int equals
                            // cachedOptions, so the same pattern with options 1 and then 0 gives
                            // two separate entries.
                            for (FastCompilingData s0_ = this.fastCompilingCache; s0_ != null; s0_ = s0_.next) {
                                // An entry is usable only once the shared string node exists; it
                                // is created together with the first entry.
                                if ( this.asTruffleStringNode != null) {
                                    Node node__ = (s0_);
                                    if (FAST_COMPILING_PATTERN_EQUAL_NODE.execute(node__, FAST_COMPILING_PATTERN_LIBRARY, argument0Value, s0_.cachedPattern, s0_.cachedPatternEnc)) {
                                        if (argument1Value_ == s0_.cachedOptions) {
                                            // Passes the regexp compiled when the entry was
                                            // created, so a hit does not compile again.
                                            return fastCompiling(argument0Value, argument1Value_, asTruffleStringNode, FAST_COMPILING_PATTERN_LIBRARY, s0_.cachedPattern, s0_.cachedPatternEnc, s0_.cachedOptions, FAST_COMPILING_PATTERN_EQUAL_NODE, node__, s0_.regexp);
                                        }
                                    }
                                }
                            }
                        }
                        // Tried only after the whole fast cache misses; once active, it serves any
                        // call with an Integer second value, whatever the pattern.
                        if ((state0 & 0b10) != 0  /* is-active slowCompiling(Object, int, InlinedBranchProfile, AsTruffleStringNode, RubyStringLibrary, PerformanceWarningNode) */) {
                            if ( this.asTruffleStringNode != null) {
                                if ( this.slowCompilingPerformanceWarningNode != null) {
                                    return slowCompiling(argument0Value, argument1Value_, SLOW_COMPILING_ERROR_PROFILE, this.asTruffleStringNode, SLOW_COMPILING_PATTERN_LIBRARY, this.slowCompilingPerformanceWarningNode);
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value, argument1Value);
            }

            /**
             * Returns a compiled RubyRegexp; the fast cache is extended only while slowCompiling
             * is inactive, so after the switch every miss goes straight to the slow path.
             */
            private RubyRegexp executeAndSpecialize(Object argument0Value, Object argument1Value) {
                int state0 = this.state0;
                if ((argument1Value instanceof Integer)) {
                    int argument1Value_ = (int) argument1Value;
                    Node fastCompilingPatternEqualNode__ = null;
                    if ((state0 & 0b10) == 0  /* only-active fastCompiling(Object, int, AsTruffleStringNode, RubyStringLibrary, TruffleString, RubyEncoding, int, EqualSameEncodingNode, Node, RubyRegexp) */) {
                        FastCompilingData fastCompilingData__;
                        // Labelled retry loop, restarted whenever the compare-and-set on the list
                        // head fails because another thread published a different head.
                        fastCompiling_check: while (true) {
                            // count7_ counts the entries skipped during the walk and is compared
                            // with the cache limit before a new entry is added.
                            int count7_ = 0;
                            fastCompilingData__ = FAST_COMPILING_CACHE_FIELD.getVolatile(this);
                            FastCompilingData cache__origin = fastCompilingData__;
                            // The inner walk stops at the first matching entry, or with
                            // fastCompilingData__ null after passing every entry.
                            while (true) {
                                if (fastCompilingData__ != null) {
                                    if ( this.asTruffleStringNode == null) {
                                        count7_++;
                                        fastCompilingData__ = fastCompilingData__.next;
                                        continue;
                                    }
                                    fastCompilingPatternEqualNode__ = (fastCompilingData__);
                                    if (!FAST_COMPILING_PATTERN_EQUAL_NODE.execute(fastCompilingPatternEqualNode__, FAST_COMPILING_PATTERN_LIBRARY, argument0Value, fastCompilingData__.cachedPattern, fastCompilingData__.cachedPatternEnc) || argument1Value_ != fastCompilingData__.cachedOptions) {
                                        count7_++;
                                        fastCompilingData__ = fastCompilingData__.next;
                                        continue;
                                    }
                                }
                                break;
                            }
                            // No entry matched: build a candidate linked in front of the current
                            // head, compute its key, and compile once.
                            if (fastCompilingData__ == null) {
                                // Converts the first value with the uncached helper; this runs
                                // only while specializing, never on the fast path.
                                TruffleString cachedPattern = RubyGuards.asTruffleStringUncached(argument0Value);
                                fastCompilingData__ = insert(new FastCompilingData(cache__origin));
                                // The encoding is read through the candidate's inline library
                                // state, which is why the candidate is inserted first.
                                RubyEncoding cachedPatternEnc = FAST_COMPILING_PATTERN_LIBRARY.getEncoding(fastCompilingData__, argument0Value);
                                fastCompilingPatternEqualNode__ = (fastCompilingData__);
                                // Self-check: the value must equal the key just taken from it; if
                                // it does not, no lookup could ever hit this entry, so the
                                // candidate is dropped and slowCompiling is used.
                                if (FAST_COMPILING_PATTERN_EQUAL_NODE.execute(fastCompilingPatternEqualNode__, FAST_COMPILING_PATTERN_LIBRARY, argument0Value, cachedPattern, cachedPatternEnc)) {
                                    // Cache limit: with a limit of 3 and three entries skipped,
                                    // count7_ is 3, so 3 < 3 fails, the candidate is dropped, and
                                    // slowCompiling takes over from then on.
                                    if (count7_ < (getDefaultCacheLimit())) {
                                        TruffleString.AsTruffleStringNode asTruffleStringNode_ = this.asTruffleStringNode;
                                        if (asTruffleStringNode_ == null) {
                                            // The first entry creates the shared string node and
                                            // adopts it under that entry; later entries find the
                                            // field already set.
                                            this.asTruffleStringNode = asTruffleStringNode_ = (fastCompilingData__).insert(TruffleString.AsTruffleStringNode.create());
                                            if (asTruffleStringNode_ == null) {
                                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                            }
                                        }
                                        Objects.requireNonNull(cachedPattern, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        fastCompilingData__.cachedPattern = cachedPattern;
                                        Objects.requireNonNull(cachedPatternEnc, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        fastCompilingData__.cachedPatternEnc = cachedPatternEnc;
                                        fastCompilingData__.cachedOptions = argument1Value_;
                                        // Compiled now, at specialization time, with the uncached
                                        // branch profile; the stored regexp is what later hits
                                        // return.
                                        fastCompilingData__.regexp = compile(argument0Value, argument1Value_, fastCompilingPatternEqualNode__, FAST_COMPILING_PATTERN_LIBRARY, asTruffleStringNode_, UNCACHED_BRANCH_PROFILE);
                                        // Publishing succeeds only if the head is still
                                        // cache__origin; otherwise the candidate and its compiled
                                        // regexp are thrown away and the walk restarts from the
                                        // new head.
                                        if (FAST_COMPILING_CACHE_FIELD.compareAndSet(this, cache__origin, fastCompilingData__)) {
                                            state0 = state0 | 0b1;
                                            this.state0 = state0;
                                            break fastCompiling_check;
                                        } else {
                                            continue fastCompiling_check;
                                        }
                                    } else {
                                        fastCompilingData__ = null;
                                    }
                                } else {
                                    fastCompilingData__ = null;
                                }
                            }
                            // Reached after a hit, or after a rejected candidate, which leaves
                            // fastCompilingData__ null and leads to the slow path.
                            break fastCompiling_check;
                        }
                        if (fastCompilingData__ != null) {
                            return fastCompiling(argument0Value, argument1Value_, this.asTruffleStringNode, FAST_COMPILING_PATTERN_LIBRARY, fastCompilingData__.cachedPattern, fastCompilingData__.cachedPatternEnc, fastCompilingData__.cachedOptions, FAST_COMPILING_PATTERN_EQUAL_NODE, fastCompilingPatternEqualNode__, fastCompilingData__.regexp);
                        }
                    }
                    {
                        // Activating slowCompiling: reuse the shared string node if a fast entry
                        // created it, otherwise create and publish it here.
                        TruffleString.AsTruffleStringNode asTruffleStringNode_1 = this.asTruffleStringNode;
                        if (asTruffleStringNode_1 == null) {
                            asTruffleStringNode_1 = insert(TruffleString.AsTruffleStringNode.create());
                            if (asTruffleStringNode_1 == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                            // The store-store fence makes the inserted node fully visible before
                            // its reference is written to the field other threads read.
                            VarHandle.storeStoreFence();
                            this.asTruffleStringNode = asTruffleStringNode_1;
                        }
                        PerformanceWarningNode node = insert(PerformanceWarningNodeGen.create());
                        Objects.requireNonNull(node, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.slowCompilingPerformanceWarningNode = node;
                        // Dropping the list and clearing bit 0 retires fastCompiling for good;
                        // e.g. state0 0b1 becomes 0b0 and then 0b10, and the 0xfffffffe mask
                        // clears only bit 0, so the profile and library bits survive.
                        this.fastCompilingCache = null;
                        state0 = state0 & 0xfffffffe;
                        state0 = state0 | 0b10;
                        this.state0 = state0;
                        return slowCompiling(argument0Value, argument1Value_, SLOW_COMPILING_ERROR_PROFILE, asTruffleStringNode_1, SLOW_COMPILING_PATTERN_LIBRARY, node);
                    }
                }
                // Reached only when the second value is not an Integer; both children and both
                // values are reported.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argument0Node, this.argument1Node }, argument0Value, argument1Value);
            }

            /** DSL-generated state data node. */
            @GeneratedBy(RegexpNodes.RegexpCompileNode.class)
            @DenyReplace
            private static final class FastCompilingData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Key of one cache entry together with cachedPatternEnc and cachedOptions; all are
                 * written before the entry is published and only read afterwards.
                 */
                @CompilationFinal TruffleString cachedPattern;
                @CompilationFinal RubyEncoding cachedPatternEnc;
                @CompilationFinal int cachedOptions;
                /**
                 * Compiled result for this key, returned on every fast-path hit.
                 */
                @CompilationFinal RubyRegexp regexp;
                /**
                 * Bits 0-5 hold the pattern library state and bits 6-10 the equality node state.
                 */
                @CompilationFinal @UnsafeAccessedField private int fastCompilingState0;
                @Child @UnsafeAccessedField private Node fastCompilingPatternEqualNode;
                /**
                 * Older entry; new entries are only ever linked in front, and existing links are
                 * not changed.
                 */
                @Child FastCompilingData next;

                FastCompilingData(FastCompilingData next) {
                    this.next = next;
                }

                /**
                 * Lets the outer class build handles for this class's private fields.
                 */
                private static MethodHandles.Lookup lookup() {
                    return MethodHandles.lookup();
                }

            }
            /**
             * Handle for the volatile read and compare-and-set on the list head in
             * executeAndSpecialize.
             */
            static final InlineSupport.ReferenceField<FastCompilingData> FAST_COMPILING_CACHE_FIELD = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fastCompilingCache", FastCompilingData.class);
            private static final InlineSupport.StateField FAST_COMPILING_STATE0_FIELD = InlineSupport.StateField.create(FastCompilingData.lookup(), "fastCompilingState0");
            /**
             * Lets the inline profile and slow library keep their bits inside state0, above the
             * two specialization bits.
             */
            private static final InlineSupport.StateField STATE0_FIELD = InlineSupport.StateField.create(MethodHandles.lookup(), "state0");
            private static final RubyStringLibrary FAST_COMPILING_PATTERN_LIBRARY = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, FAST_COMPILING_STATE0_FIELD.subUpdater(0, 6)));
            /**
             * The equality node shares fastCompilingState0 with the pattern library: bits 0-5 for
             * the library, bits 6-10 (five bits) for the node, plus a child reference.
             */
            private static final StringHelperNodes.EqualSameEncodingNode FAST_COMPILING_PATTERN_EQUAL_NODE = StringHelperNodesFactory.EqualSameEncodingNodeGen.inline(InlineSupport.InlineTarget.create(StringHelperNodes.EqualSameEncodingNode.class, FAST_COMPILING_STATE0_FIELD.subUpdater(6, 5), InlineSupport.ReferenceField.create(FastCompilingData.lookup(), "fastCompilingPatternEqualNode", Node.class)));
            /**
             * Uses a single bit, bit 2 of state0.
             */
            private static final InlinedBranchProfile SLOW_COMPILING_ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE0_FIELD.subUpdater(2, 1)));
            /**
             * Uses bits 3-8 of state0, distinct from the fast cache's per-entry library state.
             */
            private static final RubyStringLibrary SLOW_COMPILING_PATTERN_LIBRARY = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE0_FIELD.subUpdater(3, 6)));

        }
    }

    /**
     * Factory for the options node, whose specialization returns an int for a RubyRegexp.
     */
    @GeneratedBy(RegexpNodes.RegexpOptionsNode.class)
    public static final class RegexpOptionsNodeFactory implements NodeFactory<RegexpNodes.RegexpOptionsNode> {

        private RegexpOptionsNodeFactory() {
        }

        @Override
        public RegexpNodes.RegexpOptionsNode createNode(Object... args) {
            if (args.length != 1 || args[0] != null && !(args[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            } else {
                return create((RubyNode[])args[0]);
            }
        }

        @Override
        public Class<RegexpNodes.RegexpOptionsNode> getNodeClass() {
            return RegexpNodes.RegexpOptionsNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                RubyNode[].class
            ));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                RubyNode.class
            );
        }

        public static NodeFactory<RegexpNodes.RegexpOptionsNode> getInstance() {
            return REGEXP_OPTIONS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RegexpNodes.RegexpOptionsNode create(RubyNode[] args) {
            return new RegexpOptionsNodeGen(args);
        }

        @GeneratedBy(RegexpNodes.RegexpOptionsNode.class)
        public static final class RegexpOptionsNodeGen extends RegexpNodes.RegexpOptionsNode {

            @CompilationFinal private int state0;

            @Child private RubyNode argument0Node;

            private RegexpOptionsNodeGen(RubyNode[] args) {
                this.argument0Node = args != null && 0 < args.length ? args[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state0 = this.state0;
                Object argument0Value = argument0Node.execute(frameValue);
                if (state0 != 0) {
                    if ((argument0Value instanceof RubyRegexp)) {
                        RubyRegexp argument0Value_ = (RubyRegexp) argument0Value;
                        // The int result is boxed, since execute returns Object.
                        return options(argument0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value);
            }

            /**
             * Records bit 0b1 for a RubyRegexp and returns options; other types throw.
             */
            private int executeAndSpecialize(Object argument0Value) {
                int state0 = this.state0;
                if ((argument0Value instanceof RubyRegexp)) {
                    state0 = state0 | 0b1;
                    RubyRegexp argument0Value_ = (RubyRegexp) argument0Value;
                    this.state0 = state0;
                    return options(argument0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.argument0Node }, argument0Value);
            }

        }
    }

    /**
     * One instance per factory, created when RegexpNodesFactory is initialized and returned by the
     * matching getInstance.
     */
    private static final QuoteNodeFactory QUOTE_NODE_FACTORY_INSTANCE = new QuoteNodeFactory();

    private static final RegexpIsFixedEncodingNodeFactory REGEXP_IS_FIXED_ENCODING_NODE_FACTORY_INSTANCE = new RegexpIsFixedEncodingNodeFactory();

    private static final RegexpCompileNodeFactory REGEXP_COMPILE_NODE_FACTORY_INSTANCE = new RegexpCompileNodeFactory();

    private static final SourceNodeFactory SOURCE_NODE_FACTORY_INSTANCE = new SourceNodeFactory();

    private static final ToSNodeFactory TO_SNODE_FACTORY_INSTANCE = new ToSNodeFactory();

    private static final RegexpNamesNodeFactory REGEXP_NAMES_NODE_FACTORY_INSTANCE = new RegexpNamesNodeFactory();

    private static final HashNodeFactory HASH_NODE_FACTORY_INSTANCE = new HashNodeFactory();

    private static final RegexpOptionsNodeFactory REGEXP_OPTIONS_NODE_FACTORY_INSTANCE = new RegexpOptionsNodeFactory();

    private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

    /**
     * Returns an immutable list of all nine factories; List.of rejects null, so this relies on the
     * instance fields above having been initialized, which holds once class initialization has
     * finished.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(HashNodeFactory.getInstance(), QuoteNodeFactory.getInstance(), SourceNodeFactory.getInstance(), ToSNodeFactory.getInstance(), RegexpNamesNodeFactory.getInstance(), AllocateNodeFactory.getInstance(), RegexpIsFixedEncodingNodeFactory.getInstance(), RegexpCompileNodeFactory.getInstance(), RegexpOptionsNodeFactory.getInstance());
    }

}
