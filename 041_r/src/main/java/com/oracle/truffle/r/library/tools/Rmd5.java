/*
 * Computes an MD5 hex digest for each path in a character vector and returns NA for any file that
 * is missing, unreadable or fails while being read. The static block requires the first argument
 * to be a string value, reporting ARG_MUST_BE_CHARACTER for "files" otherwise. The specialization
 * resolves each path through the current RContext and marks the result incomplete if any entry is
 * NA.
 */
package com.oracle.truffle.r.library.tools;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleFile;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.nodes.builtin.CastBuilder;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RExternalBuiltinNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.RInternalError;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.Utils;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.data.RStringVector;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes the MD5 digests of the given files.
 */
public abstract class Rmd5 extends RExternalBuiltinNode.Arg1 {
    // argument is "files"

    static {
        NodeWithArgumentCasts.Casts casts = new NodeWithArgumentCasts.Casts(Rmd5.class);
        casts.arg(0).defaultError(RError.Message.ARG_MUST_BE_CHARACTER, "files").mustBe(CastBuilder.Predef.stringValue());
    }

    @Specialization
    @CompilerDirectives.TruffleBoundary
    protected RStringVector rmd5(RStringVector files, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef) {
        boolean complete = true;
        MessageDigest md;
        try {
            // One digest instance serves every file; digest(bytes) resets it after each call, so
            // no file's bytes carry over into the next hash.
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // should not happen
            throw RInternalError.shouldNotReachHere("no MD5");
        }
        // The output has one entry per input path, in the same order; an empty input gives an
        // empty vector.
        String[] data = new String[files.getLength()];
        for (int i = 0; i < data.length; i++) {
            TruffleFile file = ctxRef.get().getSafeTruffleFile(files.getDataAt(i));
            // NA stays as the value whenever the file is absent or unreadable or the read throws.
            String dataValue = RRuntime.STRING_NA;
            if (file.exists() && file.isReadable()) {
                try (BufferedInputStream in = new BufferedInputStream(file.newInputStream())) {
                    // The buffer is sized to the file's reported length.
                    byte[] bytes = new byte[(int) file.size()];
                    in.read(bytes);
                    dataValue = Utils.toHexString(md.digest(bytes));
                } catch (IOException e) {
                    complete = false;
                }
            } else {
                complete = false;
            }
            data[i] = dataValue;
        }
        // complete is false as soon as any file falls back to NA and is passed on as the vector's
        // completeness flag.
        return RDataFactory.createStringVector(data, complete);
    }
}
