/*
 * Stand-in for the carrier-billing SDK's payment response: reads the billing status of a result of
 * the payment screen (1 pending, 2 billed, 3 failed).
 */
package mp;

import android.content.Intent;

public class PaymentResponse {

    public static final String EXTRA_BILLING_STATUS = "mp.BILLING_STATUS";
    public static final int BILLING_STATUS_FAILED = 3;

    private final int billingStatus;

    public PaymentResponse(Intent data) {
        billingStatus = data.getIntExtra(EXTRA_BILLING_STATUS, BILLING_STATUS_FAILED);
    }

    public int getBillingStatus() {
        return billingStatus;
    }
}
