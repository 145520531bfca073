/*
 * Renders markdown nodes into a span-building text store, and one class serves many node kinds
 * through the kind fixed at construction. Most branches record the current length, write text or
 * visit children, then call setSpansForNode with that start, so spans cover just the text the node
 * produced. Block-level branches call ensureNewLine first and blockEnd last to keep blocks apart,
 * while inline branches skip both. Values such as heading level, link destination or list item
 * type are stored in the shared renderProps right before spans are set.
 */
package app.markdown2;

import com.bumptech.glide.g_2;
import com.google.firebase.messaging.v_2;

import app.markdown.Block;
import app.markdown.BlockQuote;
import app.markdown.Delimited;
import app.markdown.Document;
import app.markdown.Emphasis;
import app.markdown.Footnote;
import app.markdown.Heading;
import app.markdown.Html2;
import app.markdown.HtmlBlock;
import app.markdown.Image;
import app.markdown.Link;
import app.markdown.ListItem;
import app.markdown.Quote;
import app.markdown.Rule;
import app.markdown.SoftBreak;
import app.markdown.StateObserver;
import app.markdown.Strikethrough;
import app.markdown.Text;

import app.dispatch2.KeyValueStorage;

import linkprops.LinkProps;
import linkresolve.LinkResolver;
import render.NodeRenderer;
import render.RenderProp;
import render.SpanTextBuilder;
import renderprops.RenderProps;
import spanfactory.SpanFactory;

public final class BlockRenderer implements NodeRenderer {

    public final int kind;

