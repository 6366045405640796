/*
 * Implements the R internal date(), which takes no arguments and returns the current local time as
 * one string made of weekday, month, day, 24-hour time and four-digit year.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RBuiltin(name = "date", kind = RBuiltinKind.INTERNAL, parameterNames = {}, behavior = RBehavior.IO)
public abstract class Date extends RBuiltinNode.Arg0 {

    // TruffleBoundary keeps SimpleDateFormat and Calendar out of compiled code; both use the JVM's
    // default locale and time zone, so the text follows those settings.
    @CompilerDirectives.TruffleBoundary
    @Specialization
    protected String date() {
        return new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy").format(Calendar.getInstance().getTime());
    }
}
