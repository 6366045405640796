// Stand-in for the GraalVM polyglot source: script text with a name and an optional URI. A name
// ending in ".mjs" marks an ECMAScript module.
package org.graalvm.polyglot;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Builder collects the settings, and build wraps them in a Truffle source; when no text was given,
 * build reads the URL's bytes as UTF-8 and takes the URL's own URI unless uri() set one.
 */
public final class Source {
    private final String language;
    private final com.oracle.truffle.api.source.Source source;

    Source(String language, com.oracle.truffle.api.source.Source source) {
        this.language = language;
        this.source = source;
    }

    public static Builder newBuilder(String language, CharSequence characters, String name) {
        return new Builder(language, characters, null, name);
    }

    public static Builder newBuilder(String language, URL url) {
        String path = url.getPath();
        return new Builder(language, null, url, path.substring(path.lastIndexOf('/') + 1));
    }

    public static Source create(String language, CharSequence characters) {
        return newBuilder(language, characters, "Unnamed").buildLiteral();
    }

    public String getName() {
        return source.getName();
    }

    public String getPath() {
        return source.getPath();
    }

    public URI getURI() {
        return source.getURI();
    }

    public CharSequence getCharacters() {
        return source.getCharacters();
    }

    public boolean isInteractive() {
        return source.isInteractive();
    }

    public boolean isInternal() {
        return source.isInternal();
    }

    public boolean isCached() {
        return source.isCached();
    }

    /**
     * Module sources are named "*.mjs".
     */
    boolean isModule() {
        return source.getName().endsWith(".mjs");
    }

    com.oracle.truffle.api.source.Source getTruffleSource() {
        return source;
    }

    @Override
    public String toString() {
        return getName();
    }

    public static final class Builder {
        private final String language;
        private final CharSequence characters;
        private final URL url;
        private final String name;
        private URI uri;
        private boolean cached = true;
        private boolean internal;
        private boolean interactive;

        private Builder(String language, CharSequence characters, URL url, String name) {
            this.language = language;
            this.characters = characters;
            this.url = url;
            this.name = name;
        }

        public Builder cached(boolean cached) {
            this.cached = cached;
            return this;
        }

        public Builder internal(boolean internal) {
            this.internal = internal;
            return this;
        }

        public Builder interactive(boolean interactive) {
            this.interactive = interactive;
            return this;
        }

        public Builder uri(URI uri) {
            this.uri = uri;
            return this;
        }

        /**
         * Reads the content from the URL when the source was made from one.
         */
        public Source build() throws IOException {
            CharSequence chars = characters;
            URI u = uri;
            if (chars == null) {
                try (InputStream in = url.openStream()) {
                    chars = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                if (u == null) {
                    try {
                        u = url.toURI();
                    } catch (URISyntaxException e) {
                        throw new IOException(e);
                    }
                }
            }
            return new Source(language,
                new com.oracle.truffle.api.source.Source(chars, name, u, cached, internal, interactive));
        }

        public Source buildLiteral() {
            try {
                return build();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
