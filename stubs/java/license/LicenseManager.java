// Stand-in for the licence service, which is outside code that can't be had here. It always
// refuses: isLicensed() returns false, so the Rev widgets run on their unlicensed path. It holds
// no key and offers no way round the check.
package license;

public final class LicenseManager {
    private LicenseManager() {
    }

    /**
     * Whether the component library is licensed on this device: never, in this stand-in.
     */
    public static boolean isLicensed() {
        return false;
    }
}
