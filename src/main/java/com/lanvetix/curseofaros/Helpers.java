/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanvetix.curseofaros;

public final class Helpers
{
}
