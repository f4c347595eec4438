/* Stand-in for Huawei Mobile Services (com.huawei.hms), a push and ad-id SDK that no registry serves and that needs a
 * Huawei device: only the members that the app calls. */
package com.huawei.hms.push;

public class RemoteMessage {
}
