/*
 * Stand-in for the carrier-billing SDK's payment request: the intent that opens its payment screen
 * (PaymentActivity) with the service and the product to buy.
 */
package mp;

import android.app.Activity;
import android.content.Intent;

public class PaymentRequest {

    public static final String EXTRA_SERVICE_ID = "mp.SERVICE_ID";
    public static final String EXTRA_PRODUCT_NAME = "mp.PRODUCT_NAME";
    public static final String EXTRA_TYPE = "mp.TYPE";

    private final String serviceId;
    private final String productName;
    private final int type;

    private PaymentRequest(String serviceId, String productName, int type) {
        this.serviceId = serviceId;
        this.productName = productName;
        this.type = type;
    }

    public Intent toIntent(Activity activity) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(EXTRA_SERVICE_ID, serviceId);
        intent.putExtra(EXTRA_PRODUCT_NAME, productName);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    public static class PaymentRequestBuilder {
        private String serviceId;
        private String productName;
        private int type;

        /**
         * This stub drops the app secret; the billing SDK's builder keeps it together with the
         * service id for the request.
         */
        public void setService(String serviceId, String appSecret) {
            this.serviceId = serviceId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setType(int type) {
            this.type = type;
        }

        public PaymentRequest build() {
            return new PaymentRequest(serviceId, productName, type);
        }
    }
}
