// Stand-in for the GraalVM Truffle source: the text, name, path and cache flag of one script.
package com.oracle.truffle.api.source;

import java.net.URI;

public final class Source {
    private final CharSequence characters;
    private final String name;
    private final URI uri;
    private final boolean cached;
    private final boolean internal;
    private final boolean interactive;

    public Source(CharSequence characters, String name, URI uri, boolean cached, boolean internal,
        boolean interactive) {
        this.characters = characters;
        this.name = name;
        this.uri = uri;
        this.cached = cached;
        this.internal = internal;
        this.interactive = interactive;
    }

    public CharSequence getCharacters() {
        return characters;
    }

    public String getName() {
        return name;
    }

    /**
     * The path of the URI the source was built with, else its name.
     */
    public String getPath() {
        // Falls back to the name where Truffle's getPath gives null.
        if (uri != null) {
            String p = uri.getPath();
            return p != null ? p : uri.toString();
        }
        return name;
    }

    public URI getURI() {
        return uri;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isInternal() {
        return internal;
    }

    public boolean isInteractive() {
        return interactive;
    }

    @Override
    public String toString() {
        return name;
    }
}
