/*
 * Runs initialize for a class whose block is either nil or a RubyProc, remembering in a two-bit
 * state which of the two kinds it has met. Each call first checks that state. An unseen kind drops
 * to the interpreter, records its bit and then initializes.
 */
package org.renvitia.language.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;

import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyTypes;

@GeneratedBy(InitializeClassNode.class)
public final class InitializeClassNodeGen extends InitializeClassNode {

    /**
     * Bit 0b1 marks a nil block and 0b10 a RubyProc. Compiled code treats the value as constant,
     * so each change happens only after the invalidation in executeInitialize.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private InitializeClassNodeGen() {
    }

    @Override
    public RubyClass executeInitialize(RubyClass instance, RubyClass superClass, boolean isRefined, Object block) {
        int state = this.state;
        if (state != 0) {
            if ((state & 0b1) != 0 && RubyTypes.isNil(block)) {
                Nil blockNil = RubyTypes.asNil(block);
                return initialize(instance, superClass, isRefined, blockNil);
            }
            if ((state & 0b10) != 0 && (block instanceof RubyProc)) {
                RubyProc blockProc = (RubyProc) block;
                return initialize(instance, superClass, isRefined, blockProc);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(instance, superClass, isRefined, block);
    }

    private RubyClass executeAndSpecialize(RubyClass instance, RubyClass superClass, boolean isRefined, Object block) {
        int state = this.state;
        if (RubyTypes.isNil(block)) {
            Nil blockNil = RubyTypes.asNil(block);
            // Bits accumulate, so after a nil call and then a RubyProc call the state is 0b11 and
            // both kinds stay on the fast path.
            this.state = state = state | 0b1;
            return initialize(instance, superClass, isRefined, blockNil);
        }
        if (block instanceof RubyProc) {
            RubyProc blockProc = (RubyProc) block;
            this.state = state = state | 0b10;
            return initialize(instance, superClass, isRefined, blockProc);
        }
        // Any other block value reaches this throw, with all four arguments reported.
        throw new UnsupportedSpecializationException(this, null, instance, superClass, isRefined, block);
    }

    @NeverDefault
    public static InitializeClassNode create() {
        return new InitializeClassNodeGen();
    }

}
