package me.ralvino.fav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 关卡选择的翻页容器: lays its children side by side, one screen wide each, and shows one of them.
 */
public class ScrollLayout extends ViewGroup {

	public interface OnScrollToScreenListener {
		void doAction(int whichScreen);
	}

	private int mCurScreen;
	private OnScrollToScreenListener onScrollToScreen;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// A page chosen before the first layout is shown once the width is known.
		scrollTo(mCurScreen * width, 0);
	}

	public void setOnScrollToScreen(OnScrollToScreenListener listener) {
		onScrollToScreen = listener;
	}

	public void setDefaultScreen(int whichScreen) {
		snapToScreen(whichScreen);
	}

	public void snapToScreen(int whichScreen) {
		mCurScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
		if (onScrollToScreen != null) {
			onScrollToScreen.doAction(whichScreen);
		}
	}
}
