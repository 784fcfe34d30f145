// Stand-in for the support library's ViewPager: AndroidSimulator only declares a field of this type.
package android.support.v4.view;

import android.content.Context;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {
	public ViewPager(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
