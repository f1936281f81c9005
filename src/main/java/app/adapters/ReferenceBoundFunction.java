/*
 * Adapts a one-argument function so that it ignores its input and applies the wrapped function to
 * the value bound at construction.
 */
package app.adapters;

import java.util.function.Function;

public final class ReferenceBoundFunction implements Function {
	public final Function function;
	public final Object value;

	@Override
	public final Object apply(Object key) {
		var function = this.function;
		var value = this.value;
		// The result depends only on the bound value, not on the key passed in.
		return function.apply(value);
	}

	public ReferenceBoundFunction(Function function, Object value) {
		this.function = function;
		this.value = value;
	}
}
