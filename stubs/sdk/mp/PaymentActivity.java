/*
 * Stand-in for the carrier-billing SDK's payment screen (a billing service that cannot be had
 * here): no payment can be made, so it always answers unpaid, billing status failed.
 */
package mp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(PaymentResponse.EXTRA_BILLING_STATUS, PaymentResponse.BILLING_STATUS_FAILED));
        finish();
    }
}
