/*
 * Forwards each regex engine warning message unchanged to a RubyWarnings instance created with
 * this callback.
 */
package org.renvitia.core.regexp;

import org.graalvm.shadowed.org.joni.WarnCallback;
import org.renvitia.parser.RubyWarnings;

public final class RegexWarnCallback implements WarnCallback {

    private final RubyWarnings warnings = new RubyWarnings();

    @Override
    public void warn(String message) {
        warnings.warning(message);
    }

}
