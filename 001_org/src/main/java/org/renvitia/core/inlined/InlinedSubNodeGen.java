/*
 * Evaluates a left and a right child node and combines the two values through one of several typed
 * methods of the superclass, choosing the method from the runtime types seen so far. A single int
 * field records which typed paths are active or excluded, the implicit long conversion codes for
 * each operand, and the state of an inlined FixnumOrBignumNode. execute runs only the paths
 * already marked active. Unmatched values, an overflow or invalid assumptions send control to
 * executeAndSpecialize, which sets new bits and performs the call. Compiled code is invalidated
 * before each such state change.
 */
package org.renvitia.core.inlined;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;

import org.renvitia.RubyLanguage;
import org.renvitia.core.numeric.FixnumOrBignumNode;
import org.renvitia.core.numeric.FixnumOrBignumNodeGen;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.RubyCallNodeParameters;

/**
 * Bit layout of state: 0x1 intSub active, 0x2 intSub excluded, 0x4 intSubWithOverflow, 0x8 longSub
 * active, 0x10 longSub excluded, 0x20 longSubWithOverflow, 0x40 floatSub, 0x80 longDouble, 0x100
 * doubleLong, 0x200 fallback, bits 10–11 the left implicit long code, bits 12–13 the right one,
 * and bits 14–17 owned by the inlined FixnumOrBignumNode. Any new bit must stay clear of these
 * ranges.
 */
@GeneratedBy(InlinedSubNode.class)
public final class InlinedSubNodeGen extends InlinedSubNode {

    /**
     * Reaches the field by its name "state" through the lookup, so renaming that field breaks this
     * updater.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
    /**
     * One static instance serves every node of this class. Its own specialization state lives in
     * bits 14 to 17 (start 14, width 4) of each node's state field, reached through the updater
     * rather than held in the instance.
     */
    private static final FixnumOrBignumNode LONG_SUB_WITH_OVERFLOW_NODE = FixnumOrBignumNodeGen.inline(InlineSupport.InlineTarget.create(FixnumOrBignumNode.class, STATE_UPDATER.subUpdater(14, 4)));

    /**
     * Both children are evaluated on every execute, left first.
     */
    @Node.Child private RubyNode leftNode;
    @Node.Child private RubyNode rightNode;

