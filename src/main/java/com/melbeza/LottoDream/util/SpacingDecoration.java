package com.melbeza.LottoDream.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {
	private final int spacing;

	@Override
	public void getItemOffsets( Rect outRect,  View view, RecyclerView parent, RecyclerView.State state) {
		d.e.a.b_2.b(outRect, "outRect");
		d.e.a.b_2.b(view, "view");
		d.e.a.b_2.b(parent, "parent");
		d.e.a.b_2.b(state, "state");
		super.getItemOffsets(outRect, view, parent, state);
		outRect.set(spacing, spacing, spacing, spacing);
	}

	/**
	 * Converts a dimension resource to whole pixels.
	 */
	public SpacingDecoration(Context context, int spacingRes) {
		this(context.getResources().getDimensionPixelSize(spacingRes));
		d.e.a.b_2.b(context, "context");
	}

	public SpacingDecoration(int spacing) {
		this.spacing = spacing;
	}
}
