// Stand-in for the script engine's write error (core.errors.WriteException; the client also names it
// core.io and script.errors). Unchecked, as one of its callers throws it undeclared.
package com.jallador.m2active.client.core.errors;

public class WriteException extends RuntimeException {
}
