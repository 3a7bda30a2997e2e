/*
 * Holds the vendor, model, firmware and version sent in a template check. All four fields start as
 * empty strings.
 */
package unnamed;

public final class FirmwareInfo {
    String vendor;
    String model;

    String firmware;

    String version;
    
    public FirmwareInfo() {
        super();

        this.vendor = "";
        this.model = "";
        this.firmware = "";
        this.version = "";
    }
}
