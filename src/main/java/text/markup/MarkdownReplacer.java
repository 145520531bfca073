/*
 * Turns one regex match into HTML for a markdown processor. The mode chosen at construction
 * selects the rule: reference link, inline code span, email autolink, indented code block or list.
 * Each branch reads fixed capture groups, so the pattern paired with a mode must supply them. The
 * processor provides link definitions and the helpers for escaping, code encoding and list items.
 */
package text.markup;

import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.helpers.CommonUtils;

import text.edit.TextEditor;

import prefs.encoding.MultiFunctionAdapter;

public final class MarkdownReplacer implements MatchReplacer {
    public final int mode;
    public final MarkdownProcessor processor;

    public MarkdownReplacer(MarkdownProcessor markdownProcessor, int mode) {
        this.mode = mode;
        this.processor = markdownProcessor;
    }

    @Override
    public String replace(Matcher matcher) {
        switch (this.mode) {
            case 0:
                String group = matcher.group(1);
                String group2 = matcher.group(2);
                // An empty reference id falls back to the lower-cased link text, so [Foo][] looks
                // up "foo".
                String lowerCase = matcher.group(3).toLowerCase(Locale.getDefault());
                if (lowerCase.equals("")) {
                    lowerCase = group2.toLowerCase(Locale.getDefault());
                }
                NamedLink namedLink = (NamedLink) this.processor.linkDefinitions.get(lowerCase);
                // When no definition matches, the whole match text in group 1 is returned
                // unchanged.
                if (namedLink != null) {
                    group = group2;
                }
                // The href comes from the definition's name and the title from its url field. In
                // both, * and _ are replaced with the escaper's encodings. The title attribute is
                // left out when url is null or empty.
                return namedLink != null ? v_2.n(CommonUtils.builderOf("<a href=\"", namedLink.name.replaceAll("\\*", MarkdownProcessor.escaper.encode("*")).replaceAll("_", MarkdownProcessor.escaper.encode("_")), "\"", (namedLink.url == null || namedLink.url.equals("")) ? "" : CommonUtils.concatThree(" title=\"", namedLink.url.replaceAll("\\*", MarkdownProcessor.escaper.encode("*")).replaceAll("_", MarkdownProcessor.escaper.encode("_")), "\""), ">"), group, "</a>") : group;
            case 1:
                TextEditor codeText = new TextEditor(matcher.group(2));
                // Leading and trailing spaces and tabs are stripped before the code is encoded and
                // wrapped.
                codeText.replaceAll("^[ \\t]+", "");
                codeText.deleteAll("[ \\t]+$");
                MarkdownProcessor.encodeCode(this.processor, codeText);
                return "<code>" + codeText.text.toString() + "</code>";
            case 2:
                TextEditor emailText = new TextEditor(matcher.group(1));
                // Restores escaped characters first. Both the visible address and the mailto href,
                // prefix included, are then passed through encodeEmail.
                MarkdownProcessor.unescapeSpecialChars(emailText);
                String address = emailText.text.toString();
                MarkdownProcessor owner = this.processor;
                String encodedAddress = MarkdownProcessor.encodeEmail(owner, address);
                return CommonUtils.concatFive("<a href=\"", MarkdownProcessor.encodeEmail(owner, "mailto:" + emailText.text.toString()), "\">", encodedAddress, "</a>");
            case 3:
                TextEditor blockText = new TextEditor(matcher.group(1));
                // Removes one indentation level, either a tab or one to four spaces.
                blockText.replaceAll("^(\\t|[ ]{1,4})", "");
                MarkdownProcessor.encodeCode(this.processor, blockText);
                // Expands each tab by padding the text before it with spaces to the next multiple
                // of four columns. At least one space is always added, so "ab" plus a tab becomes
                // "ab" plus two spaces.
                blockText.replaceAllMatches(Pattern.compile("(.*?)\\t"), new MultiFunctionAdapter(1));
                blockText.replaceAll("\\A\\n+", "");
                blockText.deleteAll("\\s+\\z");
                String code = blockText.text.toString();
                String firstLine = code == null ? "" : code.split("\\n")[0];
                // A first line such as "lang: java" produces a pre with class "java" and removes
                // that line. The quote makes any regex characters in that line match literally. A
                // block holding only the lang line keeps it, because no trailing newline follows.
                if (firstLine != null && (firstLine.startsWith("lang:") ? firstLine.replaceFirst("lang:", "").trim() : "").length() > 0) {
                    // The first line only names the language, so it is removed from the block
                    return CommonUtils.concatFive("\n\n<pre class=\"", firstLine.replaceFirst("lang:", "").trim(), "\">\n", code.replaceFirst(Pattern.quote(firstLine.concat("\n")), ""), "\n</pre>\n\n");
                } else {
                    return CommonUtils.concatThree("\n\n<pre><code>", code, "\n</code></pre>\n\n");
                }
            default:
                String listText = matcher.group(1);
                // A marker of *, + or - gives an unordered list, and any other marker gives an
                // ordered list.
                String listType = matcher.group(3).matches("[*+-]") ? "ul" : "ol";
                // Runs of two or more newlines become exactly three before the items are
                // processed.
                String items = MarkdownProcessor.processListItems(this.processor, MarkdownProcessor.replaceAll(listText, "\n{2,}", "\n\n\n"));
                return "ul".equals(listType) ? CommonUtils.concatThree("<ul>\n", items, "</ul>\n") : CommonUtils.concatThree("<ol>\n", items, "</ol>\n");
        }
    }
}
