// Stand-in for the InMobi ads SDK: the status handed to a failed ad load.
package com.inmobi.ads;

public class InMobiAdRequestStatus {

    InMobiAdRequestStatus() {
    }
}
