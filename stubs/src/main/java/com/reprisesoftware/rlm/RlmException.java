// Stand-in for the RLM licence manager client library (com.reprisesoftware.rlm), which no package
// registry serves. This stand-in never grants a licence.
package com.reprisesoftware.rlm;

/**
 * Raised when the licence library cannot be set up for a licence location.
 */
public class RlmException extends Exception {
	private static final long serialVersionUID = 1L;

	public RlmException(String message) {
		super(message);
	}
}
