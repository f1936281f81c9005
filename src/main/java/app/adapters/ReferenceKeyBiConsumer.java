/*
 * Unwraps a Reference key to its referent before forwarding that referent and the value to the
 * wrapped consumer.
 */
package app.adapters;

import java.lang.ref.Reference;
import java.util.function.BiConsumer;

public final class ReferenceKeyBiConsumer implements BiConsumer {
	public final BiConsumer consumer;

	@Override
	public final void accept(Object key, Object arg) {
		var ref = (Reference<?>) key;
		// A cleared reference yields null, and that null is forwarded as the key.
		var k = ref.get();
		var v = (Object) arg;
		consumer.accept(k, v);
	}

	public ReferenceKeyBiConsumer(BiConsumer consumer) {
		this.consumer = consumer;
	}
}
