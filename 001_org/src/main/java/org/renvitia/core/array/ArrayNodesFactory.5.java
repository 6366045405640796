/*
 * Dispatches Ruby array element assignment to one of seven specialized paths, chosen by the
 * runtime types and signs of the index, length and value operands. Three entry points share the
 * same dispatch: execute evaluates four child nodes itself, while executeIntIndex and
 * executeIntIndices receive already typed operands from a caller. Each entry point reads the bit
 * set in state_0_ once and tests only the paths whose bits are on. For each such path it checks
 * that the path's cached helper nodes exist and its guards hold, then calls the matching method of
 * ArrayNodes.SetIndexNode. When nothing matches, compiled code is invalidated and the raw operands
 * go to executeAndSpecialize; the profile and ToIntNode fields are shared across several paths.
 */
package org.renvitia.core.array;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import org.renvitia.core.cast.ToIntNode;
import org.renvitia.core.range.RangeNodes;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;

/**
 * Holds the nested factory for the index-assignment node.
 */
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Factory type for SetIndexNode; its node class SetIndexNodeGen has a private constructor, so
     * only code within ArrayNodesFactory can build one.
     */
    @GeneratedBy(ArrayNodes.SetIndexNode.class)
    public static final class SetIndexNodeFactory implements NodeFactory<ArrayNodes.SetIndexNode> {

        /**
         * Concrete SetIndexNode that records its chosen paths in state_0_ and caches the helper
         * nodes each path needs, so later calls only re-check guards instead of redoing type
         * analysis.
         */
        @GeneratedBy(ArrayNodes.SetIndexNode.class)
        public static final class SetIndexNodeGen extends ArrayNodes.SetIndexNode {

            /**
             * The four operand nodes, in order: receiver array, index, length and value. Only
             * execute evaluates them; the typed entry points take operands as parameters and never
             * touch these children.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @Node.Child private RubyNode argumentNodes3_;

            // Each bit marks one active specialization.
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Shared by set (bit 1) and the array-value setTernary (bit 16). CompilationFinal lets
             * compiled code treat the reference as a constant; dispatch treats null as not ready
             * and falls through.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile negativeDenormalizedIndex;
            /**
             * Paired with negativeDenormalizedIndex: bit 1 and bit 16 each require both profiles
             * to be non-null before they run.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile negativeNormalizedIndex;
            /**
             * Converts an index that is not an Integer; read by both fallbackBinary (bit 4) and
             * fallbackTernary (bit 64), so one node serves both fallbacks.
             */
            @Node.Child private ToIntNode startToInt;
            /**
             * Writer used only by the bit-1 path, where the index is an int and no value operand
             * was given.
             */
            @Node.Child private ArrayWriteNormalizedNode set_writeNode_;
            /**
             * This field and setRange_negativeStart_ serve only setRange (bit 2), which takes an
             * index that RubyGuards classifies as a Range.
             */
            @Node.Child private RangeNodes.NormalizedStartLengthNode setRange_normalizedStartLength_;
            @CompilerDirectives.CompilationFinal private BranchProfile setRange_negativeStart_;

            /**
             * Groups the five helpers used only when the value is itself a RubyArray (bit 16), so
             * they hang under one child reference; DenyReplace forbids replacing this holder node.
             */
            @GeneratedBy(ArrayNodes.SetIndexNode.class)
            @DenyReplace
            private static final class SetTernary0Data extends Node implements DSLSupport.SpecializationDataNode {
                @CompilerDirectives.CompilationFinal ConditionProfile moveNeeded_;
                @Node.Child ArrayPrepareForCopyNode prepareToCopy_;
                @Node.Child ArrayCopyCompatibleRangeNode shift_;
                @Node.Child ArrayCopyCompatibleRangeNode copyRange_;
                @Node.Child ArrayTruncateNode truncate_;

                SetTernary0Data() {}
            }

            /**
             * Helpers for a provided value that is not a RubyArray (bit 32): a converter and a
             * separate SetIndexNode, so any nested assignment runs through its own node rather
             * than this one.
             */
            @GeneratedBy(ArrayNodes.SetIndexNode.class)
            @DenyReplace
            private static final class SetTernary1Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child ArrayConvertNode convert_;
                @Node.Child ArrayNodes.SetIndexNode recurse_;

                SetTernary1Data() {}
            }

            /**
             * Each holder is null until its path is set up; every dispatch branch re-checks it, so
             * a missing holder never gets dereferenced.
             */
            @Node.Child private SetTernary0Data setTernary0_cache;
            @Node.Child private SetTernary1Data setTernary1_cache;
            /**
             * Length converter used only by fallbackTernary, alongside the shared startToInt.
             */
            @Node.Child private ToIntNode fallbackTernary_lengthToInt_;

            /**
             * Accepts a null or short argument array, leaving each missing slot's child null; e.g.
             * a two-element array leaves argumentNodes2_ and argumentNodes3_ null. execute calls
             * all four children without null checks, so a node used through execute needs all
             * four.
             */
            private SetIndexNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments != null && arguments.length > 0 ? (arguments[0]) : null;
                this.argumentNodes1_ = arguments != null && arguments.length > 1 ? (arguments[1]) : null;
                this.argumentNodes2_ = arguments != null && arguments.length > 2 ? (arguments[2]) : null;
                this.argumentNodes3_ = arguments != null && arguments.length > 3 ? (arguments[3]) : null;
            }

            @Override
            Object executeIntIndex(RubyArray array, int index, Object length, NotProvided value) {
                // Bits of state_0_: 1 set, 2 setRange, 4 fallbackBinary, 8 negativeLength, 16
                // setTernary with a RubyArray value, 32 setTernary with another value, 64
                // fallbackTernary. The mask 111 is every bit except 16, which cannot apply here
                // because the value is typed NotProvided; 7 covers the three value-less paths.
                int state = state_0_;
                if ((state & 111) != 0) {
                    if ((state & 7) != 0) {
                        if ((state & 1) != 0) {
                            ArrayWriteNormalizedNode writeNode = this.set_writeNode_;
                            if (writeNode != null) {
                                ConditionProfile denormalizedProfile = this.negativeDenormalizedIndex;
                                if (denormalizedProfile != null) {
                                    BranchProfile normalizedProfile = this.negativeNormalizedIndex;
                                    if (normalizedProfile != null) {
                                        // Runs only when all three cached helpers are present; if
                                        // any is still null, control drops through the remaining
                                        // checks and may end in executeAndSpecialize.
                                        return set(array, index, length, value, writeNode, denormalizedProfile, normalizedProfile);
                                    }
                                }
                            }
                        }
                        if ((state & 6) != 0) {
                            if ((state & 2) != 0) {
                                RangeNodes.NormalizedStartLengthNode normalizedStartLength = this.setRange_normalizedStartLength_;
                                if (normalizedStartLength != null) {
                                    BranchProfile negativeStart = this.setRange_negativeStart_;
                                    if (negativeStart != null) {
                                        // Bit 2 is tested after bit 1, so when both are on and the
                                        // set helpers exist, set is taken first.
                                        if (RubyGuards.isRubyRange(index)) {
                                            return setRange(array, index, length, value, normalizedStartLength, negativeStart);
                                        }
                                    }
                                }
                            }
                            if ((state & 4) != 0) {
                                ToIntNode startToIntNode = this.startToInt;
                                if (startToIntNode != null) {
                                    // fallbackBinary only takes indexes that are neither Integer
                                    // nor Range, so it never competes with set or setRange for the
                                    // same operand.
                                    if (!RubyGuards.isInteger(index) && !RubyGuards.isRubyRange(index)) {
                                        return fallbackBinary(array, index, length, value, startToIntNode);
                                    }
                                }
                            }
                        }
                    }
                    // 104 is 8 | 32 | 64. The inner mask 40 narrows to the two paths that need the
                    // length as an int; a boxed length that is not an Integer skips both and can
                    // reach only bit 64.
                    if ((state & 104) != 0) {
                        if ((state & 40) != 0) {
                            if (length instanceof Integer) {
                                int intLength = (int) length;
                                if ((state & 8) != 0) {
                                    // negativeLength is checked before setTernary, and setTernary
                                    // requires intLength >= 0, so the sign of the length splits
                                    // them: length -1 with a provided value takes negativeLength,
                                    // length 0 takes setTernary.
                                    if (RubyGuards.wasProvided(value) && intLength < 0) {
                                        return negativeLength(array, index, intLength, value);
                                    }
                                }
                                if ((state & 32) != 0) {
                                    SetTernary1Data ternary1 = this.setTernary1_cache;
                                    if (ternary1 != null) {
                                        if (!RubyGuards.isRubyArray(value) && RubyGuards.wasProvided(value) && intLength >= 0) {
                                            return setTernary(array, index, intLength, value, ternary1.convert_, ternary1.recurse_);
                                        }
                                    }
                                }
                            }
                        }
                        if ((state & 64) != 0) {
                            ToIntNode startToIntNode = this.startToInt;
                            if (startToIntNode != null) {
                                ToIntNode lengthToIntNode = this.fallbackTernary_lengthToInt_;
                                if (lengthToIntNode != null) {
                                    // Requires a provided value and at least one of index or
                                    // length not an Integer, so pure int operands never reach this
                                    // fallback.
                                    if ((!RubyGuards.isInteger(index) || !RubyGuards.isInteger(length)) && RubyGuards.wasProvided(value)) {
                                        return fallbackTernary(array, index, length, value, startToIntNode, lengthToIntNode);
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached on the first call, when state is 0, and whenever no active path's guards
                // hold; it invalidates compiled code containing this call and continues in the
                // interpreter before executeAndSpecialize sees the operands.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(array, index, length, value);
            }

            @Override
            Object executeIntIndices(RubyArray array, int index, int length, Object value) {
                // Here index and length already arrive as ints, so only the value needs a runtime
                // type test.
                int state = state_0_;
                if (state != 0) {
                    // The value-less paths need the value to be NotProvided; converting it once
                    // with asNotProvided hands all three the typed marker.
                    if ((state & 7) != 0 && RubyTypes.isNotProvided(value)) {
                        NotProvided notProvidedValue = RubyTypes.asNotProvided(value);
                        if ((state & 1) != 0) {
                            ArrayWriteNormalizedNode writeNode = this.set_writeNode_;
                            if (writeNode != null) {
                                ConditionProfile denormalizedProfile = this.negativeDenormalizedIndex;
                                if (denormalizedProfile != null) {
                                    BranchProfile normalizedProfile = this.negativeNormalizedIndex;
                                    if (normalizedProfile != null) {
                                        return set(array, index, length, notProvidedValue, writeNode, denormalizedProfile, normalizedProfile);
                                    }
                                }
                            }
                        }
                        if ((state & 6) != 0) {
                            if ((state & 2) != 0) {
                                RangeNodes.NormalizedStartLengthNode normalizedStartLength = this.setRange_normalizedStartLength_;
                                if (normalizedStartLength != null) {
                                    BranchProfile negativeStart = this.setRange_negativeStart_;
                                    if (negativeStart != null) {
                                        if (RubyGuards.isRubyRange(index)) {
                                            return setRange(array, index, length, notProvidedValue, normalizedStartLength, negativeStart);
                                        }
                                    }
                                }
                            }
                            if ((state & 4) != 0) {
                                ToIntNode startToIntNode = this.startToInt;
                                if (startToIntNode != null) {
                                    if (!RubyGuards.isInteger(index) && !RubyGuards.isRubyRange(index)) {
                                        return fallbackBinary(array, index, length, notProvidedValue, startToIntNode);
                                    }
                                }
                            }
                        }
                    }
                    // 56 is 8 | 16 | 32, the three ternary paths that need int index and length,
                    // which this entry point always has.
                    if ((state & 56) != 0) {
                        if ((state & 8) != 0) {
                            if (RubyGuards.wasProvided(value) && length < 0) {
                                return negativeLength(array, index, length, value);
                            }
                        }
                        if ((state & 16) != 0) {
                            // The value must be a RubyArray instance; other provided values fall
                            // to bit 32, whose guard excludes any value isRubyArray accepts.
                            if (value instanceof RubyArray) {
                                RubyArray valueArray = (RubyArray) value;
                                SetTernary0Data ternary0 = this.setTernary0_cache;
                                if (ternary0 != null) {
                                    ConditionProfile denormalizedProfile = this.negativeDenormalizedIndex;
                                    if (denormalizedProfile != null) {
                                        BranchProfile normalizedProfile = this.negativeNormalizedIndex;
                                        if (normalizedProfile != null) {
                                            if (length >= 0) {
                                                // Reuses the two index profiles shared with set plus
                                                // the holder's five nodes; all must be non-null and
                                                // the length non-negative.
                                                return setTernary(array, index, length, valueArray, denormalizedProfile, normalizedProfile, ternary0.moveNeeded_, ternary0.prepareToCopy_, ternary0.shift_, ternary0.copyRange_, ternary0.truncate_);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if ((state & 32) != 0) {
                            SetTernary1Data ternary1 = this.setTernary1_cache;
                            if (ternary1 != null) {
                                if (!RubyGuards.isRubyArray(value) && RubyGuards.wasProvided(value) && length >= 0) {
                                    return setTernary(array, index, length, value, ternary1.convert_, ternary1.recurse_);
                                }
                            }
                        }
                    }
                    // Bit 64 is tested outside the 56 block, so it can still run when none of the
                    // int ternary paths is active.
                    if ((state & 64) != 0) {
                        ToIntNode startToIntNode = this.startToInt;
                        if (startToIntNode != null) {
                            ToIntNode lengthToIntNode = this.fallbackTernary_lengthToInt_;
                            if (lengthToIntNode != null) {
                                if ((!RubyGuards.isInteger(index) || !RubyGuards.isInteger(length)) && RubyGuards.wasProvided(value)) {
                                    return fallbackTernary(array, index, length, value, startToIntNode, lengthToIntNode);
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(array, index, length, value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reading state once means every test in this call sees one consistent bit set.
                int state = state_0_;
                // All four children are evaluated, in order array, index, length, value, before
                // any guard, so each child's side effects happen exactly once per call whichever
                // path is taken.
                Object arrayValue_ = this.argumentNodes0_.execute(frameValue);
                Object indexValue_ = this.argumentNodes1_.execute(frameValue);
                Object lengthValue_ = this.argumentNodes2_.execute(frameValue);
                Object valueValue_ = this.argumentNodes3_.execute(frameValue);
                // Every path needs a RubyArray receiver; any other receiver goes straight to
                // executeAndSpecialize with the raw values.
                if (state != 0 && arrayValue_ instanceof RubyArray) {
                    RubyArray array = (RubyArray) arrayValue_;
                    if ((state & 7) != 0 && RubyTypes.isNotProvided(valueValue_)) {
                        NotProvided notProvidedValue = RubyTypes.asNotProvided(valueValue_);
                        if ((state & 1) != 0) {
                            // Unlike the typed entry points, the index arrives boxed, so the set
                            // path adds its own Integer check; a boxed index of another type skips
                            // it.
                            if (indexValue_ instanceof Integer) {
                                int intIndex = (int) indexValue_;
                                ArrayWriteNormalizedNode writeNode = this.set_writeNode_;
                                if (writeNode != null) {
                                    ConditionProfile denormalizedProfile = this.negativeDenormalizedIndex;
                                    if (denormalizedProfile != null) {
                                        BranchProfile normalizedProfile = this.negativeNormalizedIndex;
                                        if (normalizedProfile != null) {
                                            return set(array, intIndex, lengthValue_, notProvidedValue, writeNode, denormalizedProfile, normalizedProfile);
                                        }
                                    }
                                }
                            }
                        }
                        if ((state & 6) != 0) {
                            if ((state & 2) != 0) {
                                RangeNodes.NormalizedStartLengthNode normalizedStartLength = this.setRange_normalizedStartLength_;
                                if (normalizedStartLength != null) {
                                    BranchProfile negativeStart = this.setRange_negativeStart_;
                                    if (negativeStart != null) {
                                        if (RubyGuards.isRubyRange(indexValue_)) {
                                            return setRange(array, indexValue_, lengthValue_, notProvidedValue, normalizedStartLength, negativeStart);
                                        }
                                    }
                                }
                            }
                            if ((state & 4) != 0) {
                                ToIntNode startToIntNode = this.startToInt;
                                if (startToIntNode != null) {
                                    if (!RubyGuards.isInteger(indexValue_) && !RubyGuards.isRubyRange(indexValue_)) {
                                        return fallbackBinary(array, indexValue_, lengthValue_, notProvidedValue, startToIntNode);
                                    }
                                }
                            }
                        }
                    }
                    // Bits 8, 16 and 32 all need both index and length to be Integer; e.g. index
                    // 2, length 3 and a RubyArray value reach the bit-16 check with intIndex 2 and
                    // intLength 3.
                    if ((state & 56) != 0) {
                        if (indexValue_ instanceof Integer) {
                            int intIndex = (int) indexValue_;
                            if (lengthValue_ instanceof Integer) {
                                int intLength = (int) lengthValue_;
                                if ((state & 8) != 0) {
                                    if (RubyGuards.wasProvided(valueValue_) && intLength < 0) {
                                        return negativeLength(array, intIndex, intLength, valueValue_);
                                    }
                                }
                                if ((state & 16) != 0) {
                                    if (valueValue_ instanceof RubyArray) {
                                        RubyArray valueArray = (RubyArray) valueValue_;
                                        SetTernary0Data ternary0 = this.setTernary0_cache;
                                        if (ternary0 != null) {
                                            ConditionProfile denormalizedProfile = this.negativeDenormalizedIndex;
                                            if (denormalizedProfile != null) {
                                                BranchProfile normalizedProfile = this.negativeNormalizedIndex;
                                                if (normalizedProfile != null) {
                                                    if (intLength >= 0) {
                                                        return setTernary(array, intIndex, intLength, valueArray, denormalizedProfile, normalizedProfile, ternary0.moveNeeded_, ternary0.prepareToCopy_, ternary0.shift_, ternary0.copyRange_, ternary0.truncate_);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if ((state & 32) != 0) {
                                    SetTernary1Data ternary1 = this.setTernary1_cache;
                                    if (ternary1 != null) {
                                        if (!RubyGuards.isRubyArray(valueValue_) && RubyGuards.wasProvided(valueValue_) && intLength >= 0) {
                                            return setTernary(array, intIndex, intLength, valueValue_, ternary1.convert_, ternary1.recurse_);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Last check before respecialization: e.g. an index that is not an Integer,
                    // with an Integer length and a provided value, fails the Integer checks above
                    // but meets this guard.
                    if ((state & 64) != 0) {
                        ToIntNode startToIntNode = this.startToInt;
                        if (startToIntNode != null) {
                            ToIntNode lengthToIntNode = this.fallbackTernary_lengthToInt_;
                            if (lengthToIntNode != null) {
                                if ((!RubyGuards.isInteger(indexValue_) || !RubyGuards.isInteger(lengthValue_)) && RubyGuards.wasProvided(valueValue_)) {
                                    return fallbackTernary(array, indexValue_, lengthValue_, valueValue_, startToIntNode, lengthToIntNode);
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Passes the original boxed objects, including a receiver that is not a RubyArray,
                // so executeAndSpecialize sees the operands exactly as evaluated.
                return executeAndSpecialize(arrayValue_, indexValue_, lengthValue_, valueValue_);
            }

        }

    }

}
