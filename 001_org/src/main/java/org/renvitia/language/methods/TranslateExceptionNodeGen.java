/*
 * Turns any Throwable into a RuntimeException by sending it to one of several static translate
 * methods on TranslateExceptionNode, chosen by its runtime type. A six-bit mask records which type
 * cases this node has already met. execute tries only those recorded cases, in a fixed order. When
 * none of them matches, it drops out of compiled code and calls executeAndSpecialize, which picks
 * the first matching case, adds that case's bit and translates. Three variants exist: one that
 * keeps its own int field, an Inlined one that keeps the same six bits in a state field owned by
 * the node passed in, and a shared Uncached one that tests every case on each call and keeps no
 * state.
 */
package org.renvitia.language.methods;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.exception.AbstractTruffleException;
import com.oracle.truffle.api.nodes.ControlFlowException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import org.renvitia.language.control.TerminationException;

@GeneratedBy(TranslateExceptionNode.class)
public final class TranslateExceptionNodeGen extends TranslateExceptionNode {

    /**
     * Single shared instance handed out by getUncached; it holds no per-node state, so one object
     * can serve all callers.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0 is ControlFlowException, bit 1 AbstractTruffleException, bit 2 TerminationException,
     * bit 3 ThreadDeath, bit 4 needsSpecialTranslation and bit 5 the general translate. Bits are
     * only ever added and never cleared, so the mask only grows. Because it is CompilationFinal,
     * compiled code treats it as a constant, and each change is made only after
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    /**
     * Private, so instances come only from create().
     */
    private TranslateExceptionNodeGen() {
    }

    /**
     * Returns false when the throwable belongs to an earlier case whose bit is still off, so the
     * general translate cannot absorb a type that should get its own case. For example, with
     * stateBits 0b100000 and a ThreadDeath, bit 3 is off and the instanceof test holds, so the
     * result is false. execute then falls through to executeAndSpecialize, which adds bit 3 and
     * leaves the mask at 0b101000. Cases whose bits are on need no check here, because execute has
     * already tried them and they did not match.
     */
    private boolean fallbackGuard(int stateBits, Node node, Throwable throwable) {
        if (((stateBits & 0b1)) == 0 /* is-not ControlFlowException */ && throwable instanceof ControlFlowException) {
            return false;
        }
        if (((stateBits & 0b10)) == 0 /* is-not AbstractTruffleException */ && throwable instanceof AbstractTruffleException) {
            return false;
        }
        if (((stateBits & 0b100)) == 0 /* is-not TerminationException */ && throwable instanceof TerminationException) {
            return false;
        }
        if (((stateBits & 0b1000)) == 0 /* is-not ThreadDeath */ && throwable instanceof ThreadDeath) {
            return false;
        }
        // needsSpecialTranslation may run twice for one throwable: once in execute when bit 4 is
        // on, and again here when it is off.
        if (((stateBits & 0b10000)) == 0 /* is-not needsSpecialTranslation(throwable) */ && needsSpecialTranslation(throwable)) {
            return false;
        }
        return true;
    }

