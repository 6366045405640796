/*
 * Turns a Java String into a RubyString. Each distinct string's TruffleString conversion is cached
 * until getLimit() entries exist; after that, every call converts directly. Only inlined and
 * uncached forms exist. Inlined stores 2 state bits, one shared TruffleString.FromJavaStringNode
 * and the head of a linked list of CachedData entries in fields of a host node. Its execute walks
 * the list for an equal string, and otherwise executeAndSpecialize either prepends an entry or
 * discards the list and switches for good to doGeneric. Uncached always calls doGeneric with the
 * uncached TruffleString node.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.VarHandle;

import org.renvitia.core.string.RubyString;

@GeneratedBy(FromJavaStringNode.class)
@SuppressWarnings("unused")
public final class FromJavaStringNodeGen {

    private static final Uncached UNCACHED = new Uncached();

    @NeverDefault
    public static FromJavaStringNode getUncached() {
        return UNCACHED;
    }

    /**
     * The host supplies three fields: 2 state bits, the converter node shared by all cases, and
     * the head of the cache list.
     */
    @NeverDefault
    public static FromJavaStringNode inline(
            @InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class),
                    @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                    @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(FromJavaStringNode.class)
    @SuppressWarnings("unused")
    @DenyReplace
    private static final class Inlined extends FromJavaStringNode implements UnadoptableNode {

        private final InlineSupport.StateField stateField;
        private final InlineSupport.ReferenceField<TruffleString.FromJavaStringNode> tstringFromJavaStringNode;
        /**
         * Holds the newest CachedData; older entries hang off its next links.
         */
        private final InlineSupport.ReferenceField<CachedData> cacheField;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(FromJavaStringNode.class);
            this.stateField = target.getState(0, 2);
            this.tstringFromJavaStringNode = target.getReference(1, TruffleString.FromJavaStringNode.class);
            this.cacheField = target.getReference(2, CachedData.class);
        }

        @Override
        @ExplodeLoop
        public RubyString executeFromJavaString(Node $node, String javaString) {
            // Bit 1 means cache entries may exist, and bit 2 means the generic case is active;
            // executeAndSpecialize clears bit 1 when it sets bit 2.
            int state = stateField.get($node);
            if (state != 0) {
                if ((state & 1) != 0) {
                    // ExplodeLoop unrolls this walk in compiled code, which works because entries
                    // and their links are compilation-final.
                    for (CachedData cache = cacheField.get($node); cache != null; cache = cache.next) {
                        TruffleString.FromJavaStringNode tstringNode = tstringFromJavaStringNode.get($node);
                        if (tstringNode != null) {
                            // A hit returns the TruffleString stored when the entry was made, so
                            // no conversion is repeated for that string.
                            if (stringsEquals(cache.cachedValue, javaString)) {
                                return doCached($node, javaString, cache.cachedValue, tstringNode, cache.cachedTString);
                            }
                        }
                    }
                }
                if ((state & 2) != 0) {
                    TruffleString.FromJavaStringNode tstringNode = tstringFromJavaStringNode.get($node);
                    if (tstringNode != null) {
                        // The generic case takes any string, so once bit 2 is set, only a
                        // still-unset shared converter can force specialization.
                        return doGeneric($node, javaString, tstringNode);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize($node, javaString);
        }

        /**
         * The old state and entry count are captured first so the finally block can compare them
         * with the result.
         */
        private RubyString executeAndSpecialize(Node $node, String javaString) {
            int state = stateField.get($node);
            int oldState = state;
            int oldCacheCount = countCaches($node);
            try {
                // Once the generic case is on, no new entries are made, and control goes straight
                // to the generic setup below.
                if ((state & 2) == 0) {
                    // The loop repeats only when compareAndSet finds that another thread changed
                    // the list head.
                    while (true) {
                        int count = 0;
                        // A volatile read gives the head that compareAndSet will later compare
                        // against.
                        CachedData cache = cacheField.getVolatile($node);
                        CachedData originalCache = cache;
                        while (cache != null) {
                            TruffleString.FromJavaStringNode tstringNode = tstringFromJavaStringNode.get($node);
                            if (tstringNode != null) {
                                if (stringsEquals(cache.cachedValue, javaString)) {
                                    // Leaving with a non-null cache means an equal entry already
                                    // exists, and it is used at the return below.
                                    break;
                                }
                            }
                            cache = cache.next;
                            count++;
                        }
                        if (cache == null) {
                            String newCachedValue = javaString;
                            // The string is compared with itself, so only the limit decides. With
                            // a limit of 3 and three entries, count ends at 3, no entry is added,
                            // and the call falls through to the generic path.
                            if (stringsEquals(newCachedValue, javaString) && (count < (getLimit()))) {
                                // The new entry is prepended, and its next points at the head read
                                // above.
                                cache = new CachedData(originalCache);
                                cache.cachedValue = newCachedValue;
                                {
                                    TruffleString.FromJavaStringNode tstringNode;
                                    // One converter node serves every entry and the generic case;
                                    // it is created only if none is stored yet.
                                    TruffleString.FromJavaStringNode sharedTstringNode = tstringFromJavaStringNode.get($node);
                                    if (sharedTstringNode != null) {
                                        tstringNode = sharedTstringNode;
                                    } else {
                                        tstringNode = $node.insert(TruffleString.FromJavaStringNode.create());
                                        if (tstringNode == null) {
                                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                        }
                                    }
                                    if (tstringFromJavaStringNode.get($node) == null) {
                                        // The fence orders the new node's setup before the store
                                        // that lets other readers see it.
                                        VarHandle.storeStoreFence();
                                        tstringFromJavaStringNode.set($node, tstringNode);
                                    }
                                    // The conversion runs once, when the entry is made, and its
                                    // TruffleString is reused on every later hit.
                                    cache.cachedTString = getTString(newCachedValue, tstringNode);
                                }
                                // Publishing with compareAndSet makes sure no entry added by
                                // another thread is lost. On failure, the rescan sees that
                                // thread's entry and may match it.
                                if (cacheField.compareAndSet($node, originalCache, cache)) {
                                    state = state | 1;
                                    stateField.set($node, state);
                                } else {
                                    // Retry
                                    continue;
                                }
                            }
                        }
                        if (cache != null) {
                            return doCached($node, javaString, cache.cachedValue, tstringFromJavaStringNode.get($node), cache.cachedTString);
                        }
                        // This is reached only when the limit blocked a new entry, so the generic
                        // setup runs next.
                        break;
                    }
                }
                TruffleString.FromJavaStringNode tstringNode;
                TruffleString.FromJavaStringNode sharedTstringNode = tstringFromJavaStringNode.get($node);
                if (sharedTstringNode != null) {
                    tstringNode = sharedTstringNode;
                } else {
                    tstringNode = $node.insert(TruffleString.FromJavaStringNode.create());
                    if (tstringNode == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (tstringFromJavaStringNode.get($node) == null) {
                    VarHandle.storeStoreFence();
                    tstringFromJavaStringNode.set($node, tstringNode);
                }
                // Dropping the list and clearing bit 1 lets execute go straight to doGeneric. For
                // example, state 1 becomes 2, and an old state of 3 also ends as 2.
                cacheField.set($node, null);
                state = (state & ~(1)) | 2;
                stateField.set($node, state);
                return doGeneric($node, javaString, tstringNode);
            } finally {
                // A zero old state means this was the first specialization, which is not reported
                // as polymorphic.
                if (oldState != 0) {
                    checkForPolymorphicSpecialize($node, oldState, oldCacheCount);
                }
            }
        }

        private void checkForPolymorphicSpecialize(Node $node, int oldState, int oldCacheCount) {
            int state = stateField.get($node);
            int newState = state;
            int newCacheCount = countCaches($node);
            // A report is made when the bits changed or the list grew. For example, state 1 with
            // one entry that gains a second entry is reported, even though the bits stay the same.
            if ((oldState ^ newState) != 0 || oldCacheCount < newCacheCount) {
                $node.reportPolymorphicSpecialize();
            }
        }

        private int countCaches(Node $node) {
            int cacheCount = 0;
            CachedData cache = cacheField.get($node);
            while (cache != null) {
                cacheCount++;
                cache = cache.next;
            }
            return cacheCount;
        }

    }

    /**
     * One link of the per-string cache. Because next is final, the list only grows at its head and
     * existing links never change.
     */
    @GeneratedBy(FromJavaStringNode.class)
    @SuppressWarnings("unused")
    @DenyReplace
    private static final class CachedData implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal final CachedData next;
        /**
         * Both values are set before compareAndSet publishes the entry.
         */
        @CompilerDirectives.CompilationFinal String cachedValue;
        @CompilerDirectives.CompilationFinal TruffleString cachedTString;

        CachedData(CachedData next) {
            this.next = next;
        }
    }

    @GeneratedBy(FromJavaStringNode.class)
    @SuppressWarnings("unused")
    @DenyReplace
    private static final class Uncached extends FromJavaStringNode implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public RubyString executeFromJavaString(Node $node, String javaString) {
            // Nothing is cached here, so every call converts the string again.
            return doGeneric($node, javaString, TruffleString.FromJavaStringNode.getUncached());
        }

    }

}
