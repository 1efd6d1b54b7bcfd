/*
 * Declares a final class that has no fields, constructors or methods.
 */
package com.taldatec.speaker.util.subutil;

public final class VibrationUtils {
}
