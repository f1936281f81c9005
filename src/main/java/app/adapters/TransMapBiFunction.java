/*
 * Wraps a two-argument function so that the key and value are converted by the TransMap's
 * customKey and customValue hooks before each call.
 */
package app.adapters;

import cn.hutool.core.map.TransMap;

import java.util.function.BiFunction;

public final class TransMapBiFunction implements BiFunction {
	public final TransMap transMap;
	public final BiFunction function;

	@Override
	public final Object apply(Object key, Object arg) {
		var transMap = this.transMap;
		var fun = function;
		// Conversion runs on every call, so the wrapped function never sees the raw key or value.
		var k = transMap.customKey(key);
		var v = transMap.customValue(arg);
		return fun.apply(k, v);
	}

	public TransMapBiFunction(TransMap transMap, BiFunction function) {
		this.transMap = transMap;
		this.function = function;
	}
}
