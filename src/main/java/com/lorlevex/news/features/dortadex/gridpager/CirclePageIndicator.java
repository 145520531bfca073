/*
 * Draws one dot per page of a RecyclerView that shows pageColumn items at a time, drawing the
 * current page's dot in the active paint. The page count comes from the adapter and the current
 * page from the LinearLayoutManager. Each scroll of the attached list redraws the view.
 */
package com.lorlevex.news.features.dortadex.gridpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of dots under a paged RecyclerView: one dot per page of pageColumn items, the current
 * page's dot filled dark, the others light. It follows the list's scrolling.
 */
public class CirclePageIndicator extends View {
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    /**
     * pageColumn stays at least 1, as setPageColumn clamps it, because both the page count and the
     * current page divide by it.
     */
    private int pageColumn = 1;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        activePaint.setColor(0xFF1F4E8C);
        inactivePaint.setColor(0xFFBDBDBD);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                invalidate();
            }
        });
        invalidate();
    }

    public void setPageColumn(int pageColumn) {
        this.pageColumn = Math.max(1, pageColumn);
        invalidate();
    }

    private int pageCount() {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        int items = adapter == null ? 0 : adapter.getItemCount();
        // The page count rounds up: 7 items with pageColumn 3 give (7 + 2) / 3 = 3 pages. With no
        // list or no adapter the count is 0.
        return (items + pageColumn - 1) / pageColumn;
    }

    private int currentPage() {
        RecyclerView.LayoutManager manager = recyclerView == null ? null : recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return 0;
        }
        // The first fully visible item decides the page, or else the first partly visible one.
        // With pageColumn 3, position 5 is page 1, and NO_POSITION gives page 0.
        int position = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        return Math.max(0, position) / pageColumn;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int pages = pageCount();
        if (pages <= 1) {
            return;
        }
        float radius = getHeight() / 4f;
        float gap = radius * 3f;
        // The dots are centred as a row. A height of 40 and a width of 300 with 3 pages give
        // radius 10, gap 30 and start 120, so the centres fall at 120, 150 and 180.
        float start = (getWidth() - (pages - 1) * gap) / 2f;
        int current = currentPage();
        for (int i = 0; i < pages; i++) {
            canvas.drawCircle(start + i * gap, getHeight() / 2f, radius, i == current ? activePaint : inactivePaint);
        }
    }
}
