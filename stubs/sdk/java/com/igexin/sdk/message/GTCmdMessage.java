/*
 * Stand-in for the Getui push SDK's command result message (no registry serves the SDK); the app
 * only logs it.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
