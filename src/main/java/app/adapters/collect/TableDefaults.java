/*
 * Provides default Table operations as static methods that take the table as self. Several queries
 * read the table's rowMap or columnMap through Opt and apply the small key-bound functions from
 * this package to look inside one row or column map. Two-key lookups first fetch the row via
 * getRow, then query it for the column key. The forEach and putAll methods walk cells instead, and
 * size and columnKeys iterate the outer maps directly.
 */
package app.adapters.collect;

import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.lang.Opt;
import cn.hutool.core.lang.func.Consumer3;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.map.multi.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TableDefaults {


    /**
     * Returns false when the row is missing; otherwise it returns whether that row map holds the
     * column key.
     */
    public static boolean $default$contains(Table self, Object rowKey, Object columnKey) {
        return (Boolean) Opt.ofNullable(self.getRow(rowKey)).map(new MapContainsKey(columnKey)).orElse(false);
    }

    /**
     * Answers by checking the column key against the keys of the column map.
     */
    public static boolean $default$containsColumn(Table self, Object columnKey) {
        return (Boolean) Opt.ofNullable(self.columnMap()).map(new ContainsKeyFunction(columnKey)).get();
    }

    /**
     * Answers by checking the row key against the keys of the row map.
     */
    public static boolean $default$containsRow(Table self, Object rowKey) {
        return (Boolean) Opt.ofNullable(self.rowMap()).map(new MapKeyPresence(rowKey)).get();
    }

    /**
     * Scans the row maps in order and stops at the first one holding the value. A null row map, or
     * no match, returns false. For example, rows {a=1} and {b=2} searched for 2 return true on the
     * second row.
     */
    public static boolean $default$containsValue(Table self, Object value) {
        var values = Opt.ofNullable(self.rowMap()).map(Map::values).get();
        if (values != null) {
            var iterator = values.iterator();

            Map map;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                map = (Map) iterator.next();
            } while (!map.containsValue(value));

            return true;
        } else {
            return false;
        }
    }

    /**
     * Hands each cell's row key, column key and value, in the table's iteration order, to the
     * three-argument consumer.
     */
    public static void $default$forEach(Table self, Consumer3 consumer) {
        var iterator = self.iterator();

        while (iterator.hasNext()) {
            var cell = (Table.Cell) iterator.next();
            consumer.accept(cell.getRowKey(), cell.getColumnKey(), cell.getValue());
        }

    }

    /**
     * Gives null when the row is missing or when the row lacks the column key.
     */
    public static Object $default$get(Table self, Object rowKey, Object columnKey) {
        return Opt.ofNullable(self.getRow(rowKey)).map(new MapGetter(columnKey)).get();
    }

    /**
     * Returns the column map's key set, or null when there is no column map.
     */
    public static java.util.Set $default$columnKeySet(Table self) {
        return (Set) Opt.ofNullable(self.columnMap()).map(Map::keySet).get();
    }

    /**
     * Copies the column keys, in the column map's entry order, into a new list sized to match. A
     * null or empty column map gives an empty list instead.
     */
    public static java.util.List $default$columnKeys(Table self) {
        var columnMap = self.columnMap();
        if (MapUtil.isEmpty(columnMap)) {
            return ListUtil.empty();
        } else {
            var keys = new ArrayList(columnMap.size());

            var iterator = columnMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                keys.add(entry.getKey());
            }

            return keys;
        }
    }

    /**
     * Returns the map stored for this column, or null when the column map is null or lacks the
     * key.
     */
    public static Map $default$getColumn(Table self, Object columnKey) {
        return (Map) Opt.ofNullable(self.columnMap()).map(new NestedMapGetter(columnKey)).get();
    }

    /**
     * Returns the map stored for this row, or null when the row map is null or lacks the key.
     */
    public static Map $default$getRow(Table self, Object rowKey) {
        return (Map) Opt.ofNullable(self.rowMap()).map(new NestedMapLookup(rowKey)).get();
    }

    /**
     * Copies each cell of the other table into this one through self.put. A null table is ignored.
     */
    public static void $default$putAll(Table self, Table table) {
        if (table != null) {
            var iterator = table.cellSet().iterator();

            while (iterator.hasNext()) {
                var cell = (Table.Cell) iterator.next();
                self.put(cell.getRowKey(), cell.getColumnKey(), cell.getValue());
            }

        }
    }

    /**
     * Returns the row map's key set, or null when there is no row map.
     */
    public static java.util.Set $default$rowKeySet(Table self) {
        return (Set) Opt.ofNullable(self.rowMap()).map(Map::keySet).get();
    }

    /**
     * Sums the sizes of all row maps, so rows of sizes 2 and 3 give 5. A null or empty row map
     * gives 0.
     */
    public static int $default$size(Table self) {
        var rowMap = self.rowMap();
        int i = 0;
        if (MapUtil.isEmpty(rowMap)) {
            return 0;
        } else {
            for (var e : (Collection<Map>) rowMap.values()) {
                i += e.size();
            }
            return i;
        }
    }
}
