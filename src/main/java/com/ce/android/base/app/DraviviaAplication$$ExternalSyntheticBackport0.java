/*
 * Declares an empty final class in the app package, with no members or behavior.
 */
package com.ce.android.base.app;

public final class DraviviaAplication$$ExternalSyntheticBackport0
{
}
