/*
 * Checks LazyLoadBaseFragment's visibility callbacks inside a ViewPager that keeps all its pages
 * created at once, with each page writing its callbacks into one shared list in the order they
 * happen.
 */
package com.sk.ui.activitys.baseFragment;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LazyLoadBaseFragmentTest {

	/** A page that records what it is told, into the list shared by the pages. */
	public static class Page extends LazyLoadBaseFragment {
		/**
		 * The list shared by all pages, so their events are interleaved in the order they
		 * happened.
		 */
		List<String> events;
		String name;

		@Override
		protected int getLayoutRes() {
			return android.R.layout.simple_list_item_1;
		}

		@Override
		public void onFragmentFirstVisible() {
			events.add(name + " first");
		}

		@Override
		public void onFragmentResume() {
			events.add(name + " resume");
		}

		@Override
		public void onFragmentPause() {
			events.add(name + " pause");
		}
	}

	// The main screen keeps all its tabs created: a tab loads when first selected, once, and is
	// told each time it comes and goes.
	@Test
	public void aPageLoadsWhenFirstSeenAndFollowsTheSelection() {
		final List<String> events = new ArrayList<String>();
		final List<Page> pages = new ArrayList<Page>();
		for (String name : new String[]{"A", "B", "C"}) {
			Page page = new Page();
			page.events = events;
			page.name = name;
			pages.add(page);
		}
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		pager.setId(View.generateViewId());
		activity.setContentView(pager);
		// A limit equal to the page count keeps all three pages created at once.
		pager.setOffscreenPageLimit(pages.size());
		pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public Fragment getItem(int position) {
				return pages.get(position);
			}
		});
		// Measuring and laying out the pager at 480x800 makes it add its pages; only A, the
		// current item, is reported as first seen and resumed.
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 800);
		assertEquals("[A first, A resume]", events.toString());

		events.clear();
		pager.setCurrentItem(1, false);
		pager.setCurrentItem(0, false);
		// Going to B pauses A and first-loads and resumes B; going back pauses B and resumes A
		// without a second "A first".
		assertEquals("[A pause, B first, B resume, B pause, A resume]", events.toString());
	}
}
