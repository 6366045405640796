/*
 * Specializing Truffle nodes that turn a Ruby value into an int hash. ToHashNodeGen uses its
 * boolean argument to choose between hashing by value, through an inlined ToHashByHashCode, and
 * hashing by identity, through a ToHashByIdentity child. ToHashByHashCodeNodeGen dispatches on the
 * value's runtime type and sends every other value through a DispatchNode and a
 * HashCastResultNode; ToHashByIdentityNodeGen also uses that cast node on an object ID. Each node
 * keeps an int of active-specialization bits: the fast path tests those bits, and a miss
 * deoptimizes and calls executeAndSpecialize, which sets a bit and creates child nodes lazily.
 * Uncached variants test types on every call, and Inlined variants keep their bits and children in
 * fields of the host node passed as their first argument.
 */
package org.renvitia.core.hash;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.basicobject.BasicObjectNodes;
import org.renvitia.core.basicobject.BasicObjectNodesFactory;
import org.renvitia.core.cast.ToRubyIntegerNode;
import org.renvitia.core.cast.ToRubyIntegerNodeGen;
import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.core.string.ImmutableRubyString;
import org.renvitia.core.string.RubyString;
import org.renvitia.core.string.StringHelperNodes;
import org.renvitia.core.string.StringHelperNodesFactory;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.core.symbol.SymbolNodes;
import org.renvitia.core.symbol.SymbolNodesFactory;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

/**
 * Holder only. Each nested class implements one abstract node from HashingNodes and exposes create
 * and getUncached; ToHashByHashCode and HashCastResultNode also expose inline.
 */
@GeneratedBy(HashingNodes.class)
public final class HashingNodesFactory {

    /**
     * Cached ToHash. In state_0_, bit 0 marks the by-value path, bit 1 marks the by-identity path,
     * and bits 2 to 21 belong to the inlined ToHashByHashCode. That inlined node's three reference
     * slots are the hash_toHashByHashCode__field fields below, in order.
     */
    @GeneratedBy(HashingNodes.ToHash.class)
    public static final class ToHashNodeGen extends HashingNodes.ToHash {

