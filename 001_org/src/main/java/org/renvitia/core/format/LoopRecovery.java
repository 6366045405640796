/*
 * Rewrites a format string so that back-to-back copies of the same run of directive characters
 * collapse into a parenthesised group followed by a repeat count. The scan moves left to right and
 * stops at each directive character. There it looks for a run that ends just before that character
 * and is repeated starting at it. The run and every further copy are then replaced in a single
 * step.
 */
package org.renvitia.core.format;

/** Attempts to recover loops. For instance, "CCC" becomes "(C)3" */
public abstract class LoopRecovery {

    private static final String DIRECTIVES = "CSLQcslqInjJNvVUwDdFfEeFfAaZBbHhuMmpPXx@";

    public static String recoverLoop(String format) {
        int i = 0;
        while (i < format.length()) {
            if (DIRECTIVES.indexOf(format.charAt(i)) == -1) {
                i++;
                continue;
            }

            int successfulLengthOfLoopedString = -1;

            // Every length from 1 up to i is tried, and a later success overwrites an earlier one,
            // so the longest valid length is kept. Example: in "CSCS" at i=2, length 1 compares
            // "S" with "C" and fails, while length 2 compares "CS" with "CS" and succeeds.
            for (int tryLengthOfLoopedString = 1; tryLengthOfLoopedString <= i && i + tryLengthOfLoopedString <= format
                    .length(); tryLengthOfLoopedString++) {
                final String before = format.substring(i - tryLengthOfLoopedString, i);
                final String after = format.substring(i, i + tryLengthOfLoopedString);

                final boolean repetitionExists = before.equals(after);
                final boolean charactersAfterRepetition = i + tryLengthOfLoopedString < format.length();
                // The copy must be followed by a directive or by the end of the string. This keeps
                // a trailing count from being split off the directive it belongs to: "CC2" is left
                // unchanged.
                final boolean validRepetition = (!charactersAfterRepetition || DIRECTIVES
                        .indexOf(format.charAt(i + tryLengthOfLoopedString)) != -1);

                if (repetitionExists && validRepetition) {
                    successfulLengthOfLoopedString = tryLengthOfLoopedString;
                }
            }

            if (successfulLengthOfLoopedString == -1) {
                i++;
                continue;
            }

            final String repeated = format.substring(i, i + successfulLengthOfLoopedString);

            // The count starts at 2 because the run before i and the run at i already match; each
            // extra copy must also be followed by a directive or the end.
            int repetitionsCount = 2;
            int indexOfEndOfRepetitions = i + successfulLengthOfLoopedString;

            while (indexOfEndOfRepetitions + successfulLengthOfLoopedString <= format.length()) {
                final String nextString = format.substring(
                        indexOfEndOfRepetitions,
                        indexOfEndOfRepetitions + successfulLengthOfLoopedString);
                if (!nextString.equals(repeated)) {
                    break;
                }
                if (indexOfEndOfRepetitions + successfulLengthOfLoopedString < format.length() &&
                        DIRECTIVES.indexOf(
                                format.charAt(indexOfEndOfRepetitions + successfulLengthOfLoopedString)) == -1) {
                    break;
                }
                repetitionsCount++;
                indexOfEndOfRepetitions += successfulLengthOfLoopedString;
            }

            // The same position is examined again in the rewritten format
            final StringBuilder builder = new StringBuilder();
            // Everything from i minus the length up to the end of the last copy is replaced, so
            // "CSCS" becomes "(CS)2".
            builder.append(format, 0, i - successfulLengthOfLoopedString);
            builder.append('(');
            builder.append(repeated);
            builder.append(')');
            builder.append(repetitionsCount);
            builder.append(format, indexOfEndOfRepetitions, format.length());
            format = builder.toString();
        }

        return format;
    }

}
