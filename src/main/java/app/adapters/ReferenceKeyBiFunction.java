package app.adapters;

import java.lang.ref.Reference;
import java.util.function.BiFunction;

/**
 * Wraps a two-argument function so that a Reference key is replaced by its referent before the
 * call.
 */
public final class ReferenceKeyBiFunction implements BiFunction {
	public final BiFunction function;

	@Override
	public final Object apply(Object key, Object arg) {
		var ref = (Reference<?>) key;
		// If the reference has been cleared, the wrapped function receives null as its key.
		var k = ref.get();
		var v = (Object) arg;
		return function.apply(k, v);
	}

	public ReferenceKeyBiFunction(BiFunction function) {
		this.function = function;
	}
}
