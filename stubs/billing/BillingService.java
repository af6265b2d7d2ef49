// Stand-in for the Play billing service, whose library is not served: it takes the purchase of a product
// for a camera and answers unpaid every time, unless a test's own call to payNext() makes the next one pay.
// It keeps the last purchase asked for.
package billing;

public final class BillingService {
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";

    public static final class Purchase {
        public final String productId, kind, deviceId;

        Purchase(String productId, String kind, String deviceId) {
            this.productId = productId;
            this.kind = kind;
            this.deviceId = deviceId;
        }
    }

    private static boolean payNext;
    private static Purchase lastPurchase;

    private BillingService() {
    }

    /** Returns whether the purchase is paid. */
    public static synchronized boolean purchase(String productId, String kind, String deviceId) {
        lastPurchase = new Purchase(productId, kind, deviceId);
        boolean paid = payNext;
        payNext = false;
        return paid;
    }

    /** For a test only: the next purchase is paid. */
    public static synchronized void payNext() {
        payNext = true;
    }

    public static synchronized Purchase lastPurchase() {
        return lastPurchase;
    }
}
