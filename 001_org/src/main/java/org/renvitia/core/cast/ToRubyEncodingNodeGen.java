/*
 * Maps an object to a RubyEncoding by its runtime type: mutable strings, immutable strings,
 * symbols, regexps and RubyEncoding values each go to their own static method in
 * ToRubyEncodingNode, and any other value goes to failure. The state lives in an 18-bit field of
 * the host node passed to every call. execute runs the first active case whose type matches the
 * argument, and otherwise calls executeAndSpecialize. That method sets the bit for the argument's
 * type and handles it, so each case is activated the first time its type appears.
 */
package org.renvitia.core.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import org.renvitia.core.encoding.RubyEncoding;
import org.renvitia.core.regexp.RubyRegexp;
import org.renvitia.core.string.ImmutableRubyString;
import org.renvitia.core.string.RubyString;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(ToRubyEncodingNode.class)
public final class ToRubyEncodingNodeGen {

    @NeverDefault
    public static ToRubyEncodingNode inline(@InlineSupport.RequiredField(bits = 18, value = InlineSupport.StateField.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(ToRubyEncodingNode.class)
    @DenyReplace
    private static final class Inlined extends ToRubyEncodingNode implements UnadoptableNode {

        private final InlineSupport.StateField stateField;
        private final RubyStringLibrary stringLibrary;
        private final RubyStringLibrary immutableStringLibrary;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(ToRubyEncodingNode.class);
            // Bits 0 to 5 mark the six cases, from stringToEncoding at bit 0 to failure at bit 5.
            this.stateField = target.getState(0, 18);
            // Each library gets its own 6-bit slice of the same field, bits 6 to 11 and 12 to 17,
            // so library state never overwrites the case bits.
            this.stringLibrary = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, stateField.subUpdater(6, 6)));
            this.immutableStringLibrary = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, stateField.subUpdater(12, 6)));
        }

        /**
         * Returns false when the object has one of the five handled types whose case is not yet
         * active, so such an object is sent to specialization rather than to failure. Example: the
         * state is 0b100000 and a RubySymbol arrives, so bit 2 is clear and the result is false.
         * executeAndSpecialize then sets bit 2, making the state 0b100100.
         */
        private boolean fallbackGuard(int state, Node node, Object encoding) {
            if ((state & 0b1) == 0 /* is-not stringToEncoding(Node, RubyString, RubyStringLibrary) */) {
                if (encoding instanceof RubyString) {
                    return false;
                }
            }
            if ((state & 0b10) == 0 /* is-not immutableStringToEncoding(Node, ImmutableRubyString, RubyStringLibrary) */) {
                if (encoding instanceof ImmutableRubyString) {
                    return false;
                }
            }
            if ((state & 0b100) == 0 /* is-not symbolToEncoding(RubySymbol) */) {
                if (encoding instanceof RubySymbol) {
                    return false;
                }
            }
            if ((state & 0b1000) == 0 /* is-not regexpToEncoding(RubyRegexp) */) {
                if (encoding instanceof RubyRegexp) {
                    return false;
                }
            }
            if ((state & 0b10000) == 0 /* is-not rubyEncodingToEncoding(RubyEncoding) */) {
                if (encoding instanceof RubyEncoding) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public RubyEncoding execute(Node node, Object encoding) {
            int state = stateField.get(node);
            // The mask 0b111111 looks only at the case bits, so state held by the libraries alone
            // does not count as specialized.
            if ((state & 0b111111) != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active stringToEncoding(Node, RubyString, RubyStringLibrary) */) {
                    if (encoding instanceof RubyString) {
                        RubyString string = (RubyString) encoding;
                        // The library keeps its state inside the same host node, so the assertion
                        // checks that the node passed in fits this field before the library is
                        // used.
                        assert InlineSupport.validate(node, stateField);
                        return ToRubyEncodingNode.stringToEncoding(node, string, stringLibrary);
                    }
                }
                if ((state & 0b10) != 0 /* is-active immutableStringToEncoding(Node, ImmutableRubyString, RubyStringLibrary) */) {
                    if (encoding instanceof ImmutableRubyString) {
                        ImmutableRubyString string = (ImmutableRubyString) encoding;
                        assert InlineSupport.validate(node, stateField);
                        return ToRubyEncodingNode.immutableStringToEncoding(node, string, immutableStringLibrary);
                    }
                }
                if ((state & 0b100) != 0 /* is-active symbolToEncoding(RubySymbol) */) {
                    if (encoding instanceof RubySymbol) {
                        RubySymbol symbol = (RubySymbol) encoding;
                        return ToRubyEncodingNode.symbolToEncoding(symbol);
                    }
                }
                if ((state & 0b1000) != 0 /* is-active regexpToEncoding(RubyRegexp) */) {
                    if (encoding instanceof RubyRegexp) {
                        RubyRegexp regexp = (RubyRegexp) encoding;
                        return ToRubyEncodingNode.regexpToEncoding(regexp);
                    }
                }
                if ((state & 0b10000) != 0 /* is-active rubyEncodingToEncoding(RubyEncoding) */) {
                    if (encoding instanceof RubyEncoding) {
                        RubyEncoding rubyEncoding = (RubyEncoding) encoding;
                        return ToRubyEncodingNode.rubyEncodingToEncoding(rubyEncoding);
                    }
                }
                // failure is taken only when fallbackGuard confirms the object is not one of the
                // handled types still waiting for its own bit.
                if ((state & 0b100000) != 0 /* is-active failure(Object) */ && fallbackGuard(state, node, encoding)) {
                    return ToRubyEncodingNode.failure(encoding);
                }
            }
            // Any miss changes the state, so compiled code built on the old bits is invalidated
            // before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, encoding);
        }

        private RubyEncoding executeAndSpecialize(Node node, Object encoding) {
            int state = stateField.get(node);
            if (encoding instanceof RubyString) {
                RubyString string = (RubyString) encoding;
                state |= 0b1 /* add-active stringToEncoding(Node, RubyString, RubyStringLibrary) */;
                stateField.set(node, state);
                assert InlineSupport.validate(node, stateField);
                return ToRubyEncodingNode.stringToEncoding(node, string, stringLibrary);
            }
            if (encoding instanceof ImmutableRubyString) {
                ImmutableRubyString string = (ImmutableRubyString) encoding;
                state |= 0b10 /* add-active immutableStringToEncoding(Node, ImmutableRubyString, RubyStringLibrary) */;
                stateField.set(node, state);
                assert InlineSupport.validate(node, stateField);
                return ToRubyEncodingNode.immutableStringToEncoding(node, string, immutableStringLibrary);
            }
            if (encoding instanceof RubySymbol) {
                RubySymbol symbol = (RubySymbol) encoding;
                state |= 0b100 /* add-active symbolToEncoding(RubySymbol) */;
                stateField.set(node, state);
                return ToRubyEncodingNode.symbolToEncoding(symbol);
            }
            if (encoding instanceof RubyRegexp) {
                RubyRegexp regexp = (RubyRegexp) encoding;
                state |= 0b1000 /* add-active regexpToEncoding(RubyRegexp) */;
                stateField.set(node, state);
                return ToRubyEncodingNode.regexpToEncoding(regexp);
            }
            if (encoding instanceof RubyEncoding) {
                RubyEncoding rubyEncoding = (RubyEncoding) encoding;
                state |= 0b10000 /* add-active rubyEncodingToEncoding(RubyEncoding) */;
                stateField.set(node, state);
                return ToRubyEncodingNode.rubyEncodingToEncoding(rubyEncoding);
            }
            // Objects of any other type set the failure bit. Later calls with such objects reach
            // failure directly from execute through fallbackGuard.
            state |= 0b100000 /* add-active failure(Object) */;
            stateField.set(node, state);
            return ToRubyEncodingNode.failure(encoding);
        }

    }
}
