/*
 * Appends a plain-text node's literal directly to the span builder's text, with no span and no
 * newline, so it flows inline with the text around it. The ListRenderSupport given at construction
 * is shared, and its item list is checked after each append.
 */
package app.markdown2;

import app.markdown.PlainText;
import app.markdown.StateObserver;

import app.helpers.CommonUtils;

import app.dispatch2.KeyValueStorage;

import render.NodeRenderer;
import render.SpanTextBuilder;

import java.util.ArrayList;
import java.util.Iterator;

public final class ParagraphTextRenderer implements NodeRenderer {

    public final ListRenderSupport list;

    public ParagraphTextRenderer(ListRenderSupport list) {
        this.list = list;
    }

    @Override
    public final void render(KeyValueStorage storage, StateObserver block) {
        // The cast assumes the node is plain text; any other node type fails with a
        // ClassCastException here.
        String literal = ((PlainText) block).literal;

        SpanTextBuilder builder = (SpanTextBuilder) storage.builder;
        builder.text.append(literal);

        ArrayList arrayList = this.list.items;
        if (!arrayList.isEmpty()) {
            storage.length();
            literal.getClass();
            Iterator it = arrayList.iterator();
            if (it.hasNext()) {
                throw CommonUtils.castError(it);
            }
        }
    }
}
