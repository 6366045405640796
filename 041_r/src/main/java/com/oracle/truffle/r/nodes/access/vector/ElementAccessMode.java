/*
 * Three element access modes, where SUBSCRIPT and FIELD_SUBSCRIPT count as subscript and SUBSET
 * alone counts as subset.
 */
package com.oracle.truffle.r.nodes.access.vector;

public enum ElementAccessMode {

    SUBSCRIPT,
    FIELD_SUBSCRIPT,
    SUBSET;

    public boolean isSubset() {
        return this == SUBSET;
    }

    public boolean isSubscript() {
        return this == SUBSCRIPT || this == FIELD_SUBSCRIPT;
    }

}
