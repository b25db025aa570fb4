/*
 * Holds the table, filter, order and limit for one SQLite query. A field left unset stays null,
 * which BaseDbHelper.query passes on as no filter, no order or no limit.
 */
package com.tencent.ysdk.shell.framework.h;

/**
 * What BaseDbHelper.query reads: the table, the selection with its "?" arguments, the order and
 * the row limit.
 */
public class QueryParams {
    public String table;
    public String selection;
    public String[] selectionArgs;
    public String orderBy;
    public String limit;

    public void setTable(String table) {
        this.table = table;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * A string, as SQLiteDatabase.query takes it; "1" keeps only the first row.
     */
    public void setLimit(String limit) {
        this.limit = limit;
    }
}
