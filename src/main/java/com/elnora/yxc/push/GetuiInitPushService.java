/*
 * Subclasses the push SDK's PushService without adding or overriding anything.
 */
package com.elnora.yxc.push;

import com.igexin.sdk.PushService;

public class GetuiInitPushService extends PushService {
}
