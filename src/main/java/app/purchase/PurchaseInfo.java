package app.purchase;

/** A purchase a billing service reports: its order id. */
public class PurchaseInfo {
    private final String orderId;

    public PurchaseInfo(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
