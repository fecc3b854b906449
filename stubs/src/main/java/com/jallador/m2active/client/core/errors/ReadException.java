// Stand-in for the script engine's read error (core.errors.ReadException; the client also names it
// core.io and script.errors). Unchecked, as one of its callers throws it undeclared.
package com.jallador.m2active.client.core.errors;

public class ReadException extends RuntimeException {
}
