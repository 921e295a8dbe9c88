/* Stand-in for the Adjust SDK, which is not served with every member called here: keeps what it is handed. */
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String adid;
    public String costType;
    public Double costAmount;
    public String costCurrency;
    public String fbInstallReferrer;

    @Override
    public String toString() {
        return "tracker " + trackerName + ", network " + network + ", campaign " + campaign
                + ", click label " + clickLabel + ", adid " + adid;
    }
}
