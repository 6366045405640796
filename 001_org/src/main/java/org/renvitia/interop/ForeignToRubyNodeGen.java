/*
 * Converts a value arriving from another language into the value Ruby code sees. Byte, Short and
 * Float boxes each go to their own conversion method, and everything else, including null, goes to
 * convert. A node starts with no cases enabled. A call that no enabled case handles drops to the
 * interpreter, picks the case by the value's runtime type, records it as a state bit and runs it,
 * so compiled code only checks types already seen. The same dispatch exists three times: the node
 * itself keeps bits in its own field, Inlined keeps them in a 4-bit slice of a host node, and
 * Uncached keeps no state.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(ForeignToRubyNode.class)
@SuppressWarnings("unused")
public final class ForeignToRubyNodeGen extends ForeignToRubyNode {

    /**
     * One shared instance serves every getUncached caller, since Uncached holds no fields.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 is byte, 0b10 short, 0b100 float and 0b1000 fallback; bits are only ever ORed in,
     * never cleared. Being compilation-final, compiled code treats the bits as constants, so every
     * change is preceded by transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    private ForeignToRubyNodeGen() {
    }

    /**
     * Keeps fallback from swallowing a Byte, Short or Float whose own bit is still clear, so that
     * value reaches specialization and gets its own case. For example, with state 0b1000 and a
     * Short, bit 0b10 is clear, so this returns false, execute falls through and the state becomes
     * 0b1010.
     */
    private boolean fallbackGuard_(int state_, Node $node, Object value) {
        if ((state_ & 0b1) == 0 /* is-not state_0(byte) */  && (value instanceof Byte)) {
            return false;
        } else if ((state_ & 0b10) == 0 /* is-not state_0(short) */  && (value instanceof Short)) {
            return false;
        } else if ((state_ & 0b100) == 0 /* is-not state_0(float) */  && (value instanceof Float)) {
            return false;
        }
        return true;
    }

    @Override
    public Object execute(Node $node, Object value) {
        // Reading the field once means every check below tests the same snapshot.
        int state_ = this.stateBits;
        // A zero state means nothing has run yet, so every check would fail and the call goes
        // straight to specialization.
        if (state_ != 0) {
            if ((state_ & 0b1) != 0 /* is state_0 convertByte(byte) */  && value instanceof Byte) {
                byte value1 = (byte) value;
                return ForeignToRubyNode.convertByte(value1);
            }
            if ((state_ & 0b10) != 0 /* is state_0 convertShort(short) */  && value instanceof Short) {
                short value1 = (short) value;
                return ForeignToRubyNode.convertShort(value1);
            }
            if ((state_ & 0b100) != 0 /* is state_0 convertFloat(float) */  && value instanceof Float) {
                float value1 = (float) value;
                return ForeignToRubyNode.convertFloat(value1);
            }
            if ((state_ & 0b1000) != 0 /* is state_0 fallback(Object) */ && fallbackGuard_(state_, $node, value)) {
                return ForeignToRubyNode.convert(value);
            }
        }
        // Compiled code assumed the old bits, so it is invalidated before executeAndSpecialize
        // widens them.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize($node, value);
    }

    /**
     * Picks the case only by runtime type, in the order Byte, Short, Float, then fallback. It ORs
     * in that case's bit and runs it, so the next call with the same type takes the fast path in
     * execute.
     */
    private Object executeAndSpecialize(Node $node, Object value) {
        int state_ = this.stateBits;
        if (value instanceof Byte) {
            byte value1 = (byte) value;
            // The bit is stored before the conversion runs, so it stays recorded even if the
            // conversion throws.
            this.stateBits = state_ = state_ | 0b1 /* add state_0 convertByte(byte) */;
            return ForeignToRubyNode.convertByte(value1);
        } else if (value instanceof Short) {
            short value1 = (short) value;
            this.stateBits = state_ = state_ | 0b10 /* add state_0 convertShort(short) */;
            return ForeignToRubyNode.convertShort(value1);
        } else if (value instanceof Float) {
            float value1 = (float) value;
            this.stateBits = state_ = state_ | 0b100 /* add state_0 convertFloat(float) */;
            return ForeignToRubyNode.convertFloat(value1);
        } else {
            // Any value that is not one of the three boxed types, null included because instanceof
            // fails on null, enables fallback.
            this.stateBits = state_ = state_ | 0b1000 /* add state_0 fallback(Object) */;
            return ForeignToRubyNode.convert(value);
        }
    }

    @NeverDefault
    public static ForeignToRubyNode create() {
        // The new node starts with stateBits 0, so its first execute always specializes.
        return new ForeignToRubyNodeGen();
    }

    @NeverDefault
    public static ForeignToRubyNode getUncached() {
        return UNCACHED;
    }

    /**
     * The host must reserve 4 state bits, one per case, which Inlined reads at offset 0.
     */
    @NeverDefault
    public static ForeignToRubyNode inline(@InlineSupport.RequiredField(bits = 4, value = InlineSupport.StateField.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(ForeignToRubyNode.class)
    @SuppressWarnings("unused")
    @DenyReplace
    private static final class Inlined extends ForeignToRubyNode implements UnadoptableNode {

        private final InlineSupport.StateField stateBitsField;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(ForeignToRubyNode.class);
            // Claims the host's state bits 0 to 3 and uses the same bit layout as stateBits.
            this.stateBitsField = target.getState(0, 4);
        }

        private boolean fallbackGuard_(int state_, Node $node, Object value) {
            if ((state_ & 0b1) == 0 /* is-not state_0(byte) */  && (value instanceof Byte)) {
                return false;
            } else if ((state_ & 0b10) == 0 /* is-not state_0(short) */  && (value instanceof Short)) {
                return false;
            } else if ((state_ & 0b100) == 0 /* is-not state_0(float) */  && (value instanceof Float)) {
                return false;
            }
            return true;
        }

        @Override
        public Object execute(Node $node, Object value) {
            // Each call fetches the bits from the host node rather than from this object.
            int state_ = this.stateBitsField.get($node);
            if (state_ != 0) {
                if ((state_ & 0b1) != 0 /* is state_0 convertByte(byte) */  && value instanceof Byte) {
                    byte value1 = (byte) value;
                    return ForeignToRubyNode.convertByte(value1);
                }
                if ((state_ & 0b10) != 0 /* is state_0 convertShort(short) */  && value instanceof Short) {
                    short value1 = (short) value;
                    return ForeignToRubyNode.convertShort(value1);
                }
                if ((state_ & 0b100) != 0 /* is state_0 convertFloat(float) */  && value instanceof Float) {
                    float value1 = (float) value;
                    return ForeignToRubyNode.convertFloat(value1);
                }
                if ((state_ & 0b1000) != 0 /* is state_0 fallback(Object) */ && fallbackGuard_(state_, $node, value)) {
                    return ForeignToRubyNode.convert(value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize($node, value);
        }

        private Object executeAndSpecialize(Node $node, Object value) {
            int state_ = this.stateBitsField.get($node);
            if (value instanceof Byte) {
                byte value1 = (byte) value;
                this.stateBitsField.set($node, state_ = state_ | 0b1 /* add state_0 convertByte(byte) */);
                return ForeignToRubyNode.convertByte(value1);
            } else if (value instanceof Short) {
                short value1 = (short) value;
                this.stateBitsField.set($node, state_ = state_ | 0b10 /* add state_0 convertShort(short) */);
                return ForeignToRubyNode.convertShort(value1);
            } else if (value instanceof Float) {
                float value1 = (float) value;
                this.stateBitsField.set($node, state_ = state_ | 0b100 /* add state_0 convertFloat(float) */);
                return ForeignToRubyNode.convertFloat(value1);
            } else {
                this.stateBitsField.set($node, state_ = state_ | 0b1000 /* add state_0 fallback(Object) */);
                return ForeignToRubyNode.convert(value);
            }
        }

    }

    /**
     * Uncached tests every type on each call in the same order as specialization, and
     * TruffleBoundary keeps this dynamic dispatch out of compiled code.
     */
    @GeneratedBy(ForeignToRubyNode.class)
    @SuppressWarnings("unused")
    @DenyReplace
    private static final class Uncached extends ForeignToRubyNode implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object execute(Node $node, Object value) {
            if (value instanceof Byte) {
                byte value1 = (byte) value;
                return ForeignToRubyNode.convertByte(value1);
            }
            if (value instanceof Short) {
                short value1 = (short) value;
                return ForeignToRubyNode.convertShort(value1);
            }
            if (value instanceof Float) {
                float value1 = (float) value;
                return ForeignToRubyNode.convertFloat(value1);
            }
            return ForeignToRubyNode.convert(value);
        }

    }

}
