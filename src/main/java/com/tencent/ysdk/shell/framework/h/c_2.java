package com.tencent.ysdk.shell.framework.h;

/**
 * What BaseDbHelper.query reads: the table, the selection with its "?" arguments, the order and
 * the row limit.
 */
public class c_2 {
    public String table;
    public String selection;
    public String[] selectionArgs;
    public String orderBy;
    public String limit;

    public void d(String table) {
        this.table = table;
    }

    public void c(String selection) {
        this.selection = selection;
    }

    /**
     * Values for the "?" marks in selection, in order.
     */
    public void a(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }

    public void b(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * The row limit as text, for example "1" for one row.
     */
    public void a(String limit) {
        this.limit = limit;
    }
}
