/*
 * Converts a value to an int through one of four paths. An Integer goes to doInt. A long-like
 * value goes to doLong when fitsInInteger accepts it and to doLongToBig when it does not. Any
 * other value goes to doBasicObject. The inlined variant keeps six state bits in a host field:
 * four path flags and a two-bit implicit-cast code. On a miss it invalidates compiled code,
 * enables the path the value needs and runs it. The uncached variant makes the same choice on
 * every call and records nothing.
 */
package org.renvitia.core.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(IntegerCastNode.class)
@SuppressWarnings({"unused", "cast", "hiding", "javadoc"})
public final class IntegerCastNodeGen {

    // One stateless instance is returned by every getUncached call.
    private static final Uncached UNCACHED = new Uncached();

    // The boundary keeps construction of the exception out of compiled code.
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode, Node node,
            Object arg0Value) {
        return new UnsupportedSpecializationException(thisNode, null, node, arg0Value);
    }

    @NeverDefault
    public static IntegerCastNode getUncached() {
        return UNCACHED;
    }

    @NeverDefault
    public static IntegerCastNode inline(
                    @InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 6) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @DenyReplace
    @GeneratedBy(IntegerCastNode.class)
    private static final class Inlined extends IntegerCastNode implements UnadoptableNode {

        private final InlineSupport.StateField state_0_;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(IntegerCastNode.class);
            this.state_0_ = target.getState(0, 6);
        }

        @Override
        public int execute(Node $node, Object value1Obj) {
            int state_0 = state_0_.get($node);
            // Mask 0xf covers only the four path flags; the cast code in bits 4 and 5 is not
            // tested here.
            if ((state_0 & 0xf) != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-state_0 doInt(int) */ && value1Obj instanceof Integer) {
                    int value1 = (int) value1Obj;
                    return doInt(value1);
                }
                // Bits 4 and 5 are shifted down and passed as the cast code, so the check and the
                // conversion use what executeAndSpecialize recorded.
                if ((state_0 & 0b110) != 0 /* is-state_0 doLong(long) || doLongToBig(Node, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4, value1Obj)) {
                    long value1Long = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4, value1Obj);
                    // fitsInInteger splits the two long paths, and the second guard is its
                    // negation, so with both flags set exactly one of them runs for a given value.
                    if ((state_0 & 0b10) != 0 /* is-state_0 doLong(long) */ && RubyGuards.fitsInInteger(value1Long)) {
                        return doLong(value1Long);
                    }
                    if ((state_0 & 0b100) != 0 /* is-state_0 doLongToBig(Node, long) */ && (!(RubyGuards.fitsInInteger(value1Long)))) {
                        return doLongToBig($node, value1Long);
                    }
                }
                // doBasicObject excludes long-like values, so a long-like value that missed the
                // enabled long paths falls through to respecialization rather than landing here.
                if ((state_0 & 0b1000) != 0 /* is-state_0 doBasicObject(Node, Object) */ && (!(RubyGuards.isImplicitLong(value1Obj)))) {
                    return doBasicObject($node, value1Obj);
                }
            }
            // Every enabled path missed, so compiled code is invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize($node, value1Obj);
        }

        private int executeAndSpecialize(Node $node, Object value1Obj) {
            int state_0 = state_0_.get($node);
            // Holds the cast code from specializeImplicitLong; zero means the value is not
            // long-like.
            int doLongCache_decodedCast_;
            if (value1Obj instanceof Integer) {
                int value1 = (int) value1Obj;
                state_0 = state_0 | 0b1 /* add-state_0 doInt(int) */;
                state_0_.set($node, state_0);
                return doInt(value1);
            } else if ((doLongCache_decodedCast_ = RubyTypesGen.specializeImplicitLong(value1Obj)) != 0) {
                long value1Long = RubyTypesGen.asImplicitLong(doLongCache_decodedCast_, value1Obj);
                if (RubyGuards.fitsInInteger(value1Long)) {
                    // The code is ORed in rather than replacing the old one, so long-like values
                    // of two kinds leave the bits of both codes set.
                    state_0 = state_0 | (doLongCache_decodedCast_ << 4) /* set-implicit-cast-state_0 doLong(long) */;
                    state_0 = state_0 | 0b10 /* add-state_0 doLong(long) */;
                    state_0_.set($node, state_0);
                    return doLong(value1Long);
                } else if ((!(RubyGuards.fitsInInteger(value1Long)))) {
                    state_0 = state_0 | (doLongCache_decodedCast_ << 4) /* set-implicit-cast-state_0 doLongToBig(Node, long) */;
                    state_0 = state_0 | 0b100 /* add-state_0 doLongToBig(Node, long) */;
                    state_0_.set($node, state_0);
                    return doLongToBig($node, value1Long);
                } else {
                    // Reached only if fitsInInteger answers differently on two calls with the same
                    // value.
                    throw newUnsupportedSpecialization(this, $node, value1Obj);
                }
            } else if ((!(RubyGuards.isImplicitLong(value1Obj)))) {
                state_0 = state_0 | 0b1000 /* add-state_0 doBasicObject(Node, Object) */;
                state_0_.set($node, state_0);
                return doBasicObject($node, value1Obj);
            } else {
                // Reached only when specializeImplicitLong returns 0 yet RubyGuards.isImplicitLong
                // accepts the value.
                throw newUnsupportedSpecialization(this, $node, value1Obj);
            }
        }
    }

    @DenyReplace
    @GeneratedBy(IntegerCastNode.class)
    private static final class Uncached extends IntegerCastNode implements UnadoptableNode {

        /**
         * The whole method is a boundary, so compiled callers make a call into it rather than
         * inline it.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public int execute(Node $node, Object value1Obj) {
            if (value1Obj instanceof Integer) {
                int value1 = (int) value1Obj;
                return doInt(value1);
            } else if (RubyTypesGen.isImplicitLong(value1Obj)) {
                // No cast code is passed here, unlike in the inlined variant, because nothing is
                // recorded.
                long value1Long = RubyTypesGen.asImplicitLong(value1Obj);
                if (RubyGuards.fitsInInteger(value1Long)) {
                    return doLong(value1Long);
                } else if ((!(RubyGuards.fitsInInteger(value1Long)))) {
                    return doLongToBig($node, value1Long);
                }
            }
            // A value that the long branch above did not return for reaches this check, and
            // doBasicObject still excludes long-like values.
            if ((!(RubyGuards.isImplicitLong(value1Obj)))) {
                return doBasicObject($node, value1Obj);
            }
            throw newUnsupportedSpecialization(this, $node, value1Obj);
        }
    }
}
