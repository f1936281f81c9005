/*
 * Adapts a two-argument function so that its first argument is replaced by a value fixed at
 * construction, while the second argument passes through unchanged.
 */
package app.adapters;

import java.util.function.BiFunction;

public final class BoundBiFunction implements BiFunction {
    public final BiFunction function;
    public final Object value;

    @Override
    public final Object apply(Object key, Object arg) {
        var function = this.function;
        var value = this.value;
        // The incoming key is dropped, so only the bound value and arg reach the wrapped function.
        return function.apply(value, arg);
    }

    public BoundBiFunction(BiFunction function, Object value) {
        this.function = function;
        this.value = value;
    }
}
