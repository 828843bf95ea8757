/*
 * Empty class with no fields or methods; only its type matters.
 */
package com.sollevia.jikelive.main.holder;

public class NoticeInfo {
}
