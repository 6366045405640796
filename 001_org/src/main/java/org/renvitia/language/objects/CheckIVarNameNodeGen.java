/*
 * Sends an instance-variable name check to one of three variants: checkSymbol when the third
 * argument is a RubySymbol, cached for names already accepted by
 * Identifiers.isValidInstanceVariableName, and uncached otherwise. The inlined node keeps 4 state
 * bits in its host: bit 0 for checkSymbol, bit 1 for cached, bit 2 for uncached and bit 3 for the
 * error branch profile. It also uses a reference field that holds a linked list of CachedData
 * entries, matched by String identity. Once a name cannot be cached, the list is dropped and the
 * uncached variant handles every later non-symbol call. executeAndSpecialize is the only writer of
 * both the state and the list.
 */
package org.renvitia.language.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.RubyGuards;
import org.renvitia.parser.Identifiers;

@GeneratedBy(CheckIVarNameNode.class)
public final class CheckIVarNameNodeGen {

    /**
     * The host must reserve 4 state bits and one Object reference slot for the head of the cache
     * list.
     */
    @NeverDefault
    public static CheckIVarNameNode inline(
            @InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 4, value = InlineSupport.StateField.class),
                    @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Object.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(CheckIVarNameNode.class)
    @DenyReplace
    private static final class Inlined extends CheckIVarNameNode implements UnadoptableNode {

        private final InlineSupport.StateField stateField;
        private final InlineSupport.ReferenceField<CachedData> cachedCache;
        private final InlinedBranchProfile errorProfile;

        private Inlined(
                InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(
                    CheckIVarNameNode.class);
            this.stateField = target.getState(0, 4);
            this.cachedCache = target.getReference(1, CachedData.class);
            // The error profile uses bit 3 of the same state word instead of a field of its own.
            this.errorProfile = InlinedBranchProfile.inline(
                    InlineSupport.InlineTarget.create(InlinedBranchProfile.class, stateField.subUpdater(3, 1)));
        }

