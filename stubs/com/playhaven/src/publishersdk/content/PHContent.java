// Stand-in for the PlayHaven SDK's content unit; no ad server is reachable here, so none is ever made.
package com.playhaven.src.publishersdk.content;

public class PHContent {
}