    public BlockRenderer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void render(KeyValueStorage list, StateObserver node) {
        // The kind must match the node type each branch casts to; a mismatch fails with a
        // ClassCastException at the cast.
        switch (this.kind) {
            case 0:
                Strikethrough strikethrough = (Strikethrough) node;
                // Children are not visited; a single non-breaking space on a fresh line gives the
                // span one character to cover.
                list.ensureNewLine();
                int l = list.length();
                SpanTextBuilder builder = (SpanTextBuilder) list.builder;
                builder.append('\u00A0');
                list.setSpansForNode(strikethrough, l);
                list.blockEnd(strikethrough);
                return;

            case 1:
                Heading heading = (Heading) node;
                list.ensureNewLine();
                int l1 = list.length();
                list.visitChildren(heading);
                RenderProps headingProps = (RenderProps) list.renderProps;
                Integer level = heading.level;
                // The level is stored after the children are written and before spans are set.
                RenderKeys.HEADING_LEVEL.set(headingProps, level);
                list.setSpansForNode(heading, l1);
                list.blockEnd(heading);
                return;

            case 2:
                Html2 html = (Html2) node;
                SpanTextBuilder builder2 = (SpanTextBuilder) list.builder;
                // Only a space is written: no children are visited and no span is set.
                builder2.append(' ');
                return;

            case 3:
                SoftBreak softBreak = (SoftBreak) node;
                // Only a line break is ensured; nothing is written and no span is set.
                list.ensureNewLine();
                return;

            case 4:
                Quote quote = (Quote) node;
                Block block = (Block) quote.parent;
                // This is true only when the grandparent is a Delimited whose closed flag is set.
                // A missing parent or any other grandparent type leaves it false.
                boolean closed = false;
                if (block != null) {
                    Block node2 = (Block) block.parent;
                    if ((node2 instanceof Delimited)) {
                        closed = ((Delimited) node2).closed;
                    }
                }
                // When closed is true, the node runs on with no leading newline and no block end,
                // and true is stored as the tight-list flag. Otherwise it renders as a separate
                // block with the flag false.
                if (!closed) {
                    list.ensureNewLine();
                }
                int l2 = list.length();
                list.visitChildren(quote);
                RenderProps paragraphProps = (RenderProps) list.renderProps;
                Boolean isInTightList = closed;
                RenderKeys.PARAGRAPH_IS_IN_TIGHT_LIST.set(paragraphProps, isInTightList);
                list.setSpansForNode(quote, l2);
                if (!closed) {
                    list.blockEnd(quote);
                    return;
                }
                return;

            case 5:
                Image image = (Image) node;
                int l3 = list.length();
                list.visitChildren(image);
                String url = image.destination;
                RenderProps linkProps = (RenderProps) list.renderProps;
                // The image's destination is stored as the link destination before spans cover the
                // text its children wrote; no newline is added, so it stays inline.
                RenderKeys.LINK_DESTINATION.set(linkProps, url);
                list.setSpansForNode(image, l3);
                return;

            case 6:
                Footnote footnote = (Footnote) node;
                int l5 = list.length();
                // Footnote and rule nodes (the next branch) are inline: only their children are
                // written and spanned.
                list.visitChildren(footnote);
                list.setSpansForNode(footnote, l5);
                return;

            case 7:
                Rule rule = (Rule) node;
                int l8 = list.length();
                list.visitChildren(rule);
                list.setSpansForNode(rule, l8);
                return;

            case 8:
                BlockQuote blockQuote = (BlockQuote) node;
                // Rendered as a plain block whose spans cover all of its children's text.
                list.ensureNewLine();
                int l4 = list.length();
                list.visitChildren(blockQuote);
                list.setSpansForNode(blockQuote, l4);
                list.blockEnd(blockQuote);
                return;

            case 9:
                Text text = (Text) node;
                int l7 = list.length();
                SpanTextBuilder builder3 = (SpanTextBuilder) list.builder;
                // The literal is framed by non-breaking spaces, so the literal "ab" yields four
                // characters starting at l7, and the span covers all four.
                builder3.text.append('\u00A0').append(text.literal);
                builder3.append('\u00A0');
                list.setSpansForNode(text, l7);
                return;

            case 10:
                ListItem listItem = (ListItem) node;
                // Delegates to the shared literal-block writer, with the start number as the info
                // string and the delimiter text as the body.
                ListRenderSupport.renderLinkText(list, listItem.startNumber, listItem.delimiterText, listItem);
                return;

            case 11:
                HtmlBlock htmlBlock = (HtmlBlock) node;
                // Uses the same writer with a null info string and the node's literal as the body.
                ListRenderSupport.renderLinkText(list, null, htmlBlock.literal, htmlBlock);
                return;

            case 12:
                SpanTextBuilder builder4 = (SpanTextBuilder) list.builder;
                Link link = (Link) node;
                v_2 config = (v_2) list.config;
                g_2 spanRegistry = (g_2) config.e;
                SpanFactory spanFactory = (SpanFactory) spanRegistry.a.get(Link.class);
                // With no span factory registered for Link, the children are still written but the
                // link gets no span.
                if (spanFactory == null) {
                    list.visitChildren(link);
                    return;
                }

                int l6 = list.length();
                list.visitChildren(link);
                // Links without visible text get an object replacement character to carry the span
                if (l6 == list.length()) {
                    builder4.append('\uFFFC');
                }

                // True when the link sits directly inside an Image node.
                boolean isImage = ((StateObserver) link.parent) instanceof Image;
                LinkResolver linkResolver = (LinkResolver) config.d;
                String url2 = link.destination;
                // getClass() is called only for its effect of throwing a NullPointerException when
                // no resolver is configured; the resolver is not used otherwise.
                linkResolver.getClass();
                RenderProps linkProps2 = (RenderProps) list.renderProps;
                LinkProps.DESTINATION.set(linkProps2, url2);
                LinkProps.IS_IMAGE.set(linkProps2, Boolean.valueOf(isImage));
                LinkProps.TITLE.set(linkProps2, null);

                Object spans = spanFactory.getSpans(config, linkProps2);
                StringBuilder sb = builder4.text;
                int length = sb.length();
                int l10 = sb.length();
                // Both lengths are read from the same builder one after the other, so in effect
                // the guard requires a non-negative start and at least one character written for
                // the link.
                if (length > l6 && l6 >= 0 && length <= l10) {
                    SpanTextBuilder.setSpans(builder4, spans, l6, length);
                }
                return;

            case 13:
                Document document = (Document) node;
                int l9 = list.length();
                RenderProps itemProps = (RenderProps) list.renderProps;
                list.visitChildren(document);
                // A parent of type Emphasis marks an ordered item; any other parent makes it a
                // bullet item.
                Block block2 = (Block) document.parent;
                boolean isEmphasis = block2 instanceof Emphasis;
                RenderProp typeKey = RenderKeys.LIST_ITEM_TYPE;
                if (isEmphasis) {
                    Emphasis emphasis = (Emphasis) block2;
                    int count = emphasis.count;
                    typeKey.set(itemProps, ListType.ORDERED);
                    // The current count is stored as this item's number and then incremented, so
                    // if the count starts at 1, successive items get 1, 2, 3.
                    RenderKeys.ORDERED_LIST_ITEM_NUMBER.set(itemProps, count);
                    emphasis.count++;

                } else {
                    typeKey.set(itemProps, ListType.BULLET);
                    // The walk starts at the parent, so the item itself is not counted: an item
                    // with no enclosing Document gets level 0, and one inside two gets level 2.
                    StateObserver block3 = (Block) document.parent;
                    // Nesting level of a bullet item is the number of enclosing items
                    int i2 = 0;
                    while (block3 != null) {
                        if (block3 instanceof Document) {
                            i2++;
                        }
                        block3 = block3.getParent();
                    }
                    Integer depth = i2;
                    RenderKeys.BULLET_LIST_ITEM_LEVEL.set(itemProps, depth);
                }

                list.setSpansForNode(document, l9);
                // A newline is added only when a sibling follows, so the last item leaves no
                // trailing line break.
                if (((StateObserver) document.next) != null) {
                    list.ensureNewLine();
                    return;
                }
                return;

            default:
                // Any other node renders as a plain block whose spans cover all of its children's
                // text.
                list.ensureNewLine();
                int start = list.length();
                list.visitChildren(node);
                list.setSpansForNode(node, start);
                list.blockEnd(node);
                return;
        }
    }
}
