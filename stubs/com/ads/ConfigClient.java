package com.ads;

/**
 * STAND-IN for the remote-config service's client object, which LockConfigManager keeps but never
 * calls; the requests themselves go through the ConfigRequest stand-in.
 */
public class ConfigClient {
}
