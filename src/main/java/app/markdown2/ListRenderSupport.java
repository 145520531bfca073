/*
 * Writes a literal text block framed by non-breaking spaces on their own lines and tags it with an
 * info string. It also holds an item list that is shared with the paragraph renderer.
 */
package app.markdown2;

import com.google.firebase.messaging.v_2;

import app.markdown.Block;

import prefs.encoding.MultiFunctionAdapter;

import app.dispatch2.KeyValueStorage;

import render.SpanTextBuilder;
import renderprops.RenderProps;

import java.util.ArrayList;

public final class ListRenderSupport {

    public final ArrayList items = new ArrayList(0);

    /**
     * The output is a non-breaking space and a newline, then the literal, a newline if one is
     * needed, and a closing non-breaking space. The info string may be null and is stored as the
     * code-block info before spans are set from the start offset.
     */
    public static void renderLinkText(KeyValueStorage list, String str, String literal, Block block) {
        list.ensureNewLine();
        int l = list.length();
        SpanTextBuilder builder = (SpanTextBuilder) list.builder;
        StringBuilder sb = builder.text;
        sb.append('\u00A0');
        sb.append('\n');

        v_2 config = (v_2) list.config;
        ((MultiFunctionAdapter) config.b).getClass();
        // beforeAppend receives the offset where the literal will start, so it must run before the
        // literal is appended.
        builder.beforeAppend(sb.length(), literal);
        sb.append(literal);

        list.ensureNewLine();
        builder.append('\u00A0');
        RenderProps props = (RenderProps) list.renderProps;
        RenderKeys.CODE_BLOCK_INFO.set(props, str);
        list.setSpansForNode(block, l);
        list.blockEnd(block);
    }
}
