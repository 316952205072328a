/*
 * Holds the reading screen's pages as a list of Page entries and attaches itself to the given
 * ViewPager when constructed. addPage and removeLastPage edit the list and notify the pager.
 * getItem instantiates each page's fragment class by name with its Bundle, and getItemPosition
 * makes the pager rebuild every fragment after each change.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * Pages of the reading screen. Each page is a fragment class with its arguments and a title shown
 * by the title strip, for example "1 / 10". The activity fills and clears the list.
 */
public final class ArtworkPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Fragment.instantiate needs a public no-argument constructor on fragmentClass.
	 */
	public static final class Page {
		final String title;
		public final Class<?> fragmentClass;
		final Bundle args;

		Page(String title, Class<?> fragmentClass, Bundle args) {
			this.title = title;
			this.fragmentClass = fragmentClass;
			this.args = args;
		}
	}

	private final Context context;
	public final ArrayList<Page> pages = new ArrayList<Page>();

	public ArtworkPagerAdapter(FragmentActivity activity, ViewPager pager) {
		super(activity.getSupportFragmentManager());
		this.context = activity;
		// Set at the end of construction, so the pager starts with an empty list.
		pager.setAdapter(this);
	}

	public void addPage(String title, Class<?> fragmentClass, Bundle args) {
		pages.add(new Page(title, fragmentClass, args));
		notifyDataSetChanged();
	}

	public void removeLastPage() {
		// An empty list is left alone.
		if (!pages.isEmpty()) {
			pages.remove(pages.size() - 1);
			notifyDataSetChanged();
		}
	}

	@Override
	public Fragment getItem(int position) {
		Page page = pages.get(position);
		return Fragment.instantiate(context, page.fragmentClass.getName(), page.args);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pages.get(position).title;
	}

	/**
	 * Pages are cleared and rebuilt in place (a bought artwork's purchase page becomes page 2),
	 * so every fragment is recreated after a change.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
