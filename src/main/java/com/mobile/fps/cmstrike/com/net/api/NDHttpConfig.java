package com.mobile.fps.cmstrike.com.net.api;

/**
 * Marks the platform API classes that go through NDBaseHttpUtils.
 */
public interface NDHttpConfig {
}
