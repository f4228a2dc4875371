// Stand-in for the PlayHaven SDK's config; no ad server is reachable here.
package com.playhaven.src.common;

public class PHConfig {
	public static String token;
	public static String secret;
}
