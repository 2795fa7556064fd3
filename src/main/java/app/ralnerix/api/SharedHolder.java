/*
 * Stateless singleton: the private constructor leaves INSTANCE as its only instance.
 */
package app.ralnerix.api;

import org.jetbrains.annotations.NotNull;

public final class SharedHolder {

    @NotNull
    public static final SharedHolder INSTANCE = new SharedHolder();

    private SharedHolder() {
    }
}
