/*
 * Keeps one Cursor as the data source. getItemCount reports zero while it is null or closed, and
 * onBindViewHolder moves it to the row before calling bindItem. changeCursor swaps it and closes
 * the old one, so the adapter owns every cursor handed to it.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a cursor: one item per row. bindItem gets the cursor moved to the
 * item's row.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private Cursor cursor;

    public CursorRecyclerAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
    }

    public abstract void bindItem(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (cursor.moveToPosition(position)) {
            bindItem(holder, cursor);
        }
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    /** Shows the rows of newCursor and closes the old cursor. */
    public void changeCursor(Cursor newCursor) {
        Cursor old = cursor;
        cursor = newCursor;
        // Listeners are told before the old cursor closes. Passing the same cursor again only
        // refreshes the list without closing it.
        notifyDataSetChanged();
        if (old != null && old != newCursor) {
            old.close();
        }
    }
}
