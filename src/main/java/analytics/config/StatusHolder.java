/*
 * Holds one status value, set once by the constructor and never reassigned.
 */
package analytics.config;

import com.google.android.gms.internal.measurement.b_2;

public class StatusHolder {

    private final b_2 status;
    public StatusHolder(b_2 status) {
        this.status = status;
    }
}