        /**
         * The cache walk can be unrolled in compiled code because new entries are only added while
         * the list is shorter than getDynamicObjectCacheLimit().
         */
        @ExplodeLoop
        @Override
        public void execute(Node node, Object arg0Value, String arg1Value, Object arg2Value) {
            int stateField0 = this.stateField.get(node);
            // Only bits 0 to 2 mark active variants; bit 3 belongs to the error profile.
            if ((stateField0 & 0b111) != 0 /* is-active */) {
                if ((stateField0 & 0b1) != 0 /* is-active checkSymbol */) {
                    if (arg2Value instanceof RubySymbol) {
                        RubySymbol arg2CastValue_ = (RubySymbol) arg2Value;
                        checkSymbol(node, arg0Value, arg1Value, arg2CastValue_, errorProfile);
                        return;
                    }
                }
                if ((stateField0 & 0b110) != 0 /* is-active (cached || uncached) */) {
                    if ((stateField0 & 0b10) != 0 /* is-active cached */) {
                        String cachedName__shared_ = arg1Value;
                        CachedData cachedData__shared_ = cachedCache.get(node);
                        while (cachedData__shared_ != null) {
                            // The comparison is by reference, so an equal name held in a different
                            // String instance misses here and goes to executeAndSpecialize, which
                            // may add a separate entry for it.
                            if (cachedName__shared_ == /* guard */ cachedData__shared_.cachedName) {
                                assert DSLSupport.assertIdempotence(Identifiers.isValidInstanceVariableName(cachedData__shared_.cachedName));
                                if (!RubyGuards.isRubySymbol(arg2Value)) {
                                    cached(arg0Value, arg1Value, arg2Value, cachedData__shared_.cachedName);
                                    return;
                                }
                            }
                            cachedData__shared_ = cachedData__shared_.next;
                        }
                    }
                    // Reached when no cache entry matched. Once uncached is active, the cache is
                    // never extended again.
                    if ((stateField0 & 0b100) != 0 /* is-active uncached */ && !RubyGuards.isRubySymbol(arg2Value)) {
                        uncached(node, arg0Value, arg1Value, arg2Value, errorProfile);

                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(node, arg0Value, arg1Value, arg2Value);
        }

        private void executeAndSpecialize(Node node, Object arg0Value, String arg1Value, Object arg2Value) {
            int oldState = this.stateField.get(node);
            int oldActive = oldState & 0b111;
            // oldActive and oldCount record the state and the list size before this call, so the
            // finally block can tell whether the node widened.
            int oldCount = countCaches(node);
            try {
                if (arg2Value instanceof RubySymbol) {
                    RubySymbol arg2CastValue_ = (RubySymbol) arg2Value;
                    oldState = oldState | 0b1 /* add-active checkSymbol */;
                    this.stateField.set(node, oldState);
                    checkSymbol(node, arg0Value, arg1Value, arg2CastValue_, errorProfile);
                    return;
                }
                // New cache entries are only considered while the uncached variant is inactive.
                if ((oldState & 0b100) == 0 /* uncached not active */) {
                    retry:
                    while (true) {
                        int count = 0;
                        // The volatile read gives a head to compare-and-set against, in case
                        // another thread is specializing the same node.
                        CachedData cachedData__shared_ = this.cachedCache.getVolatile(node);
                        CachedData cachedData_ = cachedData__shared_;
                        // Walks the list counting the entries passed over. Reaching the end with
                        // cachedData_ null means no entry fits, and count then equals the list
                        // length.
                        while (true) {
                            if (cachedData_ != null) {
                                if (arg1Value != /* guard */ cachedData_.cachedName) {
                                    count++;
                                    cachedData_ = cachedData_.next;
                                    continue;
                                }
                                assert DSLSupport.assertIdempotence(Identifiers.isValidInstanceVariableName(cachedData_.cachedName));
                                if (RubyGuards.isRubySymbol(arg2Value)) {
                                    count++;
                                    cachedData_ = cachedData_.next;
                                    continue;
                                }
                            }
                            if (cachedData_ == null) {
                                String cachedName__shared_ = arg1Value;
                                // A new entry needs a valid name and a list shorter than the
                                // limit. For example, with a limit of 3 and three names cached, a
                                // fourth distinct name gives count 3, fails the test, and the node
                                // switches to uncached.
                                if (Identifiers.isValidInstanceVariableName(cachedName__shared_)
                                        && !RubyGuards.isRubySymbol(arg2Value) && count < getDynamicObjectCacheLimit()) {
                                    // The new entry becomes the head and links to the old head;
                                    // its name is set before the compare-and-set makes it visible.
                                    cachedData_ = new CachedData(cachedData__shared_);
                                    cachedData_.cachedName = cachedName__shared_;
                                    if (!this.cachedCache.compareAndSet(node, cachedData__shared_, cachedData_)) {
                                        // the cache changed concurrently: reload it and search again
                                        break;
                                    }
                                    oldState = oldState | 0b10 /* add-active cached */;
                                    this.stateField.set(node, oldState);
                                }
                            }
                            if (cachedData_ != null) {
                                cached(arg0Value, arg1Value, arg2Value, cachedData_.cachedName);
                                return;
                            }
                            // No entry could be used, so control drops to the uncached path below.
                            break retry;
                        }
                    }
                }
                // A symbol argument that reaches this point matches no variant and is reported as
                // unsupported.
                if (RubyGuards.isRubySymbol(arg2Value)) {
                    throw new UnsupportedSpecializationException(this, null, node, arg0Value, arg1Value, arg2Value);
                }

                // Dropping the list and clearing bit 1 leaves uncached as the only non-symbol
                // path. Because bit 2 stays set, later calls never rebuild the cache.
                cachedCache.set(node, null);
                oldState = oldState & ~0b10 /* remove-active cached */;
                oldState = oldState | 0b100 /* add-active uncached */;
                this.stateField.set(node, oldState);


                uncached(node, arg0Value, arg1Value, arg2Value, errorProfile);

            } finally {
                // A first specialization is not reported; only changes to a node that already had
                // an active variant count.
                if (oldActive != 0) {
                    checkForPolymorphicSpecialize(node, oldActive, oldCount);
                }
            }
        }

        private void checkForPolymorphicSpecialize(Node node, int oldActive, int oldCount) {
            int stateField0 = this.stateField.get(node);
            int newActive = stateField0 & 0b111;
            // Polymorphism is reported when the active-variant bits changed or the cache list grew
            // during this call.
            if ((oldActive ^ newActive) != 0 || oldCount < countCaches(node)) {
                node.reportPolymorphicSpecialize();
            }
        }

        private int countCaches(Node node) {
            int count = 0;
            CachedData cachedData = cachedCache.get(node);
            while (cachedData != null) {
                cachedData = cachedData.next;
                count++;
            }
            return count;
        }

    }

    @DenyReplace
    @GeneratedBy(CheckIVarNameNode.class)
    private static final class CachedData implements DSLSupport.SpecializationDataNode {

        /**
         * next is fixed at construction. cachedName is written once before the entry is made
         * visible, and compiled code then treats it as constant.
         */
        @CompilerDirectives.CompilationFinal final CachedData next;
        @CompilerDirectives.CompilationFinal String cachedName;

        CachedData(CachedData next) {
            this.next = next;
        }

    }

}
