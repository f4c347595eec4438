/*
 * Item decoration for the search list. It sets a row's left offset to the left edge of its content
 * view when the next row has the same view type. The last row and any row followed by a different
 * type keep the offset they were given.
 */
package com.telsavel.android.viamichelinmobile.search.ui.viewHolders;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.itinerary.history.ui.SimpleItemDecoration;

public class SearchItemDecoration extends SimpleItemDecoration {

	public SearchItemDecoration(Context context) {
		super(context);
	}

	@Override
	public void getDecorationOffset(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

		RecyclerView.Adapter adapter = parent.getAdapter();

		int currentPosition = parent.getChildAdapterPosition(view);
		// The last row gets NO_POSITION as its next position, so it never takes the inset. With 3
		// rows, row 2 never indents, and row 0 indents only if rows 0 and 1 share a view type.
		int nextPosition = currentPosition == adapter.getItemCount() - 1 ? RecyclerView.NO_POSITION : currentPosition + 1;
		// A view with no adapter position takes the inset without any type comparison.
		if (isNoPosition(currentPosition) || (!isNoPosition(nextPosition) && isNextItemSameType(adapter, currentPosition)))
			modifyOutRect(outRect, view);
	}

	private boolean isNextItemSameType(RecyclerView.Adapter adapter, int currentPosition) {
		return adapter.getItemViewType(currentPosition) == adapter.getItemViewType(currentPosition + 1);
	}

	private void modifyOutRect(Rect outRect, View view) {
		View content = view.findViewById(R.id.contact_item_search_content);
		if (content != null) {
			Rect rect = new Rect();
			// Takes the content's left edge in global (root view) coordinates. Only the left side
			// is set, and a row without a content view leaves outRect as it was passed in.
			content.getGlobalVisibleRect(rect);
			outRect.set(rect.left, 0, 0, 0);
		}
	}

	private boolean isNoPosition(int position) {
		return position == RecyclerView.NO_POSITION;
	}
}
