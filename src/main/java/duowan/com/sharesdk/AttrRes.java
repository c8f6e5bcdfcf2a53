/*
 * Declares an empty final holder class with no members.
 */
package duowan.com.sharesdk;

public final class AttrRes {
}
