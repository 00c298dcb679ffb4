package app.dialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Daily pay quota: init takes the limit (an amount as text; no number = no limit), recordUsage adds a paid
 * order's amount to today's total, checkQuota tells whether an amount would go over the limit.
 */
public class TrafficQuota {
    private int limit = 0;
    private int used = 0;
    private String day = "";

    public void init(String config) {
        try {
            limit = Integer.parseInt(config.trim());
        } catch (RuntimeException e) {
            limit = 0;
        }
    }

    private void rollDay() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(day)) {
            day = today;
            used = 0;
        }
    }

    /** True stops the order: the amount would take today's total over the limit. */
    public synchronized boolean checkQuota(int amount) {
        rollDay();
        return limit > 0 && used + amount > limit;
    }

    public synchronized void recordUsage(SessionConfig order) {
        rollDay();
        if (order.getPayStatus() == 0 && order.getPayerror() > 0) {
            used += order.getPayerror();
        }
    }
}
