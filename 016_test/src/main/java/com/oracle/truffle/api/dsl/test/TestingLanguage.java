/*
 * A stub language: parsing always fails with IOException, its context and global object are null,
 * and it claims no object as its own.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.TruffleLanguage;

import java.io.IOException;

public final class TestingLanguage extends TruffleLanguage<Object> {

    private TestingLanguage() {
    }

    protected CallTarget parse(ParsingRequest request) throws IOException {
        throw new IOException();
    }

    protected Object getLanguageGlobal(Object context) {
        return null;
    }

    protected boolean isObjectOfLanguage(Object object) {
        return false;
    }

    @Override
    protected Object createContext(Env env) {
        return null;
    }

}
