/*
 * Converts any value to a RubySymbol by choosing among six specializations, each recorded as a bit
 * in an int state. A RubySymbol is returned as it is. A Java String is looked up either in a short
 * list keyed by identity or without caching. A Ruby string is looked up either in a list keyed by
 * content and encoding or without caching. Any other value goes to ToSymbolNode.toStr along with a
 * dispatch node, a string library and a nested converter. execute tries only the branches whose
 * bits are set; otherwise executeAndSpecialize picks a branch, records its bit and cache entry,
 * and runs it, while Inlined and Uncached repeat this logic against host-owned storage or with no
 * state.
 */
package org.renvitia.core.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.encoding.RubyEncoding;
import org.renvitia.core.string.StringHelperNodes.EqualSameEncodingNode;
import org.renvitia.core.string.StringHelperNodesFactory.EqualSameEncodingNodeGen;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.RubyBaseNode;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Node form that keeps its specialization state in its own fields. Instances come from create(),
 * and the private constructor leaves every cache null and the state zero, so the first execute
 * always goes through executeAndSpecialize.
 */
@GeneratedBy(ToSymbolNode.class)
public final class ToSymbolNodeGen extends ToSymbolNode {

    /**
     * Describes the int field inside each RubyStringData entry. Bits 0 to 5 hold that entry's
     * RubyStringLibrary state and bits 6 to 10 its EqualSameEncodingNode state, so each cached
     * Ruby string profiles its own checks.
     */
    private static final StateField RUBY_STRING_STATE_FIELD = StateField.create(RubyStringData.lookup(), "rubyString_state_0_");
    /**
     * Describes state_0_. Bits 0 to 5 mark the active specializations in the order symbol,
     * javaString, javaStringUncached, rubyString, rubyStringUncached, toStr. Bits 6 to 11 belong
     * to the uncached-path RubyStringLibrary.
     */
    private static final StateField STATE_FIELD = StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * Describes the int field in ToStrData: bit 0 backs the error branch profile and bits 1 to 6
     * the toStr library.
     */
    private static final StateField TO_STR_STATE_FIELD = StateField.create(ToStrData.lookup(), "toStr_state_0_");
    /**
     * These helpers are shared objects whose state lives in whichever node is passed as their
     * first argument. For this library and the equality node below, that node is a RubyStringData
     * entry, which is why the calls pass s3_ rather than this.
     */
    private static final RubyStringLibrary INLINED_RUBY_STRING_LIBRARY = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, RUBY_STRING_STATE_FIELD.subUpdater(0, 6)));
    private static final EqualSameEncodingNode INLINED_RUBY_STRING_EQUAL_NODE = EqualSameEncodingNodeGen.inline(InlineSupport.InlineTarget.create(EqualSameEncodingNode.class, RUBY_STRING_STATE_FIELD.subUpdater(6, 5), ReferenceField.create(RubyStringData.lookup(), "rubyString_equalNode__field1_", Node.class)));
    /**
     * Keeps its state in bits 6 to 11 of state_0_ and is called with this as the node, so Ruby
     * string checks on the uncached path are profiled once for the whole node rather than per
     * entry.
     */
    private static final RubyStringLibrary INLINED_RUBY_STRING_UNCACHED_LIBRARY = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_FIELD.subUpdater(6, 6)));
    /**
     * Both this profile and the library below keep their state in the ToStrData node passed to
     * ToSymbolNode.toStr, split across bit 0 and bits 1 to 6.
     */
    private static final InlinedBranchProfile INLINED_TO_STR_ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, TO_STR_STATE_FIELD.subUpdater(0, 1)));
    private static final RubyStringLibrary INLINED_TO_STR_LIBRARY = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, TO_STR_STATE_FIELD.subUpdater(1, 6)));
    /**
     * Single shared instance handed out by getUncached().
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Holds the active-specialization bits plus the uncached library state, laid out as in
     * STATE_FIELD. It is CompilationFinal, so compiled code must be invalidated before any write,
     * which execute does before calling executeAndSpecialize.
     */
    @CompilationFinal @UnsafeAccessedField private int state_0_;
    /**
     * Head of a singly linked list of Java string entries, newest first. It is replaced only
     * through a JAVA_STRING_CACHE_FIELD compare-and-set, or cleared when javaStringUncached takes
     * over.
     */
    @CompilationFinal @UnsafeAccessedField private ToSymbolNodeGen.JavaStringData javaString_cache;
    /**
     * Head of the Ruby string entry list. Entries are Nodes adopted via insert, so their inline
     * library and equality state has a parent.
     */
    @Child @UnsafeAccessedField private ToSymbolNodeGen.RubyStringData rubyString_cache;
    /**
     * Holds the dispatch node and nested converter for values that are neither symbols nor
     * strings. It stays null until the toStr specialization is first chosen.
     */
    @Child private ToSymbolNodeGen.ToStrData toStrCache;

    private ToSymbolNodeGen() {
    }

    /**
     * Fast path: reads the state once and tests the active branches in a fixed order, returning
     * from the first whose guards pass. ExplodeLoop lets the compiler unroll the cache list walks,
     * since list heads and entries are CompilationFinal. For example, with state 0b1001 a
     * RubySymbol returns at the first test and a Ruby string is checked only against
     * rubyString_cache. Any other value misses and respecializes.
     */
    @Override
    @ExplodeLoop
    public RubySymbol execute(Node node, final Object value) {
        int state = state_0_;
        // Zero low bits mean nothing has been specialized yet, so every first call lands in
        // executeAndSpecialize.
        if ((state & 0b111111) != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active symbol */ && value instanceof RubySymbol) {
                RubySymbol valueCast0 = (RubySymbol) value;
                return ToSymbolNode.symbol(valueCast0);
            }
            if ((state & 0b110) != 0 /* is-active javaString, javaStringUncached */ && (value instanceof String)) {
                String valueCast1 = (String) value;
                if ((state & 0b10) != 0 /* is-active javaString */) {
                    ToSymbolNodeGen.JavaStringData s1_ = javaString_cache;
                    while (s1_ != null) {
                        // Compares by identity, not equals. Two String objects with the same
                        // characters but different identity never share an entry.
                        if ((valueCast1 == (s1_.cachedString))) {
                            return ToSymbolNode.javaString(valueCast1, s1_.cachedString, s1_.rubySymbol);
                        }
                        s1_ = s1_.next;
                    }
                }
                // Reached when the Java string missed every cached entry or the cached variant is
                // off. With bit 2 set, every String is accepted here.
                if ((state & 0b100) != 0 /* is-active javaStringUncached */) {
                    return ToSymbolNode.javaStringUncached(this, valueCast1);
                }
            }
            if ((state & 0b111000) != 0 /* is-active rubyString, rubyStringUncached, toStr */) {
                if ((state & 0b1000) != 0 /* is-active rubyString */) {
                    ToSymbolNodeGen.RubyStringData s3_ = rubyString_cache;
                    while (s3_ != null) {
                        // Each entry passes itself as the node, so the library and equality node
                        // read and update that entry's own bits. A hit needs value to be a Ruby
                        // string equal to the cached TruffleString under the cached encoding.
                        if (INLINED_RUBY_STRING_LIBRARY.isRubyString(s3_, value)) {
                            if ((INLINED_RUBY_STRING_EQUAL_NODE.execute(s3_, INLINED_RUBY_STRING_LIBRARY, value, s3_.cachedTString, (s3_.cachedEncoding)))) {
                                return ToSymbolNode.rubyString(s3_, value, INLINED_RUBY_STRING_LIBRARY, s3_.cachedTString, (s3_.cachedEncoding), INLINED_RUBY_STRING_EQUAL_NODE, s3_.rubySymbol);
                            }
                        }
                        s3_ = s3_.next;
                    }
                }
                if ((state & 0b10000) != 0 /* is-active rubyStringUncached */) {
                    if (INLINED_RUBY_STRING_UNCACHED_LIBRARY.isRubyString(this, value)) {
                        return ToSymbolNode.rubyStringUncached(this, value, INLINED_RUBY_STRING_UNCACHED_LIBRARY);
                    }
                }
                // The guards repeat the specialization's conditions: not a symbol, not a Java
                // String, and not a Ruby string. So a Ruby string that misses the cache while only
                // toStr is active falls through and respecializes.
                if ((state & 0b100000) != 0 /* is-active toStr */) {
                    ToSymbolNodeGen.ToStrData s6_ = this.toStrCache;
                    if (s6_ != null) {
                        if (!RubyGuards.isRubySymbol(value) && !RubyGuards.isString(value)) {
                            if (RubyGuards.isNotRubyString(value)) {
                                return ToSymbolNode.toStr(s6_, value, INLINED_TO_STR_ERROR_PROFILE, s6_.toStrNode, INLINED_TO_STR_LIBRARY, s6_.toSymbolNode);
                            }
                        }
                    }
                }
            }
        }
        // The state fields are CompilationFinal, so compiled code that assumed the current state
        // is discarded before executeAndSpecialize changes it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(node, value);
    }

    /**
     * Slow path, run in the interpreter. It picks the first specialization whose guards accept
     * value, records its bit and any cache entry, and then runs it. If none applies it throws
     * UnsupportedSpecializationException. Branches are tested in the same order as in execute, so
     * both paths agree on which specialization owns a value.
     */
    private RubySymbol executeAndSpecialize(Node node, Object value) {
        int state = state_0_;
        if (value instanceof RubySymbol) {
            RubySymbol valueCast0 = (RubySymbol) value;
            {
                // Symbols need no cache; setting bit 0 is enough for later calls to take the fast
                // path.
                state |= 0b1 /* add-active symbol */;
                state_0_ = state;
                return ToSymbolNode.symbol(valueCast0);
            }
        } else if (value instanceof String) {
            String valueCast1 = (String) value;
            {
                // Once javaStringUncached is active the cached list is never rebuilt, so this
                // whole lookup is skipped.
                if ((state & 0b100) == 0 /* does-not-have-active javaStringUncached */) {
                    // Loops only to retry after a lost compare-and-set; every other route leaves
                    // by return or break.
                    while (true) {
                        int count1_ = 0;
                        // Volatile read, so the head seen here is the one that compareAndSet
                        // compares against.
                        ToSymbolNodeGen.JavaStringData s1_ = JAVA_STRING_CACHE_FIELD.getVolatile(this);
                        ToSymbolNodeGen.JavaStringData s1_original = s1_;
                        while (s1_ != null) {
                            if ((valueCast1 == (s1_.cachedString))) {
                                break;
                            }
                            s1_ = s1_.next;
                            count1_++;
                        }
                        if (s1_ == null) {
                            // count1_ equals the list length when no entry matched. With a limit
                            // of 3 and three distinct strings cached, count1_ is 3, so nothing is
                            // added. s1_ then stays null and control falls to the uncached variant
                            // below.
                            if (count1_ < (getCacheLimit())) {
                                // The new entry points at the old head, so the list grows at the
                                // front and existing entries are untouched.
                                s1_ = new ToSymbolNodeGen.JavaStringData(s1_original);
                                s1_.cachedString = valueCast1;
                                s1_.rubySymbol = getSymbol(s1_.cachedString);
                                // Publishes only if no other thread changed the head since the
                                // volatile read. Otherwise the walk restarts, so an entry another
                                // thread just added for the same string is found instead of
                                // duplicated.
                                if (!(JAVA_STRING_CACHE_FIELD.compareAndSet(this, s1_original, s1_))) {
                                    // Retry
                                    continue;
                                }
                                state |= 0b10 /* add-active javaString */;
                                state_0_ = state;
                            }
                        }
                        // s1_ is non-null either because an existing entry matched or because a
                        // new one was just published.
                        if (s1_ != null) {
                            return ToSymbolNode.javaString(valueCast1, s1_.cachedString, s1_.rubySymbol);
                        }
                        break;
                    }
                }
                // The cached variant gives way: its list is dropped and bit 1 is cleared as bit 2
                // is set, so from now on every String goes straight to javaStringUncached.
                javaString_cache = null;
                state = (state & ~0b10 /* remove-active javaString */) | 0b100 /* add-active javaStringUncached */;
                state_0_ = state;
                return ToSymbolNode.javaStringUncached(this, valueCast1);
            }
        } else {
            {
                // The condition exits at once when rubyStringUncached is active. Otherwise the
                // body runs once, and continue only follows a lost compare-and-set.
                while ((state & 0b10000) == 0 /* does-not-have-active rubyStringUncached */) {
                    int count3_ = 0;
                    ToSymbolNodeGen.RubyStringData s3_ = RUBY_STRING_CACHE_FIELD.getVolatile(this);
                    ToSymbolNodeGen.RubyStringData s3_original = s3_;
                    // Stops at an entry whose cached string equals value. count3_ counts the
                    // entries checked, so on a full miss it equals the list length.
                    while (s3_ != null) {
                        if (INLINED_RUBY_STRING_LIBRARY.isRubyString(s3_, value)) {
                            if ((INLINED_RUBY_STRING_EQUAL_NODE.execute(s3_, INLINED_RUBY_STRING_LIBRARY, value, s3_.cachedTString, (s3_.cachedEncoding)))) {
                                break;
                            }
                        }
                        s3_ = s3_.next;
                        count3_++;
                    }
                    if (s3_ == null) {
                        {
                            // The candidate entry is adopted before its guards run, because the
                            // library and equality node keep their state inside it and need it as
                            // a parented node.
                            s3_ = this.insert(new ToSymbolNodeGen.RubyStringData(s3_original));
                            if (INLINED_RUBY_STRING_LIBRARY.isRubyString(s3_, value)) {
                                // The cache key is taken from value itself, so the equality check
                                // that follows compares value against its own contents and
                                // encoding.
                                TruffleString rubyStringCachedTStringUncached = RubyGuards.asTruffleStringUncached(value);
                                RubyEncoding rubyStringCachedEncodingUncached = INLINED_RUBY_STRING_LIBRARY.getEncoding(s3_, value);
                                if (INLINED_RUBY_STRING_EQUAL_NODE.execute(s3_, INLINED_RUBY_STRING_LIBRARY, value, rubyStringCachedTStringUncached, (rubyStringCachedEncodingUncached))) {
                                    // The limit is checked only after the guards pass. When the
                                    // list is full, s3_ is reset to null and the Ruby string moves
                                    // to the uncached variant below.
                                    if (count3_ < (getCacheLimit())) {
                                        s3_.cachedTString = Objects.requireNonNull(rubyStringCachedTStringUncached, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s3_.cachedEncoding = Objects.requireNonNull(rubyStringCachedEncodingUncached, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        // The symbol is looked up once here and stored, so later
                                        // hits on this entry return it without another lookup.
                                        s3_.rubySymbol = RubyBaseNode.getSymbol(s3_, rubyStringCachedTStringUncached, rubyStringCachedEncodingUncached);
                                        // Same compare-and-set retry as the Java string list: on
                                        // failure the candidate is abandoned and the list is
                                        // walked again.
                                        if (!(RUBY_STRING_CACHE_FIELD.compareAndSet(this, s3_original, s3_))) {
                                            // Retry
                                            continue;
                                        }
                                        state |= 0b1000 /* add-active rubyString */;
                                        state_0_ = state;
                                    } else {
                                        s3_ = null;
                                    }
                                } else {
                                    s3_ = null;
                                }
                            } else {
                                s3_ = null;
                            }
                        }
                    }
                    // s3_ is non-null only after a cache hit or a freshly published entry.
                    if (s3_ != null) {
                        return ToSymbolNode.rubyString(s3_, value, INLINED_RUBY_STRING_LIBRARY, s3_.cachedTString, (s3_.cachedEncoding), INLINED_RUBY_STRING_EQUAL_NODE, s3_.rubySymbol);
                    }
                    break;
                }
                // Reached when rubyStringUncached is already active. A Ruby string is converted
                // without caching; anything else continues to the toStr check.
                if ((state & 0b10000) != 0 /* is-active rubyStringUncached */) {
                    if (INLINED_RUBY_STRING_UNCACHED_LIBRARY.isRubyString(this, value)) {
                        return ToSymbolNode.rubyStringUncached(this, value, INLINED_RUBY_STRING_UNCACHED_LIBRARY);
                    }
                }
                // A Ruby string that could not be cached, because the list is full or the guards
                // failed, makes the cached variant give way. The list is cleared and bit 3 is
                // swapped for bit 4.
                if (INLINED_RUBY_STRING_UNCACHED_LIBRARY.isRubyString(this, value)) {
                    rubyString_cache = null;
                    state = (state & ~0b1000 /* remove-active rubyString */) | 0b10000 /* add-active rubyStringUncached */;
                    state_0_ = state;
                    return ToSymbolNode.rubyStringUncached(this, value, INLINED_RUBY_STRING_UNCACHED_LIBRARY);
                }
            }
            // Single-pass loop. The break leads to the exception below whenever value fails one of
            // these guards.
            while (true) {
                if (!RubyGuards.isRubySymbol(value) && !RubyGuards.isString(value)) {
                    if (RubyGuards.isNotRubyString(value)) {
                        // A fresh ToStrData is built and adopted each time this specialization is
                        // chosen, and its children are filled in before it is published.
                        ToSymbolNodeGen.ToStrData s6_ = this.insert(new ToSymbolNodeGen.ToStrData());
                        {
                            DispatchNode toStrNode__ = (s6_.insert(DispatchNode.create()));
                            toStrNode__ = Objects.requireNonNull(toStrNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s6_.toStrNode = toStrNode__;
                            // The nested converter is a separate node with its own state, so
                            // whatever toStr hands to it specializes independently of this node.
                            ToSymbolNode toSymbolNode__ = (s6_.insert(ToSymbolNodeGen.create()));
                            toSymbolNode__ = Objects.requireNonNull(toSymbolNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s6_.toSymbolNode = toSymbolNode__;
                        }
                        // Makes the child fields of s6_ visible before the reference to it is
                        // stored. A concurrent fast path that sees toStrCache as non-null
                        // therefore never sees null children.
                        VarHandle.storeStoreFence();
                        this.toStrCache = s6_;
                        state |= 0b100000 /* add-active toStr */;
                        state_0_ = state;
                        return ToSymbolNode.toStr(s6_, value, INLINED_TO_STR_ERROR_PROFILE, s6_.toStrNode, INLINED_TO_STR_LIBRARY, s6_.toSymbolNode);
                    }
                }
                break;
            }
        }
        // No specialization matched; the exception carries this node and both arguments.
        throw new UnsupportedSpecializationException(this, null, node, value);
    }

    /**
     * Kept behind a TruffleBoundary so building the exception stays out of compiled code. Inlined
     * and Uncached use it.
     */
    @TruffleBoundary
    private static UnsupportedSpecializationException unsupportedSpecialization(Node thisNode_,
                    Object node, Object value) {
        return new UnsupportedSpecializationException(thisNode_, null, node, value);
    }

    /**
     * Returns a new node with empty state on every call, so separate nodes never share caches.
     */
    @NeverDefault
    public static ToSymbolNode create() {
        return new ToSymbolNodeGen();
    }

    /**
     * Returns the shared stateless instance, which tests every specialization on each call and
     * caches nothing.
     */
    @NeverDefault
    public static ToSymbolNode getUncached() {
        return UNCACHED;
    }

    /**
     * The host must supply a 12-bit state field matching bits 0 to 11 of state_0_, plus three
     * reference fields. Inlined reads these at indices 1, 2 and 3 for the three caches, in that
     * order.
     */
    @NeverDefault
    public static ToSymbolNode inline(@RequiredField(bits = 12, value = StateField.class) @RequiredField(type = Object.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * Atomic access to the cache heads, used for the volatile reads and the compare-and-set in
     * executeAndSpecialize.
     */
    static final ReferenceField<JavaStringData> JAVA_STRING_CACHE_FIELD = ReferenceField.create(MethodHandles.lookup(), "javaString_cache", JavaStringData.class);
    static final ReferenceField<RubyStringData> RUBY_STRING_CACHE_FIELD = ReferenceField.create(MethodHandles.lookup(), "rubyString_cache", RubyStringData.class);

    /**
     * One cached Ruby string: its TruffleString and encoding form the key and rubySymbol the
     * result. It is a Node so that the per-entry library and equality node can keep state in its
     * two unsafe-accessed fields.
     */
    @GeneratedBy(ToSymbolNode.class)
    @DenyReplace
    private static final class RubyStringData extends Node implements SpecializationDataNode {
        @Child RubyStringData next;
        @CompilationFinal @UnsafeAccessedField private int rubyString_state_0_;
        @CompilationFinal TruffleString cachedTString;
        @CompilationFinal RubyEncoding cachedEncoding;
        @Child @UnsafeAccessedField private Node rubyString_equalNode__field1_;
        @CompilationFinal RubySymbol rubySymbol;

        /**
         * Each entry is created pointing at the current head, which prepends it to the list.
         */
        RubyStringData(RubyStringData next) {
            this.next = next;
        }

        /**
         * Gives RUBY_STRING_STATE_FIELD and the equality node's reference field access to this
         * class's private fields.
         */
        private static MethodHandles.Lookup lookup() {
            return MethodHandles.lookup();
        }
    }

    /**
     * One Java string entry keyed by object identity. It is not a Node and holds no inline state,
     * and next is final, so the chain behind an entry never changes.
     */
    @GeneratedBy(ToSymbolNode.class)
    @DenyReplace
    private static final class JavaStringData implements SpecializationDataNode {
        @CompilationFinal final ToSymbolNodeGen.JavaStringData next;
        @CompilationFinal String cachedString;
        @CompilationFinal RubySymbol rubySymbol;

        JavaStringData(JavaStringData next) {
            this.next = next;
        }
    }

    /**
     * Holds the children used for values that are neither symbols nor strings. toStr_state_0_
     * backs the inline error profile and library, laid out as in TO_STR_STATE_FIELD.
     */
    @GeneratedBy(ToSymbolNode.class)
    @DenyReplace
    private static final class ToStrData extends Node implements SpecializationDataNode {
        @CompilationFinal @UnsafeAccessedField private int toStr_state_0_;
        @Child DispatchNode toStrNode;
        @Child ToSymbolNode toSymbolNode;

        ToStrData() {
        }

        /**
         * Gives TO_STR_STATE_FIELD access to toStr_state_0_.
         */
        private static MethodHandles.Lookup lookup() {
            return MethodHandles.lookup();
        }
    }

    /**
     * Variant embedded into another node. Every read and write of state and caches goes through
     * field handles applied to the node argument, so the outer class's logic runs against storage
     * owned by that host.
     */
    @GeneratedBy(ToSymbolNode.class)
    @DenyReplace
    private static final class Inlined extends ToSymbolNode implements UnadoptableNode {

        private final StateField state_0_;
        private final ReferenceField<ToSymbolNodeGen.JavaStringData> javaString_cache;
        private final ReferenceField<ToSymbolNodeGen.RubyStringData> rubyString_cache;
        private final ReferenceField<ToSymbolNodeGen.ToStrData> toStrCache;
        private final RubyStringLibrary rubyStringLibrary;
        private final EqualSameEncodingNode rubyStringEqualNode;
        private final RubyStringLibrary rubyStringUncachedLibrary;
        private final InlinedBranchProfile toStrErrorProfile;
        private final RubyStringLibrary toStrLibrary;

        private Inlined(InlineTarget target) {
            // The inline target must describe a ToSymbolNode slot, and the indices given to
            // getState and getReference must match the order declared by inline().
            assert target.getTargetClass().isAssignableFrom(ToSymbolNode.class);
            this.state_0_ = target.getState(0, 12);
            this.javaString_cache = target.getReference(1, ToSymbolNodeGen.JavaStringData.class);
            this.rubyString_cache = target.getReference(2, ToSymbolNodeGen.RubyStringData.class);
            this.toStrCache = target.getReference(3, ToSymbolNodeGen.ToStrData.class);
            // These helpers keep their state in cache entries or in ToStrData, so they are built
            // just like the static ones. Only the uncached library is bound to the host's state
            // bits 6 to 11.
            this.rubyStringLibrary = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, RUBY_STRING_STATE_FIELD.subUpdater(0, 6)));
            this.rubyStringEqualNode = EqualSameEncodingNodeGen.inline(InlineTarget.create(EqualSameEncodingNode.class, RUBY_STRING_STATE_FIELD.subUpdater(6, 5), ReferenceField.create(RubyStringData.lookup(), "rubyString_equalNode__field1_", Node.class)));
            this.rubyStringUncachedLibrary = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, this.state_0_.subUpdater(6, 6)));
            this.toStrErrorProfile = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, TO_STR_STATE_FIELD.subUpdater(0, 1)));
            this.toStrLibrary = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, TO_STR_STATE_FIELD.subUpdater(1, 6)));
        }

        /**
         * Same branch order and guards as the outer execute, with node standing in for this as the
         * owner of state and caches.
         */
        @Override
        @ExplodeLoop
        public RubySymbol execute(Node node, final Object value) {
            int state = state_0_.get(node);
            if ((state & 0b111111) != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active symbol */ && value instanceof RubySymbol) {
                    RubySymbol valueCast0 = (RubySymbol) value;
                    return ToSymbolNode.symbol(valueCast0);
                }
                if ((state & 0b110) != 0 /* is-active javaString, javaStringUncached */ && (value instanceof String)) {
                    String valueCast1 = (String) value;
                    if ((state & 0b10) != 0 /* is-active javaString */) {
                        ToSymbolNodeGen.JavaStringData s1_ = javaString_cache.get(node);
                        while (s1_ != null) {
                            if ((valueCast1 == (s1_.cachedString))) {
                                return ToSymbolNode.javaString(valueCast1, s1_.cachedString, s1_.rubySymbol);
                            }
                            s1_ = s1_.next;
                        }
                    }
                    if ((state & 0b100) != 0 /* is-active javaStringUncached */) {
                        return ToSymbolNode.javaStringUncached(node, valueCast1);
                    }
                }
                if ((state & 0b111000) != 0 /* is-active rubyString, rubyStringUncached, toStr */) {
                    if ((state & 0b1000) != 0 /* is-active rubyString */) {
                        ToSymbolNodeGen.RubyStringData s3_ = rubyString_cache.get(node);
                        while (s3_ != null) {
                            if (rubyStringLibrary.isRubyString(s3_, value)) {
                                if ((rubyStringEqualNode.execute(s3_, rubyStringLibrary, value, s3_.cachedTString, (s3_.cachedEncoding)))) {
                                    return ToSymbolNode.rubyString(s3_, value, rubyStringLibrary, s3_.cachedTString, (s3_.cachedEncoding), rubyStringEqualNode, s3_.rubySymbol);
                                }
                            }
                            s3_ = s3_.next;
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active rubyStringUncached */) {
                        if (rubyStringUncachedLibrary.isRubyString(node, value)) {
                            // Assertion that node really carries the state field this instance was
                            // built for, before node is passed to the library.
                            assert InlineSupport.validate(node, this.state_0_);
                            return ToSymbolNode.rubyStringUncached(node, value, rubyStringUncachedLibrary);
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-active toStr */) {
                        ToSymbolNodeGen.ToStrData s6_ = this.toStrCache.get(node);
                        if (s6_ != null) {
                            if (!RubyGuards.isRubySymbol(value) && !RubyGuards.isString(value)) {
                                if (RubyGuards.isNotRubyString(value)) {
                                    return ToSymbolNode.toStr(s6_, value, toStrErrorProfile, s6_.toStrNode, toStrLibrary, s6_.toSymbolNode);
                                }
                            }
                        }
                    }
                }
            }
            // As in the outer class, compiled code is invalidated before the host's state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, value);
        }

        /**
         * Mirrors the outer executeAndSpecialize but reads and writes through the host's field
         * handles. New children are inserted under node so the host adopts them.
         */
        private RubySymbol executeAndSpecialize(Node node, Object value) {
            int state = state_0_.get(node);
            if (value instanceof RubySymbol) {
                RubySymbol valueCast0 = (RubySymbol) value;
                {
                    state |= 0b1 /* add-active symbol */;
                    state_0_.set(node, state);
                    return ToSymbolNode.symbol(valueCast0);
                }
            } else if (value instanceof String) {
                String valueCast1 = (String) value;
                {
                    if ((state & 0b100) == 0 /* does-not-have-active javaStringUncached */) {
                        while (true) {
                            int count1_ = 0;
                            ToSymbolNodeGen.JavaStringData s1_ = javaString_cache.getVolatile(node);
                            ToSymbolNodeGen.JavaStringData s1_original = s1_;
                            while (s1_ != null) {
                                if ((valueCast1 == (s1_.cachedString))) {
                                    break;
                                }
                                s1_ = s1_.next;
                                count1_++;
                            }
                            if (s1_ == null) {
                                if (count1_ < (getCacheLimit())) {
                                    s1_ = new ToSymbolNodeGen.JavaStringData(s1_original);
                                    s1_.cachedString = valueCast1;
                                    s1_.rubySymbol = getSymbol(s1_.cachedString);
                                    if (!(javaString_cache.compareAndSet(node, s1_original, s1_))) {
                                        // Retry
                                        continue;
                                    }
                                    state |= 0b10 /* add-active javaString */;
                                    state_0_.set(node, state);
                                }
                            }
                            if (s1_ != null) {
                                return ToSymbolNode.javaString(valueCast1, s1_.cachedString, s1_.rubySymbol);
                            }
                            break;
                        }
                    }
                    // Switching to the uncached variant clears the host's list reference and swaps
                    // bit 1 for bit 2.
                    javaString_cache.set(node, null);
                    state = (state & ~0b10 /* remove-active javaString */) | 0b100 /* add-active javaStringUncached */;
                    state_0_.set(node, state);
                    return ToSymbolNode.javaStringUncached(node, valueCast1);
                }
            } else {
                {
                    while ((state & 0b10000) == 0 /* does-not-have-active rubyStringUncached */) {
                        int count3_ = 0;
                        ToSymbolNodeGen.RubyStringData s3_ = rubyString_cache.getVolatile(node);
                        ToSymbolNodeGen.RubyStringData s3_original = s3_;
                        while (s3_ != null) {
                            if (rubyStringLibrary.isRubyString(s3_, value)) {
                                if ((rubyStringEqualNode.execute(s3_, rubyStringLibrary, value, s3_.cachedTString, (s3_.cachedEncoding)))) {
                                    break;
                                }
                            }
                            s3_ = s3_.next;
                            count3_++;
                        }
                        if (s3_ == null) {
                            {
                                // Adopted by the host node, since this Inlined instance is not
                                // itself part of the tree.
                                s3_ = node.insert(new ToSymbolNodeGen.RubyStringData(s3_original));
                                if (rubyStringLibrary.isRubyString(s3_, value)) {
                                    TruffleString rubyStringCachedTStringUncached = RubyGuards.asTruffleStringUncached(value);
                                    RubyEncoding rubyStringCachedEncodingUncached = rubyStringLibrary.getEncoding(s3_, value);
                                    if (rubyStringEqualNode.execute(s3_, rubyStringLibrary, value, rubyStringCachedTStringUncached, (rubyStringCachedEncodingUncached))) {
                                        if (count3_ < (getCacheLimit())) {
                                            s3_.cachedTString = Objects.requireNonNull(rubyStringCachedTStringUncached, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            s3_.cachedEncoding = Objects.requireNonNull(rubyStringCachedEncodingUncached, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            s3_.rubySymbol = RubyBaseNode.getSymbol(s3_, rubyStringCachedTStringUncached, rubyStringCachedEncodingUncached);
                                            if (!(rubyString_cache.compareAndSet(node, s3_original, s3_))) {
                                                // Retry
                                                continue;
                                            }
                                            state |= 0b1000 /* add-active rubyString */;
                                            state_0_.set(node, state);
                                        } else {
                                            s3_ = null;
                                        }
                                    } else {
                                        s3_ = null;
                                    }
                                } else {
                                    s3_ = null;
                                }
                            }
                        }
                        if (s3_ != null) {
                            return ToSymbolNode.rubyString(s3_, value, rubyStringLibrary, s3_.cachedTString, (s3_.cachedEncoding), rubyStringEqualNode, s3_.rubySymbol);
                        }
                        break;
                    }
                    if ((state & 0b10000) != 0 /* is-active rubyStringUncached */) {
                        if (rubyStringUncachedLibrary.isRubyString(node, value)) {
                            assert InlineSupport.validate(node, this.state_0_);
                            return ToSymbolNode.rubyStringUncached(node, value, rubyStringUncachedLibrary);
                        }
                    }
                    // Same hand-over to the uncached Ruby string variant as in the outer class.
                    if (rubyStringUncachedLibrary.isRubyString(node, value)) {
                        rubyString_cache.set(node, null);
                        state = (state & ~0b1000 /* remove-active rubyString */) | 0b10000 /* add-active rubyStringUncached */;
                        state_0_.set(node, state);
                        assert InlineSupport.validate(node, this.state_0_);
                        return ToSymbolNode.rubyStringUncached(node, value, rubyStringUncachedLibrary);
                    }
                }
                while (true) {
                    if (!RubyGuards.isRubySymbol(value) && !RubyGuards.isString(value)) {
                        if (RubyGuards.isNotRubyString(value)) {
                            // The ToStrData is adopted by the host and published to its reference
                            // field after the fence below.
                            ToSymbolNodeGen.ToStrData s6_ = node.insert(new ToSymbolNodeGen.ToStrData());
                            {
                                DispatchNode toStrNode__ = (s6_.insert(DispatchNode.create()));
                                toStrNode__ = Objects.requireNonNull(toStrNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s6_.toStrNode = toStrNode__;
                                ToSymbolNode toSymbolNode__ = (s6_.insert(ToSymbolNodeGen.create()));
                                toSymbolNode__ = Objects.requireNonNull(toSymbolNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s6_.toSymbolNode = toSymbolNode__;
                            }
                            VarHandle.storeStoreFence();
                            this.toStrCache.set(node, s6_);
                            state |= 0b100000 /* add-active toStr */;
                            state_0_.set(node, state);
                            return ToSymbolNode.toStr(s6_, value, toStrErrorProfile, s6_.toStrNode, toStrLibrary, s6_.toSymbolNode);
                        }
                    }
                    break;
                }
            }
            // Built through the boundary helper so exception construction stays out of compiled
            // code.
            throw unsupportedSpecialization(this, node, value);
        }

    }

    /**
     * Stateless variant: each call re-tests the specializations in order with uncached helpers.
     * Nothing is cached, so every Java String and Ruby string takes the uncached conversion.
     */
    @GeneratedBy(ToSymbolNode.class)
    @DenyReplace
    private static final class Uncached extends ToSymbolNode implements UnadoptableNode {

        @Override
        @TruffleBoundary
        public RubySymbol execute(Node node, final Object value) {
            if (value instanceof RubySymbol) {
                RubySymbol valueCast0 = (RubySymbol) value;
                return ToSymbolNode.symbol(valueCast0);
            } else if (value instanceof String) {
                String valueCast1 = (String) value;
                return ToSymbolNode.javaStringUncached(node, valueCast1);
            } else {
                // Only the uncached Ruby string conversion is tried; there is no content-keyed
                // cache to consult.
                if (RubyStringLibrary.getUncached().isRubyString(this, value)) {
                    return ToSymbolNode.rubyStringUncached(node, value, RubyStringLibrary.getUncached());
                } else {
                    if (!RubyGuards.isRubySymbol(value) && !RubyGuards.isString(value)) {
                        if (RubyGuards.isNotRubyString(value)) {
                            // The nested conversion reuses the shared instance from getUncached(),
                            // so no node is allocated per call.
                            return ToSymbolNode.toStr(node, value, InlinedBranchProfile.getUncached(), DispatchNode.getUncached(), RubyStringLibrary.getUncached(), ToSymbolNodeGen.getUncached());
                        }
                    }
                }
            }
            // Thrown when value passes none of the guards.
            throw unsupportedSpecialization(this, node, value);
        }

    }
}
