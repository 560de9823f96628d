/*
 * RecyclerView decoration that pads every item by the same pixel amount on all four sides, so
 * neighbours sit twice that far apart; for example a spacing of 8 gives 16 pixels between items
 * and 8 at the edges.
 */
package com.melbeza.LottoDream.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {
	private final int spacing;

	@Override
	public void getItemOffsets( Rect outRect,  View view, RecyclerView parent, RecyclerView.State state) {
		Intrinsics.checkParameterIsNotNull(outRect, "outRect");
		Intrinsics.checkParameterIsNotNull(view, "view");
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		Intrinsics.checkParameterIsNotNull(state, "state");
		super.getItemOffsets(outRect, view, parent, state);
		outRect.set(spacing, spacing, spacing, spacing);
	}

	public SpacingDecoration(Context context, int spacingRes) {
		// Resolves a dimension resource to whole pixels; Java requires this delegating call before
		// any other statement.
		this(context.getResources().getDimensionPixelSize(spacingRes));
		Intrinsics.checkParameterIsNotNull(context, "context");
	}

	public SpacingDecoration(int spacing) {
		this.spacing = spacing;
	}
}