    @Override
    public RuntimeException execute(Node node, Throwable throwable) {
        // Reads the field once into a local, so every test below sees the same snapshot.
        int stateBits = this.stateBits;
        // A mask of zero means no case has been seen yet, so control goes straight to
        // specialization.
        if (stateBits != 0 /* is-active */) {
            if ((stateBits & 0b1) != 0 /* is-active ControlFlowException */ && throwable instanceof ControlFlowException) {
                ControlFlowException throwableCasted = (ControlFlowException) throwable;
                return TranslateExceptionNode.translate(throwableCasted);
            }
            if ((stateBits & 0b10) != 0 /* is-active AbstractTruffleException */ && throwable instanceof AbstractTruffleException) {
                AbstractTruffleException throwableCasted = (AbstractTruffleException) throwable;
                return TranslateExceptionNode.translate(throwableCasted);
            }
            if ((stateBits & 0b100) != 0 /* is-active TerminationException */ && throwable instanceof TerminationException) {
                TerminationException throwableCasted = (TerminationException) throwable;
                return TranslateExceptionNode.translate(throwableCasted);
            }
            if ((stateBits & 0b1000) != 0 /* is-active ThreadDeath */ && throwable instanceof ThreadDeath) {
                ThreadDeath throwableCasted = (ThreadDeath) throwable;
                return TranslateExceptionNode.translate(throwableCasted);
            }
            // A single combined test on bits 4 and 5 lets the code skip both branches at once when
            // neither case is active.
            if ((stateBits & 0b110000) != 0 /* is-active translateSpecial(Node, Throwable), translate(Node, Throwable) */) {
                // When bit 4 is on, a throwable that needs special translation never reaches the
                // general branch, because of the else-if.
                if ((stateBits & 0b10000) != 0 /* is-active translateSpecial(Node, Throwable) */ && needsSpecialTranslation(throwable)) {
                    return TranslateExceptionNode.translateSpecial(this, throwable);
                } else if ((stateBits & 0b100000) != 0 /* is-active translate(Node, Throwable) */ && fallbackGuard(stateBits, node, throwable)) {
                    return TranslateExceptionNode.translate(this, throwable);
                }
            }
        }
        // Compiled code assumed the old mask, so it is discarded before executeAndSpecialize
        // changes that mask.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(node, throwable);
    }

    /**
     * Checks the cases in the same priority order as execute, so a throwable that fits several
     * cases always lands in the first one. Each branch stores the new bit before calling
     * translate, so the case stays recorded even if the translation call throws.
     */
    private RuntimeException executeAndSpecialize(Node node, Throwable throwable) {
        int stateBits = this.stateBits;
        if (throwable instanceof ControlFlowException) {
            ControlFlowException throwableCasted = (ControlFlowException) throwable;
            stateBits = stateBits | 0b1 /* add-active ControlFlowException */;
            this.stateBits = stateBits;
            return TranslateExceptionNode.translate(throwableCasted);
        }
        if (throwable instanceof AbstractTruffleException) {
            AbstractTruffleException throwableCasted = (AbstractTruffleException) throwable;
            stateBits = stateBits | 0b10 /* add-active AbstractTruffleException */;
            this.stateBits = stateBits;
            return TranslateExceptionNode.translate(throwableCasted);
        }
        if (throwable instanceof TerminationException) {
            TerminationException throwableCasted = (TerminationException) throwable;
            stateBits = stateBits | 0b100 /* add-active TerminationException */;
            this.stateBits = stateBits;
            return TranslateExceptionNode.translate(throwableCasted);
        }
        if (throwable instanceof ThreadDeath) {
            ThreadDeath throwableCasted = (ThreadDeath) throwable;
            stateBits = stateBits | 0b1000 /* add-active ThreadDeath */;
            this.stateBits = stateBits;
            return TranslateExceptionNode.translate(throwableCasted);
        }
        // Consulted only after the four type checks, so a throwable of any of those four types
        // never reaches translateSpecial.
        if (needsSpecialTranslation(throwable)) {
            stateBits = stateBits | 0b10000 /* add-active translateSpecial(Node, Throwable) */;
            this.stateBits = stateBits;
            return TranslateExceptionNode.translateSpecial(this, throwable);
        }
        // Every throwable that is left ends here, and bit 5 makes later calls try the general
        // translate guarded by fallbackGuard.
        stateBits = stateBits | 0b100000 /* add-active translate(Node, Throwable) */;
        this.stateBits = stateBits;
        return TranslateExceptionNode.translate(this, throwable);
    }

    /**
     * Returns a fresh node whose mask is zero, so its first execute always specializes.
     */
    @NeverDefault
    public static TranslateExceptionNode create() {
        return new TranslateExceptionNodeGen();
    }

