/*
 * Declares an empty final class with no members.
 */
package com.lanvetix.curseofaros;

public final class ReservedHolder {
}
