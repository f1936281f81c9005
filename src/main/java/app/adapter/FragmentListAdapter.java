package app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import g.k.a.z;

import java.util.List;

/**
 * Pages over a caller-set fragments list; a null list gives zero pages.
 */
public class FragmentListAdapter extends z {
	public List<Fragment> fragments;
	
	public FragmentListAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment)object;
		// The z fields are used as they stand; c is created from a when it is null before d is
		// called with the fragment.
		if (c == null) {
		    c = new g.k.a.a(a);
		}
		c.d(fragment);
		if (fragment.equals(d)) {
		    d = null;
		}
	}

	@Override
	public int getCount() {
		return fragments==null? 0: fragments.size();
	}
}
