/*
 * Stands in for the outside yoyozo library, which no registry serves. Its callers only construct
 * it, so it holds nothing.
 */
package yoyozo.util;

public class SpeedGun {
}
