/*
 * Holds shared deep-link constants: the query parameter names, two fixed link addresses, and
 * regular expressions for hosts and for article, HTML and edition paths. The class only declares
 * these constants and has no methods.
 */
package app.util2;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

public abstract class DeepLinkPatterns {
    public static final List deepLinkParams = CollectionsKt.listOf("deep_link_value", "deep_link_sub1", "deep_link_sub2", "deep_link_sub3", "deep_link_sub4", "deep_link_sub5", "deep_link_sub6", "deep_link_sub7", "deep_link_sub8", "deep_link_sub9", "deep_link_sub10");
    public static final List deepLinkUrls = CollectionsKt.listOf("https://app.newsportal.example/Qlky/kd36bhyd", "https://app.newsportal.example/Qlky/uqr3b2l6");
    public static final Regex hostPattern = new Regex("(www|m|link|api|app).newsportal.example");
    /**
     * Group 2 captures a trailing id of six to nine digits; group 1 is greedy, so on /a-b-1234567
     * it takes a-b and group 2 takes 1234567.
     */
    public static final Regex articlePattern = new Regex("/(.*)-(\\d{6,9})");
    public static final Regex htmlPattern = new Regex("/(.*)_(\\d{6,9}).html(.*)");
    /**
     * Same as articlePattern, but any tail after the digits, such as a query, is also accepted and
     * captured in group 3.
     */
    public static final Regex articleSuffixPattern = new Regex("/(.*)-(\\d{6,9})(.*)");
    public static final Regex editionIdPattern = new Regex("/edition(.*)/(\\d{6,9})");
    /**
     * Either - or _ may precede the id, so /edition-x_123456 gives group 3 as 123456.
     */
    public static final Regex editionPattern = new Regex("/edition(.*)(-|_)(\\d{6,9})");
    public static final Regex editionSectionPattern = new Regex("/edition(-|s/)(.*)");
}
