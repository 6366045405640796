/*
 * Turns the exceptions raised inside the format layer into Ruby-level errors. translate matches
 * the concrete FormatException subclass and builds an argument, type or range error through the
 * context's CoreExceptions factories, wrapped in a RaiseException. It returns that exception
 * rather than throwing it, so the caller decides where it is thrown.
 */
package org.renvitia.core.format;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.RubyContext;
import org.renvitia.core.exception.CoreExceptions;
import org.renvitia.core.format.exceptions.CantCompressNegativeException;
import org.renvitia.core.format.exceptions.CantConvertException;
import org.renvitia.core.format.exceptions.FormatException;
import org.renvitia.core.format.exceptions.InvalidFormatException;
import org.renvitia.core.format.exceptions.NoImplicitConversionException;
import org.renvitia.core.format.exceptions.OutsideOfStringException;
import org.renvitia.core.format.exceptions.RangeException;
import org.renvitia.core.format.exceptions.TooFewArgumentsException;
import org.renvitia.language.control.RaiseException;

public abstract class FormatExceptionTranslator {

    /**
     * TruffleBoundary keeps this instanceof chain and the message building out of compiled code,
     * since it only runs once a format operation has already failed.
     */
    @CompilerDirectives.TruffleBoundary
    public static RuntimeException translate(
            RubyContext context,
            Node currentNode,
            FormatException exception) {
        final CoreExceptions coreExceptions = context.getCoreExceptions();

        // Branches are tested in order and the first instanceof match wins; this case,
        // OutsideOfString and CantCompressNegative carry no data and map to fixed-message argument
        // errors.
        if (exception instanceof TooFewArgumentsException) {
            return new RaiseException(context, coreExceptions.argumentErrorTooFewArguments(currentNode));
        } else if (exception instanceof NoImplicitConversionException noImplicitConversion) {
            // The type error names both the offending object and the target it could not be
            // converted to, both read from the format exception.
            return new RaiseException(
                    context,
                    coreExceptions.typeErrorNoImplicitConversion(
                            noImplicitConversion.getObject(),
                            noImplicitConversion.getTarget(),
                            currentNode));
        } else if (exception instanceof OutsideOfStringException) {
            return new RaiseException(context, coreExceptions.argumentErrorXOutsideOfString(currentNode));
        } else if (exception instanceof CantCompressNegativeException) {
            return new RaiseException(context, coreExceptions.argumentErrorCantCompressNegativeNumbers(currentNode));
        } else if (exception instanceof RangeException rangeException) {
            // The range, cant-convert and invalid-format cases pass the format exception's own
            // message text unchanged into the Ruby error.
            return new RaiseException(context, coreExceptions.rangeError(rangeException.getMessage(), currentNode));
        } else if (exception instanceof CantConvertException cantConvertException) {
            return new RaiseException(context, coreExceptions.typeError(cantConvertException.getMessage(), currentNode));
        } else if (exception instanceof InvalidFormatException invalidFormatException) {
            return new RaiseException(context, coreExceptions.argumentError(invalidFormatException.getMessage(), currentNode));
        } else {
            // Any other FormatException subclass is treated as impossible: shouldNotReachHere
            // throws an internal error instead of producing a Ruby exception, so a new subclass
            // needs its own branch here.
            throw CompilerDirectives.shouldNotReachHere(exception);
        }
    }

}
