/*
 * Maps any predicate key to the shared DefaultValue instance, whatever the predicate is.
 */
package app.adapters;

import java.util.function.Function;
import java.util.function.Predicate;

public final class PredicateFunction implements Function {
	public final static PredicateFunction instance = new PredicateFunction();

	@Override
	public final Object apply(Object key) {
		// A non-null key that is not a Predicate fails this cast.
		var predicate = (Predicate<?>) key;
		return DefaultValue.instance;
	}
}
