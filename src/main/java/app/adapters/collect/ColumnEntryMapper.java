/*
 * Turns a column key into a map entry that pairs the key with that column's contents, taken from
 * the table owning the entry set.
 */
package app.adapters.collect;

import cn.hutool.core.map.MapUtil;
import cn.hutool.core.map.multi.RowKeyTable;

import java.util.function.Function;

public final class ColumnEntryMapper implements Function {

	public final RowKeyTable.ColumnMapEntrySet entrySet;

	@Override
	public final Object apply(Object column) {
		var table = entrySet.this$0;
		var columnKey = column;
		// The column is looked up anew on every call, so the entry reflects the table at that
		// moment.
		var value = table.getColumn(columnKey);
		return MapUtil.entry(columnKey, value);
	}

	public ColumnEntryMapper(RowKeyTable.ColumnMapEntrySet entrySet) {
		this.entrySet = entrySet;
	}
}
