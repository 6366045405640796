/*
 * Converts any object to a RubyArray through two specializations recorded in `state`. A RubyArray
 * goes to castArray; any other value goes to cast, which receives a condition profile, an
 * ArrayBuilderNode and a DispatchNode created on first use. `execute` runs an active
 * specialization when its guard and fields allow it. Otherwise it leaves compiled code and calls
 * `executeAndSpecialize`, which sets the bit and creates what is needed.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.ConditionProfile;

import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.language.RubyGuards;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(ArrayConvertNode.class)
public final class ArrayConvertNodeGen extends ArrayConvertNode {

    /**
     * Bit 0b1 is castArray and 0b10 is cast; compiled code treats the value as a constant.
     */
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * These three fields are used only by cast and stay null until the first non-array input.
     */
    @CompilerDirectives.CompilationFinal private ConditionProfile castCanCast;
    @Node.Child private ArrayBuilderNode castArrayBuilder;
    @Node.Child private DispatchNode castToArrayNode;

    private ArrayConvertNodeGen() {
    }

    @Override
    public RubyArray execute(Object object) {
        int state = this.state;
        if (state != 0 /* is-active castArray || cast */) {
            // Pattern matching binds `array` only when the instanceof test succeeds.
            if ((state & 0b1) != 0 /* is-active castArray */ && (object instanceof RubyArray array)) {
                return castArray(array);
            }
            if ((state & 0b10) != 0 /* is-active cast */) {
                ConditionProfile castCanCast = this.castCanCast;
                // Each field is written before the cast bit is set, but a reader may see the bit
                // first, so a null field falls through to re-specialization.
                if (castCanCast != null) {
                    ArrayBuilderNode castArrayBuilder = this.castArrayBuilder;
                    if (castArrayBuilder != null) {
                        DispatchNode castToArrayNode = this.castToArrayNode;
                        if (castToArrayNode != null) {
                            if (!RubyGuards.isRubyArray(object)) {
                                return cast(object, castCanCast, castArrayBuilder, castToArrayNode);
                            }
                        }
                    }
                }
            }
        }
        // Invalidates compiled code that assumed the current state before this node specializes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(object);
    }

    private RubyArray executeAndSpecialize(Object object) {
        int state = this.state;
        // A RubyArray needs no cached data, so only the bit is added.
        if (object instanceof RubyArray array) {
            state |= 0b1 /* add-active castArray */;
            this.state = state;
            return castArray(array);
        }
        if (!RubyGuards.isRubyArray(object)) {
            ConditionProfile castCanCast = (ConditionProfile.create());
            castCanCast = (Objects.requireNonNull((castCanCast),
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
            // Each fence makes the new object visible before the field that publishes it; the
            // state bit is written last.
            VarHandle.storeStoreFence();
            this.castCanCast = castCanCast;
            ArrayBuilderNode castArrayBuilder = (this.insert((ArrayBuilderNode.create())));
            castArrayBuilder = (Objects.requireNonNull((castArrayBuilder),
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
            VarHandle.storeStoreFence();
            this.castArrayBuilder = castArrayBuilder;
            DispatchNode castToArrayNode = (this.insert((DispatchNode.create())));
            castToArrayNode = (Objects.requireNonNull((castToArrayNode),
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
            VarHandle.storeStoreFence();
            this.castToArrayNode = castToArrayNode;
            // Adding 0b10 turns, for example, state 0b1 into 0b11, so both forms stay active.
            state |= 0b10 /* add-active cast */;
            this.state = state;
            return cast(object, castCanCast, castArrayBuilder, castToArrayNode);
        }
        // Thrown when neither guard held for the input.
        throw new UnsupportedSpecializationException(this, null, object);
    }

    /**
     * Never returns null.
     */
    @NeverDefault
    public static ArrayConvertNode create() {
        return new ArrayConvertNodeGen();
    }

}
