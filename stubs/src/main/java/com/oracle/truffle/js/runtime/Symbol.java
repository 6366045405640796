// Stand-in for the GraalJS symbol type: script symbols are Rhino symbols.
package com.oracle.truffle.js.runtime;

public interface Symbol extends org.mozilla.javascript.Symbol {
}
