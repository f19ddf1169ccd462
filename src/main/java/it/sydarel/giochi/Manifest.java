/*
 * Permission name constants scoped to the app package for C2D messages and payment broadcasts.
 */
package it.sydarel.giochi;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="it.sydarel.giochi.permission.C2D_MESSAGE";
        public static final String PAYMENT_BROADCAST_PERMISSION="it.sydarel.giochi.PAYMENT_BROADCAST_PERMISSION";
    }
}
