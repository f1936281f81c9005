/*
 * Ignores its input and returns whatever the table's column builder builds, cast to a Map.
 */
package app.adapters.collect;

import cn.hutool.core.map.multi.RowKeyTable;

import java.util.Map;
import java.util.function.Function;

public final class ColumnMapBuilderFunction implements Function {

	public final RowKeyTable table;

	@Override
	public final Object apply(Object t) {
		// The argument t is never read, and each call invokes build again.
		var columnMap = (Map<?, ?>) table.columnBuilder.build();
		return columnMap;
	}

	public ColumnMapBuilderFunction(RowKeyTable table) {
		this.table = table;
	}
}
