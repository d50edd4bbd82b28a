// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.ServerAddresses).
package com.netease.nimlib.sdk;

/**
 * Private-deployment server addresses; the in-process stand-in has no servers to address.
 */
public class ServerAddresses {
}
