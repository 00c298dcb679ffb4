package app.dialog;

import app.purchase.PurchaseInfo;

/** Turns a confirmed purchase into the order the game is given. */
public class OrderConverter {
    public static SessionConfig fromPurchase(PurchaseInfo info) {
        SessionConfig order = new SessionConfig();
        order.setOrderId(info.getOrderId());
        order.setStatusCode(0);
        return order;
    }
}
