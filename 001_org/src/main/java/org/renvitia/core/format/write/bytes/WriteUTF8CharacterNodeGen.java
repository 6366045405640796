/*
 * Writes one integer as a variable-length byte sequence and picks one of eight handlers by the
 * value's range. Six handlers cover 0..0x7F and then ranges ending at 0x7FF, 0xFFFF, 0x1FFFFF,
 * 0x3FFFFFF and 0x7FFFFFFF; the other two take negatives and values above 0x7FFFFFFF. The child
 * node supplies the value, which must convert implicitly to long. The fast path in execute only
 * takes ranges already seen; an unseen range or type drops to executeAndSpecialize, which records
 * it in the state bits and then runs it.
 */
package org.renvitia.core.format.write.bytes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.core.format.FormatNode;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(WriteUTF8CharacterNode.class)
public final class WriteUTF8CharacterNodeGen extends WriteUTF8CharacterNode {

    /**
     * Produces the character code; it runs once per call, before any range test.
     */
    @Child private FormatNode value;
    /**
     * The low eight bits each enable one range handler, from 0x1 (single byte) to 0x80 (out of
     * range). Bits 8 and 9 (mask 0x300) keep the implicit long conversion codes seen so far.
     * CompilationFinal lets compiled code treat the value as a constant, so every change must
     * first invalidate.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private WriteUTF8CharacterNodeGen(FormatNode value) {
        this.value = value;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int stateValue = state;
        Object valueValue = this.value.execute(frameValue);
        // Any low bit set means some handler is enabled; the value must also match a recorded
        // implicit conversion before it is read as a long.
        if ((stateValue & 0xff) != 0  /* is-active */ && RubyTypesGen.isImplicitLong((stateValue & 0x300) >>> 8 /* implicit-type */, valueValue)) {
            long valueValue_ = RubyTypesGen.asImplicitLong((stateValue & 0x300) >>> 8 /* implicit-type */, valueValue);
            // Each branch needs both its bit and its range; for example 0xE9 (233) takes the
            // two-byte branch only once bit 0x2 has been set.
            if ((stateValue & 0x1) != 0 && valueValue_ >= 0L && valueValue_ <= 0x7fL) {
                return writeSingleByte(frameValue, valueValue_);
            } else if ((stateValue & 0x2) != 0 && valueValue_ > 0x7fL && valueValue_ <= 0x7ffL) {
                return writeTwoBytes(frameValue, valueValue_);
            } else if ((stateValue & 0x4) != 0 && valueValue_ > 0x7ffL && valueValue_ <= 0xffffL) {
                return writeThreeBytes(frameValue, valueValue_);
            } else if ((stateValue & 0x8) != 0 && valueValue_ > 0xffffL && valueValue_ <= 0x1fffffL) {
                return writeFourBytes(frameValue, valueValue_);
            } else if ((stateValue & 0x10) != 0 && valueValue_ > 0x1fffffL && valueValue_ <= 0x3ffffffL) {
                return writeFiveBytes(frameValue, valueValue_);
            } else if ((stateValue & 0x20) != 0 && valueValue_ > 0x3ffffffL && valueValue_ <= 0x7fffffffL) {
                return writeSixBytes(frameValue, valueValue_);
            } else if ((stateValue & 0x40) != 0 && valueValue_ < 0L) {
                return writeNegative(valueValue_);
            } else if ((stateValue & 0x80) != 0 && valueValue_ > 0x7fffffffL) {
                return writeOutOfRange(valueValue_);
            }
        }
        // No enabled handler matched, so compiled code is discarded before the state is changed
        // and the value handled.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, valueValue);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object valueValue) {
        int stateValue = state;
        {
            // A zero code means the value has no implicit long form.
            int valueValue_ = RubyTypesGen.specializeImplicitLong(valueValue);
            if (valueValue_ != 0) {
                long valueValue__ = RubyTypesGen.asImplicitLong(valueValue_, valueValue);
                // The eight ranges cover every long without overlap, so once a conversion code
                // exists exactly one branch runs; for example 0x20AC sets 0x4 and writes three
                // bytes, and -1 sets 0x40.
                if (valueValue__ >= 0L && valueValue__ <= 0x7fL) {
                    // Bits are ORed in, so handlers and conversion codes only accumulate and
                    // earlier ones stay enabled.
                    this.state = stateValue = stateValue | valueValue_ << 8 /* add-implicit-state */ | 0x1;
                    return writeSingleByte(frameValue, valueValue__);
                } else if (valueValue__ > 0x7fL && valueValue__ <= 0x7ffL) {
                    this.state = stateValue = stateValue | valueValue_ << 8 /* add-implicit-state */ | 0x2;
                    return writeTwoBytes(frameValue, valueValue__);
                } else if (valueValue__ > 0x7ffL && valueValue__ <= 0xffffL) {
                    this.state = stateValue = stateValue | valueValue_ << 8 /* add-implicit-state */ | 0x4;
                    return writeThreeBytes(frameValue, valueValue__);
                } else if (valueValue__ > 0xffffL && valueValue__ <= 0x1fffffL) {
                    this.state = stateValue = stateValue | valueValue_ << 8 /* add-implicit-state */ | 0x8;
                    return writeFourBytes(frameValue, valueValue__);
                } else if (valueValue__ > 0x1fffffL && valueValue__ <= 0x3ffffffL) {
                    this.state = stateValue = stateValue | valueValue_ << 8 /* add-implicit-state */ | 0x10;
                    return writeFiveBytes(frameValue, valueValue__);
                } else if (valueValue__ > 0x3ffffffL && valueValue__ <= 0x7fffffffL) {
                    this.state = stateValue = stateValue | valueValue_ << 8 /* add-implicit-state */ | 0x20;
                    return writeSixBytes(frameValue, valueValue__);
                } else if (valueValue__ < 0L) {
                    this.state = stateValue = stateValue | valueValue_ << 8 /* add-implicit-state */ | 0x40;
                    return writeNegative(valueValue__);
                } else if (valueValue__ > 0x7fffffffL) {
                    this.state = stateValue = stateValue | valueValue_ << 8 /* add-implicit-state */ | 0x80;
                    return writeOutOfRange(valueValue__);
                }
            }
        }
        // Reached only for values with no implicit long conversion; the exception names the child
        // node and the value.
        throw new UnsupportedSpecializationException(this, new Node[] {this.value}, valueValue);
    }

    @NeverDefault
    public static WriteUTF8CharacterNode create(FormatNode value) {
        return new WriteUTF8CharacterNodeGen(value);
    }

}
