/*
 * Wraps a Python source string in a tokenizer and hands out its tokens one at a time, turning
 * tokenizer failures into Python SyntaxErrors. The constructor builds a Source, an error callback
 * tied to that Source, and a tokenizer that reports through the callback. getNextToken and
 * getTokenString then read from the tokenizer, while getLine reads line text from the Source.
 */
package com.oracle.graal.python.builtins.objects.tokenize;

import com.oracle.graal.python.PythonLanguage;
import com.oracle.graal.python.builtins.objects.object.PythonBuiltinObject;
import com.oracle.graal.python.compiler.RaisePythonExceptionErrorCallback;
import com.oracle.graal.python.pegparser.ErrorCallback;
import com.oracle.graal.python.pegparser.tokenizer.Token;
import com.oracle.graal.python.pegparser.tokenizer.Tokenizer;
import com.oracle.graal.python.runtime.PythonOptions;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.object.Shape;
import com.oracle.truffle.api.source.Source;

import java.util.EnumSet;

public final class PTokenizerIter extends PythonBuiltinObject {
    private final Source source;
    private final RaisePythonExceptionErrorCallback errorCallback;
    private final Tokenizer tokenizer;

    @TruffleBoundary
    public PTokenizerIter(Object cls, Shape instanceShape, String sourceString) {
        super(cls, instanceShape);
        // The single Source named "<string>" feeds both the error callback's locations and
        // getLine, so error positions and returned lines come from the same text.
        source = Source.newBuilder(PythonLanguage.ID, sourceString, "<string>").build();
        errorCallback = new RaisePythonExceptionErrorCallback(source, PythonOptions.isPExceptionWithJavaStacktrace(PythonLanguage.get(null)));
        tokenizer = Tokenizer.fromString(errorCallback, sourceString, EnumSet.of(Tokenizer.Flag.EXEC_INPUT), null);
    }

    @TruffleBoundary
    Token getNextToken() {
        var token = tokenizer.next();
        // Deprecation warnings gathered while scanning this token are emitted and cleared before
        // any syntax error below can be raised.
        errorCallback.triggerAndClearDeprecationWarnings();
        // Both conditions must hold: a token of type 60 alone, or a SYNTAX_ERROR status alone, is
        // returned as a normal token; the error message is taken from extraData, which must then
        // be a String.
        if (token.type == 60 && tokenizer.getDone() == Tokenizer.StatusCode.SYNTAX_ERROR) {
            throw errorCallback.raiseSyntaxError(ErrorCallback.ErrorType.Syntax, token.sourceRange, (String) token.extraData);
        }
        return token;
    }

    @TruffleBoundary
    String getTokenString(Token token) {
        // Tokens of type 4 yield an empty string instead of the tokenizer's text for them.
        return token.type == 4 ? "" : tokenizer.getTokenString(token);
    }

    @TruffleBoundary
    String getLine(Token token) {
        return source.getCharacters(token.sourceRange.startLine) + "\n";
    }
}
