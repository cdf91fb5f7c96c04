/*
 * Stand-in for the Wazz SDK's WazzTrackedActivity (ad service, not served by a reachable
 * registry).
 */
package org.wazzapps.sdk;

public interface WazzTrackedActivity {

    String getActivityName();
}