        /**
         * Updater over this node's own state_0_. The inlined child gets a 20-bit window that
         * starts at bit 2, which leaves bits 0 and 1 for this node's two flags.
         */
        private static final InlineSupport.StateField STATE_0_ToHash_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * A single static instance serves every ToHashNodeGen. It keeps no per-node data of its
         * own, and its state and children are reached through field handles on a host node. The
         * three fields named here must therefore exist on this class and match the inline method's
         * required order: Node, Object, Node.
         */
        private static final HashingNodes.ToHashByHashCode INLINED_HASH_TO_HASH_BY_HASH_CODE_ = HashingNodesFactory.ToHashByHashCodeNodeGen.inline(InlineSupport.InlineTarget.create(HashingNodes.ToHashByHashCode.class, ToHashNodeGen.STATE_0_ToHash_UPDATER.subUpdater(2, 20), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hash_toHashByHashCode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hash_toHashByHashCode__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hash_toHashByHashCode__field3_", Node.class)));

        /**
         * Shared instance returned by getUncached; it keeps no fields, so one copy is enough.
         */
        private static final ToHashNodeGen.Uncached UNCACHED = new ToHashNodeGen.Uncached();

        /**
         * Holds this node's two path bits plus the inlined child's 20-bit window. CompilationFinal
         * lets compiled code treat the value as a constant, so every change happens only after the
         * transferToInterpreterAndInvalidate in execute.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Reference slot 1 of the inlined ToHashByHashCode; its Inlined constructor binds it to
         * the string hash child.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node hash_toHashByHashCode__field1_;
        /**
         * Reference slot 2 of the inlined ToHashByHashCode, used by its symbol hash node. It is
         * typed Object, so it is CompilationFinal and not a child.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object hash_toHashByHashCode__field2_;
        /**
         * Reference slot 3 of the inlined ToHashByHashCode, which holds its FallbackData node once
         * the fallback has been used.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node hash_toHashByHashCode__field3_;
        /**
         * Null until the first call with the flag set to true; executeAndSpecialize creates it and
         * adopts it.
         */
        @Node.Child private HashingNodes.ToHashByIdentity hashCompareByIdentity_toHashByIdentity_;

        private ToHashNodeGen() {
        }

        /**
         * Tries each active path, and each path has its own guard on the flag. A call whose flag
         * matches no active bit falls through to specialization. For example, a node whose state
         * is 0b01 and which receives true has not yet created its identity child.
         */
        @Override
        public int execute(Object arg0Value, boolean arg1Value) {
            int state_0 = state_0_;
            // Only bits 0 and 1 are tested here, so set bits in the inlined child's window never
            // count as an active path.
            if ((state_0 & 0b11) != 0 /* is-active hash(Object, boolean, ToHashByHashCode) || hashCompareByIdentity(Object, boolean, ToHashByIdentity) */) {
                if ((state_0 & 0b1) != 0 /* is-active hash(Object, boolean, ToHashByHashCode) */ && !arg1Value) {
                    return hash(arg0Value, arg1Value, INLINED_HASH_TO_HASH_BY_HASH_CODE_);
                }
                if ((state_0 & 0b10) != 0 /* is-active hashCompareByIdentity(Object, boolean, ToHashByIdentity) */) {
                    HashingNodes.ToHashByIdentity toHashByIdentity__ = this.hashCompareByIdentity_toHashByIdentity_;
                    // The field is read again and tested for null, which matches
                    // executeAndSpecialize: that method writes the field before it sets bit 1.
                    if (toHashByIdentity__ != null) {
                        if (arg1Value) {
                            return hashCompareByIdentity(arg0Value, arg1Value, toHashByIdentity__);
                        }
                    }
                }
            }
            // Discards compiled code that assumed the old state before executeAndSpecialize
            // changes state_0_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Runs in the interpreter. It turns on the path that matches the flag and keeps earlier
         * bits, so after a call with false and then a call with true the state is 0b11 and both
         * paths stay on the fast path.
         */
        private int executeAndSpecialize(Object arg0Value, boolean arg1Value) {
            int state_0 = this.state_0_;
            if (!arg1Value) {
                // The by-value path creates no child of its own, because its inlined node keeps
                // its data in this node's fields.
                state_0 = state_0 | 0b1 /* add-active hash(Object, boolean, ToHashByHashCode) */;
                this.state_0_ = state_0;
                return hash(arg0Value, arg1Value, INLINED_HASH_TO_HASH_BY_HASH_CODE_);
            }
            if (arg1Value) {
                // insert adopts the new node as a child of this node before it is used.
                HashingNodes.ToHashByIdentity toHashByIdentity__ = this.insert((ToHashByIdentityNodeGen.create()));
                // The fast path reads a null field as "not yet created", so a null factory result
                // must fail here and must not be stored.
                Objects.requireNonNull(toHashByIdentity__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the child's construction before its publication, so a thread
                // that reads the field sees a fully built node.
                VarHandle.storeStoreFence();
                this.hashCompareByIdentity_toHashByIdentity_ = toHashByIdentity__;
                // Bit 1 is set only after the child field is written, which is the order the fast
                // path's null test relies on.
                state_0 = state_0 | 0b10 /* add-active hashCompareByIdentity(Object, boolean, ToHashByIdentity) */;
                this.state_0_ = state_0;
                return hashCompareByIdentity(arg0Value, arg1Value, toHashByIdentity__);
            }
            throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
        }

        /**
         * Kept behind a TruffleBoundary so that building the exception stays out of compiled code.
         * The uncached execute calls it.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException2LZ(Node thisNode_, Object arg0Value, boolean arg1Value) {
            return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value);
        }

        /**
         * Each call returns a fresh node with state 0, which means no path is active yet.
         */
        @NeverDefault
        public static HashingNodes.ToHash create() {
            return new ToHashNodeGen();
        }

        /**
         * Returns the one shared uncached instance. It is usable without being adopted into a
         * tree.
         */
        @NeverDefault
        public static HashingNodes.ToHash getUncached() {
            return UNCACHED;
        }

        /**
         * Keeps no profile. On every call it chooses the path from the flag and passes uncached
         * helper nodes, so it has no fields and one instance can be shared.
         */
        @GeneratedBy(HashingNodes.ToHash.class)
        @DenyReplace
        private static final class Uncached extends HashingNodes.ToHash implements UnadoptableNode {

            /**
             * The boundary makes compiled callers call this method rather than inline its
             * unprofiled type checks.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public int execute(Object arg0Value, boolean arg1Value) {
                if (!arg1Value) {
                    return hash(arg0Value, arg1Value, HashingNodesFactory.ToHashByHashCodeNodeGen.getUncached());
                }
                if (arg1Value) {
                    return hashCompareByIdentity(arg0Value, arg1Value, HashingNodes.ToHashByIdentity.getUncached());
                }
                throw ToHashNodeGen.newUnsupportedSpecializationException2LZ(this, arg0Value, arg1Value);
            }

        }
    }

    /**
     * Cached ToHashByHashCode. In state_0_, bits 0 to 8 mark nine specializations in the order
     * they are tried: boolean, int, long, double, bignum, RubyString, ImmutableRubyString, symbol,
     * other. Bits 9 and 10 record the implicit long conversions seen so far, bits 11 to 17 belong
     * to the inlined string hash node, and bits 18 and 19 belong to the inlined symbol hash node,
     * 20 bits in all.
     */
    @GeneratedBy(HashingNodes.ToHashByHashCode.class)
    public static final class ToHashByHashCodeNodeGen extends HashingNodes.ToHashByHashCode {

        /**
         * Handle on this class's state_0_. The string hash window, bits 11 to 17, is carved from
         * it.
         */
        private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * A second handle on the same field, used to carve the symbol hash window, bits 18 and 19.
         */
        private static final InlineSupport.StateField STATE_0_ToHashByHashCode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Handle on the state word of FallbackData. It is created with that class's lookup because
         * the field is private to FallbackData.
         */
        private static final InlineSupport.StateField FALLBACK_TO_HASH_BY_HASH_CODE_FALLBACK_STATE_0_UPDATER = InlineSupport.StateField.create(ToHashByHashCodeNodeGen.FallbackData.lookup_(), "fallback_state_0_");
        /**
         * Used by both the RubyString branch and the ImmutableRubyString branch, so both kinds of
         * string share one 7-bit profile and one child slot.
         */
        private static final StringHelperNodes.HashStringNode INLINED_STRING_HASH_NODE = StringHelperNodesFactory.HashStringNodeGen.inline(InlineSupport.InlineTarget.create(StringHelperNodes.HashStringNode.class, ToHashByHashCodeNodeGen.STATE_0_UPDATER.subUpdater(11, 7), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "stringHashNode_field1_", Node.class)));
        /**
         * Inlined symbol hash node. It needs only two state bits and one Object slot.
         */
        private static final SymbolNodes.HashSymbolNode INLINED_HASH_SYMBOL_SYMBOL_HASH_NODE_ = SymbolNodesFactory.HashSymbolNodeGen.inline(InlineSupport.InlineTarget.create(SymbolNodes.HashSymbolNode.class, ToHashByHashCodeNodeGen.STATE_0_ToHashByHashCode_UPDATER.subUpdater(18, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashSymbol_symbolHashNode__field1_", Object.class)));
        /**
         * The cast node's 6-bit state and its child field live in FallbackData, not in this class.
         * The FallbackData node is passed to hashOther as its node, so this profile exists only
         * once the fallback has been created.
         */
        private static final HashingNodes.HashCastResultNode INLINED_FALLBACK_CAST_ = HashCastResultNodeGen.inline(InlineSupport.InlineTarget.create(HashingNodes.HashCastResultNode.class, ToHashByHashCodeNodeGen.FALLBACK_TO_HASH_BY_HASH_CODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 6), InlineSupport.ReferenceField.create(ToHashByHashCodeNodeGen.FallbackData.lookup_(), "fallback_cast__field1_", Node.class)));

        private static final ToHashByHashCodeNodeGen.Uncached UNCACHED = new ToHashByHashCodeNodeGen.Uncached();

        /**
         * Holds the 20-bit layout described on this class.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Child slot for the inlined string hash node.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node stringHashNode_field1_;
        /**
         * Slot for the inlined symbol hash node. It is typed Object, so it is CompilationFinal and
         * not a child.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object hashSymbol_symbolHashNode__field1_;
        /**
         * Null until a value reaches hashOther. From then on it owns the dispatch node and the
         * cast node's profile.
         */
        @Node.Child private ToHashByHashCodeNodeGen.FallbackData fallback_cache;

        private ToHashByHashCodeNodeGen() {
        }

        /**
         * Decides whether hashOther may take a value on the fast path. It refuses any value that a
         * type-specific specialization that is not yet active would claim, so such a value goes to
         * executeAndSpecialize and gets its own branch. For example, with only hashOther active
         * (0b100000000), a Double returns false here, and specialization then adds bit 3.
         */
        private boolean fallbackGuard_(int state_0, Node arg0Value, Object arg1Value) {
            if ((state_0 & 0b1) == 0 /* is-not-active hashBoolean */ && (arg1Value instanceof Boolean)) {
                return false;
            }
            // An implicit long is left to the fallback only when hashLong is active and both cast
            // bits, 9 and 10, are set. Otherwise hashLong could still widen to take the value, so
            // the guard returns false. Values that are not implicit longs go on to the remaining
            // type checks.
            if (((state_0 & 0b100) != 0 /* is-active hashLong */ && (state_0 & 0b11000000000) == 0b11000000000) || !RubyTypesGen.isImplicitLong(arg1Value)) {
                if ((state_0 & 0b1000) == 0 /* is-not-active hashDouble */ && (arg1Value instanceof Double)) {
                    return false;
                }
                if ((state_0 & 0b10000) == 0 /* is-not-active hashBignum */ && (arg1Value instanceof RubyBignum)) {
                    return false;
                }
                if ((state_0 & 0b100000) == 0 /* is-not-active hashString */ && (arg1Value instanceof RubyString)) {
                    return false;
                }
                if ((state_0 & 0b1000000) == 0 /* is-not-active hashImmutableString */ && (arg1Value instanceof ImmutableRubyString)) {
                    return false;
                }
                if ((state_0 & 0b10000000) == 0 /* is-not-active hashSymbol */ && (arg1Value instanceof RubySymbol)) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        }

        /**
         * Tries the active branches in a fixed order, and the first branch whose bit is set and
         * whose type test matches computes the hash, with this node passed as the node argument.
         * For example, with state 0b100100 a RubyString goes to hashString, while an Integer
         * misses every branch and triggers specialization.
         */
        @Override
        public int execute(Node arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            // The mask keeps bits 0 to 8 only, so cast bits and nested windows never count as an
            // active specialization.
            if ((state_0 & 0b111111111) != 0 /* is-active hashBoolean || hashInt || hashLong || hashDouble || hashBignum || hashString || hashImmutableString || hashSymbol || hashOther */) {
                if ((state_0 & 0b1) != 0 /* is-active hashBoolean */ && arg1Value instanceof Boolean) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    return HashingNodes.ToHashByHashCode.hashBoolean(this, arg1Value_);
                }
                if ((state_0 & 0b10) != 0 /* is-active hashInt */ && arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    return HashingNodes.ToHashByHashCode.hashInt(this, arg1Value_);
                }
                // (state_0 & 0b11000000000) >>> 9 gives the recorded conversions, and
                // isImplicitLong accepts the value only through one of those. A value that needs a
                // conversion not yet recorded misses here and respecializes, which adds its cast
                // bit.
                if ((state_0 & 0b100) != 0 /* is-active hashLong */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000000000) >>> 9 /* extract-implicit-active-state hashLong */, arg1Value)) {
                    long arg1Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b11000000000) >>> 9 /* extract-implicit-active-state hashLong */, arg1Value);
                    return HashingNodes.ToHashByHashCode.hashLong(this, arg1Value_);
                }
                if ((state_0 & 0b1000) != 0 /* is-active hashDouble */ && arg1Value instanceof Double) {
                    double arg1Value_ = (double) arg1Value;
                    return HashingNodes.ToHashByHashCode.hashDouble(this, arg1Value_);
                }
                if ((state_0 & 0b10000) != 0 /* is-active hashBignum */ && arg1Value instanceof RubyBignum) {
                    RubyBignum arg1Value_ = (RubyBignum) arg1Value;
                    return HashingNodes.ToHashByHashCode.hashBignum(this, arg1Value_);
                }
                if ((state_0 & 0b100000) != 0 /* is-active hashString */ && arg1Value instanceof RubyString) {
                    RubyString arg1Value_1 = (RubyString) arg1Value;
                    // The shared inlined string hash node is passed with this node as its host, so
                    // its state is read from bits 11 to 17 of state_0_.
                    return HashingNodes.ToHashByHashCode.hashString(this, arg1Value_1, INLINED_STRING_HASH_NODE);
                }
                if ((state_0 & 0b1000000) != 0 /* is-active hashImmutableString */ && arg1Value instanceof ImmutableRubyString) {
                    ImmutableRubyString arg1Value_2 = (ImmutableRubyString) arg1Value;
                    return HashingNodes.ToHashByHashCode.hashImmutableString(this, arg1Value_2, INLINED_STRING_HASH_NODE);
                }
                if ((state_0 & 0b10000000) != 0 /* is-active hashSymbol */ && arg1Value instanceof RubySymbol) {
                    RubySymbol arg1Value_3 = (RubySymbol) arg1Value;
                    return HashingNodes.ToHashByHashCode.hashSymbol(this, arg1Value_3, INLINED_HASH_SYMBOL_SYMBOL_HASH_NODE_);
                }
                // hashOther has no type test of its own, so it is guarded by fallbackGuard_. The
                // null test on the cache matches executeAndSpecialize, which publishes the cache
                // before it sets bit 8.
                if ((state_0 & 0b100000000) != 0 /* is-active hashOther */) {
                    ToHashByHashCodeNodeGen.FallbackData s8_ = this.fallback_cache;
                    if (s8_ != null) {
                        if (fallbackGuard_(state_0, arg0Value, arg1Value)) {
                            // s8_ is passed as the node, so the inlined cast node keeps its
                            // profile in that FallbackData.
                            return HashingNodes.ToHashByHashCode.hashOther(s8_, arg1Value, s8_.callHash_, INLINED_FALLBACK_CAST_);
                        }
                    }
                }
            }
            // Discards compiled code that assumed the old state before executeAndSpecialize
            // changes state_0_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Checks the value's type in the same order as execute, activates the first match and
         * keeps earlier bits. Anything that matches no type becomes the fallback. The finally
         * block then reports a polymorphic specialization when an already specialized node gained
         * a bit.
         */
        private int executeAndSpecialize(Node arg0Value, Object arg1Value) {
            int state_0 = this.state_0_;
            // Active bits before this call. A value of 0 means this is the node's first
            // specialization, which is not reported as polymorphic.
            int oldState_0 = state_0 & 0b111111111 /* extract-active hashBoolean || hashInt || hashLong || hashDouble || hashBignum || hashString || hashImmutableString || hashSymbol || hashOther */;
            try {
                if (arg1Value instanceof Boolean) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    state_0 = state_0 | 0b1 /* add-active hashBoolean */;
                    this.state_0_ = state_0;
                    return HashingNodes.ToHashByHashCode.hashBoolean(this, arg1Value_);
                }
                if (arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    state_0 = state_0 | 0b10 /* add-active hashInt */;
                    this.state_0_ = state_0;
                    return HashingNodes.ToHashByHashCode.hashInt(this, arg1Value_);
                }
                int longCast1;
                // specializeImplicitLong returns a nonzero code for the conversion the value
                // needs, or 0 when none applies. The code is stored shifted to bits 9 and 10, so a
                // code of 0b01 sets bit 9 and later values that need the other conversion add bit
                // 10.
                if ((longCast1 = RubyTypesGen.specializeImplicitLong(arg1Value)) != 0) {
                    long arg1Value_ = RubyTypesGen.asImplicitLong(longCast1, arg1Value);
                    // The cast bits are ORed in before the active bit, so both reach state_0_ in
                    // the single write below.
                    state_0 = state_0 | (longCast1 << 9) /* implicit-active-state hashLong */;
                    state_0 = state_0 | 0b100 /* add-active hashLong */;
                    this.state_0_ = state_0;
                    return HashingNodes.ToHashByHashCode.hashLong(this, arg1Value_);
                }
                if (arg1Value instanceof Double) {
                    double arg1Value_ = (double) arg1Value;
                    state_0 = state_0 | 0b1000 /* add-active hashDouble */;
                    this.state_0_ = state_0;
                    return HashingNodes.ToHashByHashCode.hashDouble(this, arg1Value_);
                }
                if (arg1Value instanceof RubyBignum) {
                    RubyBignum arg1Value_ = (RubyBignum) arg1Value;
                    state_0 = state_0 | 0b10000 /* add-active hashBignum */;
                    this.state_0_ = state_0;
                    return HashingNodes.ToHashByHashCode.hashBignum(this, arg1Value_);
                }
                if (arg1Value instanceof RubyString) {
                    RubyString arg1Value_1 = (RubyString) arg1Value;
                    state_0 = state_0 | 0b100000 /* add-active hashString */;
                    this.state_0_ = state_0;
                    return HashingNodes.ToHashByHashCode.hashString(this, arg1Value_1, INLINED_STRING_HASH_NODE);
                }
                if (arg1Value instanceof ImmutableRubyString) {
                    ImmutableRubyString arg1Value_2 = (ImmutableRubyString) arg1Value;
                    state_0 = state_0 | 0b1000000 /* add-active hashImmutableString */;
                    this.state_0_ = state_0;
                    return HashingNodes.ToHashByHashCode.hashImmutableString(this, arg1Value_2, INLINED_STRING_HASH_NODE);
                }
                if (arg1Value instanceof RubySymbol) {
                    RubySymbol arg1Value_3 = (RubySymbol) arg1Value;
                    state_0 = state_0 | 0b10000000 /* add-active hashSymbol */;
                    this.state_0_ = state_0;
                    return HashingNodes.ToHashByHashCode.hashSymbol(this, arg1Value_3, INLINED_HASH_SYMBOL_SYMBOL_HASH_NODE_);
                }
                {
                    // The FallbackData is adopted by this node first and then adopts the dispatch
                    // node, so both are in the tree before hashOther runs.
                    ToHashByHashCodeNodeGen.FallbackData s8_ = this.insert((new ToHashByHashCodeNodeGen.FallbackData()));
                    DispatchNode callHash__ = s8_.insert((DispatchNode.create()));
                    // A null dispatch node would leave the fallback cache unusable, so a null
                    // factory result fails here.
                    Objects.requireNonNull(callHash__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s8_.callHash_ = callHash__;
                    // Orders the writes into s8_ before the cache is published through
                    // fallback_cache.
                    VarHandle.storeStoreFence();
                    this.fallback_cache = s8_;
                    // Bit 8 is set only after the cache is visible, which matches the null test on
                    // the fast path.
                    state_0 = state_0 | 0b100000000 /* add-active hashOther */;
                    this.state_0_ = state_0;
                    return HashingNodes.ToHashByHashCode.hashOther(s8_, arg1Value, callHash__, INLINED_FALLBACK_CAST_);
                }
            } finally {
                // This runs in finally, so the new bit is reported even when the hash method
                // throws.
                if (oldState_0 != 0) {
                    checkForPolymorphicSpecialize(oldState_0);
                }
            }
        }

        /**
         * XOR of the old and new active bits is nonzero when a bit was added. For example, old
         * 0b10 and new 0b1010 give 0b1000, so reportPolymorphicSpecialize is called.
         */
        private void checkForPolymorphicSpecialize(int oldState_0) {
            int state_0 = this.state_0_;
            int newState_0 = state_0 & 0b111111111 /* extract-active hashBoolean || hashInt || hashLong || hashDouble || hashBignum || hashString || hashImmutableString || hashSymbol || hashOther */;
            if ((oldState_0 ^ newState_0) != 0) {
                this.reportPolymorphicSpecialize();
            }
        }

        /**
         * Each call returns a fresh node with state 0, which means no specialization is active
         * yet.
         */
        @NeverDefault
        public static HashingNodes.ToHashByHashCode create() {
            return new ToHashByHashCodeNodeGen();
        }

        /**
         * Returns the shared uncached instance, which checks types on every call.
         */
        @NeverDefault
        public static HashingNodes.ToHashByHashCode getUncached() {
            return UNCACHED;
        }

        /**
         * Returns a node with no data of its own. The target must supply a 20-bit state window and
         * three reference fields, typed Node, Object and Node, in that order; the Inlined
         * constructor binds them by index 0 to 3.
         */
        @NeverDefault
        public static HashingNodes.ToHashByHashCode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 20, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new ToHashByHashCodeNodeGen.Inlined(target);
        }

        /**
         * Has the same specializations as the cached class, but every read and write of state and
         * children goes through field handles against the host node passed as arg0Value. One
         * instance can therefore serve many hosts, as the static field in ToHashNodeGen shows.
         */
        @GeneratedBy(HashingNodes.ToHashByHashCode.class)
        @DenyReplace
        private static final class Inlined extends HashingNodes.ToHashByHashCode implements UnadoptableNode {

            /**
             * This node's 20-bit window in the host's state word.
             */
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<Node> stringHashNode_field1_;
            private final InlineSupport.ReferenceField<Object> hashSymbol_symbolHashNode__field1_;
            /**
             * Host slot that holds the FallbackData. The host declares it as Node, and here it is
             * read as FallbackData.
             */
            private final InlineSupport.ReferenceField<ToHashByHashCodeNodeGen.FallbackData> fallback_cache;
            private final StringHelperNodes.HashStringNode stringHashNode;
            private final SymbolNodes.HashSymbolNode hashSymbol_symbolHashNode_;
            private final HashingNodes.HashCastResultNode fallback_cast_;

            /**
             * The nested string and symbol nodes get sub-windows of this node's window at the same
             * offsets, 11 and 18, as in the cached class. The bit layout is therefore the same
             * whether this node is cached or inlined.
             */
            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(HashingNodes.ToHashByHashCode.class);
                this.state_0_ = target.getState(0, 20);
                this.stringHashNode_field1_ = target.getReference(1, Node.class);
                this.hashSymbol_symbolHashNode__field1_ = target.getReference(2, Object.class);
                this.fallback_cache = target.getReference(3, ToHashByHashCodeNodeGen.FallbackData.class);
                this.stringHashNode = StringHelperNodesFactory.HashStringNodeGen.inline(InlineSupport.InlineTarget.create(StringHelperNodes.HashStringNode.class, this.state_0_.subUpdater(11, 7), this.stringHashNode_field1_));
                this.hashSymbol_symbolHashNode_ = SymbolNodesFactory.HashSymbolNodeGen.inline(InlineSupport.InlineTarget.create(SymbolNodes.HashSymbolNode.class, this.state_0_.subUpdater(18, 2), this.hashSymbol_symbolHashNode__field1_));
                // The cast node does not use the host window. As in the cached class, its state
                // and child live in each FallbackData.
                this.fallback_cast_ = HashCastResultNodeGen.inline(InlineSupport.InlineTarget.create(HashingNodes.HashCastResultNode.class, ToHashByHashCodeNodeGen.FALLBACK_TO_HASH_BY_HASH_CODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 6), InlineSupport.ReferenceField.create(ToHashByHashCodeNodeGen.FallbackData.lookup_(), "fallback_cast__field1_", Node.class)));
            }

            /**
             * Same rules as the cached fallbackGuard_; the state word passed in is the slice read
             * from the host.
             */
            private boolean fallbackGuard_(int state_0, Node arg0Value, Object arg1Value) {
                if ((state_0 & 0b1) == 0 /* is-not-active hashBoolean */ && (arg1Value instanceof Boolean)) {
                    return false;
                }
                if (((state_0 & 0b100) != 0 /* is-active hashLong */ && (state_0 & 0b11000000000) == 0b11000000000) || !RubyTypesGen.isImplicitLong(arg1Value)) {
                    if ((state_0 & 0b1000) == 0 /* is-not-active hashDouble */ && (arg1Value instanceof Double)) {
                        return false;
                    }
                    if ((state_0 & 0b10000) == 0 /* is-not-active hashBignum */ && (arg1Value instanceof RubyBignum)) {
                        return false;
                    }
                    if ((state_0 & 0b100000) == 0 /* is-not-active hashString */ && (arg1Value instanceof RubyString)) {
                        return false;
                    }
                    if ((state_0 & 0b1000000) == 0 /* is-not-active hashImmutableString */ && (arg1Value instanceof ImmutableRubyString)) {
                        return false;
                    }
                    if ((state_0 & 0b10000000) == 0 /* is-not-active hashSymbol */ && (arg1Value instanceof RubySymbol)) {
                        return false;
                    }
                    return true;
                } else {
                    return false;
                }
            }

            /**
             * arg0Value is the host that carries this node's state and children, and it is also
             * the node passed to the specializations in place of this.
             */
            @Override
            public int execute(Node arg0Value, Object arg1Value) {
                // Reading through the window handle yields this node's 20-bit slice starting at
                // bit 0, so the masks match those of the cached class.
                int state_0 = this.state_0_.get(arg0Value);
                if ((state_0 & 0b111111111) != 0 /* is-active hashBoolean || hashInt || hashLong || hashDouble || hashBignum || hashString || hashImmutableString || hashSymbol || hashOther */) {
                    if ((state_0 & 0b1) != 0 /* is-active hashBoolean */ && arg1Value instanceof Boolean) {
                        boolean arg1Value_ = (boolean) arg1Value;
                        return HashingNodes.ToHashByHashCode.hashBoolean(arg0Value, arg1Value_);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active hashInt */ && arg1Value instanceof Integer) {
                        int arg1Value_ = (int) arg1Value;
                        return HashingNodes.ToHashByHashCode.hashInt(arg0Value, arg1Value_);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active hashLong */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000000000) >>> 9 /* extract-implicit-active-state hashLong */, arg1Value)) {
                        long arg1Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b11000000000) >>> 9 /* extract-implicit-active-state hashLong */, arg1Value);
                        return HashingNodes.ToHashByHashCode.hashLong(arg0Value, arg1Value_);
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active hashDouble */ && arg1Value instanceof Double) {
                        double arg1Value_ = (double) arg1Value;
                        return HashingNodes.ToHashByHashCode.hashDouble(arg0Value, arg1Value_);
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active hashBignum */ && arg1Value instanceof RubyBignum) {
                        RubyBignum arg1Value_ = (RubyBignum) arg1Value;
                        return HashingNodes.ToHashByHashCode.hashBignum(arg0Value, arg1Value_);
                    }
                    if ((state_0 & 0b100000) != 0 /* is-active hashString */ && arg1Value instanceof RubyString) {
                        RubyString arg1Value_1 = (RubyString) arg1Value;
                        return HashingNodes.ToHashByHashCode.hashString(arg0Value, arg1Value_1, stringHashNode);
                    }
                    if ((state_0 & 0b1000000) != 0 /* is-active hashImmutableString */ && arg1Value instanceof ImmutableRubyString) {
                        ImmutableRubyString arg1Value_2 = (ImmutableRubyString) arg1Value;
                        return HashingNodes.ToHashByHashCode.hashImmutableString(arg0Value, arg1Value_2, stringHashNode);
                    }
                    if ((state_0 & 0b10000000) != 0 /* is-active hashSymbol */ && arg1Value instanceof RubySymbol) {
                        RubySymbol arg1Value_3 = (RubySymbol) arg1Value;
                        // When assertions are enabled, checks that arg0Value really carries the
                        // state and reference fields this inlined node reads.
                        assert InlineSupport.validate(arg0Value, this.state_0_, this.hashSymbol_symbolHashNode__field1_);
                        return HashingNodes.ToHashByHashCode.hashSymbol(arg0Value, arg1Value_3, this.hashSymbol_symbolHashNode_);
                    }
                    if ((state_0 & 0b100000000) != 0 /* is-active hashOther */) {
                        // The fallback cache is read from the host's reference slot, not from a
                        // field of this node.
                        ToHashByHashCodeNodeGen.FallbackData s8_ = this.fallback_cache.get(arg0Value);
                        if (s8_ != null) {
                            if (fallbackGuard_(state_0, arg0Value, arg1Value)) {
                                return HashingNodes.ToHashByHashCode.hashOther(s8_, arg1Value, s8_.callHash_, this.fallback_cast_);
                            }
                        }
                    }
                }
                // Discards compiled code that assumed the old state before executeAndSpecialize
                // rewrites the host's state slice.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Same order and effects as the cached executeAndSpecialize, but each new state is
             * written back through the handle into the host.
             */
            private int executeAndSpecialize(Node arg0Value, Object arg1Value) {
                int state_0 = this.state_0_.get(arg0Value);
                int oldState_0 = state_0 & 0b111111111 /* extract-active hashBoolean || hashInt || hashLong || hashDouble || hashBignum || hashString || hashImmutableString || hashSymbol || hashOther */;
                try {
                    if (arg1Value instanceof Boolean) {
                        boolean arg1Value_ = (boolean) arg1Value;
                        state_0 = state_0 | 0b1 /* add-active hashBoolean */;
                        this.state_0_.set(arg0Value, state_0);
                        return HashingNodes.ToHashByHashCode.hashBoolean(arg0Value, arg1Value_);
                    }
                    if (arg1Value instanceof Integer) {
                        int arg1Value_ = (int) arg1Value;
                        state_0 = state_0 | 0b10 /* add-active hashInt */;
                        this.state_0_.set(arg0Value, state_0);
                        return HashingNodes.ToHashByHashCode.hashInt(arg0Value, arg1Value_);
                    }
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(arg1Value)) != 0) {
                        long arg1Value_ = RubyTypesGen.asImplicitLong(longCast1, arg1Value);
                        state_0 = state_0 | (longCast1 << 9) /* implicit-active-state hashLong */;
                        state_0 = state_0 | 0b100 /* add-active hashLong */;
                        this.state_0_.set(arg0Value, state_0);
                        return HashingNodes.ToHashByHashCode.hashLong(arg0Value, arg1Value_);
                    }
                    if (arg1Value instanceof Double) {
                        double arg1Value_ = (double) arg1Value;
                        state_0 = state_0 | 0b1000 /* add-active hashDouble */;
                        this.state_0_.set(arg0Value, state_0);
                        return HashingNodes.ToHashByHashCode.hashDouble(arg0Value, arg1Value_);
                    }
                    if (arg1Value instanceof RubyBignum) {
                        RubyBignum arg1Value_ = (RubyBignum) arg1Value;
                        state_0 = state_0 | 0b10000 /* add-active hashBignum */;
                        this.state_0_.set(arg0Value, state_0);
                        return HashingNodes.ToHashByHashCode.hashBignum(arg0Value, arg1Value_);
                    }
                    if (arg1Value instanceof RubyString) {
                        RubyString arg1Value_1 = (RubyString) arg1Value;
                        state_0 = state_0 | 0b100000 /* add-active hashString */;
                        this.state_0_.set(arg0Value, state_0);
                        return HashingNodes.ToHashByHashCode.hashString(arg0Value, arg1Value_1, stringHashNode);
                    }
                    if (arg1Value instanceof ImmutableRubyString) {
                        ImmutableRubyString arg1Value_2 = (ImmutableRubyString) arg1Value;
                        state_0 = state_0 | 0b1000000 /* add-active hashImmutableString */;
                        this.state_0_.set(arg0Value, state_0);
                        return HashingNodes.ToHashByHashCode.hashImmutableString(arg0Value, arg1Value_2, stringHashNode);
                    }
                    if (arg1Value instanceof RubySymbol) {
                        RubySymbol arg1Value_3 = (RubySymbol) arg1Value;
                        state_0 = state_0 | 0b10000000 /* add-active hashSymbol */;
                        this.state_0_.set(arg0Value, state_0);
                        assert InlineSupport.validate(arg0Value, this.state_0_, this.hashSymbol_symbolHashNode__field1_);
                        return HashingNodes.ToHashByHashCode.hashSymbol(arg0Value, arg1Value_3, this.hashSymbol_symbolHashNode_);
                    }
                    {
                        // The host, arg0Value, adopts the FallbackData, because this inlined node
                        // is not part of any tree.
                        ToHashByHashCodeNodeGen.FallbackData s8_ = arg0Value.insert((new ToHashByHashCodeNodeGen.FallbackData()));
                        DispatchNode callHash__ = s8_.insert((DispatchNode.create()));
                        Objects.requireNonNull(callHash__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s8_.callHash_ = callHash__;
                        VarHandle.storeStoreFence();
                        // The cache is published into the host slot after the fence, and bit 8 is
                        // set only afterwards.
                        this.fallback_cache.set(arg0Value, s8_);
                        state_0 = state_0 | 0b100000000 /* add-active hashOther */;
                        this.state_0_.set(arg0Value, state_0);
                        return HashingNodes.ToHashByHashCode.hashOther(s8_, arg1Value, callHash__, this.fallback_cast_);
                    }
                } finally {
                    if (oldState_0 != 0) {
                        checkForPolymorphicSpecialize(arg0Value, oldState_0);
                    }
                }
            }

            /**
             * Compares the host's active bits before and after specialization and reports on the
             * host, since the host is the tree node that changed.
             */
            private void checkForPolymorphicSpecialize(Node arg0Value, int oldState_0) {
                int state_0 = this.state_0_.get(arg0Value);
                int newState_0 = state_0 & 0b111111111 /* extract-active hashBoolean || hashInt || hashLong || hashDouble || hashBignum || hashString || hashImmutableString || hashSymbol || hashOther */;
                if ((oldState_0 ^ newState_0) != 0) {
                    arg0Value.reportPolymorphicSpecialize();
                }
            }

        }

        /**
         * Child node created only when the fallback is first needed. It holds what only hashOther
         * uses: the dispatch node, plus the 6-bit state and child slot of the inlined cast node.
         * Nodes that never reach the fallback therefore do not carry these fields.
         */
        @GeneratedBy(HashingNodes.ToHashByHashCode.class)
        @DenyReplace
        private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * 6-bit state window of the inlined HashCastResultNode used by hashOther.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_0_;
            @Node.Child DispatchNode callHash_;
            /**
             * Child slot of that inlined cast node.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_cast__field1_;

            FallbackData() {
            }

            /**
             * Lets the outer class create field handles on this class's private fields.
             */
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }

        /**
         * Tests types in the same order as the cached node on every call and passes uncached
         * helpers, so it keeps no state. Anything not matched goes to hashOther with the uncached
         * DispatchNode and cast node.
         */
        @GeneratedBy(HashingNodes.ToHashByHashCode.class)
        @DenyReplace
        private static final class Uncached extends HashingNodes.ToHashByHashCode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public int execute(Node arg0Value, Object arg1Value) {
                if (arg1Value instanceof Boolean) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    return HashingNodes.ToHashByHashCode.hashBoolean(arg0Value, arg1Value_);
                }
                if (arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    return HashingNodes.ToHashByHashCode.hashInt(arg0Value, arg1Value_);
                }
                // With no recorded cast bits, the single-argument forms accept any implicit long
                // conversion.
                if (RubyTypesGen.isImplicitLong(arg1Value)) {
                    long arg1Value_ = RubyTypesGen.asImplicitLong(arg1Value);
                    return HashingNodes.ToHashByHashCode.hashLong(arg0Value, arg1Value_);
                }
                if (arg1Value instanceof Double) {
                    double arg1Value_ = (double) arg1Value;
                    return HashingNodes.ToHashByHashCode.hashDouble(arg0Value, arg1Value_);
                }
                if (arg1Value instanceof RubyBignum) {
                    RubyBignum arg1Value_ = (RubyBignum) arg1Value;
                    return HashingNodes.ToHashByHashCode.hashBignum(arg0Value, arg1Value_);
                }
                if (arg1Value instanceof RubyString) {
                    RubyString arg1Value_1 = (RubyString) arg1Value;
                    return HashingNodes.ToHashByHashCode.hashString(arg0Value, arg1Value_1, StringHelperNodesFactory.HashStringNodeGen.getUncached());
                }
                if (arg1Value instanceof ImmutableRubyString) {
                    ImmutableRubyString arg1Value_2 = (ImmutableRubyString) arg1Value;
                    return HashingNodes.ToHashByHashCode.hashImmutableString(arg0Value, arg1Value_2, StringHelperNodesFactory.HashStringNodeGen.getUncached());
                }
                if (arg1Value instanceof RubySymbol) {
                    RubySymbol arg1Value_3 = (RubySymbol) arg1Value;
                    return HashingNodes.ToHashByHashCode.hashSymbol(arg0Value, arg1Value_3, SymbolNodesFactory.HashSymbolNodeGen.getUncached());
                }
                return HashingNodes.ToHashByHashCode.hashOther(arg0Value, arg1Value, DispatchNode.getUncached(), HashCastResultNodeGen.getUncached());
            }

        }
    }

    /**
     * Cached ToHashByIdentity. In state_0_, bit 0 marks its one specialization and bits 1 to 6
     * hold the inlined HashCastResultNode's state. The object ID child is created on the first
     * call and reused afterwards.
     */
    @GeneratedBy(HashingNodes.ToHashByIdentity.class)
    public static final class ToHashByIdentityNodeGen extends HashingNodes.ToHashByIdentity {

        /**
         * Handle on this class's state_0_. The cast node's window starts at bit 1 so that bit 0
         * stays free for the active flag.
         */
        private static final InlineSupport.StateField STATE_0_ToHashByIdentity_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Shared inlined cast node. Its state lives in bits 1 to 6 of the host's state_0_, and its
         * child lives in hashCastResultNode__field1_.
         */
        private static final HashingNodes.HashCastResultNode INLINED_HASH_CAST_RESULT_NODE_ = HashCastResultNodeGen.inline(InlineSupport.InlineTarget.create(HashingNodes.HashCastResultNode.class, ToHashByIdentityNodeGen.STATE_0_ToHashByIdentity_UPDATER.subUpdater(1, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashCastResultNode__field1_", Node.class)));

        private static final ToHashByIdentityNodeGen.Uncached UNCACHED = new ToHashByIdentityNodeGen.Uncached();

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Null until the first call; after that, the ObjectIDNode passed to toHashByIdentity.
         */
        @Node.Child private BasicObjectNodes.ObjectIDNode objectIDNode_;
        /**
         * Child slot of the inlined cast node.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node hashCastResultNode__field1_;

        private ToHashByIdentityNodeGen() {
        }

        /**
         * With bit 0 set and the child present, every call goes straight to toHashByIdentity.
         * There is no type test, because any Object is accepted.
         */
        @Override
        public int execute(Object arg0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active toHashByIdentity(Object, ObjectIDNode, HashCastResultNode) */) {
                BasicObjectNodes.ObjectIDNode objectIDNode__ = this.objectIDNode_;
                if (objectIDNode__ != null) {
                    return toHashByIdentity(arg0Value, objectIDNode__, INLINED_HASH_CAST_RESULT_NODE_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Only the first call, or a call that finds the child missing, takes this path.
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Creates and adopts the ObjectIDNode, publishes it behind a fence so other threads see it
         * fully built, then sets bit 0 and hashes. Bits 1 to 6 are left unchanged for the cast
         * node.
         */
        private int executeAndSpecialize(Object arg0Value) {
            int state_0 = this.state_0_;
            BasicObjectNodes.ObjectIDNode objectIDNode__ = this.insert((BasicObjectNodesFactory.ObjectIDNodeGen.create()));
            // A null child would make the fast path respecialize forever, so a null factory result
            // fails here.
            Objects.requireNonNull(objectIDNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.objectIDNode_ = objectIDNode__;
            state_0 = state_0 | 0b1 /* add-active toHashByIdentity(Object, ObjectIDNode, HashCastResultNode) */;
            this.state_0_ = state_0;
            return toHashByIdentity(arg0Value, objectIDNode__, INLINED_HASH_CAST_RESULT_NODE_);
        }

        @NeverDefault
        public static HashingNodes.ToHashByIdentity create() {
            // Each call returns a fresh node with its child not yet created.
            return new ToHashByIdentityNodeGen();
        }

        @NeverDefault
        public static HashingNodes.ToHashByIdentity getUncached() {
            return UNCACHED;
        }

        /**
         * Uses the uncached ObjectIDNode and cast node on every call and keeps no state.
         */
        @GeneratedBy(HashingNodes.ToHashByIdentity.class)
        @DenyReplace
        private static final class Uncached extends HashingNodes.ToHashByIdentity implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public int execute(Object arg0Value) {
                return toHashByIdentity(arg0Value, BasicObjectNodes.ObjectIDNode.getUncached(), HashCastResultNodeGen.getUncached());
            }

        }
    }

    /**
     * Narrows a hash result to int. In state_0_, bits 0 to 3 mark castInt, castLong, castBignum
     * and castOther in that order, and bits 4 and 5 record implicit long conversions, 6 bits in
     * all, which matches inline's requirement. castOther handles values that are not Ruby integers
     * with an inlined ToRubyIntegerNode and a nested cached HashCastResultNode, both held in
     * CastOtherData.
     */
    @GeneratedBy(HashingNodes.HashCastResultNode.class)
    public static final class HashCastResultNodeGen extends HashingNodes.HashCastResultNode {

        /**
         * Handle on the state word of CastOtherData, created with that class's lookup because the
         * field is private there.
         */
        private static final InlineSupport.StateField CAST_OTHER_HASH_CAST_RESULT_NODE_CAST_OTHER_STATE_0_UPDATER = InlineSupport.StateField.create(HashCastResultNodeGen.CastOtherData.lookup_(), "castOther_state_0_");
        /**
         * Shared inlined conversion node. Its 6-bit state and child live in the CastOtherData
         * passed to castOther as its node, so each cache keeps its own conversion profile.
         */
        private static final ToRubyIntegerNode INLINED_CAST_OTHER_TO_RUBY_INTEGER_ = ToRubyIntegerNodeGen.inline(InlineSupport.InlineTarget.create(ToRubyIntegerNode.class, HashCastResultNodeGen.CAST_OTHER_HASH_CAST_RESULT_NODE_CAST_OTHER_STATE_0_UPDATER.subUpdater(0, 6), InlineSupport.ReferenceField.create(HashCastResultNodeGen.CastOtherData.lookup_(), "castOther_toRubyInteger__field1_", Node.class)));

        private static final HashCastResultNodeGen.Uncached UNCACHED = new HashCastResultNodeGen.Uncached();

        /**
         * Active bits and cast bits for the cached node. This class creates no handle on this
         * field, because only its Inlined variant is used in a host window.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Null until a value that is not a Ruby integer arrives.
         */
        @Node.Child private HashCastResultNodeGen.CastOtherData castOther_cache;

        private HashCastResultNodeGen() {
        }

        /**
         * Tries the active branches in order. For example, with state 0b0001 an Integer returns
         * through castInt at once, while a RubyBignum misses and respecializes to 0b0101.
         */
        @Override
        public int execute(Node arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1111) != 0 /* is-active castInt || castLong || castBignum || castOther */) {
                if ((state_0 & 0b1) != 0 /* is-active castInt */ && arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    return HashingNodes.HashCastResultNode.castInt(arg1Value_);
                }
                // (state_0 & 0b110000) >>> 4 gives the recorded conversions, and a value that
                // needs a conversion not yet recorded takes the slow path.
                if ((state_0 & 0b10) != 0 /* is-active castLong */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4 /* extract-implicit-active-state castLong */, arg1Value)) {
                    long arg1Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4 /* extract-implicit-active-state castLong */, arg1Value);
                    return HashingNodes.HashCastResultNode.castLong(arg1Value_);
                }
                if ((state_0 & 0b100) != 0 /* is-active castBignum */ && arg1Value instanceof RubyBignum) {
                    RubyBignum arg1Value_1 = (RubyBignum) arg1Value;
                    return HashingNodes.HashCastResultNode.castBignum(arg1Value_1);
                }
                if ((state_0 & 0b1000) != 0 /* is-active castOther */) {
                    HashCastResultNodeGen.CastOtherData s3_ = this.castOther_cache;
                    if (s3_ != null) {
                        // castOther is guarded only by the value not being a Ruby integer, so an
                        // integer type that none of the branches above matched goes to the slow
                        // path instead.
                        if (!RubyGuards.isRubyInteger(arg1Value)) {
                            return HashingNodes.HashCastResultNode.castOther(s3_, arg1Value, INLINED_CAST_OTHER_TO_RUBY_INTEGER_, s3_.hashCastResult_);
                        }
                    }
                }
            }
            // Discards compiled code that assumed the old state before executeAndSpecialize
            // changes state_0_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Tries Integer, then implicit long, then RubyBignum, and otherwise builds the castOther
         * cache for any value that is not a Ruby integer. A value that passes none of the four
         * guards is reported with UnsupportedSpecializationException. Unlike ToHashByHashCode,
         * this method does not report polymorphic specialization.
         */
        private int executeAndSpecialize(Node arg0Value, Object arg1Value) {
            int state_0 = this.state_0_;
            if (arg1Value instanceof Integer) {
                int arg1Value_ = (int) arg1Value;
                state_0 = state_0 | 0b1 /* add-active castInt */;
                this.state_0_ = state_0;
                return HashingNodes.HashCastResultNode.castInt(arg1Value_);
            }
            int longCast1;
            if ((longCast1 = RubyTypesGen.specializeImplicitLong(arg1Value)) != 0) {
                long arg1Value_ = RubyTypesGen.asImplicitLong(longCast1, arg1Value);
                // The conversion code is stored shifted to bits 4 and 5; for example, a code of
                // 0b10 sets bit 5.
                state_0 = state_0 | (longCast1 << 4) /* implicit-active-state castLong */;
                state_0 = state_0 | 0b10 /* add-active castLong */;
                this.state_0_ = state_0;
                return HashingNodes.HashCastResultNode.castLong(arg1Value_);
            }
            if (arg1Value instanceof RubyBignum) {
                RubyBignum arg1Value_1 = (RubyBignum) arg1Value;
                state_0 = state_0 | 0b100 /* add-active castBignum */;
                this.state_0_ = state_0;
                return HashingNodes.HashCastResultNode.castBignum(arg1Value_1);
            }
            if (!RubyGuards.isRubyInteger(arg1Value)) {
                // The cache node is adopted first. It then adopts a fresh cached node of this same
                // class, which is passed to castOther next to the inlined conversion node.
                HashCastResultNodeGen.CastOtherData s3_ = this.insert((new HashCastResultNodeGen.CastOtherData()));
                HashingNodes.HashCastResultNode hashCastResult__ = s3_.insert((HashCastResultNodeGen.create()));
                Objects.requireNonNull(hashCastResult__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.hashCastResult_ = hashCastResult__;
                // Orders the cache's construction before it is published through castOther_cache;
                // bit 3 is set only after that.
                VarHandle.storeStoreFence();
                this.castOther_cache = s3_;
                state_0 = state_0 | 0b1000 /* add-active castOther */;
                this.state_0_ = state_0;
                return HashingNodes.HashCastResultNode.castOther(s3_, arg1Value, INLINED_CAST_OTHER_TO_RUBY_INTEGER_, hashCastResult__);
            }
            throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
        }

        /**
         * Kept behind a TruffleBoundary so that building the exception stays out of compiled code.
         * The Inlined and Uncached variants throw through it.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object arg0Value, Object arg1Value) {
            return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value);
        }

        /**
         * Each call returns a fresh node with state 0, which means no specialization is active
         * yet.
         */
        @NeverDefault
        public static HashingNodes.HashCastResultNode create() {
            return new HashCastResultNodeGen();
        }

        @NeverDefault
        public static HashingNodes.HashCastResultNode getUncached() {
            return UNCACHED;
        }

        /**
         * The target must supply a 6-bit state window and one Node reference slot, which the
         * Inlined constructor binds as indexes 0 and 1.
         */
        @NeverDefault
        public static HashingNodes.HashCastResultNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 6, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new HashCastResultNodeGen.Inlined(target);
        }

        /**
         * Same specializations as the cached class, with state and cache read and written through
         * handles on the host passed as arg0Value.
         */
        @GeneratedBy(HashingNodes.HashCastResultNode.class)
        @DenyReplace
        private static final class Inlined extends HashingNodes.HashCastResultNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<HashCastResultNodeGen.CastOtherData> castOther_cache;
            private final ToRubyIntegerNode castOther_toRubyInteger_;

            /**
             * The ToRubyIntegerNode is bound to fields of CastOtherData, not to the target, so its
             * profile lives in each cache node and not in the host's 6-bit window.
             */
            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(HashingNodes.HashCastResultNode.class);
                this.state_0_ = target.getState(0, 6);
                this.castOther_cache = target.getReference(1, HashCastResultNodeGen.CastOtherData.class);
                this.castOther_toRubyInteger_ = ToRubyIntegerNodeGen.inline(InlineSupport.InlineTarget.create(ToRubyIntegerNode.class, HashCastResultNodeGen.CAST_OTHER_HASH_CAST_RESULT_NODE_CAST_OTHER_STATE_0_UPDATER.subUpdater(0, 6), InlineSupport.ReferenceField.create(HashCastResultNodeGen.CastOtherData.lookup_(), "castOther_toRubyInteger__field1_", Node.class)));
            }

            @Override
            public int execute(Node arg0Value, Object arg1Value) {
                // The host's 6-bit slice is read as bits 0 to 5, so the masks match those of the
                // cached class.
                int state_0 = this.state_0_.get(arg0Value);
                if ((state_0 & 0b1111) != 0 /* is-active castInt || castLong || castBignum || castOther */) {
                    if ((state_0 & 0b1) != 0 /* is-active castInt */ && arg1Value instanceof Integer) {
                        int arg1Value_ = (int) arg1Value;
                        return HashingNodes.HashCastResultNode.castInt(arg1Value_);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active castLong */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4 /* extract-implicit-active-state castLong */, arg1Value)) {
                        long arg1Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4 /* extract-implicit-active-state castLong */, arg1Value);
                        return HashingNodes.HashCastResultNode.castLong(arg1Value_);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active castBignum */ && arg1Value instanceof RubyBignum) {
                        RubyBignum arg1Value_1 = (RubyBignum) arg1Value;
                        return HashingNodes.HashCastResultNode.castBignum(arg1Value_1);
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active castOther */) {
                        HashCastResultNodeGen.CastOtherData s3_ = this.castOther_cache.get(arg0Value);
                        if (s3_ != null) {
                            if (!RubyGuards.isRubyInteger(arg1Value)) {
                                // The cache node s3_ is passed as the node, so the conversion node
                                // reads its state from that cache.
                                return HashingNodes.HashCastResultNode.castOther(s3_, arg1Value, this.castOther_toRubyInteger_, s3_.hashCastResult_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Same order as the cached version. The host, arg0Value, adopts the cache node, and
             * each new state is written back through the handle.
             */
            private int executeAndSpecialize(Node arg0Value, Object arg1Value) {
                int state_0 = this.state_0_.get(arg0Value);
                if (arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    state_0 = state_0 | 0b1 /* add-active castInt */;
                    this.state_0_.set(arg0Value, state_0);
                    return HashingNodes.HashCastResultNode.castInt(arg1Value_);
                }
                int longCast1;
                if ((longCast1 = RubyTypesGen.specializeImplicitLong(arg1Value)) != 0) {
                    long arg1Value_ = RubyTypesGen.asImplicitLong(longCast1, arg1Value);
                    state_0 = state_0 | (longCast1 << 4) /* implicit-active-state castLong */;
                    state_0 = state_0 | 0b10 /* add-active castLong */;
                    this.state_0_.set(arg0Value, state_0);
                    return HashingNodes.HashCastResultNode.castLong(arg1Value_);
                }
                if (arg1Value instanceof RubyBignum) {
                    RubyBignum arg1Value_1 = (RubyBignum) arg1Value;
                    state_0 = state_0 | 0b100 /* add-active castBignum */;
                    this.state_0_.set(arg0Value, state_0);
                    return HashingNodes.HashCastResultNode.castBignum(arg1Value_1);
                }
                if (!RubyGuards.isRubyInteger(arg1Value)) {
                    HashCastResultNodeGen.CastOtherData s3_ = arg0Value.insert((new HashCastResultNodeGen.CastOtherData()));
                    HashingNodes.HashCastResultNode hashCastResult__ = s3_.insert((HashCastResultNodeGen.create()));
                    Objects.requireNonNull(hashCastResult__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.hashCastResult_ = hashCastResult__;
                    VarHandle.storeStoreFence();
                    this.castOther_cache.set(arg0Value, s3_);
                    state_0 = state_0 | 0b1000 /* add-active castOther */;
                    this.state_0_.set(arg0Value, state_0);
                    return HashingNodes.HashCastResultNode.castOther(s3_, arg1Value, this.castOther_toRubyInteger_, hashCastResult__);
                }
                // Unlike the cached variant, this throws through the boundary helper.
                throw HashCastResultNodeGen.newUnsupportedSpecializationException2(this, arg0Value, arg1Value);
            }

        }

        /**
         * Child node created for castOther only. It holds the conversion node's 6-bit state and
         * child slot and a nested cached HashCastResultNode, so nodes that never see a non-integer
         * carry none of these.
         */
        @GeneratedBy(HashingNodes.HashCastResultNode.class)
        @DenyReplace
        private static final class CastOtherData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int castOther_state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node castOther_toRubyInteger__field1_;
            /**
             * Nested cast node passed to castOther. It is created through create(), so it has its
             * own separate state.
             */
            @Node.Child HashingNodes.HashCastResultNode hashCastResult_;

            CastOtherData() {
            }

            /**
             * Lets the outer class create field handles on this class's private fields.
             */
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }

        /**
         * Checks Integer, implicit long, RubyBignum and then the non-integer case on every call,
         * with uncached helpers, so it keeps no state.
         */
        @GeneratedBy(HashingNodes.HashCastResultNode.class)
        @DenyReplace
        private static final class Uncached extends HashingNodes.HashCastResultNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public int execute(Node arg0Value, Object arg1Value) {
                if (arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    return HashingNodes.HashCastResultNode.castInt(arg1Value_);
                }
                if (RubyTypesGen.isImplicitLong(arg1Value)) {
                    long arg1Value_ = RubyTypesGen.asImplicitLong(arg1Value);
                    return HashingNodes.HashCastResultNode.castLong(arg1Value_);
                }
                if (arg1Value instanceof RubyBignum) {
                    RubyBignum arg1Value_1 = (RubyBignum) arg1Value;
                    return HashingNodes.HashCastResultNode.castBignum(arg1Value_1);
                }
                if (!RubyGuards.isRubyInteger(arg1Value)) {
                    return HashingNodes.HashCastResultNode.castOther(arg0Value, arg1Value, ToRubyIntegerNodeGen.getUncached(), HashCastResultNodeGen.getUncached());
                }
                // Reached only when the value is a Ruby integer that none of the three integer
                // checks above accepted.
                throw HashCastResultNodeGen.newUnsupportedSpecializationException2(this, arg0Value, arg1Value);
            }

        }
    }
}
