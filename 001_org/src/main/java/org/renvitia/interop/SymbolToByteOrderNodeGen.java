/*
 * Converts a symbol to a java.nio.ByteOrder by matching it by identity against the BIG, LITTLE and
 * NATIVE core symbols, with any other value handled by invalidByteOrder. The node is inlined, so
 * its 4 state bits live in a field of the host node passed as node, one bit per case. execute
 * serves only the cases whose bit is set and otherwise leaves compiled code for
 * executeAndSpecialize, which sets the bit for the case it takes; bits are only ever added, never
 * cleared.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.nio.ByteOrder;

import org.renvitia.core.symbol.RubySymbol;

@GeneratedBy(SymbolToByteOrderNode.class)
public final class SymbolToByteOrderNodeGen {

    /**
     * The host must supply a state field with 4 bits for this node: bit 0 big, bit 1 little, bit 2
     * native, bit 3 invalid.
     */
    @NeverDefault
    public static SymbolToByteOrderNode inline(@InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 4) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(SymbolToByteOrderNode.class)
    @DenyReplace
    private static final class Inlined extends SymbolToByteOrderNode implements UnadoptableNode {

        private final InlineSupport.StateField state_0_;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(SymbolToByteOrderNode.class);
            // Takes the 4 bits reserved by the required field declared on inline.
            this.state_0_ = target.getState(0, 4);
        }

        /**
         * True for every value that is not one of the three core symbols, non-symbols included;
         * the node argument is not read.
         */
        private boolean fallbackGuard_(Node node, Object symbol) {
            if (symbol instanceof RubySymbol) {
                RubySymbol s = (RubySymbol) symbol;
                if (s == coreSymbols().BIG) {
                    return false;
                }
                if (s == coreSymbols().LITTLE) {
                    return false;
                }
                if (s == coreSymbols().NATIVE) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public ByteOrder execute(Node node, Object symbol) {
            int state_0 = state_0_.get(node);
            // A zero state means no case has run yet, so all checks are skipped. For example,
            // after a LITTLE call the state is 0b0010; a later BIG call matches no set bit, fails
            // fallbackGuard_, and goes to executeAndSpecialize, leaving 0b0011.
            if ((state_0 & 0b1111) != 0 /* is-active */) {
                if ((state_0 & 0b111) != 0 /* is-active symbolToByteOrderBig(RubySymbol) || symbolToByteOrderLittle(RubySymbol) || symbolToByteOrderNative(RubySymbol) */ && symbol instanceof RubySymbol) {
                    RubySymbol arg1Value_ = (RubySymbol) symbol;
                    if ((state_0 & 0b1) != 0 /* is-active symbolToByteOrderBig(RubySymbol) */ && arg1Value_ == coreSymbols().BIG) {
                        return symbolToByteOrderBig(arg1Value_);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active symbolToByteOrderLittle(RubySymbol) */ && arg1Value_ == coreSymbols().LITTLE) {
                        return symbolToByteOrderLittle(arg1Value_);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active symbolToByteOrderNative(RubySymbol) */ && arg1Value_ == coreSymbols().NATIVE) {
                        return symbolToByteOrderNative(arg1Value_);
                    }
                }
                // fallbackGuard_ keeps the invalid case from catching a core symbol whose own bit
                // is not yet set.
                if ((state_0 & 0b1000) != 0 /* is-active invalidByteOrder(Node, Object) */ && fallbackGuard_(node, symbol)) {
                    return invalidByteOrder(node, symbol);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, symbol);
        }

        private ByteOrder executeAndSpecialize(Node node, Object symbol) {
            int state_0 = state_0_.get(node);
            // Tests the same symbols in the same order as execute; the first match sets its bit,
            // stores the state and runs.
            if (symbol instanceof RubySymbol) {
                RubySymbol arg1Value_ = (RubySymbol) symbol;
                if (arg1Value_ == coreSymbols().BIG) {
                    state_0 = state_0 | 0b1 /* add-active symbolToByteOrderBig(RubySymbol) */;
                    state_0_.set(node, state_0);
                    return symbolToByteOrderBig(arg1Value_);
                }
                if (arg1Value_ == coreSymbols().LITTLE) {
                    state_0 = state_0 | 0b10 /* add-active symbolToByteOrderLittle(RubySymbol) */;
                    state_0_.set(node, state_0);
                    return symbolToByteOrderLittle(arg1Value_);
                }
                if (arg1Value_ == coreSymbols().NATIVE) {
                    state_0 = state_0 | 0b100 /* add-active symbolToByteOrderNative(RubySymbol) */;
                    state_0_.set(node, state_0);
                    return symbolToByteOrderNative(arg1Value_);
                }
            }
            // Anything else, a null or non-symbol included, turns on the invalid case; for
            // example, state 0b0001 becomes 0b1001.
            state_0 = state_0 | 0b1000 /* add-active invalidByteOrder(Node, Object) */;
            state_0_.set(node, state_0);
            return invalidByteOrder(node, symbol);
        }

    }

}
