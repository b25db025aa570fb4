/*
 * Declares an empty final class with no fields or methods.
 */
package com.bytedance.tea.crash;

public final class R$string {
}
