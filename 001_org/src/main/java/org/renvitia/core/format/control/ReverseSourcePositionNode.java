/*
 * Moves the source read position backwards, throwing OutsideOfStringException rather than stepping
 * before the source start.
 */
package org.renvitia.core.format.control;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.profiles.ConditionProfile;

import org.renvitia.core.format.FormatNode;
import org.renvitia.core.format.exceptions.OutsideOfStringException;

public final class ReverseSourcePositionNode extends FormatNode {

    private boolean star;
    private final ConditionProfile rangeProfile = ConditionProfile.create();

    public ReverseSourcePositionNode(boolean star) {
        this.star = star;
    }

    @Override
    public Object execute(VirtualFrame frame) {
        final int position = getSourcePosition(frame);

        // The star form jumps back by the distance to the end. With start 0 and end 10, position 7
        // gives target 4, while position 3 gives -4 and fails.
        if (star) {
            final int remaining = getSourceEnd(frame) - position;
            final int target = position - remaining;
            if (rangeProfile.profile(target < getSourceStart(frame))) {
                throw new OutsideOfStringException();
            }
            setSourcePosition(frame, target);
        } else {
            // Without star the node steps back one position, and it fails only when already at the
            // start.
            if (rangeProfile.profile(position == getSourceStart(frame))) {
                throw new OutsideOfStringException();
            }
            setSourcePosition(frame, position - 1);
        }

        return null;
    }

}
