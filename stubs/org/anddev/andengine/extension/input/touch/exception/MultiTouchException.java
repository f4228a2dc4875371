// Stand-in for AndEngine's org.anddev.andengine.extension.input.touch.exception.MultiTouchException: multi-touch is not available.
package org.anddev.andengine.extension.input.touch.exception;

public class MultiTouchException extends Exception {
}