    @NeverDefault
    public static TranslateExceptionNode getUncached() {
        return UNCACHED;
    }

    /**
     * The caller must supply a six-bit state field. The returned object stores no mask of its own,
     * so every call must pass the node that owns that field.
     */
    @NeverDefault
    public static TranslateExceptionNode inline(@InlineSupport.RequiredField(bits = 6, value = InlineSupport.StateField.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(TranslateExceptionNode.class)
    @DenyReplace
    private static final class Inlined extends TranslateExceptionNode implements UnadoptableNode {

        /**
         * Describes where the six bits live; the actual values are read from and written to the
         * node passed to each call, using the same bit layout as the outer class.
         */
        private final InlineSupport.StateField stateBits;

        private Inlined(InlineSupport.InlineTarget target) {
            // Takes the first required field, six bits wide, starting at bit 0.
            assert target.getTargetClass().isAssignableFrom(TranslateExceptionNode.class);
            this.stateBits = target.getState(0, 6);
        }

        private boolean fallbackGuard(int stateBitsInlined, Node node, Throwable throwable) {
            if (((stateBitsInlined & 0b1)) == 0 /* is-not ControlFlowException */ && throwable instanceof ControlFlowException) {
                return false;
            }
            if (((stateBitsInlined & 0b10)) == 0 /* is-not AbstractTruffleException */ && throwable instanceof AbstractTruffleException) {
                return false;
            }
            if (((stateBitsInlined & 0b100)) == 0 /* is-not TerminationException */ && throwable instanceof TerminationException) {
                return false;
            }
            if (((stateBitsInlined & 0b1000)) == 0 /* is-not ThreadDeath */ && throwable instanceof ThreadDeath) {
                return false;
            }
            if (((stateBitsInlined & 0b10000)) == 0 /* is-not needsSpecialTranslation(throwable) */ && needsSpecialTranslation(throwable)) {
                return false;
            }
            return true;
        }

        @Override
        public RuntimeException execute(Node node, Throwable throwable) {
            // Reads the bits from the node that was passed in, not from this object.
            int stateBitsInlined = this.stateBits.get(node);
            if (stateBitsInlined != 0 /* is-active */) {
                if ((stateBitsInlined & 0b1) != 0 /* is-active ControlFlowException */ && throwable instanceof ControlFlowException) {
                    ControlFlowException throwableCasted = (ControlFlowException) throwable;
                    return TranslateExceptionNode.translate(throwableCasted);
                }
                if ((stateBitsInlined & 0b10) != 0 /* is-active AbstractTruffleException */ && throwable instanceof AbstractTruffleException) {
                    AbstractTruffleException throwableCasted = (AbstractTruffleException) throwable;
                    return TranslateExceptionNode.translate(throwableCasted);
                }
                if ((stateBitsInlined & 0b100) != 0 /* is-active TerminationException */ && throwable instanceof TerminationException) {
                    TerminationException throwableCasted = (TerminationException) throwable;
                    return TranslateExceptionNode.translate(throwableCasted);
                }
                if ((stateBitsInlined & 0b1000) != 0 /* is-active ThreadDeath */ && throwable instanceof ThreadDeath) {
                    ThreadDeath throwableCasted = (ThreadDeath) throwable;
                    return TranslateExceptionNode.translate(throwableCasted);
                }
                if ((stateBitsInlined & 0b110000) != 0 /* is-active translateSpecial(Node, Throwable), translate(Node, Throwable) */) {
                    if ((stateBitsInlined & 0b10000) != 0 /* is-active translateSpecial(Node, Throwable) */ && needsSpecialTranslation(throwable)) {
                        // Passes the caller's node, where the non-inlined variant passes itself.
                        return TranslateExceptionNode.translateSpecial(node, throwable);
                    } else if ((stateBitsInlined & 0b100000) != 0 /* is-active translate(Node, Throwable) */ && fallbackGuard(stateBitsInlined, node, throwable)) {
                        return TranslateExceptionNode.translate(node, throwable);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, throwable);
        }

        /**
         * Follows the same order and bit assignments as the outer executeAndSpecialize, but writes
         * the updated mask back into the passed node's state field.
         */
        private RuntimeException executeAndSpecialize(Node node, Throwable throwable) {
            int stateBitsInlined = this.stateBits.get(node);
            if (throwable instanceof ControlFlowException) {
                ControlFlowException throwableCasted = (ControlFlowException) throwable;
                stateBitsInlined = stateBitsInlined | 0b1 /* add-active ControlFlowException */;
                this.stateBits.set(node, stateBitsInlined);
                return TranslateExceptionNode.translate(throwableCasted);
            }
            if (throwable instanceof AbstractTruffleException) {
                AbstractTruffleException throwableCasted = (AbstractTruffleException) throwable;
                stateBitsInlined = stateBitsInlined | 0b10 /* add-active AbstractTruffleException */;
                this.stateBits.set(node, stateBitsInlined);
                return TranslateExceptionNode.translate(throwableCasted);
            }
            if (throwable instanceof TerminationException) {
                TerminationException throwableCasted = (TerminationException) throwable;
                stateBitsInlined = stateBitsInlined | 0b100 /* add-active TerminationException */;
                this.stateBits.set(node, stateBitsInlined);
                return TranslateExceptionNode.translate(throwableCasted);
            }
            if (throwable instanceof ThreadDeath) {
                ThreadDeath throwableCasted = (ThreadDeath) throwable;
                stateBitsInlined = stateBitsInlined | 0b1000 /* add-active ThreadDeath */;
                this.stateBits.set(node, stateBitsInlined);
                return TranslateExceptionNode.translate(throwableCasted);
            }
            if (needsSpecialTranslation(throwable)) {
                stateBitsInlined = stateBitsInlined | 0b10000 /* add-active translateSpecial(Node, Throwable) */;
                this.stateBits.set(node, stateBitsInlined);
                return TranslateExceptionNode.translateSpecial(node, throwable);
            }
            stateBitsInlined = stateBitsInlined | 0b100000 /* add-active translate(Node, Throwable) */;
            this.stateBits.set(node, stateBitsInlined);
            return TranslateExceptionNode.translate(node, throwable);
        }
    }

    /**
     * Keeps no mask and tests every case in the same priority order on each call. TruffleBoundary
     * keeps this method out of compiled code.
     */
    @GeneratedBy(TranslateExceptionNode.class)
    @DenyReplace
    private static final class Uncached extends TranslateExceptionNode implements UnadoptableNode {

        @CompilerDirectives.TruffleBoundary
        @Override
        public RuntimeException execute(Node node, Throwable throwable) {
            if (throwable instanceof ControlFlowException) {
                ControlFlowException throwableCasted = (ControlFlowException) throwable;
                return TranslateExceptionNode.translate(throwableCasted);
            }
            if (throwable instanceof AbstractTruffleException) {
                AbstractTruffleException throwableCasted = (AbstractTruffleException) throwable;
                return TranslateExceptionNode.translate(throwableCasted);
            }
            if (throwable instanceof TerminationException) {
                TerminationException throwableCasted = (TerminationException) throwable;
                return TranslateExceptionNode.translate(throwableCasted);
            }
            if (throwable instanceof ThreadDeath) {
                ThreadDeath throwableCasted = (ThreadDeath) throwable;
                return TranslateExceptionNode.translate(throwableCasted);
            }
            // Hands the caller's node to translateSpecial and translate, because this shared
            // instance is not part of any tree.
            if (needsSpecialTranslation(throwable)) {
                return TranslateExceptionNode.translateSpecial(node, throwable);
            }
            return TranslateExceptionNode.translate(node, throwable);
        }
    }
}
