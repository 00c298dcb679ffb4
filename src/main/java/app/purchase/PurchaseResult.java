package app.purchase;

/** The outcome a billing service reports for a purchase. */
public class PurchaseResult {
    private final boolean successful;

    public PurchaseResult(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