    /**
     * CompilationFinal lets compiled code treat these bits as constants, which is why each write
     * in this file follows a transferToInterpreterAndInvalidate call. UnsafeAccessedField marks
     * that the field is also reached through STATE_UPDATER.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

    /**
     * Private; instances come from create.
     */
    private InlinedSubNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        super(language, callNodeParameters);
        this.leftNode = leftNode;
        this.rightNode = rightNode;
    }

    @Override
    protected RubyNode getLeftNode() {
        return this.leftNode;
    }

    @Override
    protected RubyNode getRightNode() {
        return this.rightNode;
    }

    /**
     * Evaluates both children first, left then right, so operand side effects happen once and in
     * order whichever path is taken. It then checks groups in a fixed order: int pair, long pair,
     * Double on the right, Double on the left with long on the right, then fallback. The first
     * active group whose type checks pass returns the result.
     */
    @Override
    public Object execute(VirtualFrame frameValue) {
        // Read once so every check in this call sees the same snapshot.
        int state_ = state;
        Object leftNodeValue_ = this.leftNode.execute(frameValue);
        Object rightNodeValue_ = this.rightNode.execute(frameValue);
        // 0x3ed is the union of every active bit (0x1, 0x4, 0x8, 0x20, 0x40, 0x80, 0x100, 0x200)
        // and leaves out the two excluded bits. A node that has never specialized (state 0) goes
        // straight to executeAndSpecialize.
        if ((state_ & 0x3ed) != 0 /* is-active InlinedSubNode (int, int) || InlinedSubNode (long, long) || InlinedSubNode (double, double) || InlinedSubNode (long, double) || InlinedSubNode (double, long) || InlinedSubNode (Object, Object) */) {
            // 0x5 covers intSub and intSubWithOverflow. If either operand is not an Integer,
            // control drops to the long group rather than respecializing at once.
            if ((state_ & 0x5) != 0 /* is-active InlinedSubNode (int, int) */ && leftNodeValue_ instanceof Integer) {
                int leftNodeValue__ = (int) ((int) leftNodeValue_);
                if (rightNodeValue_ instanceof Integer) {
                    int rightNodeValue__ = (int) ((int) rightNodeValue_);
                    // intSub is checked before intSubWithOverflow. Once intSub overflows it is
                    // deactivated and excluded, so later int pairs go to intSubWithOverflow.
                    if ((state_ & 0x1) != 0 /* is-active InlinedSubNode.intSub(int, int) */) {
                        // If the assumptions no longer hold, the active bit is cleared and the
                        // call respecializes. While they stay invalid, executeAndSpecialize routes
                        // every pair to fallback.
                        if (!Assumption.isValidAssumption(this.assumptions)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeIntSub();
                            return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                        }
                        try {
                            return intSub(leftNodeValue__, rightNodeValue__);
                        } catch (ArithmeticException ex) {
                            // An ArithmeticException from intSub signals overflow, and the path is
                            // switched off permanently.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            // Reloads the field rather than reusing the snapshot, so bits changed
                            // since entry are kept.
                            state_ = state;
                            state_ = state_ & 0xfffffffe /* remove-active InlinedSubNode.intSub(int, int) */;
                            // Setting 0x2 before the recursive call makes executeAndSpecialize
                            // skip intSub, so the retry cannot loop back into it. Example: state
                            // 0x1 becomes 0x2, then executeAndSpecialize adds 0x4, giving 0x6.
                            state_ = state_ | 0x2 /* add-excluded InlinedSubNode.intSub(int, int) */;
                            state = state_;
                            return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                        }
                    } else if ((state_ & 0x4) != 0 /* is-active InlinedSubNode.intSubWithOverflow(int, int) */) {
                        if (!Assumption.isValidAssumption(this.assumptions)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeIntSubWithOverflow();
                            return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                        }
                        return intSubWithOverflow(leftNodeValue__, rightNodeValue__);
                    }
                }
            }
            // 0x28 covers longSub and longSubWithOverflow. Bits 10–11 hold the left operand's
            // implicit long code: state 0x1408 gives (0x1408 & 0xc00) >>> 10 = 1. RubyTypesGen
            // uses that code to test and convert the value the same way it did when the path was
            // chosen.
            if ((state_ & 0x28) != 0 /* is-active InlinedSubNode (long, long) */ && RubyTypesGen.isImplicitLong((state_ & 0xc00) >>> 10, leftNodeValue_)) {
                long leftNodeValue__1 = (long) RubyTypesGen.asImplicitLong((state_ & 0xc00) >>> 10, leftNodeValue_);
                if (RubyTypesGen.isImplicitLong((state_ & 0x3000) >>> 12, rightNodeValue_)) {
                    long rightNodeValue__1 = (long) RubyTypesGen.asImplicitLong((state_ & 0x3000) >>> 12, rightNodeValue_);
                    // Same order and exclusion scheme as the int pair: longSub first, then
                    // longSubWithOverflow once longSub has thrown.
                    if ((state_ & 0x8) != 0 /* is-active InlinedSubNode.longSub(long, long) */) {
                        if (!Assumption.isValidAssumption(this.assumptions)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeLongSub();
                            return executeAndSpecialize(frameValue, leftNodeValue__1, rightNodeValue__1);
                        }
                        try {
                            return longSub(leftNodeValue__1, rightNodeValue__1);
                        } catch (ArithmeticException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_ = state;
                            state_ = state_ & 0xfffffff7 /* remove-active InlinedSubNode.longSub(long, long) */;
                            state_ = state_ | 0x10 /* add-excluded InlinedSubNode.longSub(long, long) */;
                            state = state_;
                            return executeAndSpecialize(frameValue, leftNodeValue__1, rightNodeValue__1);
                        }
                    } else if ((state_ & 0x20) != 0 /* is-active InlinedSubNode.longSubWithOverflow(long, long, FixnumOrBignumNode) */) {
                        if (!Assumption.isValidAssumption(this.assumptions)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeLongSubWithOverflow();
                            return executeAndSpecialize(frameValue, leftNodeValue__1, rightNodeValue__1);
                        }
                        // Passes the shared inlined node, whose own state sits in bits 14–17.
                        return longSubWithOverflow(leftNodeValue__1, rightNodeValue__1, LONG_SUB_WITH_OVERFLOW_NODE);
                    }
                }
            }
            // 0xc0 covers floatSub and longDouble, both of which need a Double on the right. The
            // left value then decides between them.
            if ((state_ & 0xc0) != 0 /* is-active InlinedSubNode (double, double) || InlinedSubNode (long, double) */ && rightNodeValue_ instanceof Double) {
                double rightNodeValue__2 = (double) ((double) rightNodeValue_);
                if ((state_ & 0x40) != 0 /* is-active InlinedSubNode.floatSub(double, double) */ && leftNodeValue_ instanceof Double) {
                    double leftNodeValue__2 = (double) ((double) leftNodeValue_);
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeFloatSub();
                        return executeAndSpecialize(frameValue, leftNodeValue__2, rightNodeValue__2);
                    }
                    return floatSub(leftNodeValue__2, rightNodeValue__2);
                } else if ((state_ & 0x80) != 0 /* is-active InlinedSubNode.longDouble(long, double) */ && RubyTypesGen.isImplicitLong((state_ & 0xc00) >>> 10, leftNodeValue_)) {
                    // The left code in bits 10–11 is shared with the long pair, so both paths
                    // convert the left value the same way.
                    long leftNodeValue__3 = (long) RubyTypesGen.asImplicitLong((state_ & 0xc00) >>> 10, leftNodeValue_);
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeLongDouble();
                        return executeAndSpecialize(frameValue, leftNodeValue__3, rightNodeValue__2);
                    }
                    return longDouble(leftNodeValue__3, rightNodeValue__2);
                }
            }
            // doubleLong needs a Double on the left and reuses the right code in bits 12–13.
            if ((state_ & 0x100) != 0 /* is-active InlinedSubNode (double, long) */ && leftNodeValue_ instanceof Double) {
                double leftNodeValue__4 = (double) ((double) leftNodeValue_);
                if (RubyTypesGen.isImplicitLong((state_ & 0x3000) >>> 12, rightNodeValue_)) {
                    long rightNodeValue__4 = (long) RubyTypesGen.asImplicitLong((state_ & 0x3000) >>> 12, rightNodeValue_);
                    if (!Assumption.isValidAssumption(this.assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeDoubleLong();
                        return executeAndSpecialize(frameValue, leftNodeValue__4, rightNodeValue__4);
                    }
                    return doubleLong(leftNodeValue__4, rightNodeValue__4);
                }
            }
            // Once fallback is active, it takes any pair that no typed path above returned for,
            // without respecializing again.
            if ((state_ & 0x200) != 0 /* is-active InlinedSubNode (Object, Object) */) {
                return fallback(frameValue, leftNodeValue_, rightNodeValue_);
            }
        }
        // Reached when no active path matched these values. Compiled code is discarded before the
        // state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
    }

    /**
     * Tries paths in the same order as execute and sets the chosen active bit, plus the conversion
     * codes for long operands. It then writes state and computes the result. Every typed path also
     * requires valid assumptions, so while they are invalid every pair ends in fallback.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue, Object rightNodeValue) {
        int state_ = state;
        {
            // For an int pair, intSub is chosen unless it is excluded; otherwise
            // intSubWithOverflow is chosen.
            if (leftNodeValue instanceof Integer) {
                int leftNodeValue_ = (int) leftNodeValue;
                if (rightNodeValue instanceof Integer) {
                    int rightNodeValue_ = (int) rightNodeValue;
                    if ((state_ & 0x2) == 0 /* is-not-excluded InlinedSubNode.intSub(int, int) */ && Assumption.isValidAssumption(this.assumptions)) {
                        state_ = state_ | 0x1 /* add-active InlinedSubNode.intSub(int, int) */;
                        state = state_;
                        try {
                            return intSub(leftNodeValue_, rightNodeValue_);
                        } catch (ArithmeticException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_ = state;
                            state_ = state_ & 0xfffffffe /* remove-active InlinedSubNode.intSub(int, int) */;
                            state_ = state_ | 0x2 /* add-excluded InlinedSubNode.intSub(int, int) */;
                            state = state_;
                            // The recursive call rereads state, sees 0x2 and, while the
                            // assumptions hold, picks intSubWithOverflow.
                            return executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
                        }
                    } else if (Assumption.isValidAssumption(this.assumptions)) {
                        state_ = state_ | 0x4 /* add-active InlinedSubNode.intSubWithOverflow(int, int) */;
                        state = state_;
                        return intSubWithOverflow(leftNodeValue_, rightNodeValue_);
                    }
                }
            }
        }
        {
            int leftNodeValue_1;
            // specializeImplicitLong returns 0 when the value cannot be taken as a long. Otherwise
            // it returns a nonzero code, which is kept in state so execute can repeat the same
            // conversion.
            if ((leftNodeValue_1 = RubyTypesGen.specializeImplicitLong(leftNodeValue)) != 0) {
                long leftNodeValue_ = (long) RubyTypesGen.asImplicitLong(leftNodeValue_1, leftNodeValue);
                int rightNodeValue_1;
                if ((rightNodeValue_1 = RubyTypesGen.specializeImplicitLong(rightNodeValue)) != 0) {
                    long rightNodeValue_ = (long) RubyTypesGen.asImplicitLong(rightNodeValue_1, rightNodeValue);
                    if ((state_ & 0x10) == 0 /* is-not-excluded InlinedSubNode.longSub(long, long) */ && Assumption.isValidAssumption(this.assumptions)) {
                        // Codes are ORed into their fields. A left code of 1 and a right code of 2
                        // add 0x400 and 0x2000, so with longSub active the state gains 0x2408.
                        state_ = state_ | (leftNodeValue_1 << 10);
                        state_ = state_ | (rightNodeValue_1 << 12);
                        state_ = state_ | 0x8 /* add-active InlinedSubNode.longSub(long, long) */;
                        state = state_;
                        try {
                            return longSub(leftNodeValue_, rightNodeValue_);
                        } catch (ArithmeticException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_ = state;
                            state_ = state_ & 0xfffffff7 /* remove-active InlinedSubNode.longSub(long, long) */;
                            state_ = state_ | 0x10 /* add-excluded InlinedSubNode.longSub(long, long) */;
                            state = state_;
                            return executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
                        }
                    } else if (Assumption.isValidAssumption(this.assumptions)) {
                        // Sets the same code bits as above, with 0x20 in place of 0x8.
                        state_ = state_ | (leftNodeValue_1 << 10);
                        state_ = state_ | (rightNodeValue_1 << 12);
                        state_ = state_ | 0x20 /* add-active InlinedSubNode.longSubWithOverflow(long, long, FixnumOrBignumNode) */;
                        state = state_;
                        return longSubWithOverflow(leftNodeValue_, rightNodeValue_, LONG_SUB_WITH_OVERFLOW_NODE);
                    }
                }
            }
        }
        {
            // A Double on the right is needed for both floatSub and longDouble, and a Double on
            // the left takes floatSub first.
            if (rightNodeValue instanceof Double) {
                double rightNodeValue_2 = (double) rightNodeValue;
                if (leftNodeValue instanceof Double) {
                    double leftNodeValue_2 = (double) leftNodeValue;
                    if (Assumption.isValidAssumption(this.assumptions)) {
                        state_ = state_ | 0x40 /* add-active InlinedSubNode.floatSub(double, double) */;
                        state = state_;
                        return floatSub(leftNodeValue_2, rightNodeValue_2);
                    }
                }
                // A left value that is not a Double but converts to long picks longDouble and
                // records only the left code.
                int leftNodeValue_3_;
                if ((leftNodeValue_3_ = RubyTypesGen.specializeImplicitLong(leftNodeValue)) != 0) {
                    long leftNodeValue_3 = (long) RubyTypesGen.asImplicitLong(leftNodeValue_3_, leftNodeValue);
                    if (Assumption.isValidAssumption(this.assumptions)) {
                        state_ = state_ | (leftNodeValue_3_ << 10);
                        state_ = state_ | 0x80 /* add-active InlinedSubNode.longDouble(long, double) */;
                        state = state_;
                        return longDouble(leftNodeValue_3, rightNodeValue_2);
                    }
                }
            }
        }
        {
            // A Double on the left with a long-convertible right value picks doubleLong and
            // records only the right code, in bits 12–13.
            if (leftNodeValue instanceof Double) {
                double leftNodeValue_4 = (double) leftNodeValue;
                int rightNodeValue_2_;
                if ((rightNodeValue_2_ = RubyTypesGen.specializeImplicitLong(rightNodeValue)) != 0) {
                    long rightNodeValue_2 = (long) RubyTypesGen.asImplicitLong(rightNodeValue_2_, rightNodeValue);
                    if (Assumption.isValidAssumption(this.assumptions)) {
                        state_ = state_ | (rightNodeValue_2_ << 12);
                        state_ = state_ | 0x100 /* add-active InlinedSubNode.doubleLong(double, long) */;
                        state = state_;
                        return doubleLong(leftNodeValue_4, rightNodeValue_2);
                    }
                }
            }
        }
        {
            // Reached when no typed path applies or the assumptions are invalid. fallback receives
            // the frame and the unconverted values.
            state_ = state_ | 0x200 /* add-active InlinedSubNode.fallback(Object, Object) */;
            state = state_;
            return fallback(frameValue, leftNodeValue, rightNodeValue);
        }
    }

    /**
     * Each remove method clears one active bit without setting an excluded bit, so that path can
     * be chosen again on the next specialization if its checks pass. In this file, each call to
     * these methods follows transferToInterpreterAndInvalidate.
     */
    void removeIntSub() {
        state = state & 0xfffffffe /* remove-active InlinedSubNode.intSub(int, int) */;
    }

    void removeIntSubWithOverflow() {
        state = state & 0xfffffffb /* remove-active InlinedSubNode.intSubWithOverflow(int, int) */;
    }

    void removeLongSub() {
        state = state & 0xfffffff7 /* remove-active InlinedSubNode.longSub(long, long) */;
    }

    void removeLongSubWithOverflow() {
        state = state & 0xffffffdf /* remove-active InlinedSubNode.longSubWithOverflow(long, long, FixnumOrBignumNode) */;
    }

    void removeFloatSub() {
        state = state & 0xffffffbf /* remove-active InlinedSubNode.floatSub(double, double) */;
    }

    void removeLongDouble() {
        state = state & 0xffffff7f /* remove-active InlinedSubNode.longDouble(long, double) */;
    }

    void removeDoubleLong() {
        state = state & 0xfffffeff /* remove-active InlinedSubNode.doubleLong(double, long) */;
    }

    /**
     * The way to obtain an instance, since the constructor is private. NeverDefault declares that
     * the result is never a default value such as null.
     */
    @NeverDefault
    public static InlinedSubNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        return new InlinedSubNodeGen(language, callNodeParameters, leftNode, rightNode);
    }

}
