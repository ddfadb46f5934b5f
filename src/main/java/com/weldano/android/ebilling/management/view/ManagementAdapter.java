package com.weldano.android.ebilling.management.view;

import android.content.Context;

import com.weldano.android.ebilling.management.model.SaleHistory;

import java.util.List;

/**
 * Recent monthly sales under the statistics chart. The rows are the month rows of the sales
 * history (month, sales, order count), so the history adapter draws them.
 */
public class ManagementAdapter extends SalesHistoryAdapter {

    public ManagementAdapter(Context context, List<SaleHistory> list) {
        super(context, list);
    }
}
