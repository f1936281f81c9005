/*
 * Wraps a two-argument function so that every call replaces the first argument with the value
 * bound at construction and forwards the second.
 */
package app.adapters;

import java.util.function.BiFunction;

public final class ReferenceBoundBiFunction implements BiFunction {
	public final BiFunction function;
	public final Object value;

	@Override
	public final Object apply(Object key, Object arg) {
		var function = this.function;
		var value = this.value;
		var arg0 = arg;
		// The key parameter is never read, so callers cannot influence the first argument.
		return function.apply(value, arg0);
	}

	public ReferenceBoundBiFunction(BiFunction function, Object value) {
		this.function = function;
		this.value = value;
	}
}
