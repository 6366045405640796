/*
 * Picks how to look up a constant on a Ruby module from the kind of name it gets (symbol or Ruby
 * string) and the inherit flag, and records each choice as a bit in an int state kept on the
 * caller-supplied node. Lookup nodes are created lazily and published once into fields that
 * several branches share. Inherited lookups by non-scoped string names first go through a bounded
 * linked list of per-name cache entries, replaced through compareAndSet. When that list is full,
 * the generic string branch takes over and drops it. Any change is reported through
 * checkForPolymorphicSpecialize if the node was already specialized.
 */
package org.renvitia.core.module;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.strings.TruffleString;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import org.renvitia.core.encoding.RubyEncoding;
import org.renvitia.core.string.StringHelperNodes;
import org.renvitia.core.string.StringHelperNodesFactory;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.interop.ToJavaStringNode;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.constants.GetConstantNode;
import org.renvitia.language.constants.LookupConstantNode;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Container for the specialization code of ModuleNodes.ConstGetNode; it has no state of its own.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Groups the per-name cache entry type and the inlined execution class for ConstGetNode.
     */
    @GeneratedBy(ModuleNodes.ConstGetNode.class)
    public static final class ConstGetNodeGen {

        /**
         * One entry in the singly linked cache of string constant names, newest first; every field
         * is written before the entry is published by compareAndSet, and is not changed
         * afterwards.
         */
        @GeneratedBy(ModuleNodes.ConstGetNode.class)
        @DenyReplace
        private static final class GetConstantStringCachedData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * The name's TruffleString and encoding as first seen; equalNode_ compares each later
             * name against this pair, so an entry matches only a name that is equal under that
             * check.
             */
            @CompilerDirectives.CompilationFinal TruffleString cachedTString_;
            @CompilerDirectives.CompilationFinal RubyEncoding cachedEncoding_;
            /**
             * Java string form of the cached name, taken once from RubyGuards.getJavaString and
             * passed on to getConstantStringCached so later hits need no conversion.
             */
            @CompilerDirectives.CompilationFinal String cachedString_;
            /**
             * An entry matches only calls with this same checkName value, so one name used with
             * both true and false takes two entries and counts twice toward the limit.
             */
            @CompilerDirectives.CompilationFinal boolean cachedCheckName_;
            /**
             * Per-entry equality node, adopted under the entry itself so that each cached name
             * keeps its own profile.
             */
            @Node.Child StringHelperNodes.EqualNode equalNode_;
            /**
             * Always false in a stored entry, because entries are only built when the name is not
             * scoped; the assertion in the lookup loop relies on this.
             */
            @CompilerDirectives.CompilationFinal boolean scoped_;
            /**
             * Link to the entry that was the head when this one was built; being a child keeps the
             * whole chain adopted in the node tree.
             */
            @Node.Child GetConstantStringCachedData next_;

            /**
             * Prepends: the new entry points at the old head, and the caller then swaps it in as
             * the new head.
             */
            GetConstantStringCachedData(GetConstantStringCachedData next) {
                this.next_ = next;
            }

        }

        /**
         * Holds no per-call-site data itself: each field is an accessor that reads or writes the
         * slot on the node passed to each call, so one instance can serve many call sites.
         */
        @GeneratedBy(ModuleNodes.ConstGetNode.class)
        @DenyReplace
        private static final class Inlined extends ModuleNodes.ConstGetNode implements UnadoptableNode {

            /**
             * Bitset of active branches: 1 symbol with inherit, 2 symbol without inherit, 4 cached
             * string, 8 generic string with inherit, 16 string without inherit, 32 scoped string;
             * only the low six bits are used.
             */
            private final InlineSupport.StateField state_0_;
            /**
             * One GetConstantNode shared by the two symbol branches, the cached branch and both
             * non-scoped string branches; whichever branch runs first creates it and the rest
             * reuse it.
             */
            private final InlineSupport.ReferenceField<GetConstantNode> getConstantNode;
            /**
             * Two lookup nodes built with different flags, (true, false) and (true, true), and
             * shared by the symbol-with-inherit, cached-string and generic-string-with-inherit
             * branches.
             */
            private final InlineSupport.ReferenceField<LookupConstantNode> lookupConstantNode;
            private final InlineSupport.ReferenceField<LookupConstantNode> lookupConstantLookInObjectNode;
            /**
             * Shared by the three string branches that call isScoped; it is only stored once a
             * branch has been chosen.
             */
            private final InlineSupport.ReferenceField<TruffleString.ByteIndexOfStringNode> byteIndexOfStringNode;
            /**
             * Head of the cache list; read with getVolatile and replaced only by compareAndSet, so
             * concurrent specializing threads cannot lose each other's entries silently.
             */
            private final InlineSupport.ReferenceField<GetConstantStringCachedData> getConstantStringCached_cache;
            /**
             * Library used to test whether a name is a Ruby string and to read its encoding; all
             * string branches depend on it.
             */
            private final RubyStringLibrary stringsName;
            /**
             * Passed only to the generic string and no-inherit string branches.
             */
            private final ToJavaStringNode toJavaStringNode;

            /**
             * Slow path: tests the branches in a fixed order (symbol, cached string, generic
             * string, no-inherit string, scoped string), makes sure the nodes the chosen branch
             * needs exist, sets its state bit and runs it. The first branch whose guards hold
             * wins, so this order decides which bit a call sets.
             */
            private Object executeAndSpecialize(Node node, RubyModule module, Object name, boolean inherit,
                    boolean autoload, boolean checkName) {
                // Read once and updated locally; each branch writes the new value back before it
                // runs, so the bit is set even if the lookup itself throws.
                int state = state_0_.get(node);
                // Snapshot used by the finally block; on the very first call, for example, state
                // is 0, so oldState is 0 and no polymorphism check follows.
                int oldState = state & 63;
                // Entry count before any change, so the check in the finally block can see whether
                // this call added a cache entry.
                int oldCacheCount = countCaches(node);
                try {
                    // Symbols never use the name cache or the scoped test; they always take bit 1
                    // or bit 2, depending only on inherit.
                    if (name instanceof RubySymbol) {
                        RubySymbol symbol = (RubySymbol) name;
                        if (inherit) {
                            // Reuse the shared node if another branch already made it; otherwise
                            // insert a new one under this node.
                            GetConstantNode getConstantShared = getConstantNode.get(node);
                            GetConstantNode getConstant;
                            if (getConstantShared != null) {
                                getConstant = getConstantShared;
                            } else {
                                getConstant = (getConstantShared = node.insert(GetConstantNode.create()));
                                // Null marks a shared slot as not yet set, so a factory that
                                // returned null could never be stored and told apart from an empty
                                // slot.
                                if (getConstant == null) {
                                    throw new java.lang.IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            // Store only if still empty; the store-store fence makes the inserted
                            // node's own writes visible before any thread can read the reference
                            // from the shared field.
                            if (getConstantNode.get(node) == null) {
                                VarHandle.storeStoreFence();
                                getConstantNode.set(node, getConstant);
                            }
                            LookupConstantNode lookupConstantShared = lookupConstantNode.get(node);
                            LookupConstantNode lookupConstant;
                            if (lookupConstantShared != null) {
                                lookupConstant = lookupConstantShared;
                            } else {
                                lookupConstant = (lookupConstantShared = node.insert(LookupConstantNode.create(true, false)));
                                if (lookupConstant == null) {
                                    throw new java.lang.IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (lookupConstantNode.get(node) == null) {
                                VarHandle.storeStoreFence();
                                lookupConstantNode.set(node, lookupConstant);
                            }
                            LookupConstantNode lookupConstantLookInObjectShared = lookupConstantLookInObjectNode.get(node);
                            LookupConstantNode lookupConstantLookInObject;
                            if (lookupConstantLookInObjectShared != null) {
                                lookupConstantLookInObject = lookupConstantLookInObjectShared;
                            } else {
                                lookupConstantLookInObject = (lookupConstantLookInObjectShared = node.insert(LookupConstantNode.create(true, true)));
                                if (lookupConstantLookInObject == null) {
                                    throw new java.lang.IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (lookupConstantLookInObjectNode.get(node) == null) {
                                VarHandle.storeStoreFence();
                                lookupConstantLookInObjectNode.set(node, lookupConstantLookInObject);
                            }
                            // Adds bit 1 to any bits set before; for example a state of 4 becomes
                            // 5, and no other bit is cleared.
                            state = state | 1 /* add-active getConstant */;
                            state_0_.set(node, state);
                            return getConstant(node, module, symbol, inherit, autoload, checkName, getConstant, lookupConstant, lookupConstantLookInObject);
                        }
                        // Needs only the GetConstantNode; the two lookup nodes are not created on
                        // this path.
                        if (!inherit) {
                            GetConstantNode getConstantNoInheritShared = getConstantNode.get(node);
                            GetConstantNode getConstantNoInherit;
                            if (getConstantNoInheritShared != null) {
                                getConstantNoInherit = getConstantNoInheritShared;
                            } else {
                                getConstantNoInherit = (getConstantNoInheritShared = node.insert(GetConstantNode.create()));
                                if (getConstantNoInherit == null) {
                                    throw new java.lang.IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (getConstantNode.get(node) == null) {
                                VarHandle.storeStoreFence();
                                getConstantNode.set(node, getConstantNoInherit);
                            }
                            state = state | 2 /* add-active getConstantNoInherit */;
                            state_0_.set(node, state);
                            // Unlike the inherit branch, this call gets neither the node nor the
                            // lookup nodes, only the GetConstantNode.
                            return getConstantNoInherit(module, symbol, inherit, autoload, checkName, getConstantNoInherit);
                        }
                    }
                    // Once the generic string branch (bit 8) is on, the cache is never consulted
                    // or grown again.
                    if ((state & 8) == 0 /* is-not-active getConstantString */) {
                        // The outer loop exists only to restart the walk after a failed
                        // compareAndSet.
                        outer:
                        while (true) {
                            // Counts the entries passed over; it is compared with getLimit()
                            // before a new entry is added.
                            int count3_ = 0;
                            GetConstantStringCachedData constantStringCached_cache = this.getConstantStringCached_cache.getVolatile(node);
                            // Kept so that compareAndSet succeeds only if the head is still the
                            // one this walk began from.
                            GetConstantStringCachedData constantStringCached_cache_original = constantStringCached_cache;
                            while (true) {
                                if (constantStringCached_cache != null) {
                                    // An entry can be used only if all three shared nodes have
                                    // been published; a missing one skips the entry but still
                                    // counts it.
                                    GetConstantNode getConstantStringCached_getConstant__ = this.getConstantNode.get(node);
                                    if (getConstantStringCached_getConstant__ == null) {
                                        count3_++;
                                        constantStringCached_cache = constantStringCached_cache.next_;
                                        continue;
                                    }
                                    LookupConstantNode getConstantStringCached_lookupConstant__ = this.lookupConstantNode.get(node);
                                    if (getConstantStringCached_lookupConstant__ == null) {
                                        count3_++;
                                        constantStringCached_cache = constantStringCached_cache.next_;
                                        continue;
                                    }
                                    LookupConstantNode getConstantStringCached_lookupConstantLookInObject__ = this.lookupConstantLookInObjectNode.get(node);
                                    // An entry matches only a Ruby string name, inherit true and
                                    // equality with the cached string and encoding; each failed
                                    // guard moves to next_.
                                    if (getConstantStringCached_lookupConstantLookInObject__ == null
                                            || !this.stringsName.isRubyString(node, name) || !inherit
                                            || !constantStringCached_cache.equalNode_.execute(this.stringsName, name, constantStringCached_cache.cachedTString_, constantStringCached_cache.cachedEncoding_)) {
                                        count3_++;
                                        constantStringCached_cache = constantStringCached_cache.next_;
                                        continue;
                                    }
                                    // Entries are never scoped, so this guard needs no runtime
                                    // check.
                                    assert DSLSupport.assertIdempotence(!constantStringCached_cache.scoped_);
                                    // A checkName mismatch also skips and counts; after the walk
                                    // ends with no match, the cache variable is null.
                                    if (checkName != constantStringCached_cache.cachedCheckName_) {
                                        count3_++;
                                        constantStringCached_cache = constantStringCached_cache.next_;
                                        continue;
                                    }
                                }
                                // No entry matched. A new one may be built only for the same
                                // guards the entries use: a Ruby string name with inherit.
                                if (constantStringCached_cache == null && this.stringsName.isRubyString(node, name) && inherit) {
                                    TruffleString cachedTString__ = RubyGuards.asTruffleStringUncached(name);
                                    RubyEncoding cachedEncoding__ = this.stringsName.getEncoding(node, name);
                                    // The equality node is inserted and tried on the name against
                                    // its own snapshot; only if that check passes is the name a
                                    // candidate for a new entry.
                                    StringHelperNodes.EqualNode equalNode__ = node.insert(StringHelperNodesFactory.EqualNodeGen.create());
                                    if (equalNode__.execute(this.stringsName, name, cachedTString__, cachedEncoding__)) {
                                        String cachedString__ = RubyGuards.getJavaString(name);
                                        // Scoped names never get an entry; they fall through to
                                        // the later branches, where bit 32 picks them up.
                                        boolean scoped__ = ModuleNodes.ConstGetNode.isScoped(cachedString__);
                                        // Example: if getLimit() returned 3, three distinct names
                                        // fill the list; a fourth walks all three, count3_ becomes
                                        // 3, and 3 < 3 fails, so it falls through to the generic
                                        // branch.
                                        if (!scoped__ && count3_ < getLimit()) {
                                            // The entry is built and filled while still private to
                                            // this thread; it becomes visible only when the
                                            // compareAndSet below succeeds.
                                            constantStringCached_cache = node.insert(new GetConstantStringCachedData(constantStringCached_cache_original));
                                            GetConstantNode getConstantStringCached_getConstant_1_shared = this.getConstantNode.get(node);
                                            GetConstantNode getConstantStringCached_getConstant_1__;
                                            if (getConstantStringCached_getConstant_1_shared != null) {
                                                getConstantStringCached_getConstant_1__ = getConstantStringCached_getConstant_1_shared;
                                            } else {
                                                // If still absent, the shared node is inserted under
                                                // the new entry rather than under the caller's node,
                                                // and is then published into the shared field.
                                                getConstantStringCached_getConstant_1__ = (getConstantStringCached_getConstant_1_shared = constantStringCached_cache.insert(GetConstantNode.create()));
                                                if (getConstantStringCached_getConstant_1__ == null) {
                                                    throw new java.lang.IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                }
                                            }
                                            // Plain set with no fence, unlike the other branches;
                                            // the later compareAndSet on the cache head is what
                                            // publishes the entry to other threads.
                                            if (this.getConstantNode.get(node) == null) {
                                                this.getConstantNode.set(node, getConstantStringCached_getConstant_1__);
                                            }
                                            LookupConstantNode getConstantStringCached_lookupConstant_1_shared = this.lookupConstantNode.get(node);
                                            LookupConstantNode getConstantStringCached_lookupConstant_1__;
                                            if (getConstantStringCached_lookupConstant_1_shared != null) {
                                                getConstantStringCached_lookupConstant_1__ = getConstantStringCached_lookupConstant_1_shared;
                                            } else {
                                                getConstantStringCached_lookupConstant_1__ = (getConstantStringCached_lookupConstant_1_shared = constantStringCached_cache.insert(LookupConstantNode.create(true, false)));
                                                if (getConstantStringCached_lookupConstant_1__ == null) {
                                                    throw new java.lang.IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                }
                                            }
                                            if (this.lookupConstantNode.get(node) == null) {
                                                this.lookupConstantNode.set(node, getConstantStringCached_lookupConstant_1__);
                                            }
                                            LookupConstantNode getConstantStringCached_lookupConstantLookInObject_1_shared = this.lookupConstantLookInObjectNode.get(node);
                                            LookupConstantNode getConstantStringCached_lookupConstantLookInObject_1__;
                                            if (getConstantStringCached_lookupConstantLookInObject_1_shared != null) {
                                                getConstantStringCached_lookupConstantLookInObject_1__ = getConstantStringCached_lookupConstantLookInObject_1_shared;
                                            } else {
                                                getConstantStringCached_lookupConstantLookInObject_1__ = (getConstantStringCached_lookupConstantLookInObject_1_shared = constantStringCached_cache.insert(LookupConstantNode.create(true, true)));
                                                if (getConstantStringCached_lookupConstantLookInObject_1__ == null) {
                                                    throw new java.lang.IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                }
                                            }
                                            if (this.lookupConstantLookInObjectNode.get(node) == null) {
                                                this.lookupConstantLookInObjectNode.set(node, getConstantStringCached_lookupConstantLookInObject_1__);
                                            }
                                            // Null for the string or encoding is rejected before
                                            // the entry is published, since a null field could not
                                            // be told apart from an unset one.
                                            Objects.requireNonNull(cachedTString__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            constantStringCached_cache.cachedTString_ = cachedTString__;
                                            Objects.requireNonNull(cachedEncoding__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            constantStringCached_cache.cachedEncoding_ = cachedEncoding__;
                                            constantStringCached_cache.cachedString_ = cachedString__;
                                            // The checkName of this call is stored, so the entry
                                            // serves only calls with this same flag.
                                            constantStringCached_cache.cachedCheckName_ = checkName;
                                            // Adopts the equality node under the entry before
                                            // storing it, so it is parented by the entry and not
                                            // the caller's node.
                                            Objects.requireNonNull(constantStringCached_cache.insert((equalNode__)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            constantStringCached_cache.equalNode_ = equalNode__;
                                            constantStringCached_cache.scoped_ = scoped__;
                                            // another thread changed the cache: retry from the start
                                            if (!this.getConstantStringCached_cache.compareAndSet(node, constantStringCached_cache_original, constantStringCached_cache)) {
                                                // Leaving the inner loop goes back to the outer one,
                                                // which rereads the head and resets count3_ to zero,
                                                // so the match and the limit are checked again
                                                // against the list the other thread published.
                                                break;
                                            }
                                            // Only set after the compareAndSet succeeds, so a lost
                                            // race never leaves bit 4 on without its entry in the
                                            // list.
                                            state = state | 4 /* add-active getConstantStringCached */;
                                            state_0_.set(node, state);
                                        }
                                    }
                                }
                                // Reached either with a matched entry or with a newly published
                                // one; the shared nodes read here are all non-null, by the match
                                // guards or by the code that built the entry.
                                if (constantStringCached_cache != null) {
                                    return getConstantStringCached(node, module, name, inherit, autoload, checkName, this.stringsName, this.getConstantNode.get(node), this.lookupConstantNode.get(node), this.lookupConstantLookInObjectNode.get(node), constantStringCached_cache.cachedTString_, constantStringCached_cache.cachedEncoding_, constantStringCached_cache.cachedString_, constantStringCached_cache.cachedCheckName_, constantStringCached_cache.equalNode_, constantStringCached_cache.scoped_);
                                }
                                // No entry was usable or could be made; control passes to the
                                // uncached string branches.
                                break outer;
                            }
                        }
                    }
                    // Generic path for inherited, non-scoped string lookups, used once the cache
                    // is full or could not take the name.
                    if (this.stringsName.isRubyString(node, name) && inherit) {
                        TruffleString.ByteIndexOfStringNode byteIndexOfStringShared = byteIndexOfStringNode.get(node);
                        TruffleString.ByteIndexOfStringNode byteIndexOfString;
                        if (byteIndexOfStringShared != null) {
                            byteIndexOfString = byteIndexOfStringShared;
                        } else {
                            byteIndexOfString = (byteIndexOfStringShared = node.insert(TruffleString.ByteIndexOfStringNode.create()));
                            if (byteIndexOfString == null) {
                                throw new java.lang.IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        // A scoped name skips this branch and, since inherit is true, also skips
                        // the no-inherit branch, ending up in the scoped branch.
                        if (!ModuleNodes.ConstGetNode.isScoped(node, this.stringsName, name, byteIndexOfString)) {
                            GetConstantNode getConstantStringInheritShared = getConstantNode.get(node);
                            GetConstantNode getConstantStringInherit;
                            if (getConstantStringInheritShared != null) {
                                getConstantStringInherit = getConstantStringInheritShared;
                            } else {
                                getConstantStringInherit = (getConstantStringInheritShared = node.insert(GetConstantNode.create()));
                                if (getConstantStringInherit == null) {
                                    throw new java.lang.IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (getConstantNode.get(node) == null) {
                                VarHandle.storeStoreFence();
                                getConstantNode.set(node, getConstantStringInherit);
                            }
                            if (byteIndexOfStringNode.get(node) == null) {
                                VarHandle.storeStoreFence();
                                byteIndexOfStringNode.set(node, byteIndexOfString);
                            }
                            LookupConstantNode lookupConstantStringInheritShared = lookupConstantNode.get(node);
                            LookupConstantNode lookupConstantStringInherit;
                            if (lookupConstantStringInheritShared != null) {
                                lookupConstantStringInherit = lookupConstantStringInheritShared;
                            } else {
                                lookupConstantStringInherit = (lookupConstantStringInheritShared = node.insert(LookupConstantNode.create(true, false)));
                                if (lookupConstantStringInherit == null) {
                                    throw new java.lang.IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (lookupConstantNode.get(node) == null) {
                                VarHandle.storeStoreFence();
                                lookupConstantNode.set(node, lookupConstantStringInherit);
                            }
                            LookupConstantNode lookupConstantLookInObjectStringInheritShared = lookupConstantLookInObjectNode.get(node);
                            LookupConstantNode lookupConstantLookInObjectStringInherit;
                            if (lookupConstantLookInObjectStringInheritShared != null) {
                                lookupConstantLookInObjectStringInherit = lookupConstantLookInObjectStringInheritShared;
                            } else {
                                lookupConstantLookInObjectStringInherit = (lookupConstantLookInObjectStringInheritShared = node.insert(LookupConstantNode.create(true, true)));
                                if (lookupConstantLookInObjectStringInherit == null) {
                                    throw new java.lang.IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (lookupConstantLookInObjectNode.get(node) == null) {
                                VarHandle.storeStoreFence();
                                lookupConstantLookInObjectNode.set(node, lookupConstantLookInObjectStringInherit);
                            }
                            // Taking over from the cache clears the list and drops bit 4 while
                            // adding bit 8; for example a state of 4 becomes 0 and then 8. Bit 8
                            // then stops the cache path from running again.
                            this.getConstantStringCached_cache.set(node, null);
                            state = state & (~4);
                            state = state | 8 /* add-active getConstantString */;
                            state_0_.set(node, state);
                            return getConstantString(node, module, name, inherit, autoload, checkName, getConstantStringInherit, byteIndexOfString, lookupConstantStringInherit, lookupConstantLookInObjectStringInherit, this.stringsName, this.toJavaStringNode);
                        }
                    }
                    // Non-scoped string without inherit: needs only the GetConstantNode, not the
                    // lookup nodes.
                    if (this.stringsName.isRubyString(node, name) && !inherit) {
                        TruffleString.ByteIndexOfStringNode byteIndexOfStringNoInheritShared = byteIndexOfStringNode.get(node);
                        TruffleString.ByteIndexOfStringNode byteIndexOfStringNoInherit;
                        if (byteIndexOfStringNoInheritShared != null) {
                            byteIndexOfStringNoInherit = byteIndexOfStringNoInheritShared;
                        } else {
                            byteIndexOfStringNoInherit = (byteIndexOfStringNoInheritShared = node.insert(TruffleString.ByteIndexOfStringNode.create()));
                            if (byteIndexOfStringNoInherit == null) {
                                throw new java.lang.IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        // The shared ByteIndexOfStringNode is published only when this branch is
                        // taken; a scoped name leaves it for the scoped branch to publish.
                        if (!ModuleNodes.ConstGetNode.isScoped(node, this.stringsName, name, byteIndexOfStringNoInherit)) {
                            if (byteIndexOfStringNode.get(node) == null) {
                                VarHandle.storeStoreFence();
                                byteIndexOfStringNode.set(node, byteIndexOfStringNoInherit);
                            }
                            GetConstantNode getConstantStringNoInheritShared = getConstantNode.get(node);
                            GetConstantNode getConstantStringNoInherit;
                            if (getConstantStringNoInheritShared != null) {
                                getConstantStringNoInherit = getConstantStringNoInheritShared;
                            } else {
                                getConstantStringNoInherit = (getConstantStringNoInheritShared = node.insert(GetConstantNode.create()));
                                if (getConstantStringNoInherit == null) {
                                    throw new java.lang.IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (getConstantNode.get(node) == null) {
                                VarHandle.storeStoreFence();
                                getConstantNode.set(node, getConstantStringNoInherit);
                            }
                            // Kept apart from the symbol no-inherit bit (2), so symbol and string
                            // call sites are tracked separately.
                            state = state | 16 /* add-active getConstantNoInheritString */;
                            state_0_.set(node, state);
                            return getConstantNoInheritString(node, module, name, inherit, autoload, checkName, this.stringsName, byteIndexOfStringNoInherit, getConstantStringNoInherit, this.toJavaStringNode);
                        }
                    }
                    // Last chance: any Ruby string not handled above is scoped, whatever inherit
                    // is.
                    if (this.stringsName.isRubyString(node, name)) {
                        TruffleString.ByteIndexOfStringNode byteIndexOfStringScopedShared = byteIndexOfStringNode.get(node);
                        TruffleString.ByteIndexOfStringNode byteIndexOfStringScoped;
                        if (byteIndexOfStringScopedShared != null) {
                            byteIndexOfStringScoped = byteIndexOfStringScopedShared;
                        } else {
                            byteIndexOfStringScoped = (byteIndexOfStringScopedShared = node.insert(TruffleString.ByteIndexOfStringNode.create()));
                            if (byteIndexOfStringScoped == null) {
                                throw new java.lang.IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        // The same isScoped test as the earlier branches, but the branch is taken
                        // only when it is true.
                        if (ModuleNodes.ConstGetNode.isScoped(node, this.stringsName, name, byteIndexOfStringScoped)) {
                            if (byteIndexOfStringNode.get(node) == null) {
                                VarHandle.storeStoreFence();
                                byteIndexOfStringNode.set(node, byteIndexOfStringScoped);
                            }
                            // This branch receives none of the constant lookup nodes, only the
                            // search node and the string library.
                            state = state | 32 /* add-active getConstantScoped */;
                            state_0_.set(node, state);
                            return getConstantScoped(node, module, name, inherit, autoload, checkName, byteIndexOfStringScoped, this.stringsName);
                        }
                    }
                    // Every symbol and every Ruby string returns above, so this is reached only
                    // when the name is neither a RubySymbol nor a Ruby string by stringsName.
                    throw new UnsupportedSpecializationException(this, null, node, module, name, inherit, autoload, checkName);
                } finally {
                    // Runs even when a branch or the lookup throws; a node's first specialization
                    // (oldState 0) is not reported, and only changes to an already specialized
                    // node are passed on with its old state and cache count.
                    if (oldState != 0) {
                        checkForPolymorphicSpecialize(node, oldState, oldCacheCount);
                    }
                }
            }

        }

    }

}
