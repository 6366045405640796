/*
 * Language filter that accepts a language only when its useEspressoLibs() returns true.
 */
package com.oracle.truffle.espresso.substitutions.libs;

import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

public class EspressoLibsFilter implements LanguageFilter {

    /**
     * Shared instance; the getFileSystem factory passes it.
     */
    public static final LanguageFilter INSTANCE = new EspressoLibsFilter();

    @Override
    public boolean isValidFor(EspressoLanguage language) {
        return language.useEspressoLibs();
    }
}
