// Stand-in support for tests of uploads to the backend stand-in: a Robolectric shadow of android.net.InetAddresses giving the real isNumericAddress answer.
package backend;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric, isNumericAddress resolves the name and so answers true for any host that
 * resolves, "localhost" included; the OSS SDK then refuses the upload endpoint as an "https://ip".
 * On a device only IP literals are numeric, which this shadow restores. Register it with
 * {@code @Config(shadows = NumericHostShadow.class)} or a robolectric.properties line
 * {@code shadows=backend.NumericHostShadow}.
 */
@Implements(android.net.InetAddresses.class)
public class NumericHostShadow {
    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.matches("\\[?[0-9A-Fa-f:.]*:[0-9A-Fa-f:.]*(%\\w+)?]?");
    }
}
